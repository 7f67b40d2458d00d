/*
 * Mouse-move listener for the presence canvas that tracks which button region the pointer is over
 * and shows the matching tooltip. Each move hit-tests the button bounds in a fixed order, so at
 * most one hovered flag is set. Toggle buttons (agent, do not disturb, mute) pick their wording
 * from the canvas's current state. The canvas's hovered flags, tooltip and repaint are updated
 * only when the set of hovered flags changes.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

final class TooltipMouseMoveListener implements MouseMoveListener {

	private PresenceCanvas view = null;
	
	TooltipMouseMoveListener(final PresenceCanvas view) {
		super();
		this.view = view;
	}
	
	public final void mouseMove(final MouseEvent event) {
		boolean cellPhoneHovered = false;
		boolean voiceMailHovered = false;
		boolean agentHovered = false;
		boolean doNotDisturbHovered = false;
		boolean holdHovered = false;
		boolean parkHovered = false;
		boolean recordHovered = false;
		boolean hangupHovered = false;
		boolean muteHovered = false;
		boolean selectedHovered = false;
		String tooltip = "";
		// Mouse events on a control already carry control-relative coordinates, unlike drop
		// events, so the point is used without conversion.
		if (PresenceCanvas.cellPhoneBounds(view).contains(event.x, event.y)) {
			cellPhoneHovered = true;
			tooltip = Messages.LocalExtensionSingleCallBox_cell_phone_tooltip;
		} else if (PresenceCanvas.voiceMailBounds(view).contains(event.x, event.y)) {
			voiceMailHovered = true;
			tooltip = Messages.LocalExtensionSingleCallBox_voice_mail_tooltip;
		} else if (PresenceCanvas.agentBounds(view).contains(event.x, event.y)) {
			agentHovered = true;
			// The wording follows agentOn, e.g. while agentOn is true the tooltip offers to log
			// the agent off.
			tooltip = view.agentOn ? Messages.LocalExtensionSingleCallBox_log_off_agent_tooltip : Messages.LocalExtensionSingleCallBox_log_in_agent_tooltip;
		} else if (PresenceCanvas.doNotDisturbBounds(view).contains(event.x, event.y)) {
			doNotDisturbHovered = true;
			tooltip = view.doNotDisturbOn ? Messages.LocalExtensionSingleCallBox_turn_off_do_not_disturb_tooltip : Messages.LocalExtensionSingleCallBox_turn_on_do_not_disturb_tooltip;
		} else if (PresenceCanvas.holdBounds(view).contains(event.x, event.y)) {
			holdHovered = true;
			tooltip = Messages.LocalExtensionSingleCallBox_hold_tooltip;
		} else if (PresenceCanvas.parkBounds(view).contains(event.x, event.y)) {
			parkHovered = true;
			tooltip = Messages.LocalExtensionSingleCallBox_park_tooltip;
		} else if (PresenceCanvas.recordBounds(view).contains(event.x, event.y)) {
			recordHovered = true;
			tooltip = Messages.LocalExtensionSingleCallBox_record_tooltip;
		} else if (PresenceCanvas.hangupBounds(view).contains(event.x, event.y)) {
			hangupHovered = true;
			tooltip = Messages.LocalExtensionSingleCallBox_hangup_tooltip;
		} else if (PresenceCanvas.muteBounds(view).contains(event.x, event.y)) {
			muteHovered = true;
			tooltip = view.muted ? Messages.LocalExtensionSingleCallBox_unmute_tooltip : Messages.LocalExtensionSingleCallBox_mute_tooltip;
		} else if (PresenceCanvas.selectedBounds(view).contains(event.x, event.y)) {
			selectedHovered = true;
			tooltip = Messages.LocalExtensionSingleCallBox_set_as_originating_extension_tooltip;
		} else {
			// Outside all buttons the tooltip is cleared on every move, whether or not any hovered
			// flag changed.
			view.setToolTipText("");
		}
		// The tooltip is set only when the hovered set changes; if a toggle state such as muted
		// flips while the pointer stays on its button, the text stays as it was.
		if (cellPhoneHovered != view.cellPhoneHovered ||
				voiceMailHovered != view.voiceMailHovered ||
				agentHovered != view.agentHovered ||
				doNotDisturbHovered != view.doNotDisturbHovered ||
				holdHovered != view.holdHovered ||
				parkHovered != view.parkHovered ||
				recordHovered != view.recordHovered ||
				hangupHovered != view.hangupHovered ||
				muteHovered != view.muteHovered ||
				selectedHovered != view.selectedHovered) {
			view.cellPhoneHovered = cellPhoneHovered;
			view.voiceMailHovered = voiceMailHovered;
			view.agentHovered = agentHovered;
			view.doNotDisturbHovered = doNotDisturbHovered;
			view.holdHovered = holdHovered;
			view.parkHovered = parkHovered;
			view.recordHovered = recordHovered;
			view.hangupHovered = hangupHovered;
			view.muteHovered = muteHovered;
			view.selectedHovered = selectedHovered;
			view.setToolTipText(tooltip);
			view.redraw();
		}		
	}
}
