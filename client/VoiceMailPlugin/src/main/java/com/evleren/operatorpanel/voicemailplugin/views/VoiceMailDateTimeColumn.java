package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;

/** A column used for the time and date information. */
final class VoiceMailDateTimeColumn extends CustomTableTextColumn {
  /** Constructor. */
  VoiceMailDateTimeColumn(VoiceMailComposite view, String name, int width, boolean resizable, boolean defaultColumn,
                          boolean defaultSecondaryColumn, int alignment, boolean defaultSwapSortDirection) {
    super(name, width, true, true, false, 5, false);
  }

  /** Returns the date and time formatted in a friendly format. */
  @Override
  public final String getText(Object element) {
    // time is milliseconds since the epoch, shown in the default locale's date and time style.
    return DateFormat.getDateTimeInstance().format(new Date(((Profile.VoiceMailItem) element).time));
  }

  /** This is used to perform sorting across rows (nodes) in the table. */
  @Override
  public final int compareObjectOnSort(Object x, Object y, boolean reversed) {
    Profile.VoiceMailItem xx = (Profile.VoiceMailItem) x;
    Profile.VoiceMailItem yy = (Profile.VoiceMailItem) y;

    // Reversed order swaps the operands rather than negating the result, so later times come
    // first. Equal times compare as 0 in both directions.
    if (reversed) {
      return (new Long(yy.time).compareTo(new Long(xx.time)));
    } else {
      return (new Long(xx.time).compareTo(new Long(yy.time)));
    }
  }

  /** Returns an SWT font weight for the record.  Records are bolded if
   *  they still reside in the INBOX folder.
   */
  @Override
  public final int getTextWeight(Object element) {
    // Only INBOX items are bold. Every other folder is shown at normal weight.
    if (((Profile.VoiceMailItem) element).folder == Profile.VoiceMailFolder.INBOX) {
      return SWT.BOLD;
    } else {
      return SWT.NORMAL;
    }
  }
}
