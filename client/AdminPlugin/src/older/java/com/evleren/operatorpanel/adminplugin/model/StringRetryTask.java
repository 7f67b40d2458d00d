package com.evleren.operatorpanel.adminplugin.model;

/**
 * Overhead object for running a process in a separate thread.
 */
final class StringRetryTask extends Thread
{
  /** Single required argument. */
  private final String firstArg;

  /** AdminRequests object to call method back from. */
  private AdminRequests owner = null;

  /**
   * Constructor.
   * 
   * @param owner AdminRequests object to call methods back from.
   * @param firstArg Single required argument.
   */
  StringRetryTask(final AdminRequests owner, final String firstArg)
  {
    // Strings are immutable, so the value the owner sees cannot change after this point.
    this.owner = owner;
    this.firstArg = firstArg;
  }

  /**
   * Run the thread.
   */
  public final void run()
  {
    // The retry runs on this task's own thread, so the caller is not held up.
    owner.privateRetry(this.firstArg);
  }
}
