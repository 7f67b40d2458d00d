/*
 * Drives the drag-and-drop feedback and drop routing of an agent panel. Entering a drag marks the
 * header pressed. Moving updates hover flags for five header buttons or, when none of them is
 * under the pointer, for the per-row buttons. Leaving clears every hover and pressed flag. All of
 * this state lives in fields of the panel, which this adapter writes directly before asking the
 * panel to redraw, and a drop is routed by position to one of three handlers on the panel.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import java.util.Enumeration;

import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;

/**
 * Handles drops.
 */
final class CallBoxDropTarget extends DropTargetAdapter {

    private AgentPanel panel;

    CallBoxDropTarget(AgentPanel panel) {
        this.panel = panel;
    }

    /**
     * The header stays pressed for the whole drag; only dragLeave sets it back to false.
     */
    public final void dragEnter(DropTargetEvent event) {
        panel.headerPressed = true;
        panel.redraw();
    }

    /**
     * Resets every hover and pressed flag, on the panel and on each row, so no button stays
     * highlighted once the pointer leaves the panel during a drag.
     */
    public final void dragLeave(DropTargetEvent event) {
        panel.cellPhoneHovered = false;
        panel.voiceMailHovered = false;
        panel.agentHovered = false;
        panel.doNotDisturbHovered = false;
        panel.selectedHovered = false;
        panel.cellPhonePressed = false;
        panel.voiceMailPressed = false;
        panel.agentPressed = false;
        panel.doNotDisturbPressed = false;
        panel.selectedPressed = false;
        Enumeration enumeration = panel.rows.elements();
        while (enumeration.hasMoreElements()) {
            CallBoxEntry callBox = ((CallBoxEntry) enumeration.nextElement());
            callBox.firstButtonHovered = false;
            callBox.secondButtonHovered = false;
            callBox.thirdButtonHovered = false;
            callBox.fourthButtonHovered = false;
            callBox.fifthButtonHovered = false;
            callBox.firstButtonPressed = false;
            callBox.secondButtonPressed = false;
            callBox.thirdButtonPressed = false;
            callBox.fourthButtonPressed = false;
            callBox.fifthButtonPressed = false;
        }
        panel.headerPressed = false;
        panel.redraw();
    }

    public final void dragOver(DropTargetEvent event) {
        boolean cellPhone = false;
        boolean voiceMail = false;
        boolean agent = false;
        boolean doNotDisturb = false;
        boolean selected = false;
        // Drop events carry display coordinates, and converting them to panel coordinates lets
        // them be tested against the bounds rectangles.
        Point point = panel.toControl(event.x, event.y);
        // Header buttons are tested in a fixed order and only the first hit counts, so overlapping
        // bounds resolve to the earlier button.
        if (AgentPanel.cellPhoneBounds(panel).contains(point.x, point.y)) {
            cellPhone = true;
        } else if (AgentPanel.voiceMailBounds(panel).contains(point.x, point.y)) {
            voiceMail = true;
        } else if (AgentPanel.agentBounds(panel).contains(point.x, point.y)) {
            agent = true;
        } else if (AgentPanel.doNotDisturbBounds(panel).contains(point.x, point.y)) {
            doNotDisturb = true;
        } else if (AgentPanel.selectedBounds(panel).contains(point.x, point.y)) {
            selected = true;
        } else {
            // Rows are only examined when no header button is under the pointer.
            Enumeration enumeration = panel.rows.elements();
            while (enumeration.hasMoreElements()) {
                CallBoxEntry callBox = ((CallBoxEntry) enumeration.nextElement());
                boolean holdHovered = AgentPanel.rowFirstButtonBounds(panel, callBox).contains(point.x, point.y);
                boolean parkHovered = AgentPanel.rowSecondButtonBounds(panel, callBox).contains(point.x, point.y);
                boolean recordHovered = AgentPanel.rowThirdButtonBounds(panel, callBox).contains(point.x, point.y);
                boolean hangupHovered = AgentPanel.rowFourthButtonBounds(panel, callBox).contains(point.x, point.y);
                boolean muteHovered = AgentPanel.rowFifthButtonBounds(panel, callBox).contains(point.x, point.y);
                // Repaints only when a row's hover state really changes; moving within the same
                // button keeps all five flags equal and skips the redraw.
                if (holdHovered != callBox.firstButtonHovered || parkHovered != callBox.secondButtonHovered ||
                        recordHovered != callBox.thirdButtonHovered || hangupHovered != callBox.fourthButtonHovered ||
                        muteHovered != callBox.fifthButtonHovered) {
                    callBox.firstButtonHovered = holdHovered;
                    callBox.secondButtonHovered = parkHovered;
                    callBox.thirdButtonHovered = recordHovered;
                    callBox.fourthButtonHovered = hangupHovered;
                    callBox.fifthButtonHovered = muteHovered;
                    panel.redraw();
                    // Stops at the first row whose flags changed, so later rows keep their old
                    // flags until a following dragOver reaches them.
                    break;
                }
            }
        }
        // Header flags are compared as a group after the row checks, so a change in any of them
        // causes one redraw.
        if (cellPhone != panel.cellPhoneHovered || voiceMail != panel.voiceMailHovered ||
                agent != panel.agentHovered || doNotDisturb != panel.doNotDisturbHovered ||
                selected != panel.selectedHovered) {
            panel.selectedHovered = selected;
            panel.cellPhoneHovered = cellPhone;
            panel.voiceMailHovered = voiceMail;
            panel.agentHovered = agent;
            panel.doNotDisturbHovered = doNotDisturb;
            panel.redraw();
        }
    }

    /**
     * Uses the same coordinate conversion as dragOver, but only the cell-phone and voice-mail
     * areas have their own handlers.
     */
    public final void drop(DropTargetEvent event) {
        Point point = panel.toControl(event.x, event.y);
        if ((AgentPanel.cellPhoneBounds(panel)).contains(point.x, point.y)) {
            AgentPanel.handleCellPhoneDrop(panel, event);
        } else if ((AgentPanel.voiceMailBounds(panel)).contains(point.x, point.y)) {
            AgentPanel.handleVoiceMailDrop(panel, event);
        } else {
            // Every other point, including the agent, do-not-disturb and selected buttons and the
            // header, goes to the list handler.
            AgentPanel.handleListDrop(panel, event);
        }
    }
}
