package com.evleren.operatorpanel.adminplugin.model;

import com.evleren.operatorpanel.adminplugin.Activator;

import org.eclipse.jface.dialogs.MessageDialog;

/*
    Displays a "tenant renamed" warning message to the GUI user
*/
final class TenantRenamedWarning implements Runnable
{
	// Constructor
  TenantRenamedWarning()
  {
  }

  public final void run()
  {
		// Run this on the SWT UI thread; the active workbench window it reads is null on other
		// threads.
		MessageDialog.openWarning(
		Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
		  Messages.Administrator_tenant_renamed_title,
		  Messages.Administrator_tenant_renamed_body);
  }
}
