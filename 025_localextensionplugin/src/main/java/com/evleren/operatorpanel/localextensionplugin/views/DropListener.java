package com.evleren.operatorpanel.localextensionplugin.views;

import java.util.EventListener;

/**
 * Callbacks for a drag entering, moving over and leaving a drop target.
 */
public interface DropListener extends EventListener {
	
	void onEnter(final DragEvent event);
	void onDragOver(final DragEvent event);
	void onExit(final DragEvent event);
	
}
