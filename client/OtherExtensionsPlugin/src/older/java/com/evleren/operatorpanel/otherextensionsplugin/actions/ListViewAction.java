/*
 * Radio-style view action that switches the extension view it was built with into the list display
 * mode when chosen. It differs from the detailed and simple actions only in its icon and the mode
 * it passes.
 */
package com.evleren.operatorpanel.otherextensionsplugin.actions;

import com.evleren.operatorpanel.otherextensionsplugin.Activator;
import com.evleren.operatorpanel.otherextensionsplugin.views.OtherExtensionView;
import com.evleren.operatorpanel.otherextensionsplugin.views.DisplayMode;

import org.eclipse.jface.action.Action;

//**********************************************************************************************************************************
public final class ListViewAction
	extends Action
	{
	//==============================================================================================================================
	// INSTANCE DATA
	//==============================================================================================================================
	
	private OtherExtensionView view = null;
	
	//==============================================================================================================================
	// BEHAVIOR
	//==============================================================================================================================
	
	public ListViewAction(OtherExtensionView view, String text)
		{
		// AS_RADIO_BUTTON gives the action a checked or unchecked state instead of plain push
		// behaviour, which suits a choice among display modes.
		super(text, Action.AS_RADIO_BUTTON);
		this.view = view;
		// The icon path is resolved inside this plug-in's bundle through Activator.
		this.setImageDescriptor(Activator.getImageDescriptor("/icons/listview.png"));
		}

	@Override
	public final void run()
		{
		// Runs when the user picks this item; the view performs the actual layout change.
		this.view.switchViewType(DisplayMode.LIST, false);
		}
	}
