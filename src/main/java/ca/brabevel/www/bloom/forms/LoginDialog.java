/*
 * Shows the shared login panel in a 600x400 dialog centered on the main frame, built and shown
 * from its constructor.
 */
package ca.brabevel.www.bloom.forms;

import ca.brabevel.www.bloom.app.Bloom;

import java.awt.BorderLayout;

import javax.swing.JDialog;

@SuppressWarnings("serial")
public class LoginDialog extends JDialog {

    public LoginDialog(Bloom bloom) {
        super(Bloom.getFrame());
        
        getContentPane().add(bloom.getLoginPanel(), BorderLayout.CENTER);
        setSize(600, 400);
        setLocationRelativeTo(Bloom.getFrame());
        setVisible(true);
        // Set after setVisible; the dialog is not modal, so this still takes effect before any
        // close.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

}
