/*
 * Table column that shows each voicemail item's duration string, sorts on that string ignoring
 * case, and weights inbox items 1 and all others 0.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

final class DurationTextColumn extends CustomTableTextColumn 
{
	DurationTextColumn(VoiceMailComposite view, String title, int width, boolean sortable, boolean resizable, boolean hidden, int padding, boolean wrapped)
    {
      // Only title and width come from the arguments; the other settings are fixed.
      super(title, width, true, true, false, 5, false);
    }

    @Override
    public final String getText(Object element)
    {
      Profile.VoiceMailItem voiceMailItem = (Profile.VoiceMailItem)element;
      return voiceMailItem.duration;
    }

    public final int compareObjectOnSort(Object first, Object second, boolean reversed)
    {
      int i = 0;
      // Durations compare as text, character by character, so "10" sorts before "9"; reversed
      // order swaps the operands.
      if (reversed)
      {
        i = getText(second).compareToIgnoreCase(getText(first));
      }
      else
      {
        i = getText(first).compareToIgnoreCase(getText(second));
      }
      return i;
    }

    public final int getTextWeight(Object element)
    {
      Profile.VoiceMailItem voiceMailItem = (Profile.VoiceMailItem)element;
      int i = 0;
      if (voiceMailItem.folder == Profile.VoiceMailFolder.INBOX)
      {
        i = 1;
      }
      return i;
    }
  }
