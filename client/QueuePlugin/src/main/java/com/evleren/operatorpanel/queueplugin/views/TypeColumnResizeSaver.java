/*
 * Resize listener for a QueueMembersPanel's type column. The panel's store and key are read at
 * each call, so the saved value is always the last width reported.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class TypeColumnResizeSaver
  extends CustomTableColumnResizeAdapter
{
  private QueueMembersPanel owner;
  
  TypeColumnResizeSaver(QueueMembersPanel membersPanel)
  {
    this.owner = membersPanel;
  }
  
  /**
   * Stores the new width under typeWidthKey in the owner's preference store; nothing else is
   * updated.
   */
  public final void columnResized(int paramInt)
  {
    this.owner.preferenceStore.setValue(this.owner.typeWidthKey, paramInt);
  }
}
