/*
 * Thin menu handler: every selection event is forwarded to QueueDetailView.resetCallsTable, and
 * the event itself is never read.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A selection handler that resets the detail view's calls table to its defaults each time it fires.
 */
final class CallsResetSelectionListener extends SelectionAdapter
{
  private QueueDetailView view;

  CallsResetSelectionListener(QueueDetailView view)
  {
    this.view = view;
  }

  public final void widgetSelected(SelectionEvent e)
  {
    this.view.resetCallsTable();
  }
}
