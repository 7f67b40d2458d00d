/*
 * Click handler for the calls column of a QueueView; a right click, button 3, goes to the static
 * showContextMenu, then falls into the empty default, so nothing else runs.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class CallsColumnClickAdapter extends CustomTableSelectionAdapter {
   private QueueView view;

   CallsColumnClickAdapter(QueueView view) {
      this.view = view;
   }

   /**
    * Only button 3 acts, passing the calls column and the clicked element to the view.
    */
   public final void clicked(Object element, int button) {
      switch(button) {
      case 3:
         QueueView.showContextMenu(this.view, this.view.callsColumn, element);
      default:
      }
   }
}
