/*
 * Builds a two-tab photo preferences panel: a general tab for upload size, resize algorithm and
 * thumbnail quality, and an Exif tab for which photo metadata is imported and which keywords are
 * read. Most controls are created lazily by their getters and seeded from PhotoProperties; public
 * getters expose them to callers. Radio buttons and the import checkbox all route to this class's
 * actionPerformed, which toggles the directory and custom subpanels and repacks the dialog. The
 * keyword list sits on a Glazed Lists EventList, so add, delete and move edits show up in the
 * JList through its model. The constructor must build the general tab before the Exif tab and both
 * before setting initial values, because later steps read fields that earlier steps create.
 */
package ca.brabevel.www.bloom.gui.pref;

import ca.brabevel.www.bloom.framework.undo.UndoSupport;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.properties.BloomProperties;
import ca.brabevel.www.bloom.properties.PhotoProperties;
import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.swing.DefaultEventComboBoxModel;
import ca.odell.glazedlists.swing.DefaultEventListModel;

import com.jgoodies.forms.builder.ButtonStackBuilder;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the shared ActionListener for the three radio buttons and the import checkbox; the other
 * buttons and the upload combo use their own anonymous listeners.
 */
public class PhotoPrefPanel extends JPanel implements ActionListener
{
    private static final long serialVersionUID = 1L;
    
    private JCheckBox chkHighQualityThumbnails;
    private JCheckBox chkImportPhotoInfo;
    
    private JList<String> lstKeywordsImported;
    /**
     * Source list for the keyword JList model; add, delete and move mutate it and the model
     * forwards the changes to the list.
     */
    private EventList<String> keywords;
    private DefaultEventListModel<String> model;
    private JButton btnAdd;
    private JButton btnDelete;
    private JTextField txtKeyword;
    private JComboBox<Algorithm> cmbResizeAlgorithm;
    private DefaultEventComboBoxModel<Algorithm> algorithmModel;
    private JSpinner spWidthImage;
    private DefaultEventComboBoxModel<ImageSize> imageSizesModel;
    private JComboBox<ImageSize> cmbUploadSize;
    
    private JCheckBox chkPrintTagNames;
    private JCheckBox chkPrintExifSectionNames;

    /**
     * Preset sizes behind the upload combo; findComboUploadSize searches it, so it must be built
     * by getCmbUploadSize first.
     */
    private EventList<ImageSize> imageSizes;
    
    private JTabbedPane tabbedPane;
    
    private JRadioButton rdoAll;
    private JRadioButton rdoDirectories;
    private JRadioButton rdoCustom;

    private JPanel pnlCustom;
    private JPanel directoryPanel;

    private JCheckBox chkGeneral;

    private JCheckBox chkExif;

    private JCheckBox chkIPTC;

    private JCheckBox chkTIFF;

    private JCheckBox chkCameraMarkerNote;   
    
    private JButton btnMoveUp;
    private JButton btnMoveDown;
    /**
     * Enclosing preference dialog, revalidated and repacked whenever subpanel visibility changes.
     */
    private BloomPrefDialog dialog;

    public PhotoPrefPanel(BloomPrefDialog dialog) {
        this.dialog = dialog;
        tabbedPane = new JTabbedPane();

        // The general tab creates spWidthImage and cmbUploadSize, which the lines below use right
        // away.
        tabbedPane.addTab(Resource.getResource("photo.general"), buildGeneralTab());
        // The Exif tab creates the radio buttons, both subpanels and chkImportPhotoInfo, all
        // needed by hideOrShowChildren at the end of the constructor.
        tabbedPane.addTab("Exif", buildExifTab());

        int uploadSize = PhotoProperties.getInstance().getUploadSize();
        spWidthImage.setValue(uploadSize);
        
        // Looks for a preset whose width equals the stored size; a stored custom width matches no
        // preset and falls through to the custom branch.
        ImageSize imageSize = findComboUploadSize(uploadSize);
        if (imageSize != null) {
            cmbUploadSize.setSelectedItem(imageSize);
        } else {
            // A non-editable JComboBox ignores an item that equals no entry, so this only takes
            // effect if ImageSize equality matches the list's CUSTOM entry. When the selection
            // succeeds, the combo fires its listener, which syncs the spinner's editability.
            cmbUploadSize.setSelectedItem(new ImageSize("", ImageSize.ImageSizeType.CUSTOM));            
        }
        
        add(tabbedPane, BorderLayout.CENTER);
        
        // Applies the initial visibility from the import checkbox. When import is off, this hides
        // the radios and both subpanels, even if setValuesFromPreferences showed one.
        hideOrShowChildren(chkImportPhotoInfo.isSelected());
    }

