/*
 * Dispose listener holding a GradientTextCanvas whose widgetDisposed body is empty, so disposal
 * runs no cleanup here.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class PanelDisposeListener2 implements DisposeListener {
	private GradientTextCanvas panel = null;

	PanelDisposeListener2(final GradientTextCanvas panel) {
		this.panel = panel;
	}

	public final void widgetDisposed(final DisposeEvent event) {

	}
}
