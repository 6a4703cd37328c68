/*
 * Builds the Actions menu from actions that the Bloom object and its panels already own, so those
 * panels must exist before the constructor runs. Items are added in a fixed order: upload photos,
 * a separator, download album, a separator, and resize image. The resize action starts disabled
 * and is handed out through getResizeImageAction so other code can enable it later.
 */
package ca.brabevel.www.bloom.app.menu;

import ca.brabevel.www.bloom.action.ConvertImageFormatAction;
import ca.brabevel.www.bloom.action.ResizeImageAction;
import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.i18.Resource;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class ActionMenu extends JMenu {
	private Bloom bloom;
	private JMenuItem uploadPhotosItem;
	private JMenuItem downloadAlbumItem;
	private JMenuItem saveAlbumContentItem;
	private JMenuItem convertImageFormat;
	private JMenuItem resizeImage;

	private ResizeImageAction resizeImageAction;

	public ActionMenu(final Bloom bloom) {
		this.bloom = bloom;
		build();
	}

	private void build() {
		setText("Actions");
		setText(Resource.getResource("actionsMenu"));
		setMnemonic(KeyEvent.VK_A);

		add(buildUploadPhotosItem());
		addSeparator();
		add(buildDownloadAlbumItem());
		addSeparator();
		add(buildResizeImage());
	}

	private JMenuItem buildConvertImageFormat() {
		convertImageFormat = new JMenuItem(new ConvertImageFormatAction());
		return convertImageFormat;
	}

	private JMenuItem buildResizeImage() {
		// Kept in a field so getResizeImageAction returns this same instance; because the item is
		// built from the action, enabling the action elsewhere also enables the item.
		resizeImageAction = new ResizeImageAction(bloom);
		resizeImageAction.setEnabled(false);
		resizeImage = new JMenuItem(resizeImageAction);
		return resizeImage;
	}

	private JMenuItem buildDownloadAlbumItem() {
		downloadAlbumItem = new JMenuItem(bloom.getAlbumPanel().getSaveAlbumAction());
		return downloadAlbumItem;
	}

	private JMenuItem buildUploadPhotosItem() {
		uploadPhotosItem = new JMenuItem("Upload Photos");
		// setAction replaces the item's text with the action's name, so the localized text and the
		// mnemonic have to be set after it.
		uploadPhotosItem.setAction(bloom.getUploadPicsPanel().getPhotoInfoPanel().getUploadPhotosAction());
		uploadPhotosItem.setText(Resource.getResource("uploadPhotos"));
		uploadPhotosItem.setMnemonic('U');
		return uploadPhotosItem;
	}

	private JMenuItem buildViewFriendsItem() {
		return new JMenuItem(bloom.getViewFriendsAction());
	}

	public JMenuItem getSaveAlbumItem() {
		// Created on the first call and reused after that; the item is not added to this menu
		// here.
		if (saveAlbumContentItem == null) {
			saveAlbumContentItem = new JMenuItem(bloom.getAlbumPanel().getSaveAlbumContentAction());
		}
		return saveAlbumContentItem;
	}

	public ResizeImageAction getResizeImageAction() {
		return resizeImageAction;
	}
}
