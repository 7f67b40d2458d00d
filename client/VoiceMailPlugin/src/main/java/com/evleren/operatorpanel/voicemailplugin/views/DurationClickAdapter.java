/*
 * Connects the duration column's clicks to the shared context menu by forwarding to
 * VoiceMailComposite.showContextMenu with this column, so the menu's items are decided there and
 * not here.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

/** Handles clicks in the table.  A right click (button 3) hands the
 *  voice mail to the view's context menu.
 */
final class DurationClickAdapter extends CustomTableSelectionAdapter {
  /** A reference back up to the main voice mail view. */
  private VoiceMailComposite view = null;

  /** Constructor. */
  DurationClickAdapter(VoiceMailComposite view) {
    // Both the menu owner and the column passed with the element come from this view, so the view
    // must be set before any click arrives.
    this.view = view;
  }

  /** Show the context menu of the voice mail. */
  @Override
  public final void clicked(Object element, int button) {
    // Only mouse button 3 (right) opens the menu; other buttons are ignored. This table
    // passes the duration column along with the element.
    if (button == 3) {
      VoiceMailComposite.showContextMenu(view, view.durationColumn, element);
    }
  }
}
