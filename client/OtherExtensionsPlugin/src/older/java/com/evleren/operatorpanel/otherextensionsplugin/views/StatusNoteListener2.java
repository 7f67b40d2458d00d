/*
 * Opens a new status note window for one extension on every event, using the owner's profile and a
 * false flag; the stored object must be an Extension.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.statusutilities.view.StatusNoteWindow;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class StatusNoteListener2 implements Listener {
	private OtherExtensionTable owner;
	private final Object extension;

	StatusNoteListener2(OtherExtensionTable owner, Object extension)
	{
		this.owner = owner;
		this.extension = extension;
	}
	
	public final void handleEvent(final Event e)
	{
        StatusNoteWindow snw = new StatusNoteWindow(owner.profile, (Extension)extension, false);
        snw.open();
	}

}
