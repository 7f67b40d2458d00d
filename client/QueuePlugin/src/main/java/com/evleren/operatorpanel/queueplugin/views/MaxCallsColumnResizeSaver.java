/*
 * Called by the table after each resize of the max calls column of QueueView. The view's
 * preferenceStore and key fields are read at that moment, so only the most recent width is kept.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class MaxCallsColumnResizeSaver
  extends CustomTableColumnResizeAdapter
{
  private QueueView view;
  
  MaxCallsColumnResizeSaver(QueueView paramQueueView)
  {
    this.view = paramQueueView;
  }
  
  /**
   * Stores the new width under maxCallsColumnWidthKey in the view's preference store; nothing else
   * is updated.
   */
  public final void columnResized(int paramInt)
  {
    this.view.preferenceStore.setValue(this.view.maxCallsColumnWidthKey, paramInt);
  }
}
