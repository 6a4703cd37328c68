/*
 * Opens a small non-modal progress window as soon as it is constructed, showing a label, an
 * indeterminate progress bar and a Stop button. The constructor runs buildUI first so that the bar
 * and the button exist before the form builder places them. Stop, or closing the window, hides and
 * disposes it.
 */
package ca.brabevel.www.bloom.forms;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.panel.IForm;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JProgressBar;

public class UpdateDialog implements IForm {
	/**
	 * Two content columns separated by a 3dlu gap and two rows separated by a 5dlu gap; nextRow(2)
	 * and nextColumn(2) below step over those gap cells.
	 */
	FormLayout layout = new FormLayout("100dlu, 3dlu,p", "p,5dlu,p");
	private JProgressBar progressBar;
	private JButton btnStop;
	private JDialog dialog;

	public UpdateDialog() {
		// Must come before the builder adds progressBar and btnStop, which would still be null
		// otherwise.
		buildUI();
		dialog = new JDialog(Bloom.getFrame(), "Bloom Update");
		dialog.setLayout(new BorderLayout());
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setLayout(new BorderLayout());
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		builder.setDefaultDialogBorder();
		builder.addLabel("Checking for updates...");
		builder.nextRow(2);
		builder.add(progressBar);
		builder.nextColumn(2);
		builder.add(btnStop);

		dialog.add(builder.getPanel(), BorderLayout.CENTER);
		dialog.pack();
        dialog.setLocationRelativeTo(null);

		// Shown from inside the constructor, so creating the object is enough to put the window on
		// screen.
		dialog.setVisible(true);
	}

	@Override
	public void buildUI() {
		progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		btnStop = new JButton("Stop");
		btnStop.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}

		});

	}
	
	public void dispose() {
		dialog.setVisible(false);
		dialog.dispose();
	}

}
