/*
 * Connects the date/time column's resize events to the view's preference store; the view supplies
 * the key, so the view decides where the width is kept.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

/** This adapter is used to capture when the user has resized the date/time
 *  column.  The new width is saved to preferences.
 */
final class DateTimeColumnResizeAdapter extends CustomTableColumnResizeAdapter {
  /** Handle back up to the main voice mail view. */
  private VoiceMailComposite view = null;

  /** Constructor. */
  DateTimeColumnResizeAdapter(VoiceMailComposite view) {
    // The view's preferences and dateTimeColumnWidthKey are read on every resize and are not
    // cached here.
    this.view = view;
  }

  /** This saves the column width if it is resized. */
  @Override
  public final void columnResized(int width) {
    // Every resize writes the width straight to preferences, so the last reported width is the one
    // kept.
    view.preferences.setValue(view.dateTimeColumnWidthKey, width);
  }
}
