/*
 * Updates hover highlighting and the tooltip of an agent panel as the mouse moves over it. The
 * pointer is tested first against five header buttons, then against the five buttons of each row,
 * and the matching flags on the panel or on the row are set. For some buttons the tooltip text
 * also depends on state: agentOn, doNotDisturbOn or a row's fifthAlternate flag. Tooltip changes
 * and redraws are applied only when a group of flags differs from what is stored.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import java.util.Enumeration;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

/**
 * Handles hovering.
 */
final class CallBoxHoverTracker implements MouseMoveListener {

    private AgentPanel panel;

    CallBoxHoverTracker(AgentPanel panel) {
        this.panel = panel;
    }

    public final void mouseMove(MouseEvent event) {
        // Empty unless a button matches, so moving off every header button clears the tooltip when
        // the header flags are applied.
        String tooltip = "";//$NON-NLS-1$
        boolean cellPhone = false;
        boolean voiceMail = false;
        boolean agent = false;
        boolean doNotDisturb = false;
        boolean selected = false;
        boolean hovered = false;
        // Event coordinates are tested directly against the bounds, without the toControl
        // conversion that the drop target applies.
        if (AgentPanel.cellPhoneBounds(panel).contains(event.x, event.y)) {
            cellPhone = true;
            tooltip = Messages.LocalExtensionMultiCallBox_cell_phone_tooltip;
        } else if (AgentPanel.voiceMailBounds(panel).contains(event.x, event.y)) {
            voiceMail = true;
            tooltip = Messages.LocalExtensionMultiCallBox_voice_mail_tooltip;
        } else if (AgentPanel.agentBounds(panel).contains(event.x, event.y)) {
            agent = true;
            // Picks the log-off text when agentOn is set and the log-in text otherwise;
            // do-not-disturb below follows the same pattern.
            tooltip = panel.agentOn ?
                    Messages.LocalExtensionMultiCallBox_log_off_agent_tooltip :
                    Messages.LocalExtensionMultiCallBox_log_in_agent_tooltip;
        } else if (AgentPanel.doNotDisturbBounds(panel).contains(event.x, event.y)) {
            doNotDisturb = true;
            tooltip = panel.doNotDisturbOn ?
                    Messages.LocalExtensionSingleCallBox_turn_off_do_not_disturb_tooltip :
                    Messages.LocalExtensionSingleCallBox_turn_on_do_not_disturb_tooltip;
        } else if (AgentPanel.selectedBounds(panel).contains(event.x, event.y)) {
            selected = true;
            tooltip = Messages.LocalExtensionMultiCallBox_set_as_originating_extension_tooltip;
        } else {
            Enumeration enumeration = panel.rows.elements();
            while (enumeration.hasMoreElements()) {
                CallBoxEntry callBox = ((CallBoxEntry) enumeration.nextElement());
                boolean holdHovered = false;
                boolean parkHovered = false;
                boolean recordHovered = false;
                boolean hangupHovered = false;
                boolean muteHovered = false;
                // Within one row at most one button flag becomes true, checked from first to
                // fifth.
                if (AgentPanel.rowFirstButtonBounds(panel, callBox).contains(event.x, event.y)) {
                    holdHovered = true;
                    hovered = true;
                    tooltip = Messages.LocalExtensionSingleCallBox_hold_tooltip;
                } else if (AgentPanel.rowSecondButtonBounds(panel, callBox).contains(event.x, event.y)) {
                    parkHovered = true;
                    hovered = true;
                    tooltip = Messages.LocalExtensionSingleCallBox_park_tooltip;
                } else if (AgentPanel.rowThirdButtonBounds(panel, callBox).contains(event.x, event.y)) {
                    recordHovered = true;
                    hovered = true;
                    tooltip = Messages.LocalExtensionSingleCallBox_record_tooltip;
                } else if (AgentPanel.rowFourthButtonBounds(panel, callBox).contains(event.x, event.y)) {
                    hangupHovered = true;
                    hovered = true;
                    tooltip = Messages.LocalExtensionSingleCallBox_hangup_tooltip;
                } else if (AgentPanel.rowFifthButtonBounds(panel, callBox).contains(event.x, event.y)) {
                    muteHovered = true;
                    hovered = true;
                    // The fifth button shows the unmute text when the row's fifthAlternate flag is
                    // set and the mute text otherwise.
                    tooltip = callBox.fifthAlternate ?
                            Messages.LocalExtensionSingleCallBox_unmute_tooltip :
                            Messages.LocalExtensionSingleCallBox_mute_tooltip;
                }
                // A row applies its new flags, tooltip and repaint only when they differ from its
                // stored flags; staying over the same hold button leaves everything untouched.
                if (holdHovered != callBox.firstButtonHovered || parkHovered != callBox.secondButtonHovered ||
                        recordHovered != callBox.thirdButtonHovered || hangupHovered != callBox.fourthButtonHovered ||
                        muteHovered != callBox.fifthButtonHovered) {
                    callBox.firstButtonHovered = holdHovered;
                    callBox.secondButtonHovered = parkHovered;
                    callBox.thirdButtonHovered = recordHovered;
                    callBox.fourthButtonHovered = hangupHovered;
                    callBox.fifthButtonHovered = muteHovered;
                    panel.setToolTipText(tooltip);
                    panel.redraw();
                    // Stops after the first changed row, so the remaining rows keep their flags
                    // until a later move event.
                    break;
                }
            }
            // hovered is true only if a button under the pointer was found in a row visited before
            // the loop stopped; otherwise the tooltip is reset to empty.
            if (!hovered) {
                panel.setToolTipText("");//$NON-NLS-1$
            }
        }
        // Header flags are compared as a group; on any change the tooltip chosen in this call is
        // applied, including one picked in the row loop.
        if (cellPhone != panel.cellPhoneHovered || voiceMail != panel.voiceMailHovered ||
                agent != panel.agentHovered || doNotDisturb != panel.doNotDisturbHovered ||
                selected != panel.selectedHovered) {
            panel.cellPhoneHovered = cellPhone;
            panel.voiceMailHovered = voiceMail;
            panel.agentHovered = agent;
            panel.doNotDisturbHovered = doNotDisturb;
            panel.selectedHovered = selected;
            panel.setToolTipText(tooltip);
            panel.redraw();
        }
    }
}
