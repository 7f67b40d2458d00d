package com.evleren.operatorpanel.adminplugin.model;

/**
 * Overhead object for running a process in a separate thread.
 */
final class TwoStringTask extends Thread
{
  /** First argument. */
  private final String firstArg;

  /** Second argument. */
  private final String secondArg;

  /** AdminRequests object to call method back from. */
  private AdminRequests owner = null;

  /**
   * Constructor.
   * 
   * @param owner AdminRequests object to call methods back from.
   * @param firstArg First argument.
   */
  TwoStringTask(final AdminRequests owner, final String firstArg, final String secondArg)
  {
    // Set before start(), which makes these values visible to the new thread.
    this.owner = owner;
    this.firstArg = firstArg;
    this.secondArg = secondArg;
  }

  /**
   * Run the thread.
   */
  public final void run()
  {
    // Both are Strings, so swapping them at the call site compiles but changes meaning.
    owner.privateTest(this.firstArg, this.secondArg);
  }
}
