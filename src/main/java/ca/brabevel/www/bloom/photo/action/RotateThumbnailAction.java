/*
 * Action that rebuilds the thumbnails of every selected image in the upload panel after a
 * rotation. The constructor shows clockwise icon and text for 90 and anticlockwise ones for any
 * other degree. Each time it fires, it records the degree on each selected ImageFile. It then
 * scales the file's current image to fit a 120-pixel square and draws it centred on white, through
 * a rotation transform when the file reports itself rotated. The result replaces the file's image,
 * and only that list cell is repainted.
 */
package ca.brabevel.www.bloom.photo.action;

import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.imaging.ImageTransformUtils;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.panel.upload.photo.UploadPicsPanel;
import ca.brabevel.www.bloom.util.Utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public class RotateThumbnailAction extends AbstractAction {
    private int degree;

    private UploadPicsPanel uploadPicsPanel;

    private static final ImageIcon icon90 = new ImageIcon(RotateThumbnailAction.class
            .getClassLoader().getResource("ca/brabevel/www/bloom/img/arrow_rotate_clockwise22.png"));

    private static final ImageIcon icon270 = new ImageIcon(RotateThumbnailAction.class
            .getClassLoader().getResource("ca/brabevel/www/bloom/img/arrow_rotate_anticlockwise22.png"));

    /**
     * Only exactly 90 gets the right-rotation look; the degree itself is stored unchanged and
     * later passed to the rotation transform.
     */
    public RotateThumbnailAction(String name, UploadPicsPanel _uploadPicsPanel, int _degree) {
        this.degree = _degree;
        this.uploadPicsPanel = _uploadPicsPanel;

        if (_degree == 90) {
            putValue(Action.SMALL_ICON, icon90);
            String rotateRight = Resource.getResource("dispRotateRight");
            putValue(Action.SHORT_DESCRIPTION, rotateRight);
            putValue(Action.LONG_DESCRIPTION, "Rotate the image clockwise");
            putValue(Action.NAME, rotateRight);
        } else {
        	String rotateleft = Resource.getResource("dispRotateLeft");
            putValue(Action.SMALL_ICON, icon270);
            putValue(Action.SHORT_DESCRIPTION, rotateleft);
            putValue(Action.LONG_DESCRIPTION, "Rotate the image unclockwise");
            putValue(Action.NAME, rotateleft);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // With nothing selected there is nothing to rotate.
        if (uploadPicsPanel.getDisplayImageComponent().getSelectedMediaFile() == null) {
            return;
        }

        // rotate every selected image
        int[] indices = uploadPicsPanel.getDisplayImageComponent().getLstMedia()
                .getSelectedIndices();
        // get selected list
        Object[] values = uploadPicsPanel.getDisplayImageComponent().getLstMedia()
                .getSelectedValues();

        // Position in the loop, used to pick the matching entry in indices; JList returns both
        // selected indices and selected values in ascending index order, so they line up.
        int index = 0;
        for (Object value : values) {
            ImageFile imageFile = (ImageFile) value;
            
        	Image image = imageFile.getImage();
        	// The degree is stored on the file before isRotated() is read below.
        	imageFile.setDegrees(degree);
        	
            int originW = image.getWidth(null);
            int originH = image.getHeight(null);

            // Determine the size of the scaled image
            int w = originW; // (w, h) hold the size of the scaled image
            int h = originH;

            // dimension we're resizing to
            int SIZE = 120;

            int scaledImageWidth = SIZE;
            int scaledImageHeight = SIZE;

            boolean rotate = imageFile.isRotated();

            // An image within 120x120, say 100x80, keeps its own size and is only centred.
            if (w <= scaledImageWidth && h <= scaledImageHeight) {
                // if the image is smaller than the required
                // dimensions, leave it as is

                scaledImageWidth = w;
                scaledImageHeight = h;
            } else if (w > h) {
                // If the image is horizontal, scale it to the maximum width
                // and compute a height that preserves the image's aspect ratio.

                scaledImageWidth = SIZE;
                // Integer arithmetic keeps the aspect ratio with truncation: 300x200 gives width
                // 120 and height 120*200/300 = 80.
                scaledImageHeight = (scaledImageWidth * h) / w;
            } else {
                // If the image is vertical, scale it to fill the maximum height
                // and compute a width that preserves the image's aspect ratio.

                scaledImageHeight = SIZE;
                // Also taken for square images larger than SIZE: 200x300 gives height 120 and
                // width 120*200/300 = 80.
                scaledImageWidth = (scaledImageHeight * w) / h;
            }

            // The canvas is always SIZE by SIZE, so a non-square image is padded with the white
            // fill.
            BufferedImage dimg = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);

            Graphics2D g = dimg.createGraphics();

            if (Utils.desktopHints != null) {
                g.addRenderingHints(Utils.desktopHints);
            }

            AffineTransform old = g.getTransform();

            if (rotate) {
                // Set before the fill and the draw, so both are painted through the rotation of
                // the full square.
                g.setTransform(ImageTransformUtils.getRotateTransform(degree, SIZE, SIZE));
            }

            g.setColor(Color.WHITE);

            // Centring offsets: a height of 80 gives y = (120 - 80) / 2 = 20.
            int x = (SIZE - scaledImageWidth) / 2;
            int y = (SIZE - scaledImageHeight) / 2;

            g.fillRect(0, 0, SIZE, SIZE);
            g.drawImage(image, x, y, scaledImageWidth, scaledImageHeight, null);

            if (rotate) {
                // Puts back the transform saved before rotation, leaving the Graphics2D in its
                // original state.
                g.setTransform(old);
            }

            // store image
            imageFile.setImage(dimg);

            // redisplay thumbnail
            Rectangle r = uploadPicsPanel.getDisplayImageComponent().getLstMedia()
                    .getCellBounds(indices[index], indices[index]);
            // Repaints just the bounds of this cell instead of the whole list.
            uploadPicsPanel.getDisplayImageComponent().getLstMedia().repaint(
                    r);

            index++;
        }
    }
}
