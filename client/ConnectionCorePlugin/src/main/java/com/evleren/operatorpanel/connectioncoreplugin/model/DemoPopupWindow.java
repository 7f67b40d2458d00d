package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.util.Timer;
import java.util.TimerTask;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Timed popup window that repeatedly shows a demo message.
 * 
 */
public class DemoPopupWindow {

	/** Milliseconds between popups. */
    long periodMillis = 0;

    /** Timer used to post the popup messages. */
    Timer timer = new Timer();

    /* Constructor -- set the period between popups, given in minutes */
    public DemoPopupWindow (int minutes) {
        // Example: 5 minutes gives 300000 ms. A value of 0 reposts the popup right after the last
        // dialog closes, and a negative value makes the rescheduling call throw.
        this.periodMillis = minutes * 60 * 1000;
    }

    /** Create a new popup task and schedual it to run in one second. */
    public void start() {
    	// A cancelled Timer cannot take new tasks, so calling this after cancle throws
    	// IllegalStateException.
    	timer.schedule(new PopupTask(this), 1000L);
    }

    /** Shut down any current scheduled popups. */
    public void cancle() {
    	if (timer != null) {
    		timer.cancel();
    	}
    }
    
    /** Task that displays the popup and scheduals another popup in the future. */
    static class PopupTask extends TimerTask {
    	
    	private DemoPopupWindow window;
    	
    	/** Create popup task. @param window Parent window controller */
    	PopupTask(DemoPopupWindow window) {
    		this.window = window;
    	}
    	
    	/** Show popup window on the UI thread, and schedual next popup . */
        @Override
        public void run() {
        	//post window on UI thread
            Display.getDefault().syncExec(new Runnable() {
                public void run() {
    		      // syncExec blocks the timer thread until the dialog is closed, so each period is
    		      // counted from dismissal rather than from the previous popup.
    		      MessageDialog.openInformation(
    		    		  Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
    		    		  Messages.Profile_demo_popup_title,
    		    		  Messages.Profile_demo_popup_body);
                }	});
            // set up the next popup
            this.window.timer.schedule(new PopupTask(this.window), this.window.periodMillis);
        	}
    }
}
