/*
 * Copies one cell's displayed text to the calls panel's clipboard when a selection event fires.
 * The cell value and its column are captured at construction. The copied text therefore comes from
 * that value, formatted by the column's getText, rather than from whatever is selected at click
 * time.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Implementation of the copy cell value function on the calls view.
 * 
 */
final class CopyCellValueAdapter extends SelectionAdapter {

    
    private QueueCallsPanel callView = null;
    private final CustomTableTextColumn column;
    private final Object cellValue;
    
    
    /**
     * Constructor.
     */
    CopyCellValueAdapter(QueueCallsPanel callView, CustomTableTextColumn column, Object cellValue) {
        
        super();
        this.callView = callView;
        this.column = column;
        this.cellValue = cellValue;
    }
    
    
    /**
     * Copy the cell value to the clipboard.
     */
    public final void widgetSelected(SelectionEvent e) {
        
        TextTransfer textTransfer = TextTransfer.getInstance();
        // Only a plain-text transfer is offered, so paste targets receive just the string.
        this.callView.clipboard.setContents(new Object[] {this.column.getText(this.cellValue)}, new Transfer[] {textTransfer});
    }
}
