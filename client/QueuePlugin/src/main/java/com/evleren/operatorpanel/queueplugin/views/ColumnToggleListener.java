/*
 * Selection listener that holds the options array and one fixed index into it. Each selection
 * flips the visibility of that column in the detail view's calls table.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ColumnToggleListener extends SelectionAdapter 
{
    private final CallColumn[] options;

    private final int index;
    
    private MemberDetailView detailView;
    
    ColumnToggleListener(final MemberDetailView detailView, final CallColumn[] options, final int index)
    {
        super();
        this.detailView = detailView;
        this.options = options;
        this.index = index;
    }

    public void widgetSelected(final SelectionEvent selectionEvent)
    {
        // The current visibility is read and its negation is written, so selecting the same entry
        // twice restores the original state.
        this.detailView.callsTable.setColumnVisible(this.options[this.index], !this.detailView.callsTable.isColumnVisible(this.options[this.index]));
    }
}
