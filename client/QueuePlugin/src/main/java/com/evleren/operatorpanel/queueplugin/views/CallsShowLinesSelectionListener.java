/*
 * Selection handler bound to a QueueDetailView that reads isLinesVisible from its queueTable and
 * sets the opposite, so each event toggles the grid lines.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Inverts grid line visibility on the calls table only. The member table keeps its own setting.
 */
final class CallsShowLinesSelectionListener extends SelectionAdapter
{
  private QueueDetailView tableView;

  CallsShowLinesSelectionListener(QueueDetailView tableView)
  {
    this.tableView = tableView;
  }

  public final void widgetSelected(SelectionEvent e)
  {
    this.tableView.queueTable.setLinesVisible(!this.tableView.queueTable.isLinesVisible());
  }
}
