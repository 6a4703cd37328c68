/*
 * Loads an image file on a SwingWorker, scales it into a 200-pixel box and paints it with an
 * orange border. setImage starts a load and setLoading clears the picture, and both bump
 * loadCount. A finished load installs its image only if its id still equals loadCount, so a slower
 * older load never overwrites a newer one. A finished load also writes the source size and the
 * file size into static ListIconPanel labels.
 */
package ca.brabevel.www.easyalbum;

import ca.brabevel.www.easyalbum.Panel.ListIconPanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.JComponent;
import javax.swing.SwingWorker;

/* Thumbnail image shown in the list panel */
public class SmallImage extends JComponent {

	private Image image = null;
	private int width;
	private int height;
	private int scaledImageHeight, scaledImageWidth;
	private int xpos = 0, ypos = 0;
	/**
	 * True while a load is pending, so paintComponent shows the Loading text instead of a blank
	 * area.
	 */
	private boolean notPassed = false;
	/** Incremented by setLoading and setImage; only the latest load may set the image. */
	private int loadCount = 0;
	private final static BasicStroke stroke = new BasicStroke(3.0f);



	/**
	 * Drops the current image and bumps loadCount, so any load still running discards its result
	 * when it finishes.
	 */
	public void setLoading() {
	    if (this.image != null) {
	        this.image.flush();
	    }
		this.image = null;
		this.notPassed = false;
		this.loadCount++;
		this.repaint();
	}

	public void setImage(final File file) {
		final File finalfile = file;
		this.notPassed = true;
		// The id of this load. A null file still advances the counter, so a pending earlier load
		// is discarded even though no new one starts.
		final int loadId = ++this.loadCount;
		if (file != null) {
			SwingWorker<Image, Void> worker = new SwingWorker<Image, Void>() {
				@Override
				protected Image doInBackground() throws Exception {
					try {
						String[] readersNames = ImageIO.getReaderFormatNames();					    
						for(String reader: readersNames) { System.out.println(reader); }
						
						Iterator readers = ImageIO.getImageReadersByFormatName("jpeg");
						ImageReader reader = (ImageReader) readers.next();
						ImageInputStream in = ImageIO.createImageInputStream(finalfile);
						if (in != null) {
							in.close();
						}
						return ImageIO.read(finalfile);
					} catch (IOException e) {
						e.printStackTrace();
					}
					return null;
				}


				@Override
				protected void done() {
					try {
						if (loadId != loadCount) {
							return;
						}
						image = get();
						if (image == null) {
							return;
						}
						width = image.getWidth(null);
						height = image.getHeight(null);
						//calculate+set the scaled width and height of the thumbnail
						if (width > height){
							scaledImageWidth = 200;
							scaledImageHeight = (200*height) / width;
						}else{
							scaledImageHeight = 200;
							scaledImageWidth = (200*width) / height;
						}
						xpos = (200 - scaledImageWidth) / 2;

						repaint();

						//set the size labels
						final long lo = file.length();				
						// Bytes are converted to kilobytes and rounded for the labels: 153600
						// bytes shows as 150 KB.
						final double l = lo / 1024.0;

						
						ListIconPanel.ImageWidth.setText("" + image.getWidth(null));
						ListIconPanel.ImageHeight.setText(""	+ image.getHeight(null));
						ListIconPanel.ImageSize.setText(Math.round(l) + " KB");						
						ListIconPanel.sizelabel.setText(image.getWidth(null)+ " * "	+ image.getHeight(null) + " \n" + Math.round(l) + " KB");
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
				}
			};
			worker.execute();
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		if (this.image != null) {
			g2.drawImage(this.image, xpos, ypos, scaledImageWidth, scaledImageHeight, null);
			g2.setStroke(stroke);
			g2.setColor(Color.ORANGE);
			g2.drawRect(xpos, ypos, scaledImageWidth+1, scaledImageHeight+1);
		} else if (this.notPassed) {
			g2.drawString("Loading...", this.getWidth() / 2, this.getHeight() / 2);
		}
	}

	public Image getImage() {
		return this.image;
	}

}
