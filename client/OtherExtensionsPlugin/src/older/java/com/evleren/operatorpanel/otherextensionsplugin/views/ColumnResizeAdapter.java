package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class ColumnResizeAdapter extends CustomTableColumnResizeAdapter
{
	private ExtensionTablePanel view = null;
	
	/**
	 * Constructor
	 * 
	 * @param parentView
	 */
	ColumnResizeAdapter(final ExtensionTablePanel parentView)
	{
		super();
		
		view = parentView;
	}
	
	/**
	 * Column has been resized
	 * 
	 * @param width
	 */
	public final void columnResized(final int width)
	{
		/*
		 * Store the width of the name column
		 */
		
		view.preferenceStore.setValue(view.nameColumnWidthKey, width);
	}
}
