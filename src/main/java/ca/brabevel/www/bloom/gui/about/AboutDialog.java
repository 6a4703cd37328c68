/*
 * Builds and shows the About window in its constructor. The first tab holds a scrolling text
 * animation and a web link; the second is a SystemPanel. A 30 ms Swing timer drives the
 * animation's repaints. Clicking the animation pauses or resumes it, and Escape or Enter stops the
 * timer and disposes the dialog.
 */
package ca.brabevel.www.bloom.gui.about;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.util.gui.GUIUtils;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.GridBagConstraints;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class AboutDialog implements ActionListener, MouseListener {

	public static final String APPL_NAME = "Bloom";
	public static final String VERSION = "3.4.8";
	/**
	 * Dynamic draws this combined name as its heading line.
	 */
	public static final String APPL_FULL_NAME = APPL_NAME + " " + VERSION;

	private Calendar cal = Calendar.getInstance(Locale.getDefault());
	/**
	 * Static so Dynamic can read it; the constructor fills it at 221, before the animation is
	 * created, so the first paint already has text.
	 */
	static String date;

	private javax.swing.JDialog dlog;
	private javax.swing.Timer timer;
	private Dynamic animation;

	/**
	 * True while a click has paused the animation; it starts false, with the timer running.
	 */
	private boolean repressed = false;

	FormLayout formlayout;

	public AboutDialog() {

		// A single growing column, with rows for the tabs, a 7dlu gap and the button bar.
		formlayout = new FormLayout("fill:p:grow", "fill:p:grow,7dlu,p");
		cal.set(Calendar.YEAR, 2016);
		cal.set(Calendar.MONTH, 9);
		cal.set(Calendar.DAY_OF_MONTH, 20);

		// Formats the fixed calendar date set just above as a long month name, day and year, in
		// the default locale.
		date = new SimpleDateFormat("MMMM dd, yyyy").format(cal.getTime());

		dlog = new javax.swing.JDialog(Bloom.getFrame(), Resource.getResource("about")+ " " + APPL_NAME);
		dlog.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		dlog.getContentPane().setLayout(new java.awt.BorderLayout());
		
		DefaultFormBuilder builder = new DefaultFormBuilder(formlayout);
		builder.border(Borders.DIALOG);
		

		javax.swing.JPanel labelPane = new javax.swing.JPanel();
		labelPane.setLayout(new java.awt.GridBagLayout());
		java.awt.GridBagConstraints gridConstraints = new java.awt.GridBagConstraints();
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 0;

		animation = new Dynamic();
		animation.addMouseListener(this);
		labelPane.add(animation, gridConstraints);

		gridConstraints.gridx = 0;
		gridConstraints.gridy = 1;

		// Places the hyperlink below the animation; the empty rows between them take no space in
		// GridBagLayout.
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 4;
		gridConstraints.insets = new java.awt.Insets(0, 5, 10, 10);
		gridConstraints.anchor = GridBagConstraints.CENTER;

		// The action's name is the link text, and clicking it opens the same web address through
		// Bloom.setURL.
		javax.swing.Action action = new javax.swing.AbstractAction("http://getbloom.com") {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				Bloom.setURL("http://getbloom.com");
			}
		};
		org.jdesktop.swingx.JXHyperlink label3 = new org.jdesktop.swingx.JXHyperlink(action);
		// Under the Substance look, the link takes its colour from the UIManager key instead of
		// the hyperlink default.
		if (GUIUtils.isSubstanceLook())
			label3.setForeground(UIManager.getColor("Label.color"));

		labelPane.add(label3, gridConstraints);
		
		javax.swing.JButton button = new javax.swing.JButton(Resource.getResource("closeButton"));
		button.addActionListener(this);
		// Repaints the animation on every other timer tick
		javax.swing.Action blinkAction = new javax.swing.AbstractAction() {
			// With the 30 ms timer, flipping this flag gives a repaint about every 60 ms; each
			// repaint moves the text up one or two pixels.
			boolean shouldDraw = false;

			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				shouldDraw = !shouldDraw;
				if (shouldDraw) {
					animation.repaint();
				}
			}
		};

		KeyStroke escape = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0, false);
		KeyStroke enter = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ENTER, 0, false);
		// Stops the timer before disposing, so no further repaints are queued for a closed window.
		javax.swing.Action closeAction = new javax.swing.AbstractAction() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				timer.stop();
				dlog.dispose();
			}
		};
		
		javax.swing.JTabbedPane tabs = new javax.swing.JTabbedPane();
		tabs.add(APPL_NAME, labelPane);
	
		tabs.add(Resource.getResource("systemTab"), new SystemPanel());

		// Both keys use the root pane's WHEN_FOCUSED map, so they only fire while the root pane
		// has focus; that is why focus is requested at 316.
		dlog.getRootPane().getInputMap(javax.swing.JComponent.WHEN_FOCUSED).put(escape, "ESCAPE");
		dlog.getRootPane().getActionMap().put("ESCAPE", closeAction);
		dlog.getRootPane().getInputMap(javax.swing.JComponent.WHEN_FOCUSED).put(enter, "enter");
		dlog.getRootPane().getActionMap().put("enter", closeAction);
		dlog.getRootPane().setDefaultButton(button);

		// Created before the dialog is shown, so closeAction and mouseClicked always find a live
		// timer once the user can interact.
		timer = new javax.swing.Timer(30, blinkAction);
		timer.start();
		
		builder.add(tabs);

		// Skips the 7dlu gap row, so the button bar lands in the third layout row.
		builder.nextLine(2);

		ButtonBarBuilder bbuilder = new ButtonBarBuilder();

		bbuilder.addGlue();
		bbuilder.addButton(button);

		builder.add(bbuilder.getPanel());

		dlog.getContentPane().add(builder.getPanel(), java.awt.BorderLayout.CENTER);


		dlog.pack();
		dlog.setLocationRelativeTo(Bloom.getFrame());
		dlog.requestFocusInWindow();
		// The dialog is built without modality, so setVisible returns at once and the constructor
		// finishes with the window open.
		dlog.setVisible(true);
	}

	public static void main(String args[]) {
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent evt) {
		dlog.dispose();
	}

	/**
	 * First click: repressed is false, so the timer stops and the text freezes. Second click: it
	 * restarts and the text scrolls again.
	 */
	@Override
	public void mouseClicked(java.awt.event.MouseEvent e) {
		if (!repressed)
			timer.stop();
		else
			timer.start();
		repressed = !repressed;
	}

	/**
	 * Required by MouseListener; only clicks matter here.
	 */
	@Override
	public void mousePressed(java.awt.event.MouseEvent e) {
	}

	@Override
	public void mouseReleased(java.awt.event.MouseEvent e) {
	}

	@Override
	public void mouseEntered(java.awt.event.MouseEvent e) {
	}

	@Override
	public void mouseExited(java.awt.event.MouseEvent e) {
	}
}
