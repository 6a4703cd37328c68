/*
 * Opens ZoomImageFrame the way a user does: an image is dropped on the main list, selected, and
 * its preview icon clicked. The test then checks what the frame shows. That covers the painted
 * pixels before and after Rotate > 180°, and the EXIF Make and Model of a JPEG built in memory,
 * both in the frame's panel and in the main window's Exif dialog. It also toggles F11 full screen
 * on a frame made directly with no album window. Pixels are read by painting the view into an
 * off-screen image.
 */
package ca.brabevel.www.easyalbum;

import static ca.brabevel.www.easyalbum.Gui.onEdt;
import static ca.brabevel.www.easyalbum.Gui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ca.brabevel.www.easyalbum.Panel.ListIconPanel;
import ca.brabevel.www.easyalbum.Panel.MySP;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenu;

import org.junit.Rule;
import org.junit.Test;

/**
 * The zoom frame opened from the preview: rotating the picture, and its EXIF panel.
 */
public class ZoomImageFrameTest {

	@Rule
	public Gui.TemporaryFolderClosingWindows tmp = new Gui.TemporaryFolderClosingWindows();

	@Test
	public void previewClickOpensTheZoomFrameWhichRotates() throws Exception {
		ZoomImageFrame frame = openFromPreview(tmp.image("a.png", 200, 100));
		// The test image is red on its left half, so a point left of centre is red before
		// rotating.
		assertEquals(Color.RED, onEdt(() -> leftOfCentre(frame)));

		// popup menu: Rotate > 180°
		onEdt(() -> {
			JMenu rotate = Gui.find(frame.getPopup(), JMenu.class, m -> "Rotate".equals(m.getText()));
			rotate.getItem(0).doClick();
			return null;
		});
		// After a half turn the blue right half lies on the left.
		assertEquals(Color.BLUE, onEdt(() -> leftOfCentre(frame)));
	}

	@Test
	public void exifTagsOfTheJpegAreListed() throws Exception {
		File jpeg = new File(tmp.getRoot(), "cam.jpg");
		Files.write(jpeg.toPath(), exifJpeg("TestCam", "Model X"));
		ZoomImageFrame frame = openFromPreview(jpeg);

		// the zoom frame's Properties item shows its EXIF panel
		assertFalse(frame.getExifPanel().isVisible());
		onEdt(() -> {
			frame.getPropertiesItem().doClick();
			return null;
		});
		assertTrue(frame.getExifPanel().isVisible());
		assertTags(Gui.find(frame.getExifPanel(), JEditorPane.class, p -> true));

		// the main window's Exif... button opens the same panel in a dialog
		onEdt(() -> {
			// The main window's button acts on the list's selected image, which is still cam.jpg.
			ListIconPanel.exifButton.doClick();
			return null;
		});
		// The dialog's title is the file name followed by " - Exif".
		JDialog dialog = onEdt(() -> Gui.dialog("cam.jpg - Exif"));
		assertTags(Gui.find(dialog, JEditorPane.class, p -> true));
	}

	@Test
	public void fullScreenComesAndGoesWithoutTheAlbumWindow() throws Exception {
		File image = tmp.image("alone.png", 120, 80);
		ZoomImageFrame frame = onEdt(() -> {
			// With the album window cleared, the frame has to toggle full screen on its own.
			EasyAlbum.frame = null;
			return new ZoomImageFrame(ImageIO.read(image), image.getPath(), true, null, Collections.singletonList(image));
		});
		onEdt(() -> {
			// F11 toggles: the first call turns full screen on, the second turns it off, and the
			// frame stays showing after each.
			frame.getF11Action().actionPerformed(null);
			return null;
		});
		assertTrue(frame.fullScreenItem.isSelected() && frame.isShowing());
		onEdt(() -> {
			frame.getF11Action().actionPerformed(null);
			return null;
		});
		assertTrue(!frame.fullScreenItem.isSelected() && frame.isShowing());
	}

