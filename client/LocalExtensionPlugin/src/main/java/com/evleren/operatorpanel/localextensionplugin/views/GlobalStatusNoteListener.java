/*
 * Each event opens a new status note window for the profile reached through the menu builder's
 * owner, passing null for the extension and true for the last flag.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.statusutilities.view.StatusNoteWindow;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class GlobalStatusNoteListener implements Listener
{
	private AvailabilityMenuBuilder owner;

	GlobalStatusNoteListener( AvailabilityMenuBuilder availabilityMenuBuilder )
	{
		this.owner = availabilityMenuBuilder;
	}

	public final void handleEvent( Event e )
	{
		StatusNoteWindow noteWindow = new StatusNoteWindow( owner.owner.profile, null, true );
		noteWindow.open();
	}
}
