package com.evleren.operatorpanel.localextensionplugin.views;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Maps left clicks to the canvas buttons and keeps each button's pressed look until mouse up.
 */
final class CanvasMouseListener extends MouseAdapter {

	final PresenceCanvas canvas;
	
	CanvasMouseListener(final PresenceCanvas canvas) {
		this.canvas = canvas;
	}
	
	public final void mouseDown(final MouseEvent me) {
		
	    // Only button 1 triggers a button action. Any press still schedules drag detection and a
	    // redraw.
	    if (me.button == 1) {
	    	
			// Areas are tested in this order and only the first hit acts, so an overlap goes to
			// the earlier button. Each click handler runs before its pressed flag is set.
			if (canvas.selectedBounds.contains(me.x, me.y)) {
				
				canvas.selectedClicked(me);
				
				canvas.selectedPressed = true;				
			}
			else if (canvas.agentBounds.contains(me.x, me.y)) {
				
				canvas.agentClicked(me);
				canvas.agentPressed = true;				
			}
			else if (canvas.doNotDisturbBounds.contains(me.x, me.y)) {
				
				canvas.doNotDisturbClicked(me);
				canvas.doNotDisturbPressed = true;
			}
			else if (canvas.holdBounds.contains(me.x, me.y)) {
				
				canvas.holdClicked(me);
				canvas.holdPressed = true;			
			}
			else if (canvas.parkBounds.contains(me.x, me.y)) {
				
				canvas.parkClicked(me);
				canvas.parkPressed = true;
			}
			else if (canvas.recordBounds.contains(me.x, me.y)) {
				
				canvas.recordClicked(me);
				canvas.recordPressed = true;			
			}
			else if (canvas.hangupBounds.contains(me.x, me.y)) {
				
				canvas.hangupClicked(me);
				canvas.hangupPressed = true;			
			}
			else if (canvas.muteBounds.contains(me.x, me.y)) {
				
				canvas.muteClicked(me);
				canvas.mutePressed = true;			
			}
			else if (canvas.cellPhoneBounds.contains(me.x, me.y)) {
				
				canvas.cellPhoneClicked(me);
				canvas.cellPhonePressed = true;				
			}
			else if (canvas.voiceMailBounds.contains(me.x, me.y)) {
				
				canvas.voiceMailClicked(me);
				canvas.voiceMailPressed = true;				
			}
	    }
	    

		//	runs after the current event has been handled.
		canvas.getDisplay().asyncExec(new DragDetectRunnable(this, me));
		
		canvas.redraw();		
	}
	
	/**
	 * Any mouse up clears all pressed flags, whichever button went down.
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
