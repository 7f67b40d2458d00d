/*
 * Selection handler that flips the fit-columns mode of a QueueDetailView's member table. The state
 * is read back from the table on every click, so the toggle stays correct even when the mode was
 * changed elsewhere.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Inverts the member table's fit-columns setting on each click. No state is kept here.
 */
final class MembersExpandColumnsSelectionListener extends SelectionAdapter
{
  private QueueDetailView detailView;

  MembersExpandColumnsSelectionListener(QueueDetailView detailView)
  {
    this.detailView = detailView;
  }

  public final void widgetSelected(SelectionEvent e)
  {
    this.detailView.memberTable.setFitColumns(!this.detailView.memberTable.isFitColumns());
  }
}
