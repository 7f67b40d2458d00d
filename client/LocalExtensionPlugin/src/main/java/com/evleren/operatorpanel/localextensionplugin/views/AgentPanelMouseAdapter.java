/*
 * Hit-tests each left-button press against the AgentPanel's areas in a fixed order, fires the
 * matching AgentPanel event and sets a pressed flag on the panel or on the row. Header areas are
 * tested first, then the scroll arrows, then each row's five buttons; the first area holding the
 * point wins, so overlapping areas resolve to the earlier one. Every press then runs drag
 * detection and a redraw, and mouseUp clears all pressed flags and redraws again.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import java.util.Enumeration;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Handles clicks on the agent panel. Actions fire on press; release only clears the pressed look.
 */
final class AgentPanelMouseAdapter extends MouseAdapter {

	/**
	 * Package-visible so AgentPanelDragDetectRunnable can reach the panel.
	 */
	final AgentPanel view;

	AgentPanelMouseAdapter(final AgentPanel view) {
		super();
		this.view = view;
	}

	public final void mouseDown(final MouseEvent event) {
		// Only the left button triggers actions. Drag detection and the redraw below run for any
		// button.
		if (event.button == 1) {
			// The selected area is tested before the agent area, so a point inside both counts as
			// a selection click.
			if (AgentPanel.selectedBounds(view).contains(event.x, event.y)) {
				AgentPanel.fireSelectionClicked(view, event);
				view.selectedPressed = true;
			} else if (AgentPanel.agentBounds(view).contains(event.x, event.y)) {
				AgentPanel.fireAgentClicked(view, event);
				view.agentPressed = true;
			} else if (AgentPanel.doNotDisturbBounds(view).contains(event.x, event.y)) {
				AgentPanel.fireDoNotDisturbClicked(view, event);
				view.doNotDisturbPressed = true;
			} else if (AgentPanel.cellPhoneBounds(view).contains(event.x, event.y)) {
				AgentPanel.fireCellPhoneClicked(view, event);
				view.cellPhonePressed = true;
			} else if (AgentPanel.voiceMailBounds(view).contains(event.x, event.y)) {
				AgentPanel.fireVoiceMailClicked(view, event);
				view.voiceMailPressed = true;
			} else if (AgentPanel.upArrowBounds(view).contains(event.x, event.y)) {
				// The arrows change the offset only while they are shown as on.
				if (view.upArrowOn) {
					// Here the upArrowOn flag is the only guard on scrollOffset; with the flag
					// off, the offset stays as it was.
					view.scrollOffset--;					
					view.redraw();
				}
			} else if (AgentPanel.downArrowBounds(view).contains(event.x, event.y)) {
				if (view.downArrowOn) {
					view.scrollOffset++;
					view.redraw();
				}
			} else {
				CallBoxEntry entry = null;
				// The first row whose button holds the point wins, and the loop stops, so a click
				// presses at most one row button.
				for (final Enumeration iter = view.rows.elements(); iter.hasMoreElements();) {
					entry = (CallBoxEntry) iter.nextElement();
					// Rows are tried in the order of the rows vector, and within one row the
					// buttons are tried first to fifth.
					if (AgentPanel.rowFirstButtonBounds(view, entry).contains(event.x, event.y)) {
						// The row's name, its call id, goes with the event so listeners know which
						// call the button belongs to.
						AgentPanel.fireFirstButtonClicked(view, entry.rowName, event);
						entry.firstButtonPressed = true;
						break;
					} else if (AgentPanel.rowSecondButtonBounds(view, entry).contains(event.x, event.y)) {
						AgentPanel.fireSecondButtonClicked(view, entry.rowName, event);
						entry.secondButtonPressed = true;
						break;
					} else if (AgentPanel.rowThirdButtonBounds(view, entry).contains(event.x, event.y)) {
						AgentPanel.fireThirdButtonClicked(view, entry.rowName, event);
						entry.thirdButtonPressed = true;
						break;
					} else if (AgentPanel.rowFourthButtonBounds(view, entry).contains(event.x, event.y)) {
						AgentPanel.fireFourthButtonClicked(view, entry.rowName, event);
						entry.fourthButtonPressed = true;
						break;
					} else if (AgentPanel.rowFifthButtonBounds(view, entry).contains(event.x, event.y)) {
						AgentPanel.fireFifthButtonClicked(view, entry.rowName, event);
						entry.fifthButtonPressed = true;
						break;
					}
				}
			}
		}
		// Runs for every button, including after a scroll or a press that hit nothing.
		new AgentPanelDragDetectRunnable(this, event).run();
		// One redraw covers both a new pressed flag and a scroll change; an arrow click therefore
		// requests a redraw twice.
		view.redraw();
	}

	public final void mouseUp(final MouseEvent event) {
		// Every pressed flag is cleared wherever the button is released, because the action
		// already ran in mouseDown.
		view.selectedPressed = false;
		view.agentPressed = false;
		view.doNotDisturbPressed = false;
		view.cellPhonePressed = false;
		view.voiceMailPressed = false;
		// All rows are walked, so a flag set on a row that has since scrolled out of view is
		// cleared too.
		for (final Enumeration iter = view.rows.elements(); iter.hasMoreElements();) {
			final CallBoxEntry entry = (CallBoxEntry) iter.nextElement();
			entry.firstButtonPressed = false;
			entry.secondButtonPressed = false;
			entry.thirdButtonPressed = false;
			entry.fourthButtonPressed = false;
			entry.fifthButtonPressed = false;
		}
		view.redraw();
	}
}
