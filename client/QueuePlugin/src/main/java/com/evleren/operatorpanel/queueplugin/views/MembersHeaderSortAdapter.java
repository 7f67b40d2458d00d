/*
 * Header click handler for the QueueView members column. It drives a three-state sort cycle
 * through the view's setSortColumn and setSortReversed, and it reads the current state back from
 * the table each time.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class MembersHeaderSortAdapter extends CustomTableHeaderSelectionAdapter {
   private QueueView view;

   MembersHeaderSortAdapter(QueueView view) {
      this.view = view;
   }

   /**
    * Clicks on the members header cycle the sort. Any other column switches to ascending AGENTS,
    * ascending switches to reversed, and reversed switches to NONE.
    */
   public final void headerSelected() {
      // Example: starting unsorted, clicks give AGENTS ascending, then reversed, then NONE. NONE
      // leaves the reversed flag set, but the next click takes the last branch and clears it.
      if(this.view.table.getSortingColumn() == this.view.membersColumn && this.view.table.isSortReversed()) {
         this.view.setSortColumn(QueueColumn.NONE);
      } else if(this.view.table.getSortingColumn() == this.view.membersColumn && !this.view.table.isSortReversed()) {
         this.view.setSortReversed(true);
      } else {
         this.view.setSortColumn(QueueColumn.AGENTS);
         this.view.setSortReversed(false);
      }

   }
}
