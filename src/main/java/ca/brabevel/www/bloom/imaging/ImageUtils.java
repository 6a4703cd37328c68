package ca.brabevel.www.bloom.imaging;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.properties.PhotoProperties;
import ca.brabevel.www.bloom.util.Utils;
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
import java.io.FileNotFoundException;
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
import javax.swing.ImageIcon;

import org.jdesktop.swingx.util.GraphicsUtilities;

public class ImageUtils
{
    private static final int BUFFER_SIZE = 8192;

    public final static int thumbDim = 120;

    public static final String jpeg = "jpeg";
    public static final String jpg = "jpg";
    public static final String gif = "gif";
    public static final String tiff = "tiff";
    public static final String tif = "tif";
    public static final String png = "png";
    public static final String bmp = "bmp";
    public static final String RAF = "raf";
    public static final String jpeg2000_1 = "jpx";
    public static final String jpeg2000_2 = "jp2";

    public static final String FUJI_RAW = "RAF";

    /**
     * List of all the supported formats.
     */
    public static final String[] SUPPORTED_IMG_FORMATS =
    {
        jpeg, jpg, gif, png, bmp, tif, tiff, RAF
    };

    public static final String[] SUPPORTED_IMG_FORMATS_DOT =
    {
        "*." + jpeg, "*." + jpg, "*." + gif, "*." + png, "*." + bmp, "*." + tif, "*." + tiff, "*." + RAF
    };

    private static final int FILE_SIZE_SUBSAMPLING_2 = 256000;
    private static final int FILE_SIZE_SUBSAMPLING_4 = 1000000;
    private static final int FILE_SIZE_SUBSAMPLING_8 = 2000000;
    private static final int FILE_SIZE_SUBSAMPLING_16 = 4000000;
    private static final int FILE_SIZE_SUBSAMPLING_32 = 8000000;
    private static final int FILE_SIZE_SUBSAMPLING_64 = 16000000;

    private static final boolean DEBUG = false;
    private static final Logger LOG = Logger.getLogger(ImageUtils.class.getName());

    public ImageUtils()
    {
    }

    /**
     * Rotate icon(i.e. thumbnails) on their side without loosing too much
     * of the picture.
     *
     * Basically, what we do is take a bitmap and display it.
     * @param imageFile The image file holding the image and its rotation in degrees.
     */
    public static BufferedImage rotateImg(ImageFile imageFile)
    {

        Graphics2D g2 = null;
        BufferedImage bi = null;

        try
        {
            int degrees = imageFile.getDegrees();
            Image image = imageFile.getImage();

            // Get original dimensions for image. Use these
            // to determine how we need to resize.
            int originW = image.getWidth(null);
            int originH = image.getHeight(null);

            // Create rectangle and resize keeping aspect ratio.
            int w = originW;
            int h = originH;
            int scaleW = ImageUtils.thumbDim;
            int scaleH = ImageUtils.thumbDim;
            // Images that already fit inside the thumbDim square keep their own size and are never
            // upscaled.
            if (w <= scaleW && h <= scaleH)
            {
                scaleW = w;
                scaleH = h;
            }
            else if (w > h)
            {
                scaleW = ImageUtils.thumbDim;
                // Integer division truncates; for example a 4000x3000 image gives 120 * 3000 /
                // 4000 = 90, so the target is 120x90.
                scaleH = (scaleW * h / w);
            }
            else
            {

                scaleH = ImageUtils.thumbDim;
                scaleW = (scaleH * w / h);
            }

            // Inverse if 90 and 270
            int temp = 0;

            // For quarter turns the output canvas is transposed, so a 120x90 target becomes a
            // 90x120 buffer.
            if (degrees == 90 || degrees == 270)
            {
                temp = scaleW;
                scaleW = scaleH;
                scaleH = temp;
            }
            // If getImage() has not finished loading, getWidth(null) may be -1. In that case the
            // size is negative and this constructor throws.
            bi = new BufferedImage(scaleW, scaleH, BufferedImage.TYPE_INT_RGB);
            g2 = (Graphics2D) bi.getGraphics();

            if (Utils.desktopHints != null)
            {
                g2.addRenderingHints(Utils.desktopHints);
            }

            g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2.setColor(java.awt.Color.WHITE);
            // The canvas is TYPE_INT_RGB, so it is filled white first. Any area the rotated image
            // does not cover then shows white instead of black.
            g2.fillRect(0, 0, scaleW, scaleH);

            // Rotate the drawing surface by the requested number of degrees.
            if (degrees != 0)
            {
                if (degrees == 90)
                {
                    g2.rotate(Math.toRadians(degrees), scaleW / 2, scaleW / 2);
                }
                else if (degrees == 180)
                {
                    g2.rotate(Math.toRadians(degrees), scaleW / 2, scaleH / 2);
                }
                else
                {
                    // The 270 case pivots on (scaleH/2, scaleH/2), not on the centre. After the
                    // rotation this puts the drawn image back inside the transposed canvas.
                    g2.rotate(Math.toRadians(degrees), scaleH / 2, scaleH / 2);
                }
                if (LOG.isLoggable(Level.INFO))
                {
                    LOG.info("rotate at " + (w / 2) + " " + (h / 2) + " : " + degrees + " deg");
                }
            }

            // Display the image
            if (degrees != 180 && degrees != 0)
            {
                // The destination size is given as (scaleH, scaleW) because the graphics are
                // rotated, so these are the image's own width and height before the turn.
                g2.drawImage(image, 0, 0, scaleH, scaleW, null);
            }
            else
            {
                g2.drawImage(image, 0, 0, scaleW, scaleH, null);
            }
        }
        finally
        {
            if (g2 != null)
            {
                g2.dispose();
            }
        }
        // Returns null only if an exception is thrown before bi is assigned. In that case the
        // exception still propagates.
        return bi;
    }

