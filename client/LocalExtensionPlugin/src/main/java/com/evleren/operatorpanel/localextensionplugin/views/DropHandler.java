/*
 * Drop-target listener for the presence canvas that drives its drag feedback and routes drops.
 * Entering turns on the canvas's gradient background. Moving recomputes which single button region
 * contains the cursor and stores the result in the canvas's hovered flags. Leaving clears every
 * hovered and pressed flag and the gradient. A drop is dispatched by position to the cell-phone,
 * voice-mail or generic drop method on PresenceCanvas. All of this state lives in public fields of
 * the canvas, and each change is followed by a redraw.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;

final class DropHandler extends DropTargetAdapter {

	private PresenceCanvas view = null;
	
	DropHandler(final PresenceCanvas view) {
		super();
		this.view = view;
	}
	
	public final void dragEnter(final DropTargetEvent event) {
		// The flag is set before the redraw so that the repaint it schedules sees the new value.
		view.gradientBackground = true;
		view.redraw();
	}
	
	public final void dragLeave(final DropTargetEvent event) {
		// Pressed flags are cleared along with hovered ones, so no button keeps either state once
		// the cursor leaves the canvas.
		view.cellPhoneHovered = false;
		view.voiceMailHovered = false;
		view.agentHovered = false;
		view.doNotDisturbHovered = false;
		view.holdHovered = false;
		view.parkHovered = false;
		view.recordHovered = false;
		view.hangupHovered = false;
		view.muteHovered = false;
		view.selectedHovered = false;
		view.cellPhonePressed = false;
		view.voiceMailPressed = false;
		view.agentPressed = false;
		view.doNotDisturbPressed = false;
		view.holdPressed = false;
		view.parkPressed = false;
		view.recordPressed = false;
		view.hangupPressed = false;
		view.mutePressed = false;
		view.selectedPressed = false;
		view.gradientBackground = false;
		view.redraw();
	}
	
	public final void dragOver(final DropTargetEvent event) {
		// Drop events report display coordinates, so they are converted to canvas-relative ones
		// before hit testing against the button bounds.
		final Point cursor = view.toControl(event.x, event.y);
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
		// Because of the else-if chain at most one flag becomes true; where regions overlap the
		// earlier test wins, e.g. a point inside both the cell-phone and voice-mail bounds marks
		// only cell phone.
		if (PresenceCanvas.cellPhoneBounds(view).contains(cursor.x, cursor.y)) {
			cellPhoneHovered = true;
		} else if (PresenceCanvas.voiceMailBounds(view).contains(cursor.x, cursor.y)) {
			voiceMailHovered = true;
		} else if (PresenceCanvas.agentBounds(view).contains(cursor.x, cursor.y)) {
			agentHovered = true;
		} else if (PresenceCanvas.doNotDisturbBounds(view).contains(cursor.x, cursor.y)) {
			doNotDisturbHovered = true;
		} else if (PresenceCanvas.holdBounds(view).contains(cursor.x, cursor.y)) {
			holdHovered = true;
		} else if (PresenceCanvas.parkBounds(view).contains(cursor.x, cursor.y)) {
			parkHovered = true;
		} else if (PresenceCanvas.recordBounds(view).contains(cursor.x, cursor.y)) {
			recordHovered = true;
		} else if (PresenceCanvas.hangupBounds(view).contains(cursor.x, cursor.y)) {
			hangupHovered = true;
		} else if (PresenceCanvas.muteBounds(view).contains(cursor.x, cursor.y)) {
			muteHovered = true;
		} else if (PresenceCanvas.selectedBounds(view).contains(cursor.x, cursor.y)) {
			selectedHovered = true;
		}
		// The canvas is repainted only when some flag differs from its stored value, so drag-over
		// events over the same button do not each trigger a redraw.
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
			view.redraw();
		}		
	}
	
	public final void drop(final DropTargetEvent event) {
		final Point cursor = view.toControl(event.x, event.y);
		// The same canvas-relative point decides the target; only cell phone and voice mail have
		// their own handlers, and a drop anywhere else goes to dropOnOther with the unconverted
		// event.
		if (PresenceCanvas.cellPhoneBounds(view).contains(cursor.x, cursor.y)) {
			PresenceCanvas.dropOnCellPhone(view, event);
		} else if (PresenceCanvas.voiceMailBounds(view).contains(cursor.x, cursor.y)) {
			PresenceCanvas.dropOnVoiceMail(view, event);
		} else {
			PresenceCanvas.dropOnOther(view, event);
		}
	}
}
