/*
 * Runs one blink step for a chat session's image label, alternating between the view's status
 * image for the session and the active-chat image. The shared pending flag is flipped on every
 * run, even when the label has been disposed.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.SWTException;

final class ImageToggleRunnable implements Runnable {

	private ChatRefreshTask blinker;

	ImageToggleRunnable(ChatRefreshTask blinker) { this.blinker = blinker; }
	
	public final void run() {
		if (blinker.pending) {
			 if (!blinker.session.imageLabel.isDisposed()) {
				 // SWT exceptions raised while setting the image are swallowed.
				 try { blinker.session.imageLabel.setImage(blinker.view.getStatusImage(blinker.session.sessionId)); }
				 catch(SWTException exception) {}
				 }
		} else if (!blinker.session.imageLabel.isDisposed()) {
			try { blinker.session.imageLabel.setImage(ImageBank.getImage("chatActive")); }
			catch(SWTException exception) {}
			}
		blinker.pending = !blinker.pending;
		}
	}
