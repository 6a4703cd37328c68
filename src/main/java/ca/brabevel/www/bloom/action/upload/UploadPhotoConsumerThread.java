package ca.brabevel.www.bloom.action.upload;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.ctl.BloomClient;
import ca.brabevel.www.bloom.framework.tasks.TaskManager;
import ca.brabevel.www.bloom.model.Album;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.restfb.UploadProgressListener;
import ca.brabevel.www.bloom.service.album.AlbumServiceFactory;
import ca.brabevel.www.bloom.util.gui.DialogUtils;

import com.restfb.exception.FacebookNetworkException;

import java.awt.EventQueue;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Takes resized images from the queue and uploads them one at a time until count reaches size or
 * stop is set.
 */
public class UploadPhotoConsumerThread implements Runnable, UploadProgressListener {

    private final BlockingQueue<ImageFile> queue;
    private volatile boolean stop = false;
    private volatile Thread consumerThread;
    private boolean ended = false;
    private UploadPhotosAction uploadAction;
    private AtomicInteger count;
    private int size;
    private Vector<Album> albums; // album to display if upload done
    private Collection<String> albumIds;
    private static final Logger LOG = Logger.getLogger(UploadPhotoConsumerThread.class.getCanonicalName());
    // a photo is sent again at most MAX_RETRIES times while the network fails, RETRY_DELAY ms apart
    private static final int MAX_RETRIES = 3;
    private static final long RETRY_DELAY = 2000;
    private int retries;

    public UploadPhotoConsumerThread(BlockingQueue<ImageFile> q, UploadPhotosAction uploadAction, Collection<Album> albums,
            AtomicInteger count, int size) {
        this.queue = q;
        this.uploadAction = uploadAction;
        // Copied so later changes to the caller's collection do not affect the report.
        this.albums = new Vector<Album>(albums);
        this.size = size;
        this.count = count;
        this.albumIds = new LinkedHashSet<String>();
        // Registers this as the single global upload progress listener; a newer consumer replaces
        // it.
        BloomClient.setUploadProgressListener(this);
    }

    /**
     * As long as the thread is running, we'll consume the elements created by
     * the producer.
     */
    @Override
    public void run() {

        consumerThread = Thread.currentThread();
        if (stop) {
            return;
        }

        // count may be shared with other threads, so it is read fresh each pass; take() blocks
        // while the queue is empty.
        while (count.get() < size && !stop) {

            LOG.info("Queue.size() " + queue.size() );

            try {
                ImageFile ifile = queue.take();
                consume(ifile);

                
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * On failure the task is removed, an error shown, the upload ended and consuming stops; the temp
     * file is always scheduled for deletion.
     */
    private void consume(ImageFile take) {
        LOG.info("In UploadPhotoConsumerThread ");
        try {
            long s = System.currentTimeMillis();
            take = uploadPic(take);
            LOG.info("In UploadPhotoConsumerThread " + (take != null ? take.hashCode() : "" ) + " in " + (System.currentTimeMillis() - s)) ;
        } catch (Exception e) {
            TaskManager.getInstance().removeTask(uploadAction.getTask());
            DialogUtils.showErrorMessage("Error while uploading picture", e);
            // a cancel (stop already set) has ended the upload itself
            if (!stop) {
                doEnd();
            }
            stop = true;
            return;
        } finally {
            // If uploadPic threw, take is still the original image, so its file is deleted.
            deletePic(take);
        }
    }

    private void deletePic(ImageFile ifile) {
        File fileTodelete = new File(ifile.getFile().getAbsolutePath());
        fileTodelete.deleteOnExit(); // tentative
    }

    private ImageFile uploadPic(final ImageFile ifile) {
        if (LOG.isLoggable(Level.INFO)) {
            LOG.info("Uploading " + ifile.getFile());
        }

        // add a progress bar
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                uploadAction.getSmartProgressMon().getProgressBarSubTask().setValue(0);
                uploadAction.getSmartProgressMon().getProgressBarSubTask().setMaximum(100);
            }
        });

        try {

            LOG.fine("Before calling photos_uplaod ");
            ImageFile imageFile = AlbumServiceFactory.getInstance().uploadPhoto(ifile);
            retries = 0;

            // Add the album to the list of album to show
            albumIds.add(imageFile.getAid());

            count.incrementAndGet();
            uploadAction.updateProgressFileAndIcon(ifile);

            // Integer percent, e.g. 2 of 3 gives 66.
            int progress = count.get() * 100 / size;
            uploadAction.setCurrentProgress(progress);
            uploadAction.setStart( size , count.get());
            return imageFile;
        } catch (FacebookNetworkException e) {
            LOG.log(Level.WARNING, "Retry upload", e);

            e.printStackTrace();
            // past the last try, or cancelled while waiting, the failure ends the upload
            if (++retries > MAX_RETRIES) {
                throw e;
            }
            try {
                Thread.sleep(RETRY_DELAY);
            } catch (InterruptedException ie) {
                throw e;
            }
            return uploadPic(ifile);
        } finally {
            // Runs on every attempt, including retries, so completion is detected whichever upload
            // finishes the batch.
            if (size == count.get()) {               
                doEnd();
                stop = true;
            } 
        }
    }

    /**
     * One album opens its link directly; several show the report dialog. The task and title reset
     * always happen.
     */
    private void doEnd() {
        // The upload ends once, whichever retry or failure gets here first.
        if (ended) {
            return;
        }
        ended = true;
        try {
            String salbum = null;
            setAlbumURLs();
            if (albums.size() == 1) {
                Iterator<Album> it = albums.iterator();
                Album album = it.next();
                if (album != null && album.getLink() != null) {
                    salbum = album.getLink();
                } else {
                    salbum = albums.get(0).getLink();
                }

                uploadAction.end(salbum);
                
            } else {
                new UploadDoneDialog(albums);
            }
        } finally {
            // Done uploading, remove task
            TaskManager.getInstance().removeTask(uploadAction.getTask());
            // reset the title
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    Bloom.getFrame().setTitle("Bloom");
                }
            });
        }
    }

    /**
     * The photos were uploaded album after album, so the i-th album id is that of the i-th album.
     */
    protected void setAlbumURLs() {
        // get the album to open
        try {
            int i = 0;
            for (String albumId : albumIds) {
                albums.get(i).setLink(AlbumServiceFactory.getInstance().loadAlbumLinkOnly(albumId).getLink());
                i++;
            }
        } catch (FacebookNetworkException e) {
            e.printStackTrace();
        }
    }
    
    public void setStop(boolean stop) {
        this.stop = stop;
        // Interrupts the consumer thread so a blocked take() returns.
        Thread t = consumerThread;
        if (t != null) {
            t.interrupt();
        }
    }
    
    @Override
    public void progress(int percentage, int current) {
        uploadAction.updateUploaded(current);
        uploadAction.getSmartProgressMon().setSubTaskProgress(percentage);
    }
}
