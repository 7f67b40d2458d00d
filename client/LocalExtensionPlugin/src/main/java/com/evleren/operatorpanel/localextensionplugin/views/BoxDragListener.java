/*
 * Fills in what is being dragged from a panel: resolve sets a PanelDragEvent's value to the
 * extension or to one of its linked calls, so the drop side receives a model object instead of a
 * text.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;

import java.util.EventListener;

public class BoxDragListener implements EventListener {

	private final Extension extension;
	
	/**
	 * A null text resolves to the extension itself. Otherwise it resolves to the call linked under
	 * that text, and e.value stays untouched when no call is linked.
	 */
	public void resolve(PanelDragEvent e) {
		
		if(e.text == null){
			
			e.value = extension;
		}
		else {
			
			// Same getLinkedCall lookup the button listeners use for row events.
			Call call = extension.getLinkedCall(e.text);
		
			if (call != null) {
				
				e.value = call;
			}
		}
	}
	BoxDragListener(final ExtensionListPanel panel, final Extension extension) {
		this.extension = extension;
	}
}
