/*
 * Handles clicks in the member calls table. Button 3 opens the owner's copy menu for the number
 * column of the clicked element, and every other button is ignored.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class CallClickAdapter extends CustomTableSelectionAdapter {
   private MemberCallsPanel owner;

   CallClickAdapter(MemberCallsPanel owner) {
      this.owner = owner;
   }

   public final void clicked(Object element, int button) {
      switch(button) {
      default:
         break;
      case 3:
         this.owner.showCopyMenu(this.owner.numberColumn, element);
      }

   }
}
