/*
 * Runnable that writes the formatted elapsed seconds into the owner row under the timer's label,
 * doing nothing once that row is disposed or the timer is stopped.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

final class RefreshTask
  implements Runnable
{

  public final void run()
  {
    if(task.owner.owner.isDisposed() || task.owner.stopped)
      return;
    
      task.owner.owner.setRowSecondaryText(task.owner.label, CallTimer.formatElapsed(task.owner.elapsedSeconds));

  }

  RefreshTask(RedrawTimerTask redrawtimertask)
  {
    task = null;
    task = redrawtimertask;
  }

  private RedrawTimerTask task;
}
