package ca.brabevel.www.bloom.panel;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.ctl.BloomClient;
import ca.brabevel.www.bloom.ctl.BloomState;
import ca.brabevel.www.bloom.event.UpdateLoggedInUserEvent;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.BloomAccount;
import ca.brabevel.www.bloom.model.FacebookUser;
import ca.brabevel.www.bloom.panel.upload.photo.UploadPicsPanel;
import ca.brabevel.www.bloom.properties.BloomProperties;
import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.swing.DefaultEventComboBoxModel;

import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventSubscriber;
import org.jdesktop.swingx.JXHyperlink;

/**
 * Used to manage the Person used to login.
 * 
 */
public class PersonPanel extends JPanel {

    FormLayout panelLayout = new FormLayout("p,5dlu,p,p,5dlu", "p,5dlu,p"); //$NON-NLS-1$ //$NON-NLS-2$

    private JXHyperlink lblLoggedInUser;

    private JLabel lblMessages;

    private JTextField txtStatus;

    private JComboBox<BloomAccount> cmbAccounts;

    private EventList<BloomAccount> accountList;

    private static final String UPDATE_STATUS = "Change status..."; //$NON-NLS-1$

    private Logger logger = Logger.getLogger(getClass().getName());

    private Bloom bloom;

    /**
     * Creates a new form PersonPanel. The actions for the dialog are taken care
     * of in this class.
     * 
     */
    public PersonPanel(Bloom _bloom) {
        this.bloom = _bloom;
        setLayout(panelLayout);
        // logged in user
        lblLoggedInUser = new JXHyperlink(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Bloom.setURL("http://www.facebook.com/profile.php?id=" + Bloom.getCurrentUser()); //$NON-NLS-1$
            }
        });
        lblLoggedInUser.setToolTipText("Open your profile"); //$NON-NLS-1$
        lblLoggedInUser.setVerticalTextPosition(SwingConstants.BOTTOM);
        lblLoggedInUser.setHorizontalTextPosition(SwingConstants.CENTER);
        txtStatus = new JTextField(UPDATE_STATUS);
        txtStatus.setCaretPosition(0);
        txtStatus.setBackground(UIManager.getColor("Label.color")); //$NON-NLS-1$
        txtStatus.setBorder(UIManager.getBorder("Label.color")); //$NON-NLS-1$
        txtStatus.addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent e) {
                if (UPDATE_STATUS.equals(txtStatus.getText())) {
                    txtStatus.setText(""); //$NON-NLS-1$
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                if (txtStatus.getText().equals("")) { //$NON-NLS-1$
                    txtStatus.setText(UPDATE_STATUS);
                }
            }
        });
        // account selector
        cmbAccounts = new JComboBox<BloomAccount>() {
            private static final long serialVersionUID = 1L;

            /**
             * Restrict the items in the combo depending on whether the user has
             * a registered pro account or not.
             */
            @Override
            public void setSelectedIndex(int anIndex) {
                // Index 0 is always selectable; any higher index needs a registered pro account.
                // Otherwise a dialog with an upgrade link is shown and the selection is left
                // unchanged, so no item event fires.
                if (anIndex > 0 && !BloomProperties.getInstance().isPro()) {
                    Action linkAction = new AbstractAction(Resource.getResource("upgrade.bloom.pro")) { //$NON-NLS-1$
                        private static final long serialVersionUID = 1L;

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            Bloom.setURL("http://bloom.example/");
                        }

                    };
                    JXHyperlink hyperlink = new JXHyperlink(linkAction);
                    JOptionPane.showMessageDialog(Bloom.getFrame(), hyperlink, Resource.getResource("bloom.pro.feature"),
                        JOptionPane.INFORMATION_MESSAGE, Bloom.imageIcon32);
                    return;
                }
                super.setSelectedIndex(anIndex);

            }

        };
        cmbAccounts.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Changing the selection fires DESELECTED for the old item and then SELECTED for
                // the new one; only the new selection is acted on.
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }
                if (e.getItem() != null) {
                    BloomAccount aSelected = (BloomAccount) e.getItem();
                    // Accounts with a null or empty access token are ignored, so no client is
                    // built and the panel stays where it is.
                    if (aSelected.getAccessToken() != null && aSelected.getAccessToken().length() > 0) {
                        BloomClient.buildClient(aSelected);
                        // To determine if we need to show the add images
                        // button
                        UploadPicsPanel uploadPicsPanel = bloom.getUploadPicsPanel();
                        // Recomputes whether upload is enabled now that a new client exists,
                        // before the add-image buttons are set from isAllowedToUploadPhotos.
                        uploadPicsPanel.getPhotoInfoPanel().getUploadPhotosAction().uploadPicsPanel.maybeEnableUpload(null);
                        bloom.getCreateAlbumAction().setEnabled(true);
                        boolean res = uploadPicsPanel.isAllowedToUploadPhotos();
                        uploadPicsPanel.getToolPanel().getAddImageAction().setEnabled(res);
                        uploadPicsPanel.getToolPanel().toggleAddButton(res);
                        // Adding videos follows the selected account's edit flag, while the other
                        // toolbar buttons are turned on for every account that has a token.
                        Bloom.getToolBar().getBtnAddVideos().setEnabled(aSelected.isEnableEdit());
                        Bloom.getToolBar().setButtons(true);
                        // go to Choose Action panel
                        bloom.getPanelManager().show(BloomState.CHOOSE_ACTION_PANEL);
                    }
                }
            }
        });
        accountList = new BasicEventList<BloomAccount>();
        DefaultEventComboBoxModel<BloomAccount> model = new DefaultEventComboBoxModel<BloomAccount>(accountList);
        cmbAccounts.setModel(model);
        add(lblLoggedInUser, CC.xywh(1, 1, 1, 1));
        add(cmbAccounts, CC.xywh(3, 1, 1, 1, "left,top")); //$NON-NLS-1$
        AnnotationProcessor.process(this);

    }

    /**
     * When a user has logged in, shows their image and name.
     */
    @EventSubscriber(eventClass = UpdateLoggedInUserEvent.class)
    public void updateLoggedIn(final UpdateLoggedInUserEvent e) {
        logger.info("updateLoggedIn"); //$NON-NLS-1$
        // Event bus delivery may happen off the Swing thread, so all component updates are queued
        // onto the event dispatch thread.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                setVisible(true);
                FacebookUser user = Bloom.getUser();
                lblLoggedInUser.setText(getFullName(user.getFullName()));
                lblLoggedInUser.setIcon(user.getIcon());
                repaint();
                // Items are appended without clearing the list first; reset() is what empties it
                // between logins.
                accountList.addAll(user.getAccounts());
                // GeneralProperties always gives a default account, with an empty id when none was
                // saved, so an account that is not among the loaded ones counts as none.
                if (e.getDefaultAccount() == null || !accountList.contains(e.getDefaultAccount())) {
                    // Goes through the overridden setSelectedIndex; index 0 is always allowed, so
                    // the first account is selected without the pro check. If the list is empty,
                    // index 0 is out of range for JComboBox.
                    cmbAccounts.setSelectedIndex(0);
                } else {
                    // The default account goes through the same pro check as a choice in the combo;
                    // when that check refuses it, the first account is acted as.
                    cmbAccounts.setSelectedIndex(accountList.indexOf(e.getDefaultAccount()));
                    if (cmbAccounts.getSelectedIndex() < 0) {
                        cmbAccounts.setSelectedIndex(0);
                    }
                }
                Bloom.getToolBar().invalidate();
                Bloom.getToolBar().revalidate();
                Bloom.getToolBar().repaint();
            }
        });
    }

    /**
     * Names that are too long get shortened.
     */
    private String getFullName(String fullName) {
        // Names longer than 25 characters keep their first 25 and gain "...", e.g. a 30-character
        // name becomes 28 characters. Null is returned unchanged.
        if (fullName != null && fullName.length() > 25) {
            return fullName.substring(0, 25) + "..."; //$NON-NLS-1$
        }
        return fullName;
    }

    public void reset() {
        lblLoggedInUser.setIcon(null);
        accountList.clear();
        // Index -1 clears the selection and skips the pro check, since only indexes above 0 are
        // blocked.
        cmbAccounts.setSelectedIndex(-1);
        lblLoggedInUser.setText(""); //$NON-NLS-1$
    }

    public JLabel getLblMessages() {
        return lblMessages;
    }

    public JTextField getTxtStatus() {
        return txtStatus;
    }

    public JXHyperlink getLblLoggedInUser() {
        return lblLoggedInUser;
    }

    private BloomAccount getSelectedItem(UpdateLoggedInUserEvent e) {
        // Linear scan comparing each account ID with the event's default account; returns null
        // when none matches. The event's default account must not be null here.
        for (int i = 0; i < cmbAccounts.getItemCount(); i++) {
            if (e.getDefaultAccount().equals((cmbAccounts.getItemAt(i)).getId())) {
                return (cmbAccounts.getItemAt(i));
            }
        }
        return null;
    }

}
