package ca.brabevel.www.bloom.gui.upload;

import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.util.os.FileUtils;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

import org.apache.commons.lang3.time.DurationFormatUtils;

/**
 * A progress monitor -- like {@code ProgressMonitor} -- that adds the
 * following additional features:
 * 
 * 1. Decides on its own when there should be a popup. It does this
 * by decided whether the estimated time to completion is at least
 * 'millisToPopup' msecs. If it is, you can be assured that a popup
 * will be displayed. If not, you can be assured that a popup will
 * not be displayed. There is no 'sometimes'.
 * 
 * It does this by first assuming that the estimated time to completion
 * is 'millisToPopup' msecs until at least 'millisToDecideToPopup' msecs
 * have elapsed.
 * 
 * 2. Allows users to click a cancel button.
 */
public class SmartProgressMonitor implements ActionListener  {
	
	/** 
	 * What type of progress monitor do we want?
	 */
	
	public static enum Mode {
		SingleProgressMonitor,
		DualProgressMonitor,
		SimpleProgressMonitor
	};
	
	private Mode mode = Mode.SingleProgressMonitor;
	private JDialog dialog;
	private boolean modal = true;
	private SmartProgressOptionPane pane;
	private JLabel lblSecondLine, lblFirstLine,lblIcon;
	private JProgressBar progressBarSubTask;
	private JProgressBar progressBar;
	private Component parentComponent;
	private int maxCharactersPerLineCount = 100;
	private JButton btnCancel;
	private Object[] cancelOption = null;
	private int min,max;
	private long T0;
	private int millisToDecideToPopup = 500;  // millis to elapse before we decide whether to popup
	private int millisToPopup = 2000;         // threshold time to completion required to be popped up
	private int reportDelta;
	private int lastDisp;
	private String subTaskNote;
	private Object message;
	private Dimension dialogDimension = null;
	private JLabel lblUploadSize,lblUploadedSize,lblElapsedTime;
	private boolean isCancelled = false;
	private JPanel pnlUploads;
	private AtomicLong uploadSize = new AtomicLong();
	private long uploadedSize;
	private String confirmTitle,cancelMessage,title;

	private Timer timer;
	private long millis;

	
	public String getTitle() {
		return title;
	}

	public String getCancelMessage() {
		return cancelMessage;
	}

	public void setCancelMessage(String cancelMessage) {
		this.cancelMessage = cancelMessage;
	}

	public String getConfirmTitle() {
		return confirmTitle;
	}

	public void setConfirmTitle(String confirmTitle) {
		this.confirmTitle = confirmTitle;
	}

