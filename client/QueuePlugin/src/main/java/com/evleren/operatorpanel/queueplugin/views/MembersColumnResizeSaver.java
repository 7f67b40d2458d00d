/*
 * Resize hook on a QueueView column that persists each reported width at once, with no batching,
 * so the store always holds the last size the column was dragged to.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class MembersColumnResizeSaver extends CustomTableColumnResizeAdapter {
   private QueueView view;

   MembersColumnResizeSaver(QueueView view) {
      this.view = view;
   }

   /**
    * Saves the new width under the agents column key in the view's preference store.
    */
   public final void columnResized(int width) {
      this.view.preferenceStore.setValue(this.view.agentsColumnWidthKey, width);
   }
}
