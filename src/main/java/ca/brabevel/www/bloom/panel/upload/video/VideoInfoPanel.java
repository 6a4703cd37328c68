/*
 * A side panel for editing the selected videos' details. It holds title and description text
 * areas, the visibility control from the superclass, a read-only size field and an upload button.
 * Each edit in the title or description is trimmed and written to every video the display panel
 * reports as selected, and then only those list cells are repainted. setVideo and clearFields fill
 * the fields from one video or empty them. maybeEnableUpload and toggledFields decide whether
 * uploading and editing are allowed, based on the current account and the login state.
 */
package ca.brabevel.www.bloom.panel.upload.video;

import ca.brabevel.www.bloom.action.upload.video.UploadVideosAction;
import ca.brabevel.www.bloom.ctl.BloomClient;
import ca.brabevel.www.bloom.framework.undo.UndoSupport;
import ca.brabevel.www.bloom.gui.component.CTextField;
import ca.brabevel.www.bloom.gui.component.MaxTextFieldSize;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.Video;
import ca.brabevel.www.bloom.panel.upload.photo.MediaUploadPanel;
import ca.brabevel.www.bloom.util.gui.GUIUtils;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;

@SuppressWarnings("serial")
/**
 * Panel used by upload videos that lets the user update the attributes of the selected videos.
 */
public class VideoInfoPanel extends MediaUploadPanel {
    private JTextArea txtTitle;
    private JTextArea txtDescription;
    private JScrollPane spTitle;
    private JScrollPane spDescription;
    private JButton btnUploadVideos;
    private JTextField txtSize;
    private UploadVideosPanel uploadVideosPanel;
    private UploadVideosAction uploadVideosAction;
    private Logger logger = Logger.getLogger(this.getClass().getName());

    public VideoInfoPanel(UploadVideosPanel uploadVideosPanel) {
        this.uploadVideosPanel = uploadVideosPanel;
        setUpUI();
    }

    /**
     * The order is needed: initActions creates the action that buildUI puts on the button, and
     * buildUI creates the text areas whose documents addListeners watches.
     */
    protected void setUpUI() {
        this.setLayout(new BorderLayout());
        initActions();
        buildUI();
        addListeners();
        // The layout has nine pairs of a preferred row plus a 7dlu gap, then one growing,
        // bottom-aligned row; each nextLine(2) skips a gap row.
        FormLayout layout = new FormLayout("p", "9* (p,7dlu),bottom:p:grow");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setDefaultDialogBorder();
        builder.appendSeparator("Video");
        builder.nextLine(2);
        builder.append(Resource.getResource("video.title"));
        builder.nextLine(2);
        builder.append(spTitle);
        builder.nextLine(2);
        builder.append(Resource.getResource("video.description"));
        builder.nextLine(2);
        builder.append(spDescription);
        builder.nextLine(2);
        // The second skip leaves row 11 empty, which puts a blank slot between the description and
        // the visibility control.
        builder.nextLine(2);
        builder.append(getCmbVisibility());
        builder.nextLine(2);
        builder.append(Resource.getResource("video.size"));
        builder.nextLine(2);
        builder.append(getTxtSize());

        builder.nextLine(2);
        // Counting rows from the separator (1, 3, 5, 7, 9, then 13, 15, 17), the button lands on
        // row 19, the growing bottom row, so it sits at the panel's foot.
        builder.append(btnUploadVideos);
        this.add(builder.getPanel(), BorderLayout.CENTER);
    }

    private void buildUI() {
        txtTitle = new JTextArea(4, 17);
        txtTitle.setLineWrap(true);
        GUIUtils.fixTab(txtTitle);
        new UndoSupport(txtTitle);
        ((AbstractDocument)txtTitle.getDocument()).setDocumentFilter(new MaxTextFieldSize(65));

        txtDescription = new JTextArea(8, 17);
        txtDescription.setLineWrap(true);
        GUIUtils.fixTab(txtDescription);
        new UndoSupport(txtDescription);

        spDescription = new JScrollPane(txtDescription);
        spTitle = new JScrollPane(txtTitle);


        btnUploadVideos = new JButton(Resource.getResource("video.upload"));
        // setAction reconfigures the button from the action's properties, so the label set just
        // above can be replaced by the action's name.
        btnUploadVideos.setAction(uploadVideosAction);
    }

    private void addListeners() {
        // All three document events go to the same update, so insertions, removals and attribute
        // changes each rewrite the title on the selection. setText in setVideo and clearFields
        // fires these events too.
        txtTitle.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                updateVideoCaption();
            }

