/*
 * Shows one image in a Swing component, scaled to fit the available area or to a set zoom,
 * optionally rotated, and lets the user pan it by dragging, select and apply a crop, and see text
 * tags placed at percentage positions. paintComponent drives the drawing: it refreshes the image
 * and area sizes, swaps in the cropped cut, picks the drawn size (iWidth, iHeight), then draws a
 * cached scaled copy at xcoord, ycoord. The inner MoveHandler writes shared fields (crop corners,
 * imageLocation, hit point, currentTag) that the next paint reads. Tags are drawn after each paint
 * by queued tasks straight onto the component's graphics, using the same origin and drawn size so
 * they track the image.
 */
package ca.brabevel.www.bloom.gui.imagedisp;

import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.model.Tag;
import ca.brabevel.www.bloom.util.BloomConstants;
import ca.brabevel.www.bloom.util.Utils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;

import org.jdesktop.swingx.util.GraphicsUtilities;

public class ZoomImage extends JComponent {

    private static final long serialVersionUID = 1L;
    private static final boolean DEBUG = false;
    private static final boolean DEBUG_PAINT = false;
    private static final boolean DEBUG_LAYOUT = false;
    private static final BasicStroke twoStroke = new BasicStroke(2f);
    /**
     * The image being shown; it is replaced by its cropped cut once a crop applies.
     */
    private transient BufferedImage image;
    private ImageFile imageFile;
    /**
     * Pixel size of image, refreshed at the start of every paint.
     */
    private int imageWidth, imageHeight;
    /**
     * Area the image is fitted into; seeded from the window bounds in init, then taken from the
     * component or the whole screen at each paint.
     */
    private int screenWidth, screenHeight;
    /**
     * Value 1 selects natural or fit sizing in paintComponent; drawImage rewrites it from the
     * drawn size whenever it rebuilds the cache.
     */
    private double zoomFactor = 1d;
    /**
     * Size the image is actually drawn at; tag positions and crop conversion are scaled by it.
     */
    private int iWidth, iHeight;
    private boolean fitToScreen = true;
    private LastImageAction lastImageAction;
    private boolean fullScreen;
    boolean rotate = false;
    /**
     * Top-left corner where the image was last drawn, in component coordinates.
     */
    private int xcoord, ycoord;
    /**
     * Pan position set by drags; stays null until the first drag that moves the image.
     */
    private Point2D imageLocation;
    private Collection<Tag> currentTags;
    private boolean isTagging = false;
    private GraphicsEnvironment ge = null;
    private Tag currentTag;
    /**
     * Last mouse position, used by paintTags to find a tag near the cursor.
     */
    private int xhit;
    private int yhit;
    /**
     * Component-coordinate corners of the crop selection: press point and current drag point.
     */
    private int xCropStart, yCropStart;
    private int xCrop, yCrop;
    private boolean cropping = false;
    private boolean enableCrop = false;
    private boolean mousePressed = false;
    private BufferedImage imageCropped;
    private Font font = null;
    /**
     * Scaled copy of image at the drawn size; set to null whenever the source image changes so the
     * next paint rebuilds it.
     */
    private BufferedImage cachedBi;
    private boolean cropPerformed = false;
    private static final Logger LOG = Logger.getLogger(ZoomImage.class.getName());
    
    ZoomImage(BufferedImage image, LastImageAction imageDisplayFrame, ImageFile imageFile) {
        this.imageFile = imageFile;
        lastImageAction = imageDisplayFrame;
        // imageWidth and imageHeight are still zero here; setImage sets the real sizes on the
        // event thread, and otherwise the first paint takes them because a zero drawn size is
        // smaller than the area.
        iWidth = imageWidth;
        iHeight = imageHeight;
        setImage(image);
        init();
    }

    ZoomImage(LastImageAction lastImageAction) {
        this.lastImageAction = lastImageAction;
        init();
    }

