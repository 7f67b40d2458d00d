/*
 * Forwards every given voicemail item to each checked non-folder entry in the forward dialog's
 * tree, passing the entry's path and the item's folder in lower case. It then closes the dialog.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ForwardCheckedSelectionListener extends SelectionAdapter 
{
    private VoiceMailForwardWindow dialog;
    private final Profile.VoiceMailItem[] items;
    private final Profile profile;

    ForwardCheckedSelectionListener(VoiceMailForwardWindow window, Profile.VoiceMailItem[] voiceMailItems, Profile profile)
    {
      this.dialog = window;
      this.items = voiceMailItems;
      this.profile = profile;
    }

    public final void widgetSelected(SelectionEvent event)
    {
      Object[] checkedElements = this.dialog.treeViewer.getCheckedElements();
      Vector forwarded = new Vector();
      for (int i = 0; i < checkedElements.length; i++)
      {
        DirectoryEntry entry = (DirectoryEntry)checkedElements[i];
        // Folder entries are skipped, and each entry is forwarded to at most once even if it
        // appears twice among the checked elements.
        if ((entry.isFolder) || (forwarded.contains(entry)))
        {
          continue;
        }
        // For example, two checked entries and three items make six forward calls.
        for (int j = 0; j < this.items.length; j++)
        {
          this.profile.forwardVoiceMailAction(this.items[j].extension, entry.path, this.items[j].folder.toString().toLowerCase(), this.items[j].id);
        }
        forwarded.add(entry);
      }
      if (!this.dialog.shell.isDisposed())
      {
        this.dialog.shell.close();
      }
    }
}
