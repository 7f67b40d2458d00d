/*
 * Table column that shows each voicemail item's caller number through Utilities.maskPhoneNumber,
 * sorts on the raw number ignoring case, and weights inbox items 1 and all others 0.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

final class CallerNumberTextColumn extends CustomTableTextColumn 
{
    CallerNumberTextColumn(VoiceMailComposite view, String title, int width, boolean sortable, boolean resizable, boolean hidden, int padding, boolean wrapped)
    {
      // Only title and width are taken from the arguments; the other column settings are fixed.
      super(title, width, true, true, false, 5, false);
    }

    @Override
    public final String getText(Object element)
    {
      Profile.VoiceMailItem voiceMailItem = (Profile.VoiceMailItem)element;
      // The screen shows the masked form, while the stored callerIdNumber is left as it is.
      return Utilities.maskPhoneNumber(voiceMailItem.callerIdNumber);
    }

    // Sorts on the unmasked caller number
    public final int compareObjectOnSort(Object first, Object second, boolean reversed)
    {
      int i = 0;
      Profile.VoiceMailItem firstItem = (Profile.VoiceMailItem)first;
      Profile.VoiceMailItem secondItem = (Profile.VoiceMailItem)second;
      String firstNumber = firstItem.callerIdNumber;
      String secondNumber = secondItem.callerIdNumber;
      // Reversing swaps the operands instead of negating, so a negative forward result becomes
      // positive and the order flips.
      if (reversed)
      {
        i = secondNumber.compareToIgnoreCase(firstNumber);
      }
      else
      {
        i = firstNumber.compareToIgnoreCase(secondNumber);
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
