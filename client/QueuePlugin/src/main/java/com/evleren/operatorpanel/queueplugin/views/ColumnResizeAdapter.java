/*
 * Saves the new width into the queue table's preferences under its position-width key whenever the
 * custom table reports a column resize.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class ColumnResizeAdapter extends CustomTableColumnResizeAdapter
{
  private QueueCallsPanel table;

  ColumnResizeAdapter(QueueCallsPanel table)
  {
    this.table = table;
  }

  public final void columnResized(int width)
  {
    this.table.preferences.setValue(this.table.positionWidthKey, width);
  }
}
