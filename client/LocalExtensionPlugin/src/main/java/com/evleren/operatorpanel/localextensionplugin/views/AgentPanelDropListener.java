/*
 * Declares the three drop callbacks an AgentPanel reports, so a listener can tell where on the
 * panel a DropEvent landed and act per target.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import java.util.EventListener;

/**
 * Callbacks for a drop on an AgentPanel: on the box, on its cell phone button or on its voice mail
 * button, carrying a DropEvent.
 */
public interface AgentPanelDropListener extends EventListener {
	
	void dropToExtension(final DropEvent event);
	void dropToCellphone(final DropEvent event);
	void dropToVoicemail(final DropEvent event);
	
}
