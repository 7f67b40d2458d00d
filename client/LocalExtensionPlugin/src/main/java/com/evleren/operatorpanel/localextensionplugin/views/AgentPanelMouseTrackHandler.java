/*
 * Keeps an AgentPanel's enter and exit state: entering clears the tool tip and raises
 * headerPressed, leaving drops every hover and pressed flag on the panel and on each of its rows,
 * then redraws.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import java.util.Enumeration;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;

final class AgentPanelMouseTrackHandler extends MouseTrackAdapter {

	private AgentPanel view = null;

	AgentPanelMouseTrackHandler(final AgentPanel view) {
		super();
		this.view = view;
	}

	public final void mouseEnter(final MouseEvent event) {
		view.setToolTipText("");//$NON-NLS-1$
		// headerPressed is true while the pointer is inside the panel and false after it leaves.
		view.headerPressed = true;
		view.redraw();
	}

	public final void mouseExit(final MouseEvent event) {
		// Clears all panel and per-row hover and pressed flags, so nothing stays highlighted after
		// the pointer leaves.
		view.selectedHovered = false;
		view.cellPhoneHovered = false;
		view.voiceMailHovered = false;
		view.agentHovered = false;
		view.doNotDisturbHovered = false;
		// A button held down while the pointer leaves loses its pressed look here, before any
		// mouseUp arrives.
		view.selectedPressed = false;
		view.agentPressed = false;
		view.doNotDisturbPressed = false;
		view.cellPhonePressed = false;
		view.voiceMailPressed = false;
		for (final Enumeration iter = view.rows.elements(); iter.hasMoreElements();) {
			final CallBoxEntry entry = (CallBoxEntry) iter.nextElement();
			entry.firstButtonHovered = false;
			entry.secondButtonHovered = false;
			entry.thirdButtonHovered = false;
			entry.fourthButtonHovered = false;
			entry.fifthButtonHovered = false;
			entry.firstButtonPressed = false;
			entry.secondButtonPressed = false;
			entry.thirdButtonPressed = false;
			entry.fourthButtonPressed = false;
			entry.fifthButtonPressed = false;
		}
		// The tool tip is reset on exit as well as on enter, so any tip set while the pointer was
		// inside is gone once it leaves.
		view.setToolTipText("");//$NON-NLS-1$
		view.headerPressed = false;
		view.redraw();
	}
}
