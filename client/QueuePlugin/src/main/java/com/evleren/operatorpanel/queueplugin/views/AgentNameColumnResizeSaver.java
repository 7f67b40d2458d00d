/*
 * Resize listener for a QueueMembersPanel column that writes through the panel's own
 * preferenceStore and agentNameWidthKey fields, so it always saves under whatever key the panel
 * holds at resize time.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

/**
 * Each time the owner's agent-name column is resized, its new width is written to the owner's
 * preference store.
 */
final class AgentNameColumnResizeSaver
  extends CustomTableColumnResizeAdapter
{
  private QueueMembersPanel owner;
  
  AgentNameColumnResizeSaver(QueueMembersPanel membersPanel)
  {
    this.owner = membersPanel;
  }
  
  /**
   * Stores the new width under agentNameWidthKey; the table itself is not touched here.
   */
  public final void columnResized(int paramInt)
  {
    this.owner.preferenceStore.setValue(this.owner.agentNameWidthKey, paramInt);
  }
}
