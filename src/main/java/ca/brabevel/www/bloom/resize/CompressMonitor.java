/*
 * Starts an image compression run and holds the progress dialog it reports to. The constructor
 * resets the shared counter, builds a progress monitor whose maximum is the number of images,
 * clears the replace-all choice and then starts a CompressWorkerThread. The worker reads the
 * monitor through getPm to detect cancel and advances it through addProgress. Because the monitor
 * and counter are static, each new run replaces the previous run's state.
 */
package ca.brabevel.www.bloom.resize;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.gui.upload.SmartProgressMonitor;
import ca.brabevel.www.bloom.model.ImageFile;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;

/**
 * Shows the progress of the image compression and starts the CompressWorkerThread.
 */
public class CompressMonitor {

  private static Logger LOG = Logger.getLogger(CompressMonitor.class.getName());

  private static SmartProgressMonitor pm;
  static boolean multithreaded = true;

  /**
   * Number of images handled so far in the current run; each new monitor resets it to 0.
   */
  static AtomicInteger progress = new AtomicInteger();

  static ArrayList<String> images;

  public static CompressWorkerThread[] workers;

  private CompressParam param;

  public CompressMonitor(CompressParam param) {

    this.param = param;
    images = new ArrayList<String>();
    String message = "Compressing images";
    String note = "Compressing images";
    String title = "Image compression";

    UIManager.put("ProgressMonitor.progressText", title);

    final int min = 0;
    List<ImageFile> imageFiles = param.getImages();
    imageFiles.size();
    progress.set(0);


    int imageFileSize = imageFiles.size();
    LOG.info("Number of images = max progress =" + imageFileSize);
    // The monitor must exist before the worker starts, since the worker reads it right away.
    buildProgressMonitor(message, note, min, imageFileSize);

    CompressWorkerThread workerThread = new CompressWorkerThread(param);
    CompressWorkerThread.setReplaceAll(false);
    workerThread.execute();


  }

  private void buildProgressMonitor(String message, String note, int min, int max) {
    pm = new SmartProgressMonitor(Bloom.getFrame(),
        SmartProgressMonitor.Mode.SimpleProgressMonitor, false, min, max);

    pm.setNote(message);
    UIManager.put("ProgressMonitor.progressText", note);
    pm.setProgress(0);
    // Zero delays make the dialog pop up at once instead of waiting to estimate the run's length.
    pm.setMillisToDecideToPopup(0);
    pm.setMillisToPopup(0);
    pm.setDialogDimension(new Dimension(640, 480));

  }


  public static void addProgress(int aProgress) {
    progress.addAndGet(aProgress);
    if (LOG.isLoggable(Level.INFO)) {
      LOG.info("Progress " + progress.get());
    }
    pm.setProgress(progress.get());
  }

  public static SmartProgressMonitor getPm() {
    return pm;
  }


  public static CompressWorkerThread[] getWorkers() {
    return workers;
  }

}
