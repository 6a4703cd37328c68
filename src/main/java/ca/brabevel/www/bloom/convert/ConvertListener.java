/*
 * Handles both buttons of a ConvertDialog. Cancel closes the dialog. Convert reads the quality,
 * closes the dialog, creates a progress monitor and starts a ConvertThread for the selected
 * format.
 */
package ca.brabevel.www.bloom.convert;

import ca.brabevel.www.bloom.app.Bloom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JList;
import javax.swing.ProgressMonitor;
import javax.swing.UIManager;

public class ConvertListener implements ActionListener {

	/**
	 * Static so that ConvertThread can reach it through getPM. It must be set before a
	 * ConvertThread is constructed, because that constructor calls getPM.
	 */
	static ProgressMonitor pm;
	private javax.swing.JList list;
	private ConvertDialog convertDialog;

	public ConvertListener(ConvertDialog convertDialog, JList list) {
		this.list = list;
		this.convertDialog = convertDialog;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		// Handle the cancel and convert buttons.
		Object src = ae.getSource();
		if (src.equals(convertDialog.getCancelButtonIst())) {
			convertDialog.closeDialog();
		} else if (src.equals(convertDialog.getConvertIst())) {

			// Maps the slider's 0 to 10 onto a quality of 0.0 to 1.0, e.g. 7 gives 0.7F. The value
			// is read before closeDialog runs.
			float  compression = convertDialog.getSldQuality().getValue() / 10F;
			convertDialog.closeDialog();
			String message = "Converting images";
            String note = "Converting...";
            String title = "Image compression";
            UIManager.put("ProgressMonitor.progressText", title);
            int min = 0;
            int max = 100;

			pm = new ProgressMonitor(Bloom.getFrame(), message, note,//
					min, max);

			Thread thread = new ConvertThread(//
					this.convertDialog, //
					list.getSelectedValue().toString(), compression);
			thread.start();

		}
	}

	public static ProgressMonitor getPM() {
		return pm;
	}
}
