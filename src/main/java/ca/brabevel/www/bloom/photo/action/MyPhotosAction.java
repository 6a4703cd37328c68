/*
 * Shows the signed-in account's own photos as a "Default Album" in the photo panel. On the event
 * thread it disables itself, switches panels and sets a wait cursor. A SwingWorker then fetches
 * the photo list off that thread. The worker's done() runs back on the event thread: it fills the
 * text fields, breadcrumb and shared media list. Then it either shows a "no photos" status or
 * starts image loading. The action is re-enabled and the cursor restored in done(), so it cannot
 * be re-run while a load is in progress.
 */
package ca.brabevel.www.bloom.photo.action;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.app.StatusBar;
import ca.brabevel.www.bloom.app.rule.BloomRules;
import ca.brabevel.www.bloom.ctl.BloomClient;
import ca.brabevel.www.bloom.ctl.BloomState;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.Album;
import ca.brabevel.www.bloom.model.BreadCrumbItem;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.panel.ImageDisplayPanel;
import ca.brabevel.www.bloom.panel.upload.photo.PhotoInfoPanel;
import ca.brabevel.www.bloom.properties.BloomProperties;
import ca.brabevel.www.bloom.service.album.AlbumServiceFactory;
import ca.brabevel.www.bloom.util.AlbumUtils;
import ca.brabevel.www.bloom.util.Utils;
import ca.brabevel.www.bloom.util.gui.DialogUtils;
import ca.odell.glazedlists.EventList;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;

public class MyPhotosAction extends AbstractAction {
    private Bloom bloom;
    private String userId;
    private final Logger LOG = Logger.getLogger(getClass().getName());

    public MyPhotosAction(Bloom _bloom, String txt, int mnemonic, KeyStroke acceleratorKey) {
        this.bloom = _bloom;
        this.putValue(Action.NAME, txt);
        this.putValue(Action.MNEMONIC_KEY, mnemonic);
        this.putValue(Action.ACCELERATOR_KEY, acceleratorKey);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // disable this action
        setEnabled(false);

        bloom.getPanelManager().show(BloomState.UPLOAD_PICS);

        // The panel is put into browse mode rather than upload mode before the album arrives.
        bloom.getUploadPicsPanel().getDisplayImageComponent().setUploadMode(false);

        /*
         * Saving the default album is only enabled for pro users
         */
        bloom.getAlbumPanel().getSaveAlbumAction().setEnabled(BloomProperties.getInstance().isPro());

        Utils.setWaitCursor();
        SwingWorker<Album, Void> worker = new SwingWorker<Album, Void>() {
            @Override
            protected Album doInBackground() throws Exception {
                // Runs on a worker thread, so only data is gathered here; all Swing changes wait
                // for done().
                Album album = new Album();
                List<ImageFile> loadPhotosMyPhotos = AlbumServiceFactory.getInstance().loadPhotosMyPhotos(
                    BloomClient.getCurrentAccount());
                album.setPhotos(loadPhotosMyPhotos);
                // Owner is taken from the first photo; null or empty lists leave the owner unset
                // instead of failing on get(0).
                if (loadPhotosMyPhotos != null && !loadPhotosMyPhotos.isEmpty()) {
                    album.setOwner(loadPhotosMyPhotos.get(0).getOwner());
                }
                return album;
            }

            protected void done() {
                try {
                    // get() rethrows any exception from doInBackground wrapped in
                    // ExecutionException, which is handled below.
                    Album album = get();
                    album.setDefaultAlbum(true);
                    PhotoInfoPanel photoPanel = bloom.getUploadPicsPanel().getPhotoInfoPanel();
                    photoPanel.enableTextFields(false);

                    String albumname = "Default Album";
                    photoPanel.resetTextFields();
                    photoPanel.getTxtName().setText(albumname);
                    StatusBar.setProgressBarVisible(true);

                    /*
                     * Set album
                     */
                    bloom.getUploadPicsPanel().getDisplayImageComponent().setAlbum(album);
                    // Whether photos may be added is decided by a rule check, not by this action.
                    bloom.getUploadPicsPanel().getToolPanel().toggleAddButton(BloomRules.isAllowToUploadToDefaultAlbum());

                    /*
                     * Reset breadcrumb
                     */
                    bloom.getBreadCrumbPanel().clear();
                    // Both breadcrumb entries point at the current user's id with the "myphotos"
                    // key. The path reads Photos then Default Album.
                    bloom.addToBreadCrumb(BreadCrumbItem.Type.PERSON, "Photos", Bloom.getUser().getId(), "myphotos");
                    bloom.addToBreadCrumb(BreadCrumbItem.Type.ALBUM, albumname, Bloom.getUser().getId(), "myphotos");

                    /*
                     * Finally build the item list
                     */
                    EventList<ImageFile> imageFiles = bloom.getUploadPicsPanel().getDisplayImageComponent().getMediaFiles();
                    // Both the write and the read lock of the list are taken while it is cleared
                    // and refilled, then released in reverse order.
                    imageFiles.getReadWriteLock().writeLock().lock();
                    imageFiles.getReadWriteLock().readLock().lock();
                    imageFiles.clear();
                    imageFiles.addAll(album.getPhotos());
                    imageFiles.getReadWriteLock().readLock().unlock();
                    imageFiles.getReadWriteLock().writeLock().unlock();

                    // check if album is empty or not
                    ImageDisplayPanel disp = bloom.getUploadPicsPanel().getDisplayImageComponent();
                    // The size is read after the refill, so it reflects the loaded album.
                    int size = disp.getMediaFiles().size();
                    // The save action receives the album even when it is empty.
                    bloom.getAlbumPanel().getSaveAlbumAction().setAlbum(album);
                    if (size == 0) {
                        // Repaints the list at once so old thumbnails vanish before the empty
                        // status is shown.
                        bloom.getUploadPicsPanel().getDisplayImageComponent().getLstMedia().paintImmediately(bloom
                            .getUploadPicsPanel().getDisplayImageComponent().getLstMedia().getBounds());
                        StatusBar.setProgressBarVisible(false);
                        StatusBar.setNbAlbums(Resource.getResource("noPhotos"));
                    } else {
                        // Non-empty albums go on to image loading. The progress bar made visible
                        // above stays on for that work.
                        AlbumUtils.getInstance().loadImages(bloom, album);
                    }
                } catch (InterruptedException e) {
                    DialogUtils.showErrorMessage(e.getMessage());
                    enableAction();
                } catch (ExecutionException e) {
                    LOG.log(Level.SEVERE, "Error loading my photos", e);
                    DialogUtils.showErrorMessage(e.getMessage());
                    e.printStackTrace();
                    enableAction();
                } finally {
                    // Runs whether loading worked or failed, so the cursor and the action always
                    // come back.
                    Utils.setDefaultCursor();
                    enableAction();
                }
            }
        };
        worker.execute();
    }

    /**
     * Set the name for the "MyPhotos" and Albums items.
     * 
     * @param _name
     *            Name to display
     */
    public void setName(String _name) {
        // A name N becomes "N's " followed by the localised albums text; it is set as both label
        // and tooltip.
        String name = _name + "'s " + Resource.getResource("albums");
        this.putValue(Action.NAME, name);
        this.putValue(Action.SHORT_DESCRIPTION, name);
    }

    /**
     * Synchronised on this action; done() calls it from the event thread.
     */
    private synchronized void enableAction() {
        setEnabled(true);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
