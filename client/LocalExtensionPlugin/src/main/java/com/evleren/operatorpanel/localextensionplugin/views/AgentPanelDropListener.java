package com.evleren.operatorpanel.localextensionplugin.views;

import java.util.EventListener;

/**
 * Callbacks for a drag entering, moving over and leaving, carrying a DropEvent.
 */
public interface AgentPanelDropListener extends EventListener {
	
	void dropToExtension(final DropEvent event);
	void dropToCellphone(final DropEvent event);
	void dropToVoicemail(final DropEvent event);
	
}
