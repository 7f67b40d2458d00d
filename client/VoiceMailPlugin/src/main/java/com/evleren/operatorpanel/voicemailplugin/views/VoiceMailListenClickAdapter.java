package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class VoiceMailListenClickAdapter extends CustomTableSelectionAdapter
{
	private VoiceMailComposite view;

	VoiceMailListenClickAdapter(VoiceMailComposite view)
	{
		this.view = view;
	}

	public final void clicked(Object element, int button)
	{
		// Only a click with mouse button 1 plays the message. It needs a selected originating
		// extension, otherwise the click is ignored.
		if (button == 1)
		{
			Profile.VoiceMailItem voiceMailItem = (Profile.VoiceMailItem) element;
			Extension extension = view.profile.getSelectedOriginatingExtension();
			if (extension != null)
			{
				// The folder is sent as its lower-cased string form.
				view.profile.listenToVoiceMailAction(extension.getExtension(), voiceMailItem.extension, voiceMailItem.folder.toString().toLowerCase(), voiceMailItem.id);
			}
		}
	}
}