    public static BufferedImage loadThumbnail(File file)
    {
        String type = getType(file.getAbsolutePath());
        Iterator<ImageReader> it = getIterator(type);

        if (it == null)
        {
            return null;
        }
        else
        {
            // Thumbnails honour the high-quality preference. When it is off, JPEGs are read
            // subsampled.
            return readImage(file, it, type, PhotoProperties.getInstance().isHighQualityThumb());
        }
    }

    /**
     * Returns one of jpeg, png, bmp, gif, tif, jpx or "RAF", or null for any other extension. A
     * null result makes getIterator return null, so callers yield no image.
     */
    public static String getType(String file)
    {
        String fileLowerCase = file.toLowerCase();
        String type = null;
        if (ImageUtils.isJpeg(fileLowerCase))
        {
            type = jpeg;
        }
        else if (fileLowerCase.endsWith(".png"))
        {
            type = png;
        }
        else if (fileLowerCase.endsWith(".bmp"))
        {
            type = bmp;
        }
        else if (fileLowerCase.endsWith(".gif"))
        {
            type = gif;
        }
        else if (fileLowerCase.endsWith(".tiff") || fileLowerCase.endsWith(".tif"))
        {
            type = tif;
        }
        else if (fileLowerCase.endsWith(".jp2") || fileLowerCase.endsWith(".jpx"))
        {
            // Both .jp2 and .jpx map to jpx, which getIterator sends to the "jpeg2000" readers.
            type = jpeg2000_1;
        }
        else if (fileLowerCase.endsWith("." + RAF))
        {
            // Returns FUJI_RAW ("RAF"). getIterator has no branch for it, so RAF files get a null
            // iterator here.
            type = FUJI_RAW;
        }
        return type;
    }

    public static boolean isJpeg(String fileLowerCase)
    {
        return fileLowerCase.toLowerCase().endsWith(".jpg") || fileLowerCase.toLowerCase().endsWith(".jpeg");
    }

