/*
 * Resize listener for a QueueView's weight column that writes each reported width to the view's
 * preference store. The view and key are read at every call, so the last resize wins.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class WeightColumnResizeSaver
  extends CustomTableColumnResizeAdapter
{
  private QueueView view;
  
  WeightColumnResizeSaver(QueueView paramQueueView)
  {
    this.view = paramQueueView;
  }
  
  /**
   * Stores the new width under weightColumnWidthKey in the view's preference store; nothing else
   * is updated.
   */
  public final void columnResized(int paramInt)
  {
    this.view.preferenceStore.setValue(this.view.weightColumnWidthKey, paramInt);
  }
}
