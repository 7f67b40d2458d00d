/*
 * Updates the hover flags and the tooltip of a call panel canvas as the mouse moves. The cursor is
 * tested against the header buttons in a fixed order, then against each row's record and barge
 * buttons. The tooltip text depends on which button is hit and, for agent, do-not-disturb and
 * chat, on the owner's current state. Tooltip and redraw are applied only when a hover flag
 * changes, so moving within one button does not reset them.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.Enumeration;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

final class TooltipMouseMoveListener implements MouseMoveListener {

	private CallPanelCanvas owner;

	TooltipMouseMoveListener(CallPanelCanvas client) {
		owner = client;
	}

	@Override
	public final void mouseMove(MouseEvent e) {
		boolean phoneHovered = false, voiceMailHovered = false, agentHovered = false, dndHovered = false,
				chatHovered = false, emailHovered = false;
		// Empty text is what remains when nothing is hit, and it clears the tooltip.
		String tooltip = "";
		boolean buttonCheck = false;

		if (CallPanelCanvas.getPhoneBounds(owner).contains(e.x, e.y)) {
			phoneHovered = true;
			tooltip = Messages.OtherExtensionMultiCallBox_cell_phone_tooltip;
		} else if (CallPanelCanvas.getVoiceMailBounds(owner).contains(e.x, e.y)) {
			voiceMailHovered = true;
			tooltip = Messages.OtherExtensionMultiCallBox_voice_mail_tooltip;
		} else if (CallPanelCanvas.getAgentBounds(owner).contains(e.x, e.y)) {
			agentHovered = true;
			tooltip = owner.agentActive ? Messages.OtherExtensionMultiCallBox_log_off_agent_tooltip
					: Messages.OtherExtensionMultiCallBox_log_in_agent_tooltip;
		} else if (CallPanelCanvas.getDndBounds(owner).contains(e.x, e.y)) {
			dndHovered = true;
			tooltip = owner.dndActive ? Messages.OtherExtensionSingleCallBox_turn_off_do_not_disturb_tooltip
					: Messages.OtherExtensionSingleCallBox_turn_on_do_not_disturb_tooltip;
		} else if (CallPanelCanvas.getChatBounds(owner).contains(e.x, e.y)) {
			chatHovered = true;
			// Chat shows the owner's status text when it is set, and the fixed chat tooltip
			// otherwise.
			tooltip = owner.statusText != null ? owner.statusText
					: Messages.OtherExtensionSingleCallBox_chat_tooltip;
		} else if (CallPanelCanvas.getEmailBounds(owner).contains(e.x, e.y)) {
			emailHovered = true;
			tooltip = Messages.OtherExtensionMultiCallBox_email_tooltip;
		} else {
			Enumeration enumeration = owner.entries.elements();
			while (enumeration.hasMoreElements()) {
				CallBoxStyle style = (CallBoxStyle) enumeration.nextElement();
				// The row flags start false on each move, so a row the cursor has left is switched
				// back off.
				boolean recordHover = false, bargeHover = false;

				if (CallPanelCanvas.getRecordButtonBounds(owner, style).contains(e.x, e.y)) {
					buttonCheck = true;
					recordHover = true;
					tooltip = Messages.OtherExtensionSingleCallBox_record_tooltip;
				} else if (CallPanelCanvas.getBargeButtonBounds(owner, style).contains(e.x, e.y)) {
					buttonCheck = true;
					bargeHover = true;
					tooltip = Messages.OtherExtensionSingleCallBox_barge_tooltip;
				}

				// The loop stops at the first row whose hover changed, so at most one row is
				// updated per move.
				if (style.recordHover != recordHover || style.bargeHover != bargeHover) {
					style.recordHover = recordHover;
					style.bargeHover = bargeHover;
					owner.setToolTipText(tooltip);
					owner.redraw();
					break;
				}
			}

			// When the cursor is off every row button, the tooltip is cleared even if no row
			// changed.
			if (!buttonCheck) {
				owner.setToolTipText("");
			}
		}

		// A change in header hover also applies the tooltip found above; when only a row changed,
		// its tooltip was already set inside the loop.
		if (phoneHovered != owner.phoneHover || voiceMailHovered != owner.voiceMailHover
				|| agentHovered != owner.agentHover || dndHovered != owner.dndHover
				|| chatHovered != owner.chatHover || emailHovered != owner.emailHover) {
			owner.phoneHover = phoneHovered;
			owner.voiceMailHover = voiceMailHovered;
			owner.agentHover = agentHovered;
			owner.dndHover = dndHovered;
			owner.chatHover = chatHovered;
			owner.emailHover = emailHovered;
			owner.setToolTipText(tooltip);
			owner.redraw();
		}
	}
}
