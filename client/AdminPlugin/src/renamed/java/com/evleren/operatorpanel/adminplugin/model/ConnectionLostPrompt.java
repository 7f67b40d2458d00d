/*
 * Runnable that asks the user, in a blocking yes/no dialog on the active workbench window, whether
 * to reconnect; Administrator.reconnect runs only on a yes answer, and the prompt-open flag is
 * cleared after the dialog closes whatever the answer.
 */
package com.evleren.operatorpanel.adminplugin.model;

import com.evleren.operatorpanel.adminplugin.Activator;

import org.eclipse.jface.dialogs.MessageDialog;

/*
    Displays a "connection lost" confirmation dialog to the GUI user
*/
final class ConnectionLostPrompt implements Runnable
{
	// Constructor
  ConnectionLostPrompt()
  {
  }

  public final void run()
  {
  	if(MessageDialog.openQuestion(
  		Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
      Messages.Administrator_server_connectin_lost_title,
			Messages.Administrator_server_connection_lost_body)
		)
  	{
  		Administrator.reconnect();
  	}
  	Administrator.
    setConnectionLostPromptOpen(false);
  }
}
