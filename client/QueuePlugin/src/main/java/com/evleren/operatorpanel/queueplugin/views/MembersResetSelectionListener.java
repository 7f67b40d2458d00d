/*
 * Selection handler bound to a QueueDetailView whose click resets the member table through
 * resetMembersTable. What gets reset, and whether it persists, is decided there.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Hands off to the view's resetMembersTable. This listener holds no state of its own.
 */
final class MembersResetSelectionListener extends SelectionAdapter
{
  private QueueDetailView detailView;

  MembersResetSelectionListener(QueueDetailView detailView)
  {
    this.detailView = detailView;
  }

  public final void widgetSelected(SelectionEvent e)
  {
    this.detailView.resetMembersTable();
  }
}
