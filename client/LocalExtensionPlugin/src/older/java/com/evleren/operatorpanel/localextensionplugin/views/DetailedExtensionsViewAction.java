/*
 * Radio toolbar action that switches the local extension view to its detailed layout.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.localextensionplugin.Activator;

import org.eclipse.jface.action.Action;

public class DetailedExtensionsViewAction extends Action {
	private LocalExtensionView view = null;
	
	public DetailedExtensionsViewAction(LocalExtensionView view, String text) {
		super(text, Action.AS_RADIO_BUTTON);
		this.view = view;
		setImageDescriptor(Activator.getImageDescriptor("/icons/detailedview.png"));
	}
	
	public void run() {
		// Passes false as first argument, where the simple action passes true; both pass false
		// second.
		view.switchViewType(false, false);
	}
}
