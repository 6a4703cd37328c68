/*
 * Builds and shows a modal dialog asking whether to replace an existing file, and reports the
 * choice as an int. showDialog creates the dialog, lays out the header, message and three buttons,
 * and then blocks in setVisible until the dialog is disposed. Button clicks, typing 'r' or closing
 * the window set returnValue before disposing. The text setters must be called before showDialog,
 * because the strings are read only while the components are built.
 */
package ca.brabevel.www.bloom.framework;

import com.jgoodies.forms.builder.ButtonBarBuilder;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Modal dialog asking whether an existing file should be replaced.
 */
public class FileExistsDialog implements ActionListener
{

	/**
	 * May be a full path; the message shows only the part after the last File.separator.
	 */
	private String filename = ""; //$NON-NLS-1$

	private String replaceButtonText = "Replace"; //$NON-NLS-1$

	public void setReplaceButtonText(String replaceButtonText) {
		this.replaceButtonText = replaceButtonText;
	}

	public void setReplaceAllButtonText(String replaceAllButtonText) {
		this.replaceAllButtonText = replaceAllButtonText;
	}

	/**
	 * Shared by every instance; initComponents overwrites it with the look-and-feel's
	 * OptionPane.cancelButtonText each time a dialog is built.
	 */
	private static String CANCEL_TEXT = "Cancel"; //$NON-NLS-1$
	private String replaceAllButtonText = "Replace All"; //$NON-NLS-1$
	private JButton replaceButton = null;
	private JButton cancelButton = null;
	private JButton replaceAllButton;
	private JTextArea contentTextArea;
	private JDialog dialog;
	private String fileExistsText = "<html><b>File exists</b></html>"; //$NON-NLS-1$
	/**
	 * Stays RETURN_VAL_ERROR unless a button, the 'r' key or a window close sets a choice.
	 */
	private int returnValue = RETURN_VAL_ERROR;
	private String title;
	public static final int RETURN_VAL_ERROR = -1;
	public static final int CANCEL_OPTION = 1;
	public static final int REPLACE_OPTION = 2;
	public static final int REPLACEALL_OPTION = 3;
	private String aFileNamedText = "A File named "; //$NON-NLS-1$
	private String alreadyExistsText = "already exists."; //$NON-NLS-1$
	private String replaceExistingFileText = "Replace existing file?"; //$NON-NLS-1$

	public FileExistsDialog(String filename, String title) {
		this.title = title;
		this.filename = filename;
	}

	private void createDialog(JFrame frame, final String title) {
		dialog = new JDialog(frame, title);
		dialog.setFocusable(true);
		// Modal, so setVisible below does not return until the dialog is disposed.
		dialog.setModal(true);

		// Both the typed and the pressed handler check the key; whichever fires first sets
		// REPLACE_OPTION and disposes.
		dialog.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				replace(e);
			}

