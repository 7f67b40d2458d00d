/*
 * Cell click handler on the position column of a QueueCallsPanel, registered in createColumns. On
 * a value of 3 it opens the copy cell and copy row menu that handleColumnClick builds.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class PositionColumnClickAdapter extends CustomTableSelectionAdapter
{
	private QueueCallsPanel panel;

	PositionColumnClickAdapter(QueueCallsPanel panel)
	{
		this.panel = panel;	
	}

	@Override
	public void clicked(Object target, final int columnIndex) 
	{
		// 3 = right mouse button
		if (columnIndex == 3)
		{
			// Treated as a click on the panel's position column, with the clicked row as the
			// target.
			QueueCallsPanel.handleColumnClick(panel, panel.positionColumn, target);
		}
	}
}
