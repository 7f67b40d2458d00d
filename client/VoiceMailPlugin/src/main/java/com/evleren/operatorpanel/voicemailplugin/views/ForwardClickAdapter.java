/*
 * Handles clicks on the forward button that VoiceMailComposite.createControls places in the
 * actions column, and opens a forward window for the clicked row using the view's profile.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class ForwardClickAdapter extends CustomTableSelectionAdapter
{
	private VoiceMailComposite view;

	ForwardClickAdapter(VoiceMailComposite view)
	{
		this.view = view;
	}

	public final void clicked(Object element, int button)
	{
		// A click with mouse button 1 opens the forward window for just this item, passed as a
		// one-element array.
		if (button == 1)
		{
			// The element must be a Profile.VoiceMailItem, or this cast throws ClassCastException.
			Profile.VoiceMailItem voiceMailItem = (Profile.VoiceMailItem) element;
			VoiceMailForwardWindow voiceMailForwardWindow = new VoiceMailForwardWindow(view.profile, new Profile.VoiceMailItem[] { voiceMailItem });
			voiceMailForwardWindow.open();
		}
	}
}
