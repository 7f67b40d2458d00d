/*
 * On each timer tick, queues a DeferredRefreshTask on the SWT UI thread through asyncExec, because
 * the timer's own thread must not touch widgets.
 */
package com.evleren.operatorpanel.queueplugin.views;

import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

final class MemberDetailRefreshTimerTask
  extends TimerTask
{
  final MemberDetailView view;
  
  MemberDetailRefreshTimerTask(MemberDetailView paramMemberDetailView)
  {
    this.view = paramMemberDetailView;
  }
  
  @Override
  public final void run()
  {
    Display.getDefault().asyncExec(new DeferredRefreshTask(this));
  }
}
