/*
 * Gives drag-and-drop feedback on a call panel canvas while something is dragged over it, and
 * routes the drop to a handler. The adapter writes straight into the owner's shared hover and
 * pressed flags, its gradientHeader flag and each CallBoxStyle row in owner.entries. It then asks
 * the owner to redraw so its paint code shows them. dragEnter turns the header highlight on,
 * dragOver keeps the hover flags in step with the cursor, and dragLeave clears everything so no
 * button stays highlighted after the drag exits.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.Enumeration;

import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;

final class CanvasDropTargetAdapter extends DropTargetAdapter {

    private CallPanelCanvas owner;

    CanvasDropTargetAdapter(CallPanelCanvas client) {
        owner = client;
    }

    /**
     * @see org.eclipse.swt.dnd.DropTargetAdapter#dragEnter()
     */
    @Override
    public final void dragEnter(DropTargetEvent e) {
        owner.gradientHeader = true;
        owner.redraw();
    }

    /**
     * @see org.eclipse.swt.dnd.DropTargetAdapter#dragLeave()
     */
    @Override
    public final void dragLeave(DropTargetEvent e) {
        // Clears every header hover and pressed flag and every row's record and barge pressed
        // flag, so nothing is drawn as active once the drag is gone.
        owner.phoneHover = false;
        owner.voiceMailHover = false;
        owner.agentHover = false;
        owner.dndHover = false;
        owner.chatHover = false;
        owner.emailHover = false;

        owner.phonePressed = false;
        owner.voiceMailPressed = false;
        owner.agentPressed = false;
        owner.dndPressed = false;
        owner.chatPressed = false;
        owner.emailPressed = false;
        Enumeration enumeration = owner.entries.elements();
        while (enumeration.hasMoreElements()) {
            CallBoxStyle style = (CallBoxStyle) enumeration.nextElement();
            style.recordPressed = false;
            style.bargePressed = false;
        }

        owner.gradientHeader = false;
        owner.redraw();
    }
    
    /**
     * @see org.eclipse.swt.dnd.DropTargetAdapter#dragOver()
     */
    @Override
    public final void dragOver(DropTargetEvent e) {
        // Drop event coordinates are in display space; toControl converts them to canvas
        // coordinates so they can be tested against the bounds helpers.
        Point mouse = owner.toControl(e.x, e.y);

        boolean phoneHovered = false, voiceMailHovered = false, agentHovered = false, 
            dndHovered = false, chatHovered = false, emailHovered = false;

        // Buttons are tested in a fixed order and the chain stops at the first hit, so at most one
        // header flag becomes true; row buttons are tested only when none is hit.
        if (CallPanelCanvas.getPhoneBounds(owner).contains(mouse.x, mouse.y)) {
            phoneHovered = true;
        } else if (CallPanelCanvas.getVoiceMailBounds(owner).contains(mouse.x, mouse.y)) {
            voiceMailHovered = true;
        } else if (CallPanelCanvas.getAgentBounds(owner).contains(mouse.x, mouse.y)) {
            agentHovered = true;
        } else if (CallPanelCanvas.getDndBounds(owner).contains(mouse.x, mouse.y)) {
            dndHovered = true;
        } else if (CallPanelCanvas.getChatBounds(owner).contains(mouse.x, mouse.y)) {
            chatHovered = true;
        } else if (CallPanelCanvas.getEmailBounds(owner).contains(mouse.x, mouse.y)) {
            emailHovered = true;
        } else {
            Enumeration enumeration = owner.entries.elements();
            while (enumeration.hasMoreElements()) {
                CallBoxStyle style = (CallBoxStyle) enumeration.nextElement();
                boolean recordHover = CallPanelCanvas.getRecordButtonBounds(owner, style).contains(mouse.x, mouse.y);
                boolean bargeHover = CallPanelCanvas.getBargeButtonBounds(owner, style).contains(mouse.x, mouse.y);

                // Only the first row whose record or barge hover changed is updated before the
                // loop stops, so one event updates at most one row.
                if (style.recordHover != recordHover || style.bargeHover != bargeHover) {
                    style.recordHover = recordHover;
                    style.bargeHover = bargeHover;
                    owner.redraw();
                    break;
                }
            }
        }

        // All six flags are written and a redraw is requested only when one differs, which avoids
        // repainting on every drag-over event while the cursor stays over the same button.
        if (phoneHovered != owner.phoneHover || voiceMailHovered != owner.voiceMailHover
                || agentHovered != owner.agentHover || dndHovered != owner.dndHover
                || chatHovered != owner.chatHover || emailHovered != owner.emailHover) {
            owner.phoneHover = phoneHovered;
            owner.voiceMailHover = voiceMailHovered;
            owner.agentHover = agentHovered;
            owner.dndHover = dndHovered;
            owner.chatHover = chatHovered;
            owner.emailHover = emailHovered;

            owner.redraw();
        }
    }

    /**
     * @see org.eclipse.swt.dnd.DropTargetAdapter#drop()
     */
    @Override
    public final void drop(DropTargetEvent e) {
        Point mouse = owner.toControl(e.x, e.y);

        // Only the phone and voice-mail buttons have their own drop handlers; a drop anywhere
        // else, including the other header buttons and the rows, goes to handleDropOnExtension.
        if (CallPanelCanvas.getPhoneBounds(owner).contains(mouse.x, mouse.y)) {
        	CallPanelCanvas.handleDropOnPhone(owner, e);
        } else if (CallPanelCanvas.getVoiceMailBounds(owner).contains(mouse.x, mouse.y)) {
        	CallPanelCanvas.handleDropOnVoiceMail(owner, e);
        } else {
        	CallPanelCanvas.handleDropOnExtension(owner, e);
        }
    }
}
