/*
 * Shows Swing dialogs for errors and delete confirmations. Both public error methods make sure the
 * dialog is built on the event dispatch thread, then hand off to showError. The variant taking a
 * cause blocks its caller until the dialog closes, while the message-only variant queues the
 * dialog and returns at once. showError shortens the text into a title, adds the cause's message,
 * prints the stack trace and shows a JXErrorPane over the application frame.
 */
package ca.brabevel.www.bloom.util.gui;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.i18.Resource;

import java.awt.Component;
import java.awt.EventQueue;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.swingx.JXErrorPane;
import org.jdesktop.swingx.error.ErrorInfo;

public class DialogUtils {

	/**
	 * Loaded once when the class initialises and used as the delete dialog's icon.
	 */
	final public static ImageIcon iconInformation = new ImageIcon(DialogUtils.class.getResource("/ca/brabevel/www/bloom/img/dialog-information.png"));


	/**
	 * Show an error dialog with a title and message, and prints out the cause's stack trace.
	 * @param msg
	 * @param cause
	 */
	public static void showErrorMessage(String msg, final Throwable cause) {
		final String title = msg;
		if ( EventQueue.isDispatchThread() ) {
			showError(msg, cause);
		}
		else {
			try {
				// invokeAndWait blocks until the dialog is dismissed. If it is interrupted or
				// showError throws, the exception is printed and swallowed.
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						showError(title, cause);
					}
				});

			} catch (Exception ex) {
				ex.printStackTrace();
				return;
			}
		}

	}
	
	/**
	 * Show a dialog with a title and message.
	 * @param message
	 */
	public static void showErrorMessage(final String message) {
		if ( EventQueue.isDispatchThread() ) {
			showError(message, null);
		}
		else {
			try {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						showError(message, null);
					}
				});

			} catch (Exception ex) {
				ex.printStackTrace();
				return;
			}
		}


	}

	private static void showError(String msg, Throwable cause) {

		String errorMessage = msg;
		if( msg != null && msg.length() > 0 )
			errorMessage = msg;

		String title = null;
		// Messages longer than 60 characters are cut to a title of their first 59 characters plus
		// "...". A 100-character message gives a 62-character title. Blank or shorter text is used
		// whole.
		if( StringUtils.isNotBlank(errorMessage) && errorMessage.length() > 60){
			title = errorMessage.substring(0, 59) + "...";
		}
		else {
			title = errorMessage;
		}

		// Only the body gets the cause's message on a new line, so the title stays short.
		if( cause != null )
			errorMessage += "\n" + cause.getMessage();
		
		if( cause != null )
			for (StackTraceElement element : cause.getStackTrace()) {
				System.out.println(element.getLineNumber() + " " + element.getFileName() + ", " + element.getClassName() + " " + element.getMethodName());
			}

		ErrorInfo errorInfo = new ErrorInfo("Error", title, errorMessage.toString(), null, cause, null, null);
		if( cause != null )
			cause.printStackTrace();
		JXErrorPane.showDialog(ca.brabevel.www.bloom.app.Bloom.getFrame(), errorInfo);
	}
	
	/**
	 * Delete confirmation dialog
	 * 
	 * @param component
	 * @param title
	 * @param msg
	 * @return the index of the chosen button
	 */
	public static int showDeleteDialog( Component component, String title, String msg ) {
		String remBtn = Resource.getResource("removeButton");
		String cancelBtn = Resource.getResource("cancelButton");
		Object[] options = {remBtn,cancelBtn };

		// Returns 0 for remove or 1 for cancel, or JOptionPane.CLOSED_OPTION (-1) if the dialog is
		// closed without a choice. Remove has the initial focus.
		return JOptionPane.showOptionDialog(component,
				msg,
				title,
				JOptionPane.YES_NO_OPTION,
				JOptionPane.PLAIN_MESSAGE,
				iconInformation,
				options,  //the titles of buttons
				options[0]); //default button title

	}
	
	
}
