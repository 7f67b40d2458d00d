package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class NameClickAdapter extends CustomTableSelectionAdapter
{
	private VoiceMailComposite view;

	NameClickAdapter(VoiceMailComposite view)
	{
		this.view = view;
	}

	public final void clicked(Object element, int button)
	{
		// Only clicks with mouse button 3 are passed on, always with the name column.
		if (button == 3)
		{
			VoiceMailComposite.showContextMenu(view, view.nameColumn, element);
		}
	}
}
