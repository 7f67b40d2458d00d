package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Hands off to the view's static resetLayout. This listener holds no state of its own.
 */
final class DetailViewResetListener extends SelectionAdapter
{
  private QueueDetailView detailView;

  DetailViewResetListener(QueueDetailView detailView)
  {
    this.detailView = detailView;
  }

  public final void widgetSelected(SelectionEvent e)
  {
    QueueDetailView.resetLayout(this.detailView);
  }
}
