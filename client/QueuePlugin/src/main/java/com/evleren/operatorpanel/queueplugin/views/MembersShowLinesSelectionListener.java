/*
 * Selection handler that toggles the QueueDetailView member table's show lines flag. It reads the
 * current flag from the table each time rather than keeping its own copy.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class MembersShowLinesSelectionListener extends SelectionAdapter
{
  private QueueDetailView view;

  MembersShowLinesSelectionListener(QueueDetailView view)
  {
    this.view = view;
  }

  public final void widgetSelected(SelectionEvent e)
  {
    // Each selection inverts the member table's show lines flag, so two clicks restore it.
    this.view.memberTable.setShowLines(!this.view.memberTable.isShowLines());
  }
}
