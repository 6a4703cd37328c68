/*
 * Preferences panel that lists the accounts held by the XMLProperties model in a JList fed by a
 * Glazed Lists mirror list. Plus opens a dialog with a name field, a login web view and a Save
 * button. Save loads the Facebook login URL into the view, and the login callback stores a new
 * account in the model and reloads the mirror. Minus asks for confirmation, then removes the
 * selected account from both the model and the mirror. Components are built lazily by their
 * getters, and onAdd clears the dialog's components so each dialog gets new ones.
 */
package ca.brabevel.www.bloom.gui.pref;

import ca.brabevel.www.bloom.app.SwingFXWebView;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.login.LoginPanelFactory;
import ca.brabevel.www.bloom.login.OnLoginPerformed;
import ca.brabevel.www.bloom.properties.Account;
import ca.brabevel.www.bloom.properties.XMLProperties;
import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.swing.DefaultEventListModel;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class AccountsPanel extends JPanel {
	private JList<Account> lstAccounts;
	/**
	 * Copy of the model's account set that backs the list model; updateAccounts refills it from
	 * the model.
	 */
	private EventList<Account> accounts;
	private JTextField txtAccountName;
	private DefaultEventListModel<Account> accountsModel;
	private JScrollPane spane;
	private JButton btnAdd;
	private JButton btnRemove;
	private JButton btnSave;
	/**
	 * This view and the dialog belong to the open add dialog; the login callback and the Save
	 * button reach them through these fields.
	 */
	private SwingFXWebView webview;
	private JDialog dialog;
	
	public AccountsPanel() {
		setLayout(new BorderLayout());
		// Must exist before getSpane runs, because getLstAccounts wraps this list in the list
		// model.
		accounts = new BasicEventList<>();
		
		FormLayout layout = new FormLayout("p", "p,$rgap,p");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.border(Borders.DIALOG);
		
		// Building the scroll pane builds the list, which loads the accounts.
		builder.add(getSpane(), CC.xy(1,1));
		builder.add(getButtonsBar(), CC.xy(1,3));
		setLayout(new BorderLayout());
		
		add(builder.getPanel(), BorderLayout.CENTER);
	}

	private JPanel getButtonsBar() {
		ButtonBarBuilder bar = new ButtonBarBuilder();
		bar.addButton(getBtnAdd());
		bar.addButton(getBtnRemove());
		return bar.getPanel();
	}

	public JButton getBtnAdd() {
		if ( btnAdd == null ) {
			btnAdd = new JButton( "+" );
			btnAdd.addActionListener( new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					onAdd();
				}
			});
		}
		return btnAdd;
	}
	private void onAdd() {
		// drop the previous dialog's components so the lazy getters build fresh ones
		btnSave = null;
		txtAccountName = null;
		dialog = null;
		
		// Releases the old view before it is replaced.
		if ( webview != null ) {
			webview.cleanup();
		}
		webview = null;
		// This builds the new login view, hidden until Save loads the login URL into it.
		getView().setVisible(false);
		
		Window frame = SwingUtilities.windowForComponent(this);
		
		FormLayout layout = new FormLayout( "p,7dlu,p,$lcgap,p,$lcgap,fill:p:grow", "p,$rgap,p:grow,$rgap,p" );
		ButtonBarBuilder.create().addButton(getBtnSave());
		PanelBuilder pb = new PanelBuilder( layout );
		pb.border(Borders.DIALOG);
		pb.add( new JLabel("Account Name"), CC.xy(1,1) );
		pb.add( getTxtAccountName(), CC.xy(3, 1) );
		pb.add( getView(), CC.xywh(1, 3, 7, 1) );
		pb.add( getBtnSave(), CC.xy(5,5));
		
		dialog = new JDialog( frame );
		dialog.setLayout(new BorderLayout());
		dialog.setSize(640,480);
		dialog.add(pb.getPanel(),BorderLayout.CENTER);
		dialog.pack();
		dialog.setLocationRelativeTo( frame );
		dialog.setVisible(true);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}
	
	private SwingFXWebView getView(){
		if ( webview == null ) {
			webview = LoginPanelFactory.buildFacebookLogin(new OnLoginPerformed(){
				@Override
				public void onLogin(final String token) {
					// Moves the work to the Swing event thread, since it reads the text field and
					// changes the dialog and the list.
					EventQueue.invokeLater(new Runnable(){
						@Override
						public void run() {
							Account account = new Account();
							// The name is read when login completes, from the field of the dialog
							// that is open at that time.
							account.setUsername(txtAccountName.getText());
							account.setToken(token);
							XMLProperties.getInstance().getModel().addAccount(account);
							dialog.setVisible(false);
							dialog.dispose();
							
							// A reload from the model shows the new account and turns Remove back
							// on.
							updateAccounts();
						}
					});
				}});
		}
		return webview;
	}

	public JButton getBtnRemove() {
		if ( btnRemove == null ) {
			btnRemove = new JButton( "-" );
			btnRemove.addActionListener( new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					Account account = lstAccounts.getSelectedValue();
					
					// Nothing happens when no account is selected.
					if ( account == null ) {
						return;
					}
					int res = JOptionPane.showConfirmDialog(SwingUtilities.windowForComponent(AccountsPanel.this), Resource.getResource("confirm.delete.account") );
					// The default dialog offers Yes, No and Cancel; OK_OPTION has the same value
					// as YES_OPTION, so Yes deletes.
					if ( res == JOptionPane.OK_OPTION ){
						XMLProperties.getInstance().getModel().getAccounts().remove( account );
						// Removing from the mirror updates the list without a reload.
						accounts.remove( account );
					}
				}});
		}
		return btnRemove;
	}

	public JScrollPane getSpane() {
		if ( spane == null ) {
			spane = new JScrollPane(getLstAccounts());
		}
		return spane;
	}

	public JTextField getTxtAccountName() {
		if ( txtAccountName == null ) {
			txtAccountName = new JTextField( 20 );
		}
		return txtAccountName;
	}

	private Component getLstAccounts() {
		if ( lstAccounts == null ) {
			
			// Changes to accounts reach the JList through this model.
			accountsModel = new DefaultEventListModel<>(accounts);
			// Also enables Remove only when there are accounts; each reload does the same.
			updateAccounts();
			
			lstAccounts = new JList<>(accountsModel);
			lstAccounts.setVisibleRowCount(10);
		}
		return lstAccounts;
	}

	/**
	 * Clearing before adding means the mirror never keeps stale or doubled entries; its order
	 * follows the model set's iteration order.
	 */
	private Set<Account> updateAccounts() {
		Set<Account> list = XMLProperties.getInstance().getModel().getAccounts();
		accounts.clear();
		accounts.addAll( list );
		// An empty model set leaves Remove disabled.
		getBtnRemove().setEnabled( !accounts.isEmpty() );
		return list;
	}
	
	public JButton getBtnSave() {
		if ( btnSave == null ) {
			btnSave = new JButton( "Save" );
			btnSave.addActionListener( new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					webview.setUrl( LoginPanelFactory.getFacebookLoginURL() );
					webview.setVisible(true);
					
					// Packs the dialog again so it makes room for the web view that just became
					// visible, then centres it on the screen.
					dialog.invalidate();
					dialog.revalidate();
					dialog.pack();
					dialog.setLocationRelativeTo(null);
					
					// Hiding Save means the login URL is loaded only once per dialog.
					btnSave.setVisible(false);
				}});
		}
		return btnSave;
	}
}
