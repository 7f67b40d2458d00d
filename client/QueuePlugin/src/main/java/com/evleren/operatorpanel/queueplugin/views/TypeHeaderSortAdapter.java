/*
 * Header click handler for QueueMembersPanel's type column. It reads the table's current sorting
 * column and direction and applies the next sort state through the panel's setters.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class TypeHeaderSortAdapter
  extends CustomTableHeaderSelectionAdapter
{
  private QueueMembersPanel owner;
  
  TypeHeaderSortAdapter(QueueMembersPanel membersPanel)
  {
    this.owner = membersPanel;
  }
  
  // cycles: ascending -> descending -> unsorted
  public final void headerSelected()
  {
    // This branch is reached only when this column is already sorting in reversed order.
    if ((this.owner.table.getSortingColumn() == this.owner.typeColumn) && (this.owner.table.isSortReversed())) {
      this.owner.setSortColumn(SortKey.NONE);
    } else if ((this.owner.table.getSortingColumn() == this.owner.typeColumn) && (!this.owner.table.isSortReversed())) {
      this.owner.setSortReversed(true);
    } else {
      // If another column or no column is sorted, the type column becomes the sort key with normal
      // order.
      this.owner.setSortColumn(SortKey.TYPE);
      this.owner.setSortReversed(false);
    }
  }
}
