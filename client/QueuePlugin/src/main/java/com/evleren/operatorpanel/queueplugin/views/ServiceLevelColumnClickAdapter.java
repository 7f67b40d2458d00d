/*
 * Lets a click with code 3 in a queue row's service-level cell open that row's context menu,
 * passing the clicked row object through unchanged.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class ServiceLevelColumnClickAdapter
  extends CustomTableSelectionAdapter
{
  private QueueView view;
  
  ServiceLevelColumnClickAdapter(QueueView paramQueueView)
  {
    this.view = paramQueueView;
  }
  
  /**
   * Acts only when the click code is 3; any other code is ignored. It passes serviceLevelColumn to
   * the view's shared handler.
   */
  public final void clicked(Object paramObject, int paramInt)
  {
    if (paramInt == 3) {
      QueueView.showContextMenu(this.view, this.view.serviceLevelColumn, paramObject);
    }
  }
}
