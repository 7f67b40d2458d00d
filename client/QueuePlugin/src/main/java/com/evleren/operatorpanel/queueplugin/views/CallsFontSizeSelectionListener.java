/*
 * Menu selection handler holding a QueueDetailView and an index fixed at construction; every
 * selection makes the same call with the same index, and the view decides what that index means.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The stored index is passed unchanged to applyCallsFontSize for the calls table.
 */
final class CallsFontSizeSelectionListener extends SelectionAdapter
{
  private QueueDetailView detailView;
  private final int index;

  CallsFontSizeSelectionListener(QueueDetailView detailView, int index)
  {
    this.detailView = detailView;
    this.index = index;
  }

  public final void widgetSelected(SelectionEvent e)
  {
    this.detailView.applyCallsFontSize(this.index);
  }
}
