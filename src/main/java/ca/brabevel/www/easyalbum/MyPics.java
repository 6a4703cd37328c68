/*
 * Shows the image files listed in MySP.model as thumbnails in rows, scaling each so its longer
 * side is 200 pixels. loadImages reads every file once into the images array, while paintComponent
 * reads the files from disk again on every repaint and draws them. Both methods move the same
 * xpos/ypos cursor and wrap to a new row once xpos reaches 800. After drawing, paintComponent sets
 * a new preferred size from the last image's scaled size.
 */
package ca.brabevel.www.easyalbum;

import ca.brabevel.www.easyalbum.Panel.MySP;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

public class MyPics extends JComponent {
	Image image;
    int width;
    int height;
    int scaledImageWidth;
    int scaledImageHeight;
    /**
     * Shared layout cursor. paintComponent resets it to 0,0 but loadImages does not, so loadImages
     * continues from wherever the last load or paint stopped.
     */
    int xpos=0,ypos=0;
    Image [] images;
    private boolean notLoaded;
	BufferedImage bImage;
  
    public void loadImages()  {
            
            // Sized to the list at call time. A file that throws leaves its slot null, because the
            // assignment is skipped.
            images = new Image[MySP.model.size()];
            for (int i = 0; i < MySP.model.size();i++){
                   try {
                       int[] xpositions = new int[MySP.model.size()];
                       System.out.println("Loading:" + MySP.model.get(i)
                               .toString());
                       
                       image = ImageIO.read(new File(MySP.model.get(i)
                               .toString()));
                       width = image.getWidth(this);
                       height = image.getHeight(this);
                       // fit the longer side into 200 pixels
                       if (width > height) {
                               scaledImageWidth = 200;
                               // Integer arithmetic: 640x480 gives 200x150. A square image takes
                               // the else branch and becomes 200x200.
                               scaledImageHeight = 200 * height / width;
                       } else {
                               scaledImageHeight = 200;
                               scaledImageWidth = 200 * width / height;
                       }
                       System.out.println(xpos + "," + ypos);
                          xpos += 210;
                           images[i] = image;
                           
                           
                           // Each image advances the cursor by 210, so the fourth one brings xpos
                           // to 840 and the next row starts 200 lower.
                           if (xpos >= 800) {
                                   xpos = 0;
                                   ypos += 200;
                           }
                   notLoaded = true;
                   } catch (Exception e) {	e.printStackTrace();
                   }
            }
    }


	public void paintComponent(Graphics g) {
       
		Graphics2D g2 = (Graphics2D) g;
      long start = System.currentTimeMillis();

		int w = 0;
		int h = 0;
		ypos = 0;
		xpos = 0;
		if (MySP.model != null) { 
					int n=MySP.model.size();
				for (int i=0; i<n; i++){
					try {
					System.out.println("i:" +i);
					bImage = ImageIO.read(new File(MySP.model.get(i).toString()));
					w = bImage.getWidth(this);	
					h = bImage.getHeight(this);
					// Dividing by the longer side keeps the ratio: 480x640 gives w=150, h=200. An
					// unreadable file makes ImageIO.read return null, and the resulting exception
					// is caught below.
					int wi = Math.max(w, h);
					// fit the longer side into 200 pixels
					w = 200 * w / wi;
					h = 200 * h / wi;
					System.out.println(xpos + "," + ypos);
					
					// The cursor moves by this image's width plus a 15-pixel gap before drawImage
					// runs.
					xpos += w + 15;
					System.out.println("WH: " + w + "," + h);
					g2.drawImage(bImage, xpos, ypos, w,h, null);
					
					if (xpos >= 800) {
						xpos = 0;
						ypos += 2*h;
					}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
		   
		}
		long elapsedTimeMillis = System.currentTimeMillis()-start;
        invalidate();
        // Uses the w and h of the last image processed, both 0 for an empty list, times a quarter
        // of the count in integer division. Ten images ending at 200x150 give 400x300.
        setPreferredSize(new Dimension(MySP.model.size()/4*w, MySP.model.size()/4*h ));
        revalidate();
        System.out.println(". Search took " + elapsedTimeMillis/1000F + " seconds");

	}
}
