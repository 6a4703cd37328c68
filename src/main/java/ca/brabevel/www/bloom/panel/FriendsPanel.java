/*
 * Shows friends as a filterable, wrapping list of cards and opens a chosen friend's albums.
 * Picking a friend list in the combo box clears the shared `users` list and starts a
 * `LoadFriendsDataWorker` that refills it. `users` then feeds a sorted list, a filter list driven
 * by the search field, and a proxy onto the Swing thread that backs the `JList` model. Selecting a
 * friend updates the photos action and Bloom's current album user. A double-click, Enter or a
 * popup item opens that friend's albums through Bloom's breadcrumb and album action.
 */
package ca.brabevel.www.bloom.panel;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.framework.undo.UndoSupport;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.BreadCrumbItem;
import ca.brabevel.www.bloom.model.FacebookUser;
import ca.brabevel.www.bloom.model.FriendList;
import ca.brabevel.www.bloom.photo.action.MyPhotosAction;
import ca.brabevel.www.bloom.thread.LoadFriendsDataWorker;
import ca.brabevel.www.bloom.util.Utils;
import ca.brabevel.www.bloom.util.gui.DialogUtils;
import ca.brabevel.www.bloom.util.gui.GUIUtils;
import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.TextFilterator;
import ca.odell.glazedlists.impl.ThreadSafeList;
import ca.odell.glazedlists.matchers.ThreadedMatcherEditor;
import ca.odell.glazedlists.swing.DefaultEventComboBoxModel;
import ca.odell.glazedlists.swing.DefaultEventListModel;
import ca.odell.glazedlists.swing.GlazedListsSwing;
import ca.odell.glazedlists.swing.TextComponentMatcherEditor;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;
import com.restfb.exception.FacebookException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.Transient;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FriendsPanel extends JPanel implements IForm, OnCloseAction {

    /**
     * Source list that the loading worker fills; the sorted, filtered and Swing-proxied views are
     * layered on top of it in buildUI.
     */
    private EventList<FacebookUser> users;
    private DefaultEventListModel<FacebookUser> model;
    /**
     * Entries of the friend-list combo box. It stays null until getCmbFriendsList runs, so
     * loadFriends needs that call first; the constructor makes it through buildSearchPanel.
     */
    private EventList<FriendList> friendsList;
    private DefaultEventComboBoxModel<FriendList> friendsListModel;
    private JList<FacebookUser> lstFriends;
    private Bloom bloom;
    /**
     * Kept in a field so removeListener and addListener detach and reattach this same instance.
     */
    private ListSelectionListener listListener;
    private JTextField txtSearch;
    private MyPhotosAction myPhotosAction;
    private String friendsStr;
    private JComboBox<FriendList> cmbFriendsLists;
    private static final Logger LOG = Logger.getLogger(FriendsPanel.class.getName());
    /**
     * Scroll pane around the friends list; the cell renderer reads its width to size each card.
     */
    private JScrollPane sp;

    /**
     * Builds nothing, so every field stays null and getters such as getLstFriends return null.
     */
    public FriendsPanel() {

    }

    /**
     * buildUI must run before setViewportView because it creates lstFriends; buildSearchPanel then
     * reuses the search field that buildUI already created through getTxtSearch.
     */
    public FriendsPanel(Bloom _bloom) {
        this.bloom = _bloom;
        setLayout(new BorderLayout());
        sp = new JScrollPane();
        sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        buildUI();
        sp.setViewportView(lstFriends);
        add(buildSearchPanel(), BorderLayout.NORTH);
        add(sp, BorderLayout.CENTER);
    }

    private void addStubs() {
        FacebookUser e = new FacebookUser();
        e.setFname("Jane");
        e.setLastName("Sample");
        e.setId("123");
        users.add(e);
        users.add(e);
    }

    /**
     * Row 1 holds a closeable title spanning every column, row 3 the friend-list combo and row 5
     * the labelled search field; each nextLine(2) skips the 3dlu gap rows between them.
     */
    private JPanel buildSearchPanel() {
        getTxtSearch();
        friendsStr = Resource.getResource("friendsPanelLabel");
        FormLayout formLayout = new FormLayout("5dlu,p,3dlu,fill:45dlu:grow,0dlu,p", "top:p,3dlu,p,3dlu,p,3dlu");
        JPanel panel = new JPanel(new BorderLayout());
        DefaultFormBuilder builder = new DefaultFormBuilder(formLayout);

        JToolBar tbar = new JToolBar();
        tbar.setFloatable(false);
        builder.add(new CloseableLabel(Resource.getResource("friendsPanelLabel"), this), CC.xywh(1, 1, builder.getColumnCount(), 1));
        builder.nextLine(2);

        builder.nextColumn(1);
        builder.append(getCmbFriendsList(), 4);
        builder.nextLine(2);
        builder.nextColumn(1);
        // The leading '&' marks the label's mnemonic, and the builder links the label to the
        // search field.
        builder.append("&" + Resource.getResource("search"), this.txtSearch);

        panel.add(builder.getPanel(), BorderLayout.CENTER);
        return panel;
    }

    public void clear() {

    }

    /**
     * Lazily creates the field, so buildUI and buildSearchPanel share one instance and undo
     * support is attached only once.
     */
    public JTextField getTxtSearch() {
        if (txtSearch == null) {
            txtSearch = new JTextField();
            txtSearch.setColumns(15);
            new UndoSupport(txtSearch);
        }
        return txtSearch;
    }

    @Override
    public void buildUI() {

        users = new BasicEventList();
        // The thread-safe wrapper lets the worker add users off the event thread while the UI
        // reads the list.
        users = new ThreadSafeList(users);

        // With no comparator, SortedList orders users by their natural Comparable ordering.
        final SortedList<FacebookUser> sortedList = new SortedList<FacebookUser>(users);

        // Each user is matched on first name and last name, so search text can hit either one.
        final TextFilterator<FacebookUser> textFilterator = new TextFilterator<FacebookUser>() {
            @Override
            public void getFilterStrings(List<String> baseList, FacebookUser element) {
                baseList.add(element.getFname());
                baseList.add(element.getLastName());
            }
        };

        // The `true` argument makes filtering live, updating on each keystroke instead of waiting
        // for Enter.
        final TextComponentMatcherEditor<FacebookUser> componentMatcherEditor = new TextComponentMatcherEditor<FacebookUser>(getTxtSearch(), textFilterator, true);
        // ThreadedMatcherEditor runs the filter changes off the event thread, so typing stays
        // responsive on large lists.
        final FilterList<FacebookUser> friendsFilterlist = new FilterList<FacebookUser>(sortedList, new ThreadedMatcherEditor<FacebookUser>(componentMatcherEditor));

        // The proxy replays list changes on the Swing thread, because the worker and the threaded
        // matcher change the lists from other threads.
        model = new DefaultEventListModel<FacebookUser>(GlazedListsSwing.swingThreadProxyList(friendsFilterlist));

        lstFriends = new JList<>(model);
        // A row count of -1 with HORIZONTAL_WRAP fits as many cells on each row as the viewport
        // width allows.
        lstFriends.setVisibleRowCount(-1);
        lstFriends.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstFriends.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        lstFriends.setCellRenderer(new ImageListRenderer());

        // This static setting switches every JPopupMenu in the JVM to heavyweight popups, not just
        // this one.
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);
        // buildPopupMenu returns null when bloom is null, so the list then has no popup menu.
        lstFriends.setComponentPopupMenu(buildPopupMenu());
        lstFriends.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    if (e.getClickCount() == 2) {
                        doLoadAlbum();
                    }
                }
            }
        });

        // Enter in the focused list does the same thing as a double-click: it opens the selected
        // friend's albums.
        KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
        Action enterAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doLoadAlbum();
            }
        };

        lstFriends.getInputMap(JComponent.WHEN_FOCUSED).put(enter, "ENTER");
        lstFriends.getActionMap().put("ENTER", enterAction);

        listListener = new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                friendSelected();
            }
        };

        lstFriends.addListSelectionListener(listListener);

    }

    /**
     * Resets the combo to the single all-friends entry with id "-1". Selecting it fires the
     * combo's ActionListener, which clears users and starts a worker with no list id, so all
     * friends load.
     */
    public void loadFriends() {
        try {
            this.friendsList.clear();
            this.friendsList.add(new FriendList("-1", Resource.getResource("friends.panel.all")));
            cmbFriendsLists.setSelectedItem(new FriendList("-1"));
        } catch (FacebookException e) {
            DialogUtils.showErrorMessage("FacebookException", e);
            LOG.log(Level.SEVERE, "", e);
        }

    }

    /**
     * myPhotosAction is created before the null check, so friendSelected always has an action to
     * update even when the menu is skipped.
     */
    private JPopupMenu buildPopupMenu() {
        JMenuItem viewProfile = new JMenuItem("View profile");
        JMenuItem viewAllPhotos = new JMenuItem("View All photos");
        myPhotosAction = new MyPhotosAction(bloom, Resource.getResource("viewAllPhotos"), 'J', KeyStroke.getKeyStroke(KeyEvent.VK_J, Utils.SHORT_CUT_KEY_MASK));
        viewAllPhotos.setAction(myPhotosAction);
        if (bloom == null) {
            return null;
        }
        viewProfile.setAction(bloom.getViewProfileAction());
        JMenuItem viewPhotosItem = new JMenuItem("View photos");
        viewPhotosItem.setAction(bloom.getViewPhotosAction());
        JMenuItem itemGetAlbums = new JMenuItem(Resource.getResource("viewAlbums"));
        itemGetAlbums.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doLoadAlbum();
            }
        });

        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(viewAllPhotos);
        popupMenu.add(itemGetAlbums);
        popupMenu.addSeparator();
        popupMenu.add(viewProfile);
        popupMenu.add(viewPhotosItem);

        return popupMenu;
    }

    /**
     * Does nothing without a selection. Otherwise it resets the breadcrumb to one PERSON crumb,
     * such as "Jane's albums" keyed by the user's uid, then fires Bloom's album action with this
     * panel as the event source and "friends" as the command.
     */
    private void doLoadAlbum() {
        if (getSelectedUser() == null) {
            return;
        }
        ActionEvent event = new ActionEvent(this, 12, "friends");
        bloom.getBreadCrumbPanel().clear();
        bloom.addToBreadCrumb(BreadCrumbItem.Type.PERSON, getSelectedUser().getFname() + "'s albums", getSelectedUser().getUid(), "friends");
        bloom.getAlbumAction().actionPerformed(event);
    }

    public EventList<FacebookUser> getUsers() {
        return users;
    }

    public FacebookUser getSelectedUser() {
        // The cast is needed because getLstFriends returns a raw JList.
        return (FacebookUser) getLstFriends().getSelectedValue();
    }

    public JList getLstFriends() {
        return lstFriends;
    }

    /**
     * Pairs with addListener. Swing keeps duplicate registrations, so calling addListener twice
     * without this in between makes each selection fire friendSelected twice.
     */
    public void removeListener() {
        lstFriends.removeListSelectionListener(listListener);
    }

    public void addListener() {
        lstFriends.addListSelectionListener(listListener);
    }

    public DefaultEventListModel<FacebookUser> getModel() {
        return model;
    }

    /**
     * Ignores events while the selection is still adjusting, so a mouse drag triggers one update.
     * It also returns early when nothing is selected or reading the value fails.
     */
    private void friendSelected() {
        if (lstFriends.getValueIsAdjusting()) {
            return;
        }
        if (lstFriends.getSelectedIndex() < 0) {
            return;
        }
        Object value = null;
        try {
            value = lstFriends.getSelectedValue();
        } catch (Exception e) {
        } // Maybe there was an empty list.
        if (value == null) {
            return;
        }
        if (lstFriends.getSelectedIndex() >= 0) {
            FacebookUser user = lstFriends.getSelectedValue();
            // The selected user's id goes to the photos action as a string. Bloom's actions are
            // then enabled and the user becomes the current album owner.
            myPhotosAction.setUserId(String.valueOf(user.getId()));
            bloom.setActionsState(true);
            bloom.setCurrentAlbumUser(user);
        } else {
            bloom.setActionsState(false);
        }
    }

    /**
     * Lazily builds the combo together with its thread-safe entry list and model, so friendsList
     * exists once this has run.
     */
    public JComboBox getCmbFriendsList() {
        if (cmbFriendsLists == null) {
            cmbFriendsLists = new JComboBox<>();
            friendsList = GlazedLists.threadSafeList(new BasicEventList<FriendList>());
            friendsListModel = new DefaultEventComboBoxModel<FriendList>(friendsList);
            cmbFriendsLists.setModel(friendsListModel);
            cmbFriendsLists.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    FriendList fl = (FriendList) cmbFriendsLists.getSelectedItem();
                    if (fl == null) {
                        return;
                    }
                    // The old friends are cleared before the worker starts, so the list shows only
                    // the new list's members as they arrive.
                    users.clear();
                    // "-1" is the id loadFriends gives the all-friends entry; it maps to a null
                    // list id for the worker, while any other entry passes its own id.
                    if ("-1".equals(fl.getId())) {
                        new LoadFriendsDataWorker(bloom, users, lstFriends, true, null).execute();
                    } else {
                        new LoadFriendsDataWorker(bloom, users, lstFriends, true, fl.getId()).execute();
                    }
                }
            });
        }
        return cmbFriendsLists;
    }

    @Override
    public void onClose() {
    }

    /**
     * Opens the panel in a frame with a null Bloom, so it has no popup menu and any work that
     * needs Bloom has nothing to call.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                JFrame f = new JFrame();
                FriendsPanel p = new FriendsPanel(null);
                f.add(p, BorderLayout.CENTER);
                f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                f.pack();
                f.setVisible(true);
            }
        });
    }

    /**
     * One component is reused to paint every cell, so each call must reset text, icon and colors,
     * or values from the last painted row show through.
     */
    class ImageListRenderer extends JPanel implements ListCellRenderer<FacebookUser> {

        private final Color LIGHT_BLUE = new Color(224, 238, 238);
        final Border b = BorderFactory.createLineBorder(Color.BLACK, 1);
        private final Dimension d = new Dimension(160, 185);
        private final Dimension MAX = new Dimension(300, 230);
        private Color backgroundColor;
        private Color foregroundColorSelected;
        private Color foregroundColorNotSelected;
        private JLabel txt;
        private JLabel icon;

        public ImageListRenderer() {
            GridBagLayout gb = new GridBagLayout();
            GridBagConstraints x = new GridBagConstraints();
            this.setLayout(gb);

            backgroundColor = Color.WHITE;
            foregroundColorNotSelected = UIManager.getColor("Label.color");
            // Under the Substance look, selected text keeps the label color; otherwise it turns
            // white.
            if (GUIUtils.isSubstanceLook()) {
                foregroundColorSelected = UIManager.getColor("Label.color");
            } else {
                foregroundColorSelected = Color.WHITE;
            }
            txt = new JLabel();
            icon = new JLabel();
            // The icon sits in column 1 and the name in column 3, which takes all extra width
            // through weightx and horizontal fill.
            x.gridx = 1;
            x.gridy = 1;
            x.insets = new Insets(0, 0, 10, 0);
            x.ipady = 10;
            this.add(icon, x);

            x.gridx = 3;
            x.gridy = 1;
            x.weightx = 1;
            x.insets = new Insets(0, 10, 15, 0);
            x.fill = GridBagConstraints.HORIZONTAL;
            this.add(txt, x);
            this.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        }

        @Override
        @Transient
        public Dimension getPreferredSize() {
            // Width tracks the scroll pane width minus 20, with a floor of 100, and height is
            // fixed at 100. For example, a 500-pixel pane gives 480 and a 90-pixel pane gives 100,
            // so cards nearly fill a row.
            return new Dimension(Math.max(100, sp.getWidth() - 20), 100);
        }

        @Override
        public Component getListCellRendererComponent(JList list, FacebookUser value, final int index, boolean isSelected, boolean cellHasFocus) {

            // For a null value the text and icon are left as they were, and only the colors below
            // are updated.
            if (value instanceof FacebookUser) {
                FacebookUser user = value;
                StringBuilder sb = buildHTML(isSelected, user);
                txt.setText(sb.toString());

                if (isSelected) {
                    txt.setForeground(Color.WHITE);
                } else {
                    txt.setForeground(Color.BLACK);
                }
                if (isSelected) {
                    sb.append("color:white}");
                } else if (!isSelected) {
                    sb.append("color:black}");
                }

                // Users with no loaded icon show the shared placeholder image.
                if (user.getIcon() != null) {
                    icon.setIcon(user.getIcon());
                } else {
                    icon.setIcon(Utils.noImage);
                }

            }
            setForeground(isSelected ? foregroundColorSelected : foregroundColorNotSelected);

            // Even unselected rows are light blue and odd unselected rows white, which gives
            // stripes; selected rows use the list's selection background. For example, rows 0 and
            // 2 are blue and row 1 is white.
            if ((index % 2 == 0) && !isSelected) {
                setBackground(LIGHT_BLUE);
            } else {
                setBackground(isSelected ? list.getSelectionBackground() : backgroundColor);
            }

            return this;
        }

        /**
         * Produces plain "first last" text, such as "Jane Sample". A null name part is appended as
         * the text "null".
         */
        private StringBuilder buildHTML(boolean isSelected, FacebookUser user) {
            StringBuilder sb = new StringBuilder(200);
            sb.append(user.getFname());
            sb.append(" ");
            sb.append(user.getLastName());
            return sb;

        }
    }

}
