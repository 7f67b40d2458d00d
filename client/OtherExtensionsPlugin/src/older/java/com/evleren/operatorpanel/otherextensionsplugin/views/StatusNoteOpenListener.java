/*
 * Opens a status note window on any event, for a fixed extension, passing the owner's profile and
 * false as the third argument.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.statusutilities.view.StatusNoteWindow;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class StatusNoteOpenListener implements Listener { 

	private ExtensionTablePanel owner;
	private final Object extension;
	
	StatusNoteOpenListener(ExtensionTablePanel owner, Object extension) {
		this.owner = owner;
		this.extension = extension;
		}
	
	@Override
	public final void handleEvent(@SuppressWarnings("unused") Event event) {
		// The stored object is cast to Extension only here, so building the listener with another
		// type fails only when the event fires.
		new StatusNoteWindow(owner.profile, (Extension) extension, false).open(); 
		}
	}
