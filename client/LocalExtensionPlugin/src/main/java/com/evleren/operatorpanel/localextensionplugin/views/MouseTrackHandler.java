/*
 * Tracks the pointer entering and leaving a PresenceCanvas. Entering clears the tooltip, turns on
 * the gradient background and redraws. Leaving clears every hovered and pressed flag, the tooltip
 * and the gradient, then redraws.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;

final class MouseTrackHandler extends MouseTrackAdapter {
	
	private PresenceCanvas canvas;
	
	MouseTrackHandler(final PresenceCanvas canvas) {
		this.canvas = canvas;
	}
	
	public final void mouseEnter(final MouseEvent arg0) {
		
		canvas.setToolTipText(""); //$NON-NLS-1$
		canvas.gradientBackground = true;
		canvas.redraw();		
	}
	
	public final void mouseExit(final MouseEvent arg0) {
		
		canvas.cellPhoneHovered = false;
		canvas.voiceMailHovered = false;
		canvas.agentHovered = false;
		canvas.doNotDisturbHovered = false;
		canvas.holdHovered = false;
		canvas.parkHovered = false;
		canvas.recordHovered = false;
		canvas.hangupHovered = false;
		canvas.muteHovered = false;
		canvas.selectedHovered = false;

		// Pressed flags are reset here too, so a button pressed before the pointer left is not
		// drawn as pressed afterwards.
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
		
		canvas.setToolTipText(""); //$NON-NLS-1$		
		canvas.gradientBackground = false;		
		canvas.redraw();
	}
	
}
