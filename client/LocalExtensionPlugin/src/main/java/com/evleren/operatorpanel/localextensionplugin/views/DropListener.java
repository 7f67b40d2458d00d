package com.evleren.operatorpanel.localextensionplugin.views;

import java.util.EventListener;

/**
 * Callbacks for a drag entering, moving over and leaving a drop target.
 */
public interface DropListener extends EventListener {
	
	void transferToExtension(final CanvasDropEvent event);
	void transferToCellphone(final CanvasDropEvent event);
	void transferToVoicemail(final CanvasDropEvent event);
	
}
