/*
 * Tests how ZoomImage pans, where it places tags under the mouse, and how it paints and crops.
 * Each test drives a view with synthetic mouse events and renders it into a BufferedImage.
 * Everything runs through onEdt, which waits on the event thread and rethrows what the body threw.
 * shown sets the file before the image and paints once; naturalSize then turns fitting off and
 * paints again. drag ends with a paint, as a repaint would, before the position is read.
 */
package ca.brabevel.www.bloom.gui.imagedisp;

import static org.junit.Assert.assertEquals;

import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.model.Tag;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Runs the view off screen on the event thread: mouse events are dispatched to it and it paints
 * into a BufferedImage. Made images are blue, with the given area red.
 */
public class ZoomImageTest {

    private static final int RED = Color.RED.getRGB();
    private static final int BLACK = Color.BLACK.getRGB();
    /**
     * Holds the positions handed to paintTag by views from shown. JUnit 4 makes a new instance per
     * test method, so each test starts with an empty list.
     */
    private final List<Point> paintedTags = new ArrayList<Point>();

    // --- panning

    @Test
    public void firstDragPansTheImageFromWhereItIsDrawn() throws Throwable {
        onEdt(() -> {
            ZoomImage zoom = naturalSize(0, 0, 400, 300, image(800, 600, null));
            drag(zoom, 200, 150, 170, 140);
            // The drag moves by (170 - 200, 140 - 150) = (-30, -10) from an image drawn at the
            // origin.
            assertEquals(new Point(-30, -10), new Point(zoom.getXCoord(), zoom.getYCoord()));
        });
    }

    @Test
    public void imageDraggedNearTheRightSideCanBeDraggedBackLeft() throws Throwable {
        onEdt(() -> {
            ZoomImage zoom = naturalSize(0, 0, 400, 300, image(800, 600, null));
            // the left edge goes to 380, within 50 pixels of the right side
            drag(zoom, 10, 150, 390, 150);
            // The first drag moved the image by +380 and this one moves it by -100, so 380 - 100 =
            // 280.
            drag(zoom, 390, 150, 290, 150);
            assertEquals(280, zoom.getXCoord());
        });
    }

    @Test
    public void zoomedImageDraggedTooFarLeftEndsAtTheScreensRightEdge() throws Throwable {
        onEdt(() -> {
            ZoomImage zoom = naturalSize(0, 0, 400, 300, image(800, 600, null));
            zoom.setPercentage(1.5f);
            // Paints once at the new scale before dragging, as the view would be repainted after
            // the change.
            paint(zoom, 0, 0);
            drag(zoom, 390, 150, -490, 150);
            // At 1.5 the 800-wide image is 1200 wide. A move of -880 would leave x at -880, so it
            // stops where the right edge meets the view's width of 400.
            assertEquals(400 - 1200, zoom.getXCoord());
        });
    }

    // --- tags

    @Test
    public void hoverShowsTheTagUnderTheMouseWhenTheViewIsNotAtTheOrigin() throws Throwable {
        onEdt(() -> {
            ZoomImage zoom = shown(100, 60, 400, 300, image(400, 300, null), new ImageFile());
            mouse(zoom, MouseEvent.MOUSE_MOVED, 200, 150);
            // the second tag sits where the mouse is on the screen
            zoom.paintTags(List.of(new Tag("under the mouse", 50, 50), new Tag("off", 75, 70)));
            // Only the tag under the mouse reaches paintTag, at the mouse's place in the view's
            // own coordinates, not shifted by the bounds' (100, 60).
            assertEquals(List.of(new Point(200, 150)), paintedTags);
        });
    }

    // --- painting

    @Test
    public void rotatedImageKeepsTheTranslationOfTheGraphics() throws Throwable {
        onEdt(() -> {
            ImageFile file = new ImageFile();
            file.setDegrees(180);
            ZoomImage zoom = shown(0, 0, 200, 200, image(100, 100, new Rectangle(0, 0, 100, 100)), file);
            // The graphics is moved by (200, 200) into a 400x400 image, so (300, 300) is the
            // view's centre. Red there means the turned image was drawn inside the translated
            // area.
            assertEquals(RED, paint(zoom, 200, 200).getRGB(300, 300));
        });
    }

    @Test
    public void cropOfAFittedImageCutsTheSelectedAreaOfTheFullImage() throws Throwable {
        onEdt(() -> {
            // 800x600 is fitted to 400x300 at x 50; the selection covers the red square
            ZoomImage zoom = shown(0, 0, 500, 300, image(800, 600, new Rectangle(200, 200, 200, 200)), new ImageFile());
            zoom.toggleCrop();
            // View x 150..250 maps to image (150 - 50) * 2 = 200..400, and y 100..200 maps to
            // 200..400, exactly the red square.
            drag(zoom, 150, 100, 250, 200);
            zoom.cropImage();
            assertRedCut(zoom, 200, 200);
        });
    }

