/*
 * Compresses a list of images into an output folder in the background, one task per image on a
 * thread pool sized to the processor count. doInBackground submits the tasks and stops submitting
 * once the shared progress monitor reports cancel. It then waits on a latch until every image is
 * accounted for. Each task builds an output name, asks through a dialog whether to overwrite an
 * existing file, writes the result via Thumbnail and advances the monitor. The replace-all choice,
 * the cancel flag and the dialog semaphore are static, so every task and every worker instance
 * shares them.
 */
package ca.brabevel.www.bloom.resize;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.framework.FileExistsDialog;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.imaging.Thumbnail;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.util.desktop.DesktopFactory;
import ca.brabevel.www.bloom.util.gui.DialogUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.commons.lang3.mutable.MutableInt;

public class CompressWorkerThread extends SwingWorker<Void,Integer> {

  private Logger LOG = Logger.getLogger(getClass().getName());
 
  
  private List<ImageFile> images;

  static FileExistsDialog fed;
  /**
   * Once a replace-all answer sets this, later existing files are overwritten without asking;
   * CompressMonitor clears it before each run.
   */
  private static AtomicBoolean replaceAll = new AtomicBoolean(false);

  private int quality;
  private String outPath = "";
  private static AtomicBoolean cancelled = new AtomicBoolean();
  /**
   * A single permit, so at most one overwrite dialog is requested at a time across the pool
   * threads.
   */
  private static Semaphore semaphore = new Semaphore(1);
  
  private CompressParam param;
  
  private static Map<String,String> formatToExtension = new HashMap<>();
  
  static {
    formatToExtension.put("jpg","jpg");
    formatToExtension.put("jpeg","jpg");
  }

  public CompressWorkerThread(CompressParam param) {


    this.param = param;
    images = param.getImages();
    int intValue = param.getQuality();
    // Maps the quality setting to a percentage by multiplying by 100/12, rounding up and capping
    // at 100: 9 gives 900 / 12 = 75, while 13 gives 108.33, rounded up to 109 and capped to 100.
    quality = (int) Math.min(100, Math.ceil((intValue * 100) / 12.0f));


    outPath = param.getOutPath();
    if (!(new File(outPath).exists())) {
      new File(outPath).mkdir();

    }
  }

