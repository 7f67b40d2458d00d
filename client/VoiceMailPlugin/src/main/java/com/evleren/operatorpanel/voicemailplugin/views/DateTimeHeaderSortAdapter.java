/*
 * Turns clicks on the date/time header into a three-state sort cycle on the view. The next state
 * depends only on the table's current sorting column and reverse flag, and it is written back
 * through the view's setters.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

/** This adapter is invoked when the user clicks on the date/time header of
 *  the voice mail table.  It cycles the table between forward, reverse and
 *  no sorting.
 */
final class DateTimeHeaderSortAdapter extends CustomTableHeaderSelectionAdapter {
  /** A handle back to the main voice mail view. */
  private VoiceMailComposite view = null;

  /** Constructor. */
  DateTimeHeaderSortAdapter(VoiceMailComposite view) {
    // No sort state is kept here; each click reads it from view.table, so a sort set elsewhere is
    // picked up.
    this.view = view;
  }

  /** Advances the sort state when the user clicks on the header. */
  @Override
  public final void headerSelected() {
    /* If the user clicks on the date/time header and the sorting reverse
     * flag is on then turn off sorting completely.
     */
    if (view.table.getSortingColumn() == view.dateTimeColumn &&
        view.table.isSortReversed()) {
      // The full cycle per click on the date/time header is forward, then reversed, then unsorted,
      // then forward again.
      view.setSortColumn(VoiceMailColumn.NONE);
    }

    /* If the user clicks on the date/time header and the sorting reverse
     * flag is off then turn reverse sorting on.
     */
    else if (view.table.getSortingColumn() == view.dateTimeColumn &&
             !view.table.isSortReversed()) {
      // Only the direction flips here, and the sort column stays date/time.
      view.setSortReversed(true);
    }

    /* If none of the previous cases apply, then start sorting by date/time
     * in the forward direction.
     */
    else {
      // Also reached when another column is sorting. The reverse flag is cleared so a new
      // date/time sort always starts forward.
      view.setSortColumn(VoiceMailColumn.DATE_TIME);
      // Example: while the extension column sorts reversed, a click lands here, switches to
      // date/time and clears the flag, so the table sorts forward by date/time.
      view.setSortReversed(false);
    }
  }
}
