/*
 * Shows the albums held in a shared glazed-lists EventList as a horizontally wrapping Swing list
 * of cards. Each card is HTML built by the nested renderer: a cover icon, the name, the photo
 * count, the description, the location and relative "Updated"/"Created" dates. Opening an album by
 * double left click, Enter or the popup's Open item does four things: it sets a wait cursor,
 * clears the upload panel's image list, switches to the upload-pictures view and fetches the
 * album's photos on a SwingWorker thread. done() then fills the photo info panel, breadcrumb and
 * image list and starts image loading. A selection listener keeps the save action's album and
 * enabled state in step with the selection. While the list is empty, the list paints the current
 * message string at its centre.
 */
package ca.brabevel.www.bloom.album;

import ca.brabevel.www.bloom.album.action.SaveAlbumAction;
import ca.brabevel.www.bloom.album.action.SaveAlbumContentAction;
import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.app.StatusBar;
import ca.brabevel.www.bloom.ctl.BloomState;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.Album;
import ca.brabevel.www.bloom.model.BreadCrumbItem;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.model.Visibility;
import ca.brabevel.www.bloom.panel.upload.photo.PhotoInfoPanel;
import ca.brabevel.www.bloom.photo.action.OpenPhotoAction;
import ca.brabevel.www.bloom.properties.BloomProperties;
import ca.brabevel.www.bloom.service.album.AlbumServiceFactory;
import ca.brabevel.www.bloom.util.AlbumUtils;
import ca.brabevel.www.bloom.util.BloomConstants;
import ca.brabevel.www.bloom.util.Utils;
import ca.brabevel.www.bloom.util.gui.DialogUtils;
import ca.brabevel.www.bloom.util.gui.GUIUtils;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.swing.DefaultEventListModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 
 * This panel displays a list of albums.
 *
 */
public class AlbumPanel extends JPanel {

    /**
     * Created lazily in getLstAlbums. getSelectedAlbum, the message setters and the listener
     * methods dereference it, so they depend on that method having run first; the constructor
     * ensures this through getSpane.
     */
    private JList<Album> lstAlbums;

    private EventList<Album> albums;
    /**
     * Wraps the shared album list, so the JList shows additions and removals made to albums
     * without further calls here.
     */
    private DefaultEventListModel<Album> albumsModel;
    private JScrollPane spane;

    /**
     * These formatters are static and shared by every renderer instance. In this class only the
     * renderer's format method calls them.
     */
    private static final SimpleDateFormat mmmm_dd_yyyy = new SimpleDateFormat("MMMMMM d, yyyy");

    private static final SimpleDateFormat mmmm_dd    = new SimpleDateFormat("MMMMMM d");
    /**
     * A default DecimalFormat groups digits by locale, so a count of 1234 prints as "1,234" in an
     * English locale.
     */
    private static final NumberFormat     nf         = new DecimalFormat();

    private Bloom                         bloom;

    private JPopupMenu                    popUpMenu;
    private Action                        openAlbumAction;
    private SaveAlbumAction               saveAlbumAction;
    private SaveAlbumContentAction        saveAlbumContentAction;

    private String                        loading;
    private String                        noAlbums;
    /**
     * Holds whichever text, loading or noAlbums, the empty list paints; the setters below and the
     * worker's done() assign it.
     */
    private String                        message;
    /**
     * Built in getLstAlbums and attached there; removeListener and addSelectionListener detach and
     * reattach this same instance.
     */
    private ListSelectionListener         selectionListener;
    private final Logger                  LOG = Logger.getLogger(getClass().getName());

    
    /**
     * Action that saves the selected album.
     * 
     * @return
     */
    public SaveAlbumAction getSaveAlbumAction() {
        // Built once and left disabled until the selection listener enables it for a single
        // selected album. getPopUpMenu assigns its menu before asking for this action, so when
        // that method calls here first, the getPopUpMenu call below returns that same menu.
        if (saveAlbumAction == null) {
            saveAlbumAction = new SaveAlbumAction(this, getPopUpMenu());
            saveAlbumAction.setEnabled(false);
        }
        return saveAlbumAction;
    }

