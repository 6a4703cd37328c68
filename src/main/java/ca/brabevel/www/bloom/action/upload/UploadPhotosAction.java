/*
 * Uploads photos from the upload panel. A click records which album the panel is showing, collects
 * only the local image files, and, if there are any, creates a fresh queue and hands the queue,
 * the files, this action and the album to a ResizeImgUploadWorker. Progress comes back through
 * updateProgressFileAndIcon and the base class methods. Cancellation is polled: isCancelled reads
 * the monitor on the event thread and, when the upload has been cancelled, stops the consumer
 * stored by setConsumer and ends the upload. doEnd restores the panel, removes the task and
 * re-enables the action only when local images remain and a user is set.
 */
package ca.brabevel.www.bloom.action.upload;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.framework.tasks.TaskManager;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.Album;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.model.MediaFile;
import ca.brabevel.www.bloom.panel.upload.photo.UploadPicsPanel;
import ca.brabevel.www.bloom.util.BloomConstants;
import ca.brabevel.www.bloom.util.Utils;
import ca.odell.glazedlists.EventList;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class UploadPhotosAction extends UploadMediaAction {

    public UploadPicsPanel uploadPicsPanel;
    /**
     * Holds the album on show before the upload so doEnd can put it back; null when the panel was
     * in upload mode or empty.
     */
    private volatile Album albumLoaded = null;
    private BlockingQueue<ImageFile> queue;
    /**
     * The same object is returned by isCancelled and getCancelled, so holders see every later
     * update.
     */
    private AtomicBoolean cancelled = new AtomicBoolean();
    private UploadPhotoConsumerThread consumer;
    public static final boolean debug = false;
    private Thread consumerThread;
    private static final Logger LOG = Logger.getLogger(UploadPhotosAction.class.getClass().getName());

    public UploadPhotosAction(UploadPicsPanel _uploadPicsPanel) {
        this.uploadPicsPanel = _uploadPicsPanel;

        putValue(NAME, Resource.getResource("uploadPhotos"));
        putValue(SHORT_DESCRIPTION, Resource.getResource("uploadPhotos"));
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke('U', Utils.SHORT_CUT_KEY_MASK));
        // The action starts disabled; doEnd enables it from the state of the panel and the user.
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // super runs first, so the monitor and the task exist and the action is disabled before
        // any files are collected.
        super.actionPerformed(e);
        
        // The album is kept only when the panel has photos and is not in upload mode; otherwise
        // albumLoaded is cleared to null.
        if (uploadPicsPanel.isHasPhotos() && !uploadPicsPanel.getDisplayImageComponent().isUploadMode()) {
            albumLoaded = uploadPicsPanel.getDisplayImageComponent().getAlbum();

        } else {
            albumLoaded = null;
        }

        // Get media files
        EventList<ImageFile> files = uploadPicsPanel.getDisplayImageComponent().getMediaFiles();
        // extract only the files to upload
        Vector<ImageFile> filesToUpload = new Vector<ImageFile>(files.size());
        boolean hasToUpload = getImagesToUpload( files, filesToUpload);
        if (hasToUpload) {
            // Each click gets a new queue, so files from an earlier upload are never taken again.
            queue = new LinkedBlockingQueue<ImageFile>();
            // The consumer and its thread are passed as the fields hold them at this moment; they
            // stay null until setConsumer has been called.
            new ResizeImgUploadWorker( queue, filesToUpload, this, consumer, consumerThread, albumLoaded);
        }


    }

    /**
     * Get the list of image files to upload
     * @param files
     * @param filesToUpload 
     */
    private boolean getImagesToUpload(EventList<ImageFile> files, Vector<ImageFile> filesToUpload) {
        boolean hasToUpload = false;
        for (ImageFile file : files) {
            // Only files whose source is Local are uploaded; all other sources are left out.
            if (file.getSource().equals(MediaFile.Source.Local)) {
                hasToUpload = true;
                filesToUpload.add(file);
            }
        }
        return hasToUpload;
    }

    @Override
    protected void initProgressMonitor() {
        super.initProgressMonitor();
        getSmartProgressMon().setIconEnabled(true);
        // The icon keeps the photo width but is 100 pixels shorter than the photo height.
        getSmartProgressMon().setIconDimension(new Dimension(BloomConstants.photoDimension.width, BloomConstants.photoDimension.height - 100));
    }

    /**
     * The file is captured final, so the later event-thread run shows this file's image and name
     * even if the caller moves on.
     */
    public synchronized void updateProgressFileAndIcon(final ImageFile file) {
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                getSmartProgressMon().setIconImg(file.getImage());
                getSmartProgressMon().setFilename(file.getFile().getName());
            }
        });
    }

    @Override
    protected void doEnd() {
        // repaint the media list
        uploadPicsPanel.getDisplayImageComponent().getLstMedia().repaint();

        uploadPicsPanel.getPhotoInfoPanel().disableCaption();

        // Progress goes back to zero so the monitor does not keep showing the finished value.
        getSmartProgressMon().setProgress(0);
        // set the album back on the display component
        uploadPicsPanel.getDisplayImageComponent().setAlbum( albumLoaded );
                
        // Computed once and used both for the panel's actions and for this action: upload stays
        // possible only while local images remain and a user is set.
        boolean enable = uploadPicsPanel.hasImagesToUpload() && Bloom.getUser() != null;
        // enable upload
        uploadPicsPanel.getDisplayImageComponent().toggleActions(enable, false, false, uploadPicsPanel.isAllowedToUploadPhotos() );

        LOG.info("Remove task");

        // Done uploading, remove task
        TaskManager.getInstance().removeTask(getTask());

        setEnabled(enable);
    }

    protected AtomicBoolean isCancelled() {
        try {
            // invokeAndWait blocks the calling thread until the check has run on the event thread,
            // so the returned flag reflects the monitor. It throws an Error if called from the
            // event thread itself.
            SwingUtilities.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    cancelled.set(getSmartProgressMon().isCanceled());
                    if (cancelled.get()) {
                        // consumer.setStop sets the consumer's stop flag and interrupts its thread
                        // before doEnd runs. setConsumer must have been called, or this line fails
                        // on null.
                        consumer.setStop(true);
                        doEnd();
                        // shut down the consumer thread
                        consumerThread.interrupt();
                        // This undoes the "Bloom n%" title set by setCurrentProgress.
                        Bloom.getFrame().setTitle("Bloom");
                    }
                }
            });
        } catch (InterruptedException ex) {
            // If the wait is interrupted or the check throws, cancelled keeps its previous value.
            ex.printStackTrace();
            LOG.log(Level.SEVERE, "Interrupted exception", ex);
        } catch (InvocationTargetException ex) {
            LOG.log(Level.SEVERE, "InvocationTargetException", ex.getMessage());
        }

        return cancelled;
    }

    @Override
    protected String getProgressMonitorTitle() {
        return Resource.getResource("photoUploadToFacebook");
    }

    @Override
    public String getMediaName() {
        return Resource.getResource("uploadingPhoto");
    }

    public AtomicBoolean getCancelled() {
        return cancelled;
    }

    /**
     * Package-private; isCancelled needs both the consumer and its thread set here before a cancel
     * can be handled.
     */
    void setConsumer(UploadPhotoConsumerThread consumer, Thread consumerThread) {
        this.consumer = consumer;
        this.consumerThread = consumerThread;
    }

    public UploadPicsPanel getUploadPicsPanel() {
        return uploadPicsPanel;
    }
    
}