	/**
	 * Creates a new SmartProgressMonitor instance.
	 * 
	 * @param parentComponent - The component which serves as future parent of the dialog.
	 * @param mode - Is this an enhanced dual progress monitor, or is it single?
	 * @param modal - whether the progress dialog is modal
	 * @param min - minimum progress value (typically 0)
	 * @param max - maximum progress value (for example, length of file being uploaded)
	 */
	public SmartProgressMonitor(
			Component parentComponent,
			Mode mode,
			boolean modal,
			int min,
			int max)
	{
		if (max < min)
		{
			throw new IllegalArgumentException("Max should be less than min");
		}

		this.min = min;
		this.max = max;
		this.modal = modal;
		this.mode = mode;
		this.parentComponent = parentComponent;

		// handles presses on the 'cancel' button by asking for confirmation ...

		btnCancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				final JOptionPane optionPane = new JOptionPane();
				Object [] msgArray = {cancelMessage};
				optionPane.setMessage(msgArray);
				optionPane.setMessageType(JOptionPane.QUESTION_MESSAGE);
				optionPane.setOptionType(JOptionPane.OK_CANCEL_OPTION);

				final JDialog dialogConfirm = optionPane.createDialog(dialog, confirmTitle);

				dialogConfirm.setVisible(true);

				Object value = optionPane.getValue();

				// Closing the confirmation without choosing an option leaves a null or non-Integer
				// value, and this is treated as not cancelling.
				if ((value == null) || ! (value instanceof Integer)) return;

				int i = ((Integer)value).intValue();

				// Index 0 is the OK choice of OK_CANCEL_OPTION.
				if (i == 0)
				{
					isCancelled = true;
					dialog.setVisible(false);
					dialog.dispose();
				}
			}
		});
		
		// create a panel that will have upload information on it

		JLabel lblUploadSizeLabel = new JLabel(Resource.getResource("upload.size"));
		lblUploadSize = new JLabel(" ");

		JLabel lblUploadedSizeLabel = new JLabel(Resource.getResource("uploaded.size"));
		lblUploadedSize = new JLabel(" ");

		JLabel lblTimeLabel = new JLabel(Resource.getResource("elapsed.time"));
		lblElapsedTime= new JLabel(" ");

		// The layout has two columns, label and value, with three rows separated by 7dlu gaps.
		FormLayout fl = new FormLayout("left:p,7dlu,p","p,7dlu,p,7dlu,p,7dlu");
		CellConstraints cc = new CellConstraints();
		pnlUploads = new JPanel(fl);
		pnlUploads.add(lblUploadSizeLabel,cc.xy(1,1));
		pnlUploads.add(lblUploadSize,cc.xy(3,1));
		pnlUploads.add(lblUploadedSizeLabel,cc.xy(1,3));
		pnlUploads.add(lblUploadedSize,cc.xy(3,3));
		pnlUploads.add(lblTimeLabel,cc.xy(1,5));
		pnlUploads.add(lblElapsedTime,cc.xy(3,5));
		
		cancelOption = new Object[1];
		cancelOption[0] = btnCancel;

		// go to the monitor every 1/100th of the total progress we need to make

		this.reportDelta = (max-min)/100;

		// Ranges smaller than 100 divide to 0, so the step is raised to 1 to keep the threshold
		// above the last displayed value.
		if (this.reportDelta < 1) this.reportDelta = 1;

		this.T0 = System.currentTimeMillis();
		
		// timer to keep track of duration of upload
		
		timer = new Timer(1000,this);

	}

	public int getMaxCharactersPerLineCount()
	{
		return maxCharactersPerLineCount;
	}

	public void setMaxCharactersPerLineCount(int maxCharactersPerLineCount)
	{
		this.maxCharactersPerLineCount = maxCharactersPerLineCount;
	}

	
	/**
	 * Options pane -- custom because has a cancel button ...
	 *
	 */

	private class  SmartProgressOptionPane extends JOptionPane
	{

		SmartProgressOptionPane(Object messageList)
		{
			super(messageList,
					JOptionPane.PLAIN_MESSAGE,
					JOptionPane.DEFAULT_OPTION,
					null,
					cancelOption,
					null);
		}

		@Override
		public int getMaxCharactersPerLineCount()
		{
			return maxCharactersPerLineCount;
		}

		@Override
		public JDialog createDialog(Component parentComponent, String title)
		{
			Frame frame = JOptionPane.getFrameForComponent(parentComponent);
			// This assigns the outer monitor's dialog field, which close, setTitle and the cancel
			// handler then use.
			dialog = new JDialog(frame, title, modal);
			if(dialogDimension != null) {
				dialog.setSize(dialogDimension);
			}
			Container contentPane = dialog.getContentPane();
			contentPane.setLayout(new BorderLayout());
			contentPane.add(this, BorderLayout.CENTER);
			dialog.setLocationRelativeTo(parentComponent);
			// The window's own close is disabled so that closing goes through the listener below.
			dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			dialog.addWindowListener(new WindowAdapter() {
				boolean gotFocus = false;

				@Override
				public void windowClosing(WindowEvent we) {
					// Closing the window stores the cancel option as the pane value, and the
					// property listener then hides and disposes the dialog.
					isCancelled = true;
					setValue(cancelOption[0]);
				}

				@Override
				public void windowActivated(WindowEvent we) {
					// Once window gets focus, set initial focus
					if (!gotFocus) {
						selectInitialValue();
						gotFocus = true;
					}
				}
			});

			addPropertyChangeListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent event) {
					// The dialog can already have been cleared by close before an event arrives.
					if (dialog == null) return;

					if (dialog.isVisible()
							&& event.getSource() == SmartProgressOptionPane.this
							&& (event.getPropertyName().equals(VALUE_PROPERTY) || event
									.getPropertyName().equals(INPUT_VALUE_PROPERTY)))
					{
						dialog.setVisible(false);
						dialog.dispose();
					}
				}
			});
			return dialog;
		}
	}

	/**
	 * Call when you go back to zero
	 */
	public void reset()
	{
		this.lastDisp = 0;
	}
	
	/**
	 * Set the current progress level
	 * 
	 * @param _progress - the current progress towards max
	 */
	public void setProgress(int _progress)
 	{
		// Progress 0 resets lastDisp so that a restarted run is reported again from its start.
		if (_progress==0) reset();

		// Reaching or passing max closes the dialog instead of updating it.
		if (_progress >= this.max)
		{
			close();
		}
		else
		{
			// Work is done only when progress has advanced at least one reportDelta since the last
			// displayed value. This limits bar updates and estimates to about 100 per run.
			if (_progress >= this.lastDisp + this.reportDelta)
			{
				this.lastDisp = _progress;

				// Once the bar exists, the popup decision has been made, and later calls only move
				// the bar.
				if (progressBar != null)
				{
					progressBar.setValue(_progress);
				}
				else
				{
					long T = System.currentTimeMillis();
					long dT = (int)(T-T0);

					// Before millisToDecideToPopup has elapsed, no popup decision is made, so
					// early calls never open the dialog.
					if (dT >= millisToDecideToPopup)
					{
						int predictedCompletionTime;
						
						if (_progress > this.min)
						{
							// The estimate is the predicted total run time, not the time
							// remaining: elapsed time scaled by the whole range over the progress
							// made so far. For example, 600 ms elapsed with 1000 of a 0..10000
							// range done predicts 6000 ms, which is at least the 2000 ms default,
							// so the popup appears.
							predictedCompletionTime = (int)((dT*(this.max-this.min))/(_progress-this.min));							
						}
						else
						{
							// With no progress past min yet, the estimate is set to exactly
							// millisToPopup, so the check below passes and the popup is shown.
							predictedCompletionTime = millisToPopup;
						}
						
						if (predictedCompletionTime >= millisToPopup)
						{
							progressBar = new JProgressBar(); progressBar.setMinimum(this.min); progressBar.setMaximum(this.max); progressBar.setValue(_progress); progressBar.setStringPainted(true);
							progressBarSubTask = new JProgressBar(); 
							progressBarSubTask.setStringPainted(true); progressBarSubTask.setIndeterminate(false); progressBarSubTask.setValue(0);
							lblSecondLine = new JLabel();
							lblFirstLine = new JLabel(subTaskNote);
							// In dual mode, the icon row is included only when an icon label
							// exists.
							if(mode.equals(Mode.DualProgressMonitor)) {
								if (lblIcon != null) {
									pane = new SmartProgressOptionPane(new Object[]{lblIcon, new JLabel(" "), pnlUploads, lblSecondLine,progressBar, new JLabel(" "), lblFirstLine, progressBarSubTask});		
								} else {
									pane = new SmartProgressOptionPane(new Object[]{pnlUploads, lblSecondLine, progressBar, new JLabel(" "), lblFirstLine, progressBarSubTask});	
								}
							} else if (mode.equals(Mode.SingleProgressMonitor)) {
								pane = new SmartProgressOptionPane(new Object[]{lblIcon, lblFirstLine, lblSecondLine, new JLabel(" "), pnlUploads, progressBar});	
							} else {
								pane = new SmartProgressOptionPane(new Object[]{lblFirstLine, lblSecondLine, new JLabel(" "), progressBar});	
							}
							dialog = pane.createDialog(this.parentComponent, UIManager.getString("ProgressMonitor.progressText"));
							// The elapsed-time clock runs only while a popup is showing.
							timer.start();
							// When modal is true, this call returns only after the dialog is
							// hidden.
							dialog.setVisible(true);
						}
					}
				}
			}
		}
	}
	
	public void setTitle(String title) {
		this.title = title;
		if(dialog != null) {
			dialog.setTitle(title);
		}
	}
	public void setSubTaskProgress(int progress) {
		if(progressBarSubTask != null) {
			progressBarSubTask.setValue(progress);
		}
	}
	
	/**
	 * Closes the monitor
	 */
	public void close()
 	{
		if (dialog != null)
		{
			dialog.setVisible(false);
			dialog.dispose();
			// Clearing these fields lets a later setProgress call decide afresh whether to pop up.
			dialog = null;
			pane = null;
			progressBar=null;
			progressBarSubTask=null;
			// The elapsed counter and the timer are reset together, so a later popup starts again
			// from 00:00.
			millis=0;
			timer.stop();
		}
	}
	
	/**
	 * Sets the note to displays.
	 *
	 * @param note String to display
	 */

	public void setNote(String note)
	{
		if(lblSecondLine != null) {
			lblSecondLine.setText(note);
		}
	}
	
	
	public void setFilename(final String subTaskNote)
	{
		this.subTaskNote = subTaskNote;
		// Swing components are changed on the event dispatch thread, so calls from other threads
		// are queued there.
		if(SwingUtilities.isEventDispatchThread()) {
			setSubTaskText(subTaskNote);
		} else {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					setSubTaskText(subTaskNote);
				}
				
			});
		}
		

	}
	
	private void setSubTaskText(String subTaskNote) {
		// Before the popup exists there is no label; the note is kept in subTaskNote and used when
		// the label is created.
		if(lblFirstLine == null) {
			return;
		}
		
		// Names of 60 characters or more are cut to 57 characters plus "...", so the label never
		// exceeds 60 characters.
		if (subTaskNote.length() < 60)
		{
			lblFirstLine.setText(subTaskNote);
		}
		else
		{
			lblFirstLine.setText(subTaskNote.substring(0,57)+"...");
		}
	}

	public Object getMessage() {
		return message;
	}

	public void setMessage(Object message) {
		this.message = message;
	}

	public Dimension getDialogDimension() {
		return dialogDimension;
	}

	public void setDialogDimension(Dimension dialogDimension) {
		this.dialogDimension = dialogDimension;
	}

	public int getMillisToDecideToPopup() {
		return millisToDecideToPopup;
	}

	public void setMillisToDecideToPopup(int millisToDecideToPopup) {
		this.millisToDecideToPopup = millisToDecideToPopup;
	}

	public int getMillisToPopup() {
		return millisToPopup;
	}

	public void setMillisToPopup(int millisToPopup) {
		this.millisToPopup = millisToPopup;
	}
	
	public boolean isCanceled()
 	{
		// No pane exists before the popup is shown, so there is nothing to cancel yet.
		if (pane == null) return false;
		
		Object value = pane.getValue();

		// The cancel option is a button rather than a value the pane records, so cancellation is
		// read from the flag set by the button's listener.
		if (cancelOption[0] instanceof JButton)
		{
			return this.isCancelled;
		}
		else
		{
			return (value != null && (cancelOption.length == 1) && value.equals(cancelOption[0]));
		}
	}

	public void setIconImg(final Image img) {
		if(SwingUtilities.isEventDispatchThread()) {
			lblIcon.setIcon(new ImageIcon(img));
		} else {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					lblIcon.setIcon(new ImageIcon(img));
				}
				
			});
		}
	}
	public void setIconDimension(Dimension d) {
		lblIcon.setSize(d);
		lblIcon.setPreferredSize(d);
		lblIcon.setMinimumSize(d);
		lblIcon.setMaximumSize(d);
	}

	public void setIconEnabled(boolean enabled) {
		// The icon label is created only on the first enable, and disabling it just hides it.
		if(enabled && lblIcon == null) {
			lblIcon = new JLabel();
		}
		if(lblIcon != null) {
			lblIcon.setVisible(enabled);
		}
	}
	
	public void addUpload(long size) {
		// The running total is accumulated atomically before it is formatted for display.
		uploadSize.addAndGet(size);
		lblUploadSize.setText(FileUtils.formatLength(uploadSize.get()));
	}
	
	public void addUploaded(long size) {
		uploadedSize += size;
		lblUploadedSize.setText(FileUtils.formatLength(uploadedSize));
	}

	public JProgressBar getProgressBarSubTask() {
		return progressBarSubTask;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The elapsed time counts timer ticks of one second each, not wall-clock time, and it is
		// shown in minutes and seconds.
		millis += 1000;
		lblElapsedTime.setText(DurationFormatUtils.formatDuration(millis, "mm:ss"));
	}
}
