/*
 * Benchmarks ways of decoding one fixed JPEG file, each printing the elapsed milliseconds to
 * standard output. Several methods read the file 50 times: through plain ImageIO, a chosen JPEG
 * reader, five-fold subsampling or the com.sun JPEG codec. main runs only the subsampling test and
 * then constructs the panel, whose constructor times a single Toolkit load.
 */
package ca.brabevel.www.easyalbum.bench;

import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGCodec;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.color.ColorSpace;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;
import javax.swing.JPanel;

public class BenchJpegReader extends JPanel {

	public static final String IMG =
		"E:\\Tennis\\2005\\octobre\\2005-10-06T070348Z_01_TOK54D_RTRIDSP_3_SPORT-TENNIS.jpg";

	public BenchJpegReader()  {
		toolKit();
	}

	public static void main(String[] args) {
		subSmapling();
		new BenchJpegReader();

	}

	private static void readPlainImageIO() {
		long start = System.currentTimeMillis();
		// Turning off ImageIO's disk cache keeps temporary cache files out of the measured time.
		ImageIO.setUseCache(false);
		for (int i = 0; i < 50; i++) {
			try {
				ImageIO.read(new File(IMG));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		System.out.println(System.currentTimeMillis() - start);

	}

	private static void readJpegImageIO() {
		long start = System.currentTimeMillis();
		ImageIO.setUseCache(false);
		for (int i = 0; i < 50; i++) {
			// The reader is looked up anew on every pass, so lookup cost is part of each timing.
			Iterator<ImageReader> it =
				ImageIO.getImageReadersBySuffix("jpg");
			ImageReader jpegReader = it.next();
			try {
				jpegReader.setInput(
					new FileImageInputStream(new File(IMG)));
				Iterator<ImageTypeSpecifier> typeIterator =
					jpegReader.getImageTypes(0);
				ImageTypeSpecifier its = null;
				// Takes the first offered type whose color space is RGB but not sRGB as the
				// destination type for decoding.
				while (typeIterator.hasNext() && its == null) {
					ImageTypeSpecifier tmp = typeIterator.next();
					ColorSpace cs = tmp.getColorModel().getColorSpace();
					if (cs.getType() == ColorSpace.TYPE_RGB
						&& !cs.isCS_sRGB()) {
						its = tmp;
					}

				}

				ImageReadParam param = jpegReader.getDefaultReadParam();
				param.setDestinationType(its);
				jpegReader.read(0, param);
				jpegReader.dispose();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		System.out.println(System.currentTimeMillis() - start);

	}

	private static void subSmapling() {
		long start = System.currentTimeMillis();
		for(int i=0;i<50;i++) {
			ImageReader reader = (ImageReader) ImageIO.getImageReadersByFormatName("jpeg").next();
			ImageReadParam irp = reader.getDefaultReadParam();
			// Keeps every fifth pixel across and down from the origin, so a 2000x1500 image
			// decodes to 400x300, about a twenty-fifth of the pixels.
			irp.setSourceSubsampling(5,5, 0, 0);
			try {
				ImageInputStream iis = ImageIO.createImageInputStream(new File(IMG));
				reader.setInput(iis);
				reader.read(0, irp);
				reader.reset();
				
				// The stream is closed after each read so the 50 iterations do not leave files
				// open.
				iis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		System.out.println(System.currentTimeMillis() - start);
	}
	
	private static void readJpegEncoder() {
		long start = System.currentTimeMillis();
		for (int i = 0; i < 50; i++) {
			try {
				// Decodes through the com.sun JPEG codec straight from a FileInputStream to a
				// BufferedImage.
				JPEGCodec.createJPEGDecoder(
					new FileInputStream(IMG)).decodeAsBufferedImage();
			} catch (ImageFormatException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		System.out.println(System.currentTimeMillis() - start);
	}

	private static void readJAI() {
		long start = System.currentTimeMillis();
		RenderedImage image1 = null;
		for (int i = 0; i < 50; i++) {
		}
		System.out.println(System.currentTimeMillis() - start);

	}

	private void toolKit() {

		long start = System.currentTimeMillis();
		// Toolkit.getImage returns before the pixels are loaded, so the MediaTracker wait below is
		// what makes the timing cover the full decode.
		Image img = Toolkit.getDefaultToolkit().getImage(IMG);
		MediaTracker mediaTracker = new MediaTracker(this);
		mediaTracker.addImage(img, 0);
		try {
			mediaTracker.waitForID(0);
			mediaTracker.waitForID(1);
		} catch (InterruptedException ie) {
		}
		System.out.println(System.currentTimeMillis() - start);

	}

}
