/*
 * Cycles position-column sorting on each header click: from any other column to position
 * ascending, then to reversed, then to NONE. The table's current sort column and reverse flag
 * alone decide the next step.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class SortHeaderSelectionAdapter extends CustomTableHeaderSelectionAdapter
{
  private QueueCallsPanel table;

  SortHeaderSelectionAdapter(QueueCallsPanel table)
  {
    this.table = table;
  }
  public final void headerSelected() {
    if ((this.table.table.getSortingColumn() == this.table.positionColumn) && (this.table.table.isSortReversed()))
      this.table.setSortColumn(QueueSortColumn.NONE);
    else if ((this.table.table.getSortingColumn() == this.table.positionColumn) && (!this.table.table.isSortReversed()))
      this.table.setSortReversed(true);
    else {
      // Any column other than position, including none, restarts at position ascending.
      this.table.setSortColumn(QueueSortColumn.POSITION);
      this.table.setSortReversed(false);
    }
  }
}
