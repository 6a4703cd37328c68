/*
 * Base Swing action for a media upload. A click builds a dual progress monitor, registers a new
 * upload Task with the TaskManager and disables the action, while subclasses supply the media
 * name, the monitor title and the doEnd cleanup. setStart, setCurrentProgress and end hand their
 * UI work to the event thread; end runs doEnd and then opens the album link. initProgressMonitor
 * must run before these calls, since they all use the monitor it creates.
 */
package ca.brabevel.www.bloom.action.upload;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.framework.tasks.Task;
import ca.brabevel.www.bloom.framework.tasks.TaskManager;
import ca.brabevel.www.bloom.gui.upload.SmartProgressMonitor;
import ca.brabevel.www.bloom.i18.Resource;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public abstract class UploadMediaAction extends AbstractAction {

    private SmartProgressMonitor smartProgressMon;
    protected Task task;

    protected void initProgressMonitor() {
        this.smartProgressMon = new SmartProgressMonitor(
				Bloom.getFrame(), SmartProgressMonitor.Mode.DualProgressMonitor, false, 0, 100);
        // confirm title
        smartProgressMon.setConfirmTitle(Resource.getResource("cancelUploadTitle"));
        // cancel action message
        smartProgressMon.setCancelMessage(Resource.getResource("cancelUploadTitle"));
        smartProgressMon.setProgress(0);
        smartProgressMon.setDialogDimension(new Dimension(550, 420));
        // Both delays are zero, so the monitor does not wait before it shows.
        smartProgressMon.setMillisToPopup(0);
        smartProgressMon.setMillisToDecideToPopup(0);
        // The title goes into the global UIManager defaults under ProgressMonitor.progressText,
        // not onto this monitor alone.
        UIManager.put("ProgressMonitor.progressText", getProgressMonitorTitle());
    }

    public SmartProgressMonitor getSmartProgressMon() {
        return smartProgressMon;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        initProgressMonitor();
        
        // create the task
        createTask();

        // Disabling the action stops a second click from starting a parallel upload;
        // UploadPhotosAction's doEnd enables it again.
        setEnabled(false);
    }

    protected void createTask() {
        // The task is stamped with the click time in milliseconds.
        task = new Task("Upload", System.currentTimeMillis());
        TaskManager.getInstance().addTask(task);
    }

    public synchronized void setCurrentProgress( final int value ) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // The frame title also shows the percentage, so a value of 40 gives "Bloom 40%".
                getSmartProgressMon().setProgress(value);
                // set the title with the progress
                Bloom.getFrame().setTitle("Bloom " + value + "%");
            }
        });
    }
    
    public synchronized void setStart( final int size , final int count) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // The note adds one to count, so a count of 2 with a size of 5 reads "<media name>
                // 3 of 5".
                getSmartProgressMon().setNote(getMediaName() +" " +  (count + 1)  + " "  + Resource.getResource("of") + " " + size );
            }
        });
    }
    
    public abstract String getMediaName();
    
    /**
     * Inform the UI that upload is done
     * @param salbum 
     */
    public void end( final String salbum ) { 
        // update the logic on the GUI thread.
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                doEnd();
                // The album opens only after doEnd has restored the panel.
                Bloom.setURL(salbum); // show the album just uploaded
            }
        });
    }
    
    protected abstract void doEnd();

    public Task getTask() {
        return task;
    }
    
    public void updateUploaded(long uploaded) {
        // Unlike the other updates, this one calls the monitor on the caller's thread instead of
        // going through invokeLater.
        getSmartProgressMon().addUploaded(uploaded);
    }
    
    protected abstract String getProgressMonitorTitle();
}
