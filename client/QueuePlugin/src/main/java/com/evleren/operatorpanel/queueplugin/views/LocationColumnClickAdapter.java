/*
 * Connects cell clicks in the location column of QueueMembersPanel to the panel's cell menu. Only
 * the panel reference is kept, so locationColumn is read at click time rather than at
 * construction.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class LocationColumnClickAdapter
  extends CustomTableSelectionAdapter
{
  private QueueMembersPanel owner;
  
  LocationColumnClickAdapter(QueueMembersPanel membersPanel)
  {
    this.owner = membersPanel;
  }
  
  /**
   * Acts only when the click code is 3; any other code is ignored. It passes locationColumn to the
   * owner's shared handler.
   */
  public final void clicked(Object paramObject, int paramInt)
  {
    if (paramInt == 3) {
      QueueMembersPanel.showCellMenu(this.owner, this.owner.locationColumn, paramObject);
    }
  }
}