    /**
     * Shared by both constructors: seeds the area size, prepares the bold label font for tags, and
     * installs one handler for presses, drags and moves.
     */
    private void init() {
       ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
       screenWidth = (int) ge.getMaximumWindowBounds().getWidth();
       screenHeight = (int) ge.getMaximumWindowBounds().getHeight();
       font = UIManager.getFont("Label.font").deriveFont(Font.BOLD);
       MoveHandler moveHandler = new MoveHandler(this);
       addMouseListener(moveHandler);
       addMouseMotionListener(moveHandler);
    }


    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        long n = 0;
        // Both sizes are recomputed every paint so a resize or full-screen switch takes effect
        // immediately.
        computeImageWidth();
        computeScreenWidth();
        Graphics2D g2 = (Graphics2D) g.create();
        setRenderingHints(g2);
        // draw the background
        g2.setColor(BloomConstants.VIEW_IMAGE_BGCOLOR);
        g2.fillRect(0, 0, getWidth(), getHeight());
        // With no file there is nothing to draw beyond the background, and no tags or crop
        // selection either.
        if (imageFile == null) {
            return;
        }
        // A newly set image of a cropped file is replaced once by its own cut, whose sizes this
        // paint then takes.
        if (imageFile.isCropped() && image != null && image != imageCropped) {
            imageCropped = buildCroppedImage(imageFile.getCrop());
            image = imageCropped;
            computeImageWidth();
            iWidth = imageWidth;
            iHeight = imageHeight;
        }

        if (image != null) {
            // scale to fit in screen
            if (zoomFactor == 1 && (!fitToScreen || iWidth < screenWidth
                    && iHeight < screenHeight)) {
                iWidth = imageWidth;
                iHeight = imageHeight;
            } else if (fitToScreen) {
                determineSizes();
            }
            // Saved before rotating so the rotation can be undone after drawing.
            AffineTransform old = g2.getTransform();
            if (imageFile.isRotated()) {
                rotate(g2);
            }
            drawImage(g2);
            if (rotate) {
                g2.setTransform(old);
            }
            // In full-screen mode the preferred size follows the drawn image; otherwise it matches
            // the area.
            if (fullScreen) {
                this.setPreferredSize(new Dimension(iWidth, iHeight));
            } else {
                this.setPreferredSize(new Dimension(screenWidth, screenHeight));
            }
        } else if (!lastImageAction.isLastImage()) {
            drawLoading(g2);
        }
        
        // Tags come after the image so they sit on top of it.
        drawCurrentTags();
        drawCurrentTag();

