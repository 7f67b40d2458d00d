/*
 * Moves every voicemail item selected in the panel into the FRIENDS folder through the panel's
 * profile, passing the source and target folders as lower-case names.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class MoveToFriendsSelectionListener extends SelectionAdapter 
{
    private VoiceMailComposite panel;

    MoveToFriendsSelectionListener(VoiceMailComposite view)
    {
      this.panel = view;
    }

    public final void widgetSelected(SelectionEvent event)
    {
      // Works over a copy of the selected array, taken when the control is selected.
      Vector selected = new Vector(Arrays.asList(this.panel.selectedItems));
      Enumeration items = selected.elements();
      while (items.hasMoreElements())
      {
        Profile.VoiceMailItem voiceMailItem = (Profile.VoiceMailItem)items.nextElement();
        // Items already in FRIENDS are skipped, so no move to the same folder is sent.
        if (voiceMailItem.folder == Profile.VoiceMailFolder.FRIENDS)
        {
          continue;
        }
        this.panel.profile.moveVoiceMailAction(voiceMailItem.extension, voiceMailItem.folder.toString().toLowerCase(), Profile.VoiceMailFolder.FRIENDS.toString().toLowerCase(), voiceMailItem.id);
      }
    }
  }
