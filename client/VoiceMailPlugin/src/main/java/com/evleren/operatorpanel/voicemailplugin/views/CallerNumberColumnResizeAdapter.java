/*
 * Writes the number column's width into the owning panel's preferences, under the panel's
 * number-column key, each time the column is resized.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class CallerNumberColumnResizeAdapter extends CustomTableColumnResizeAdapter 
{
	private VoiceMailComposite panel;

	CallerNumberColumnResizeAdapter(VoiceMailComposite view)
    {
      this.panel = view;
    }

    public final void columnResized(int width)
    {
      this.panel.preferences.setValue(this.panel.numberColumnWidthKey, width);
    }
  }