        // draw the crop selection
        if (cropping) {
            crop(g2);
        }
    }

    /**
     * Queued with invokeLater so the tag is drawn after this paint has finished and is not painted
     * over by it; paintTags only draws the tag near the hit point.
     */
    private void drawCurrentTags() {
        if (currentTags != null && !currentTags.isEmpty()) {
            EventQueue.invokeLater(new Runnable() {

                @Override
                public void run() {
                    paintTags(currentTags);
                }
            });
        }
    }

    /**
     * Redraws the tag last painted through paintTag(Tag), queued for the same reason as the tag
     * collection.
     */
    private void drawCurrentTag() {
        if (currentTag != null) {
            EventQueue.invokeLater(new Runnable() {

                @Override
                public void run() {
                    paintTag(currentTag);
                }
            });
        }
    }

    /**
     * Normally the area is the component's own size; in full-screen mode it is the whole screen.
     */
    private void computeScreenWidth() {
        if (!fullScreen) {
            screenWidth = this.getWidth();
            screenHeight = this.getHeight();
        } else {
            screenWidth = java.awt.Toolkit.getDefaultToolkit().getScreenSize().width;
            screenHeight = java.awt.Toolkit.getDefaultToolkit().getScreenSize().height;
        }
    }

    private void computeImageWidth() {
        if (image != null) {
            imageWidth = image.getWidth(null);
            imageHeight = image.getHeight(null);
        }
    }

    /**
     * Bicubic interpolation and quality rendering for smoother scaling, plus any desktop hints
     * Utils provides.
     */
    private void setRenderingHints(Graphics2D g2) {
        // setup hints for quality scaling
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        if (Utils.desktopHints != null) {
            g2.addRenderingHints(Utils.desktopHints);
        }
    }

    ;

    /**
     * Starts from the centered position, then, when a pan location exists and the image is larger
     * than the area in either dimension, uses that location instead and shows the move cursor.
     */
    private void drawImage(Graphics2D g2) {
        determineCenters();
        // find image move amounts
        if (imageLocation != null && (screenWidth < iWidth || screenHeight < iHeight)) {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            Point2D center = new Point2D.Double(this.getWidth() / 2, this.getHeight() / 2);
            if (imageLocation != null) {
                center = getImageLocation();
            }
            Point2D loc = new Point2D.Double();
            loc.setLocation(center.getX(), center.getY());
            xcoord = (int) loc.getX();
            // Keeps the drawn image's right edge from being pulled in past the screen's right edge
            // while panning: the image moves right until the two edges meet.
            if (-xcoord + screenWidth > iWidth) {
                // Example: area 800 wide, drawn width 1200, pan x of -500 gives 1300 > 1200, so
                // xcoord becomes -400 and the right edges line up at 800.
                xcoord += ((-xcoord + screenWidth) - iWidth);
            }
            ycoord = (int) loc.getY();
        }

        // scale the image once into a cache and only rebuild it when the size changes
        if (cachedBi == null || cachedBi.getWidth() != iWidth || cachedBi.getHeight() != iHeight) {
            GraphicsConfiguration gc = getGraphicsConfiguration();
            cachedBi = gc.createCompatibleImage(iWidth, iHeight);
            Graphics2D tg2 = cachedBi.createGraphics();
            // Example: 1600x1200 drawn at 800x600 gives 1400 / 2800 = 0.5.
            zoomFactor = (iWidth + iHeight) / ((imageWidth + imageHeight) * 1d);
            tg2.drawImage(image, 0, 0, iWidth, iHeight, null);
            tg2.dispose();
        }
        g2.drawImage(cachedBi, xcoord, ycoord, null);
    }

    /**
     * Centers when the image fits in at least one dimension; the other dimension can then get a
     * negative offset, e.g. area 800x600 with image 1000x400 gives xcoord -100, ycoord 100. If the
     * image is larger in both, it stays at the top-left.
     */
    private void determineCenters() {
        xcoord = 0;
        ycoord = 0;
         // center image
        if (screenWidth >= iWidth
                || screenHeight >= iHeight) {
            xcoord = (screenWidth - iWidth) / 2;
            ycoord = (screenHeight - iHeight) / 2;
        }
    }

    private void debug() {
        System.out.println("iWidth=" + iWidth + " height= " + iHeight);
        System.out.println("screen " + screenWidth + "x" + screenHeight);
    }

    /**
     * XOR mode keeps the rectangle visible over both light and dark pixels.
     */
    private void crop(Graphics2D g2) {
        // create the selection rectangle
        g2.setStroke(twoStroke);
        g2.setColor(Color.white);
        g2.setXORMode(Color.BLACK);
        if (enableCrop) {
            g2.drawRect(xCropStart, yCropStart, xCrop - xCropStart, yCrop - yCropStart);
        }
    }
    
 /**
  * Text starts at the center point, so it sits right of and on the middle line.
  */
 private void drawLoading(Graphics2D g2) {
        g2.setColor(Color.WHITE);
        g2.drawString("Loading...", getSize().width / 2, getSize().height / 2);
    }

        /**
         * Shrinks the drawn size only when the image reaches the area in either dimension, scaling
         * by the longer side first and again by the other side if that still overflows. Example:
         * 900x1600 in an 1000x800 area takes the portrait branch, ratio 2, giving 450x800.
         */
        private void determineSizes() {
        // just determine sizes here
        if ((imageWidth) >= screenWidth || imageHeight >= screenHeight) {
            if (imageWidth > imageHeight) {
                float ratio = (float) iWidth / screenWidth;
                iWidth = screenWidth;
                iHeight = (int) (iHeight / ratio);
                if (iHeight > screenHeight) {
                    ratio = (float) iHeight / screenHeight;
                    iHeight = screenHeight;
                    iWidth = (int) (iWidth / ratio);
                }
            } else {
                float ratio = (float) iHeight / screenHeight;

                iHeight = screenHeight;
                iWidth = (int) (iWidth / ratio);
                // if the image is too wide then
                if ((iWidth) > screenWidth) {
                    // shrink it some more and reset the height
                    ratio = (float) iWidth / screenWidth;
                    iWidth = screenWidth;
                    iHeight = (int) (iHeight / ratio);
                }
            }
        }
    }

    

    /**
     * Rotates about the component's center by the degrees stored on the image file.
     */
    private void rotate(Graphics2D g2) {
        AffineTransform rotate = AffineTransform.getRotateInstance(Math.toRadians((double)imageFile.getDegrees()), getWidth() / 2F, getHeight() / 2F);
        g2.transform(rotate);
    }

    public void setImage(BufferedImage _image) {
        // Dropping the cache forces the new image to be scaled on the next paint.
        cachedBi = null;
        if (_image != null) {
            // SwingX converts the image to the screen's compatible format, which draws faster.
            image = GraphicsUtilities.toCompatibleImage(_image);
        } else {
            image = _image;
        }
        // Off the event thread the sizes are left alone; setUpDimensions sets them instead.
        if (SwingUtilities.isEventDispatchThread()) {
            if (image != null) {
                imageWidth = image.getWidth(null);
                imageHeight = image.getHeight(null);
                iWidth = imageWidth;
                iHeight = imageHeight;
            }
        }
        // Tags of the previous image no longer apply.
        currentTags = null;
        this.repaint();
    }

    /**
     * Takes the sizes of a newly loaded image, which setImage only does on the event thread, so
     * the next paint starts from its natural size. The frame is the one that shows this view and
     * says whether the last image is reached.
     */
    public void setUpDimensions(BufferedImage _image, ImageDisplayFrame frame) {
        lastImageAction = frame;
        if (_image != null) {
            imageWidth = _image.getWidth();
            imageHeight = _image.getHeight();
            iWidth = imageWidth;
            iHeight = imageHeight;
        }
        repaint();
    }

    public void cropImage() {
        if (cropping) {
            // Converts the selection from component coordinates into offsets from the drawn
            // image's top-left corner, scaled from the drawn size to pixels of the full image. The
            // selection has to be dragged down and to the right and stay inside the image.
            // Otherwise getSubimage throws RasterFormatException.
            int txCrop = (xCrop - xcoord) * imageWidth / iWidth;
            // Example: image drawn at xcoord 100 with drawn width 400 from a 1600-pixel image,
            // selection x from 150 to 350 gives start 200 and width 800 in image pixels.
            int txCropStart = (xCropStart - xcoord) * imageWidth / iWidth;
            int tyCropStart = (yCropStart - ycoord) * imageHeight / iHeight;
            int tyCrop = (yCrop - ycoord) * imageHeight / iHeight;
            ImageFile.Crop crop = new ImageFile.Crop();
            crop.setX(txCropStart);
            crop.setY(tyCropStart);
            crop.setW(txCrop - txCropStart);
            crop.setH(tyCrop - tyCropStart);
            // Stored on the file so paintComponent can rebuild the cut when the file's image is
            // set again.
            imageFile.setCrop(crop);
            imageCropped = buildCroppedImage(crop);
            image = imageCropped;
            cropping = false;
            // Cleared so the cut, not the old scaled copy, is drawn; cropPerformed records that a
            // crop has been applied.
            cachedBi = null;
            cropPerformed = true;
            repaint();
        }
    }

    /**
     * getSubimage shares pixel data with the current image rather than copying it.
     */
    private BufferedImage buildCroppedImage(ImageFile.Crop crop) {
        return image.getSubimage(crop.getX(), crop.getY(), crop.getW(), crop.getH());
    }

    public Image getImage() {
        return image;
    }

    /**
     * Stores the angle on the file; paint applies it when the file reports it is rotated.
     */
    public void rotateImg(int degree) {
        imageFile.setDegrees(degree);
        repaint();
    }

    public double getZoomFactor() {
        return zoomFactor;
    }

    /**
     * A factor of exactly 1 returns to natural size by turning fit off. Any other factor is stored
     * only if above 0.001, and the drawn size is capped at twice the natural size, e.g. 1000 wide
     * at 3.0 gives min(2000, 3000) = 2000.
     */
    public void setZoomFactor(double f) {
        if (f == 1.0) {
            setFitToScreen(false);
        } else {
            if (f > .001) {
                zoomFactor = f;
            }
            float oldIWidth = iWidth;
            iWidth = Math.min(imageWidth * 2, (int) ((float) imageWidth * zoomFactor));
            iHeight = Math.min(imageHeight * 2, (int) (imageHeight * zoomFactor));
        }
        repaint();
    }

    /**
     * Takes a fraction, not a percent: 0.5 draws at half size. No upper cap applies here.
     */
    public void setPercentage(float percentage) {
        zoomFactor = percentage;
        iWidth = (int) (imageWidth * percentage);
        iHeight = (int) (imageHeight * percentage);
        repaint();
    }

    public Dimension getPreferredScrollableViewportSize() {
        return new Dimension(iWidth, iHeight);
    }

    public int getIWidth() {
        return iWidth;
    }

    void setIWidth(int width) {
        this.iWidth = width;
    }

    public int getIHeight() {
        return iHeight;
    }

    void setIHeight(int height) {
        this.iHeight = height;
    }

    boolean isFitToScreen() {
        return fitToScreen;
    }

    /**
     * Resetting the zoom to 1 lets paintComponent choose between natural and fitted size.
     */
    void setFitToScreen(boolean fitToScreen) {
        zoomFactor = 1d;
        this.fitToScreen = fitToScreen;
        repaint();
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public int getXCoord() {
        return xcoord;
    }

    public int getYCoord() {
        return ycoord;
    }

    /*
     * Move the image (or crop) around the screen with mouse press and drag
     */
    private class MoveHandler extends MouseInputAdapter {

        private ZoomImage zoomImage;
        /**
         * prev is the last drag point used for pan offsets; start is the press point used for the
         * small-drag threshold.
         */
        private Point prev = null;
        private Point start = null;
        private Point prevMoved;

        public MoveHandler(ZoomImage zoomImage) {
            this.zoomImage = zoomImage;
        }

        @Override
        public void mousePressed(MouseEvent evt) {
            prev = evt.getPoint();
            start = prev;
            mousePressed = true;
            // record the points
            if (enableCrop) {
                cropping = true;
                xCropStart = evt.getX();
                yCropStart = evt.getY();
            }
        }

        @Override
        public void mouseMoved(MouseEvent me) {
            // The hit point is only refreshed after the mouse moves more than 3 pixels, which
            // limits repaints. It is stored in component coordinates, as the tag positions are.
            if (prevMoved == null || (me.getPoint().distance(prevMoved) > 3)) {

                Point point = me.getPoint();
                zoomImage.setTagging(point.x, point.y, true);
                zoomImage.repaint();
            }
            // make sure not to show the wrong current tag, usually is different
            currentTag = null;
            prevMoved = me.getPoint();
        }

        @Override
        public void mouseDragged(MouseEvent evt) {
            // Nothing is pressed, selected or tagged, so there is nothing to update.
            if (!mousePressed && !cropping && (currentTags == null || currentTags.isEmpty()) && currentTag == null) {
                return;
            }
            // The selection end follows the mouse and repaints even for drags shorter than the
            // threshold below.
            if (cropping && mousePressed) {
                xCrop = evt.getX();
                yCrop = evt.getY();
                repaint();
            }
            Point curr = evt.getPoint();
            if (curr == null) {
                return;
            }
            if (curr.distance(start) < 5) {
                // ignore small drags
                return;
            }

            int offx;
            int offy;
            /*
             * Move image
             */
            if (!enableCrop) {
                offx = curr.x - prev.x;
                offy = curr.y - prev.y;

                int currentXCoordinateMax = (-xcoord + screenWidth) + offx;
                int currentYCoordinateMax = (-ycoord + screenHeight) + offy;

                // Stops rightward panning once the image's left edge is within 50 pixels of the
                // screen's right side.
                if (xcoord > screenWidth - 50 && offx > 0) {
                    offx = 0;
                }
                // Stops leftward panning when the visible extent past xcoord already exceeds the
                // drawn width, e.g. xcoord -500, area 800, width 1200 gives 1300 > 1200.
                if (offx < 0 && xcoord < 0) {
                    int rightEdge = -(xcoord - screenWidth);
                    if (rightEdge > iWidth) {
                        offx = 0;
                    }
                }
                // Stops rightward panning when xcoord plus the area width does not exceed the
                // drawn width, e.g. 100 + 800 = 900 against 1200.
                if (offx > 0 && xcoord > 0) {
                    int visibleRight = xcoord + screenWidth;
                    if (visibleRight <= iWidth) {
                        offx = 0;
                    }
                }
                // When no location has been stored yet, panning starts from where the image was
                // last drawn, or from the origin if there is no image.
                Point2D offset = getImageLocation();
                if (offset == null) {
                    if (image != null) {
                        offset = new Point2D.Double(xcoord, ycoord);
                    } else {
                        offset = new Point2D.Double(0, 0);
                    }
                }
                offset = new Point2D.Double(offset.getX() + offx, offset.getY() + offy);
                setImageLocation(offset);
                // prev moves only when the image is panned, so offsets are measured between
                // consecutive drag events.
                prev = curr;
                repaint();
            }
        }

        @Override
        public void mouseReleased(MouseEvent evt) {
            prev = null;
            mousePressed = false;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
        }
    }

    public Point2D getImageLocation() {
        return imageLocation;
    }

    public void setImageLocation(Point2D imageLocation) {
        this.imageLocation = imageLocation;
    }

    /**
     * paint the first tag that is close to the mouse cursor
     * @param tags
     */
    public void paintTags(Collection<Tag> tags) {
        // Stored so each later paint queues the tags again; a tag is drawn only if it lies within
        // 40 pixels of the hit point on both axes, and only the first such tag in the collection.
        currentTags = tags;
        if (image != null && isTagging) {
            Point hitPoint = new Point(xhit, yhit);
            for (Tag tag : tags) {
                int posx = computePosX(tag.getX());
                int posy = computePosY(tag.getY());
                if (posx < (hitPoint.x - 40) || posx > (hitPoint.x + 40)
                        || posy < (hitPoint.y - 40) || posy > (hitPoint.y + 40)) {
                    continue;
                }
                paintTag(tag, posx, posy);
                break;
            }
        }
    }

    /**
     * Draws every tag with the same mapping as computePosX and computePosY, without storing the
     * collection or checking the hit point.
     */
    public void paintAllTags(Collection<Tag> tags) {
        for (Tag tag : tags) {
            int posx = xcoord + (int) (iWidth * tag.getX() / 100.0);
            int posy = ycoord + (int) (iHeight * tag.getY() / 100.0);
            paintTag(tag, posx, posy);
        }
    }

    /**
     * Tag coordinates are percentages of the drawn size: xcoord 100, drawn width 800 and x 25 give
     * 300.
     */
    public int computePosX(double x) {
        return xcoord + (int) (iWidth * x / 100f);
    }

    public int computePosY(double y) {
        return ycoord + (int) (iHeight * y / 100f);
    }

    /**
     * Draws directly onto the component's graphics, outside paintComponent, so the next paint
     * covers it until the queued tasks draw it again. posx, posy is the text baseline start; the
     * 90% opaque rounded box reaches 15 pixels left of it and fontHeight + 3 above.
     */
    public void paintTag(Tag tag, int posx, int posy) {
        Graphics2D g = (Graphics2D) getGraphics().create();
        if (Utils.desktopHints != null) {
            g.addRenderingHints(Utils.desktopHints);
        }
        g.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);

        g.setFont(font);
        FontMetrics metrics = g.getFontMetrics();

        AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.9f);
        g.setComposite(composite);
        g.setColor(Color.GRAY.darker());
        int fontHeight = metrics.getHeight();
        String str = tag.getText();
        int w = metrics.stringWidth(str);
        RoundRectangle2D rect = new RoundRectangle2D.Double(posx - 15, posy - fontHeight - 3, w + 30, fontHeight + 10, 20, 20);
        g.fill(rect);

        g.setColor(Color.WHITE);
        g.drawString(str, posx, posy);
        g.dispose();
    }

    /**
     * Recording the tag as current makes drawCurrentTag redraw it after each paint until a mouse
     * move clears it.
     */
    public void paintTag(Tag tag) {
        int posx = computePosX(tag.getX());
        int posy = computePosY(tag.getY());
        currentTag = tag;
        paintTag(tag, posx, posy);
    }

    public boolean isTagging() {
        return isTagging;
    }

    /**
     * The point is read by paintTags; MoveHandler calls this on mouse moves.
     */
    public void setTagging(int xhit, int yhit, boolean isTagging) {
        this.xhit = xhit;
        this.yhit = yhit;
        this.isTagging = isTagging;
    }

    public ImageFile getImageFile() {
        return imageFile;
    }

    public void setImageFile(ImageFile imageFile) {
        this.imageFile = imageFile;
    }

    public Tag getCurrentTag() {
        return currentTag;
    }

    public void setCurrentTag(Tag currentTag) {
        this.currentTag = currentTag;
    }

    /**
     * While crop is on, presses start a selection and drags no longer pan.
     */
    public void toggleCrop() {
        enableCrop = !enableCrop;

    }
}
