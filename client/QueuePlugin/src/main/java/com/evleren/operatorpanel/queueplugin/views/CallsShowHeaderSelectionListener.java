/*
 * Selection handler bound to a QueueDetailView that reads isHeaderVisible from its queueTable and
 * sets the opposite, so each selection toggles the header row.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Inverts header visibility on the calls table only. The member table is not affected.
 */
final class CallsShowHeaderSelectionListener extends SelectionAdapter
{
  private QueueDetailView tableView;

  CallsShowHeaderSelectionListener(QueueDetailView tableView)
  {
    this.tableView = tableView;
  }

  public final void widgetSelected(SelectionEvent e)
  {
    this.tableView.queueTable.setHeaderVisible(!this.tableView.queueTable.isHeaderVisible());
  }
}
