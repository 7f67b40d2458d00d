/*
 * Attached to the status column header of MemberCallsPanel in createColumns. Each click reads the
 * table's sort state and changes it only through the panel's setters, which also write the result
 * to the store for loadPreferences.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class MemberCallStatusHeaderSortAdapter extends CustomTableHeaderSelectionAdapter {
   private MemberCallsPanel panel;
   MemberCallStatusHeaderSortAdapter(MemberCallsPanel panel) {
      this.panel = panel;
   }
   /**
    * Repeated clicks cycle the status sort: from any other column to status ascending, then status
    * descending, then no sorting.
    */
   public final void headerSelected() {
      if (this.panel.table.getSortingColumn() == this.panel.statusColumn && this.panel.table.isSortReversed()) {
         // CallColumn.NONE maps to no table column in getColumn, so the table's sorting column
         // becomes null. The reversed flag is left true.
         this.panel.setSortColumn(CallColumn.NONE);
      } else if (this.panel.table.getSortingColumn() == this.panel.statusColumn && !this.panel.table.isSortReversed()) {
         this.panel.setSortReversed(true);
      } else {
         this.panel.setSortColumn(CallColumn.CALL_STATUS);
         this.panel.setSortReversed(false);
      }

   }
}
