/*
 * Reacts to a header click by picking arguments for the view's updateSort from the tree's current
 * sort column and direction.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class SortHeaderSelectionAdapter extends CustomTableHeaderSelectionAdapter
{
	private ExtensionTablePanel view = null;

	/**
	 * Constructor
	 * 
	 * @param parentView
	 */
	SortHeaderSelectionAdapter(final ExtensionTablePanel parentView)
	{
		super();

		/*
		 * Store parameters
		 */

		view = parentView;
	}
	
	/**
	 * Header selected
	 */
	public final void headerSelected()
	{
		/*
		 * Check the table sorting state
		 */
		
		if(view.tree.getSortingColumn() == view.nameColumn && view.tree.isSortReversed())
		{
			// Name column sorted reversed gives updateSort(0, false), name column sorted forward
			// gives (1, true), and any other state, including another sort column, gives (1,
			// false).
			view.view.updateSort(0, false);
		}
		else if(view.tree.getSortingColumn() == view.nameColumn && !view.tree.isSortReversed())
		{
			view.view.updateSort(1, true);
		}
		else
		{
			view.view.updateSort(1, false);
		}
	}
}
