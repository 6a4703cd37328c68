/*
 * Shows a modal "File exists" prompt for one file path and records whether the user chose to
 * overwrite it. The constructor builds the layout through initComponents, gives the buttons
 * matching sizes, then shows the dialog; because the dialog is modal, setVisible(true) does not
 * return until an action disposes the dialog or the window is closed. Replace and Replace All set
 * the status to 1, with Replace All also turning on CompressWorkerThread's replace-all flag,
 * Cancel sets -1, and closing the window leaves 0, so getStatus can be read as soon as the
 * constructor returns.
 */
package ca.brabevel.www.easyalbum;

import ca.brabevel.www.easyalbum.workers.CompressWorkerThread;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class FileExistsDialog {
	private String filename = "";
	/**
	 * Choice result: 0 until the user acts, 1 for Replace or Replace All, -1 for Cancel; closing
	 * the window through its title bar keeps 0.
	 */
	public int replace = 0;
	/**
	 * Shared by the Replace button and the 'r' key handler; it is assigned in initComponents,
	 * before the dialog can receive key events.
	 */
	Action replaceAction;

	private static String CMD_REPLACE = "Replace";
	private static String CMD_CANCEL = "Cancel";
	private static String CMD_REPLACE_ALL = "Replace All";

	private JButton replaceButton = null;
	private JButton cancelButton = null;
	private JButton replaceAllButton;

	private JTextArea contentTextArea;
	private JDialog dialog;

	public FileExistsDialog(String filename) {
		this.filename = filename;

		dialog = new JDialog(EasyAlbum.frame, "File exists");
		dialog.setFocusable(true);
		dialog.setModal(true);
		dialog.addKeyListener(new KeyAdapter() {

			@Override
			public void keyTyped(KeyEvent e) {
				// The event passed is null because the Replace action never reads it; if both
				// handlers fire for one keystroke, the repeat only sets the same value and
				// disposes again.
				if (e.getKeyChar() == 'r') {
					replaceAction.actionPerformed(null);
				}
			}

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyChar() == 'r') {
					replaceAction.actionPerformed(null);
				}
			}
		});

		this.initComponents();
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Queued before setVisible because the modal setVisible blocks this thread; the request
		// then runs on the event thread once the dialog is showing.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				replaceButton.requestFocus();
			}
		});
		dialog.pack();
		dialog.setLocation(400, 500);
		dialog.setVisible(true);
	}

	/**
	 * Measures each label with the Replace button's font, keeps the largest width and height, adds
	 * the Replace button's border insets, and applies that size to all three buttons; for label
	 * widths 45, 38 and 70 with insets of 14 on each side, every button becomes 98 wide.
	 */
	private void equalizeButtonSizes() {
		// Get labels of all buttons
		String[] labels = { replaceButton.getText(), cancelButton.getText(), replaceAllButton.getText() };
		Dimension maxSize = new Dimension(0, 0);
		Rectangle2D textBounds = null;
		FontMetrics metrics = replaceButton.getFontMetrics(replaceButton.getFont());
		Graphics g = dialog.getGraphics();

		// Get maximum size
		for (int i = 0; i < labels.length; i++) {
			textBounds = metrics.getStringBounds(labels[i], g);
			maxSize.width = Math.max(maxSize.width, (int) textBounds.getWidth());
			maxSize.height = Math.max(maxSize.height, (int) textBounds.getHeight());
		}

		// Apply border size
		Insets insets = replaceButton.getBorder().getBorderInsets(replaceButton);
		maxSize.width += insets.left + insets.right;
		maxSize.height += insets.top + insets.bottom;

		// Set button sizes
		replaceButton.setPreferredSize((Dimension) maxSize.clone());
		cancelButton.setPreferredSize((Dimension) maxSize.clone());
		replaceAllButton.setPreferredSize((Dimension) maxSize.clone());

		replaceButton.setMaximumSize((Dimension) maxSize.clone());
		cancelButton.setMaximumSize((Dimension) maxSize.clone());
		replaceAllButton.setMaximumSize((Dimension) maxSize.clone());
	}

	private void initComponents() {
		// Get the content pane
		Container contents = dialog.getContentPane();

		// Specify a layout
		contents.setLayout(new GridBagLayout());
		GridBagConstraints constraints = null;

		// Create the image and add it to the content pane
		JLabel imageLabel = new JLabel();
		constraints = new GridBagConstraints();
		constraints.gridheight = 2;
		constraints.insets = new Insets(12, 33, 0, 0);
		constraints.anchor = GridBagConstraints.NORTHEAST;
		contents.add(imageLabel, constraints);

		// Create the question text label and add it to the content pane
		JLabel headerLabel = new JLabel();
		headerLabel.setText("<html><b>File exists</b></html>");
		constraints = new GridBagConstraints();
		constraints.insets = new Insets(12, 12, 0, 11);
		constraints.anchor = GridBagConstraints.WEST;
		contents.add(headerLabel, constraints);

		// Create the explanation text area and add it to the content pane
		contentTextArea = new JTextArea();
		contentTextArea.setFont(UIManager.getFont("Label.font"));
		contentTextArea.setEditable(false);
		// Only the text after the last File.separator is shown; with no separator, lastIndexOf
		// gives -1 and the whole string is used.
		contentTextArea.setText(new StringBuilder("A File named ")
				.append(filename.substring(filename.lastIndexOf(File.separator) + 1, filename.length()))
				.append(" already exists.\n").append("Replace existing file?").toString());
		contentTextArea.setBackground(UIManager.getColor("Label.background"));

		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.insets = new Insets(0, 12, 0, 11);
		constraints.anchor = GridBagConstraints.WEST;
		contents.add(contentTextArea, constraints);

		// Create the buttons panel and add it to the content pane
		final JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

		// Replace
		replaceButton = new JButton();
		buttonPanel.add(replaceButton);
		replaceAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				replace = 1;
				dialog.dispose();
			}
		};
		// setAction resets the button text from the action's name, so the label must be set after
		// it.
		replaceButton.setAction(replaceAction);
		replaceButton.setActionCommand(CMD_REPLACE);
		replaceButton.setText(CMD_REPLACE);

		// Replace all
		replaceAllButton = new JButton(CMD_REPLACE_ALL);
		replaceAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				replace = 1;
				// Beyond this dialog's own status, this sets a flag on CompressWorkerThread
				// itself.
				CompressWorkerThread.setReplaceAll(true);
				dialog.dispose();
			}
		});
		buttonPanel.add(replaceAllButton);

		// Spacing box
		buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));

		// Cancel
		cancelButton = new JButton();
		cancelButton.setActionCommand(CMD_CANCEL);
		cancelButton.setText(CMD_CANCEL);
		cancelButton.addActionListener(new MyActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Cancel is the only path that sets -1, which lets callers tell a refusal apart
				// from a closed window.
				replace = -1;
				dialog.dispose();
			}
		});
		buttonPanel.add(cancelButton);

		// Reuses the text area's constraints object, so any field not reset here keeps that value;
		// only the row changes, placing the buttons below the text.
		constraints.gridx = 1;
		constraints.gridy = 3;
		constraints.insets = new Insets(12, 12, 11, 11);
		constraints.anchor = GridBagConstraints.WEST;
		contents.add(buttonPanel, constraints);

		// Must run last, once all three buttons exist, since it reads each one.
		equalizeButtonSizes();
	}

	/**
	 * Meaningful only after the constructor returns, which for this modal dialog is after the user
	 * has answered.
	 */
	public int getStatus() {
		return replace;
	}
}
