/*
 * On workbench early startup, registers the contact view with the core by its view id, giving it
 * the localized title and the contact image from the theme's image bank.
 */
package com.evleren.operatorpanel.contact;

import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.ui.IStartup;

public class Startup implements IStartup 
{
	public Startup()
	{
		
	}
	
	public void earlyStartup() {
		CoreProxy.getCore().registerPluginProfileView("contactplugin.views.ContactView", Messages.Startup_contacts_name, ImageBank.getImage("contact")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
