package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class CallButtonAdapter extends CustomTableSelectionAdapter
{
	private VoiceMailComposite view;

	CallButtonAdapter(VoiceMailComposite view)
	{
		this.view = view;
	}

	public final void clicked(Object element, int button)
	{
		// A click with mouse button 1 calls the message's caller ID number from the selected
		// originating extension. Without one, nothing is dialed.
		if (button == 1)
		{
			Profile.VoiceMailItem voiceMailItem = (Profile.VoiceMailItem) element;
			Extension extension = view.profile.getSelectedOriginatingExtension();
			if (extension != null)
			{
				view.profile.originateInsideAction(extension.getExtension(), voiceMailItem.callerIdNumber, false);
			}
		}
	}
}
