/*
 * Background thread that waits a set number of seconds and then closes the popup shell through a
 * runnable run on the SWT display thread.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class VoicemailPopupCloseThread extends Thread {
	private final int seconds;
	private final Image image;
	private final  Shell shell;
	
	VoicemailPopupCloseThread(IncomingMessagePopup owner, int seconds, Image image, Shell shell){
		super();
		this.seconds = seconds;
		this.image = image;
		this.shell = shell;
	}
	
	@Override
	public void run(){
		try{
			Thread.sleep(this.seconds * 1000);
		} catch (InterruptedException e){
			ConnectionCoreLog.logError("Voicemail popup close thread interrupted", e);
			this.image.dispose();
			this.shell.close();
		}
		// syncExec makes the display thread run the close, since SWT widgets may only be touched
		// there, and this thread waits until it is done.
		Display.getDefault().syncExec(new ShellCloseRunnable(this, shell, image));
	}
}
