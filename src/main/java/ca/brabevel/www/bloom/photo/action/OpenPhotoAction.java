/*
 * Opens the selected photo in the full image viewer, bound to Enter. The list set by setImageFiles
 * is handed to the viewer as the images it can browse. The upload panel's selection supplies the
 * starting photo and its index. After setting these, it switches the window to the view-image
 * panel.
 */
package ca.brabevel.www.bloom.photo.action;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.ctl.BloomState;
import ca.brabevel.www.bloom.framework.PanelMgr;
import ca.brabevel.www.bloom.gui.imagedisp.ViewImagePanel;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.panel.ImageDisplayPanel;
import ca.brabevel.www.bloom.panel.upload.photo.UploadPicsPanel;
import ca.odell.glazedlists.EventList;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class OpenPhotoAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private EventList<ImageFile> imageFiles;
	/**
	 * Class-loader resource paths take no leading slash, unlike the Class.getResource calls in the
	 * other actions.
	 */
	public static final ImageIcon imgOpen16 = new ImageIcon(OpenPhotoAction.class.getClassLoader()
			.getResource("ca/brabevel/www/bloom/img/document-open16.png"));
	public static final ImageIcon imgOpen22 = new ImageIcon(OpenPhotoAction.class.getClassLoader()
			.getResource("ca/brabevel/www/bloom/img/document-open.png"));

	private Bloom bloom;
	private UploadPicsPanel upload;

	public OpenPhotoAction(Bloom bloom, UploadPicsPanel upload) {
		this.bloom = bloom;
		this.upload = upload;

		this.putValue(Action.SMALL_ICON, imgOpen16);
		String name = Resource.getResource("dispOpenPhoto");
		putValue(Action.NAME, name);
		putValue(Action.SHORT_DESCRIPTION, name);
		putValue(Action.LONG_DESCRIPTION, name);
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_ENTER);

		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("ENTER"));
	}

	public void actionPerformed(ActionEvent e) {
		// The display component is registered as the viewer's selection listener on every run,
		// even when nothing is selected.
		bloom.getViewImagePanel().setSelectionListener(upload.getDisplayImageComponent());

		ImageDisplayPanel displayImageComponent = upload.getDisplayImageComponent();

		if (!displayImageComponent.getLstMedia().isSelectionEmpty()) {
			ImageFile selectedMediaFile = displayImageComponent.getSelectedMediaFile();
			// A non-empty selection can still yield no media file; the action then does nothing.
			if (selectedMediaFile == null) {
				return;
			}
			ViewImagePanel viewImagePanel = bloom.getViewImagePanel();
			// imageFiles must be set through setImageFiles first, or size() below fails.
			viewImagePanel.setImages(imageFiles);
			viewImagePanel.setImageFile(selectedMediaFile);
			// The caption gets the selected position and the list size. For example, index 2 of 10
			// photos.
			viewImagePanel.setCaption(selectedMediaFile, displayImageComponent.getSelectedIndex(), imageFiles.size());
			PanelMgr.getInstance(bloom).show(BloomState.VIEW_IMAGE_PANEL);
		}

	}

	/**
	 * The list is exposed only as a read-only type here, though it is the same EventList that was
	 * set.
	 */
	public Collection<ImageFile> getImageFiles() {
		return imageFiles;
	}

	public void setImageFiles(EventList<ImageFile> imageFiles) {
		this.imageFiles = imageFiles;
	}
}
