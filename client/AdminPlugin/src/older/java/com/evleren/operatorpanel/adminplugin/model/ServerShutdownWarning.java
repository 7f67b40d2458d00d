package com.evleren.operatorpanel.adminplugin.model;

import com.evleren.operatorpanel.adminplugin.Activator;

import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Live action for populating the warning dialog for
 * a server shutdown request.
 */
final class ServerShutdownWarning implements Runnable
{
  /**
   * Constructor.
   * 
   * @param dispatch Parent dispatcher object.
   */
  ServerShutdownWarning(ServerEventDispatcher dispatch)
  {
    // The dispatcher argument is not kept; this action needs no state of its own.
    super();
  }

  /**
   * Perform the actual task.
   */
  public final void run()
  {
    //------------------------------------------------------------------------------------
    // Open up a simple dialog to notify user that the server has been shut down.
    //------------------------------------------------------------------------------------
    MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.BroadcastListener_server_shutdown_title, Messages.BroadcastListener_server_shutdown_body);
  }
}
