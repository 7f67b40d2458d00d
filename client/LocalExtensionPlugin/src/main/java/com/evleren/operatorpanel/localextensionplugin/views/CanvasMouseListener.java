/*
 * Turns mouse presses on a PresenceCanvas into button clicks and pressed flags. On a left press,
 * the button areas are tested in a fixed order. Only the first area that contains the point fires
 * its click and sets its pressed flag. Every press, whatever the button, then runs drag detection
 * and redraws. Release clears all ten pressed flags and redraws, so the pressed look lasts only
 * while the button is held.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

final class CanvasMouseListener extends MouseAdapter {

	final PresenceCanvas canvas;
	
	CanvasMouseListener(final PresenceCanvas canvas) {
		this.canvas = canvas;
	}
	
	public final void mouseDown(final MouseEvent me) {
		
	    // Only button 1 triggers a button action. Any press still checks for a drag and redraws.
	    if (me.button == 1) {
	    	
			// Order decides the winner if areas overlap: selection is tested first and voice mail
			// last. A point inside no area fires nothing and sets no flag.
			if (PresenceCanvas.selectedBounds(canvas).contains(me.x, me.y)) {
				
				PresenceCanvas.fireSelectionClicked(canvas, me);
				
				canvas.selectedPressed = true;				
			}
			else if (PresenceCanvas.agentBounds(canvas).contains(me.x, me.y)) {
				
				PresenceCanvas.fireAgentClicked(canvas, me);
				canvas.agentPressed = true;				
			}
			else if (PresenceCanvas.doNotDisturbBounds(canvas).contains(me.x, me.y)) {
				
				PresenceCanvas.fireDoNotDisturbClicked(canvas, me);
				canvas.doNotDisturbPressed = true;
			}
			else if (PresenceCanvas.holdBounds(canvas).contains(me.x, me.y)) {
				
				PresenceCanvas.fireHoldClicked(canvas, me);
				canvas.holdPressed = true;			
			}
			else if (PresenceCanvas.parkBounds(canvas).contains(me.x, me.y)) {
				
				PresenceCanvas.fireParkClicked(canvas, me);
				canvas.parkPressed = true;
			}
			else if (PresenceCanvas.recordBounds(canvas).contains(me.x, me.y)) {
				
				PresenceCanvas.fireRecordClicked(canvas, me);
				canvas.recordPressed = true;			
			}
			else if (PresenceCanvas.hangupBounds(canvas).contains(me.x, me.y)) {
				
				PresenceCanvas.fireHangupClicked(canvas, me);
				canvas.hangupPressed = true;			
			}
			else if (PresenceCanvas.muteBounds(canvas).contains(me.x, me.y)) {
				
				PresenceCanvas.fireMuteClicked(canvas, me);
				canvas.mutePressed = true;			
			}
			else if (PresenceCanvas.cellPhoneBounds(canvas).contains(me.x, me.y)) {
				
				PresenceCanvas.fireCellPhoneClicked(canvas, me);
				canvas.cellPhonePressed = true;				
			}
			else if (PresenceCanvas.voiceMailBounds(canvas).contains(me.x, me.y)) {
				
				PresenceCanvas.fireVoiceMailClicked(canvas, me);
				canvas.voiceMailPressed = true;				
			}
	    }
	    

		// runs during the press, while the button is held: a drag starts only from there
		new DragDetectRunnable(this, me).run();
		
		// The redraw lets the paint code show any pressed flag just set.
		canvas.redraw();		
	}
	
	/**
	 * Clears every pressed flag whichever button was released and wherever, then redraws so the
	 * buttons are drawn unpressed.
	 */
	public final void mouseUp(final MouseEvent me) {

		canvas.cellPhonePressed = false;
		canvas.voiceMailPressed = false;
		canvas.agentPressed = false;
		canvas.doNotDisturbPressed = false;
		canvas.holdPressed = false;
		canvas.parkPressed = false;
		canvas.recordPressed = false;
		canvas.hangupPressed = false;
		canvas.mutePressed = false;
		canvas.selectedPressed = false;
		
		canvas.redraw();		
	}
}