            public void insertUpdate(DocumentEvent e) {
                updateVideoCaption();
            }

            public void removeUpdate(DocumentEvent e) {
                updateVideoCaption();
            }
        });

        txtDescription.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                updateVideoDescription();
            }

            public void insertUpdate(DocumentEvent e) {
                updateVideoDescription();
            }

            public void removeUpdate(DocumentEvent e) {
                updateVideoDescription();
            }
        });
    }

    /**
     * Updates caption based on what user typed
     */
    private void updateVideoCaption() {
        // Nothing is written to the videos while the display panel reports that it is handling an
        // event.
        if (uploadVideosPanel.getVideoDisplayPanel().isHandlingEvent())
            return;

        Video[] iFiles = getSelectedVideos();
        if (iFiles.length <= 0)
            return;

        // With several videos selected, they all get the same text: typing " Trip " sets "Trip" on
        // each of them. The text area itself keeps the spaces.
        String caption = txtTitle.getText();
        for (Video ifile : iFiles) {
            if (logger.isLoggable(Level.FINE )) {
                logger.fine("Video " + ifile + " Set Video caption " + caption.trim());
            }
            ifile.setTitle(caption.trim());
        }
        repaintSelected();
    }

    /**
     * Updates description based on what user typed
     */
    private void updateVideoDescription() {
        if (uploadVideosPanel.getVideoDisplayPanel().isHandlingEvent())
            return;

        Video[] iFiles = getSelectedVideos();
        if (iFiles.length <= 0)
            return;
        // The description works the same way: the whole trimmed text replaces each selected
        // video's description.
        String desc = txtDescription.getText();
        for (Video ifile : iFiles) {
            if (logger.isLoggable(Level.FINE )) {
                logger.fine("Video " + ifile + " Set Video descritpion " + desc.trim());
            }
            ifile.setDescription(desc.trim());
        }
        repaintSelected();
    }

    private Video[] getSelectedVideos() {
        try {
            // Any exception from the display panel becomes an empty array, so the update methods
            // return without doing anything.
            return uploadVideosPanel.getVideoDisplayPanel().getSelectedVideoFiles();
        } catch (Exception e) {
            return new Video[0];
        }
    }

    private void repaintSelected() {
        // Only the bounds of the selected cells are repainted, so edited titles appear without
        // redrawing the whole list. getCellBounds returns null for an index outside the list, and
        // that index is skipped.
        int indices[] = uploadVideosPanel.getVideoDisplayPanel().getLstMedia().getSelectedIndices();
        for (int i : indices) {
            Rectangle r = uploadVideosPanel.getVideoDisplayPanel().getLstMedia().getCellBounds(i, i);
            if (r != null)
                uploadVideosPanel.getVideoDisplayPanel().getLstMedia().repaint(r);
        }
    }

    private void initActions() {
        uploadVideosAction = new UploadVideosAction(uploadVideosPanel);
    }

    public JTextArea getTxtTitle() {
        return txtTitle;
    }

    public JTextArea getTxtDescription() {
        return txtDescription;
    }

    public JButton getBtnUploadPhotos() {
        return btnUploadVideos;
    }

    /**
     * Each setText fires document events that go through the update methods above.
     */
    public void clearFields() {
        txtDescription.setText("");
        txtTitle.setText("");
        txtSize.setText("");
    }

    public void setVideo(Video video) {
        // A null video leaves all three fields as they were.
        if (video == null) return;
        txtDescription.setText(video.getDescription());
        txtTitle.setText(video.getTitle());
        txtSize.setText(video.getFormattedSize());
    }

    public JTextField getTxtSize() {
        // The field is created lazily, but setUpUI already calls this during construction, so
        // txtSize is set before clearFields or setVideo can run.
        if (txtSize == null) {
            txtSize = new CTextField(17);
            txtSize.setEditable(false);
        }
        return txtSize;
    }

    public UploadVideosAction getUploadVideosAction() {
        return uploadVideosAction;
    }

    public void maybeEnableUpload() {
        // When the account does not allow edits, the action is disabled. When edits are allowed
        // but nobody is logged in, neither branch runs, so the action and fields keep their
        // previous state.
        if (!(BloomClient.getCurrentAccount().isEnableEdit())) {
            uploadVideosAction.setEnabled(false);
        } else if (BloomClient.isLoggedIn()) {
            uploadVideosAction.setEnabled(true);
            toggledFields(true);
        }
    }

    /**
     * This sets editability only, not enabled state; the size field is always read-only.
     */
    public void toggledFields(boolean enabled) {
        txtDescription.setEditable(enabled);
        txtTitle.setEditable(enabled);
    }
}
