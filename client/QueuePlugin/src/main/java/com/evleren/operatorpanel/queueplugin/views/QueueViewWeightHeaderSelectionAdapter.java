/*
 * Header click handler for QueueView's weight column. It derives the next sort state from the
 * table's current sorting column and direction, then applies it through the view's setters.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class QueueViewWeightHeaderSelectionAdapter
  extends CustomTableHeaderSelectionAdapter
{
  private QueueView view;
  
  QueueViewWeightHeaderSelectionAdapter(QueueView paramQueueView)
  {
    this.view = paramQueueView;
  }
  
  // cycles: ascending -> descending -> unsorted
  public final void headerSelected()
  {
    // This branch needs this column to be the sorting column already and reversed, that is, the
    // second click.
    if ((this.view.table.getSortingColumn() == this.view.weightColumn) && (this.view.table.isSortReversed())) {
      this.view.setSortColumn(QueueColumn.NONE);
    } else if ((this.view.table.getSortingColumn() == this.view.weightColumn) && (!this.view.table.isSortReversed())) {
      this.view.setSortReversed(true);
    } else {
      // When another column or no column is sorted, this column becomes the sort key in normal
      // order.
      this.view.setSortColumn(QueueColumn.WEIGHT);
      this.view.setSortReversed(false);
    }
  }
}
