package com.evleren.operatorpanel.adminplugin.model;

/**
 * Overhead object for running a process in a separate thread.
 */
final class ThreeStringRetryTask extends Thread
{
  /** First argument. */
  private final String firstArg;

  /** Second argument. */
  private final String secondArg;

  /** Third argument. */
  private final String thirdArg;

  /** AdminRequests object to call method back from. */
  private AdminRequests owner = null;

  /**
   * Constructor.
   * 
   * @param owner AdminRequests object to call methods back from.
   * @param firstArg First argument.
   */
  ThreeStringRetryTask(final AdminRequests owner, final String firstArg, final String secondArg, final String thirdArg)
  {
    // Set once before start(); Thread.start() makes these values visible to the new thread.
    this.owner = owner;
    this.firstArg = firstArg;
    this.secondArg = secondArg;
    this.thirdArg = thirdArg;
  }

  /**
   * Run the thread.
   */
  public final void run()
  {
    // The retry runs on this task's own thread, so the caller is not held up.
    owner.privateRetry(this.firstArg, this.secondArg, this.thirdArg);
  }
}
