/*
 * When a row's talking-to-name cell gets a click with count 3, opens the queue members panel's
 * cell menu for that row, passing this column and the row object to the panel's static
 * showCellMenu.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class TalkingToNameColumnClickAdapter extends CustomTableSelectionAdapter {
   private QueueMembersPanel view;
   TalkingToNameColumnClickAdapter(QueueMembersPanel view) {
      this.view = view;
   }
   public final void clicked(Object item, int clickCount) {
      // Only a click count of exactly 3 acts; single, double and higher counts are ignored.
      if (clickCount == 3) {
         QueueMembersPanel.showCellMenu(this.view, this.view.talkingToNameColumn, item);
      }

   }
}