    /**
     * buildRadioButton must run first because the rows below add the rdo fields, and
     * setValuesFromPreferences runs last because it reads checkboxes made by getDirectoryPanel.
     */
    private Component buildExifTab()
    {
        buildRadioButton();

        FormLayout layout = new FormLayout("max(7dlu;min), 7dlu,100dlu,4dlu,p,fill:200dlu:grow",
                "3*(p,7dlu),p,p,7dlu,p,p,3dlu,p,3dlu,p");

        DefaultFormBuilder builder = new DefaultFormBuilder(layout);

        builder.setDefaultDialogBorder();
        builder.addSeparator(Resource.getResource("pref.photo.description.label"));
        builder.nextLine(2);

        // Import photo info
        builder.add(getChkImportPhotoInfo(), CC.xywh(builder.getColumn(), builder.getRow(), builder.getColumnCount(), 1));

        builder.nextLine(2);
        // Import all radio button
        builder.nextColumn(2);
        // Skipping two columns indents each radio past the 7dlu gap, and the width is reduced by
        // the same two columns.
        builder.add(rdoAll, CC.xywh(builder.getColumn(), builder.getRow(), builder.getColumnCount() - 2, 1));

        builder.nextLine(2);
        // Import directories
        builder.nextColumn(2);
        builder.add(rdoDirectories, CC.xywh(builder.getColumn(), builder.getRow(), builder.getColumnCount() - 2, 1));           
        builder.nextLine(1);
        // First call builds the panel and the five section checkboxes. It stays hidden until the
        // DIRECTORIES mode is chosen.
        directoryPanel = getDirectoryPanel();
        directoryPanel.setVisible(false);
        builder.nextColumn(2);
        // Placed explicitly at column 3 so the checkboxes line up under the radio text instead of
        // following the builder's cursor.
        builder.add(directoryPanel, CC.xywh(3, builder.getRow(), builder.getColumnCount() - 2, 1));           
        builder.nextLine(2);

        // Custom
        builder.nextColumn(2);
        builder.add(rdoCustom, CC.xywh(builder.getColumn(), builder.getRow(), builder.getColumnCount() - 2, 1));           
        // Called for its side effect of assigning pnlCustom, which the next lines use.
        getCustomPanel();
        pnlCustom.setVisible(false);
        
        builder.nextLine(1);
        builder.add(pnlCustom, CC.xywh(3, builder.getRow(), builder.getColumnCount() - 2, 1));           

        builder.nextLine(2);
        builder.add(getChkPrintTagNames(), CC.xyw(1, builder.getRow(), builder.getColumnCount() - 2));
        
        builder.nextLine(2);
        builder.add(getChkPrintExifSectionNames(), CC.xyw(1, builder.getRow(), builder.getColumnCount() - 2));

        // Both subpanels already exist here, so the checkboxes it sets are non-null.
        setValuesFromPreferences();  
        return builder.getPanel();
    }
    
