/*
 * Selection handler that toggles whether the QueueDetailView member table shows its header. It
 * reads the current flag from the table each time rather than keeping its own copy.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class MembersShowHeaderSelectionListener extends SelectionAdapter
{
  private QueueDetailView view;

  MembersShowHeaderSelectionListener(QueueDetailView view)
  {
    this.view = view;
  }

  public final void widgetSelected(SelectionEvent e)
  {
    // Each selection inverts the member table's show header flag, so two clicks restore it.
    this.view.memberTable.setShowHeader(!this.view.memberTable.isShowHeader());
  }
}
