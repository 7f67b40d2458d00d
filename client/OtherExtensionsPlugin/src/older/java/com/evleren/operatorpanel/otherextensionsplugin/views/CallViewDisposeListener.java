/*
 * When the table widget is disposed, cancels the owner's refresh timer so no further refresh is
 * scheduled, and disposes the owner's clipboard.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class CallViewDisposeListener implements DisposeListener { 

	private OtherExtensionTable owner;
	
	CallViewDisposeListener(OtherExtensionTable owner) { this.owner = owner; }

	public final void widgetDisposed(@SuppressWarnings("unused") DisposeEvent event) { 
		owner.refreshTimer.cancel();
		owner.clipboard.dispose();
		}
	}
