/*
 * Click handler for the caller ID name column of a QueueCallsPanel; a right click passes the
 * panel, its nameColumn and the clicked row to the static handleColumnClick.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class CallerIdNameColumnClickAdapter extends CustomTableSelectionAdapter {
   private QueueCallsPanel detailPanel;

   CallerIdNameColumnClickAdapter(QueueCallsPanel panel) {
      this.detailPanel = panel;
   }

   /**
    * Only button 3 acts, handing the name column and the clicked element to the panel. Other
    * buttons are ignored.
    */
   public final void clicked(Object element, int button) {
      switch(button) {
      case 3:
         QueueCallsPanel.handleColumnClick(this.detailPanel, this.detailPanel.nameColumn, element);
      // Case 3 falls through into this empty default, which does nothing more.
      default:
      }
   }
}
