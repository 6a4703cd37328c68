/*
 * Builds and runs one shared, non-modal preferences window with general, connection, photo and
 * performance tabs, taking its starting values from the proxy and general property singletons.
 * Callers reach it through getInstance or getInstanceNoShow, which keep a single static instance.
 * Cancel, Escape and the window's close button all dispose the dialog and clear that instance,
 * while OK only hides it. The constructor must create the actions, then the shared widgets, then
 * the tab panels, and only then load stored values, because each step reads fields that the
 * earlier steps fill. Apply and OK both validate the form, switch the look and feel if it changed,
 * and pass saving to BloomProperties.
 */
package ca.brabevel.www.bloom.gui.pref;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.framework.undo.UndoSupport;
import ca.brabevel.www.bloom.gui.component.ButtonBarFactory;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.BloomAccount;
import ca.brabevel.www.bloom.model.Visibility;
import ca.brabevel.www.bloom.panel.upload.photo.PhotoInfoPanel;
import ca.brabevel.www.bloom.properties.BloomProperties;
import ca.brabevel.www.bloom.properties.GeneralProperties;
import ca.brabevel.www.bloom.properties.ProxyProperties;
import ca.brabevel.www.bloom.util.LocaleUtils;
import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.swing.DefaultEventComboBoxModel;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class BloomPrefDialog extends JPanel {
    private JDialog dialog;

    private JSpinner spnNotificationDelay;
    private JButton btnOK;
    private JButton btnApply;
    private JButton btnCancel;
    private JButton btnHelp;
    private JDirectoryChooser directoryChooser;

    private JTextField txtProxyAddress;
    private JComboBox<String> cmbLookAndFeel;
    private JSpinner spnProxyPort;
    private JCheckBox chkEnableProxyServer;
    private JCheckBox chkProxyRequiresAuthentication;
    private DefaultEventComboBoxModel<String> lookAndFeelsModel;
    private JTextField txtUsername;
    private JPasswordField txtPassword;
    /**
     * Maps each installed look and feel's class name to its display name; the combo box shows the
     * names, and doLookAndFeel searches this map backwards to recover the class.
     */
    private HashMap<String, String> nameLookAndFeelMap = new HashMap<>(5);
    /**
     * The one shared dialog, or null after closeWindowListener has disposed it, so that the next
     * request rebuilds the whole dialog from stored properties.
     */
    private static BloomPrefDialog instance;
    /**
     * Display name of the look and feel last known to be applied; doLookAndFeel compares the
     * selection against it to skip a needless switch.
     */
    private String loadedLookAndFeel;
    /**
     * Shared by Cancel, Escape and the window close button, so each of these three paths disposes
     * the dialog and resets instance.
     */
    private Action closeWindowListener;
    private JCheckBox chkRememberLastLoggedInUser;
    private JCheckBox chkWarnWhenClosing;
    private JComboBox<Language> cmbLanguage;
    private JComboBox<Visibility> cmbVisibility;
    private JComboBox<BloomAccount> cmbDefaultAccount;
    private JCheckBox chkCheckUpdateEveryDay;
    private Bloom bloom;
    private PhotoPrefPanel photoPrefPanel;

    private MemoryPrefPanel memoryPrefPanel;

    /**
     * Sorted view of the offered languages, kept so setDefaultValues can test whether the stored
     * language is among them and fall back to its first entry.
     */
    private SortedList<Language> languagesSortedList;

    private AccountsPanel accountsPanel;

    private BloomPrefDialog(Bloom bloom) {
        // The third argument false makes the dialog non-modal, so the main frame stays usable
        // while preferences are open.
        dialog = new JDialog(Bloom.getFrame(), Resource.getResource("bloomPreferences"), false);
        this.bloom = bloom;
        dialog.setResizable(false);

        // Must run before the button bar is built and before the Escape binding, since both
        // register closeWindowListener.
        initActions();

        // Creates the proxy address, port, checkboxes and combo boxes that the general and
        // connection panels place, so it must come before the panel builders read those fields.
        buildUI();
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.add(Resource.getResource("generalTab"), buildGeneralPanel());
        tabbedPane.add(Resource.getResource("connectionTab"), buildConnectionPanel());
        tabbedPane.add(Resource.getResource("photoTab"), buildPhotoPrefPanel());
        tabbedPane.add(Resource.getResource("performanceTab"), buildMemoryPrefPanel());

        // One column and three rows: the tabs, a 7dlu gap, and the button bar; nextLine(2) skips
        // the gap row.
        FormLayout layout = new FormLayout("fill:p:grow", "p,7dlu,p");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.border(Borders.DIALOG);

        builder.add(tabbedPane);
        builder.nextLine(2);
        builder.add(ButtonBarFactory.buildButtons(getBtnHelp(), getBtnApply(), getBtnCancel(), getBtnOK()),
                CC.xywh(builder.getColumn(), builder.getRow(), builder.getColumnCount(), 1));

        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);

        // Runs after all four tabs exist, because it fills the connection widgets that
        // buildConnectionPanel creates lazily and calls photoPrefPanel.setDefaultValues().
        setDefaultValues();
        // WHEN_IN_FOCUSED_WINDOW lets Escape close the dialog whichever child component has focus.
        dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
        dialog.getRootPane().getActionMap().put("ESCAPE", closeWindowListener);

        dialog.setContentPane(builder.getPanel());
        dialog.pack();
        // Title-bar closes do nothing by themselves; the listener below routes them through
        // closeWindowListener, so instance is cleared just as it is for Cancel.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // Pressing Enter triggers OK, which validates before applying.
        dialog.getRootPane().setDefaultButton(getBtnOK());
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                closeWindowListener.actionPerformed(null);
            }
        });
        // Called after pack so the packed size is used; a null parent centres the dialog on the
        // screen.
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }

    private JPanel buildPhotoPrefPanel() {
        photoPrefPanel = new PhotoPrefPanel(this);
        return photoPrefPanel;
    }

    private JPanel buildMemoryPrefPanel() {
        memoryPrefPanel = new MemoryPrefPanel();
        return memoryPrefPanel;
    }

    /**
     * Lays out seven sections, plus an eighth for the default account when a user is logged in,
     * each as a separator row followed by a widget row indented into the third column.
     */
    public JPanel buildGeneralPanel() {
        // two extra rows for the default account section when a user is logged in
        int rows=Bloom.getUser()!=null ? 16:14;
        // Each repetition of (p,7dlu) is one row plus its gap, and every section uses two
        // repetitions: 14 gives 28 rows for seven sections and 16 gives 32 rows for eight, so a
        // new section needs a larger count.
        FormLayout layout = new FormLayout("max(7dlu;min), 7dlu,fill:default:grow", rows+"*(p,7dlu)");

        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.border(Borders.DIALOG);
        builder.addSeparator(Resource.getResource("language"));
        builder.nextLine(2);
        // nextColumn(2) steps past the narrow first column and its 7dlu gap, so the widget sits in
        // the growing third column.
        builder.nextColumn(2);
        builder.add(cmbLanguage);
        builder.nextLine(2);

        builder.addSeparator(Resource.getResource("prefAuthentication"));
        builder.nextLine(2);
        builder.nextColumn(2);
        builder.add(chkRememberLastLoggedInUser);

        builder.nextLine(2);
        builder.addSeparator(Resource.getResource("prefLookAndFeel"));
        builder.nextLine(2);
        builder.nextColumn(2);
        builder.add(cmbLookAndFeel);

        builder.nextLine(2);
        builder.addSeparator(Resource.getResource("privacy"));
        builder.nextLine(2);
        builder.nextColumn(2);
        builder.add(getCmbVisibility());

        builder.nextLine(2);
        builder.addSeparator(Resource.getResource("default.directory"));
        builder.nextLine(2);
        builder.nextColumn(2);
        builder.add(getDirectoryChooser());

        builder.nextLine(2);
        builder.addSeparator(Resource.getResource("updates"));
        builder.nextLine(2);
        builder.nextColumn(2);
        builder.add(chkCheckUpdateEveryDay);

        builder.nextLine(2);
        builder.addSeparator(Resource.getResource("exitApplication"));
        builder.nextLine(2);
        builder.nextColumn(2);
        builder.add(chkWarnWhenClosing);
        // Tests the same condition as the row count above, so the layout has exactly enough room
        // for this section.
        if (Bloom.getUser() != null) {
            builder.nextLine(2);
            builder.addSeparator(Resource.getResource("pref.default.account"));
            builder.nextLine(2);
            builder.nextColumn(2);
            builder.add(getCmbAccount());
        }


        return builder.getPanel();

    }


    /**
     * Created lazily on first use; both the general panel and setDefaultValues go through this
     * getter, so they share one chooser.
     */
    public JDirectoryChooser getDirectoryChooser() {
        if (directoryChooser == null) {
            directoryChooser = new JDirectoryChooser();

        }

        return directoryChooser;
    }

    public JPanel buildConnectionPanel() {
        CellConstraints cc = new CellConstraints();
        // Fifteen columns and twelve rows; five of the six row pairs are filled: the enable box,
        // the address and port, the authentication box, the username and the password.
        FormLayout layout = new FormLayout("right:p, 7dlu,70dlu,12dlu,70dlu,p,7dlu,p,7dlu,p,7dlu,p,p,p,p", "6*(p,7dlu)");

        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setDefaultDialogBorder();

        // The enable box spans columnCount - 2, that is thirteen columns, starting at the first.
        builder.add(chkEnableProxyServer, cc.xywh(builder.getColumn(), builder.getRow(), builder.getColumnCount() - 2, 1));
        builder.nextLine(2);
        builder.addLabel(Resource.getResource("prefAddress"));
        builder.nextColumn(2);
        // Starting at column 3, the address spans columns 3 to 6; nextColumn(5) then lands on
        // column 8 for the port label and nextColumn(2) on column 10 for the spinner.
        builder.add(txtProxyAddress, cc.xywh(builder.getColumn(), builder.getRow(), 4, 1));
        builder.nextColumn(5);
        builder.addLabel("&Port:");
        builder.nextColumn(2);
        builder.add(spnProxyPort);
        builder.nextLine(2);
        // These getters create the authentication box and credential fields on first call, which
        // has to happen before setDefaultValues and enableFields touch them.
        builder.add(getChkProxyRequiresAuthentication(), cc.xywh(builder.getColumn(), builder.getRow(), builder.getColumnCount() - 4, 1));
        builder.nextLine(2);

        builder.addLabel(Resource.getResource("username") + ":");
        builder.nextColumn(2);
        builder.add(getTxtUsername(), cc.xywh(builder.getColumn(), builder.getRow(), 2, 1));
        builder.nextLine(2);
        builder.addLabel(Resource.getResource("password") + ":");
        builder.nextColumn(2);
        builder.add(getTxtPassword(), cc.xywh(builder.getColumn(), builder.getRow(), 2, 1));

        return builder.getPanel();
    }

    private void initActions() {

        // Disposing alone would leave instance pointing at a dead dialog; clearing it makes the
        // next getInstance build a fresh one with reloaded values.
        closeWindowListener = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {

                dialog.dispose();
                instance=null;
            }
        };
    }

    /**
     * Reuses or creates the shared dialog and shows it again if OK had hidden it; a reused dialog
     * keeps the values left in its widgets rather than rereading the properties.
     */
    public static BloomPrefDialog getInstance(Bloom bloom) {
        instance=getInstanceNoShow(bloom);
        if(!instance.dialog.isVisible()) {
            instance.dialog.setVisible(true);
        }

        return instance;
    }

    /**
     * Creating the instance runs the constructor, which itself makes the dialog visible; an
     * existing instance is returned without changing its visibility.
     */
    public static BloomPrefDialog getInstanceNoShow(Bloom bloom) {
        if (instance == null) {
            instance = new BloomPrefDialog(bloom);
        }

        return instance;
    }


    private void setDefaultValues() {


        ProxyProperties proxyProps = ProxyProperties.getInstance();


        txtProxyAddress.setText(proxyProps.getProxy());
        // Attaches undo handling to the address field once, since setDefaultValues is called only
        // from the constructor.
        new UndoSupport(txtProxyAddress);

        spnProxyPort.setValue(proxyProps.getProxy_port());
        boolean useProxy = proxyProps.isUseProxy();
        chkEnableProxyServer.setSelected(useProxy);

        txtProxyAddress.setEditable(useProxy);
        // Enables or disables the port, the authentication box and the credential fields to match
        // the stored proxy flag.
        enableFields(useProxy);
        chkProxyRequiresAuthentication.setSelected(proxyProps.isProxyAuth());

        photoPrefPanel.setDefaultValues();

        GeneralProperties generalProps = GeneralProperties.getInstance();

        String look = generalProps.getLookAndFeel();
        // The stored value is a class name; the map turns it into the display name the combo box
        // lists.
        String lookName = nameLookAndFeelMap.get(look);

        // A stored class name that is not an installed look and feel leaves loadedLookAndFeel
        // null. In that case, doLookAndFeel switches to whichever look and feel is selected.
        if (lookName != null) {
            cmbLookAndFeel.setSelectedItem(lookName);
            loadedLookAndFeel = lookName;
        }


        if (proxyProps.getUsername() != null) {
            txtUsername.setText(proxyProps.getUsername());
        }

        if (proxyProps.getPassword() != null) {
            txtPassword.setText(proxyProps.getPassword());
        }
        chkRememberLastLoggedInUser.setSelected(generalProps.isRememberLastLoggedInUser());
        
        // The stored three-letter language code is turned back into a Language so it can be
        // matched against the combo box entries.
        Language lang = LocaleUtils.getDisplayLanguageFromISO3Code(GeneralProperties.getInstance().getLanguage());
        // fall back to the first available language when the saved one is not offered
        if(languagesSortedList.contains(lang)) {
            cmbLanguage.setSelectedItem(lang);
        } else {
            // The sorted list's first entry is the fallback; with no locales at all, next() would
            // throw NoSuchElementException.
            cmbLanguage.setSelectedItem(languagesSortedList.iterator().next());
        }

        chkWarnWhenClosing.setSelected(generalProps.isCloseWithoutConfirmation());

        // A null privacy value leaves the combo box's default selection in place.
        if (generalProps.getPrivacy() != null) {
            getCmbVisibility().setSelectedItem(generalProps.getPrivacy());
        }

        getDirectoryChooser().setPath(generalProps.getDefaultDirectory());

        chkCheckUpdateEveryDay.setSelected(generalProps.isUpdateAutomatically());

        // The account combo box is shown only for a logged-in user, so without one the stored
        // default account is not applied.
        if(generalProps.getDefaultAccount() != null && Bloom.getUser() != null) {
            getCmbAccount().setSelectedItem(generalProps.getDefaultAccount());
        }

    }


    private void buildUI() {

        txtProxyAddress = new JTextField(30);
        txtProxyAddress.setEditable(false);

        spnProxyPort = new JSpinner();
        // Starts at 80 and allows 1 to 65536 in steps of 1; setDefaultValues then overwrites the
        // 80 with the stored port.
        spnProxyPort.setModel(new SpinnerNumberModel(80, 1, 65536, 1));
        // The ##### pattern shows the port as plain digits with no grouping separator, so 8080 is
        // not displayed as 8,080.
        spnProxyPort.setEditor(new JSpinner.NumberEditor(spnProxyPort, "#####"));


        chkEnableProxyServer = new JCheckBox(Resource.getResource("prefEnableProxy"));
        // Toggling the enable box enables or disables the dependent proxy fields at once, before
        // any Apply.
        chkEnableProxyServer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean proxyEnabled = chkEnableProxyServer.isSelected();
                enableFields(proxyEnabled);

            }
        });




        chkRememberLastLoggedInUser = new JCheckBox(Resource.getResource("rememberLastLoggedInUser"));
        // Fills nameLookAndFeelMap, which setDefaultValues later reads to preselect the stored
        // look and feel.
        buildLookAndFeelCmb();
        buildLanguageComo();

        chkWarnWhenClosing = new JCheckBox(Resource.getResource("closeWithoutWarning"));
        chkCheckUpdateEveryDay = new JCheckBox(Resource.getResource("check.for.updates"));
        // This setting is written to GeneralProperties on every click, without validation, and it
        // stays written even if the dialog is then cancelled.
        chkCheckUpdateEveryDay.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                GeneralProperties.getInstance().setUpdateAutomatically(chkCheckUpdateEveryDay.isSelected());
            }
        });

    }

    /**
     * Changes editability for the address but the enabled state for the rest; the credential
     * fields also need the authentication box's listener before they become editable.
     */
    private void enableFields(boolean enabled) {
        spnProxyPort.setEnabled(enabled);
        txtProxyAddress.setEditable(enabled);
        chkProxyRequiresAuthentication.setEnabled(enabled);
        txtUsername.setEnabled(enabled);
        txtPassword.setEnabled(enabled);
    }

    private void buildLookAndFeelCmb() {
        cmbLookAndFeel = new JComboBox<String>();
        EventList<String> lookAndFeelList = new BasicEventList<>();
        // The combo box shows the names in sorted order while lookAndFeelList keeps insertion
        // order.
        SortedList<String> sortedList = new SortedList<>(lookAndFeelList);
        lookAndFeelsModel = new DefaultEventComboBoxModel<>(sortedList);
        cmbLookAndFeel.setModel(lookAndFeelsModel);

        UIManager.LookAndFeelInfo[] lookAndFeelInfos = UIManager.getInstalledLookAndFeels();

        for (UIManager.LookAndFeelInfo lookAndFeelInfo : lookAndFeelInfos) {
            // Keyed by class name, so two installed entries with the same class would keep only
            // the later name in the map, though both names are listed.
            nameLookAndFeelMap.put(lookAndFeelInfo.getClassName(), lookAndFeelInfo.getName());
            lookAndFeelList.add(lookAndFeelInfo.getName());

        }
    }

    private void buildLanguageComo() {
        cmbLanguage = new JComboBox<>();
        EventList<Language> languagesList = new BasicEventList<>();

        Locale[] locales = Resource.getLocales();

        for (Locale l : locales) {
            // Each language is labelled in its own language through getDisplayLanguage(l) and
            // carries its three-letter code.
            languagesList.add(new Language(l.getISO3Language(), l.getDisplayLanguage(l)));
        }
        languagesSortedList = new SortedList<>(languagesList);
        DefaultEventComboBoxModel<Language> languagesModel = new DefaultEventComboBoxModel<Language>(languagesSortedList);

        cmbLanguage.setModel(languagesModel);
    }


    public JSpinner getSpnNotificationDelay() {
        if (spnNotificationDelay == null) {
            // Starts at 60 and allows 60 to 120 in steps of 1.
            spnNotificationDelay = new JSpinner(new SpinnerNumberModel(60, 60, 120, 1));
        }

        return spnNotificationDelay;
    }

    public void setSpnNotificationDelay(JSpinner spnNotificationDelay) {
        this.spnNotificationDelay = spnNotificationDelay;
    }

    public JButton getBtnApply() {
        if (btnApply == null) {
            btnApply = new JButton(Resource.getResource("applyButton"));
            btnApply.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // An empty message means every check passed; Apply then switches and saves but
                    // leaves the dialog open.
                    String msg = validateDlg();
                    if (msg.isEmpty()) {
                        doLookAndFeel();
                    } else {
                        JOptionPane.showMessageDialog(Bloom.getFrame(), msg, "Preferences error", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
        }
        return btnApply;
    }

    /**
     * Switches the look and feel only when the selected name differs from the one currently
     * loaded. It then refreshes the frame and this dialog, and saves the properties in every
     * case.
     */
    private void doLookAndFeel() {

        if (cmbLookAndFeel.getSelectedItem() == null) {
            return;
        }
        String look = (String) cmbLookAndFeel.getSelectedItem();
        // Stays null when the selection matches loadedLookAndFeel, and in that case it is passed
        // to saveProperties as null.
        String lookClass = null;
        if (look != null && !look.equals(loadedLookAndFeel)) {
            Set<String> keys = nameLookAndFeelMap.keySet();
            // Reverse lookup over the whole map; if two class names share the selected display
            // name, whichever one the HashMap iterates last wins.
            for (String key : keys) {
                if (nameLookAndFeelMap.get(key).equals(look)) {
                    lookClass = key;
                }
            }

            if(look != null) {
                try {
                    // On failure loadedLookAndFeel keeps its old name, so the next Apply tries the
                    // switch again; the component trees are refreshed either way.
                    UIManager.setLookAndFeel(lookClass);
                    loadedLookAndFeel = look;
                } catch(Exception exc) {
                    System.err.println("error");
                }
                SwingUtilities.updateComponentTreeUI(Bloom.getFrame());
                SwingUtilities.updateComponentTreeUI(dialog);
                // Repacking lets the dialog resize to the new look and feel's component sizes,
                // although the user still cannot resize it.
                dialog.pack();
            }
        }
        BloomProperties.getInstance().saveProperties(lookClass, false);
    }

    /**
     * Collects every problem into one message, one per line, and returns an empty string when the
     * form is valid.
     */
    private String validateDlg() {
        String msg = "";

        if (chkEnableProxyServer.isSelected() && txtProxyAddress.getText().trim().equals("")) {
            msg += Resource.getResource("theProxyServerShouldNotBeEmpty");
            if(chkProxyRequiresAuthentication.isSelected() &&
                    (txtUsername.getText().isEmpty() || txtPassword.getPassword().length <= 0)) {
                msg += "\n" + Resource.getResource("userNameAndOrPasswordShouldNotBeEmpty");
            }
        }

        // Flags importing photo info by directories while all five info categories are unchecked.
        if(photoPrefPanel.getChkImportPhotoInfo().isSelected() && photoPrefPanel.getRdoDirectories().isSelected()
                && !photoPrefPanel.getChkGeneral().isSelected() && !photoPrefPanel.getChkExif().isSelected()
                && !photoPrefPanel.getChkIPTC().isSelected() && !photoPrefPanel.getChkTIFF().isSelected()
                && !photoPrefPanel.getChkCameraMarkerNote().isSelected()) {
            // A newline separates this from an earlier proxy message only when one exists, so a
            // lone message has no leading blank line.
            if(msg.length() > 0) {
                msg+="\n";
            }
            msg += Resource.getResource("select.one.directory");
        }

        return msg;
    }

    /**
     * Replacing the button after construction does not change the button bar, which the
     * constructor built from the getters.
     */
    public void setBtnApply(JButton btnApply) {
        this.btnApply = btnApply;
    }

    public JButton getBtnCancel() {
        if (btnCancel == null) {
            btnCancel = new JButton(Resource.getResource("cancelButton"));
            // Shares closeWindowListener, so Cancel disposes the dialog and the next opening
            // reloads the stored values.
            btnCancel.addActionListener(closeWindowListener);
        }
        return btnCancel;
    }

    /**
     * As with Apply, a replacement button is not placed in the already built button bar.
     */
    public void setBtnCancel(JButton btnCancel) {
        this.btnCancel = btnCancel;
    }

    public JButton getBtnOK() {
        if (btnOK == null) {
            btnOK = new JButton(Resource.getResource("okButton"));
            btnOK.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {

                    String msg = validateDlg();

                    // OK hides the dialog rather than disposing it, so instance survives and the
                    // next getInstance shows these same widgets again.
                    if (msg.length() == 0) {
                        doLookAndFeel();
                        dialog.setVisible(false);
                    }
                    else {
                        showError(msg);
                    }

                }
            });
        }
        return btnOK;
    }

    private void showError(String msg) {
        JOptionPane.showMessageDialog(Bloom.getFrame(), msg, "Preferences error", JOptionPane.ERROR_MESSAGE);
    }



    public JTextField getTxtProxyAddress() {
        return txtProxyAddress;
    }

    public JSpinner getSpnProxyPort() {
        return spnProxyPort;
    }

    public JCheckBox getChkEnableProxyServer() {
        return chkEnableProxyServer;
    }

    /**
     * Works only after the constructor has built the photo tab, because it reads photoPrefPanel.
     */
    public JCheckBox getChkHighQualityThumbnails() {
        return photoPrefPanel.getChkHighQualityThumbnails();
    }
    public JButton getBtnHelp() {
        if (btnHelp == null) {
            btnHelp = new JButton(Resource.getResource("helpButton"));
            btnHelp.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Opens the help viewer on the connection topic, whichever tab is showing.
                    Bloom.getBloomMenu().getHelpMenu().getDefaultHelpBroker().setDisplayed(true);
                    Bloom.getBloomMenu().getHelpMenu().getDefaultHelpBroker().setCurrentID("connection");
                }
            });
        }
        return btnHelp;
    }

    public JComboBox getCmbLookAndFeel() {
        return cmbLookAndFeel;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers affect preselection and reverse
     * lookup here.
     */
    public HashMap<String, String> getNameLookAndFeelMap() {
        return nameLookAndFeelMap;
    }

    public JTextField getTxtUsername() {
        if (txtUsername == null) {
            // Created non-editable and disabled; enableFields enables it and the authentication
            // box's listener makes it editable, and both are needed before the user can type.
            txtUsername = new JTextField(10);
            new UndoSupport(txtUsername);
            txtUsername.setEditable(false);
            txtUsername.setEnabled(false);
        }
        return txtUsername;
    }

    public JPasswordField getTxtPassword() {
        if (txtPassword == null) {
            // Follows the same two-flag rule as the username field.
            txtPassword = new JPasswordField(10);
            txtPassword.setEditable(false);
            txtPassword.setEnabled(false);
        }
        return txtPassword;
    }

    public JCheckBox getChkProxyRequiresAuthentication() {
        if (chkProxyRequiresAuthentication == null) {
            chkProxyRequiresAuthentication = new JCheckBox(Resource.getResource("prefProxyRequiresAuth"));
            // Stays disabled until enableFields turns it on together with the proxy.
            chkProxyRequiresAuthentication.setEnabled(false);
            chkProxyRequiresAuthentication.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {

                    // Credentials are editable only when both the proxy and authentication boxes
                    // are checked, so unchecking authentication locks them again.
                    boolean credentialsEditable = (chkEnableProxyServer.isSelected() &&
                            chkProxyRequiresAuthentication.isSelected());
                    txtUsername.setEditable(credentialsEditable);
                    txtPassword.setEditable(credentialsEditable);

                }
            });
        }

        return chkProxyRequiresAuthentication;
    }

    public JCheckBox getChkRememberLastLoggedInUser() {
        return chkRememberLastLoggedInUser;
    }

    public JComboBox<Language> getCmbLanguage() {
        return cmbLanguage;
    }

    public JCheckBox getChkWarnWhenClosing() {
        return chkWarnWhenClosing;
    }

    public JComboBox<Visibility> getCmbVisibility() {
        if(cmbVisibility == null) {
            cmbVisibility=new JComboBox<Visibility>();
            // The model is backed by the list from PhotoInfoPanel.getVisibilityList(), so it
            // offers the same choices as that panel.
            DefaultEventComboBoxModel<Visibility> visibilityModel = new DefaultEventComboBoxModel<Visibility>(PhotoInfoPanel.getVisibilityList());
            cmbVisibility.setModel(visibilityModel);
        }
        return cmbVisibility;
    }

    public JComboBox<BloomAccount> getCmbAccount() {
        if(cmbDefaultAccount == null) {
            cmbDefaultAccount =new JComboBox<BloomAccount>();
            EventList<BloomAccount> tempList = new BasicEventList<>();
            // Built once per dialog, so it lists the accounts of the user logged in at the first
            // call, and it gets an empty model when nobody is logged in.
            if (Bloom.getUser() != null) {
                tempList.addAll(Bloom.getUser().getAccounts());
            }
            DefaultEventComboBoxModel<BloomAccount> model = new DefaultEventComboBoxModel<BloomAccount>(tempList);
            cmbDefaultAccount.setModel(model);
        }
        return cmbDefaultAccount;
    }


    public PhotoPrefPanel getPhotoPrefPanel() {
        return photoPrefPanel;
    }

    public JCheckBox getChkCheckUpdateEveryDay() {
        return chkCheckUpdateEveryDay;
    }

    public void setChkCheckUpdateEveryDay(JCheckBox chkCheckUpdateEveryDay) {
        this.chkCheckUpdateEveryDay = chkCheckUpdateEveryDay;
    }

    public MemoryPrefPanel getMemoryPrefPanel() {
        return memoryPrefPanel;
    }

    /**
     * The window itself; this JPanel is not placed in it, because the content pane is the form
     * builder's panel.
     */
    public JDialog getDialog() {
        return dialog;
    }

}
