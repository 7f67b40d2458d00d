/*
 * Selection handler fixed at construction to one QueueDetailView and one value; each event applies
 * that same value to the queueTable's setRowHeight again, whatever the current row height is.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The stored index goes straight to setRowHeight on the calls table, so it is used as a row
 * height.
 */
final class CallsRowHeightSelectionListener extends SelectionAdapter
{
  private QueueDetailView tableView;
  private final int index;

  CallsRowHeightSelectionListener(QueueDetailView tableView, int index)
  {
    this.tableView = tableView;
    this.index = index;
  }

  public final void widgetSelected(SelectionEvent e)
  {
    this.tableView.queueTable.setRowHeight(this.index);
  }
}
