/*
 * Selection handler bound to one font size choice for the QueueDetailView member table. The index
 * captured at construction is forwarded on every click, so each selection applies the same value.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The stored index is passed unchanged to applyMembersFontSize for the member table.
 */
final class MembersFontSizeSelectionListener extends SelectionAdapter
{
  private QueueDetailView detailView;
  private final int index;

  MembersFontSizeSelectionListener(QueueDetailView detailView, int index)
  {
    this.detailView = detailView;
    this.index = index;
  }

  public final void widgetSelected(SelectionEvent e)
  {
    this.detailView.applyMembersFontSize(this.index);
  }
}
