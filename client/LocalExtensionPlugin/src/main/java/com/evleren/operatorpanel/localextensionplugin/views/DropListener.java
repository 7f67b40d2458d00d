package com.evleren.operatorpanel.localextensionplugin.views;

import java.util.EventListener;

/**
 * Callbacks for a drop on a PresenceCanvas: on the box, on its cell phone button or on its voice
 * mail button, carrying a CanvasDropEvent.
 */
public interface DropListener extends EventListener {
	
	void transferToExtension(final CanvasDropEvent event);
	void transferToCellphone(final CanvasDropEvent event);
	void transferToVoicemail(final CanvasDropEvent event);
	
}
