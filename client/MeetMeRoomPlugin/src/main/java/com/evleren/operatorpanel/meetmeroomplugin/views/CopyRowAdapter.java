/*
 * Copies one row to the view's clipboard as a single plain-text line built from the visible text
 * columns of the view's tree, in column order.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CopyRowAdapter extends SelectionAdapter {

	private MeetMeRoomView view;
	private final Object item;
	
	CopyRowAdapter(MeetMeRoomView viewRef, Object itemRef) {
        super();
        this.view = viewRef;
        item = itemRef;
	}
	
	@Override
	public final void widgetSelected(SelectionEvent e) {
		String content = "";
		CustomTableColumn[] allCols = view.tree.getColumns();
		// Each visible CustomTableTextColumn adds name, colon, cell text and a space, e.g. columns
		// Room and Users give "Room:Sales Users:3 ".
		for (int i = 0; i < allCols.length; i++) {
			if (allCols[i] instanceof CustomTableTextColumn
					&& view.tree.isColumnVisible(allCols[i])) {
				CustomTableTextColumn col = (CustomTableTextColumn)allCols[i];
				content += col.getName() + ":" + col.getText(item) + " ";
			}
		}
		TextTransfer textTransfer = TextTransfer.getInstance();
		// trim drops the trailing space; with no matching column an empty string is copied.
		view.clipboard.setContents(new Object[] { content.trim() },
				new Transfer[] { textTransfer });

	}

}
