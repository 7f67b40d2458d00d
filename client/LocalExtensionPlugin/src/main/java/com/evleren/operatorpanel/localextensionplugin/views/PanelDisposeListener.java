/*
 * Stops every call timer held by the extension list panel once the panel is disposed.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class PanelDisposeListener implements DisposeListener {

    private ExtensionListPanel panel;

	PanelDisposeListener(final ExtensionListPanel panel) {
		this.panel = panel;
	}

	public final void widgetDisposed(final DisposeEvent arg0) {

		// callEntries holds Hashtables whose values are CallTimers; the casts throw
		// ClassCastException if either level holds any other type.
		for (final Enumeration entriesEnumeration = panel.callEntries.elements(); entriesEnumeration.hasMoreElements(); ) {
			for (final Enumeration timersEnumeration = ((Hashtable) entriesEnumeration.nextElement()).elements(); timersEnumeration.hasMoreElements(); ) {
				((CallTimer) timersEnumeration.nextElement()).stop();
			}
		}

	}
}