  @Override
  protected Void doInBackground() throws Exception {

    final AtomicInteger counter = new AtomicInteger();

    cancelled.set(false);


    ExecutorService service = null;
    int nbProcessors = Runtime.getRuntime().availableProcessors();
    service = Executors.newFixedThreadPool(nbProcessors);



    // One count per image; each image counts down either when its task finishes or, after cancel,
    // in the release loop below.
    final CountDownLatch latch = new CountDownLatch(images.size());


    for (final ImageFile imageFile : images) {
      imageFile.setWatermark(param.getWatermark());
      LOG.info(counter.get() + " Entering " + imageFile);
      // The monitor is read on the Swing event thread and checked before each submission.
      SwingUtilities.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          cancelled.set(CompressMonitor.getPm().isCanceled());
        }});

      if (cancelled.get()) {
        // release the latch for the images that will not be submitted
        for (int i = counter.get(); i < images.size(); i++) {
          latch.countDown();
        }
        break;
      }

      service.submit(new Callable<Void>() {
        @Override
        public Void call() throws Exception {

          try {
            compressImage(imageFile, counter);
          } catch (Exception e) {
            LOG.log(Level.SEVERE, "Error", e);
            // Errors are caught inside the task so one failing image does not stop the others, and
            // the finally block still counts down the latch.
            DialogUtils.showErrorMessage("Error", e);
          } finally {
            latch.countDown();
          }
          return null;
        }});

      counter.incrementAndGet();
    }


    LOG.info("Service shutdown");
    service.shutdown();
    // Blocks until every image is counted down, so done runs only after all submitted tasks have
    // ended.
    latch.await();

    LOG.info("Latch done");
    return null;
  }

  private void compressImage(ImageFile imageFile, final AtomicInteger counter) throws InterruptedException, InvocationTargetException, IOException {

    final String image;
    image = imageFile.getFile().getPath();
    String imageName = imageFile.getFile().getName();
    String imageNameExt = null;
    
    if(imageName.lastIndexOf(".")!=-1) {
      imageNameExt = imageName.substring(imageName.lastIndexOf(".")+1, imageName.length());
    }
    
    

 
    // Builds the output name: source photo.png with format JPEG maps to jpg and gives photo.jpg,
    // while photo.jpg with format jpeg gives photo_resize.jpg so the output never takes the
    // source's exact name.
    String format = param.getFormat();
    String ext = formatToExtension.get(format.toLowerCase());
    if(ext==null) 
      ext=format.toLowerCase();
    
    // JPEG 2000 is not in the map, so its lowercased name arrives here and is turned into jp2.
    if("jpeg 2000".equalsIgnoreCase(ext)) {
      ext = "jp2";
    }
    
    String suffix = imageName.lastIndexOf(".") != -1
        ? imageName.substring(0, imageName.lastIndexOf(".")) : imageName;
    if(imageNameExt!=null && ext.equalsIgnoreCase(imageNameExt)) {
      suffix = suffix + "_resize";
    }
    
    String imgNameWithoutExt = suffix + "." + ext;
    
    
    final String fullImageName = outPath + File.separator + imgNameWithoutExt;
    
    final MutableInt mutableInt = new MutableInt();
    
    Thumbnail.CreateThumbnailParam createParam = new Thumbnail.CreateThumbnailParam();
    createParam.setCopyright(imageFile.getWatermark());
    createParam.setFile(image);
    createParam.setOutfile(fullImageName);
    createParam.setWidth(param.getWidth());
    createParam.setHeight(param.getHeight());
    createParam.setQuality(quality);
    createParam.setFormat(param.getFormat());
    createParam.setFullSize(param.isFullSize());
    createParam.setOpacity(param.getAlpha() / 100.0f);
    createParam.setTextSize(param.getTextSize());
    
   
    // replaceAll is read here without holding the semaphore, so the dialog runnable checks it
    // again once this thread gets its turn.
    if ((new File(fullImageName).exists()) && !replaceAll.get()) {
     
        try {
          semaphore.acquire();
          LOG.log(Level.FINE,"InvokeAndwait");
          // invokeAndWait blocks this pool thread until the answer is stored in mutableInt on the
          // event thread.
          SwingUtilities.invokeAndWait(displayReplaceDialog(fullImageName, mutableInt));
          
          
  
        } finally {
        semaphore.release();
      }
      // The value stays 0 when the dialog was skipped because another thread set "replace all"
      // while this one waited. In that case the image is written and counted.
      int value = mutableInt.intValue();
      if (value == FileExistsDialog.REPLACEALL_OPTION) {
        replaceAll.set(true);
        LOG.info("ReplaceAll");
      }


      if ((value == FileExistsDialog.REPLACE_OPTION) || (value == FileExistsDialog.REPLACEALL_OPTION)) {
        LOG.info("saving replace or replaceAll");
        try {
          Thumbnail.createThumbnail(createParam);
        } catch (IOException e) {
          e.printStackTrace();
          System.out.println("Error");
          throw e;
        }
        updateGUI(image, counter);
      } else if (value == FileExistsDialog.CANCEL_OPTION) {
        LOG.info("cancel");
        updateGUI(image, counter);
      } else {
        //another thread set replace all, no dialog was shown
        LOG.info("Waited on semaphore then other thread set replace ALl");
        if (replaceAll.get()) {
          // Writes only if replace all is now set; otherwise the image is skipped but still
          // counted.
          Thumbnail.createThumbnail(createParam);
        }
        updateGUI(image, counter);
      }

    } else {
      // No conflict, so the image is written directly, and progress advances even if the write
      // throws so the monitor still reaches its end.
      try {
        Thumbnail.createThumbnail(createParam);
      } finally {
        updateGUI(image, counter);
      }


    }



  }
  
  
  private Runnable displayReplaceDialog(final String fullImageName, final MutableInt mutableInt) {
    return new Runnable() {
      public void run() {
        try {
          if (!replaceAll.get()) {
            fed = new FileExistsDialog(fullImageName, Resource.getResource("fileExists"));
            fed.setFileExistsText(Resource.getResource("fileExists"));
            fed.setAFileNamedText(Resource.getResource("aFileNamed"));
            fed.setAlreadyExistsText(Resource.getResource("alreadyexists"));
            fed.setReplaceExistingFileText(Resource.getResource("replaceExistingFile"));
            fed.setReplaceAllButtonText(Resource.getResource("replaceAll"));
            fed.setReplaceButtonText(Resource.getResource("replace"));
            mutableInt.setValue(fed.showDialog(Bloom.getFrame()));
          }
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }

    };

  }




  public static boolean isReplaceAll() {
    return replaceAll.get();
  }


  public static void setReplaceAll(boolean aReplaceAll) {
    replaceAll.set(aReplaceAll);
  }


  @Override
  public void done() {
    // get rethrows any failure from doInBackground, wrapped in an ExecutionException.
    try {
      get();


    } catch (ExecutionException | InterruptedException e) {
      LOG.log(Level.SEVERE, "Error compressing images", e);
      DialogUtils.showErrorMessage("Error ", e);
    } catch (Throwable e) {
      e.printStackTrace();
      LOG.log(Level.SEVERE, "Error compressing images", e);


    } finally {
      // The output folder is opened whether or not the run succeeded.
      File file = new File(outPath);
      try {
        DesktopFactory.getInstance().openFile(file);
      } catch (IOException e) {
        DialogUtils.showErrorMessage("Could not open file", e);
      }
    }


  }




  /**
   * Runs the progress update on the event thread and waits for it, so the monitor changes in step
   * with finished images.
   */
  private synchronized void updateGUI(final String image, final AtomicInteger counter) throws InterruptedException, InvocationTargetException {


    //Call the gui from the AWT thread
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        CompressMonitor.addProgress(1);
        CompressMonitor.getPm().setNote(image);
      }});

  }



}
