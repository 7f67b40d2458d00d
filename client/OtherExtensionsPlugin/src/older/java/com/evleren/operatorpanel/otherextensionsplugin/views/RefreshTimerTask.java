package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

/**
 * TimerTask runs on the timer's thread, where SWT widgets must not be touched.
 */
final class RefreshTimerTask extends TimerTask {
	final ExtensionCellGrid owner;

	RefreshTimerTask(ExtensionCellGrid owner) {
		super();
		this.owner = owner;
	}
	
	/**{@inheritDoc}*/
	@Override
	public void run(){
		//hand the refresh over to the display thread
		Display.getDefault().asyncExec( new ChatTabRefresher(this));		
	}
}
