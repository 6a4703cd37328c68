/*
 * Shares image icons, each built once from a classpath resource when the class is first
 * initialized and reused by whatever code reads the fields.
 */
package ca.brabevel.www.bloom.gui.imagedisp;

import ca.brabevel.www.bloom.app.Bloom;

import javax.swing.ImageIcon;

/**
 * The fields are public and not final, so any assignment to one replaces that icon for every later
 * reader.
 */
public class ImageDisplayConstants {
    /**
     * A leading slash makes getResource resolve the path from the classpath root rather than from
     * the Bloom class's package.
     */
    public static ImageIcon imgZoomIn24 = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/gtk-zoom-in24.png"));
    public static ImageIcon imgZoomIn16 = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/gtk-zoom-in16.png"));
    public static ImageIcon imgZoomOut16 = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/gtk-zoom-out16.png"));
    public static ImageIcon imgZoomOut24 = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/gtk-zoom-out24.png"));
    public static ImageIcon imgPrevious = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/Back24.gif"));
    public static ImageIcon imgNext = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/Forward24.gif"));
    public static ImageIcon imgFullScreen = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/view-fullscreen22.png"));
    public static ImageIcon imgFullScreen16 = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/view-fullscreen16.png"));
    /**
     * Several icons come in two variants whose file names differ only by a trailing number, each
     * kept in its own field.
     */
    public static ImageIcon imgSave22 = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/document-save22.png"));
    public static ImageIcon imgSave16 = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/document-save16.png"));
    
    /**
     * The files behind these four icons carry no size suffix in their names, unlike most above.
     */
    public static ImageIcon imgRemove16 = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/user-trash.png"));
    public static ImageIcon imgRotateRight16 = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/arrow_rotate_clockwise.png"));
    public static ImageIcon imgRotateLeft16 = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/arrow_rotate_anticlockwise.png"));
    public static ImageIcon imgRotate180_16 = new ImageIcon(Bloom.class.getResource("/ca/brabevel/www/bloom/img/arrow_switch.png"));
}
