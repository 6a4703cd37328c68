/*
 * Clicks Help and File menu items on a fresh main window and answers the dialogs they open. About
 * and Help show without blocking the click, so they are found by title afterwards. The exit
 * confirmation blocks, so its answer is queued with Gui.answer before the step that opens it.
 * Every window is disposed after each test.
 */
package ca.brabevel.www.easyalbum;

import static ca.brabevel.www.easyalbum.Gui.onEdt;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Test;

/**
 * Help > About and Help Contents, and File > Exit (which asks first).
 */
public class MyMenuTest {

	@After
	public void closeWindows() throws Exception {
		Gui.disposeAll();
	}

	@Test
	public void aboutAndHelpContentsOpenAndClose() throws Exception {
		onEdt(() -> {
			EasyAlbum.createAndShowGUI();
			MyMenu.aboutItem.doClick();
			return null;
		});
		JDialog about = onEdt(() -> Gui.dialog("About EasyAlbum"));
		assertTrue(Gui.find(about, JLabel.class, l -> l.getText().startsWith("Version")) != null);
		onEdt(() -> {
			Gui.find(about, JButton.class, b -> "OK".equals(b.getText())).doClick();
			return null;
		});
		// OK disposes the dialog, not only hides it, so it is no longer displayable.
		assertFalse(about.isDisplayable());

		onEdt(() -> {
			MyMenu.helpItem.doClick();
			return null;
		});
		JDialog help = onEdt(() -> Gui.dialog("EasyAlbum Help"));
		JEditorPane text = Gui.find(help, JEditorPane.class, p -> true);
		String content = onEdt(() -> text.getDocument().getText(0, text.getDocument().getLength()));
		assertTrue(content, content.contains("Generate slideshow") && content.contains("Load Images"));
		onEdt(() -> {
			Gui.find(help, JButton.class, b -> "Close".equals(b.getText())).doClick();
			return null;
		});
		// Close leaves no showing dialog with that title.
		assertNull(onEdt(() -> Gui.dialog("EasyAlbum Help")));
	}

	/**
	 * Exit and closing the window ask first; No keeps EasyAlbum open, Yes lets it exit (the
	 * System.exit that follows is not run here).
	 */
	@Test
	public void exitAsksFirst() throws Exception {
		onEdt(() -> {
			EasyAlbum.createAndShowGUI();
			// Each answer is queued just before the step it serves; it runs from the dialog's own
			// event loop while that step blocks.
			answer(JOptionPane.NO_OPTION);
			MyMenu.closeItem.doClick();
			answer(JOptionPane.NO_OPTION);
			// Closing the window goes through the same confirmation as the Exit item.
			EasyAlbum.frame.dispatchEvent(new WindowEvent(EasyAlbum.frame, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		assertTrue(EasyAlbum.frame.isShowing());

		assertTrue(onEdt(() -> {
			answer(JOptionPane.YES_OPTION);
			// canExit is called directly so that Yes can be tested without the System.exit that
			// follows.
			return EasyAlbum.canExit();
		}));
	}

	private static void answer(int option) {
		// Setting the option pane's value closes the dialog with that choice.
		Gui.answer("Exit EasyAlbum", d -> Gui.find(d, JOptionPane.class, p -> true).setValue(option));
	}
}
