/*
 * Opens the view's copy menu for the note column and the clicked row when that column is clicked
 * with button 3, the right button. Other buttons are ignored.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class ParkedCallsNoteClickAdapter extends CustomTableSelectionAdapter
{
	private ParkedCallsView view;

	ParkedCallsNoteClickAdapter(ParkedCallsView view)
	{
		super();
		this.view = view;
	}

	public final void clicked(Object element, int button)
	{
		// right mouse button
		if (button == 3)
		{
			view.showCopyMenu(view.noteColumn, element);
		}
	}
}
