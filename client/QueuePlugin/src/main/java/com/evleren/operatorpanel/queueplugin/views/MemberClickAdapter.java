/*
 * Opens the owner panel's member menu for the clicked queue member on button 1. Other buttons fall
 * to the empty default and do nothing.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class MemberClickAdapter extends CustomTableSelectionAdapter {
   private QueueMembersPanel owner;

   MemberClickAdapter(QueueMembersPanel owner) {
      this.owner = owner;
   }

   public final void clicked(Object element, int button) {
      // The cast assumes the table holds only QueueMember rows; any other element type throws
      // ClassCastException.
      QueueMember member = (QueueMember)element;
      switch(button) {
      case 1:
         this.owner.showMemberMenu(member);
      default:
      }
   }
}
