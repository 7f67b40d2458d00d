package com.evleren.operatorpanel.otherextensionsplugin.actions;

import com.evleren.operatorpanel.otherextensionsplugin.Activator;
import com.evleren.operatorpanel.otherextensionsplugin.views.OtherExtensionView;

import org.eclipse.jface.action.Action;

/**
 * Class that implements the menu action to switch to the list view.
 * 
 */
public class ListExtensionsViewAction extends Action {

	/** Keeps a reference to the Extensions view instance */
	private OtherExtensionView view = null;

	/**
	 * Constructor to initialize the action
	 * 
	 * @param view
	 *            Instance of the other extensions view
	 * @param text
	 *            Action text
	 */
	public ListExtensionsViewAction(OtherExtensionView view, String text) {
		// Radio style, so this action and the other view-type actions act as mutually exclusive
		// choices.
		super(text, AS_RADIO_BUTTON);
		this.view = view;
		// The icon path is resolved inside this plug-in by the activator.
		setImageDescriptor(Activator.getImageDescriptor("/icons/listview.png")); //$NON-NLS-1$
	}

	/**
	 * Called when the action is selected from the menu
	 */
	public void run() {
		// Always passes false as the second argument when the user picks this entry.
		view.switchViewType(OtherExtensionView.ViewType.LIST, false);
	}

}
