package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The stored index goes straight to setRowHeight on the calls table, so it is used as a row
 * height.
 */
final class TableSelectListener extends SelectionAdapter
{
  private QueueDetailView tableView;
  private final int index;

  TableSelectListener(QueueDetailView tableView, int index)
  {
    this.tableView = tableView;
    this.index = index;
  }

  public final void widgetSelected(SelectionEvent e)
  {
    this.tableView.queueTable.setRowHeight(this.index);
  }
}
