/*
 * Drives a SmartProgressMonitor from background threads, using a Swing window with one Start
 * button. main builds the frame on the event thread after applying the system look and feel. Each
 * Start click creates a new monitor and calls sleep. sleep starts a worker thread that advances
 * the shared progress field and starts one MySubTask thread per step. Every subtask advances the
 * shared subProgress field. All monitor updates go back to the event thread through invokeLater,
 * and both loops stop once the monitor reports it was canceled.
 */
package ca.brabevel.www.bloom.action.upload;

import ca.brabevel.www.bloom.gui.upload.SmartProgressMonitor;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class MonitorTest {

	JFrame frame;
	SmartProgressMonitor spm;
	int progress = 0;
	int subProgress = 0;

	public MonitorTest() {
		frame = new JFrame();
		frame.setTitle("Test Monitor");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		JButton btnStart = new JButton("Start");
		btnStart.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				createMonitor();
			}
		});
		frame.add(btnStart);

		frame.setSize(1024, 768);
		frame.pack();
		frame.setLocationRelativeTo(null); // Center on screen
		frame.setVisible(true);
	}

	protected void createMonitor() {
		spm = new SmartProgressMonitor(frame, SmartProgressMonitor.Mode.SingleProgressMonitor, true, 0, 100);
		spm.setDialogDimension(new Dimension(600, 400));
		spm.setMaxCharactersPerLineCount(150);
		spm.setMillisToDecideToPopup(0);
		spm.setMillisToPopup(0);
		spm.setProgress(0);
		spm.setNote("Caca");
		spm.setFilename("Sub Progress: ");
		UIManager.put("ProgressMonitor.progressText", "Slideshow generation");
		spm.setSubTaskProgress(0);
		spm.setMillisToDecideToPopup(0);
		spm.setMillisToPopup(0);
		spm.setIconEnabled(true);
		spm.setIconDimension(new Dimension(170, 100));
		sleep(500);
	}

	public static void main(String[] args) {
		createAndShowGUI();
	}

	/**
	 * Sets the wait cursor and returns at once. The worker waits t milliseconds per step and adds
	 * 10 to progress each time, so with t = 500 progress reaches 100 after ten steps, about 5
	 * seconds. It stops after 100 steps or on cancel.
	 */
	private void sleep(final int t) {
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		Thread wt = new Thread() {
			@Override
			public void run() {
				try {
					for (int i = 0; i < 100 && !spm.isCanceled(); i++) {
						subProgress = 0;
						Thread.sleep(t);
						MySubTask subTask = new MySubTask();
						// Each step starts another subtask thread, so several may run at once, all
						// adding to the same subProgress.
						new Thread(subTask).start();
						progress += 10;
						System.out.println(progress);
						SwingUtilities.invokeLater(new Runnable() {

							@Override
							public void run() {
								spm.setProgress(progress);
								// The first progress update clears the wait cursor that sleep set.
								frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							}
						});
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		wt.start();
	}

	private static void createAndShowGUI() {
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				try {
					// Any failure is only printed, and the frame is still built with the look and
					// feel already in place.
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (UnsupportedLookAndFeelException e) {
					e.printStackTrace();
				}
				new MonitorTest();
			}
		});
	}

	class MySubTask implements Runnable {

		@Override
		public void run() {
			// Make this a 'nice' demo; only sleep if the progress
			// monitor hasn't been cancelled.
			for (int i = 0; i < 100 && !spm.isCanceled(); i++) {
				try {
					Thread.sleep(800);
					subProgress += 10;
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// subProgress is read when this runs on the event thread, so it may
							// already be higher than when the update was posted.
							System.out.println("Sub progress " + subProgress);
							spm.setFilename("Progress: " + subProgress);
							spm.setSubTaskProgress(subProgress);
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
