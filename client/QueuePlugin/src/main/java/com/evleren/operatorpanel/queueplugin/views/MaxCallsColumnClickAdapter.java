/*
 * Routes clicks in the max calls column of QueueView to the view's static showContextMenu. The
 * view's maxCallsColumn is read when the click arrives, so the menu refers to whatever column
 * object the view holds at that moment.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class MaxCallsColumnClickAdapter
  extends CustomTableSelectionAdapter
{
  private QueueView view;
  
  MaxCallsColumnClickAdapter(QueueView paramQueueView)
  {
    this.view = paramQueueView;
  }
  
  /**
   * Acts only when the click code is 3; any other code is ignored. It passes maxCallsColumn to the
   * view's shared handler.
   */
  public final void clicked(Object paramObject, int paramInt)
  {
    if (paramInt == 3) {
      QueueView.showContextMenu(this.view, this.view.maxCallsColumn, paramObject);
    }
  }
}
