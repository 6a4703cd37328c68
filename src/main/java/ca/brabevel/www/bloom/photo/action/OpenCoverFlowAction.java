/*
 * Opens a CoverFlow preview window, bound to Space, for the photos in the upload panel. Each run
 * builds a new window from the currently selected photo and the whole media list. It also passes
 * the display component the list comes from.
 */
package ca.brabevel.www.bloom.photo.action;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.panel.CoverFlow;
import ca.brabevel.www.bloom.panel.upload.photo.UploadPicsPanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Show local CoverFlow window to preview the Photos
 */
public class OpenCoverFlowAction extends AbstractAction {

	/**
	 * An instance field, so each action loads its own copy of the icon.
	 */
	final ImageIcon addImgIcon = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/cover_flow_22_22.png"));
	private UploadPicsPanel uploadPicsPanel;

	public OpenCoverFlowAction(UploadPicsPanel uploadPicsPanel) {
		this.uploadPicsPanel = uploadPicsPanel;
		putValue(Action.SMALL_ICON, addImgIcon);
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_SPACE);
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("SPACE"));
		putValue(Action.SHORT_DESCRIPTION, "CoverFlow");
	}

	public void actionPerformed(ActionEvent e) {
		showLocalWindow();
	}

	/**
	 * Reads the selection at call time; with nothing selected, the selected file passed along is
	 * whatever the display panel returns for that case.
	 */
	protected void showLocalWindow() {
		new CoverFlow(uploadPicsPanel.getDisplayImageComponent().getSelectedMediaFile(), uploadPicsPanel.getDisplayImageComponent()
				.getMediaFiles(), uploadPicsPanel.getDisplayImageComponent());
	}

}
