/*
 * Selection handler that asks the QueueDetailView's member table to recompute its column widths.
 * The outcome depends entirely on the table's normalizeColumns.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Only normalizes the member table's columns. It triggers no refresh of its own.
 */
final class MembersNormalizeColumnsSelectionListener extends SelectionAdapter
{
  private QueueDetailView detailView;

  MembersNormalizeColumnsSelectionListener(QueueDetailView detailView)
  {
    this.detailView = detailView;
  }

  public final void widgetSelected(SelectionEvent e)
  {
    this.detailView.memberTable.normalizeColumns();
  }
}
