/*
 * Cycles the number column's sort on each header click. Another column or no sort goes to
 * ascending number, ascending goes to reversed, and reversed clears sorting.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class NumberHeaderSortAdapter extends CustomTableHeaderSelectionAdapter 
{
	private VoiceMailComposite panel;

	NumberHeaderSortAdapter(VoiceMailComposite view)
    {
      this.panel = view;
    }

    public final void headerSelected()
    {
      if ((this.panel.table.getSortingColumn() == this.panel.numberColumn) && (this.panel.table.isSortReversed()))
      {
        this.panel.setSortColumn(VoiceMailColumn.NONE);
        return;
      }if ((this.panel.table.getSortingColumn() == this.panel.numberColumn) && (!this.panel.table.isSortReversed()))
      {
        this.panel.setSortReversed(true);
        return;
      }
        // Resetting reversed after choosing the column keeps a fresh number sort ascending.
        this.panel.setSortColumn(VoiceMailColumn.NUMBER);
        this.panel.setSortReversed(false);
      }
  }
