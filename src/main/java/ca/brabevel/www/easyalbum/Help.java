/*
 * Builds a modeless help dialog over the main frame, with a read-only HTML pane in a scroll pane
 * and a Close button below it. The constructor then packs, centres and shows the dialog, and
 * returns once it is visible.
 */
package ca.brabevel.www.easyalbum;

import ca.brabevel.www.bloom.action.EscDisposeDialogAction;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Help window; like About, it builds and shows itself from the constructor.
 */
public class Help {

	/**
	 * Static HTML rendered by the JEditorPane. The menu names and shortcuts in it are plain text
	 * and do not follow the actual menus.
	 */
	private static final String text = "<html><body style=\"font-family:sans-serif\">"
			+ "<h2>EasyAlbum help</h2>"
			+ "<h3>Pictures</h3>"
			+ "<p><b>Load Images</b> (File &gt; Load images, Ctrl+L) adds image files; you can also drop images or folders"
			+ " on the list. <b>Move up</b>, <b>Move down</b> and <b>Remove</b> (or Delete, Ctrl+D) edit the list."
			+ " Click the preview to open the zoom window, <b>Exif...</b> shows the picture's EXIF data.</p>"
			+ "<p>The image and thumbnail settings give the size and JPEG quality of the album pictures;"
			+ " the slideshow settings give the page name, the thumbnail folder and the output folder.</p>"
			+ "<h3>Layout</h3>"
			+ "<p>Title, meta data, pictures per row and rows per page, the table and the image borders.</p>"
			+ "<h3>Generating</h3>"
			+ "<p><b>Generate slideshow</b> (Ctrl+G) writes the pages, pictures and thumbnails to the output folder;"
			+ " <b>Preview</b> opens the first page. <b>Slideshow</b> opens the pictures in the viewer, where <b>Start</b>"
			+ " runs the slideshow. <b>Compress</b> writes the pictures at the image size and quality into the output"
			+ " folder; <b>Convert</b> saves them as BMP, or BMP pictures as JPEG.</p>"
			+ "<h3>Projects</h3>"
			+ "<p>After generating, File &gt; Save Project stores the settings and the picture list in an .eas file,"
			+ " which File &gt; Open Project reads back. File &gt; Preferences sets the look and feel and the"
			+ " default sizes.</p>"
			+ "</body></html>";

	/**
	 * Initialised before the constructor body runs, so each Help instance gets its own dialog
	 * owned by the frame.
	 */
	JDialog dlog = new JDialog(EasyAlbum.frame, "EasyAlbum Help");

	public Help() {
		// Closing from the title bar disposes the dialog rather than hiding it, the same as the
		// Close button does.
		dlog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		// Escape and the Close button both close the window
		Action escapeAction = new EscDisposeDialogAction(dlog);

		Container cp = dlog.getContentPane();
		cp.setLayout(new BorderLayout());

		JEditorPane pane = new JEditorPane("text/html", text);
		pane.setEditable(false);
		// Keeps the view scrolled to the top of the text.
		pane.setCaretPosition(0);
		JScrollPane scrollPane = new JScrollPane(pane);
		scrollPane.setPreferredSize(new Dimension(520, 420));
		cp.add(scrollPane, BorderLayout.CENTER);

		// The button takes its behaviour from the escape action, and its label is then replaced
		// with Close.
		JButton closeButton = new JButton(escapeAction);
		closeButton.setText("Close");
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(closeButton);
		cp.add(buttonPanel, BorderLayout.SOUTH);

		// Packing first gives the dialog its size, which setLocationRelativeTo needs in order to
		// centre it over the frame.
		dlog.pack();
		dlog.setLocationRelativeTo(EasyAlbum.frame);
		dlog.setVisible(true);
	}
}
