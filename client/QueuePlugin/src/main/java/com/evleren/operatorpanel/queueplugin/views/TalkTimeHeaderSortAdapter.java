/*
 * Sorts the queue members table by talk time when the talk-time header is clicked. It reads the
 * sort state from the owning QueueMembersPanel's table and changes it only through the panel's
 * setters.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class TalkTimeHeaderSortAdapter extends CustomTableHeaderSelectionAdapter {
   private QueueMembersPanel owner;

   TalkTimeHeaderSortAdapter(QueueMembersPanel owner) {
      this.owner = owner;
   }

   /**
    * Each click on the talk-time header cycles the sort. Any other column switches to ascending
    * TALK_TIME, ascending switches to reversed, and reversed clears sorting.
    */
   public final void headerSelected() {
      if(this.owner.table.getSortingColumn() == this.owner.talkTimeColumn && this.owner.table.isSortReversed()) {
         this.owner.setSortColumn(SortKey.NONE);
      } else if(this.owner.table.getSortingColumn() == this.owner.talkTimeColumn && !this.owner.table.isSortReversed()) {
         this.owner.setSortReversed(true);
      } else {
         this.owner.setSortColumn(SortKey.TALK_TIME);
         // The direction is reset as well, so moving from a reversed sort on another column still
         // starts ascending.
         this.owner.setSortReversed(false);
      }

   }
}
