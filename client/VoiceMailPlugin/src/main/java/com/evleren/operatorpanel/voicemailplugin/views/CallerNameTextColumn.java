/*
 * Table column that shows each voicemail item's caller ID name, orders rows by that name without
 * regard to case, and gives inbox items a weight of 1 and all others 0.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

final class CallerNameTextColumn extends CustomTableTextColumn 
{
    CallerNameTextColumn(VoiceMailComposite view, String title, int width, boolean sortable, boolean resizable, boolean hidden, int padding, boolean wrapped)
    {
      // Only title and width come from the arguments; the remaining settings are fixed here,
      // whatever the caller passes.
      super(title, width, true, true, false, 5, false);
    }

    @Override
    public final String getText(Object element)
    {
      Profile.VoiceMailItem voiceMailItem = (Profile.VoiceMailItem)element;
      return voiceMailItem.callerIdName;
    }

    public final int compareObjectOnSort(Object first, Object second, boolean reversed)
    {
      int i = 0;
      // Reversed order swaps the operands, so "adams" comes before "Baker" going forward and after
      // it when reversed.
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
