/*
 * Connects resize events of the queue table's service-level column to the QueueView's preference
 * store.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

/**
 * Each time the service-level column is resized, its new width is written to the view's preference
 * store.
 */
final class ServiceLevelColumnResizeSaver
  extends CustomTableColumnResizeAdapter
{
  private QueueView view;
  
  ServiceLevelColumnResizeSaver(QueueView paramQueueView)
  {
    this.view = paramQueueView;
  }
  
  /**
   * Stores the new width under serviceLevelPercentColumnWidthKey; nothing else is updated.
   */
  public final void columnResized(int paramInt)
  {
    // Every resize event makes its own write, so while the edge is dragged the last width reported
    // is the one that stays.
    this.view.preferenceStore.setValue(this.view.serviceLevelPercentColumnWidthKey, paramInt);
  }
}