    /**
     * 
     * Construct the panel.
     * 
     * @param bloom1 - This application
     * @param albums1 - List of albums to display
     */
    public AlbumPanel(Bloom bloom1, EventList<Album> albums1) {
        // The fields must be set before getSpane runs, because getSpane builds the list and its
        // model from albums.
        this.albums = albums1;
        this.bloom = bloom1;
        setLayout(new BorderLayout());
        add(getSpane(), BorderLayout.CENTER);
        // Both texts are read once here; setLoading and setNoAlbums later copy them into message.
        loading = Resource.getInstance().getString("albums.loading");
        noAlbums = Resource.getInstance().getString("no.albums");
    }

    /**
     * Pop up menu for opening and saving the album.
     * 
     * @return
     */
    public JPopupMenu getPopUpMenu() {
        // popUpMenu is assigned before the items are built. getSaveAlbumAction calls back into
        // this method, and that call must find the menu already set.
        if (popUpMenu == null) {
            popUpMenu = new JPopupMenu();
            JMenuItem openItem = new JMenuItem();
            openItem.setAction(getOpenAlbumAction());
            JMenuItem saveAlbumItem = new JMenuItem();
            saveAlbumItem.setAction(getSaveAlbumAction());

            popUpMenu.add(openItem);
            popUpMenu.addSeparator();
            popUpMenu.add(saveAlbumItem);
        }
        return popUpMenu;
    }

    /**
     * Open the selected album.
     */
    private void openAlbum() {
        // The default cursor comes back in the worker's done() method, which loadAlbum always
        // starts.
        Utils.setWaitCursor();
        loadAlbum(getSelectedAlbum());
    }

    /**
     * Return selected album.
     * 
     * @return
     */
    public Album getSelectedAlbum() {
        // Returns null when nothing is selected; loadAlbum receives that value unchanged.
        return lstAlbums.getSelectedValue();
    }

