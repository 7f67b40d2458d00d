package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

/** Handles clicks in the table.  A click on visual cell 3 hands the
 *  voice mail to the view's download routine.
 */
final class VoiceMailPrimaryTableClickAdapter extends CustomTableSelectionAdapter {
  /** A reference back up to the main voice mail view. */
  private VoiceMailView2 view = null;

  /** Constructor. */
  VoiceMailPrimaryTableClickAdapter(VoiceMailView2 view) {
    this.view = view;
  }

  /** Download the voice mail. */
  @Override
  public final void clicked(Object element, int column) {
    // Only clicks in column index 3 start a download, and clicks elsewhere are ignored. This table
    // passes the duration column along with the element.
    if (column == 3) {
      view.download(view.durationColumn, element);
    }
  }
}
