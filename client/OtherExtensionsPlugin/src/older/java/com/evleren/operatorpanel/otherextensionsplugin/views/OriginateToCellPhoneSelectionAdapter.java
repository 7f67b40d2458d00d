package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class OriginateToCellPhoneSelectionAdapter extends CustomTableSelectionAdapter
{
	private ExtensionTablePanel view = null;
	
	/**
	 * Constructor
	 * 
	 * @param parentView
	 */
	OriginateToCellPhoneSelectionAdapter(final ExtensionTablePanel parentView)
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
		// Only single clicks on extension rows act; call rows and double clicks are ignored.
		if(clickCount != 1 || !(target instanceof Extension))
			return;

		/*
		 * Try to get the selected originating extension
		 */
		
		Extension selectedExtension = view.profile.getSelectedOriginatingExtension();
		
		// Nothing happens until an originating extension is selected in the profile.
		if(selectedExtension == null)
			return;
	
		Extension destappExtension = (Extension)target;
		
		/*
		 * Process message to do the action
		 */
		
		view.profile.originateToCellphoneAction(selectedExtension.getExtension(), destappExtension.getExtension());
	}
}
