/*
 * Builds the image viewer's fixed toolbar as one GridBagLayout row of controls: navigation, zoom,
 * slideshow, image count, filmstrip toggle, tag, save and full screen. Most buttons run actions
 * owned by the ImageDisplayFrame. The zoom combo and filmstrip checkbox call back into the frame's
 * zoom image and filmstrip panel. The tag button, crop button and crop action are created lazily
 * by their getters. shutDown stores the filmstrip choice and detaches the actions.
 */
package ca.brabevel.www.bloom.gui.imagedisp;

import ca.brabevel.www.bloom.action.BeginSlideShowAction;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.photo.action.CropAction;
import ca.brabevel.www.bloom.photo.action.SaveImageAction;
import ca.brabevel.www.bloom.properties.BloomProperties;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class ImageDisplayFrameToolbar extends JToolBar
{
	private ImageDisplayFrame	imageDisplayFrame;
	private JButton				btnNext;
	private JComboBox			zoomCombo;
	private JButton				btnPrevious;
	private JButton				btnExitFullScreen;
	private JButton				btnZoomIn;
	private JButton				btnZoomOut;
	public JButton				btnSlideshow;
	private SaveImageAction		saveImageAction;
	private JCheckBox			chkShowFilmStrip;
	private boolean				stopSlideShow	= false;
	private JButton				btnSaveImg;
	private JLabel				lblNbImage;
	private JLabel				lblDispTime;
	private JButton				btnTag;
	public JToolBar				buttonPanel;
	private JToggleButton		btnCrop;
	private CropAction			cropAction;
	private BeginSlideShowAction beginSlideShowAction;

	public ImageDisplayFrameToolbar(ImageDisplayFrame imageDisplayFrame)
	{
		this.imageDisplayFrame = imageDisplayFrame;
		setLayout(new GridBagLayout());
		setFloatable(false);

		// Order matters: addComponents adds the fields that buildUI creates, and adding null to a
		// container throws.
		buildUI(imageDisplayFrame);
		addComponents();

		// make arrow keys unavailable for the toolbar
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "none");
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "none");
	}

	private void buildUI(ImageDisplayFrame imageDisplayFrame)
	{

		DefaultComboBoxModel model = new DefaultComboBoxModel();
		// Index 0 is actual size and index 1 is fit to screen. Then come 20 percentage entries,
		// from 20% to 400% in steps of 20.
		model.addElement(Resource.getResource("actualSize"));
		model.addElement(Resource.getResource("fitToScreen"));
		for (int i = 20; i <= 400; i += 20)
		{
			model.addElement(i + "%");
		}
		zoomCombo = new JComboBox(model);
		// Selected before the listener is attached, so this initial choice does not call
		// doComboActionPerformed.
		zoomCombo.setSelectedIndex(1);

		zoomCombo.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				doComboActionPerformed();
			}
		});

		// start slideshow
		btnSlideshow = new JButton();
		// The boolean is passed by value, so the action receives false and later assignments to
		// the field would not reach it.
		beginSlideShowAction = new BeginSlideShowAction(stopSlideShow, imageDisplayFrame);
		btnSlideshow.setAction(beginSlideShowAction);
		btnSlideshow.setIcon(BeginSlideShowAction.imgStartSlideshow);
		btnSlideshow.setToolTipText(Resource.getResource("startSlideshow"));
		btnSlideshow.setMargin(new Insets(0, 0, 0, 0));

		btnZoomOut = new JButton(imageDisplayFrame.getZoomOutAction());
		btnZoomOut.setToolTipText(Resource.getResource("zoomOut"));
		btnZoomOut.setIcon(ImageDisplayConstants.imgZoomOut24);
		btnZoomOut.setMargin(new Insets(0, 0, 0, 0));

		btnExitFullScreen = new JButton();
		btnExitFullScreen.setAction(imageDisplayFrame.getFullScreenAction());
		btnExitFullScreen.setIcon(ImageDisplayConstants.imgFullScreen);
		btnExitFullScreen.setToolTipText(Resource.getResource("fullScreen"));
		btnExitFullScreen.setMargin(new Insets(0, 0, 0, 0));

		lblNbImage = new JLabel();
		lblNbImage.setPreferredSize(new Dimension(60, 20));
		lblNbImage.setSize(new Dimension(60, 20));
		lblNbImage.setMinimumSize(new Dimension(60, 20));

		lblDispTime = new JLabel();
		lblDispTime.setPreferredSize(new Dimension(50, 20));

		btnSaveImg = new JButton();
		saveImageAction = new SaveImageAction(imageDisplayFrame.getBloom(), imageDisplayFrame);
		saveImageAction.setZoomImageFrame(imageDisplayFrame);
		btnSaveImg.setAction(saveImageAction);
		// setAction copied the action's name into the button text; clearing it leaves an icon-only
		// button.
		btnSaveImg.setText(null);
		btnSaveImg.setIcon(ImageDisplayConstants.imgSave22);
		btnSaveImg.setToolTipText(Resource.getResource("saveImage"));
		btnSaveImg.setMargin(new Insets(0, 0, 0, 0));

		Insets margins = new Insets(0, 0, 0, 0);

		btnPrevious = new JButton(imageDisplayFrame.getPreviousAction());
		btnPrevious.setMargin(margins);
		btnPrevious.setIcon(ImageDisplayConstants.imgPrevious);
		btnPrevious.setToolTipText(Resource.getResource("previous"));

		btnNext = new JButton(imageDisplayFrame.getNextAction());
		btnNext.setIcon(ImageDisplayConstants.imgNext);
		btnNext.setToolTipText(Resource.getResource("next"));
		btnNext.setMargin(margins);

		btnZoomIn = new JButton();
		btnZoomIn.setAction(imageDisplayFrame.getZoomInAction());
		btnZoomIn.setIcon(ImageDisplayConstants.imgZoomIn24);
		btnZoomIn.setToolTipText(Resource.getResource("zoomIn"));
		btnZoomIn.setMargin(margins);

		chkShowFilmStrip = new JCheckBox(Resource.getResource("showFilmstrip"));
		chkShowFilmStrip.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				doChkFilmStrip();
			}
		});
		// setSelected fires no ActionEvent, so doChkFilmStrip does not run here and the panel's
		// visibility is not changed by this call.
		chkShowFilmStrip.setSelected(BloomProperties.isFilmstrip());

	}

	protected void doChkFilmStrip()
	{
		// The overlay's position depends on the layout, so after the filmstrip is shown or hidden
		// the glass pane is relocated and repainted.
		imageDisplayFrame.getPnlFilmstrip().setVisible(chkShowFilmStrip.isSelected());
		imageDisplayFrame.refreshGlassPaneLocation();
		imageDisplayFrame.getGlassPane().repaint();

	}

	private void addComponents()
	{

		// One constraints object is reused, and add copies it, so each insets value stays in force
		// until reassigned. Previous has no gap, next through slideshow get a 10 px left gap, the
		// count label 20 px, and the rest 10 px.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;

		add(btnPrevious, gbc);

		gbc.gridx = 1;
		gbc.gridy = 0;

		gbc.insets = new Insets(0, 10, 0, 0);
		add(btnNext, gbc);

		// zoom controls
		gbc.gridx = 2;
		gbc.gridy = 0;
		add(btnZoomOut, gbc);

		gbc.gridx = 3;
		gbc.gridy = 0;
		add(btnZoomIn, gbc);

		gbc.gridx = 4;
		add(zoomCombo, gbc);
		gbc.gridx = 5;

		add(btnSlideshow, gbc);

		gbc.insets = new Insets(0, 20, 0, 0);
		gbc.gridx = 6;
		add(lblNbImage, gbc);

		gbc.gridx = 7;
		gbc.insets = new Insets(0, 10, 0, 0);
		add(chkShowFilmStrip, gbc);

		gbc.gridx = 8;
		add(getBtnTag(), gbc);

		gbc.gridx = 9;
		gbc.insets = new Insets(0, 10, 0, 0);
		add(btnSaveImg, gbc);

		gbc.gridx = 10;
		add(btnExitFullScreen, gbc);

	}

	private void doComboActionPerformed()
	{
		// Items are matched against the localized labels, so this relies on Resource returning the
		// same text as when the model was filled.
		String s = zoomCombo.getSelectedItem().toString();
		if (s.equals(Resource.getResource("fitToScreen")))
		{
			imageDisplayFrame.getZoomImage().setFitToScreen(true);
		}
		else if (s.equals(Resource.getResource("actualSize")))
		{
			imageDisplayFrame.getZoomImage().setFitToScreen(false);
			ZoomImage zoomImage = imageDisplayFrame.getZoomImage();
			// Actual size goes through setZoomFactor(1.0) instead of setPercentage.
			zoomImage.setZoomFactor(1.0);

		}
		else
		{
			imageDisplayFrame.getZoomImage().setFitToScreen(false);
			// strip the trailing "%"
			s = s.substring(0, s.length() - 1);
			// For example "140%" becomes "140" and then 1.4f.
			imageDisplayFrame.getZoomImage().setPercentage(Float.parseFloat(s) / 100.0F);
		}
	}

	/**
	 * After this runs, btnPrevious, btnNext and btnExitFullScreen are null, so no method that
	 * touches them may run afterward.
	 */
	public void shutDown()
	{
		// save the filmstrip state
		BloomProperties.setFilmstrip(chkShowFilmStrip.isSelected());
		// wipe the actions
		btnSlideshow.setAction(null);
		btnNext.setAction(null);
		btnPrevious.setAction(null);
		btnZoomIn.setAction(null);
		btnZoomOut.setAction(null);
		btnExitFullScreen.setAction(null);

		btnPrevious = null;
		btnNext = null;
		btnExitFullScreen = null;
		btnZoomIn.setAction(null);
	}

	public JButton getBtnTag()
	{
		if (btnTag == null)
		{
			// setAction replaces the constructor's text with the action's name, so the text is
			// cleared afterward. The button stays icon-only, with the resource label kept as the
			// tooltip.
			btnTag = new JButton(Resource.getResource("tag"));
			btnTag.setAction(imageDisplayFrame.getTagAction());
			btnTag.setText(null);
			btnTag.setToolTipText(Resource.getResource("tag"));
			btnTag.setMargin(new Insets(0, 0, 0, 0));
		}
		return btnTag;
	}

	public JLabel getLblNbImage()
	{
		return lblNbImage;
	}

	public JLabel getLblDispTime()
	{
		return lblDispTime;
	}

	public JCheckBox getChkShowFilmStrip()
	{
		return chkShowFilmStrip;
	}

	public JToggleButton getBtnCrop()
	{
		if (btnCrop == null)
		{
			btnCrop = new JToggleButton(Resource.getResource("button.crop"));
			// Every action event, whether selecting or deselecting, calls toggleCrop, so the crop
			// state follows the button only by alternating.
			btnCrop.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					imageDisplayFrame.getZoomImage().toggleCrop();
				}
			});

		}
		return btnCrop;
	}

	public BeginSlideShowAction getBeginSlideShowAction()
	{
		return beginSlideShowAction;
	}

	public SaveImageAction getSaveImageAction()
	{
		return saveImageAction;
	}

	public CropAction getCropAction()
	{
		// Created on the first call and then reused, so every caller shares one CropAction.
		if (cropAction == null)
		{
			cropAction = new CropAction(imageDisplayFrame);
		}
		return cropAction;
	}
}
