package com.ti.eps.pxconnect.gui.util;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.util.ResourceManagement;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**Utility for wrapping an activity that could potentially take 
 * a long time and showing a progress bar if it takes longer than the given delay. 
 * Use example code:
 * <code>
 *   final int addGenCondition = 7;

 *   CouldTakeAwhile taskToWaitOn = new CouldTakeAwhile(mainFrame, DEFAULT_DIALOG_DELAY, new Runnable() {
 *     public void run() {
 *       myEvent.addClassificationConditions(addGenCondition);
 *     }
 *   });
 *   taskToWaitOn.start();  //Waits for Runnable to complete,
 *                          //putting up a progress dialog if it hasn't
 *                          //completed within DEFAULT_DIALOG_DELAY seconds
 *   //after the line runs, you know that addGenCondition has completed.
 * </code> 
 */
public class CouldTakeAwhile
{  
	private ProgressDialog dlg = null;
	private Runnable mRunnable = null;
	//It's possible for the operation to finish executing between the time
	//when start() checks if it is finished yet and when start() creates the 
	//dialog to tell the user to wait.
	//We'll keep track of the the operation thread's state
	//so we don't put up the wait dialog *after* the operation is done running
	private boolean mDoneRunning = false;
	private RuntimeException mFailure = null;  //what the runnable threw in its thread, thrown again by start()
	private JFrame mMainFrame = null;
	private int mSecondsUntilDialog = 0;
	private String mTitle, mMessage;  //the title text and message that will be displayed on the progress dialog if it actually shows up
	
	public static final int DEFAULT_DIALOG_DELAY = 2;  //seconds

	/**
	 * Create a CouldTakeAwhile instance to wrap the runnable
	 * @param theMainFrame - parent of the dialog
	 * @param title - the title for the progress dialog that might be displayed if the operation runs
	 * for longer than secondsUntilDialog
	 * @param message - the text that will be displayed on the progress dialog if it shows up
	 * @param secondsUntilDialog - the number of seconds to wait before displaying the dialog
	 * @param runnable - the thing that might take a while to complete so that the dialog doesn't start without any feedback.
	 */
	public CouldTakeAwhile(JFrame theMainFrame, String title, String message, int secondsUntilDialog, Runnable runnable)
	{
		mRunnable = runnable;
		mMainFrame = theMainFrame;
		mSecondsUntilDialog = secondsUntilDialog;
		mTitle = title;
		mMessage = message;
	}

	/**
	 * Shows a progress dialog with the generic "Please wait" text and title
	 * @param theMainFrame
	 * @param secondsUntilDialog
	 * @param runnable
	 */
	public CouldTakeAwhile(JFrame theMainFrame, int secondsUntilDialog, Runnable runnable) {
		this(theMainFrame, 
				ResourceManagement.getRes().getString("CouldTakeAwhile.Title"),   //title
				ResourceManagement.getRes().getString("CouldTakeAwhile.Message"), //message 
				secondsUntilDialog, 
				runnable);
	}

	/**
	 * Uses default delay of 2 seconds and standard title and message
	 * @param runnable
	 */
	public CouldTakeAwhile(Runnable runnable) {
		// The main frame is looked up once, when this object is constructed.
		this(PXConnectApp.getInstance().getUserInfoAndPrompt().getMainFrame(), DEFAULT_DIALOG_DELAY, runnable); 
	}
	
	/** If Thread is in the event dispatch thread, then run it as a
	 * separate thread, and either return as soon as it finishes if it doesn't
	 * take more than secondsUntilDialog, or display a modal dialog 
	 * with a progress indicator, and return when the other thread has finished
	 * executing. What the runnable throws, start() throws then.
	 * 
	 * If this function is run outside of the event dispatch thread, it just immediately
	 * runs the runnable.
	 */
	public void start() {
		if(SwingUtilities.isEventDispatchThread()) {
			// The runnable runs off the event dispatch thread so the EDT stays free to show and
			// paint the dialog. The thread is named after this class.
			Thread t = new Thread(CouldTakeAwhile.class.getSimpleName()) {
				public void run() {
					try {
						mRunnable.run();
					} catch (RuntimeException e) {
						// Only RuntimeExceptions are kept for start() to rethrow. An Error ends
						// this thread, and start() then returns normally.
						mFailure = e;
					} finally {
						//In the case that the Thread is executed *so* quickly
						//that the dialog is started immediately after it completes,
						//dispose of the dialog.
						//Also, if the Runnable completes before the next check, then the wait dialog will never be visible.
						synchronized(CouldTakeAwhile.this) {
							// Holding the lock while waiting here can't stall start(), because
							// start() leaves its synchronized block before the blocking
							// setVisible(true).
							if(dlg != null) {
								//dlg becomes visible just a little bit after its start() method
								//returns, so give it some time to show up:
								while(!dlg.isVisible()) {
									try {Thread.sleep(50);} 
									catch (InterruptedException e) {}
								}

								//This will make sure that dlg has already been painted PRIOR to disappearing
								SwingUtilities.invokeLater(new Runnable() {
									@Override
									public void run() {
										dlg.setVisible(false);  //have to do this in Swing thread
									}
								});
							}
							// This is set under the same lock start() takes to decide on the
							// dialog. Either this thread sees dlg and hides it, or start() sees
							// the flag and never creates it.
							mDoneRunning = true;
						}
					}
				}
			};

			t.start();

			// Polls every 50 ms, so 20 checks per second. For example, 2 seconds gives 40 checks,
			// about 2000 ms. Zero or less skips the wait.
			int checks = 20 * mSecondsUntilDialog;
			for(int chk = 0; !mDoneRunning && chk < checks; chk++) { try {Thread.sleep(50);} catch (InterruptedException e) {} }

			//OPERATION IS NOT COMPLETE:
			//the operation is taking too long, so show a progress dialog
			//telling the user to wait for a while before continuing:
			synchronized(this) {
				if(!mDoneRunning) {
					dlg = new ProgressDialog(mMainFrame, true, 0, 100);
					dlg.setTitle(mTitle);
					dlg.setMessage(mMessage);
					dlg.setIndeterminate(true);
					dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
				}
			}

			//this will block until this CouldTakeAwhile instance gets signaled that the Runnable has
			//finished executing
			if(!mDoneRunning) {
				// The dialog is modal, so this call blocks (while still pumping events) until the
				// worker's invokeLater hides it. It is then released.
				dlg.setVisible(true);  
				dlg.dispose();
			}
			if(mFailure != null) {
				// Rethrown on the calling thread only after any dialog has closed.
				throw mFailure;
			}
		}
		else {
			//No need to create a thread, just run the runnable.
			mRunnable.run();
		}
	}
}