	private static void assertTags(JEditorPane pane) throws Exception {
		String text = onEdt(() -> pane.getDocument().getText(0, pane.getDocument().getLength()));
		assertTrue(text, text.contains("Make") && text.contains("TestCam") && text.contains("Model") && text.contains("Model X"));
	}

	/** Loads the image in the main window, selects it and clicks its preview. */
	private static ZoomImageFrame openFromPreview(File image) throws Exception {
		onEdt(() -> {
			EasyAlbum.createAndShowGUI();
			Gui.drop(MySP.list, image);
			MySP.list.setSelectedIndex(0);
			return null;
		});
		// The preview's image loads after the drop, so this waits for it before clicking.
		assertTrue(waitFor(() -> ListIconPanel.imgIcon.getImage() != null));
		onEdt(() -> {
			// A single left click at (10,10) is dispatched straight to the preview icon.
			ListIconPanel.imgIcon.dispatchEvent(new MouseEvent(ListIconPanel.imgIcon, MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, 10, 10, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		// The frame is found among all frames, since the click returns no reference to it.
		for (Frame f : Frame.getFrames()) {
			if (f instanceof ZoomImageFrame && f.isShowing()) {
				return (ZoomImageFrame) f;
			}
		}
		throw new AssertionError("no zoom frame");
	}

	/** The colour drawn a little left of the view's centre. */
	private static Color leftOfCentre(ZoomImageFrame frame) {
		ZoomImage view = frame.zoomImage;
		// The view is painted into an image of its own size, which is then sampled.
		BufferedImage shot = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = shot.getGraphics();
		view.paint(g);
		g.dispose();
		// The sample sits 20 pixels left of the middle, so it falls on one half of the two-colour
		// picture rather than on the line between them.
		return new Color(shot.getRGB(view.getWidth() / 2 - 20, view.getHeight() / 2));
	}

	/** A JPEG with an Exif segment holding the camera's Make and Model. */
	private static byte[] exifJpeg(String make, String model) throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		// Each string ends in a NUL, as TIFF ASCII values do, so "TestCam" takes 8 bytes and so
		// does "Model X".
		byte[] mk = (make + "\0").getBytes("US-ASCII");
		byte[] md = (model + "\0").getBytes("US-ASCII");
		// TIFF header and IFD0 with two ASCII entries, their values after the IFD
		ByteArrayOutputStream tiff = new ByteArrayOutputStream();
		DataOutputStream t = new DataOutputStream(tiff);
		// "MM" marks big-endian TIFF, which matches DataOutputStream's byte order; 42 is the TIFF
		// magic number, and IFD0 starts right after the 8-byte header.
		t.writeBytes("MM");
		t.writeShort(42);
		t.writeInt(8);
		t.writeShort(2);
		// The values follow the IFD: an 8-byte header, a 2-byte entry count, two 12-byte entries
		// and a 4-byte next-IFD offset give 38.
		int values = 8 + 2 + 2 * 12 + 4;
		// Each entry holds tag, type 2 (ASCII), byte count and value offset; values longer than 4
		// bytes cannot sit in the entry, so they are stored by offset.
		t.writeShort(0x010F);
		t.writeShort(2);
		t.writeInt(mk.length);
		t.writeInt(values);
		t.writeShort(0x0110);
		t.writeShort(2);
		t.writeInt(md.length);
		// Model comes right after Make, at 38 + 8 = 46.
		t.writeInt(values + mk.length);
		// A next-IFD offset of 0 ends the IFD chain.
		t.writeInt(0);
		t.write(mk);
		t.write(md);
		byte[] data = jpeg.toByteArray();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(out);
		// The APP1 segment goes directly after the 2-byte start-of-image marker, ahead of every
		// segment the encoder wrote.
		o.write(data, 0, 2);
		o.writeShort(0xFFE1);
		// The segment length counts its own 2 bytes, the 6-byte "Exif\0\0" header and the TIFF
		// block, but not the FFE1 marker.
		o.writeShort(2 + 6 + tiff.size());
		o.writeBytes("Exif\0\0");
		tiff.writeTo(o);
		o.write(data, 2, data.length - 2);
		return out.toByteArray();
	}
}
