/*
 * Each selection flips the detail view's member table option flag, so successive clicks turn it on
 * and off.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ToggleOptionSelectionAdapter extends SelectionAdapter
{
  private QueueDetailView view;

  ToggleOptionSelectionAdapter(QueueDetailView view)
  {
    this.view = view;
  }

  public final void widgetSelected(SelectionEvent e)
  {
    this.view.memberTable.setOptionEnabled(!this.view.memberTable.isOptionEnabled());
  }
}
