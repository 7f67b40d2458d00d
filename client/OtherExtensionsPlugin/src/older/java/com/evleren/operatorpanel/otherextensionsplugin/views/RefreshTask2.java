/*
 * Timer task that hands each refresh to the SWT UI thread through asyncExec, because the timer
 * thread must not touch widgets.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

final class RefreshTask2 extends TimerTask {
	
	final ExtensionTablePanel owner;
	RefreshTask2(ExtensionTablePanel owner) { this.owner = owner; }

	@Override
	public final void run() { Display.getDefault().asyncExec(new RefreshRunnable2(this));	}	

	}
