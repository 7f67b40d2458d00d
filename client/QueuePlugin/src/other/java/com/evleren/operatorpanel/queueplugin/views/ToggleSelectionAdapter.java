/*
 * Each selection flips the detail view's member table selection flag, so successive clicks turn it
 * on and off.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ToggleSelectionAdapter extends SelectionAdapter
{
  private QueueDetailView view;

  ToggleSelectionAdapter(QueueDetailView view)
  {
    this.view = view;
  }

  public final void widgetSelected(SelectionEvent e)
  {
    this.view.memberTable.setSelectionEnabled(!this.view.memberTable.isSelectionEnabled());
  }
}
