package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A selection handler that reloads the detail view's contents each time it fires.
 */
final class DetailRefreshAdapter extends SelectionAdapter
{
  private QueueDetailView view;

  DetailRefreshAdapter(QueueDetailView view)
  {
    this.view = view;
  }

  public final void widgetSelected(SelectionEvent e)
  {
    this.view.refreshDetails();
  }
}
