/*
 * Selection handler that copies one cell's text, as the given column renders it for the given row,
 * to the view's clipboard as plain text.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CopyCellAdapter extends SelectionAdapter {
	
    private MeetMeRoomView view;
    private final CustomTableTextColumn column;
    private final Object row;

    CopyCellAdapter(MeetMeRoomView viewRef, CustomTableTextColumn columnRef, Object rowRef) {
        super();
        view = viewRef;
        column = columnRef;
        row = rowRef;
    }

 	@Override
 	public final void widgetSelected(SelectionEvent e) {
		TextTransfer textTransfer = TextTransfer.getInstance();

		// getText runs at click time, so later changes to the row show up in the copied text.
		view.clipboard.setContents(new Object[] { column.getText(row) },
				new Transfer[] { textTransfer });

	}

}
