/*
 * Builds a thumbnail in its constructor. It reads the input file, shrinks the image to fit inside
 * the requested box while keeping its aspect ratio, draws it with bilinear interpolation onto an
 * RGB image, and writes that to the output file in a format picked from the input file's
 * extension. The result is kept in thumbImage. The two size fields keep the requested box rather
 * than the fitted size, because the fitting step changes only the parameters. Write errors are
 * printed and swallowed, and the finally block releases the writer and streams on every exit from
 * the try.
 */
package ca.brabevel.www.easyalbum;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

public class Thumbnail {

    int thumbWidth;

    int thumbHeight;

    BufferedImage thumbImage;

    public Thumbnail(String inFile, String outFile, int thumbWidth, int thumbHeight, int quality) {

    	Image image = null;
        double thumbRatio = 0;
        double imageRatio = 0;

        this.thumbHeight = thumbHeight;
        this.thumbWidth = thumbWidth;

        // This turns off ImageIO's disk cache for the whole JVM, so createImageOutputStream below
        // buffers in memory rather than in a temporary file.
        ImageIO.setUseCache(false);
        // Load the source image.
        try {
			// If reading fails, or read returns null because no reader matches, image stays null.
			// The ratio line below then throws a NullPointerException out of the constructor,
			// since it sits outside any try.
			image = ImageIO.read(new File(inFile));
		} catch (IOException e1) {
			e1.printStackTrace();
		}

        thumbRatio = (double)thumbWidth / (double)thumbHeight;
        imageRatio = (double)image.getWidth(null) / (double)image.getHeight(null);
        // With a 200x200 box and an 800x600 source, 1.0 < 1.333, so height becomes
        // (int)(200/1.333) = 150. A 600x800 source instead keeps height 200 and gets width
        // (int)(200*0.75) = 150.
        if (thumbRatio < imageRatio) {
            thumbHeight = (int)(thumbWidth / imageRatio);
        } else {
            thumbWidth = (int)(thumbHeight * imageRatio);
        }

        thumbImage = new BufferedImage(thumbWidth, thumbHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics2D = thumbImage.createGraphics();
        graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics2D.drawImage(image, 0, 0, thumbWidth, thumbHeight, null);
        graphics2D.dispose();

        ImageWriter writer = null;
        ImageOutputStream imgout = null;
        BufferedOutputStream out1 = null;
        try {

        	// Encoder.
            out1 = new BufferedOutputStream(new FileOutputStream(outFile));

            // Quality is clamped to 0..100 and later mapped to 0.0..1.0 for JPEG, so 150 becomes
            // 1.0 and 85 becomes 0.85.
            quality = Math.max(0, Math.min(quality, 100));
            Iterator it = null;

            ImageWriteParam iwp = null;
            // The output format follows the input file's extension: JPEG at the given quality,
            // uncompressed BMP, and any other format (PNG, GIF...) through its own ImageIO writer.
            if (inFile.toUpperCase().endsWith(".JPG") || inFile.toUpperCase().endsWith(".JPEG")) {
            	// The writer lookup uses the source image's type but writes the smaller RGB
            	// thumbnail. If no writer is found, nothing is written and the output file is left
            	// empty.
            	it = ImageIO.getImageWriters(new ImageTypeSpecifier((BufferedImage)image), "jpg");
                if(it.hasNext()) {
                	imgout = ImageIO.createImageOutputStream(out1);
                    writer = (ImageWriter)it.next();
                    writer.setOutput(imgout);

                    IIOMetadata meta;
                    // Set the compression quality
                    iwp = writer.getDefaultWriteParam();
                    // Explicitly set compression in case the default is not what we want
                    iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                    // Compress to a given quality
                    iwp.setCompressionQuality(quality / 100.0f);
                    meta = writer.getDefaultStreamMetadata(iwp);
                    // Write image with the default stream metadata
                    writer.write(meta, new IIOImage(thumbImage, null, null), iwp);
                    image = null;
                }
            }else if (inFile.toUpperCase().endsWith(".BMP")) {
                it = ImageIO.getImageWriters(new ImageTypeSpecifier((BufferedImage)image), "bmp");
                if(it.hasNext()) {
                    imgout = ImageIO.createImageOutputStream(out1);
                    writer = (ImageWriter)it.next();
                    iwp = writer.getDefaultWriteParam();
                    iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                    iwp.setCompressionType( "BI_RGB" );
                    writer.setOutput(imgout);
                    writer.write(null, new IIOImage(thumbImage, null, null), iwp);
                    image = null;
                }
             } else {
                imgout = ImageIO.createImageOutputStream(out1);
                // The format name is the text after the last dot, lowercased, so photo.PNG gives
                // png. The boolean result of ImageIO.write is not checked.
                ImageIO.write(thumbImage, inFile.substring(inFile.lastIndexOf('.') + 1).toLowerCase(), imgout);
                image = null;
             }
            return;

        } catch (FileNotFoundException e) {
        	e.printStackTrace();
            return;
        }catch (IOException ie) {
        	ie.printStackTrace();
        	return;
        }catch (Throwable t){
        	t.printStackTrace();
        	return;
        } finally {
        	// The order matters: dispose the writer, then flush and close the image stream so its
        	// buffered bytes reach out1, then close out1, because closing the image stream leaves
        	// the stream beneath it open.
        	if(writer != null)writer.dispose();
        	try{
        		if(imgout != null){
	    			imgout.flush();
	    			imgout.close();
	    		}
	    		if(out1 != null){
	    			out1.close();
	    		}
	    	}catch (IOException e) {
	    		e.printStackTrace();
			}
        }
    }

 	public int getHeight() {
        return thumbHeight;
    }

    public int getWidth() {
        return thumbWidth;
    }

    /**
     * This is integer division of the requested box: 200x150 gives 1, and a zero height throws
     * ArithmeticException.
     */
    public int getPropertion() {
        return thumbWidth/thumbHeight;
    }

    public BufferedImage getThumbImage() {
        return thumbImage;
    }
}
