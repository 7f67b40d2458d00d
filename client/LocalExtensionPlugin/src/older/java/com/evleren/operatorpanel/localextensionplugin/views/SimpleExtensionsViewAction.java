/*
 * Radio toolbar action that switches the local extension view to its simple layout.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.localextensionplugin.Activator;

import org.eclipse.jface.action.Action;

public class SimpleExtensionsViewAction extends Action {
	private LocalExtensionView view = null;
	
	public SimpleExtensionsViewAction(LocalExtensionView view, String text) {
		super(text, Action.AS_RADIO_BUTTON);
		this.view = view;
		setImageDescriptor(Activator.getImageDescriptor("/icons/simpleview.png"));
	}
	
	public void run() {
		// Passes true as first argument, where the detailed action passes false; both pass false
		// second.
		view.switchViewType(true, false);
	}
}