			@Override
			public void keyPressed(KeyEvent e) {
				replace(e);
			}

		});

		initComponents();
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// The dialog is modal, so the listener must be in place before it is shown
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing from the title bar counts as a cancel.
				returnValue = CANCEL_OPTION;
			}
		});
		// Queued instead of called directly because setVisible blocks; events are still handled
		// while a modal dialog is open, so the Replace button gets focus once the dialog is shown.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				replaceButton.requestFocus();
			}
		});

		dialog.pack();

		// Fixed screen position, not relative to the owner frame.
		dialog.setLocation(400, 500);

		dialog.setVisible(true);
	}

	/**
	 * Shows the dialog and blocks until it is closed.
	 * @return one of CANCEL_OPTION, REPLACE_OPTION, REPLACEALL_OPTION or RETURN_VAL_ERROR
	 */
	public int showDialog(JFrame frame) {
		createDialog(frame, title);
		// Read only after the modal dialog has closed.
		return returnValue;
	}

	private void initComponents() {
		Container contents = dialog.getContentPane();
		contents.setLayout(new GridBagLayout());
		GridBagConstraints constraints = null;
		JLabel imageLabel = new JLabel();
		constraints = new GridBagConstraints();
		// The image label spans the header and message rows in the first column.
		constraints.gridheight = 2;
		constraints.insets = new Insets(12, 33, 0, 0);
		constraints.anchor = GridBagConstraints.NORTHEAST;
		contents.add(imageLabel, constraints);
		JLabel headerLabel = new JLabel();
		headerLabel.setText("<html><b>" + fileExistsText + "</html></b>"); //$NON-NLS-1$ //$NON-NLS-2$
		constraints = new GridBagConstraints();
		constraints.insets = new Insets(12, 12, 0, 11);
		constraints.anchor = GridBagConstraints.WEST;
		contents.add(headerLabel, constraints);
		contentTextArea = new JTextArea();
		contentTextArea.setFont(UIManager.getFont("Label.font")); //$NON-NLS-1$

		contentTextArea.setEditable(false);
		// For "/tmp/a/photo.jpg" with separator "/", lastIndexOf gives 6, so "photo.jpg" is shown;
		// with no separator the index is -1 and the whole string is used.
		contentTextArea.setText(aFileNamedText + " " + filename.substring( //$NON-NLS-1$
				filename.lastIndexOf(File.separator) + 1, filename.length())
				+ " " + alreadyExistsText + "\n" + replaceExistingFileText); //$NON-NLS-1$ //$NON-NLS-2$

		contentTextArea.setBackground(UIManager.getColor("Label.background")); //$NON-NLS-1$

		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.insets = new Insets(0, 12, 0, 11);
		constraints.anchor = GridBagConstraints.WEST;
		contents.add(contentTextArea, constraints);
		replaceButton = new JButton();
		replaceButton.addActionListener(this);
		// The action command is set, but actionPerformed identifies buttons by event source.
		replaceButton.setActionCommand(replaceButtonText);
		replaceButton.setText(replaceButtonText);

		replaceAllButton = new JButton(replaceAllButtonText);
		replaceAllButton.addActionListener(this);

		cancelButton = new JButton();
		cancelButton.addActionListener(this);
		CANCEL_TEXT = UIManager.getString("OptionPane.cancelButtonText"); //$NON-NLS-1$
		cancelButton.setActionCommand(CANCEL_TEXT);
		cancelButton.setText(CANCEL_TEXT);
		// Reuses the message's constraints object, moved to row 3 for the button bar.
		constraints.gridx = 1;
		constraints.gridy = 3;
		constraints.insets = new Insets(12, 12, 11, 11);
		constraints.anchor = GridBagConstraints.WEST;
		ButtonBarBuilder builder = new ButtonBarBuilder();
		// The leading glue pushes the buttons to the right edge.
		builder.addGlue();
		builder.addButton(replaceButton);
		builder.addButton(replaceAllButton);
		builder.addButton(cancelButton);

		contents.add(builder.getPanel(), constraints);
	}

	/**
	 * Standalone manual check: shows the dialog for a sample name owned by a hidden frame.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame("abc") //$NON-NLS-1$
				{
					@Override
					public Dimension getPreferredSize() {
						return new Dimension(200, 100);
					}
				};
		frame.setContentPane(new JPanel());
		frame.setTitle("Debugging frame"); //$NON-NLS-1$
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(false);
		FileExistsDialog dialog = new FileExistsDialog("abv", "aaa"); //$NON-NLS-1$ //$NON-NLS-2$
		dialog.showDialog(frame);
	}

	private void replace(KeyEvent e) {
		// Only lower-case 'r' triggers a replace; 'R' is ignored.
		if (e.getKeyChar() == 'r') {
			doReplace();
		}
	}

	public String getFileExistsText() {
		return fileExistsText;
	}

	public void setFileExistsText(String fileExistsText) {
		this.fileExistsText = fileExistsText;
	}

	public static void setCMD_CANCEL(String cmd_cancel) {
		FileExistsDialog.CANCEL_TEXT = cmd_cancel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Matches the source against the three buttons; any other source changes nothing.
		Object s = e.getSource();
		if (s.equals(replaceAllButton)) {
			returnValue = REPLACEALL_OPTION;
			dialog.dispose();
		} else if (s.equals(replaceButton)) {
			doReplace();
		} else if (s.equals(cancelButton)) {
			returnValue = CANCEL_OPTION;
			dialog.dispose();
		}
	}

	/**
	 * Shared by the Replace button and the 'r' key.
	 */
	private void doReplace() {
		returnValue = REPLACE_OPTION;
		dialog.dispose();
	}

	/**
	 * @return the aFileNamedText
	 */
	public String getAFileNamedText() {
		return aFileNamedText;
	}

	/**
	 * @param fileNamedText
	 *            String to set
	 */
	public void setAFileNamedText(String fileNamedText) {
		aFileNamedText = fileNamedText;
	}

	/**
	 * @return the alreadyExistsText
	 */
	public String getAlreadyExistsText() {
		return alreadyExistsText;
	}

	/**
	 * @param alreadyExistsText
	 *            String to set
	 */
	public void setAlreadyExistsText(String alreadyExistsText) {
		this.alreadyExistsText = alreadyExistsText;
	}

	/**
	 * @return the replaceExistingFileText
	 */
	public String getReplaceExistingFileText() {
		return replaceExistingFileText;
	}

	/**
	 * @param replaceExistingFileText
	 *            String to set
	 */
	public void setReplaceExistingFileText(String replaceExistingFileText) {
		this.replaceExistingFileText = replaceExistingFileText;
	}
}
