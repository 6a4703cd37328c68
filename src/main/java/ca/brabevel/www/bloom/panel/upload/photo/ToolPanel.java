/*
 * Builds the non-floating toolbar of the photo upload view, with open, cover flow, add, remove,
 * rotate and save buttons, each driving an action that works on the shared UploadPicsPanel. The
 * constructor must call initActions before buildUI, because buildUI attaches the rotate actions
 * created there. Add opens a JavaFX file dialog, hands the chosen files back to the Swing thread
 * and runs them through a single lazily created AddImageAction. currentDirectory holds the folder
 * of the last selection, and outside callers switch groups of actions on and off as state changes.
 */
package ca.brabevel.www.bloom.panel.upload.photo;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.gui.component.ImagePreview;
import ca.brabevel.www.bloom.gui.imagedisp.ImageDisplayConstants;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.imaging.ImageUtils;
import ca.brabevel.www.bloom.panel.FileFilterFactory;
import ca.brabevel.www.bloom.panel.IForm;
import ca.brabevel.www.bloom.photo.action.AddImageAction;
import ca.brabevel.www.bloom.photo.action.OpenCoverFlowAction;
import ca.brabevel.www.bloom.photo.action.OpenPhotoAction;
import ca.brabevel.www.bloom.photo.action.RemoveImageAction;
import ca.brabevel.www.bloom.photo.action.RotateThumbnailAction;
import ca.brabevel.www.bloom.photo.action.SaveImageThumbnailViewAction;
import ca.brabevel.www.bloom.properties.GeneralProperties;
import ca.brabevel.www.bloom.util.Utils;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Insets;
import java.io.File;
import java.util.List;

