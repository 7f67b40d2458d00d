/*
 * Dials back the caller of one voicemail item when a widget is selected, using the view's profile
 * both to find the originating extension and to place the call.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class OriginateCallSelectionAdapter extends SelectionAdapter
	{
		private VoiceMailComposite panel;
		/**
		 * Fixed at construction, so each adapter always calls back the item it was created for.
		 */
		private final Profile.VoiceMailItem item;

		OriginateCallSelectionAdapter(VoiceMailComposite view, Profile.VoiceMailItem voiceMailItem)
    {
      this.item = voiceMailItem;
      this.panel = view;
    }

    public final void widgetSelected(SelectionEvent event)
    {
      // Read on each selection rather than at construction, so a change of originating extension
      // after the adapter is made still takes effect.
      Extension originatingExtension = this.panel.profile.getSelectedOriginatingExtension();
      // Without a selected originating extension, nothing is dialled.
      if (originatingExtension != null)
      {
        // Calls the voicemail's caller number back from the selected originating extension.
        this.panel.profile.originateInsideAction(originatingExtension.getExtension(), this.item.callerIdNumber, false);
      }
    }
  }
