package com.evleren.operatorpanel.adminplugin.model;

import org.eclipse.swt.widgets.Shell;

/**
 * Live action for disposing of a dialog shell and restarting the polling.
 */
final class ShellDisposer implements Runnable
{
  /** Access to the parent dialog shell. */
  private final Shell shell;

  /**
   * Constructor.
   * 
   * @param con Parent connection-dialog object.
   */
  ShellDisposer(final ConnectionCountdown con, final Shell m)
  {
    // Only the shell is kept; the countdown argument is not stored.
    super();
    // Disposing a shell touches an SWT widget, so run() has to execute on the UI thread; the
    // dialog is gone before polling restarts.
    this.shell = m;
  }

  /**
   * Perform the actual task.
   */
  public final void run()
  {
    //-------------------------------------------------------------------
    // Go ahead and kill the dialog.
    //-------------------------------------------------------------------
    this.shell.dispose();

    //------------------------------------------------------------------------------------
    // Go ahead and start the reconnect attempts to try to find the server...
    //------------------------------------------------------------------------------------
    AdminManager.startPolling();
  }
}
