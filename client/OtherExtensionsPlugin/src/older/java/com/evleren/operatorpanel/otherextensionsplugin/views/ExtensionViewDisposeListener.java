/*
 * When the panel's widget is disposed, cancels the owner's timer so no more refreshes run, and
 * disposes the owner's clipboard.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class ExtensionViewDisposeListener implements DisposeListener { 

	private ExtensionTablePanel owner;
	
	ExtensionViewDisposeListener(ExtensionTablePanel owner) {
		this.owner = owner;
		}
	
	public final void widgetDisposed(DisposeEvent event) { 
		owner.timer.cancel();
		owner.clipboard.dispose();
		}
	}
