/*
 * Builds and shows, from its constructor, a compose-message dialog for one user. Send hands
 * Bloom.setURL a message URL with the user's uid and the URL-encoded subject and body, leaving the
 * dialog open. Cancel, Escape and the title-bar close all go through checkIfCloseWindow, which
 * asks for confirmation when subject or body has text. Both button actions are created lazily by
 * their getters and cached.
 */
package ca.brabevel.www.bloom.forms;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.framework.undo.UndoSupport;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.FacebookUser;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import ca.brabevel.www.bloom.gui.component.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class MessageDialog {
	private Action sendAction;
	private Bloom mainFrame;
	private JTextField txtTo;
	private JTextField txtSubject;
	private JTextArea txtMessage;
	private JDialog dialog;
	private Action cancelAction;
	private FacebookUser user;
	
	public MessageDialog(Bloom mainFrame, FacebookUser user) {
		this.mainFrame = mainFrame;
		this.user = user;
		dialog = new JDialog(Bloom.getFrame(), Resource.getResource("composeMessage"));

        // Three columns, with the field column at least 200dlu wide; content rows 1, 3, 5, 7 with
        // 7dlu gaps.
        FormLayout layout = new FormLayout("right:pref,7dlu, fill:max(pref;200dlu):grow", "pref, 7dlu, p,7dlu,p,7dlu,p");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setDefaultDialogBorder();

        // Requires a non-null user; first and last name are joined with one space, and the field
        // is read-only.
        txtTo = new JTextField(user.getFname() + " " + user.getLastName());
        txtTo.setEditable(false);
		new UndoSupport(txtTo);

		txtSubject = new JTextField();
		new UndoSupport(txtSubject);

		// 7 rows by 66 columns sets the area's preferred size inside the scroll pane.
		txtMessage =  new JTextArea(7,66);
        new UndoSupport(txtMessage);

        JButton button = new JButton("Send");
        button.setAction(getSendAction());
        
        JButton cancel = new JButton("Cancel");
        cancel.setAction(getCancelAction());
        
        builder.setVAlignment(CellConstraints.TOP);
        CellConstraints constraints = new CellConstraints();
        
        builder.addLabel(Resource.getResource("lblTo"), constraints.xy(1, 1));
        builder.add(txtTo, constraints.xy(3,1));
        
        // Explicit constraints fix each cell, so these nextLine calls only move the builder's
        // cursor.
        builder.nextLine();
        builder.addLabel(Resource.getResource("lblSubject"), constraints.xy(1, 3));
        builder.add(txtSubject, constraints.xy(3,3));
        
        builder.setAlignment(CellConstraints.TOP, CellConstraints.TOP);
        builder.nextLine();
        // "left, top" places this label at the top of the multi-line message area.
        builder.addLabel(Resource.getResource("lblMessage"), constraints.xy(1, 5, "left, top"));
        
        JScrollPane pane = new JScrollPane(txtMessage);
        builder.add(pane, constraints.xy(3,5));
        
        // xyw spans all three columns on row 7.
        builder.add(ButtonBarFactory.buildOKCancelBar(button, cancel), constraints.xyw(1,7,builder.getColumnCount()));
        dialog.add(builder.getPanel(), BorderLayout.CENTER);
        
        dialog.addWindowListener(new WindowAdapter() {
           public void windowClosing(WindowEvent e) {
        	   checkIfCloseWindow();
           }
        });

        // Bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so Escape works whichever field has
        // focus.
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        Action escapeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
            	checkIfCloseWindow();
            }
        };
        
        dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
            escapeKeyStroke,
            "ESCAPE");
        
        dialog.getRootPane().getActionMap().put(
                "ESCAPE",
                escapeAction);
        
        // The title-bar close does nothing by itself, so it reaches the dialog only through the
        // windowClosing listener and its confirmation.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        
        dialog.pack();

        dialog.setLocationRelativeTo(Bloom.getFrame());
        dialog.setVisible(true);
        
        // Called after the dialog is visible so the request can take effect; the subject gets
        // focus because the To field is read-only.
        txtSubject.requestFocusInWindow();
        
	}
	
	public Action getSendAction() {
		if (sendAction == null) {
			sendAction = new AbstractAction() {
				public void actionPerformed(ActionEvent evt) {
					// Uses the user passed to the constructor; subject and message are
					// URL encoded.
					Bloom.setURL("http://www.facebook.com/message.php?id=" + user.getUid()
							+ "&subject="
							+ URLEncoder.encode(txtSubject.getText(), StandardCharsets.UTF_8)
							+ "&msg="
							+ URLEncoder.encode(txtMessage.getText(), StandardCharsets.UTF_8));					
				}
			};
			
			sendAction.putValue(Action.NAME, Resource.getResource("sendButton"));
		}
		
		return sendAction;
	}

	public Action getCancelAction() {
		if (cancelAction == null) {
			cancelAction = new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent arg0) {
					checkIfCloseWindow();					
				}
			};
			
			cancelAction.putValue(Action.NAME, Resource.getResource("cancelButton"));
		}
		
		return cancelAction;
	}
	
	private void checkIfCloseWindow() {
        // Any character counts as content, including whitespace, so a single space still triggers
        // the confirmation.
        if (txtSubject.getText().length() > 0 || txtMessage.getText().length() > 0) {
        	Object[] options = {"Close dialog",
                	"Don't close dialog"};
        	
        	// Returns the chosen option index, with "Don't close dialog" as the default; closing
        	// the prompt returns -1.
        	int n = JOptionPane.showOptionDialog(dialog,
        	    "Are you sure you want to close the window",
        	    "Close dialog",
        	    JOptionPane.YES_NO_OPTION,
        	    JOptionPane.PLAIN_MESSAGE,
        	   null,
        	   options,
        	    options[1]);
        	
        	// Only index 0 ("Close dialog") disposes; 1 or -1 keeps the dialog open with its text.
        	if (n == 0) {
        		dialog.setVisible(false);
        		dialog.dispose();
        	}
        }
		else {
			dialog.setVisible(false);
			dialog.dispose();
		}
	}

}
