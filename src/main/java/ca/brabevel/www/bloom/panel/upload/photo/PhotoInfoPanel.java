/*
 * Panel holding the editable album name, location, description and privacy, plus a photo caption,
 * a read-only added-date field and the upload button. The constructor creates the upload action,
 * then the components, then the caption focus listener, and only then lays them out. While the
 * caption area is focused and editable, each edit is written, trimmed, into every selected image
 * file, and the selected list cells are repainted. enableTextFields switches between an editable
 * form and a read-only view that swaps the privacy combo for the date row.
 */
package ca.brabevel.www.bloom.panel.upload.photo;

import ca.brabevel.www.bloom.action.upload.UploadPhotosAction;
import ca.brabevel.www.bloom.framework.undo.UndoSupport;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.util.gui.GUIUtils;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PhotoInfoPanel extends MediaUploadPanel {
	/**
	 * Column width shared by all four text areas.
	 */
	public static final int TEXTFIELD_COLUMNS = 17;
	private JTextArea txtCaption;
	private JTextArea txtName;
	private JTextArea txtLocation;
	private JTextArea txtDescription;
	private JButton btnUploadPhotos;
	private UploadPhotosAction uploadPhotosAction;
	private UploadPicsPanel uploadPicsPanel;
	private JScrollPane spCaption;
	private JScrollPane spDescription;
	private JScrollPane spName;
	private JScrollPane spLocation;
	private JTextField txtCrtDate;

	/**
	 * Updates the captions of the selected images while the caption is typed.
	 */
	private final class CaptionAsYouTypeListener implements DocumentListener {
		@Override
		public void changedUpdate(DocumentEvent e) {
			updateImageCaption();

		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			updateImageCaption();

		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			updateImageCaption();
		}
	}

	/**
	 * Backgrounds read from the look and feel when the panel is built: the text-field color marks
	 * editable areas and the label color marks read-only ones.
	 */
	private Color textColor = UIManager.getColor("TextField.background");
	private Color labelColor = UIManager.getColor("Label.background");
	/**
	 * Formats the added date as abbreviated month, two-digit day and four-digit year; one static
	 * instance serves every panel.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");
	private JLabel addedPhotoLbl;
	private JLabel privacyLbl;
	private CaptionAsYouTypeListener captionAsYouTypeListener;

	public PhotoInfoPanel(UploadPicsPanel _uploadPicsPanel) {
		setLayout(new BorderLayout());
		uploadPicsPanel = _uploadPicsPanel;
		// Order matters: buildUI disables uploadPhotosAction and the name listener reaches the
		// upload panel through it, and addListeners needs the txtCaption that buildUI creates.
		initActions();
		buildUI();
		addListeners();
		// One column with 11 pairs of content and gap rows, then a growing row, a gap, 2 more
		// pairs and a bottom-aligned last row, 29 rows in all. With each nextLine(2), the 15
		// appended components land on rows 1, 3 and so on up to 29, so spCaption, the 12th, takes
		// growing row 23 and the upload button takes the last row.
		FormLayout layout = new FormLayout(
				"p",
        		"11* (p,7dlu),fill:p:grow,7dlu,2* (p,7dlu),bottom:p");

		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		builder.border(Borders.DIALOG);
		builder.appendSeparator("Album");
		builder.nextLine(2);
		builder.append(Resource.getResource("nameAlbum") + " *");
		builder.nextLine(2);
		builder.append(spName);
		builder.nextLine(2);
		builder.append(Resource.getResource("locationAlbum"));
		builder.nextLine(2);
		builder.append(spLocation);
		builder.nextLine(2);
		builder.append(Resource.getResource("descriptionAlbum"));
		builder.nextLine(2);
		builder.append(spDescription);
		builder.nextLine(2);
		privacyLbl = builder.append(Resource.getResource("privacy"));
		builder.nextLine(2);
		// This call creates cmbVisibility, which resetTextFields and enableTextFields then use
		// directly.
		builder.append(getCmbVisibility());

		builder.nextLine(2);
		builder.appendSeparator("Photo");
		builder.nextLine(2);
		builder.append(Resource.getResource("captionPhoto"));
		builder.nextLine(2);
		builder.append(spCaption);
    	builder.nextLine(2);
    	addedPhotoLbl = builder.append(Resource.getResource("addedPhoto"));
    	builder.nextLine(2);
    	builder.append(txtCrtDate);
		builder.nextLine(2);
		builder.append(btnUploadPhotos);
		add(builder.getPanel(),BorderLayout.CENTER);
		// The added-date label and field start hidden; enableTextFields(false) shows them.
		addedPhotoLbl.setVisible(false);
		txtCrtDate.setVisible(false);
	}

	/**
	 * Clears every text field and shows the date field and the privacy combo; it changes neither
	 * editability nor the privacy label.
	 */
	public void resetTextFields() {
		txtCaption.setText("");
		txtName.setText("");
		txtLocation.setText("");
		txtDescription.setText("");
		txtCrtDate.setText("");
		txtCrtDate.setVisible(true);
		cmbVisibility.setVisible(true);
	}

	/**
	 * true gives an editable album form with privacy showing. false makes the four areas read-only
	 * with the label background, and hides the combo and its label in favour of the added-date
	 * row.
	 */
	public void enableTextFields(boolean enabled) {
		txtCaption.setEditable(enabled);
		txtLocation.setEditable(enabled);
		txtName.setEditable(enabled);
		txtDescription.setEditable(enabled);
		if (enabled)
		{
			txtDescription.setBackground(textColor);
			txtCaption.setBackground(textColor);
			txtName.setBackground(textColor);
			txtLocation.setBackground(textColor);
		}
		else{
			txtDescription.setBackground(labelColor);
			txtCaption.setBackground(labelColor);
			txtName.setBackground(labelColor);
			txtLocation.setBackground(labelColor);
		}
		cmbVisibility.setEnabled(enabled);
    	addedPhotoLbl.setVisible(!enabled);
    	txtCrtDate.setVisible(!enabled);
    	cmbVisibility.setVisible(enabled);
    	privacyLbl.setVisible(enabled);
	}

	/**
	 * Unlike enableTextFields, this touches only the caption area.
	 */
	public void enableCaption() {
		txtCaption.setEditable(true);
		txtCaption.setBackground(textColor);
	}

	public void disableCaption() {
		txtCaption.setEditable(false);
		txtCaption.setBackground(labelColor);
	}

	private void initActions()
	{
		uploadPhotosAction = new UploadPhotosAction(uploadPicsPanel);
	}

	public void buildUI() {
		// --- Caption ---
		txtCaption = new JTextArea(4,TEXTFIELD_COLUMNS);
		// The caption starts read-only until enableCaption or enableTextFields(true).
		txtCaption.setEditable(false);
		txtCaption.setWrapStyleWord(true);
		txtCaption.setLineWrap(true);
		new UndoSupport(txtCaption);
		spCaption = new JScrollPane(txtCaption);
		spCaption.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    	// --- Name Album Text Area ---
    	txtName = new JTextArea(2,TEXTFIELD_COLUMNS);
    	txtName.setWrapStyleWord(true);
    	txtName.setLineWrap(true);
		// Each insert, removal or attribute change in the album name calls maybeEnableUpload(null)
		// on the upload panel held by the action.
		txtName.getDocument().addDocumentListener(new DocumentListener() {
			public void removeUpdate(DocumentEvent e) {
				uploadPhotosAction.uploadPicsPanel.maybeEnableUpload(null);
			}

			public void insertUpdate(DocumentEvent e) {
				uploadPhotosAction.uploadPicsPanel.maybeEnableUpload(null);
			}

			public void changedUpdate(DocumentEvent e) {
				uploadPhotosAction.uploadPicsPanel.maybeEnableUpload(null);
			}
		});
    	new UndoSupport(txtName);

		txtLocation = new JTextArea(2,TEXTFIELD_COLUMNS);
		txtLocation.setWrapStyleWord(true);
		txtLocation.setLineWrap(true);
		spLocation = new JScrollPane(txtLocation);
		spLocation.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		new UndoSupport(txtLocation);
		// --- Description Album Text Area ---
		txtDescription = new JTextArea(6,TEXTFIELD_COLUMNS);
		txtDescription.setWrapStyleWord(true);
		txtDescription.setLineWrap(true);
		new UndoSupport(txtDescription);
		spDescription = new JScrollPane(txtDescription);
		spDescription.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// --- JScrollPane :
		spName = new JScrollPane(txtName);
		spName.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		// --- Action Button :
		btnUploadPhotos = new JButton("Upload Photos");
		// The button takes its enabled state from the action, so it starts disabled.
		uploadPhotosAction.setEnabled(false);
		btnUploadPhotos.setAction(uploadPhotosAction);

		txtCrtDate = new JTextField(10);
		txtCrtDate.setEditable(false);
		txtCrtDate.setBackground(labelColor);

		GUIUtils.fixTab(txtCaption);
		GUIUtils.fixTab(txtDescription);
		GUIUtils.fixTab(txtLocation);
		GUIUtils.fixTab(txtName);
	}

	private void addListeners() {
		// The caption listener is attached only while the caption has focus, so text set through
		// setCaption while unfocused is not copied into the images.
		txtCaption.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				// Removal needs the same instance that was added, which the lazy getter provides.
				txtCaption.getDocument().removeDocumentListener(getCaptionAsYouTypeListener());
			}

			public void focusGained(FocusEvent e) {
				txtCaption.getDocument().addDocumentListener(getCaptionAsYouTypeListener());
			}
		});
	}

	private void updateImageCaption() {
		// Both guards stop programmatic or read-only changes from overwriting image captions.
		if (!txtCaption.isEditable())
			return;

		if (!txtCaption.hasFocus())
			return;

		ImageFile[] iFiles = null;
		// If fetching the selection throws, the trace is printed and no caption is changed.
		try{
			iFiles = uploadPicsPanel.getDisplayImageComponent().getSelectedImageFiles();
		} catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		if (iFiles.length > 0)
		{
			String caption = txtCaption.getText();
			// Each selected file gets the trimmed text: typing two spaces then Beach stores Beach,
			// while the area keeps the spaces.
			for (ImageFile ifile : iFiles)
				ifile.setCaption(caption.trim());
				// Runs once after all captions are set, repainting only the selected cells whose
				// bounds are known so they redraw with the new caption.
				int[] indices = uploadPicsPanel.getDisplayImageComponent().getLstMedia().getSelectedIndices();
				for (int i : indices)
				{
					Rectangle r = uploadPicsPanel.getDisplayImageComponent().getLstMedia().getCellBounds(i,i);
					if (r != null)
						uploadPicsPanel.getDisplayImageComponent().getLstMedia().repaint(r);
				}
		}
	}

	/**
	 * Returns the same listener on each call, so removeDocumentListener in focusLost finds the one
	 * added in focusGained; a new instance each time would never be removed.
	 */
	public CaptionAsYouTypeListener getCaptionAsYouTypeListener() {
		if (captionAsYouTypeListener == null) {
			captionAsYouTypeListener = new CaptionAsYouTypeListener();
		}
		return captionAsYouTypeListener;
	}

	public void setCaption(String t)
	{
		txtCaption.setText(t);
		// Moves the caret to the start so a long caption shows from its first line.
		txtCaption.setCaretPosition(0);
	}

	public String getCaption() {
		return txtCaption.getText();
	}

	public void setCrtDate(Date date)
	{
		// The date is shown in the sdf pattern; a null date throws.
		txtCrtDate.setText(sdf.format(date));
	}

	public JTextArea getTxtCaption() {
		return txtCaption;
	}

	public UploadPhotosAction getUploadPhotosAction() {
		return uploadPhotosAction;
	}

	public JTextArea getTxtName() {
		return txtName;
	}

	public JTextArea getTxtLocation() {
		return txtLocation;
	}

	public void setTxtLocation(JTextArea txtLocation) {
		this.txtLocation = txtLocation;
	}

	public JTextArea getTxtDescription() {
		return txtDescription;
	}

}
