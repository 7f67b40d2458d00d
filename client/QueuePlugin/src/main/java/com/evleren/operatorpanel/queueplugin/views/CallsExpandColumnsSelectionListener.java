/*
 * Selection handler bound to a QueueDetailView that reads isFitColumns from its queueTable and
 * sets the opposite each time, so two selections restore the original setting.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Inverts the fit-columns setting of the calls table, not the member table.
 */
final class CallsExpandColumnsSelectionListener extends SelectionAdapter
{
  private QueueDetailView tableView;

  CallsExpandColumnsSelectionListener(QueueDetailView tableView)
  {
    this.tableView = tableView;
  }

  public final void widgetSelected(SelectionEvent e)
  {
    this.tableView.queueTable.setFitColumns(!this.tableView.queueTable.isFitColumns());
  }
}
