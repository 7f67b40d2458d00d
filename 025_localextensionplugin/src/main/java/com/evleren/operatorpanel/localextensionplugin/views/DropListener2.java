package com.evleren.operatorpanel.localextensionplugin.views;

import java.util.EventListener;

/**
 * Callbacks for a drag entering, moving over and leaving, carrying a DropEvent.
 */
public interface DropListener2 extends EventListener {
	
	void onEnter(final DropEvent event);
	void onDragOver(final DropEvent event);
	void onExit(final DropEvent event);
	
}
