/*
 * A separate thread that hands an ErrorDialogRunnable to the UI thread with syncExec, so only this
 * thread waits until the dialog closes.
 */
package com.evleren.operatorpanel.voicemailplugin;

import org.eclipse.swt.widgets.Display;

final class LogThread extends Thread {
	private final String message;
	LogThread(final String message) {
		super();
		this.message = message;
	}
	public final void run() {
		Display.getDefault().syncExec(new ErrorDialogRunnable(Messages.VoiceMailLog_unexpected_exception, message));
	}
}
