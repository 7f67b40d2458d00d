/*
 * Stores the name column's width each time it is resized. createControls reads it back as the
 * starting width the next time the columns are built.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class NameColumnResizeAdapter extends CustomTableColumnResizeAdapter
{
	private VoiceMailComposite view;

	NameColumnResizeAdapter(VoiceMailComposite view)
	{
		this.view = view;
	}

	public final void columnResized(int width)
	{
		// The reported width is always stored under the name column's width key.
		view.preferences.setValue(view.nameColumnWidthKey, width);
	}
}
