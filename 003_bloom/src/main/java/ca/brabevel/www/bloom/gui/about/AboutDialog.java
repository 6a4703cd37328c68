/*
 * Builds and shows a modal-less About dialog the moment it is constructed. The first tab holds an
 * animated credits panel and a website link; the second tab holds system information. A Swing
 * timer drives repaints of the animation. A mouse click on the animation pauses or resumes that
 * timer, and Escape or Enter stops it and disposes the dialog. The constructor also formats a
 * fixed calendar day into the static date string that Dynamic draws.
 */
package ca.brabevel.www.bloom.gui.about;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.util.gui.GUIUtils;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXHyperlink;

public class AboutDialog implements ActionListener, MouseListener {
	public static final String APPL_NAME = "Bloom";
	public static final String VERSION = "3.5.0";
	public static final String APPL_FULL_NAME = APPL_NAME + " " + VERSION;
	/**
	 * Only used to build the fixed date that is formatted into date.
	 */
	private Calendar cal = Calendar.getInstance(Locale.getDefault());
	/**
	 * Static so Dynamic can read it while painting; it is set each time a dialog is constructed.
	 */
	static String date;

	private JDialog dlog;
	private Timer timer;
	private Dynamic animation;

	/**
	 * Tracks whether a click has paused the animation; each click flips it.
	 */
	private boolean repressed = false;

	/**
	 * One growing column; rows are the tab content, a 7dlu gap and the button bar.
	 */
	FormLayout formlayout = new FormLayout("fill:p:grow",
			"fill:p:grow,7dlu,p");

	public static void main(String[] args) {
	}

	public AboutDialog() {
		cal.set(Calendar.YEAR, 2017);
		cal.set(Calendar.MONTH, Calendar.AUGUST);
		cal.set(Calendar.DATE, 20);

		// Produces the full month name, a two-digit day and a four-digit year for the credits.
		SimpleDateFormat pdf = new SimpleDateFormat("MMMM dd, yyyy");
		date = pdf.format(cal.getTime());
		dlog = new JDialog(Bloom.getFrame(), new StringBuilder().append(
				Resource.getResource("about")).append(" ").append(APPL_NAME)
				.toString());
		dlog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dlog.getContentPane().setLayout(new BorderLayout());

		DefaultFormBuilder builder = new DefaultFormBuilder(formlayout);
		builder.border(Borders.DIALOG);

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;

		animation = new Dynamic();
		animation.addMouseListener(this);
		panel.add(animation, c);
		c.gridx = 0;
		c.gridy = 1;

		c.gridx = 0;
		// Puts the link in the grid's row after the animation; there are no components in rows 1
		// to 3, so it sits directly below.
		c.gridy = 4;
		c.insets = new Insets(0, 5, 10, 10);
		c.anchor = GridBagConstraints.CENTER;
		AbstractAction website = new AbstractAction("http://getbloom.com") {

			@Override
			public void actionPerformed(ActionEvent e) {
				Bloom.setURL("http://getbloom.com");
			}
		};

		JXHyperlink l = new JXHyperlink(website);
		// Under the Substance look the label colour is applied so the link stays readable.
		if (GUIUtils.isSubstanceLook()) {
			l.setForeground(UIManager.getColor("Label.color"));
		}

		panel.add(l, c);

		JButton closeButton = new JButton(Resource.getResource("closeButton"));
		closeButton.addActionListener(this);

		// Repaints the animation on every second timer tick
		AbstractAction changeColorAction = new AbstractAction() {
			// Flipped on each 30 ms timer tick, so a repaint is requested every 60 ms; Dynamic
			// moves its text once per paint.
			boolean shouldDraw = false;

			public void actionPerformed(ActionEvent e) {
				if (shouldDraw = !shouldDraw) {
					animation.repaint();
				}
			}
		};

		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
				0, false);
		KeyStroke enterKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0,
				false);
		// Shared by Escape and Enter: it stops the timer and then disposes the dialog.
		AbstractAction escapeAction = new AbstractAction() {

			public void actionPerformed(ActionEvent arg0) {
				timer.stop();
				dlog.dispose();
			}

		};

		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.add("Bloom", panel);
		tabbedPane.add(Resource.getResource("systemTab"), new SystemPanel());

		dlog.getRootPane().getInputMap(JComponent.WHEN_FOCUSED).put(
				escapeKeyStroke, "ESCAPE");
		dlog.getRootPane().getActionMap().put("ESCAPE", escapeAction);
		dlog.getRootPane().getInputMap(JComponent.WHEN_FOCUSED).put(
				enterKeyStroke, "enter");
		dlog.getRootPane().getActionMap().put("enter", escapeAction);
		dlog.getRootPane().setDefaultButton(closeButton);

		timer = new Timer(30, changeColorAction);
		timer.start();
		builder.add(tabbedPane);
		// Skips the 7dlu gap row so the button bar goes into the last row.
		builder.nextLine(2);

		ButtonBarBuilder buttonBarBuilder = new ButtonBarBuilder();
		buttonBarBuilder.addGlue();
		buttonBarBuilder.addButton(closeButton);
		builder.add(buttonBarBuilder.getPanel());

		dlog.getContentPane().add(builder.getPanel(), BorderLayout.CENTER);

		dlog.pack();
		dlog.setLocationRelativeTo(Bloom.getFrame());
		dlog.requestFocusInWindow();
		// Shows the window from inside the constructor, so creating an instance is enough to
		// display it.
		dlog.setVisible(true);
	}

	/**
	 * Handles the Close button.
	 */
	public void actionPerformed(ActionEvent e) {
		dlog.dispose();
	}

	/**
	 * First click stops the timer and freezes the text; the next click restarts it.
	 */
	public void mouseClicked(MouseEvent arg0) {
		if (!repressed) {
			timer.stop();
		} else {
			timer.start();
		}
		repressed = !repressed;
	}

	public void mousePressed(MouseEvent arg0) {
	}

	public void mouseReleased(MouseEvent arg0) {
	}

	public void mouseEntered(MouseEvent arg0) {
	}

	public void mouseExited(MouseEvent arg0) {
	}

}
