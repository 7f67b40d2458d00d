/*
 * Selection handler bound to a QueueDetailView that calls normalizeColumns on its queueTable each
 * time it fires, holding no state besides the view.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Only normalizes the calls table's columns. The member table is untouched.
 */
final class CallsNormalizeColumnsSelectionListener extends SelectionAdapter
{
  private QueueDetailView tableView;

  CallsNormalizeColumnsSelectionListener(QueueDetailView tableView)
  {
    this.tableView = tableView;
  }

  public final void widgetSelected(SelectionEvent e)
  {
    this.tableView.queueTable.normalizeColumns();
  }
}
