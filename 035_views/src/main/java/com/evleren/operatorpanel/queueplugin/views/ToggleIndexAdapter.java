package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Each instance is bound to one fixed member table index and toggles it on every selection.
 */
final class ToggleIndexAdapter extends SelectionAdapter
{
  private final int index;
  private QueueDetailView view;

  ToggleIndexAdapter(QueueDetailView view, int index)
  {
    this.view = view;
    this.index = index;
  }

  public final void widgetSelected(SelectionEvent e)
  {
    this.view.memberTable.toggleIndex(this.index);
  }
}
