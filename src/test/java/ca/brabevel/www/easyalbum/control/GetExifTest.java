/*
 * Writes four small JPEGs with hand-built IPTC headline and caption records, runs GetExif over
 * their folder, and reads back the rows it stored in the photo table. It then types a word unique
 * to one caption into MyPhoto's static search field, selects the single hit, and paints the view
 * until the blue image appears. removeRows deletes every row under the temporary folder after the
 * test, so reruns start clean.
 */
package ca.brabevel.www.easyalbum.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ca.brabevel.www.easyalbum.sql.CreateConnection;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Indexing a folder of JPEGs into the photo table, then finding one by its description with MyPhoto.
 * Needs the photo database (photo.sql) on the server CreateConnection points at.
 */
public class GetExifTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void indexesJpegsAndFindsOneByDescription() throws Exception {
		File root = tmp.getRoot();
		// The nanoTime suffix makes the search word unique, so leftover rows from other runs
		// cannot match it.
		String clay = "clay" + System.nanoTime();
		File beach = jpeg(new File(root, "beach.jpg"), Color.RED, "Beach day", "Sunset over the sea");
		// A subfolder, an upper-case extension and the .jpeg form below show that all of these are
		// indexed; untitled.jpg has no caption and gets no row.
		File court = jpeg(new File(tmp.newFolder("sub"), "court.JPG"), Color.BLUE, "Final", "Tennis final on the " + clay + " court");
		File wall = jpeg(new File(root, "wall.jpeg"), Color.YELLOW, null, "Yellow wall");
		jpeg(new File(root, "untitled.jpg"), Color.GREEN, "No caption", null);

		GetExif.main(new String[] { root.getPath() });
		for (Frame f : Frame.getFrames()) {
			f.dispose();
		}

		// A row per JPEG with a caption; the headline is its title.
		List<String> rows = new ArrayList<String>();
		PreparedStatement stmt = CreateConnection.getConnection().prepareStatement(
			"select title, path, description from photo where path like ? order by path");
		stmt.setString(1, root.getPath() + "%");
		ResultSet rs = stmt.executeQuery();
		while (rs.next()) {
			rows.add(rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3));
		}
		// Rows sort by path: beach.jpg, sub/court.JPG, wall.jpeg; wall has no headline, so its
		// title is null.
		assertEquals("[Beach day|" + beach + "|Sunset over the sea, Final|" + court + "|Tennis final on the " + clay + " court, null|"
			+ wall + "|Yellow wall]", rows.toString());

		final MyPhoto myPhoto = new MyPhoto();
		SwingUtilities.invokeAndWait(() -> {
			MyPhoto.tfield.setText(clay);
			myPhoto.actionPerformed(null);
			myPhoto.list.setSelectedIndex(0);
			MyPhoto.zoomImage.setSize(100, 100);
		});
		assertEquals(1, MyPhoto.listModel.size());
		assertEquals(court.getPath(), MyPhoto.listModel.get(0));
		// The photo found is shown: the middle of the view turns blue.
		BufferedImage view = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		// The image shows up some time after selection, so the view is repainted up to 100 times,
		// 50 ms apart, until its centre is blue.
		for (int i = 0; i < 100 && new Color(view.getRGB(50, 50)).getBlue() < 200; i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> {
				Graphics g = view.getGraphics();
				MyPhoto.zoomImage.paint(g);
				g.dispose();
			});
		}
		Color middle = new Color(view.getRGB(50, 50));
		assertTrue(middle.toString(), middle.getBlue() > 200 && middle.getRed() < 50);
	}

	@After
	public void removeRows() throws Exception {
		if (CreateConnection.getConnection() != null) {
			PreparedStatement stmt = CreateConnection.getConnection().prepareStatement("delete from photo where path like ?");
			stmt.setString(1, tmp.getRoot().getPath() + "%");
			stmt.executeUpdate();
		}
	}

	/**
	 * Writes a flat-colour JPEG carrying an IPTC Headline and Caption/Abstract (null: left out).
	 */
	private static File jpeg(File file, Color color, String headline, String caption) throws IOException {
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 40, 30);
		g.dispose();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", jpeg);

		ByteArrayOutputStream iptc = new ByteArrayOutputStream();
		String[] values = { headline, caption };
		int[] datasets = { 105, 120 };
		for (int i = 0; i < 2; i++) {
			if (values[i] != null) {
				byte[] v = values[i].getBytes(StandardCharsets.US_ASCII);
				// Each record is a five-byte header ending in the value's length as two big-endian
				// bytes, followed by the ASCII value; a 12-byte caption gives length bytes 0 and
				// 12.
				iptc.write(new byte[] { 0x1C, 2, (byte) datasets[i], (byte) (v.length >> 8), (byte) v.length });
				iptc.write(v);
			}
		}
		// Padding keeps the resource data at an even length.
		if (iptc.size() % 2 == 1) {
			iptc.write(0);
		}
		// APP13 segment: a Photoshop image resource 0x0404 holding the IPTC records
		ByteArrayOutputStream app13 = new ByteArrayOutputStream();
		app13.write("Photoshop 3.0\0008BIM".getBytes(StandardCharsets.US_ASCII));
		int n = iptc.size();
		// Resource id 0x0404, then two zero bytes, then the IPTC size as four big-endian bytes.
		app13.write(new byte[] { 4, 4, 0, 0, (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n });
		iptc.writeTo(app13);
		// A JPEG segment length counts its own two length bytes but not the marker.
		int len = app13.size() + 2;

		byte[] data = jpeg.toByteArray();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The segment goes right after the first two bytes (the start-of-image marker), ahead of
		// everything ImageIO wrote.
		out.write(data, 0, 2);
		out.write(new byte[] { (byte) 0xFF, (byte) 0xED, (byte) (len >> 8), (byte) len });
		app13.writeTo(out);
		out.write(data, 2, data.length - 2);
		Files.write(file.toPath(), out.toByteArray());
		return file;
	}
}
