package com.evleren.operatorpanel.localextensionplugin.views;

import java.util.EventListener;

/**
 * Callbacks for a drag entering, moving over and leaving a drop target.
 */
public interface DropListener extends EventListener {
	
	void transferToExtension(final DragEvent event);
	void transferToCellphone(final DragEvent event);
	void transferToVoicemail(final DragEvent event);
	
}
