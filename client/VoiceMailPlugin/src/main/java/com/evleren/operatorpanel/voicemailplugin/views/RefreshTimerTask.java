/*
 * Timer task that hands a table refresh to the SWT display thread.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

final class RefreshTimerTask extends TimerTask 
{
	final PropertyChangeRunnable owner;

	RefreshTimerTask(PropertyChangeRunnable owner)
    {
      this.owner = owner;
    }

    @Override
    public final void run()
    {
      // syncExec blocks the timer thread until the refresh finishes on the UI thread.
      Display.getDefault().syncExec(new RefreshTablesRunnable(this));
    }
  }
