/*
 * Builds the right-click menu for the image viewing panel and routes item events back to that
 * panel. Save, rotate and delete items reuse actions from the upload pictures panel's tool panel,
 * which does the actual work; the menu then repaints or refreshes the viewer's zoom image and
 * filmstrip. Check box items toggle the filmstrip, toolbar and image info panel, with one
 * actionPerformed method dispatching on the event source. build runs in the constructor after the
 * panel is stored, because it reads the panel's Bloom.
 */
package ca.brabevel.www.bloom.gui.imagedisp;

import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.panel.upload.photo.UploadPicsPanel;
import ca.brabevel.www.bloom.photo.action.RemoveImageAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class ViewImagePopupMenu extends JPopupMenu implements ActionListener
{
	private JCheckBoxMenuItem fullScreenItem;
	private JMenuItem captionItem;
	private JMenuItem exifItem;
	private JCheckBoxMenuItem chkShowHideFilmstrip;
	private JCheckBoxMenuItem chkShowHideToolbar;
	private JMenuItem rotateLeft;
	private JMenuItem rotateRight;
	private JMenuItem deleteMenuItem;

	/**
	 * The owning view panel; every toggle and repaint goes through it, so it must be set before
	 * build runs.
	 */
	private ViewImagePanel panel;

	public ViewImagePopupMenu(ViewImagePanel parentPanel)
	{
		panel = parentPanel;
		build();
	}

	private void build()
	{
		// The save and rotate items share this tool panel's actions, so they trigger the same work
		// as the tool panel's own controls.
		UploadPicsPanel uploadPicsPanel = panel.getBloom().getUploadPicsPanel();
		rotateLeft = new JMenuItem(uploadPicsPanel.getToolPanel().getRotate270());
		// Besides the rotate action, this menu also listens so it can repaint the viewer after a
		// rotation.
		rotateLeft.addActionListener(this);

		rotateRight = new JMenuItem();
		rotateRight.setAction(uploadPicsPanel.getToolPanel().getRotate90());
		rotateRight.addActionListener(this);

		var rotateMenu = new JMenu(Resource.getResource("rotate"));
		rotateMenu.add(rotateLeft);
		rotateMenu.add(rotateRight);

		deleteMenuItem = new JMenuItem();
		// The true argument is passed to RemoveImageAction as given; postDeleteOK is overridden so
		// the viewer is updated when RemoveImageAction calls it.
		deleteMenuItem.setAction(new RemoveImageAction(uploadPicsPanel, true){
			@Override
			public void actionPerformed(ActionEvent e) {
				super.actionPerformed(e);
			}
			
			@Override
			protected void postDeleteOK()
			{
				UploadPicsPanel uploadPicsPanel = ViewImagePopupMenu.this.panel.getBloom().getUploadPicsPanel();
				// Rebuilds the filmstrip from the display component's current media file list, so
				// it matches that list after the removal.
				ViewImagePopupMenu.this.panel.getFilmstripPanel().refresh(uploadPicsPanel.getBloom().getUploadPicsPanel().getDisplayImageComponent().getMediaFiles());
				// Clearing the file leaves the zoom view empty instead of showing the removed
				// image.
				ViewImagePopupMenu.this.panel.getZoomImage().setImageFile(null);
				ViewImagePopupMenu.this.panel.getZoomImage().repaint();
				ViewImagePopupMenu.this.panel.getFilmstripPanel().repaint();
			}
		});

		add(uploadPicsPanel.getToolPanel().getSaveImageAction());
		addSeparator();
		add(deleteMenuItem);
		addSeparator();
		add(rotateMenu);
		addSeparator();
		add(getCaptionItem());
		addSeparator();
		add(getShowHideFilmstrip());
		addSeparator();
		add(getShowHideToolbar());
	}

	private JMenuItem getShowHideToolbar()
	{
		if (chkShowHideToolbar == null)
		{
			chkShowHideToolbar = new JCheckBoxMenuItem(Resource.getResource("toolbar"));
			// Starts checked; the handler only inverts the toolbar's visibility and never reads
			// this state, so box and toolbar agree only if the toolbar starts visible.
			chkShowHideToolbar.setSelected(true);
			chkShowHideToolbar.addActionListener(this);
		}
		return chkShowHideToolbar;
	}

	private JMenuItem getShowHideFilmstrip()
	{
		if (chkShowHideFilmstrip == null)
		{
			chkShowHideFilmstrip = new JCheckBoxMenuItem(Resource.getResource("filmstrip"));
			chkShowHideFilmstrip.setSelected(true);
			chkShowHideFilmstrip.addActionListener(this);
		}
		return chkShowHideFilmstrip;
	}

	public JCheckBoxMenuItem getFullScreenItem()
	{
		if (fullScreenItem == null)
		{
			fullScreenItem = new JCheckBoxMenuItem();
			// The f key is set as accelerator; no action listener is attached here, so callers add
			// their own.
			fullScreenItem.setAccelerator(KeyStroke.getKeyStroke('f'));
			fullScreenItem.setText(Resource.getResource("fullScreen"));
		}
		return fullScreenItem;
	}

	/**
	 * Returns the caption checkbox item, which is the item that toggles the image info panel.
	 */
	public JMenuItem getCaptionItem()
	{
		if (captionItem == null)
		{
			captionItem = new JCheckBoxMenuItem(Resource.getResource("Caption"));
			captionItem.setSelected(true);
			captionItem.addActionListener(this);
			captionItem.setText(Resource.getResource("Caption"));
		}
		return captionItem;
	}

	public JMenuItem getExifItem()
	{
		if (exifItem == null)
		{
			exifItem = new JCheckBoxMenuItem(Resource.getResource("Exif"));
			exifItem.setSelected(true);
			exifItem.addActionListener(this);
			exifItem.setText(Resource.getResource("Exif"));
		}
		return exifItem;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Sources are matched by reference against the lazily created fields; any other source is
		// ignored.
		if (e.getSource() == chkShowHideFilmstrip)
		{
			toggleFilmstripPanel();
		}
		else if (e.getSource() == chkShowHideToolbar)
		{
			panel.getToolbar().setVisible(!panel.getToolbar().isVisible());
		}
		else if (e.getSource() == rotateLeft || e.getSource() == rotateRight)
		{
			// The rotation itself is done by the tool panel's action; this only requests repaints
			// of the zoom image and filmstrip.
			panel.getZoomImage().repaint();
			panel.getFilmstripPanel().repaint();
		}
		else if (e.getSource() == captionItem)
		{
			togglePropertiesPanel();
		}

	}

	public void togglePropertiesPanel()
	{
		// The new state comes from the panel's real visibility and is written back to the check
		// box, so the box stays correct when this is called from outside the menu; captionItem
		// must already exist, which build ensures.
		var visible = !panel.getImageInfoPanel().isVisible();
		panel.getImageInfoPanel().setVisible(visible);
		captionItem.setSelected(visible);
	}

	public void toggleFilmstripPanel()
	{
		// Inverts visibility only; unlike togglePropertiesPanel it leaves the filmstrip check box
		// untouched.
		panel.getFilmstripPanel().setVisible(!panel.getFilmstripPanel().isVisible());
	}
}
