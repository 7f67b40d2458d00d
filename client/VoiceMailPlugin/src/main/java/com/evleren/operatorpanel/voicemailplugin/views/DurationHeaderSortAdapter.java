/*
 * Cycles the duration column's sort on each header click. With no sort or another column sorted, a
 * click sorts by ascending duration; from ascending it goes to reversed; from reversed it clears
 * sorting.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class DurationHeaderSortAdapter extends CustomTableHeaderSelectionAdapter
	{
		private VoiceMailComposite panel;

		DurationHeaderSortAdapter(VoiceMailComposite view)
    {
      this.panel = view;
    }

    public final void headerSelected()
    {
      if ((this.panel.table.getSortingColumn() == this.panel.durationColumn) && (this.panel.table.isSortReversed()))
      {
        this.panel.setSortColumn(VoiceMailColumn.NONE);
        return;
      }if ((this.panel.table.getSortingColumn() == this.panel.durationColumn) && (!this.panel.table.isSortReversed()))
      {
        this.panel.setSortReversed(true);
        return;
      }
        // Setting reversed to false after choosing the column keeps a new sort ascending, even if
        // another column was reversed.
        this.panel.setSortColumn(VoiceMailColumn.DURATION);
        this.panel.setSortReversed(false);
      }
  }
