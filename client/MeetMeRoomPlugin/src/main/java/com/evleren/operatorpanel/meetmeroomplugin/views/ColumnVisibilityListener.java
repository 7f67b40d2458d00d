/*
 * Menu selection handler that shows or hides one column of the meet-me room view, which it reaches
 * through the menu builder's viewContext.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ColumnVisibilityListener extends SelectionAdapter {
	
	private ViewOptionsMenuBuilder owner;
	private final MeetMeColumn[] columns;
	private final int columnIndex;

	ColumnVisibilityListener(ViewOptionsMenuBuilder owner, MeetMeColumn[] columns, int index) {
		super();
		this.owner = owner;
		this.columns = columns;
		this.columnIndex = index;
	}
	public final void widgetSelected(SelectionEvent event) {
		// Reads the column's current visibility and writes its negation, so each selection flips
		// it. The builder passes its own loop index over the same array, so columnIndex stays in
		// range.
		owner.viewContext.view.setColumnVisible(columns[columnIndex], !owner.viewContext.view.isColumnVisible(columns[columnIndex]));
	}
}
