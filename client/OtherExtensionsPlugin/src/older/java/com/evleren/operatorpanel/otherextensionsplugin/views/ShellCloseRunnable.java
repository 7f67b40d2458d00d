/*
 * Disposes an image and closes a shell when run, doing neither if the shell is already disposed;
 * the owner thread passed in is not stored.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

final class ShellCloseRunnable implements Runnable
{
	private final Shell shell;
	private final Image image;
	 
	ShellCloseRunnable(final VoicemailPopupCloseThread owner, final Shell shell, final Image image)
	{
		this.shell = shell;
		this.image = image;
	}
	   
	/**
	 * Run
	 */
	public final void run()
	{
		if(!shell.isDisposed())
		{
			image.dispose();
			shell.close();
		}
	}
}