    /**
     * Selects the radio for the stored mode and reveals only the matching subpanel. The stored
     * type must not be null, since switching on a null enum throws NullPointerException.
     */
    private void setValuesFromPreferences() {
        PhotoProperties.ImportExifType type = PhotoProperties.getInstance().getImportExifType();
        switch (type) {
        case ALL:
            
            rdoAll.setSelected(true);
            break;
            
        case DIRECTORIES:
            rdoDirectories.setSelected(true);
            getDirectoryPanel().setVisible(true);
            break;
            
        case CUSTOM:
            rdoCustom.setSelected(true);
            getCustomPanel().setVisible(true);
            break;

        default:
            break;
        }
        
        // The five section flags are loaded whatever the mode is, so switching to DIRECTORIES
        // later shows the stored choices.
        chkGeneral.setSelected(PhotoProperties.getInstance().isImportExifTypeGeneral());
        chkExif.setSelected(PhotoProperties.getInstance().isImportExifTypeExif());
        chkIPTC.setSelected(PhotoProperties.getInstance().isImportExifTypeIPTC());
        chkTIFF.setSelected(PhotoProperties.getInstance().isImportExifTypeTIFF());
        chkCameraMarkerNote.setSelected(PhotoProperties.getInstance().isImportExifTypeCameraMakerNote());
    }
    
    /**
     * Reads the mode back from the radios in the order all, custom, directories. Returns null when
     * none of the three is selected, for example when the stored type hit the default branch.
     */
    public PhotoProperties.ImportExifType getImportExifType() {

        if (rdoAll.isSelected()) {
            return PhotoProperties.ImportExifType.ALL;
        }
        
        if (rdoCustom.isSelected()) {
            return PhotoProperties.ImportExifType.CUSTOM;
        }
        
        if (rdoDirectories.isSelected()) {
            return PhotoProperties.ImportExifType.DIRECTORIES;
        }

        return null;
    }

    /**
     * Lays out the move-up and move-down stack in column 1, the keyword list across columns 3 to 5
     * and the keyword editor stack in column 6. It is built once and cached in pnlCustom.
     */
    private JPanel getCustomPanel()
    {
        if (pnlCustom == null)
        {
            FormLayout layout = new FormLayout(
                    "max(7dlu;min), 7dlu,100dlu,4dlu,p,fill:100dlu:grow,$lcgap,p",
                    "$lgap, 2*(p,7dlu)");

            DefaultFormBuilder builder = new DefaultFormBuilder(layout);
            // Steps past the leading $lgap row so the content lands on the first p row.
            builder.nextLine();
            
            ButtonStackBuilder upDownStack = new ButtonStackBuilder();
            upDownStack.addButton(getBtnMoveUp());
            upDownStack.addButton(getBtnMoveDown());
            builder.add(upDownStack.getPanel(), CC.xywh(1, builder.getRow(), 1, 1, "left,top"));
            
            builder.add(new JScrollPane(getLstKeywordsImported()), CC.xywh(3, builder.getRow(), 3, 1));

            
            ButtonStackBuilder stackBuilder = new ButtonStackBuilder();
            JLabel label = new JLabel(Resource.getResource("pref.photo.keyword.label"));
            stackBuilder.addButton(label);
            stackBuilder.addButton(getTxtKeyword());
            stackBuilder.addButton(getBtnAdd());
            stackBuilder.addButton(getBtnDelete());

            builder.add(stackBuilder.getPanel(), CC.xywh(6, builder.getRow(), 1, 1, "left,top"));
            pnlCustom = builder.getPanel();
        }
        return pnlCustom;
    }
    
    /**
     * Creates the five section checkboxes and stacks them one per row, so the checkbox getters
     * return non-null only after this runs. The order is General, maker note, Exif, IPTC, TIFF.
     */
    private JPanel getDirectoryPanel()
    {
        if (directoryPanel == null)
        {
            FormLayout layout = new FormLayout(
                    "7dlu,fill:p:grow",
                    "$lgap, 5*(p,$rgap)");

            DefaultFormBuilder builder = new DefaultFormBuilder(layout);

            chkGeneral = new JCheckBox("General");
            chkExif = new JCheckBox("Exif");
            chkIPTC = new JCheckBox("IPTC");
            chkTIFF = new JCheckBox("TIFF");
            chkCameraMarkerNote = new JCheckBox(Resource.getResource("camera.makernote"));
            
            // Each nextLine skips the gap row, and nextColumn moves past the 7dlu indent column
            // into column 2.
            builder.nextLine();
            builder.nextColumn();
            builder.add(chkGeneral);
            
            builder.nextLine(2);
            builder.nextColumn();
            builder.add(this.chkCameraMarkerNote);
            
            builder.nextLine(2);
            builder.nextColumn();
            builder.add(chkExif);
            
            builder.nextLine(2);
            builder.nextColumn();
            builder.add(chkIPTC);
            
            builder.nextLine(2);
            builder.nextColumn();
            builder.add(chkTIFF);
            
            directoryPanel = builder.getPanel();
        }
        return directoryPanel;
    }

