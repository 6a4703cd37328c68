/*
 * Shows a list of images as one horizontal row of fixed-size thumbnails with no vertical scroll
 * bar. The list model and the selection model are both Glazed Lists models built on the EventList
 * passed in, so changes to that list show up in the strip. When the user settles on a thumbnail,
 * the selection listener passes the image and its index to the IFilmStripLoaded callback, unless
 * the callback reports that a load is already running. The nested renderer scales each image every
 * time a cell is rendered and marks the selected cell with a white border.
 */
package ca.brabevel.www.bloom.gui.imagedisp;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.imaging.ImageUtils;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.util.gui.GUIUtils;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.swing.DefaultEventListModel;
import ca.odell.glazedlists.swing.DefaultEventSelectionModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FilmstripPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private static final int height = 70;
	private static final int width = 100;
	private static final int pHeight = 100;
	private EventList<ImageFile> imageFiles;
	private JList<ImageFile> lstThumbImages;
	private DefaultEventListModel<ImageFile> imageFilesModel;
	/**
	 * Receives the chosen image, and is also asked whether a load is running so that a selection
	 * made during a load does not start another one.
	 */
	private IFilmStripLoaded frame;

	public FilmstripPanel(IFilmStripLoaded frame, Bloom _bloom, EventList<ImageFile> imageFiles) {
		super(new BorderLayout());
		this.frame = frame;
		this.imageFiles = imageFiles;

		buildUI();
		JScrollPane sp = new JScrollPane(lstThumbImages);
		setPreferredSize(new Dimension(400, pHeight));
		setMinimumSize(new Dimension(400, pHeight));
		setSize(new Dimension(400, pHeight));
		setOpaque(true);
		setBackground(Color.BLACK);
		sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		add(sp,BorderLayout.CENTER);
	}
	public void setSelectedImage(ImageFile imageFile) {
		// This selection fires the listener from buildUI, which calls frame.imageLoaded unless the
		// frame reports a load in progress; the true flag scrolls the thumbnail into view, and a
		// value not in the list leaves the selection unchanged.
		lstThumbImages.setSelectedValue(imageFile, true);
	}
	private void buildUI() {

		lstThumbImages = new JList<ImageFile>();
		imageFilesModel = new DefaultEventListModel<ImageFile>(imageFiles);
		lstThumbImages.setSelectionModel(new DefaultEventSelectionModel<ImageFile>(imageFiles));
		lstThumbImages.setModel(imageFilesModel);
		lstThumbImages.setVisibleRowCount(1);
		lstThumbImages.setFocusable(true);
		lstThumbImages.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		lstThumbImages.setCellRenderer(new DisplayImageThumbRenderer());
		lstThumbImages.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		lstThumbImages.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {

				// Skips the intermediate events fired while the selection is still changing, so
				// only the final choice can trigger a load.
				if (e.getValueIsAdjusting())
					return;
				// Anything the callback throws, errors included, is printed here and does not
				// propagate out of the listener.
				try {
					// A null value means nothing is selected, for example after the list was
					// cleared.
					if (lstThumbImages.getSelectedValue() != null && !frame.isLoadingImage()) {
						frame.imageLoaded(lstThumbImages.getSelectedValue(), lstThumbImages.getSelectedIndex());
					}
				} catch (Throwable ee) {
					ee.printStackTrace();
				}
			}

		});
	}

	public void setSelectedItem() {
		// Selecting the first thumbnail triggers the same load as a click; with an empty list
		// JList ignores the out-of-range index.
		lstThumbImages.setSelectedIndex(0);
	}
	public int getSelectedIndex() {
		return lstThumbImages.getSelectedIndex();
	}
	public void cleanup() {
		imageFilesModel.dispose();
		imageFilesModel = null;
	}
	public void refresh(EventList<ImageFile> imageFiles) {
		repaint();
		imageFilesModel = new DefaultEventListModel<ImageFile>(imageFiles);
		lstThumbImages.setSelectionModel(new DefaultEventSelectionModel<ImageFile>(imageFiles));
		lstThumbImages.setModel(imageFilesModel);
	}
	/**
	 * Renders each image of the list as a resized thumbnail.
	 */
	static class DisplayImageThumbRenderer extends JLabel implements ListCellRenderer<ImageFile> {

		private static final long serialVersionUID = 1L;
		static final Border selectedBorder = BorderFactory.createLineBorder(Color.WHITE, 1);
		private Color backgroundColor = UIManager.getColor("Label.background");
		private Color foregroundColorSelected;
		private Color foregroundColorNotSelected = UIManager.getColor("Label.color");
		/**
		 * Fixed cell size of 110 by 80, returned by getPreferredSize; getWidth, getHeight and
		 * getInsets below also return constants, so every cell in the strip has the same size.
		 */
		private static final Dimension dim = new Dimension(width + 10, height + 10);
		private static final Insets insets = new Insets(0, 0, 0, 0);

		public DisplayImageThumbRenderer() {

				if (GUIUtils.isSubstanceLook())
					foregroundColorSelected = UIManager.getColor("Label.color");
				else
					foregroundColorSelected = Color.WHITE;
				setOpaque(true);
		}

		@Override
		public Insets getInsets() {
			return insets;
		}

		@Override
		public int getWidth() {
			return width + 10;
		}

		@Override
		public Dimension getPreferredSize() {
			return dim;
		}

		@Override
		public int getHeight() {
			return height + 10;
		}

		@Override
		public Component getListCellRendererComponent(JList<? extends ImageFile> list, ImageFile value,
				int index, boolean isSelected, boolean cellHasFocus) {

			setHorizontalAlignment(SwingConstants.CENTER);
			setIconTextGap(25);

			if (value instanceof ImageFile) {

				final ImageFile imageFile = value;
				Image image = imageFile.getImage();
				// The thumbnail is recomputed on every call, with pHeight and height (100 and 70)
				// as the size arguments.
				final BufferedImage bi = ImageUtils.resizeImage(image, pHeight, height);

				if (imageFile.getImage() != null) {
					setIcon(new ImageIcon(bi));
				} else {
					setIcon(null);
				}
			}

			// One label paints every cell, so the border and colours must be set on each call or
			// the previous cell's state would carry over.
			setBorder(isSelected ? selectedBorder : null);
			setForeground(isSelected ? foregroundColorSelected : foregroundColorNotSelected);
			setBackground(isSelected ? list.getSelectionBackground() : backgroundColor);
			return this;
		}

	}
}