    private static BufferedImage readImage(File file, Iterator<ImageReader> it, String type, boolean highQuality)
    {
        FileImageInputStream fis = null;
        BufferedImage bimg = null;
        ImageReader jpegReader = null;
        try
        {
            // Cycle through reader until one can read file.
            do
            {
                // Get the next reader.
                if (!it.hasNext())
                {
                    return null;
                }
                jpegReader = it.next();

                // Skip the CLibJPEGImageReader when another reader is available.
                if (jpegReader.getClass().getName().endsWith("CLibJPEGImageReader"))
                {
                    if (it.hasNext())
                    {
                        jpegReader = it.next();
                    }
                }

                // Probe the image types; if that fails, fall back to ImageIO.read.
                if (jpegReader != null)
                {
                    // A new stream is opened for each reader tried. Earlier streams are replaced
                    // without closing, and only the last one is closed in finally.
                    fis = new FileImageInputStream(file);

                    jpegReader.setInput(fis);
                    try
                    {
                        Iterator<ImageTypeSpecifier> typeIterator = jpegReader.getImageTypes(0);

                        ImageTypeSpecifier its = null;
                        // This scan only records a non-sRGB RGB type in its; the result is never
                        // applied to param. The loop mainly serves to trigger getImageTypes, and
                        // any exception from it falls back to ImageIO.read.
                        while (typeIterator != null && typeIterator.hasNext() && its == null)
                        {
                            ImageTypeSpecifier tmp = typeIterator.next();
                            ColorSpace cs = tmp.getColorModel().getColorSpace();
                            if (cs.getType() == ColorSpace.TYPE_RGB)
                            {
                                if (!cs.isCS_sRGB())
                                {
                                    its = tmp;
                                }
                            }
                        }
                    }
                    catch (Exception ioe)
                    {
                        // Any failure probing image types abandons the chosen reader and decodes
                        // with ImageIO's default lookup. That result may be null.
                        bimg = ImageIO.read(file);
                        return bimg;
                    }
                }

                ImageReadParam param = jpegReader.getDefaultReadParam();

                // Do not use sub sizing for full image.
                if (!highQuality)
                {
                    // Only JPEGs are subsampled. Other formats in low-quality mode are read with a
                    // null param, which means full resolution.
                    if (type != null && type.equals(jpeg))
                    {
                        setSubsamplingToUse(param, jpegReader.getWidth(0), jpegReader.getHeight(0), file.length());
                    }
                    else
                    {
                        param = null;
                    }
                }

                long s = System.currentTimeMillis();
                try
                {
                    // Read in the image.
                    bimg = jpegReader.read(0, param);
                    if (LOG.isLoggable(Level.INFO))
                    {
                        LOG.info("Read jpeg took " + (System.currentTimeMillis() - s));
                    }
                }
                catch (Exception e)
                {
                    // A failed read shows a dialog and the loop moves on to the next reader. When
                    // readers run out, null is returned.
                    DialogUtils.showErrorMessage("Error while loading image", e);
                    e.printStackTrace();
                }
            }
            while (bimg == null); // until image is found
            return bimg;
        }
        catch (IOException e)
        {
            DialogUtils.showErrorMessage("Error while loading image", e); //GUI
            e.printStackTrace();
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.flush();
                    fis.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            // Only the last reader obtained is disposed.
            if (jpegReader != null)
            {
                jpegReader.dispose();
            }
        }
        return null;
    }

    /**
     * Chooses a source sub-sampling ratio from the image dimensions
     * and the file size.
     *
     * @param param ImageReadParam used to set sub-sample ratio
     * @param width Actual width of image
     * @param height Actual height of image
     * @param fileSize The size of the file, in bytes.
     */
    private static void setSubsamplingToUse(ImageReadParam param, int width, int height, long fileSize)
    {
        // The MB value uses 1048576 bytes per MB. For example, a 524288-byte file is exactly 0.5
        // and gets factor 2 or more.
        double sizeInMB = (double) fileSize / 1048576D; // Converting bytes to MB
        // Add the height and width and check agaist this total.
        int total = width + height;

        // The dimension sum sets the factor, but a small file forces a lower one. A 3000x2000 JPEG
        // (total 5000) of 0.8 MB matches the "<= 1.0" branch first and is read at 1/4 instead of
        // 1/16.
        if (total < 500)
        { // no subsampling for small images
            return;
        }
        else if ((total >= 500 && total < 1000) || sizeInMB <= 0.5)
        {
            if (LOG.isLoggable(Level.INFO))
            {
                LOG.info("Subsampling 2");
            }
            // Factor 2 keeps every second pixel in each direction, so a 600x400 image is decoded
            // as 300x200.
            param.setSourceSubsampling(2, 2, 0, 0);
        }
        else if ((total >= 1000 && total < 1500) || sizeInMB <= 1.0)
        {
            if (LOG.isLoggable(Level.INFO))
            {
                LOG.info("Subsampling 4");
            }
            param.setSourceSubsampling(4, 4, 0, 0);
        }
        else if ((total >= 1500 && total < 4000) || sizeInMB <= 2.0)
        {
            if (LOG.isLoggable(Level.INFO))
            {
                LOG.info("Subsampling 8");
            }
            param.setSourceSubsampling(8, 8, 0, 0);
        }
        else if ((total >= 4000 && total < 14000) || sizeInMB <= 3.0)
        {
            if (LOG.isLoggable(Level.INFO))
            {
                LOG.info("Subsampling 16");
            }
            param.setSourceSubsampling(16, 16, 0, 0);
        }
        else if ((total >= 14000 && total < 20000))
        {
            if (LOG.isLoggable(Level.INFO))
            {
                LOG.info("Subsampling 32");
            }
            param.setSourceSubsampling(32, 32, 0, 0);
        }
        else
        {
            if (LOG.isLoggable(Level.INFO))
            {
                LOG.info("Subsampling 64");
            }
            param.setSourceSubsampling(64, 64, 0, 0);
        }
    }

