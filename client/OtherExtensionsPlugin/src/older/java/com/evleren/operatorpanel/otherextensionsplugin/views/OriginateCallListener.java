package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;

import java.util.EventListener;

public class OriginateCallListener implements EventListener {
	/**The box that holds this listener*/
	final ExtensionBoxController box;
	
	/**
	 * Originate a call from the profile's selected originating extension to this box's extension
	 */
	public void originateToSelectedExtension() {
		Extension origExtension;
		// Nothing happens when the profile has no selected originating extension.
		if((origExtension = box.box.getProfile().getSelectedOriginatingExtension()) != null){
			//two extensions so fire an inside call
			box.box.getProfile().originateInsideAction(
					origExtension.getExtension(), box.box.getExtension(), false);		
		}
	}
	
	OriginateCallListener(ExtensionBoxController box) {
		this.box = box;
	}
}
