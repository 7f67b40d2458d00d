/*
 * Handles two table events. A double-click with mouse button 1 plays the message through the
 * selected originating extension. Every selection change records the selected rows on the
 * composite as voicemail items.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

import java.util.Arrays;

final class VoiceMailDoubleClickAdapter extends CustomTableSelectionAdapter
{
	private VoiceMailComposite view;

	VoiceMailDoubleClickAdapter(VoiceMailComposite view)
	{
		this.view = view;
	}

	public final void doubleClicked(Object element, int button)
	{
		// Double-clicking with mouse button 1 plays the message through the selected originating
		// extension. Nothing happens if none is selected.
		if (button == 1)
		{
			Profile.VoiceMailItem voiceMailItem = (Profile.VoiceMailItem) element;
			Extension extension = view.profile.getSelectedOriginatingExtension();
			if (extension != null)
			{
				// Passes, in this order, the extension that will listen, the mailbox extension,
				// the lowercased folder string and the message id.
				view.profile.listenToVoiceMailAction(extension.getExtension(), voiceMailItem.extension, voiceMailItem.folder.toString().toLowerCase(), voiceMailItem.id);
			}
		}
	}

	@Override
	public final void selectionChanged(Object[] tableRowElements)
	{
		// The selection is copied into a new VoiceMailItem array, and an empty selection gives a
		// zero-length array. An element of any other type would throw ArrayStoreException.
		view.selectedItems = Arrays.asList(tableRowElements).toArray(new Profile.VoiceMailItem[0]);
	}
}
