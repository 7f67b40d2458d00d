/*
 * Toolbar push action that opens a ContactDialog for adding a contact to the given profile.
 */
package com.evleren.operatorpanel.contact.view;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.contact.Activator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Display;

public class AddContactAction extends Action
{
	private Profile profile;
	
	public AddContactAction(Profile profile, String name)
	{
		super(name, IAction.AS_PUSH_BUTTON);
		this.profile = profile;
		setImageDescriptor(Activator.getImageDescriptor("/icons/contact_add.png")); //$NON-NLS-1$
	}
	
	public void run()
	{
		// ContactDialog builds its shell on Display.getCurrent(), so it must be created on the UI
		// thread; passing null as the contact makes it an add dialog.
		Display.getDefault().syncExec(new Runnable(){
			public void run()
			{
				ContactDialog dialog = new ContactDialog(profile, null);
				dialog.open();
			}
		});
	}
}
