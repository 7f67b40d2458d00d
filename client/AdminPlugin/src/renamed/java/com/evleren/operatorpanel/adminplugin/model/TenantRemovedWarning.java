package com.evleren.operatorpanel.adminplugin.model;

import com.evleren.operatorpanel.adminplugin.Activator;

import org.eclipse.jface.dialogs.MessageDialog;

/*
    Displays a "tenant removed" warning message to the GUI user
*/
final class TenantRemovedWarning implements Runnable
{
	// Constructor
  TenantRemovedWarning()
	{
	}

	public final void run()
	{
		// Run this on the SWT UI thread; the active workbench window it reads is null on other
		// threads.
		MessageDialog.openWarning(
			Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
			Messages.Administrator_tenant_removed_title,
			Messages.Administrator_tenant_removed_body);
	}
}
