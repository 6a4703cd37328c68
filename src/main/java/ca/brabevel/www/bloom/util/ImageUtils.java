package ca.brabevel.www.bloom.util;

import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.properties.BloomProperties;
import ca.brabevel.www.bloom.util.gui.DialogUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

import org.jdesktop.swingx.graphics.GraphicsUtilities;

public class ImageUtils {

	/**
	 * Longest side in pixels of the thumbnails built by rotateImg.
	 */
	public static final int thumbDim = 120;

	/**
	 * The extension for JPEG files.
	 */
	public static final String jpeg = "jpeg";

	/**
	 * The extension for JPEG files.
	 */
	public static final String jpg = "jpg";

	/**
	 * The extension for GIF files.
	 */
	public static final String gif = "gif";

	/**
	 * The extension for Tagged Image File (TIFF) file format.
	 */
	public static final String tiff = "tiff";

	/**
	 * The extension for Tagged Image File (TIF) file format.
	 */
	public static final String tif = "tif";

	/**
	 * The extension for Portable Network Graphics (PNG) file format.
	 */
	public static final String png = "png";

	/**
	 * The extension for Bitmap (BMP) file format.
	 */
	public static final String bmp = "bmp";

	public static final String SUPPORTED_IMG_FORMATS[] = { jpeg, jpg, gif, png,
			bmp };

	/**
	 * File sizes in bytes that choose the JPEG subsampling factor in setSubsamplingToUse.
	 */
	private static final int FILE_SIZE_SUBSAMPLING_2 = 256000;

	private static final int FILE_SIZE_SUBSAMPLING_4 = 1000000;

	private static final int FILE_SIZE_SUBSAMPLING_8 = 2000000;

	private static final boolean DEBUG = false;

	private static final Logger LOG = Logger.getLogger(ImageUtils.class
			.getName());

