/*
 * Header click handler for QueueView's service level column. It reads the table's current sorting
 * column and direction, then applies the next sort state through the view's setters.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class QueueViewServiceLevelHeaderSelectionAdapter
  extends CustomTableHeaderSelectionAdapter
{
  private QueueView view;
  
  QueueViewServiceLevelHeaderSelectionAdapter(QueueView paramQueueView)
  {
    this.view = paramQueueView;
  }
  
  // cycles: ascending -> descending -> unsorted
  public final void headerSelected()
  {
    // This branch is reached only when this column is already sorted and reversed, that is, after
    // the previous click.
    if ((this.view.table.getSortingColumn() == this.view.serviceLevelColumn) && (this.view.table.isSortReversed())) {
      this.view.setSortColumn(QueueColumn.NONE);
    } else if ((this.view.table.getSortingColumn() == this.view.serviceLevelColumn) && (!this.view.table.isSortReversed())) {
      this.view.setSortReversed(true);
    } else {
      // Any other sorted column, or none, switches sorting to this column in normal order.
      this.view.setSortColumn(QueueColumn.SERVICE_LEVEL);
      this.view.setSortReversed(false);
    }
  }
}
