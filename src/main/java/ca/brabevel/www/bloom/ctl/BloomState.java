package ca.brabevel.www.bloom.ctl;

/**
 * The screens of the main window; PanelMgr uses the constant names as card names.
 */
public enum BloomState {
	/**
	 * The names double as card names and PanelMgr.show(String) parses them with valueOf, so
	 * renaming a constant means renaming its card.
	 */
	BUSY, LOGIN, ALBUM_FRAME, UPLOAD_PICS, UPLOAD_VIDEOS, FRIENDS_PANEL, VIEW_IMAGE_PANEL, CHOOSE_ACTION_PANEL
}