    /**
     * Makes a fresh set of radios each time; the ButtonGroup lets only one be selected, and each
     * one reports to actionPerformed.
     */
    private void buildRadioButton()
    {
        
        rdoAll = new JRadioButton(Resource.getResource("exif.import.all"));
        rdoAll.addActionListener(this);
        rdoDirectories = new JRadioButton(Resource.getResource("exif.import.directories"));
        rdoDirectories.addActionListener(this);
        rdoCustom = new JRadioButton(Resource.getResource("exif.import.custom"));
        rdoCustom.addActionListener(this);
        
        ButtonGroup group = new ButtonGroup();
        group.add(rdoAll);
        group.add(rdoDirectories);
        group.add(rdoCustom);
    }

    private JPanel buildGeneralTab()
    {
        FormLayout layout = new FormLayout(
                "max(7dlu;min), 7dlu,100dlu,4dlu,p,fill:default:grow",
                "6*(p,7dlu)");

        CellConstraints cc = new CellConstraints();
        
        // Not seeded from properties here; setDefaultValues sets its state.
        chkHighQualityThumbnails = new JCheckBox(Resource.getResource("prefHighQualityThumbnails")); 

        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setDefaultDialogBorder();
        
        builder.addSeparator(Resource.getResourcePro("photo.upload.size"));
        
        builder.nextLine(2);
        builder.nextColumn(2);
        builder.add(getCmbUploadSize(), cc.xywh(builder.getColumn(), builder.getRow(), 1, 1));
        builder.nextColumn(2);
        // The spinner goes in column 5, right of the combo in column 3, with the 4dlu gap between
        // them.
        builder.add(getSpWidthImage(), cc.xywh(5, builder.getRow(), 1, 1));
        builder.nextLine(2);

        builder.addSeparator(Resource.getResource("photo.pref.resize"));
        
        builder.nextLine(2);
        builder.nextColumn(2);
        // The span is the column count minus the current column. With 6 columns and the cursor at
        // column 3 this gives 3, covering columns 3 to 5.
        builder.add(getCmbResizeAlgorithm(), cc.xywh(builder.getColumn(), builder.getRow(), builder.getColumnCount() - builder.getColumn(), 1));
        
        builder.nextLine(2);
        builder.addSeparator(Resource.getResource("prefThumbnails"));
        
        builder.nextLine(2);
        builder.nextColumn(2);

        builder.add(chkHighQualityThumbnails, cc.xywh(builder.getColumn(), builder.getRow(), builder.getColumnCount() - builder.getColumn(), 1));

        return builder.getPanel();
    }
    
    /**
     * Linear search that returns the first preset whose width equals the given size, or null when
     * none does.
     */
    private ImageSize findComboUploadSize(int uploadSize) {
        for (ImageSize imageSize : imageSizes) {
            if (uploadSize == imageSize.getWidth()) {
                return imageSize;
            }
        }
        return null;
    }



