/*
 * Turns a single click on an extension row into an email action on the profile, passing that
 * extension's number.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class EmailSelectionAdapter extends CustomTableSelectionAdapter
{
	private ExtensionTablePanel view = null;
	
	/**
	 * Constructor
	 * 
	 * @param parentView
	 */
	EmailSelectionAdapter(final ExtensionTablePanel parentView)
	{
		super();
		
		view = parentView;
	}
	
	/**
	 * Mouse pressed
	 * 
	 * @param target
	 * @param clickCount
	 */
	public final void clicked(final Object target, final int clickCount)
	{
		// Double clicks and any target that is not an Extension are ignored, since the cast below
		// needs one.
		if(clickCount != 1 || !(target instanceof Extension))
			return;

		/*
		 * Send the email click action
		 */
		
		view.profile.emailAction(((Extension)target).getExtension());
	}
}
