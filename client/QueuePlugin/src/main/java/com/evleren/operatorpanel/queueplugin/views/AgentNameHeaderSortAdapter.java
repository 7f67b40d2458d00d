/*
 * Header click handler that moves the agent-name column of a QueueMembersPanel through a
 * three-step sort cycle. It reads the current column and direction from the panel's table and
 * changes them only through setSortColumn and setSortReversed with SortKey values.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class AgentNameHeaderSortAdapter
  extends CustomTableHeaderSelectionAdapter
{
  private QueueMembersPanel owner;
  
  AgentNameHeaderSortAdapter(QueueMembersPanel membersPanel)
  {
    this.owner = membersPanel;
  }
  
  // cycles: ascending -> descending -> unsorted
  public final void headerSelected()
  {
    // Both tests read the table's current state before any setter runs, so only one branch acts
    // per click.
    if ((this.owner.table.getSortingColumn() == this.owner.agentNameColumn) && (this.owner.table.isSortReversed())) {
      // This branch does not call setSortReversed; the else branch on the next click sets the flag
      // false again.
      this.owner.setSortColumn(SortKey.NONE);
    } else if ((this.owner.table.getSortingColumn() == this.owner.agentNameColumn) && (!this.owner.table.isSortReversed())) {
      this.owner.setSortReversed(true);
    } else {
      // Reached when another column or no column is sorting. The reversed flag is reset so agent
      // name always starts ascending, whatever direction was used before.
      this.owner.setSortColumn(SortKey.AGENT_NAME);
      this.owner.setSortReversed(false);
    }
  }
}
