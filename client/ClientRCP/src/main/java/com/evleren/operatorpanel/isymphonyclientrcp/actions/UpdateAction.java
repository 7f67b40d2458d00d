/*
 * Action delegate whose run looks up a wizard by id in the workbench's new-wizard registry,
 * initializes it with an empty selection and shows it in a modal dialog over the window. init must
 * run before run, since run reads the stored window.
 */
package com.evleren.operatorpanel.isymphonyclientrcp.actions;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.wizards.IWizardDescriptor;

import com.evleren.operatorpanel.isymphonyclientrcp.ClientRCPLog;

/**
 * Tools > Update: opens the manual update wizard that the update plug-in registers as a new
 * wizard (id UpdatePlugin.wizard).
 */
public class UpdateAction implements IWorkbenchWindowActionDelegate {

	private IWorkbenchWindow window = null;

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	public void run(IAction action) {
		IWizardDescriptor descriptor = window.getWorkbench().getNewWizardRegistry().findWizard("UpdatePlugin.wizard"); //$NON-NLS-1$
		// When no bundle contributes the wizard, an error is logged with a popup and no dialog
		// opens.
		if (descriptor == null) {
			ClientRCPLog.logError(Messages.UpdateAction_dialogTitle);
			return;
		}
		try {
			IWorkbenchWizard wizard = descriptor.createWizard();
			wizard.init(window.getWorkbench(), StructuredSelection.EMPTY);
			new WizardDialog(window.getShell(), wizard).open();
		} catch (CoreException e) {
			ClientRCPLog.logError(Messages.UpdateAction_dialogTitle, e);
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void dispose() {
	}
}
