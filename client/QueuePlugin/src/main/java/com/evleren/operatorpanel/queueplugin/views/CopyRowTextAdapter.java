/*
 * Copies one row of the calls panel to the panel's clipboard as plain text, built from every text
 * column the table currently shows.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Implemntation of the copy row text function on the calls view.
 * 
 */
final class CopyRowTextAdapter extends SelectionAdapter {

    
    private QueueCallsPanel callView = null;
    private final Object rowValue;
    
    
    /**
     * Constructor.
     */
    CopyRowTextAdapter(QueueCallsPanel callView, Object rowValue) {
        
        super();
        this.callView = callView;
        this.rowValue = rowValue;
    }
    
    
    public final void widgetSelected(SelectionEvent e) {
        
        String rowText = ""; //$NON-NLS-1$
        
        CustomTableColumn columns[] = this.callView.table.getColumns();
        
        // Columns are visited in the order getColumns returns them, and non-text or hidden columns
        // are skipped. With visible text columns A and B, the text becomes "A:a B:b " before
        // trimming.
        for (int index = 0; index < columns.length; index++) {
            
            if (columns[index] instanceof CustomTableTextColumn && this.callView.table.isColumnVisible(columns[index])) {
                
                CustomTableTextColumn column = (CustomTableTextColumn)columns[index];
                rowText = rowText + column.getName() + ":" + column.getText(this.rowValue) + " ";  //$NON-NLS-1$//$NON-NLS-2$
            }
        }
        
        TextTransfer textTransfer = TextTransfer.getInstance();
        // trim removes the trailing space. If no visible text column exists, an empty string is
        // copied.
        this.callView.clipboard.setContents(new Object[] {rowText.trim()}, new Transfer[] {textTransfer});
    }
}
