/*
 * Selection handler for one row height choice of the QueueDetailView member table. The value kept
 * in the index field is passed straight to setRowHeight as the height.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Each instance is bound to one fixed member table row height and sets it on every selection.
 */
final class MembersRowHeightSelectionListener extends SelectionAdapter
{
  private final int index;
  private QueueDetailView view;

  MembersRowHeightSelectionListener(QueueDetailView view, int index)
  {
    this.view = view;
    this.index = index;
  }

  public final void widgetSelected(SelectionEvent e)
  {
    this.view.memberTable.setRowHeight(this.index);
  }
}
