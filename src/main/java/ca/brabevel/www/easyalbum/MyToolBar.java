/*
 * Builds the main row of action buttons with a JGoodies ButtonBarBuilder. The buttons live in
 * static fields so that setButtons can enable or disable them from elsewhere. Load Images,
 * Compress and Preview share EasyAlbum's listener, and Convert opens a Convert. Slideshow reads
 * the first listed image on a SwingWorker and opens it in a ZoomImageFrame. Generate slideshow
 * runs a shared, lazily created action that disables the buttons and starts HTMLMonitor.
 */
package ca.brabevel.www.easyalbum;

import ca.brabevel.www.easyalbum.Panel.Convert;
import ca.brabevel.www.easyalbum.Panel.MySP;

import com.jgoodies.forms.builder.ButtonBarBuilder;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.ExecutionException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

public class MyToolBar extends JPanel {

	/**
	 * Static fields, so a second MyToolBar replaces these references and setButtons then acts only
	 * on the newest buttons.
	 */
	public static JButton bbrowse;
	public static JButton bsave;
	public static JButton bsaveas;
	public static JButton removeButton;
	public static JButton bordertop;
	public static JButton bsaveDesc;
	public static JButton moveUp;
	public static JButton moveDown;
	public static JButton bPreview;

	static JButton compressButton;
	static JButton convertButton;
	static JButton generateSlideshow;
	private static JButton slideshowButton;
	private static Action generateHTMLAction;
	public MyToolBar() {	
		bbrowse = new JButton("Load Images");
		bbrowse.setToolTipText("Open");	
	
		bPreview = new JButton("Preview");
		bPreview.addActionListener(EasyAlbum.getActionListener());
		bPreview.setToolTipText("Preview");
		
		// Built from the shared action, so enabling or disabling the action also changes this
		// button. The label is set afterwards because the action has no name.
		generateSlideshow = new JButton(getGenerateHTMLAction());
		generateSlideshow.setText("Generate slideshow");
		
		bbrowse.addActionListener(EasyAlbum.getActionListener());
		compressButton = new JButton("Compress");
		compressButton
				.addActionListener(EasyAlbum.getActionListener());
		convertButton = new JButton("Convert");
		convertButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ae) {
				new Convert();
			}

		});
		slideshowButton = new JButton("Slideshow");
		slideshowButton.setEnabled(false);

		slideshowButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// doInBackground reads the file off the event thread and returns null on
				// IOException. Any other exception is rethrown by get() in done() as an
				// ExecutionException and printed there.
				SwingWorker worker = new SwingWorker<Image, Void>() {

					@Override
					protected Image doInBackground() throws Exception {
						try {
							return ImageIO.read(new File(MySP.list
									.getModel().getElementAt(0).toString()));
						} catch (IOException e) {
						e.printStackTrace();
						}
						
						return null;
					}
					protected void done() {
						try {
							Image image = get();
							// the first image of the list, with the whole list to browse
							new ZoomImageFrame(image,
									MySP.model.getElementAt(0).toString(), false,
									null, Collections.list(MySP.model.elements()));
						
							image = null;
						} catch (InterruptedException e) {
						
							e.printStackTrace();
						} catch (ExecutionException e) {
						
							e.printStackTrace();
						}
					}

				};
				
				worker.execute();}});
		// Must come after every button it touches exists. Everything except Load Images starts
		// disabled until setButtons(true) is called elsewhere.
		setButtons(false);

	
		ButtonBarBuilder bb = new ButtonBarBuilder();
		JButton[] b = { bbrowse,generateSlideshow, compressButton, convertButton, bPreview, slideshowButton };
		// All six buttons take the preferred size of the widest label, so they come out the same
		// width.
		Dimension d = generateSlideshow.getPreferredSize();
		for (JButton button : b) {
			button.setPreferredSize(d);
		}

		bb.addButton(bbrowse);
		bb.addUnrelatedGap();
		bb.addButton(generateSlideshow);
		bb.addUnrelatedGap();
		bb.addButton(compressButton);
		bb.addUnrelatedGap();
		bb.addButton(convertButton);
		bb.addUnrelatedGap();
		bb.addButton(bPreview);
		bb.addUnrelatedGap();
		bb.addButton(slideshowButton);

		add(bb.getPanel());
		
	
	}
	
	/**
	 * Needs a MyToolBar to have been constructed, because the button fields are null before that.
	 * Load Images is never disabled here.
	 */
	public static void setButtons(boolean b){
		getGenerateHTMLAction().setEnabled(b);
		generateSlideshow.setEnabled(b);
		convertButton.setEnabled(b);
		compressButton.setEnabled(b);
	
		slideshowButton.setEnabled(b);
		bPreview.setEnabled(b);
	}

	public static Action getGenerateHTMLAction() {
		if (generateHTMLAction == null) {
			generateHTMLAction = new AbstractAction() {

				public void actionPerformed(ActionEvent e) {
					// Disabling first stops a second generation from starting until the buttons
					// are enabled again.
					setButtons(false);
					HTMLMonitor.generateHTMLMonitor();
				}

			};
		}
		return generateHTMLAction;
	}
}