import javafx.application.Platform;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.stage.Stage;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public class ToolPanel extends JPanel implements IForm {
	private UploadPicsPanel uploadPicsPanel;
	private Bloom bloom;
	private JButton btnRemove;
	private JButton btnAdd;
	private JButton btnRotateLeft;
	private JButton btnRotateRight;
	private JButton btnOpen;
	private JButton btnOpenCoverFlow;
	private JButton btnSaveImageAction;
	private JButton btnSlideshow;
	private RemoveImageAction removeImageAction;
	private RotateThumbnailAction rotate270;
	private RotateThumbnailAction rotate90;
	private OpenCoverFlowAction openCoverFlowAction;
	private OpenPhotoAction openAction;
	private AddImageAction addImageAction;
	private JFileChooser fc;
	/**
	 * Read only by buildUI, which runs inside the constructor, so only its value at that moment
	 * matters: true keeps labels under the icons, false strips them.
	 */
	private boolean showTextButtons;
	private JToolBar toolBar;
	private JPopupMenu popupMenu;
	private SaveImageThumbnailViewAction saveImageAction;
	/**
	 * Starts as the default directory from GeneralProperties and is replaced by the folder of each
	 * confirmed selection in either chooser.
	 */
	private String currentDirectory;

	public ToolPanel(UploadPicsPanel _uploadPicsPanel, Bloom bloom) {
		uploadPicsPanel = _uploadPicsPanel;
		this.bloom = bloom;
		toolBar = new JToolBar();
		initActions();
		addListeners();
		buildUI();
		toolBar.setFloatable(false);
		toolBar.add(btnOpen);
		toolBar.addSeparator();
		toolBar.add(btnOpenCoverFlow);
		toolBar.addSeparator();
		toolBar.add(btnAdd);
		toolBar.add(btnRemove);
		toolBar.addSeparator();
		toolBar.add(btnRotateLeft);
		toolBar.add(btnRotateRight);
		toolBar.addSeparator();
		toolBar.add(btnSaveImageAction);
		
		add(toolBar, BorderLayout.CENTER);
		// Set after buildUI, which never reads it, so this order is harmless.
		currentDirectory = GeneralProperties.getInstance().getDefaultDirectory();
	}

	/**
	 * Created on first call and disabled at first, so buildUI and outside callers share one
	 * instance whose enabled state drives the cover flow button.
	 */
	public Action getOpenCoverFlowAction() {
		if (openCoverFlowAction == null) {
			openCoverFlowAction = new OpenCoverFlowAction(
					uploadPicsPanel);
			openCoverFlowAction.setEnabled(false);
		}
		return openCoverFlowAction;
	}

	/**
	 * The left button rotates by 270 degrees and the right by 90. The add action is created here
	 * so every later getAddImageAction call returns this same object.
	 */
	private void initActions() {
		rotate270 = new RotateThumbnailAction(Resource
				.getResource("dispRotateLeft"), uploadPicsPanel, 270);
		rotate90 = new RotateThumbnailAction(Resource
				.getResource("dispRotatRight"), uploadPicsPanel, 90);
		getAddImageAction();
	}

	private void addListeners() {

	}

	@Override
	public void buildUI() {
		Insets zero = new Insets(0, 0, 0, 0);
		
		// remove button
		btnRemove = new JButton();
		btnRemove.setText("Remove");
		btnRemove.setMargin(zero);
		removeImageAction = new RemoveImageAction(uploadPicsPanel, true);
		btnRemove.setAction(removeImageAction);
		// Set after setAction so this tooltip replaces any tooltip the action supplies.
		btnRemove.setToolTipText(Resource.getResource("dispRemovePhoto"));
		
		btnOpenCoverFlow = new JButton();
		btnOpenCoverFlow.setMargin(zero);
		btnOpenCoverFlow.setAction(getOpenCoverFlowAction());
		
		btnSaveImageAction = new JButton();
		btnSaveImageAction.setMargin(zero);
		btnSaveImageAction.setAction(getSaveImageAction());
		// setAction copies the action's name onto the button, so clearing it here leaves the save
		// button with its icon only.
		btnSaveImageAction.setText(null);
		btnSaveImageAction.setIcon(ImageDisplayConstants.imgSave22);
		
		btnAdd = new JButton();
		btnAdd.setText("Add");
		btnAdd.setIcon(AddImageAction.addImgIcon);
		btnAdd.setMargin(zero);
		btnAdd.setToolTipText(Resource.getResource("dispAddPhoto"));
		// The add button has no Action attached, so disabling addImageAction through
		// toggleActionsOther leaves this button enabled; toggleAddButton controls it directly.
		btnAdd.addActionListener(e -> handleJavaFxFileDialog());
		
		btnRotateLeft = new JButton();
		btnRotateLeft.setText("Rotate left");
		btnRotateLeft.setMargin(zero);
		btnRotateLeft.setAction(rotate270);

		btnRotateRight = new JButton();
		btnRotateRight.setText("Rotate right");
		btnRotateRight.setAction(rotate90);
		btnRotateRight.setMargin(zero);
		
		btnOpen = new JButton();
		btnOpen.setText("Open");
		btnOpen.setAction(getOpenAction());
		// Set after setAction so this icon replaces the one taken from the action.
		btnOpen.setIcon(OpenPhotoAction.imgOpen22);
		btnOpen.setMargin(zero);

		// The save button's text was already cleared above, so only the other six buttons are
		// handled in the else branch.
		if (showTextButtons) {
			showTextOnButtons();
		} else {
			btnRemove.setText(null);
			btnAdd.setText(null);
			btnRotateLeft.setText(null);
			btnRotateRight.setText(null);
			btnOpen.setText(null);
			btnOpenCoverFlow.setText(null);
		}

	}

	/**
	 * Puts the label centred under the icon on five buttons; the cover flow and save buttons keep
	 * their default layout.
	 */
	private void showTextOnButtons() {
		btnRotateRight.setVerticalTextPosition(AbstractButton.BOTTOM);
		btnRotateRight.setHorizontalTextPosition(AbstractButton.CENTER);
		btnRotateLeft.setVerticalTextPosition(AbstractButton.BOTTOM);
		btnRotateLeft.setHorizontalTextPosition(AbstractButton.CENTER);
		btnAdd.setVerticalTextPosition(AbstractButton.BOTTOM);
		btnAdd.setHorizontalTextPosition(AbstractButton.CENTER);
		btnRemove.setVerticalTextPosition(AbstractButton.BOTTOM);
		btnRemove.setHorizontalTextPosition(AbstractButton.CENTER);
		btnOpen.setVerticalTextPosition(AbstractButton.BOTTOM);
		btnOpen.setHorizontalTextPosition(AbstractButton.CENTER);
	}

	/**
	 * Swing chooser with multiple selection, an image filter and a preview pane; the finally block
	 * restores the default cursor even if the dialog throws. Cancelling leaves currentDirectory
	 * unchanged.
	 */
	protected void handleAddJFileChooser() {
		try {
			Utils.setWaitCursor();
			fc = new JFileChooser(currentDirectory);
			fc.addChoosableFileFilter(FileFilterFactory.getInstance().getImageFilter());
			fc.setAccessory(new ImagePreview(fc));
			fc.setMultiSelectionEnabled(true);
			int result = fc.showOpenDialog(Bloom.getFrame());
			if (result == JFileChooser.APPROVE_OPTION) {
				File[] files = fc.getSelectedFiles();
				currentDirectory = fc.getCurrentDirectory().getPath();
				doPostSelected(files);
			}
		} finally {
			Utils.setDefaultCursor();
		}
	}

	/**
	 * Platform.runLater needs the JavaFX toolkit to be started already, or it throws
	 * IllegalStateException.
	 */
	protected void handleJavaFxFileDialog() {
		// the chooser runs on the JavaFX thread, the selection is handed back to the Swing thread
		Platform.runLater(() -> {
			FileChooser fc = new FileChooser();
			fc.getExtensionFilters().add(
					new ExtensionFilter(Resource.getResource("image"), ImageUtils.SUPPORTED_IMG_FORMATS_DOT));
			// Returns null when the user cancels, so the next check ignores both a cancel and an
			// empty selection.
			List<File> files = fc.showOpenMultipleDialog(new Stage());
			if (files != null && !files.isEmpty()) {
				// Takes the folder of the first chosen file; for a selection of a.jpg and b.jpg in
				// /photos it stores /photos.
				currentDirectory = files.get(0).getParent();
				EventQueue.invokeLater(() -> doPostSelected(files.toArray(new File[files.size()])));
			}
		});
	}

	/**
	 * Order matters: the media list, the files and the drop flag must be set on the shared action
	 * before actionPerformed is called directly with a null event.
	 */
	private void doPostSelected(File[] files) {
		bloom.setButtons(true);
		getAddImageAction().setMediaFiles(uploadPicsPanel.getDisplayImageComponent().getMediaFiles());
		getAddImageAction().setFiles(files);
		getAddImageAction().setDropPassed(true);
		getAddImageAction().actionPerformed(null);
	}

	public RemoveImageAction getRemoveImageAction() {
		return removeImageAction;
	}

	public RotateThumbnailAction getRotate270() {
		return rotate270;
	}

	public RotateThumbnailAction getRotate90() {
		return rotate90;
	}

	/**
	 * Lazily created and then reused by initActions, doPostSelected and UploadPicsPanel.addFiles,
	 * so the values each of them sets all land on one object.
	 */
	public AddImageAction getAddImageAction() {
		if (addImageAction == null) {
			addImageAction = new AddImageAction(uploadPicsPanel);
		}
		return addImageAction;
	}

	public JButton getBtnOpen() {
		return btnOpen;
	}

	public void setBtnOpen(JButton btnOpen) {
		this.btnOpen = btnOpen;
	}

	/**
	 * Starts disabled; toggleActionsOpenSave(true) switches it on.
	 */
	public OpenPhotoAction getOpenAction() {
		if (openAction == null) {
			openAction = new OpenPhotoAction(bloom, uploadPicsPanel);
			openAction.setEnabled(false);
		}
		return openAction;
	}

	public void setOpenAction(OpenPhotoAction openAction) {
		this.openAction = openAction;
	}

	public void setPopupMenu(JPopupMenu popupMenu) {
		this.popupMenu = popupMenu;
	}

	/**
	 * Starts disabled like the open action and is enabled together with it by
	 * toggleActionsOpenSave.
	 */
	public SaveImageThumbnailViewAction getSaveImageAction() {
		if (saveImageAction == null) {
			saveImageAction = new SaveImageThumbnailViewAction(bloom, Bloom.getFrame());
			saveImageAction.setEnabled(false);
		}
		return saveImageAction;
	}

	/**
	 * Controls remove, both rotations and the add action, but not the add button itself.
	 */
	public void toggleActionsOther(boolean enabled) {
		getRemoveImageAction().setEnabled(enabled);
		getRotate270().setEnabled(enabled);
		getRotate90().setEnabled(enabled);
		getAddImageAction().setEnabled(enabled);
	}

	public void toggleAddButton(boolean enabled) {
		getBtnAdd().setEnabled(enabled);
	}
	
	public void toggleActionsOpenSave(boolean enabled) {
		getOpenAction().setEnabled(enabled);
		getSaveImageAction().setEnabled(enabled);
	}

	public JButton getBtnAdd() {
		return btnAdd;
	}
}
