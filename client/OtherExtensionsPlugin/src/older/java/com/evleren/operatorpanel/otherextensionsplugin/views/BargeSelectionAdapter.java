/*
 * Handles clicks on the barge button: a single click on a row that has a call sends the profile a
 * barge request from the selected originating extension to that call's extension and id.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class BargeSelectionAdapter extends CustomTableSelectionAdapter
{
	private ExtensionTablePanel view = null;
	
	/**
	 * Constructor
	 * 
	 * @param parentView
	 */
	BargeSelectionAdapter(final ExtensionTablePanel parentView)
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
		Call call = ExtensionTablePanel.getCallForTarget(view, target);
	
		// Double clicks and rows without a call do nothing.
		if(clickCount != 1 || call == null)
			return;

		Extension selectedExtension = view.profile.getSelectedOriginatingExtension();

		// Nothing is sent while no originating extension is selected.
		if(selectedExtension == null)
			return;

		view.profile.bargeAction(
				selectedExtension.getExtension(),
				call.getExtension().getExtension(), call.getId());
	}
}
