/*
 * Runnable that shows a blocking server-shutdown warning dialog on the active workbench window's
 * shell; like any SWT dialog, it must be run on the UI thread.
 */
package com.evleren.operatorpanel.adminplugin.model;

import com.evleren.operatorpanel.adminplugin.Activator;

import org.eclipse.jface.dialogs.MessageDialog;

/*
    Server shutdown warning message display
*/
final class ServerShutdownWarning implements Runnable
{
	// Constructor
  ServerShutdownWarning(ServerEventDispatcher serverevdispatcher)
  {
  }

  public final void run()
  {
  	MessageDialog.openWarning(
  		Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
  		Messages.BroadcastListener_server_shutdown_title,
  		Messages.BroadcastListener_server_shutdown_body);
  }
}
