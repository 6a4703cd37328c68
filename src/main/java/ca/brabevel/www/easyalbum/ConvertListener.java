/*
 * Handles the Convert dialog's two buttons. Cancel only closes the dialog. Convert reads the
 * quality slider, closes the dialog, creates the ProgressMonitor and starts a ConvertThread for
 * the format selected in the list. The monitor is kept static because ConvertThread reaches it
 * through getPM.
 */
package ca.brabevel.www.easyalbum;

import ca.brabevel.www.easyalbum.Panel.Convert;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JList;
import javax.swing.ProgressMonitor;
import javax.swing.UIManager;

public class ConvertListener implements ActionListener {
	
	static ProgressMonitor pm;
	private JList list; 
	
	public ConvertListener(JList list) {
		this.list = list;
	}
	
	public void actionPerformed(ActionEvent ae) {
		Object src = ae.getSource();
		float compression = 1;

		if (src.equals(Convert.getCancelButtonIst())) {
			Convert.closeDialog();

		} else if (src.equals(Convert.getConvertIst())) {
			// The slider value divided by ten becomes the JPEG quality; a slider at 7 gives 0.7.
			compression = Convert.getSldQuality().getValue() / (float) 10;
			Convert.closeDialog();
			
			String message = "Converting images";
			String note = "Converting...";
			String title = "Image compression";
			UIManager.put("ProgressMonitor.progressText", title);
			int min = 0;
			int max = 100;

			// This must exist before ConvertThread is constructed, since that constructor
			// configures the monitor through getPM.
			pm = new ProgressMonitor(EasyAlbum.frame, message, note, min, max);
			
			Thread thread = new ConvertThread(list.getSelectedValue().toString(), compression);
			thread.start();
			
		}
	}
	
	public static ProgressMonitor getPM(){
		return pm;
	}
}