	public static BufferedImage rotateImg(final ImageFile img) {
		Graphics2D g = null;
		BufferedImage img_aux = null;
		try {
			final int degrees = img.getDegrees();
			// it keeps the orginal image
			final Image img2 = img.getImage();
			final int origWidth = img2.getWidth(null);
			final int origHeight = img2.getHeight(null);
			final int maxW = thumbDim;
			final int maxH = thumbDim;

			int width;
			int height;
			// Images within thumbDim keep their size; larger ones get the longer side scaled to
			// thumbDim, e.g. 480x240 becomes 120x60.
			if (origWidth <= thumbDim && origHeight <= thumbDim) {
				width = origWidth;
				height = origHeight;
			} else {
				if (origWidth > origHeight) {
					width = maxW;
					height = (width * origHeight / origWidth);
				} else {
					height = maxH;
					width = (height * origWidth / origHeight);
				}
			}

			int extra = 0;
			// For quarter turns the canvas swaps width and height, so a 120x60 thumbnail is drawn
			// on a 60x120 image.
			if (degrees == 90 || degrees == 270) {
				final int aux = width;
				width = height;
				height = aux;
			}

			img_aux = new BufferedImage(width, height,
					BufferedImage.TYPE_INT_RGB);
			g = (Graphics2D) img_aux.getGraphics();

			if (Utils.desktopHints != null) {
				g.addRenderingHints(Utils.desktopHints);
			}
			g.setRenderingHint(RenderingHints.KEY_RENDERING,
					RenderingHints.VALUE_RENDER_QUALITY);
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BICUBIC);

			g.setColor(Color.WHITE);
			g.fillRect(0, 0, img_aux.getWidth(), img_aux.getHeight());

			if (degrees != 0) {
				if (degrees == 90) {
					g.rotate(Math.toRadians(degrees), width / 2, width / 2);
				} else if (degrees == 180) {
					g.rotate(Math.toRadians(degrees), width / 2, height / 2);
				} else {
					g.rotate(Math.toRadians(degrees), height / 2, height / 2);
				}
				if (LOG.isLoggable(Level.INFO)) {
					LOG.info("rotate at " + origWidth / 2 + " "
							+ origHeight / 2 + " : " + degrees + " deg");
				}
			}

			// The image is drawn with the pre-swap size because the graphics are rotated; for 0
			// and 180 width and height were never swapped.
			if (degrees == 90 || degrees == 270) {
				g.drawImage(img2, 0, 0, height, width, null);
			} else {
				g.drawImage(img2, 0, 0, width, height, null);
			}
		} finally {
			if (g != null) {
				g.dispose();
			}
		}
		// return the new image
		return img_aux;
	}

	/**
	 * Loads a thumbnail of the image at the given path
	 * 
	 * @param absolutePath
	 *            the path of the original file
	 * @return a thumbnail of the original image, or null when it cannot be
	 *         read
	 */
	public static BufferedImage loadThumbnail(final String absolutePath) {
		final String type = ImageUtils.getType(absolutePath);
		// subsampling is applied to jpegs unless high quality thumbnails are
		// requested
		return ImageUtils.readImage(absolutePath, getIterator(type), type,
				BloomProperties.isHighQualityThumb());
	}

	/**
	 * Returns the correct type for this filename <br/>
	 * 
	 * @param fullpath
	 *            the full path name of the file
	 * @return the correct jpeg/png/bmp/gif type or null when it cannot be any of
	 *         them
	 */
	public static String getType(final String fullpath) {
		String lowercaseFullpath = fullpath.toLowerCase();
		String type = null;
		if (ImageUtils.isJpeg(lowercaseFullpath)) {
			type = jpeg;
		} else if (lowercaseFullpath.endsWith(".png")) {
			type = "png";
		} else if (lowercaseFullpath.endsWith(".bmp")) {
			type = "bmp";
		} else if (lowercaseFullpath.endsWith(".gif")) {
			type = "gif";
		}
		return type;
	}

	/**
	 * Tests if a file is a jpeg file
	 * 
	 * @param fileName
	 *            the fileName to test
	 * @return <code>true</code> if this is a jpeg fle, <code>false</code>
	 *         otherwise.
	 */
	public static boolean isJpeg(final String fileName) {
		return fileName.toLowerCase().endsWith(".jpg")
				|| fileName.toLowerCase().endsWith(".jpeg");
	}

	/**
	 * Reads an image from a file using an Iterator
	 * 
	 * @param filePath
	 *            the filePath for the image
	 * @param iterator
	 *            the iterator we want to use to load the image
	 * @param formatName
	 *            the format we search for a reader
	 * @param highQuality
	 *            whether to read the image without subsampling
	 * @return the image read in the buffer, or null when an exception occurred
	 */
	private static BufferedImage readImage(final String filePath,
			final Iterator<ImageReader> iterator, final String formatName,
			final boolean highQuality) {
		BufferedImage bufferedImage = null;
		FileImageInputStream in = null;
		ImageReader reader = null;
		try {
			File file = new File(filePath);
			// Readers are tried in order until one returns an image; a failed read moves on to the
			// next reader.
			while (iterator.hasNext()) {
				reader = iterator.next();
				// sometimes an image is not correctly handled by the
				// CLibJpegImageReader
				// move on to the next reader
				if (reader.getClass().getName()
						.endsWith("CLibJPEGImageReader") && iterator.hasNext()) {
					reader = iterator.next();
				}
				// sometimes, an image may have an attached "profile" that is not
				// the desired one
				if (reader != null) {
					in = new FileImageInputStream(file);
					reader.setInput(in);
					try {
						Iterator<ImageTypeSpecifier> itspec = reader
								.getImageTypes(0);
						ImageTypeSpecifier itypeToUse = null;
						while (itspec != null && itspec.hasNext()
								&& itypeToUse == null) {
							ImageTypeSpecifier itype = itspec.next();
							ColorSpace colorSpace;
							colorSpace = itype.getColorModel().getColorSpace();
							if (colorSpace.getType() == ColorSpace.TYPE_RGB
									&& !colorSpace.isCS_sRGB()) {
								// assume this is the profile
								itypeToUse = itype;
							}
						}
					} catch (Exception e) {
						// we should use the other method to load the image
						bufferedImage = ImageIO.read(file);
						return bufferedImage;
					}
				}

				ImageReadParam p = reader.getDefaultReadParam();
				// Without high quality, JPEGs are subsampled by file size and other formats use
				// the reader defaults, since a null param means defaults.
				if (!highQuality) {
					if (formatName != null && formatName.equals(jpeg)) {
						setSubsamplingToUse(p, file.length());
					} else {
						p = null;
					}
				}
				try {
					bufferedImage = reader.read(0, p);
					// if the image loading was ended
					// return the loaded image
					if (bufferedImage != null) {
						break;
					}
				} catch (Exception e) {
					DialogUtils.showErrorMessage("Error while loading image", e);
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			DialogUtils.showErrorMessage("Error while loading image", e);
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.flush();
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (reader != null) {
				reader.dispose();
			}
		}
		return bufferedImage;
	}

	/**
	 * Used to set subsampling on image read parameters
	 * 
	 * @param param
	 *            the ImageReadParam to set the subsampling options
	 * @param fileSize
	 *            the length of the file for the image
	 */
	private static void setSubsamplingToUse(final ImageReadParam param,
			final long fileSize) {
		// Factor per file size: up to 256000 bytes none, up to 1000000 bytes 2, below 2000000
		// bytes 4, beyond that 8. Exactly 1000000 matches the first branch, so it gets 2.
		if (fileSize > FILE_SIZE_SUBSAMPLING_2
				&& fileSize <= FILE_SIZE_SUBSAMPLING_4) {
			param.setSourceSubsampling(2, 2, 0, 0);
		} else if (fileSize >= FILE_SIZE_SUBSAMPLING_4
				&& fileSize < FILE_SIZE_SUBSAMPLING_8) {
			param.setSourceSubsampling(4, 4, 0, 0);
		} else if (fileSize >= FILE_SIZE_SUBSAMPLING_8) {
			param.setSourceSubsampling(8, 8, 0, 0);
		}
	}

	/**
	 * Returns true if {@code file} is a supported image extension
	 * 
	 * @param file
	 *            the file to check
	 * @return true if file is an image
	 */
	public static boolean isSupportedExtension(File file) {
		// Accepts tif but not tiff, and SUPPORTED_IMG_FORMATS lists neither.
		String ext = Utils.getExtension(file);
		return ext != null
				&& (ext.equals(gif) || ext.equals(jpeg) || ext.equals(jpg)
						|| ext.equals(png) || ext.equals(bmp) || ext
							.equals(tif));
	}

	/**
	 * Returns an {@code Iterator<ImageReader>} that will read the image
	 * accordingly
	 * 
	 * @param type
	 *            the type of the image to read
	 * @return the Iterator will read this
	 */
	private static Iterator<ImageReader> getIterator(final String type) {
		Iterator<ImageReader> iterator = null;
		// Returns null for any other type; a null type throws here, so callers must pass a path
		// with a known extension.
		if (type.equalsIgnoreCase("jpg") || type.equalsIgnoreCase("jpeg")) {
			iterator = ImageIO
					.getImageReadersBySuffix("jpg");
		} else if (type.equalsIgnoreCase("png")) {
			iterator = ImageIO
					.getImageReadersBySuffix("png");
		} else if (type.equalsIgnoreCase("bmp")) {
			iterator = ImageIO
					.getImageReadersBySuffix("bmp");
		} else if (type.equalsIgnoreCase("gif")) {
			iterator = ImageIO
					.getImageReadersBySuffix("gif");
		}
		return iterator;
	}

	/**
	 * Loads a bufferedImage from a absolutePath
	 * 
	 * @param absolutePath
	 *            the asbolutePath of the file containing the image to load
	 * @return the BufferedImage with the image
	 */
	public static BufferedImage loadImage(final String absolutePath) {
		final String type = ImageUtils.getType(absolutePath);
		return GraphicsUtilities.toCompatibleImage(ImageUtils.readImage(
				absolutePath, getIterator(type), type, true));
	}

	/**
	 * Saves a file in a directory using a URL
	 * 
	 * @param imgURL
	 *            the URL of the picture
	 * @param dest
	 *            the destination where we want to save the image
	 */
	public static boolean saveImage(final String imgURL, final String dest)
			throws IOException {
		InputStream in = null;
		BufferedOutputStream out = null;
		in = new URL(imgURL).openStream();
		FileOutputStream fout = new FileOutputStream(dest);
		out = new BufferedOutputStream(fout);
		byte data[] = new byte[8192];
		long dataAdded = 0;
		int count = 0;
		try {
			while ((count = in.read(data)) != -1) {
				out.write(data, 0, count);
				dataAdded += count;
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.flush();
				out.close();
			}
		}
		return true;
	}

	/**
	 * Loads a bufferedImage from a URL
	 * 
	 * @param url
	 *            the URL of the image to load
	 * @return the BufferedImage with the image
	 */
	public static BufferedImage loadImgFromURL(final String url)
			throws IOException {
		InputStream in = null;
		ImageInputStream iis = null;
		in = new URL(url).openStream();
		BufferedImage bufferedImage = null;
		try {
			iis = ImageIO.createImageInputStream(in);
			// Always uses the first JPEG reader, whatever the format at the URL.
			ImageReader reader = ImageIO.getImageReadersBySuffix(
					"jpg").next();
			try {
				reader.setInput(iis);
				bufferedImage = reader.read(0);
			} finally {
				reader.dispose();
			}
		} finally {
			if (iis != null) {
				iis.close();
			}
			in.close();
		}
		return bufferedImage;
	}

	/**
	 * Resizes an image to fill a maxWidth x maxHeight window keeping its
	 * aspect ratio
	 * 
	 * @param img
	 *            the image to resize
	 * @param maxWidth
	 *            the maxWidth
	 * @param maxHeight
	 *            the maxHeight
	 * @return the new image
	 */
	public static BufferedImage resizeImage(final Image img,
			final int maxWidth, final int maxHeight) {
		if (img == null) {
			return null;
		}
		final Dimension d = getDimScale(img.getWidth(null),
				img.getHeight(null), maxWidth, maxHeight);
		BufferedImage imgBuffer = new BufferedImage(maxWidth, maxHeight,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = (Graphics2D) imgBuffer.getGraphics().create();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g.setRenderingHint(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);
		if (Utils.desktopHints != null) {
			g.addRenderingHints(Utils.desktopHints);
		}
		// Centres the scaled image in a maxWidth x maxHeight canvas; the margins keep the canvas
		// default black.
		g.drawImage(img, (maxWidth - d.width) / 2, (maxHeight - d.height) / 2,
				d.width, d.height, null);
		return imgBuffer;
	}

	/**
	 * Gets the dimensions to fill a w * h window from the ones of the original
	 * image with
	 * 
	 * @param origW
	 *            the width of the original image
	 * @param origH
	 *            the height of the original image
	 * @param w
	 *            the width of the maxWidth window
	 * @param h
	 *            the height of the maxHeight window
	 * @return the dimension of the old image rapported to a w * h window
	 */
	public static Dimension getDimScale(final int origW,
			final int origH, final int w, final int h) {
		int width, height;
		Dimension result = new Dimension();
		// Fits the longer side first, then refits if the other side overflows. Example: 400x300
		// into 200x100 gives 200x150 first, then 133x100.
		if (origW > origH) {
			width = w;
			height = (int) Math.ceil(origH * (width / (double) origW));
			if (height > h) {
				width = (int) (origW / (origH / (double) h));
				height = h;
			}
		} else {
			height = h;
			width = (int) (origW * (height / (double) origH));
			double ratio = origH / origW;
			if (width > w) {
				height = (int) (origH / (origW / (double) w));
				width = w;
			}
		}
		result.setSize(width, height);
		return result;
	}

	/**
	 * Creates a thumbnail of the image with the given size
	 * 
	 * @param img
	 *            the image that we want to resize
	 * @param newWidth
	 *            the width of the new image
	 * @param newHeight
	 *            the height of the new image
	 * @return the thumbnail, or the original image when it is not larger than
	 *         the requested size
	 */
	public static BufferedImage createThumbnail(final BufferedImage img,
			int newWidth, int newHeight) {
		// Scales down in successive halving steps until the requested size
		// is reached
		int width = img.getWidth();
		int height = img.getHeight();
		// Returns the input unchanged unless both sides exceed the target, so a target larger on
		// one side is never reached.
		boolean scaleDown = width > newWidth && height > newHeight;
		boolean isTransparent = img.getTransparency() != Transparency.OPAQUE;
		if (!scaleDown) {
			return img;
		}
		if (newWidth <= 0 || newHeight <= 0) {
			throw new IllegalArgumentException(
					"newWidth and newHeight must be greater than 0");
		}
		BufferedImage ret = img;
		BufferedImage temp = null;
		Graphics2D g = null;
		try {
			int curWidth = width;
			int curHeight = height;
			do {
				// halve each dimension, without going below the target size
				if (curWidth > newWidth) {
					// Halving in steps keeps bicubic quality; e.g. 1000 to 120 goes 500, 250, 125,
					// 120.
					curWidth >>= 1;
					if (curWidth < newWidth) {
						curWidth = newWidth;
					}
				}
				if (curHeight > newHeight) {
					curHeight >>= 1;
					if (curHeight < newHeight) {
						curHeight = newHeight;
					}
				}
				// Opaque images reuse one buffer and draw it onto itself at a smaller size;
				// transparent ones need a fresh buffer each step.
				if (temp == null || isTransparent) {
					if (g != null) {
						g.dispose();
					}
					// Create a new image in ImageIO compatible ColorModel.
					temp = GraphicsUtilities.createCompatibleImage(img,
							curWidth, curHeight);
					g = temp.createGraphics();
					// the next statement may help getting a quality result
					g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
							RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				}
				g.drawImage(ret, 0, 0, curWidth, curHeight, 0, 0, width, height,
						null);
				width = curWidth;
				height = curHeight;
				ret = temp;
			} while (curWidth != newWidth || curHeight != newHeight);
		} finally {
			g.dispose();
		}
		// A last bilinear pass runs only when the result does not already match the target size.
		if (newWidth != ret.getWidth() || newHeight != ret.getHeight()) {
			// go for a less quality, fast update
			// Create a new image in ImageIO compatible ColorModel.
			temp = GraphicsUtilities.createCompatibleImage(img, newWidth,
					newHeight);
			Graphics2D g2 = temp.createGraphics();
			try {
				// the next statement may help getting a quality result
				g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
						RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				g2.drawImage(ret, 0, 0, newWidth, newHeight, 0, 0, newWidth,
						newHeight, null);
			} finally {
				g2.dispose();
			}
			ret = temp;
		}
		return ret;
	}
}
