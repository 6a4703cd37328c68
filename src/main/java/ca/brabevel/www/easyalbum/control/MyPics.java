/*
 * Reads the photo files found by a MyPhoto search and works out a size for each that fits a
 * 200-pixel box. It also advances a grid position as it goes. loadImages calls getCount, which
 * reruns the search with the current field text and appends to MyPhoto.array, then reads entries 0
 * to count-1. paintComponent scales only the last image loaded and draws it at the current
 * position. It advances xpos and ypos, which it shares with loadImages.
 */
package ca.brabevel.www.easyalbum.control;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

/**
 * MyPics lays out scaled photos in a grid.
 *
 */
@SuppressWarnings("serial")
public class MyPics extends JComponent {
	private boolean notLoaded;
	Image image;
	/**
	 * xpos and ypos form the grid position in pixels: columns are 210 apart and rows 200, and a
	 * row wraps once xpos reaches 800.
	 */
	int width, height, scaledImageWidth, scaledImageHeight,xpos=0,ypos=0;
	Image images[];

	public void loadImages() {

		images = new Image[MyPhoto.array.size()];

		int count = MyPhoto.getCount();
		

			for (int i = 0; i < count; i++) {

				try {
					
					int xpositions[] = new int[count];
					
					System.out.println("Loading:"+MyPhoto.array.get(i).toString());
					// ImageIO.read returns null when no reader fits the file; the getWidth call
					// below then throws, and the catch skips the file.
					image = ImageIO.read(new File(MyPhoto.array.get(i).toString()));
					
					
					width = image.getWidth(this);
	                height = image.getHeight(this);
	                    
	                    
	                    /*Here I decide whether to draw the image horizontally
	                     *or vertically, depending on if the width is bigger than
	                     *the height or vice versa.
	                     */
	                    if(width>height){
	                        scaledImageWidth = 200;
	                        // Multiplies before dividing so integer math keeps precision: 800x600
	                        // gives 200x150, and 1000x333 gives a height of 66600/1000 = 66.
	                        scaledImageHeight = 200 * height/ width;
	                        
	                        
	                    }else{
	                        scaledImageHeight = 200;
	                        scaledImageWidth = 200 * width/ height;
	                        
	                        
	                    }
	                    
	                    System.out.println(xpos+","+ypos);
	                xpos+=210;
	                // Starting from 0, xpos runs 0, 210, 420, 630, then 840, which resets it to 0
	                // and moves down a row, so each row holds four.
	                if(xpos>= 800){
	                	xpos=0;
	                	ypos+=200;
	                }
	
			notLoaded = true;
				}catch (Exception e) {
					e.printStackTrace();
				}
	}
	
	}
	
/*Here is where I call the drawImage() method and also I measure the time it takes to do all that*/
    @Override
    public void paintComponent(Graphics g){
        
        Graphics2D g2d = (Graphics2D) g;
        long start = System.currentTimeMillis();
           
            try {
                int w = image.getWidth(this);
				int h = image.getHeight(this);
				
				int side = Math.max(w,h);
				// Scales by the longer side: for 800x600 the scale is 0.25, giving 200x150.
				double scale = 200.0/side;
				
				w = (int)(scale*w);
				h = (int)(scale*h);
                        
                   System.out.println(xpos+","+ypos);
                  // Advances before drawing, so each repaint draws one step further on than the
                  // last.
                  xpos+=210 ;
                  System.out.println(width+","+height);
                 
                  g2d.drawImage(image, xpos, ypos,w,h, null);
                
                if(xpos>= 800){
                	xpos=0;
                	ypos+=200;
                }
               
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        long elapsedTimeMillis = System.currentTimeMillis()-start;
        // Float division turns milliseconds into seconds, so 1234 becomes 1.234.
        System.out.println(". Search took "+elapsedTimeMillis/1000F+" seconds");
    }
  

}
