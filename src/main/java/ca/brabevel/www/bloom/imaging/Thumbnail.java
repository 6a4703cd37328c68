package ca.brabevel.www.bloom.imaging;

import ca.brabevel.www.bloom.util.Utils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.SwingUtilities;

public class Thumbnail {

	/**
	 * Instance width and height read by the getters; createThumbnail is static and uses locals of
	 * the same names, so it does not set these fields.
	 */
	int thumbWidth;

	int thumbHeight;

	private static final boolean debug = false;

	/**
	 * Platform font rendering hints, null when the toolkit does not supply them; displayCopyright
	 * applies them only when present.
	 */
	public static Map desktopHints = (Map) Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");

	private static final Logger LOG = Logger.getLogger(Thumbnail.class.getName());

	public static void createThumbnail(CreateThumbnailParam param) throws IOException {
		BufferedImage image = null;
		// Keeps Image IO stream caching in memory instead of in temporary files.
		ImageIO.setUseCache(false);
		File srcImageFile = new File(param.getFile());
		ImageInputStream iis = null;
		IIOImage srcIIOImage = null;
		ImageReader reader = null;
		try {
			iis = ImageIO.createImageInputStream(srcImageFile);
			Iterator<ImageReader> readers = ImageIO.getImageReaders(iis);
			// The first reader that recognises the stream is used; an unrecognised format ends
			// with a RuntimeException, which the IOException handler below does not catch.
			reader = readers.hasNext() ? readers.next() : null;
			if (reader == null)
				throw new RuntimeException("No image reader for " + srcImageFile);
			reader.setInput(iis);
			// Reads image 0 together with its metadata, which saveImage later copies into JPEG
			// output.
			srcIIOImage = reader.readAll(0, null);
		} catch (IOException iioex) {
			LOG.log(Level.SEVERE, "Error readingimage", iioex);
			// sometimes it results with
			// Inconsistent metadata read from stream
			// IOException, but a BufferedImage
			// is still returned.
			if ("Inconsistent metadata read from stream".equalsIgnoreCase(iioex.getMessage()))
				try {
					// This retry reads the file again from its start.
					image = ImageIO.read(srcImageFile);
				} catch (Exception e) {
					e.printStackTrace();
				}

			Utils.getExtension(param.getFile());
			// For this message the file is reopened through patch, which inserts a header after
			// the first two bytes, and the same reader reads it again; the finally block then
			// closes this replacement stream.
			if (iioex.getMessage() != null && iioex.getMessage().endsWith("without prior JFIF!")) {
				System.err.println("Trying workaround for java bug");
				System.err.println("http://bugs.sun.com/bugdatabase/view_bug.do?bug_id=4924909");
				System.err.println("Please vote for this bug!");
				try {
					iis.close();
					iis = patch(srcImageFile);
					reader.setInput(iis);
					srcIIOImage = reader.readAll(0, null);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The original exception is rethrown only when both recovery paths failed; either
			// result lets processing continue.
			if (image == null && srcIIOImage == null)
				throw iioex;
		} finally {
			if (iis != null) {
				try {
					iis.flush();
					iis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// image is already set only when the plain ImageIO.read fallback succeeded; otherwise the
		// pixels come from the IIOImage.
		if (image == null) {
			image = (BufferedImage) srcIIOImage.getRenderedImage();
		}
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();
		int thumbWidth = param.getWidth();
		int thumbHeight = param.getHeight();
		if (param.isFullSize()) {
			thumbWidth = imageWidth;
			thumbHeight = imageHeight;
		} else {
			// Fits inside the box by ratio: a 200x200 request with an 800x600 image gives 1.0 <
			// 1.333, so height becomes 150 and the result is 200x150; a 600x800 image gives ratio
			// 0.75, so width becomes 150 and the result is 150x200.
			double thumbRatio = (double) param.getWidth() / param.getHeight();
			double imageRatio = (double) imageWidth / imageHeight;
			if (thumbRatio < imageRatio) {
				thumbHeight = (int) (thumbWidth / imageRatio);
			} else {
				thumbWidth = (int) (thumbHeight * imageRatio);
			}
		}
		// Copies the source image type. BufferedImage rejects TYPE_CUSTOM (0), so sources of that
		// type use an RGB or ARGB type instead.
		int thumbType = image.getType() != BufferedImage.TYPE_CUSTOM ? image.getType()
				: (image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		BufferedImage thumbImage = new BufferedImage(thumbWidth, thumbHeight, thumbType);
		Graphics2D graphics2D = thumbImage.createGraphics();
		// Bicubic interpolation applies to the single scaling drawImage call below.
		graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		graphics2D.drawImage(image, 0, 0, thumbWidth, thumbHeight, null);
		if (param.getCopyright() != null) {
			displayCopyright(param, thumbWidth, thumbHeight, graphics2D);
		}
		graphics2D.dispose();
		saveImage(param.getOutfile(), param.getQuality(), param.getFormat(), thumbImage, thumbImage, srcIIOImage);
	}

	/**
	 * Picks an ImageWriter by format name, compared case-insensitively, and writes thumbImage
	 * through a buffered file stream, releasing writer and streams in finally. Only JPEG output
	 * carries metadata and a quality setting, BMP sets BI_RGB compression, and the remaining
	 * formats use writer defaults. The image parameter only builds the ImageTypeSpecifier that
	 * filters writers.
	 */
	private static void saveImage(String outFile, int quality, String format, BufferedImage thumbImage, BufferedImage image,
			IIOImage srcIIOImage) throws FileNotFoundException, IOException {
		IIOImage destIIOImage;
		ImageWriter writer = null;
		ImageOutputStream imgout = null;

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(outFile);
			BufferedOutputStream out = new BufferedOutputStream(fos);
			// Clamps quality to 0..100, so 150 becomes 100 and -5 becomes 0; it is later divided
			// by 100, so 85 gives 0.85.
			quality = Math.max(0, Math.min(quality, 100));
			Iterator<?> it = null;
			// 1- Write the scaled image to the outputstream
			if (format.equalsIgnoreCase("JPG") || format.equalsIgnoreCase("JPEG")) {
				// Carries the source metadata when the read produced any; srcIIOImage is null
				// after the plain ImageIO.read fallback, so no metadata is attached then.
				destIIOImage = new IIOImage(thumbImage, null, srcIIOImage != null && srcIIOImage.getMetadata() != null
						? srcIIOImage.getMetadata()
						: null);
				// 2- Copy the metadata from the source image
				it = ImageIO.getImageWriters(new ImageTypeSpecifier(image), format);
				if (it.hasNext()) {

					imgout = ImageIO.createImageOutputStream(out);
					writer = (ImageWriter) it.next();

					writer.setOutput(imgout);
					// 3- Set the compression quality
					JPEGImageWriteParam param = new JPEGImageWriteParam(Locale.getDefault());

					// Explicit mode must be set before setCompressionQuality, which otherwise
					// throws IllegalStateException; optimised Huffman tables only reduce the file
					// size.
					param.setOptimizeHuffmanTables(true);
					param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
					param.setCompressionQuality(quality / 100f);
					// 4- Write the scaled image with the right compression
					// quality and metadata to the output stream
					IIOMetadata meta = writer.getDefaultStreamMetadata(param);

					try {
						writer.write(meta, destIIOImage, param);
					} catch (IOException e) {
						// If writing with metadata fails, write without
						// metadata
						destIIOImage = new IIOImage(thumbImage, null, null);
						writer.write(destIIOImage);
					}
				}
			} else if (format.equalsIgnoreCase("BMP")) {
				it = ImageIO.getImageWriters(new ImageTypeSpecifier(image), "bmp");
				if (it.hasNext()) {
					imgout = ImageIO.createImageOutputStream(out);
					writer = (ImageWriter) it.next();

					// Set the compression type
					ImageWriteParam iwp = writer.getDefaultWriteParam();
					// Explicit mode is required before a compression type can be chosen; BI_RGB
					// selects uncompressed BMP.
					iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
					iwp.setCompressionType("BI_RGB");
					// Write the scaled image to the outputstream
					writer.setOutput(imgout);
					writer.write(null, new IIOImage(thumbImage, null, null), iwp);
				}

			} else if (format.equalsIgnoreCase("TIFF")) {
				it = ImageIO.getImageWriters(new ImageTypeSpecifier(image), "tiff");
				if (it.hasNext()) {
					imgout = ImageIO.createImageOutputStream(out);
					writer = (ImageWriter) it.next();

					// Write the scaled image to the outputstream
					writer.setOutput(imgout);
					writer.write(null, new IIOImage(thumbImage, null, null), null);
				}
			} else if (format.equalsIgnoreCase("PNG")) {
				it = ImageIO.getImageWriters(new ImageTypeSpecifier(image), "png");
				if (it.hasNext()) {
					imgout = ImageIO.createImageOutputStream(out);
					writer = (ImageWriter) it.next();

					// Write the scaled image to the outputstream
					writer.setOutput(imgout);
					writer.write(null, new IIOImage(thumbImage, null, null), null);
				}
			} else if (format.equalsIgnoreCase("GIF")) {
				it = ImageIO.getImageWriters(new ImageTypeSpecifier(image), "gif");
				if (it.hasNext()) {
					imgout = ImageIO.createImageOutputStream(out);
					writer = (ImageWriter) it.next();
					// Write the scaled image to the outputstream
					writer.setOutput(imgout);
					writer.write(null, new IIOImage(thumbImage, null, null), null);
				}
			} else if (format.equalsIgnoreCase("WBMP")) {
				it = ImageIO.getImageWriters(new ImageTypeSpecifier(image), "WBMP");

				// Logs every writer suffix and format name Image IO offers, before checking
				// whether a WBMP writer was found.
				String[] fileSuffixes = ImageIO.getWriterFileSuffixes();
				for (String suffix : fileSuffixes) {
					LOG.info(suffix);
				}
				String[] formatNames = ImageIO.getWriterFormatNames();
				for (String formatName : formatNames) {
					LOG.info(formatName);
				}
				// Here a missing writer raises a RuntimeException instead of falling through to
				// the IOException below, as it also does for JPEG 2000.
				if (!it.hasNext())
					throw new RuntimeException("No writer available for wbmp");

				imgout = ImageIO.createImageOutputStream(out);

				writer = (ImageWriter) it.next();
				// Write the scaled image to the outputstream
				writer.setOutput(imgout);
				writer.write(null, new IIOImage(thumbImage, null, null), null);
			}

			else if (format.equalsIgnoreCase("JPEG 2000")) {
				// The display name with a space maps to the writer format name jpeg2000.
				it = ImageIO.getImageWriters(new ImageTypeSpecifier(image), "jpeg2000");

				if (!it.hasNext())
					throw new RuntimeException("No writer available forJPEG 2000");

				imgout = ImageIO.createImageOutputStream(out);

				writer = (ImageWriter) it.next();
				writer.setOutput(imgout);
				writer.write(null, new IIOImage(thumbImage, null, null), null);
			}

			else if (format.equalsIgnoreCase("raw")) {

				it = ImageIO.getImageWriters(new ImageTypeSpecifier(image), "raw");
				if (it.hasNext()) {
					imgout = ImageIO.createImageOutputStream(out);
					writer = (ImageWriter) it.next();
					writer.setOutput(imgout);
					writer.write(null, new IIOImage(thumbImage, null, null), null);
				}
			}
			// Unrecognised formats, or formats with no writer, leave writer null and are reported
			// as an error.
			if (writer == null)
				throw new IOException("No writer available for " + format);
			image = null;
		} finally {
			// Disposes the writer first, then flushes and closes the image output stream, which
			// writes through the buffered stream into fos, and closes fos last; close errors are
			// printed rather than thrown.
			if (writer != null)
				writer.dispose();
			try {
				if (imgout != null) {
					imgout.flush();
					imgout.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	private static void displayCopyright(CreateThumbnailParam param, int thumbWidth, int thumbHeight, Graphics2D graphics2D) {
		String copyright = param.getCopyright();
		AlphaComposite alpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, param.getOpacity());
		graphics2D.setComposite(alpha);
		graphics2D.setColor(Color.BLACK);
		graphics2D.setFont(graphics2D.getFont().deriveFont(1.0f * param.getTextSize()));

		if (desktopHints != null) {
			graphics2D.addRenderingHints(desktopHints);
		}

		int w = SwingUtilities.computeStringWidth(graphics2D.getFontMetrics(), copyright);
		// Uses the larger of line height and ascent as the baseline's offset from the bottom edge.
		int h = Math.max(graphics2D.getFontMetrics().getHeight(), graphics2D.getFontMetrics().getAscent());
		int x = thumbWidth - w - 30;
		int y = (thumbHeight - h);

		graphics2D.drawString(copyright, x, y);

	}

	/**
	 * Makes a stream that yields the first two source bytes, then the JFIF table, then the rest of
	 * the source; the source is not read while the table is served, so the table is inserted
	 * rather than written over source bytes.
	 */
	private static class PatchInputStream extends FilterInputStream {
		private static final int[] JFIF = new int[] { 255, 0XE0, 0, 16, 'J', 'F', 'I', 'F', 0, 1, 2, 0, 0, 1, 0, 1, 0, 0 };

		public PatchInputStream(InputStream in) {
			super(in);
		}

		/**
		 * Count of bytes handed out so far; it decides whether the next byte comes from the source
		 * or the table.
		 */
		int position = 0;

		public int read() throws IOException {
			int result;
			if (position < 2)
				result = in.read();
			else if (position < 2 + JFIF.length)
				result = JFIF[position - 2];
			else
				result = in.read();
			position++;
			return result;
		}

		/**
		 * Built on single-byte read so the inserted bytes also appear in bulk reads; returns -1
		 * only when the first requested byte is at end of stream, otherwise the count read so far,
		 * and 0 when len is 0.
		 */
		public int read(byte[] b, int off, int len) throws IOException {
			int max = off + len;
			int bytesread = 0;
			for (int i = off; i < max; i++) {
				int bi = read();
				if (bi != -1) {
					b[i] = (byte) bi;
					bytesread += 1;
				} else {
					if (bytesread == 0)
						return -1;
					break;
				}
			}
			return bytesread;
		}
	}

	/**
	 * Stacks file, buffering and patching streams under an Image IO stream; createThumbnail closes
	 * the returned stream in its finally block.
	 */
	private static ImageInputStream patch(File jpeg) throws IOException {
		InputStream in = new FileInputStream(jpeg);
		in = new BufferedInputStream(in);
		in = new PatchInputStream(in);
		return ImageIO.createImageInputStream(in);
	}

	public int getHeight() {
		return thumbHeight;
	}

	public int getWidth() {
		return thumbWidth;
	}

	/**
	 * Integer division: width 200 and height 150 give 1, and a height of 0 throws
	 * ArithmeticException.
	 */
	public int getPropertion() {
		return (thumbWidth / thumbHeight);
	}

	/**
	 * Mutable holder for every createThumbnail input; nothing here validates or defaults the
	 * values.
	 */
	public static class CreateThumbnailParam {
		/**
		 * Bounding box for the scaled image, ignored when fullSize is set.
		 */
		private int width;
		private int height;
		/**
		 * Percent for JPEG output only, clamped to 0..100 when saving.
		 */
		private int quality;
		private String copyright;
		/**
		 * Matched case-insensitively against JPG, JPEG, BMP, TIFF, PNG, GIF, WBMP, JPEG 2000 and
		 * raw.
		 */
		private String format;
		private boolean fullSize;
		/**
		 * Alpha passed to AlphaComposite, which rejects values outside 0..1.
		 */
		private float opacity;
		/**
		 * Source image path; outfile is the destination path.
		 */
		private String file;
		private String outfile;
		private int textSize;

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public int getQuality() {
			return quality;
		}

		public void setQuality(int quality) {
			this.quality = quality;
		}

		public String getCopyright() {
			return copyright;
		}

		public void setCopyright(String copyright) {
			this.copyright = copyright;
		}

		public String getFormat() {
			return format;
		}

		public void setFormat(String format) {
			this.format = format;
		}

		public boolean isFullSize() {
			return fullSize;
		}

		public void setFullSize(boolean fullSize) {
			this.fullSize = fullSize;
		}

		public float getOpacity() {
			return opacity;
		}

		public void setOpacity(float opacity) {
			this.opacity = opacity;
		}

		public String getFile() {
			return file;
		}

		public void setFile(String file) {
			this.file = file;
		}

		public String getOutfile() {
			return outfile;
		}

		public void setOutfile(String outfile) {
			this.outfile = outfile;
		}

		public int getTextSize() {
			return textSize;
		}

		public void setTextSize(int textSize) {
			this.textSize = textSize;
		}

	}

}
