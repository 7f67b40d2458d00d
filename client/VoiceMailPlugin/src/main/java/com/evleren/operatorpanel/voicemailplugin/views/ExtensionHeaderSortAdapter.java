/*
 * Cycles the extension column's sort on each header click. From no sort or another column it goes
 * to ascending, from ascending to reversed, and from reversed back to no sorting.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class ExtensionHeaderSortAdapter extends CustomTableHeaderSelectionAdapter 
{
    private VoiceMailComposite panel;

    ExtensionHeaderSortAdapter(VoiceMailComposite view)
    {
      this.panel = view;
    }

    public final void headerSelected()
    {
      if ((this.panel.table.getSortingColumn() == this.panel.extensionColumn) && (this.panel.table.isSortReversed()))
      {
        this.panel.setSortColumn(VoiceMailColumn.NONE);
        return;
      }if ((this.panel.table.getSortingColumn() == this.panel.extensionColumn) && (!this.panel.table.isSortReversed()))
      {
        this.panel.setSortReversed(true);
        return;
      }
        // Clearing reversed after picking the column stops a reversed flag left by another column
        // from carrying over.
        this.panel.setSortColumn(VoiceMailColumn.EXTENSION);
        this.panel.setSortReversed(false);
      }
  }
