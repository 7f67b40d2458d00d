/*
 * Saves column width changes: each resize writes the new width into the owner's preference store
 * under the owner's number column width key.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class CallColumnResizeAdapter extends CustomTableColumnResizeAdapter {
   private MemberCallsPanel owner;

   CallColumnResizeAdapter(MemberCallsPanel owner) {
      this.owner = owner;
   }

   public final void columnResized(int width) {
      this.owner.preferenceStore.setValue(this.owner.numberColumnWidthKey, width);
   }
}
