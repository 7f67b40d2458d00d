/*
 * Selection handler for the member table of a QueueDetailView. Each click reads the table's
 * alternate-row flag and writes back its negation, so the view's memberTable must exist before the
 * first click.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Inverts the member table's alternate row shading on each click. No state is kept here.
 */
final class MembersAlternateRowSelectionListener extends SelectionAdapter
{
  private QueueDetailView detailView;

  MembersAlternateRowSelectionListener(QueueDetailView detailView)
  {
    this.detailView = detailView;
  }

  public final void widgetSelected(SelectionEvent e)
  {
    this.detailView.memberTable.setAlternateRowBackground(!this.detailView.memberTable.isAlternateRowBackground());
  }
}
