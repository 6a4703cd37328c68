/*
 * Splits the image list in MySP.model into one chunk per processor and gives each chunk to a
 * CompressWorkerThread on a fixed thread pool. When multithreading is off, the whole list goes to
 * a single worker instead. Progress is shared through static state: addProgress adds to a running
 * count and turns it into a percentage on one ProgressMonitor. Because images, pm, progress and
 * workers are static, each new CompressMonitor replaces the state of the previous run.
 */
package ca.brabevel.www.easyalbum;

import ca.brabevel.www.easyalbum.Panel.MySP;
import ca.brabevel.www.easyalbum.workers.CompressWorkerThread;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.ProgressMonitor;
import javax.swing.UIManager;

public class CompressMonitor {

	private static ProgressMonitor pm;
	static boolean multithreaded = true;
	static int progress;
	static ArrayList<String> images;
	public static CompressWorkerThread[] workers;	
	

	public CompressMonitor() {
		images = new ArrayList<String>();
		String message = "Compressing images";
		String note = "Compressing images";
		String title = "Image compression";
		UIManager.put("ProgressMonitor.progressText", title);
		int min = 0;
		int max = 100;

		int nbProcessors = Runtime.getRuntime().availableProcessors();
		
		int subListSize = 0;
		// Integer division sets the base chunk size: with 10 images and 4 processors each chunk is
		// 2, and the remainder is left to the last chunk.
		subListSize = MySP.model.size()/nbProcessors;
		int originalListSize = subListSize;
		

		int n = MySP.model.size();
		for (int i = 0; i < n; i++) {
			images.add(MySP.model.get(i).toString());
		}

		progress = 0;
		
		this.pm = new ProgressMonitor(EasyAlbum.getFrame(), message, note, min, max);
		pm.setProgress(0);
		pm.setMillisToDecideToPopup(0);
		pm.setMillisToPopup(0);

		if(multithreaded){
			ExecutorService executors = Executors.newFixedThreadPool(nbProcessors);
			workers = new CompressWorkerThread[nbProcessors];
			for(int i = 0; i < nbProcessors; i++){
				if(i == nbProcessors-1){ //We are on the last thread
					// On the last thread the size becomes everything not yet assigned: with 10
					// images, i = 3 and a base of 2, this gives 10 - 6 = 4.
					subListSize = images.size()-(subListSize*i);
				}
				ArrayList<String> list = new ArrayList<String>();
				// Each chunk starts at originalListSize*i and ends before subListSize*(i+1),
				// capped at the list size. With the 10-image example, threads 0 to 2 take indices
				// 0-1, 2-3 and 4-5, and thread 3 runs from 6 up to min(16, 10), taking 6-9.
				for(int j = originalListSize*(i>0?i:0); j < subListSize*(i+1) && j < images.size(); j++){
					if(j >= 0 && j < images.size()){
						list.add(images.get(j));
					}
				}
				workers[i] = new CompressWorkerThread(list);
				// The replace-all flag is static on CompressWorkerThread, so it is reset to false
				// for every worker before that worker starts.
				CompressWorkerThread.setReplaceAll(false);
				executors.execute(workers[i]);
			}
			
		}else if(!multithreaded){
			CompressWorkerThread workerThread = new CompressWorkerThread(images);
			CompressWorkerThread.setReplaceAll(false);
			this.pm = new ProgressMonitor(EasyAlbum.getFrame(), message, note, min, max);
			pm.setProgress(0);
			pm.setMillisToDecideToPopup(0);
			pm.setMillisToPopup(0);
			workerThread.execute();
		}
	}


	
	public static void addProgress(int aProgress){
		progress += aProgress;
		// Maps the running count to 0..100: with 10 images and progress 4 the monitor is set to
		// (4+1)*100/10 = 50.
		pm.setProgress((progress+1) * 100 / images.size());
	}
	
	public static ProgressMonitor getPm() {
		return pm;
	}



	public static CompressWorkerThread[] getWorkers() {
		return workers;
	}

	
}
