/*
 * Builds the image viewer's right-click menu once, in the constructor, from actions owned by the
 * frame. It holds full screen, zoom in and out, save, a rotate submenu, remove and properties,
 * separated by dividers. The frame's toolbar must already exist, because the save item reuses the
 * toolbar's SaveImageAction.
 */
package ca.brabevel.www.bloom.gui.imagedisp;

import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.photo.action.ImagePropertiesAction;
import ca.brabevel.www.bloom.photo.action.RotateAction;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * Popup menu for the image viewer screen
 *
 */
public class PopupMenu extends JPopupMenu
{
	private ImageDisplayFrame		frame;
	private JCheckBoxMenuItem		fullScreenItem;
	private JMenuItem				propertiesItem;
	private ImagePropertiesAction	propertiesAction;

	public PopupMenu(ImageDisplayFrame frame)
	{
		this.frame = frame;

		build();
	}

	private void build()
	{
		JMenuItem zoomInItem = new JMenuItem(frame.getZoomInAction());
		zoomInItem.setText(Resource.getResource("zoomIn"));
		ImageDisplayFrameToolbar toolbar = frame.getToolBar();

		JMenuItem zoomOutItem = new JMenuItem(frame.getZoomOutAction());
		zoomOutItem.setText(Resource.getResource("zoomOut"));

		add(getFullScreenItem());
		addSeparator();

		add(zoomInItem);
		add(zoomOutItem);
		addSeparator();

		JMenuItem mnQuarter = new JMenuItem(new RotateAction("180°", frame.getZoomImage(), 180));
		mnQuarter.setIcon(ImageDisplayConstants.imgRotate180_16);

		JMenuItem mnRotateRight = new JMenuItem(new RotateAction("90° CW", frame.getZoomImage(), 90));
		mnRotateRight.setIcon(ImageDisplayConstants.imgRotateRight16);
		// The counter-clockwise quarter turn is passed as 270, where 90 is the item labelled
		// clockwise.
		JMenuItem mnRotateLeft = new JMenuItem(new RotateAction("90° CCW", frame.getZoomImage(), 270));
		mnRotateLeft.setIcon(ImageDisplayConstants.imgRotateLeft16);

		JMenu mnRotate = new JMenu(Resource.getResource("rotate"));
		mnRotate.add(mnQuarter);
		mnRotate.add(mnRotateRight);
		mnRotate.add(mnRotateLeft);

		JMenuItem remove = new JMenuItem(Resource.getResource("removeTag"));
		// setAction replaces the resource label with the action's own name, and only the icon is
		// set afterward.
		remove.setAction(frame.getRemoveAction());
		remove.setIcon(ImageDisplayConstants.imgRemove16);
		// Shares the toolbar's action instance, so its enabled state applies to both the menu item
		// and the toolbar button.
		JMenuItem save = new JMenuItem(toolbar.getSaveImageAction());
		save.setIcon(ImageDisplayConstants.imgSave16);
		add(save);
		addSeparator();
		add(mnRotate);
		addSeparator();
		add(remove);
		addSeparator();
		add(getPropertiesItem());
	}

	public JCheckBoxMenuItem getFullScreenItem()
	{
		if (fullScreenItem == null)
		{
			fullScreenItem = new JCheckBoxMenuItem(frame.getFullScreenAction());
			// A typed 'f' key, shown beside the item.
			fullScreenItem.setAccelerator(KeyStroke.getKeyStroke('f'));
			fullScreenItem.setText(Resource.getResource("fullScreen"));
		}
		return fullScreenItem;
	}

	public JMenuItem getPropertiesItem()
	{
		if (propertiesItem == null)
		{
			propertiesItem = new JMenuItem("Properties");
			// build calls this getter, so propertiesAction is set by the time construction
			// finishes.
			propertiesAction = new ImagePropertiesAction(frame, null);
			propertiesItem.setAction(propertiesAction);
			// Set after setAction so the localized text replaces the action's name.
			propertiesItem.setText(Resource.getResource("Properties"));
		}
		return propertiesItem;
	}

	public ImagePropertiesAction getPropertiesAction()
	{
		return propertiesAction;
	}

}
