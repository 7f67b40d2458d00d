/*
 * Timer task tied to one parked call; when the timer fires on its own thread, it hands an
 * ItemRefreshRunnable to the default display, so the refresh runs on the UI thread.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ParkedCall;

import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

final class ParkedCallRefreshTask extends TimerTask {
    ParkedCall parkedCall = null;
    final ParkedCallsView view;

    public ParkedCallRefreshTask(ParkedCallsView view, ParkedCall parkedCall) {
        super();
        this.view = view;
        this.parkedCall = parkedCall;
    }

    @Override
	public final void run() {
    	Display.getDefault().asyncExec(new ItemRefreshRunnable(this));
    }
}