    /**
     * Return list of albums.
     * 
     * @return
     */
    public JList<Album> getLstAlbums() {

        // Runs its body once. The constructor reaches it through getSpane, and later calls only
        // return the stored list.
        if (lstAlbums == null) {
            albumsModel = new DefaultEventListModel<Album>(albums);
            lstAlbums = new JList<Album>(albumsModel) {
                
                private static final long serialVersionUID = -1793961338654955741L;

                @Override
                protected void paintComponent(Graphics g) {
                    super.paintComponent(g);
                    // The message is painted only while the album list is empty. The x position
                    // centres the text. The y value, used as the baseline, is (height -
                    // fontHeight) / 2: a 400-pixel list and 24-pixel font give a baseline of 188.
                    if (albums.size() == 0) {
                        Graphics2D g2 = (Graphics2D) g;
                        if (Utils.desktopHints != null) {
                            g2.addRenderingHints(Utils.desktopHints);
                        }
                        g2.setFont(BloomConstants.font18);
                        FontMetrics metrics = g2.getFontMetrics();
                        int fontHeight = metrics.getHeight();
                        int strWidth = metrics.stringWidth(message);
                        g.setColor(Color.GRAY);
                        g2.drawString(message, (getWidth() - strWidth) / 2, (getHeight() - fontHeight) / 2);
                    }
                }
            };
            // HORIZONTAL_WRAP with a visible row count of -1 fits as many cards per row as the
            // width allows and wraps the rest.
            lstAlbums.setLayoutOrientation(JList.HORIZONTAL_WRAP);
            lstAlbums.setVisibleRowCount(-1);
            lstAlbums.setBorder(new EmptyBorder(10, 10, 10, 10));
            lstAlbums.setCellRenderer(new AlbumListRenderer());
            lstAlbums.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            lstAlbums.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
                        // A double click on an empty list does nothing instead of opening a null
                        // album.
                        if (lstAlbums.getModel().getSize() == 0) {
                            return;
                        }
                        openAlbum();
                    }
                }
            });

            @SuppressWarnings("serial") Action nextListElement = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    // Moves right only when not on the last card. With no selection the index is
                    // -1, so the first press selects index 0.
                    if (lstAlbums.getSelectedIndex() < (lstAlbums.getModel().getSize() - 1)) {
                        int index = lstAlbums.getSelectedIndex() + 1;
                        lstAlbums.setSelectedIndex(index);
                        lstAlbums.scrollRectToVisible(lstAlbums.getCellBounds(index, index));
                    }
                }
            };

            @SuppressWarnings("serial") Action previousListElement = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    // Moves left only from index 1 or higher, so with no selection or on the first
                    // card it does nothing.
                    if (lstAlbums.getSelectedIndex() > 0) {
                        int index = lstAlbums.getSelectedIndex() - 1;
                        lstAlbums.setSelectedIndex(index);
                        lstAlbums.ensureIndexIsVisible(index);
                    }

                }
            };
            lstAlbums.getActionMap().put("nextListElement", nextListElement);
            lstAlbums.getActionMap().put("previousListElement", previousListElement);
            // The arrow keys are bound in all three input maps, so they reach these actions from
            // the list itself, from its ancestors' focus, and from any component in the focused
            // window. The WHEN_* constants come from JComponent.
            lstAlbums.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("RIGHT"),
                    "nextListElement");
            lstAlbums.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("RIGHT"), "nextListElement");
            lstAlbums.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("RIGHT"), "nextListElement");
            lstAlbums.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("LEFT"),
                    "previousListElement");
            lstAlbums.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("LEFT"), "previousListElement");
            lstAlbums.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("LEFT"), "previousListElement");
            KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
            // Called for its side effect: it makes sure openAlbumAction is non-null before the
            // field is put into the action map below.
            getOpenAlbumAction();
            lstAlbums.setComponentPopupMenu(getPopUpMenu());
            // Enter opens the selected album only while the list itself has focus.
            lstAlbums.getInputMap(WHEN_FOCUSED).put(enter, "ENTER");
            lstAlbums.getActionMap().put("ENTER", openAlbumAction);

            selectionListener = new ListSelectionListener() {

                public void valueChanged(ListSelectionEvent e) {
                    // The action is disabled first, so every early return below leaves it
                    // disabled. It is re-enabled only when adjusting has finished, albums is
                    // non-empty and a value is selected.
                    getSaveAlbumAction().setEnabled(false);
                    if (e.getValueIsAdjusting()) {
                        return;
                    }
                    if (albums.size() <= 0) {
                        return;
                    }
                    // If reading the selection throws, handling stops and the action stays
                    // disabled.
                    try {
                        lstAlbums.getSelectedValue();
                    }
                    catch (Throwable t) {
                        return;
                    }
                    if (lstAlbums.getSelectedValue() == null) {
                        return;
                    }
                    getSaveAlbumAction().setAlbum(lstAlbums.getSelectedValue());
                    int[] sel = lstAlbums.getSelectedIndices();
                    // The list uses single selection, so a non-null selection gives one index. The
                    // action is then enabled only when the properties report the pro edition.
                    if (sel.length == 1) {
                        getSaveAlbumAction().setEnabled(BloomProperties.getInstance().isPro());
                    } else {
                        getSaveAlbumAction().setEnabled(false);
                    }
                }
            };
            // Must run after selectionListener is assigned above, since addSelectionListener
            // registers that field as it stands.
            addSelectionListener();
        }
        return lstAlbums;
    }

    /**
     * Return the action that opens the selected album.
     * 
     * @return
     */
    private Action getOpenAlbumAction() {
        // Created once; the same action backs the popup's Open item and the Enter binding. Its
        // name is the fixed text "Open".
        if (openAlbumAction == null) {
            openAlbumAction = new AbstractAction() {

                public void actionPerformed(ActionEvent e) {
                    openAlbum();
                }
            };
            openAlbumAction.putValue(Action.NAME, "Open");
            openAlbumAction.putValue(Action.SMALL_ICON, OpenPhotoAction.imgOpen16);
        }
        return openAlbumAction;
    }

    /**
     * Reset the state of the GUI, retrieve the photos from the album in the background and
     * asynchronously populate the GUI and then initialize images.
     * 
     * @param album - Album being loaded.
     */
    private void loadAlbum(final Album album) {
        // If the display list holds images, the write lock and then the read lock are taken and
        // the list is cleared. Both locks stay held across the background load. They are released
        // in postRetrievePhotos or in done()'s else branch, and both run on the event thread that
        // took them here. An empty list is neither locked nor cleared.
        EventList<ImageFile> imageFiles = bloom.getUploadPicsPanel().getDisplayImageComponent().getMediaFiles();
        final boolean lock = imageFiles != null && !imageFiles.isEmpty();
        if (lock) {
            imageFiles.getReadWriteLock().writeLock().lock();
            imageFiles.getReadWriteLock().readLock().lock();
            imageFiles.clear();

        }
        // Resets the upload button state and leaves upload mode, then shows the upload-pictures
        // view before any photos have arrived.
        bloom.getUploadPicsPanel().getPhotoInfoPanel().getUploadPhotosAction().uploadPicsPanel.maybeEnableUpload(null);
        bloom.getUploadPicsPanel().getDisplayImageComponent().setUploadMode(false);
        bloom.getPanelManager().show(BloomState.UPLOAD_PICS);
        SwingWorker<Void, Void> retrievePhotos = new SwingWorker<Void, Void>() {

            @Override
            protected Void doInBackground() throws Exception {
                // Runs off the event thread. It replaces the album's photo list with the service's
                // result for the album's aid, so reopening an album does not duplicate photos.
                album.getPhotos().clear();
                album.getPhotos().addAll(AlbumServiceFactory.getInstance().loadPhotos(album.getAid()));
                return null;
            }

            @Override
            protected void done() {
                // get() rethrows any failure from doInBackground. The error is shown and logged,
                // and population still continues with whatever photos the album now holds,
                // possibly none.
                try {
                    get();
                }
                catch (Exception e) {
                    DialogUtils.showErrorMessage(e.getMessage(), e);
                    LOG.log(Level.SEVERE, "Error loading photos", e);
                }
                // Either branch releases the locks taken above when lock is true, so the display
                // list does not stay locked after a load.
                if (album != null) {
                    postRetrievePhotos(album, imageFiles, lock);
                } else {
                    message = noAlbums;
                    if (lock) {
                        imageFiles.getReadWriteLock().readLock().unlock();
                        imageFiles.getReadWriteLock().writeLock().unlock();
                    }
                }
                // Restores the cursor set in openAlbum on every path, including after an error.
                Utils.setDefaultCursor();
            }
        };
        retrievePhotos.execute();
    }

    /**
     * Populate the GUI.
     * 
     * @param album - Album being loaded.
     * @param imageFiles - Images in the display panel to be replaced.
     */
    private void postRetrievePhotos(Album album, EventList<ImageFile> imageFiles, boolean lock) {
        // Copies the album's name, location, description and visibility into the photo info panel
        // and disables its text fields, then points the display component and breadcrumb at this
        // album.
        PhotoInfoPanel photoPanel = bloom.getUploadPicsPanel().getPhotoInfoPanel();
        album.setLoadedOnDesktop(true);
        photoPanel.getTxtName().setText(album.getName());
        photoPanel.getTxtLocation().setText(album.getLocation());
        photoPanel.getTxtDescription().setText(album.getDesc());
        photoPanel.getCmbVisibility().setSelectedItem(Visibility.getByName(album.getVisibility()));
        photoPanel.enableTextFields(false);
        StatusBar.setProgressBarVisible(true);
        bloom.getUploadPicsPanel().getDisplayImageComponent().setAlbum(album);
        bloom.addToBreadCrumb(BreadCrumbItem.Type.ALBUM, album.getName(), Bloom.getUser().getId(), "otherphotos");
        // Fills the display list with the loaded photos while the locks from loadAlbum are still
        // held. The upload state is re-evaluated afterwards.
        imageFiles.addAll(album.getPhotos());
        bloom.getUploadPicsPanel().getPhotoInfoPanel().getUploadPhotosAction().uploadPicsPanel.maybeEnableUpload(null);
        // Releases in the reverse order of acquisition: read first, then write.
        if (lock) {
            imageFiles.getReadWriteLock().readLock().unlock();
            imageFiles.getReadWriteLock().writeLock().unlock();
        }

        // An album with a null owner counts as not the current user's.
        boolean currentUserAlbum = album.getOwner() != null && album.getOwner().getId().equals(Bloom.getUser().getId());
        if (!currentUserAlbum) {
            photoPanel.enableTextFields(false);
        }
        // Image loading starts last, after the list is filled and unlocked.
        AlbumUtils.getInstance().loadImages(bloom, album);
    }

    /**
     * Return the container of the albums.
     * 
     * @return
     */
    public JScrollPane getSpane() {
        // The first call builds the list through getLstAlbums; the constructor makes that call.
        if (spane == null) {
            spane = new JScrollPane(getLstAlbums());
        }
        return spane;
    }

    public void setSpane(JScrollPane spane) {
        this.spane = spane;
    }

    /**
     * Renderer to display albums in a list.
     * 
     *
     */
    @SuppressWarnings("serial")
    static class AlbumListRenderer extends DefaultListCellRenderer {

        static final Border     redBorder               = BorderFactory.createLineBorder(Color.RED, 1);
        /**
         * Set to the current time once, when the renderer is created. format compares an album's
         * year against this stored year, not against the time of painting.
         */
        private Calendar        currentCal              = new GregorianCalendar();
        private Color           backgroundColor;
        private Color           foregroundColorSelected;
        private Color           foregroundColorNotSelected;
        /**
         * Evaluated once, when the class loads. addStyle uses it to choose the text colour.
         */
        private static boolean  isSubstance             = GUIUtils.isSubstanceLook();

        /**
         * Construct the renderer.
         */
        public AlbumListRenderer() {
            setOpaque(true);
            currentCal.setTime(new Date());
            backgroundColor = UIManager.getColor("Label.background");
            foregroundColorNotSelected = UIManager.getColor("Label.color");
            // Under the Substance look the two foreground colours are swapped: selected uses the
            // label colour and unselected uses white.
            if (GUIUtils.isSubstanceLook()) {
                foregroundColorSelected = UIManager.getColor("Label.color");
                foregroundColorNotSelected = Color.WHITE;
            } else {
                foregroundColorSelected = Color.WHITE;
            }
            setBorder(new EmptyBorder(5, 10, 5, 10));
        }

        /**
         * Fixed at 590 by 230 whatever size the layout gives the component.
         */
        @Override
        public int getWidth() {
            return 590;
        }

        @Override
        public int getHeight() {
            return 230;
        }

        /**
         * Build the HTML that displays the details of the album and return the renderer.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            // One renderer is reused for every cell, so each call resets alignment, text, icon and
            // border. A value that is not an Album keeps the text and icon left by the previous
            // cell.
            setHorizontalAlignment(LEFT);

            setIconTextGap(15);
            if (value instanceof Album) {
                Album album = (Album) value;
                StringBuffer sb = new StringBuffer();
                sb.append("<html>");
                addStyle(isSelected, sb);
                addName(album, sb);
                addNbPhotos(album, sb);
                sb.append("<br>");

                // A null description or location adds no line.
                sb.append(album.getDesc() != null ? album.getDesc() + "<br>" : "");
                if (album.getLocation() != null) {
                    sb.append(album.getLocation() + "<br>");
                }
                sb.append(" ");

                appendDisplayedCreated(album, sb);
                sb.append("</html>");
                setText(sb.toString());
                // The icon is cleared when there is no cover, so a previous card's icon does not
                // carry over.
                if (album.getCoverPhoto() != null) {
                    setIcon(album.getCoverPhoto().getSmallIcon());
                } else {
                    setIcon(null);
                }
            }

            // Replaces the EmptyBorder set in the constructor; yellow marks the selected card.
            setBorder(isSelected ? BloomConstants.BORDER_YELLOW : BloomConstants.BORDER_WHITE);
            setPreferredSize(BloomConstants.albumDimension);
            return this;
        }

        private void addNbPhotos(Album album, StringBuffer sb) {
            sb.append("<font size=2>");
            // Counts above zero print through nf, for example 1234 as "1,234 photos"; zero or less
            // prints "No photos".
            if (album.getSize() > 0) {
                sb.append(nf.format(album.getSize()) + " photos");
            } else {
                sb.append("No photos");
            }
            sb.append("</font>");
        }

        @Override
        public Insets getInsets() {
            // Fixed 10-pixel insets on every side, regardless of the border.
            return new Insets(10, 10, 10, 10);
        }

        private void addName(Album album, StringBuffer sb) {
            sb.append("<br><font size=3><b>");
            sb.append(album.getName());
            sb.append("</b></font><br>");
        }

        private void addStyle(boolean isSelected, StringBuffer sb) {
            sb.append("<style>");
            sb.append("body{");
            // In the Substance look the body text is always white. In other looks only unselected
            // cells get black text, and a selected cell gets no colour rule.
            if (isSubstance) {
                sb.append("color:white}");
            } else if (!isSelected) {
                sb.append("color:black}");
            }
            sb.append("</style>");
        }

        private void appendDisplayedCreated(Album album, StringBuffer sb) {
            // A null date leaves its calendar at the current time, so a missing creation date
            // compares as today.
            Calendar modCal = new GregorianCalendar();
            if (album.getModDate() != null) {
                modCal.setTime(album.getModDate());
            }

            Calendar crtCal = new GregorianCalendar();
            if (album.getCrtDate() != null) {
                crtCal.setTime(album.getCrtDate());
            }

            String updated = null;
            sb.append("<font size=2>");
            boolean displayedCreated = false;
            // An "Updated" line is shown only when the modification date is non-null, falls on a
            // different calendar day, month or year than the creation date, and its year is not
            // 1970. An album created one day and modified two days later shows both lines; one
            // modified the same day shows only "Created".
            if ((modCal.get(Calendar.DAY_OF_MONTH) != crtCal.get(Calendar.DAY_OF_MONTH)
                 || modCal.get(Calendar.YEAR) != crtCal.get(Calendar.YEAR) || modCal.get(Calendar.MONTH) != crtCal
                         .get(Calendar.MONTH)) && modCal.get(Calendar.YEAR) != 1970 && album.getModDate() != null) {
                displayedCreated = true;
                updated = format(album.getModDate(), album.getCrtDate(), "Updated ");
            }

            if (displayedCreated) {
                sb.append("<br>" + updated);
                sb.append("<br>");
            }

            // The creation line is written whenever a creation date exists. It needs its own line
            // break only when no "Updated" line came before it.
            if (album.getCrtDate() != null) {
                String date = format(album.getCrtDate(), null, "Created ");
                if (!displayedCreated) {
                    sb.append("<br>");
                }
                sb.append(date);
            }
            sb.append("</font>");
        }

        /**
         * Wording depends on the whole hours between the given date and now. Under 1 hour it gives
         * minutes ("now", "1 minute ago", "N minutes ago"). From 1 to 5 hours it gives hours, from
         * 6 to 12 "Today", and from 13 to 24 "Yesterday". Beyond that it gives the month and day,
         * adding the year when it differs from currentCal's. For example, 3 hours gives "Created
         * 3 hours ago"; HTML rendering collapses the doubled space.
         */
        private String format(Date crtDate, Date modDate, String prefix) {
            String date = prefix + " ";
            long hour = Utils.calcDateDifference(Calendar.HOUR_OF_DAY, crtDate, new Date());
            if (hour < 1) {
                long min = Utils.calcDateDifference(Calendar.MINUTE, crtDate, new Date());
                if (min == 0) {
                    date += " now";
                } else if (min == 1) {
                    date += min + " minute ago";
                } else {
                    date += min + " minutes ago";
                }
            } else if (hour < 6) {
                if (hour == 1) {
                    date += (hour + " hour ago");
                } else {
                    date += (hour + " hours ago");
                }
            } else if (hour <= 12) {
                date += " Today";
            } else if (hour <= 24) {
                date += " Yesterday";
            } else {
                Calendar cal = new GregorianCalendar();
                cal.setTime(crtDate);
                int theYear = cal.get(Calendar.YEAR);
                if (currentCal.get(Calendar.YEAR) == theYear) {
                    date += mmmm_dd.format(crtDate);
                } else {
                    date += mmmm_dd_yyyy.format(crtDate);
                }
            }
            return date;
        }

    }

    /**
     * Return the message to display on the album list panel.
     * 
     * @return
     */
    public String getMessage() {
        return message;
    }

    /**
     * Set the message to display.
     * 
     * @param message Message to display on the panel and repaint.
     */
    public void setMessage(String message) {
        // Repaints right away so the new text appears while the list is empty.
        this.message = message;
        lstAlbums.repaint();
    }

    /**
     * Set the message to the loading text.
     */
    public void setLoading() {
        this.message = loading;
        lstAlbums.repaint();
    }

    /**
     * Set the message to the no albums text.
     */
    public void setNoAlbums() {
        this.message = noAlbums;
        lstAlbums.repaint();
    }

    /**
     * Remove the selection listener on the list.
     */
    public void removeListener() {
        // Guarded because the listener exists only after getLstAlbums has run;
        // addSelectionListener has no such guard.
        if (selectionListener != null) {
            lstAlbums.removeListSelectionListener(selectionListener);
        }
    }

    /**
     * Add the selection listener on the list.
     */
    public void addSelectionListener() {
        lstAlbums.addListSelectionListener(selectionListener);
    }

    /**
     * Save album content action.
     * 
     * @return
     */
    public SaveAlbumContentAction getSaveAlbumContentAction() {
        // Built once on first request from the application object.
        if (saveAlbumContentAction == null) {
            saveAlbumContentAction = new SaveAlbumContentAction(bloom);
        }
        return saveAlbumContentAction;
    }

    public void setSaveAlbumContentAction(SaveAlbumContentAction saveAlbumContentAction) {
        this.saveAlbumContentAction = saveAlbumContentAction;
    }

}