    /**
     * Determines if supported file.
     */
    public static boolean isSupportedExtension(File file)
    {
        String extension = Utils.getExtension(file);
        if (extension != null)
        {
            // TIFF is accepted only as "tif", and RAF is not accepted, although both appear in
            // SUPPORTED_IMG_FORMATS.
            if (extension.equals(ImageUtils.gif)
                    || extension.equals(ImageUtils.jpeg)
                    || extension.equals(ImageUtils.jpg)
                    || extension.equals(ImageUtils.png)
                    || extension.equals(ImageUtils.bmp)
                    || extension.equals(ImageUtils.tif))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Return the image reader iterator based upon image type
     *
     * @param type Type of image
     * @return Iterator<ImageReader> The iterator
     */
    private static Iterator<ImageReader> getIterator(String type)
    {
        Iterator<ImageReader> it = null;

        if (type == null)
        {
            return null;
        }

        if (type.equalsIgnoreCase(ImageUtils.jpg) || type.equalsIgnoreCase(ImageUtils.jpeg))
        {
            it = ImageIO.getImageReadersBySuffix(ImageUtils.jpg);
        }
        else if (type.equalsIgnoreCase(ImageUtils.png))
        {
            it = ImageIO.getImageReadersBySuffix(ImageUtils.png);
        }
        else if (type.equalsIgnoreCase(ImageUtils.bmp))
        {
            it = ImageIO.getImageReadersBySuffix(ImageUtils.bmp);
        }
        else if (type.equalsIgnoreCase(ImageUtils.gif))
        {
            it = ImageIO.getImageReadersBySuffix(ImageUtils.gif);
        }
        else if (type.equalsIgnoreCase(ImageUtils.tif) || type.equals(ImageUtils.tiff))
        {
            it = ImageIO.getImageReadersBySuffix(ImageUtils.tiff);
        }
        else if (type.equalsIgnoreCase(jpeg2000_2) || type.equals(jpeg2000_1))
        {
            it = ImageIO.getImageReadersByFormatName("jpeg2000");
        }
        else if (type.equals("wbmp"))
        {
            it = ImageIO.getImageReadersByFormatName("wbmp");
        }
        return it;
    }

    /**
     * Loads the image using the appropriate image reader.
     *
     * @param file The image file
     * @return BufferedImage
     */
    public static BufferedImage loadImage(File file)
    {
        BufferedImage image = null;
        String type = getType(file.getAbsolutePath());

        Iterator<ImageReader> it = getIterator(type);

        if (it == null)
        {
            return null;
        }
        else
        {
            image = readImage(file, it, type, true);
            if (image == null)
            {
                return null;
            }
            // Converts to an image compatible with the screen so later drawing avoids format
            // conversion.
            return GraphicsUtilities.toCompatibleImage(image);
        }
    }

    /**
     * Saves an image from a given <code>URL</code>.
     *
     * @param strImageUrl The image URL
     * @param fileNameToSave The absolute path to save the image to.
     * @return true is saved to disk sucessfully else false
     */
    public static boolean saveImage(String strImageUrl, String fileNameToSave)
            throws IOException
    {
        InputStream is = null;
        URL imgUrl = null;
        // parse the URL
        imgUrl = new URL(strImageUrl);
        // get ready to read
        is = imgUrl.openStream();
        // The stream is closed by the overload below, in every outcome.
        return saveImage(fileNameToSave, is);
    }

    /**
     * Saves an image from a given <code>InputStream</code> (i.e. readable
     * resource).
     *
     * @param fileNameToSave The absolute path to save the image to.
     * @param is The resource to read the stream from
     * @return true is saved to disk sucessfully else false
     */
    public static boolean saveImage(String fileNameToSave,
            InputStream is) throws FileNotFoundException, IOException
    {

        FileOutputStream fileOS = new FileOutputStream(fileNameToSave);
        BufferedOutputStream bufferedOS = new BufferedOutputStream(fileOS);
        byte[] buffer = new byte[ImageUtils.BUFFER_SIZE];
        try
        {
            int numRead = 0;
            while ((numRead = is.read(buffer)) != -1)
            {
                bufferedOS.write(buffer, 0, numRead);
            }
        }
        catch (Exception e)
        {
            // A read or write error gives false instead of an exception. The finally block still
            // closes both streams, and its own IOException can escape.
            return false;
        }
        finally
        {
            if (is != null)
            {
                is.close();
            }
            if (bufferedOS != null)
            {
                bufferedOS.flush();
                bufferedOS.close();
            }
        }
        return true;
    }

    /**
     * Loads an image from a given <code>URL</code>.
     *
     * @param strImageUrl The image URL
     * @return BufferedImage from the given URL
     */
    public static BufferedImage loadImgFromURL(String strImageUrl)
            throws IOException
    {
        URL imgUrl = null;
        // parse the URL
        imgUrl = new URL(strImageUrl);
        Iterator<ImageReader> it = null;
        if (strImageUrl.toLowerCase().endsWith(".gif"))
        {
            it = ImageIO.getImageReadersBySuffix("gif");
        }
        else
        {
            it = ImageIO.getImageReadersBySuffix("jpg");
        }
        // Files that are neither GIF nor JPEG are still handed to a JPEG reader.
        return readImgFromURL(imgUrl, it);
    }

    /**
     * Loads an image from a given <code>URL</code>.
     *
     * @param url The image URL
     * @param name The image name, used to determine the image type
     * @return BufferedImage from the given URL
     */
    public static BufferedImage loadImgFromURL(URL url, String name)
            throws IOException
    {
        // A name with an unknown extension makes getIterator return null, and the read then
        // throws NullPointerException.
        return readImgFromURL(url, getIterator(getType(name)));
    }

    /**
     * Reads the first image at the URL with the first reader of the iterator; the reader and the
     * streams are released whatever happens.
     */
    private static BufferedImage readImgFromURL(URL url, Iterator<ImageReader> it)
            throws IOException
    {
        InputStream is = null;
        // get ready to read
        is = url.openStream();
        ImageInputStream iis = null;
        ImageReader reader = null;
        try
        {
            iis = ImageIO.createImageInputStream(is);
            // next() throws NoSuchElementException if no reader is registered.
            reader = it.next();
            reader.setInput(iis);
            return reader.read(0);
        }
        finally
        {
            if (reader != null)
            {
                reader.dispose();
            }
            if (iis != null)
            {
                iis.close();
            }
            is.close();
        }
    }

    /**
     * Resizes an image.
     *
     * @param image The image to resize
     * @param width Desired width
     * @param height Desired height
     * @return BufferedImage The resized image
     */
    public static BufferedImage resizeImage(Image image, int width, int height)
    {
        if (image == null)
        {
            return null;
        }
        // Get the image width and height.
        int originW = image.getWidth(null);
        int originH = image.getHeight(null);
        Dimension d = getDimScale(originW, originH, width, height);
        // The output is always width x height. The scaled image is centred on a white background,
        // so any spare margin is white.
        BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = (Graphics2D) bi.getGraphics().create();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        if (Utils.desktopHints != null)
        {
            g.addRenderingHints(Utils.desktopHints);
        }

        // Centring offsets; a 400x300 source fitted to 120x120 is drawn at 120x90, starting at (0,
        // 15).
        g.drawImage(image, (width - d.width) / 2, (height - d.height) / 2, d.width, d.height, null);

        return bi;
    }

    /**
     * Computes the size that fits an originW x originH image into
     * w x h while keeping its aspect ratio.
     */
    public static Dimension getDimScale(int originW, int originH, int w, int h)
    {
        int rw = 0; // resize width
        int rh = 0; // resize height

        Dimension d = new Dimension();

        if (originW > originH)
        {
            rw = w;
            double resizeFactor = (double) rw / (double) originW;
            // Landscape: fit to the width first, and fall back to fitting the height if the result
            // is too tall. For example, 400x300 into 120x120 gives 120x90.
            rh = (int) Math.ceil(originH * resizeFactor);
            if (rh > h)
            {
                resizeFactor = (double) originH / (double) h;
                rw = (int) ((double) originW / resizeFactor);
                rh = h;
            }
        }
        else
        {
            // Portrait or square: fit to the height first, then shrink to fit the width if needed.
            rh = h;
            double resizeFactor = (double) rh / (double) originH;
            rw = (int) ((double) originW * resizeFactor);
            rh = h;

            // Integer division. This value is overwritten before use when rw > w, and is unused
            // otherwise.
            resizeFactor = originH / originW;
            if (rw > w)
            {
                resizeFactor = (double) originW / (double) w;
                rh = (int) ((double) originH / resizeFactor);
                rw = w;
            }
        }
        d.setSize(rw, rh);
        return d;
    }

    /**
     * Creates a thumbnail by repeatedly halving the image size until the
     * requested size is reached.
     */
    public static BufferedImage createThumbnail(BufferedImage image, int newWidth, int newHeight)
    {
        int width = image.getWidth();
        int height = image.getHeight();
        boolean isTranslucent = image.getTransparency() != Transparency.OPAQUE;
        // don't bother if the image is smaller than the requested size
        if (newWidth >= width || newHeight >= height)
        {
            return image;
        }
        if (newWidth <= 0 || newHeight <= 0)
        {
            throw new IllegalArgumentException("newWidth and newHeight must be greater than 0");
        }
        BufferedImage thumb = image;

        BufferedImage temp = null;
        Graphics2D g2 = null;
        try
        {
            int previousWidth = width;
            int previousHeight = height;
            // Halves each side per pass but never goes below the target. This progressive
            // downscale keeps bicubic quality; for example, 1000 to 120 takes 500, 250, 125, 120.
            do
            {
                if (width > newWidth)
                {
                    width /= 2;
                    if (width < newWidth)
                    {
                        width = newWidth;
                    }
                }
                if (height > newHeight)
                {
                    height /= 2;
                    if (height < newHeight)
                    {
                        height = newHeight;
                    }
                }
                // Opaque images reuse one buffer of the first pass's size and draw into its
                // top-left area. Translucent images get a fresh buffer each pass so old pixels do
                // not show through.
                if (temp == null || isTranslucent)
                {
                    if (g2 != null)
                    {
                        g2.dispose();
                    }
                    temp = GraphicsUtilities.createCompatibleImage(image, width, height);
                    g2 = temp.createGraphics();
                    g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                }
                // The source rectangle uses the previous pass's size, because thumb may be a
                // larger reused buffer.
                g2.drawImage(thumb, 0, 0, width, height, 0, 0, previousWidth, previousHeight, null);
                previousWidth = width;
                previousHeight = height;
                thumb = temp;
            }
            while (width != newWidth || height != newHeight);
        }
        finally
        {
            g2.dispose();
        }
        // For an opaque image the reused buffer is larger than the final size, so its top-left
        // region is copied into an exactly sized image.
        if (width != thumb.getWidth() || height != thumb.getHeight())
        {
            temp = GraphicsUtilities.createCompatibleImage(image, width, height);
            g2 = temp.createGraphics();
            try
            {
                g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g2.drawImage(thumb,
                        0, 0, width, height, 0, 0, width, height, null);
            }
            finally
            {
                g2.dispose();
            }
            thumb = temp;
        }
        return thumb;

    }

    public static ImageIcon loadImageIcon(String name)
    {
        // Resolves against the classpath. An unknown name gives a null URL, which the ImageIcon
        // constructor rejects.
        return new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/" + name));
    }
}
