/*
 * Selection handler bound to a QueueDetailView that flips alternating row shading on its
 * queueTable, reading hasAlternatingRowBackground on each event so that repeated clicks alternate
 * the setting.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Inverts alternate row shading on the calls table. The member table has its own listener for
 * this.
 */
final class CallsAlternateRowSelectionListener extends SelectionAdapter
{
  private QueueDetailView tableView;

  CallsAlternateRowSelectionListener(QueueDetailView tableView)
  {
    this.tableView = tableView;
  }

  public final void widgetSelected(SelectionEvent e)
  {
    this.tableView.queueTable.setAlternatingRowBackground(!this.tableView.queueTable.hasAlternatingRowBackground());
  }
}