    /**
     * Reloads thumbnail quality, the import flag and the algorithm from properties. Setting the
     * checkbox in code fires no ActionEvent, so hideOrShowChildren is not rerun here.
     */
    public void setDefaultValues()
    {
        chkHighQualityThumbnails.setSelected(PhotoProperties.getInstance().isHighQualityThumb());
        chkImportPhotoInfo.setSelected(PhotoProperties.getInstance().isImportExifInfo());
        
        // Builds a fresh Algorithm from the stored name. The combo only picks an entry if
        // Algorithm equality matches one of the two built in buildAlgorithms.
        cmbResizeAlgorithm.setSelectedItem(new Algorithm("BS", Algorithm.Alg.getByName(PhotoProperties.getInstance().getAlgorithm())));
    }

    public JCheckBox getChkHighQualityThumbnails()
    {
        return chkHighQualityThumbnails;
    }

    /**
     * Created once and seeded from the stored import flag; toggling it reaches actionPerformed,
     * which shows or hides the mode radios.
     */
    public JCheckBox getChkImportPhotoInfo()
    {
        if (chkImportPhotoInfo == null)
        {
            chkImportPhotoInfo = new JCheckBox(Resource.getResource("pref.import.exif"));
            chkImportPhotoInfo.setSelected(PhotoProperties.getInstance().isImportExifInfo());
            chkImportPhotoInfo.addActionListener(this);
        }
        return chkImportPhotoInfo;
    }

    /**
     * Wraps the stored keywords in an EventList and feeds it to the list through an event model.
     * Single selection matters because delete and the move buttons act on one selected value or
     * index.
     */
    public JList<String> getLstKeywordsImported()
    {
        if (lstKeywordsImported == null)
        {
            keywords = GlazedLists.eventList(PhotoProperties.getInstance().getExifKeywordsRead());
            model = new DefaultEventListModel<>(keywords);
            lstKeywordsImported = new JList<>(model);
            lstKeywordsImported.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            lstKeywordsImported.setVisibleRowCount(12);
        }
        return lstKeywordsImported;
    }

    /**
     * Null until getLstKeywordsImported has run.
     */
    public EventList<String> getKeywords()
    {
        return keywords;
    }

    public void setKeywords(BasicEventList<String> keywords)
    {
        this.keywords = keywords;
    }
    
