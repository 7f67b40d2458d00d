/*
 * Handles mouse clicks on a call panel canvas. A left-button press is tested against the header
 * buttons, then the scroll arrows, then each row's record and barge buttons. The matching
 * CallPanelCanvas handler runs, and the matching pressed flag is set so the paint code draws the
 * button as held. mouseUp clears every pressed flag, and a double click reaches
 * handleBlankDoubleClick only when it lands on none of the header or row buttons.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.Enumeration;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

final class OtherExtensionMouseAdapter extends MouseAdapter {

	final CallPanelCanvas owner;

	OtherExtensionMouseAdapter(CallPanelCanvas client) {
		owner = client;
	}

	@Override
	public final void mouseDown(final MouseEvent e) {
		// Focus moves to the parent for any mouse button, before any hit test.
		owner.getParent().forceFocus();

		if (e.button == 1) {
			// Tests stop at the first hit in this fixed order, so where bounds overlap the earlier
			// button wins.
			if (CallPanelCanvas.getPhoneBounds(owner).contains(e.x, e.y)) {
				CallPanelCanvas.handlePhoneClick(owner, e);
				owner.phonePressed = true;
			} else if (CallPanelCanvas.getVoiceMailBounds(owner).contains(e.x, e.y)) {
				CallPanelCanvas.handleVoiceMailClick(owner, e);
				owner.voiceMailPressed = true;
			} else if (CallPanelCanvas.getAgentBounds(owner).contains(e.x, e.y)) {
				CallPanelCanvas.handleAgentClick(owner, e);
				owner.agentPressed = true;
			} else if (CallPanelCanvas.getDndBounds(owner).contains(e.x, e.y)) {
				CallPanelCanvas.handleDndClick(owner, e);
				owner.dndPressed = true;
			} else if (CallPanelCanvas.getChatBounds(owner).contains(e.x, e.y)) {
				CallPanelCanvas.handleChatClick(owner, e);
				owner.chatPressed = true;
			} else if (CallPanelCanvas.getEmailBounds(owner).contains(e.x, e.y)) {
				CallPanelCanvas.handleEmailClick(owner, e);
				owner.emailPressed = true;
			} else if (CallPanelCanvas.getScrollUpBounds(owner).contains(e.x, e.y)) {

				// Scrolling depends on the owner's atTop and atBottom flags, which are set
				// elsewhere; each click moves the index by one.
				if (owner.atTop) {
					owner.scrollIndex--;
					owner.redraw();
				}
			} else if (CallPanelCanvas.getScrollDownBounds(owner).contains(e.x, e.y)) {
				if (owner.atBottom) {
					owner.scrollIndex++;
					owner.redraw();
				}
			} else {
				// send click to call boxes
				Enumeration enumeration = owner.entries.elements();
				// Only the first row whose record or barge button contains the point is handled.
				while (enumeration.hasMoreElements()) {
					CallBoxStyle style = (CallBoxStyle) enumeration.nextElement();
					if (CallPanelCanvas.getRecordButtonBounds(owner, style).contains(e.x, e.y)) {
						CallPanelCanvas.handleRecordClick(owner, style.call, e);
						style.recordPressed = true;
						break;
					} else if (CallPanelCanvas.getBargeButtonBounds(owner, style).contains(e.x, e.y)) {
						CallPanelCanvas.handleBargeClick(owner, style.call, e);
						style.bargePressed = true;
						break;
					}
				}
			}
		}

		// Drag detection is posted with asyncExec, so it runs on the UI thread after this event
		// has finished, for every press including non-left buttons.
		owner.getDisplay().asyncExec(new DragDetectRunnable(this, e));

		owner.redraw();
	}

	@Override
	public final void mouseUp(MouseEvent e) {
		// Every pressed flag is cleared wherever the button is released, so a press dragged off
		// its button is not left drawn as held.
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
		owner.redraw();
	}

	@Override
	public final void mouseDoubleClick(final MouseEvent e) {
		owner.getParent().forceFocus();

		// The scroll arrows are not in this list, so a double click on them reaches
		// handleBlankDoubleClick.
		if (e.button == 1) {
			if (CallPanelCanvas.getPhoneBounds(owner).contains(e.x, e.y)) {
				return;
			} else if (CallPanelCanvas.getVoiceMailBounds(owner).contains(e.x, e.y)) {
				return;
			} else if (CallPanelCanvas.getAgentBounds(owner).contains(e.x, e.y)) {
				return;
			} else if (CallPanelCanvas.getDndBounds(owner).contains(e.x, e.y)) {
				return;
			} else if (CallPanelCanvas.getChatBounds(owner).contains(e.x, e.y)) {
				return;
			} else if (CallPanelCanvas.getEmailBounds(owner).contains(e.x, e.y)) {
				return;
			} else {
				// send click to call boxes
				boolean buttonCheck = false;
				Enumeration enumeration = owner.entries.elements();
				while (enumeration.hasMoreElements()) {
					CallBoxStyle style = (CallBoxStyle) enumeration.nextElement();
					if (CallPanelCanvas.getRecordButtonBounds(owner, style).contains(e.x, e.y)) {
						buttonCheck = true;
						break;
					} else if (CallPanelCanvas.getBargeButtonBounds(owner, style).contains(e.x, e.y)) {
						buttonCheck = true;
						break;
					}
				}
				if (!buttonCheck) {
					CallPanelCanvas.handleBlankDoubleClick(owner, e);
				}
			}
		}
	}
}