    @Test
    public void newImageOfACroppedFileShowsItsOwnCut() throws Throwable {
        onEdt(() -> {
            ZoomImage zoom = shown(0, 0, 500, 300, image(800, 600, new Rectangle(200, 200, 200, 200)), cropped(200, 200, 200, 200));
            assertRedCut(zoom, 200, 200);
            // The file is set before its image, as shown does, so the new image is cut by the new
            // 300x200 crop.
            zoom.setImageFile(cropped(100, 100, 300, 200));
            zoom.setImage(image(600, 400, new Rectangle(100, 100, 300, 200)));
            BufferedImage out = paint(zoom, 0, 0);
            assertRedCut(zoom, 300, 200);
            // drawn at its own size in the middle, not stretched to the full image's size
            assertEquals(RED, out.getRGB(101, 51));
            assertEquals(BLACK, out.getRGB(98, 150));
        });
    }

    /** The view's image is all red and w x h. */
    private static void assertRedCut(ZoomImage zoom, int w, int h) {
        BufferedImage cut = (BufferedImage) zoom.getImage();
        assertEquals(new Point(w, h), new Point(cut.getWidth(), cut.getHeight()));
        assertEquals(RED, cut.getRGB(0, 0));
        assertEquals(RED, cut.getRGB(w - 1, h - 1));
    }

    private ZoomImage shown(int x, int y, int w, int h, BufferedImage image, ImageFile file) {
        ZoomImage zoom = new ZoomImage(() -> false) {
            @Override
            public GraphicsConfiguration getGraphicsConfiguration() {
                return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
            }

            @Override
            public void paintTag(Tag tag, int posx, int posy) {
                paintedTags.add(new Point(posx, posy));
            }
        };
        zoom.setBounds(x, y, w, h);
        zoom.setImageFile(file);
        zoom.setImage(image);
        paint(zoom, 0, 0);
        return zoom;
    }

    private ZoomImage naturalSize(int x, int y, int w, int h, BufferedImage image) {
        ZoomImage zoom = shown(x, y, w, h, image, new ImageFile());
        // Fitting is turned off after the first paint, and the repaint draws the image at its
        // natural size.
        zoom.setFitToScreen(false);
        paint(zoom, 0, 0);
        return zoom;
    }

    private static ImageFile cropped(int x, int y, int w, int h) {
        ImageFile.Crop crop = new ImageFile.Crop();
        crop.setX(x);
        crop.setY(y);
        crop.setW(w);
        crop.setH(h);
        ImageFile file = new ImageFile();
        file.setCrop(crop);
        return file;
    }

    private static BufferedImage image(int w, int h, Rectangle red) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.BLUE);
        g.fillRect(0, 0, w, h);
        if (red != null) {
            g.setColor(Color.RED);
            g.fill(red);
        }
        g.dispose();
        return image;
    }

    /** Paints the view into an image, through a graphics moved by (dx, dy). */
    private static BufferedImage paint(ZoomImage zoom, int dx, int dy) {
        // The output grows by the offset so the moved drawing still fits. For example, a 200x200
        // view moved by (200, 200) needs 400x400.
        BufferedImage out = new BufferedImage(zoom.getWidth() + dx, zoom.getHeight() + dy, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.translate(dx, dy);
        zoom.paintComponent(g);
        g.dispose();
        return out;
    }

    /** Presses, drags and releases the left button, then paints as the repaint would. */
    private static void drag(ZoomImage zoom, int fromX, int fromY, int toX, int toY) {
        mouse(zoom, MouseEvent.MOUSE_PRESSED, fromX, fromY);
        mouse(zoom, MouseEvent.MOUSE_DRAGGED, toX, toY);
        mouse(zoom, MouseEvent.MOUSE_RELEASED, toX, toY);
        paint(zoom, 0, 0);
    }

    private static void mouse(ZoomImage zoom, int id, int x, int y) {
        // Moves carry no button, while presses, drags and releases carry the left button.
        int buttons = id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
        zoom.dispatchEvent(new MouseEvent(zoom, id, System.currentTimeMillis(), buttons, x, y, 1, false));
    }

    private static void onEdt(Runnable body) throws Throwable {
        try {
            EventQueue.invokeAndWait(body);
        } catch (InvocationTargetException e) {
            // Unwraps the body's own exception, so a failed assertion reaches JUnit as itself
            // rather than wrapped.
            throw e.getCause();
        }
    }
}
