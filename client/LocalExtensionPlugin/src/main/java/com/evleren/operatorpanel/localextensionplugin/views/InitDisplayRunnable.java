/*
 * Sets an agent panel row's secondary text from the stored text and the call timer's elapsed
 * seconds, as formatted by CallTimer.formatElapsed.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

final class InitDisplayRunnable implements Runnable {
				
	private CallTimer callTimer;
	private final AgentPanel panel;
	private final String text;
	
	InitDisplayRunnable(final CallTimer callTimer, final AgentPanel panel, final String text) {
		this.callTimer = callTimer;
		this.panel = panel;
		this.text = text;
	}
	
	public final void run() {
		
		// A disposed panel is left untouched.
		if (!panel.isDisposed()) {
			panel.setRowSecondaryText(text, CallTimer.formatElapsed(callTimer.elapsedSeconds));
		}		
	}
}