    public JButton getBtnAdd()
    {
        if (btnAdd == null)
        {
            btnAdd = new JButton(Resource.getResource("pref.photo.keyword.add"));
            btnAdd.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Blank means empty or whitespace only, so text like "  " is ignored.
                    // Otherwise the text is added as typed, untrimmed, and a duplicate can be
                    // added.
                    if (StringUtils.isNotBlank(txtKeyword.getText()))
                    {
                        keywords.add(txtKeyword.getText());
                    }                
                }
            });
        }
        return btnAdd;
    }

    public JButton getBtnDelete()
    {
        if (btnDelete== null)
        {
            btnDelete = new JButton(Resource.getResource("pref.photo.keyword.delete"));
            btnDelete.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // With nothing selected the value is null, so nothing is removed.
                    // remove(Object) drops only the first equal entry, so among duplicates the
                    // earliest copy goes even if a later one was selected.
                    String value = lstKeywordsImported.getSelectedValue();
                    keywords.remove(value);                
                }
            });
        }
        return btnDelete;
    }

    public JTextField getTxtKeyword()
    {
        if (txtKeyword == null)
        {
            txtKeyword = new JTextField(15);
            // Constructed only for its effect on the field; the instance is not kept.
            new UndoSupport(txtKeyword);
        }
        return txtKeyword;
    }

    public JComboBox<Algorithm> getCmbResizeAlgorithm()
    {
        if (cmbResizeAlgorithm == null)
        {
            // Two choices, one-step and multi-step resizing, built by buildAlgorithms.
            algorithmModel = new DefaultEventComboBoxModel<>(buildAlgorithms());
            cmbResizeAlgorithm = new JComboBox<>(algorithmModel);
        }
        return cmbResizeAlgorithm;
    }

    private EventList<Algorithm> buildAlgorithms()
    {
        EventList<Algorithm> algorithms = new BasicEventList<>();
        algorithms.add(new Algorithm(Resource.getResource("photo.pref.resize.algorithm.one_step"), Algorithm.Alg.ONE_STEP));
        algorithms.add(new Algorithm(Resource.getResource("photo.pref.resize.algorithm.multi_step"), Algorithm.Alg.MULTI_STEP));
        return algorithms;
    }

    public JSpinner getSpWidthImage()
    {
        if (spWidthImage == null)
        {
            spWidthImage = new JSpinner();
            // Starts at 720, ranges from 640 to 2048 in steps of 8. The "####" pattern shows the
            // width without a grouping separator.
            spWidthImage.setModel(new SpinnerNumberModel(720, 640, 2048, 8));
            spWidthImage.setEditor(new JSpinner.NumberEditor(spWidthImage, "####"));
            // Only pro users can change the width.
            spWidthImage.setEnabled(BloomProperties.getInstance().isPro());
        }
        return spWidthImage;
    }

    public JComboBox<ImageSize> getCmbUploadSize()
    {
        if (cmbUploadSize == null)
        {
            imageSizes = buildImageSizes();
            imageSizesModel = new DefaultEventComboBoxModel<>(imageSizes);
            cmbUploadSize = new JComboBox<>(imageSizesModel);
            
            cmbUploadSize.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    ImageSize selected = (ImageSize) cmbUploadSize.getSelectedItem();
                    if (selected == null) {
                        return;
                    }
                    
                    // A width of -1 marks the custom entry. A preset copies its width into the
                    // spinner and locks the text; custom unlocks the text and moves focus there
                    // for typing.
                    if (selected.getWidth() != -1) {
                        ((JSpinner.DefaultEditor)getSpWidthImage().getEditor()).getTextField().setEditable(false);
                        spWidthImage.setValue(selected.getWidth());
                    } else {
                        ((JSpinner.DefaultEditor)getSpWidthImage().getEditor()).getTextField().setEditable(true);
                        getSpWidthImage().getEditor().setEnabled(true);
                        getSpWidthImage().requestFocus();
                    }
                }
            });
            
            // Like the spinner, the size choice is open only to pro users.
            cmbUploadSize.setEnabled(BloomProperties.getInstance().isPro());
        }
        return cmbUploadSize;
    }

    /**
     * Four entries in display order: small, medium, large, custom.
     */
    private EventList<ImageSize> buildImageSizes()
    {
        EventList<ImageSize> algorithms = new BasicEventList<>();
        algorithms.add(new ImageSize(Resource.getResource("photo.small"), ImageSize.ImageSizeType.SMALL));
        algorithms.add(new ImageSize(Resource.getResource("photo.medium"), ImageSize.ImageSizeType.MEDIUM));
        algorithms.add(new ImageSize(Resource.getResource("photo.large"), ImageSize.ImageSizeType.LARGE));
        algorithms.add(new ImageSize(Resource.getResource("photo.custom"), ImageSize.ImageSizeType.CUSTOM));
        return algorithms;
    }

    public void setCmbUploadSize(JComboBox<ImageSize> cmbUploadSize)
    {
        this.cmbUploadSize = cmbUploadSize;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Each radio shows at most one subpanel and hides the other. The checkbox instead reruns
        // hideOrShowChildren with its new state.
        if (e.getSource() == rdoAll) {
            pnlCustom.setVisible(false);
            directoryPanel.setVisible(false);            
        } else if (e.getSource() == rdoDirectories) {
            directoryPanel.setVisible(true);
            pnlCustom.setVisible(false);
        } else if (e.getSource() == rdoCustom) {
            directoryPanel.setVisible(false);
            pnlCustom.setVisible(true);
        } else if (e.getSource() == chkImportPhotoInfo) {
            hideOrShowChildren(chkImportPhotoInfo.isSelected());
        }

        // Revalidating and then packing resizes the window to fit whichever subpanels are now
        // visible; without pack the dialog keeps its old size.
        dialog.invalidate();
        dialog.revalidate();
        dialog.repaint();
        dialog.getDialog().pack();
    }

    /**
     * Shows the radios only while importing is on. Both subpanels are hidden first and then at
     * most one is reshown to match the selected radio, so they never appear together.
     */
    private void hideOrShowChildren(boolean selected)
    {
        rdoAll.setVisible(selected);
        rdoDirectories.setVisible(selected);
        rdoCustom.setVisible(selected);
        
        if (!selected) {
            rdoAll.setSelected(false);
            rdoDirectories.setSelected(false);
            rdoCustom.setSelected(false);
        }
        
        // The lazy getters guarantee both panels exist even if this runs before they were built.
        getDirectoryPanel().setVisible(false);
        getCustomPanel().setVisible(false);
        
        if (selected) {
            if (rdoDirectories.isSelected()) {
                getDirectoryPanel().setVisible(true);
            } else if (rdoCustom.isSelected()) {
                getCustomPanel().setVisible(true);
            }
        }
        
    }

    public JCheckBox getChkGeneral()
    {
        return chkGeneral;
    }

    public JCheckBox getChkExif()
    {
        return chkExif;
    }

    public JCheckBox getChkIPTC()
    {
        return chkIPTC;
    }

    public JCheckBox getChkTIFF()
    {
        return chkTIFF;
    }

    public JCheckBox getChkCameraMarkerNote()
    {
        return chkCameraMarkerNote;
    }

    public JRadioButton getRdoAll()
    {
        return rdoAll;
    }

    public JRadioButton getRdoDirectories()
    {
        return rdoDirectories;
    }

    public JButton getBtnMoveDown()
    {
        if (btnMoveDown == null)
        {
            btnMoveDown = new JButton("Move Down");
            btnMoveDown.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    String keyword = lstKeywordsImported.getSelectedValue();
                    // Example with four keywords: index 3 is the last entry and returns; index 1
                    // swaps with 2 and the selection follows to 2.
                    int idx = lstKeywordsImported.getSelectedIndex();
                    System.out.println("Idx = " + idx);
                    // nothing selected or already the last entry
                    if (idx < 0 || idx >= keywords.size() - 1) {
                        return;
                    }

                    // Collections.swap writes through the list's set calls, which the EventList
                    // reports to the JList model.
                    Collections.swap(keywords, idx, idx + 1);
                    lstKeywordsImported.setSelectedIndex(idx + 1);
                    lstKeywordsImported.repaint();
                }
                
            });
        }
        return btnMoveDown;
    }

    public JButton getBtnMoveUp()
    {
        if (btnMoveUp == null)
        {
            btnMoveUp = new JButton("Move Up");
            btnMoveUp.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    String keyword = lstKeywordsImported.getSelectedValue();
                    // Example: index 2 swaps with index 1 and the selection follows to 1; index 0
                    // or no selection (-1) returns early.
                    int idx = lstKeywordsImported.getSelectedIndex();
                    System.out.println("Idx = " + idx);
                    // nothing selected or already the first entry
                    if (idx <= 0) {
                        return;
                    }

                    Collections.swap(keywords, idx, idx - 1);
                    lstKeywordsImported.setSelectedIndex(idx - 1);
                    lstKeywordsImported.repaint();
                }
                
            });
        }
        return btnMoveUp;
    }
    
    
    /**
     * Created once and seeded from the stored print-tag-names flag.
     */
    public JCheckBox getChkPrintTagNames()
    {
        if (chkPrintTagNames == null)
        {
            chkPrintTagNames = new JCheckBox(Resource.getResource("print.tag.names"));
            chkPrintTagNames.setSelected(PhotoProperties.getInstance().isPrintTagNames());
        }
        return chkPrintTagNames;
    }

    /**
     * Created once and seeded from the stored print-section-names flag.
     */
    public JCheckBox getChkPrintExifSectionNames() {
        if (chkPrintExifSectionNames == null) {
            chkPrintExifSectionNames = new JCheckBox(Resource.getResource("print.section.names"));
            chkPrintExifSectionNames.setSelected(PhotoProperties.getInstance().isPrintExifSectionNames());
        }
        
        return chkPrintExifSectionNames;
    }

}
