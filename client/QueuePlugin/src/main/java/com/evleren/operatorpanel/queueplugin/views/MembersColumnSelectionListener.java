/*
 * Per-column visibility toggle for the QueueDetailView member table. Each instance is built with a
 * SortKey array and one index, and a selection reads that column's current visibility and sets the
 * opposite.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The SortKey array is held, not copied, and index picks this item's column. Later changes to the
 * array change which column is toggled, and an out-of-range index throws on click.
 */
final class MembersColumnSelectionListener extends SelectionAdapter
{
  private QueueDetailView detailView;
  private final int index;
  private final SortKey[] columns;

  MembersColumnSelectionListener(QueueDetailView detailView, SortKey[] columns, int index)
  {
    this.detailView = detailView;
    this.columns = columns;
    this.index = index;
  }

  public final void widgetSelected(SelectionEvent e)
  {
    this.detailView.memberTable.setColumnVisible(this.columns[this.index], !this.detailView.memberTable.isColumnVisible(this.columns[this.index]));
  }
}
