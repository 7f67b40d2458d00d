/*
 * Mouse-move listener for an agent panel that marks each call row highlighted exactly when the
 * pointer lies inside that row's bounds, then redraws the panel once.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import java.util.Enumeration;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

final class HoverMouseMoveListener implements MouseMoveListener {
	private AgentPanel view = null;
	
	HoverMouseMoveListener(final AgentPanel view) {
		super();
		this.view = view;
	}

	public final void mouseMove(final MouseEvent event) {
		for (final Enumeration iter = view.rows.elements(); iter.hasMoreElements();) {
			final CallBoxEntry entry = (CallBoxEntry) iter.nextElement();
			// Every row is reassigned on each move, so the row the pointer just left is
			// unhighlighted in the same pass.
			entry.highlighted = AgentPanel.rowBounds(view, entry).contains(event.x, event.y);
		}
		view.redraw();
	}
}
