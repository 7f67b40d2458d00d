/*
 * Workbench-window action that opens the profile creation wizard. init records the window and
 * selectionChanged keeps the latest structured selection. run builds a NewProfileWizard in its
 * default mode, hands it that selection, and shows it in a WizardDialog whose parent is the
 * window's shell.
 */
package com.evleren.operatorpanel.connectioncoreplugin.wizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class NewProfileWizardAction 
  implements IWorkbenchWindowActionDelegate 
{
	//~ Instance fields ................................................................................................
	private IWorkbenchWindow      window    = null;
	private IStructuredSelection  selection = null; 
    
	//~ Constructors ...................................................................................................
	
	public NewProfileWizardAction() 
	{
	}
	
	//~ Methods ........................................................................................................
	
	/**
	 * Method dispose
	 */
	public void dispose() 
	{
	}

	/**
	 * Method init
	 * 
	 * @param window IWorkbenchWindow
	 */
	public void init(IWorkbenchWindow window) 
	{
		this.window = window;
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#run(IAction)
	 */
	public void run(IAction action) 
	{
		NewProfileWizard wizard = new NewProfileWizard();
		// Requires init to have run first, because window supplies both the workbench and the
		// dialog's parent shell.
		wizard.init(window.getWorkbench(), selection);
		WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
		dialog.open();
	}

	/** 
	 * Method selectionChanged
	 * 
	 * @param action IAction
	 * @param sel ISelection
	 */
	public void selectionChanged(IAction action, ISelection sel) 
	{
		// Any other kind of selection is stored as null rather than leaving the previous one in
		// place.
		selection = (sel instanceof IStructuredSelection ? (IStructuredSelection)sel : null);
	}
}
