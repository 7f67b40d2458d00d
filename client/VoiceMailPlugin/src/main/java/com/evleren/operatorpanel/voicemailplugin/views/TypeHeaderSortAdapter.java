/*
 * Cycles the type column's sort on each header click. Any other state goes to ascending type,
 * ascending goes to reversed, and reversed clears sorting.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class TypeHeaderSortAdapter extends CustomTableHeaderSelectionAdapter 
{
    private VoiceMailComposite panel;

    TypeHeaderSortAdapter(VoiceMailComposite view)
    {
      this.panel = view;
    }

    public final void headerSelected()
    {
      if ((this.panel.table.getSortingColumn() == this.panel.typeColumn) && (this.panel.table.isSortReversed()))
      {
        this.panel.setSortColumn(VoiceMailColumn.NONE);
        return;
      }if ((this.panel.table.getSortingColumn() == this.panel.typeColumn) && (!this.panel.table.isSortReversed()))
      {
        this.panel.setSortReversed(true);
        return;
      }
        // Reversed is set to false after the column so a new type sort always starts ascending.
        this.panel.setSortColumn(VoiceMailColumn.TYPE);
        this.panel.setSortReversed(false);
      }
  }
