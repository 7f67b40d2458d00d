package com.evleren.operatorpanel.adminplugin.model;

/**
 * Overhead object for running a process in a separate thread.
 */
final class FourStringPostTask extends Thread
{
  /** First argument. */
  private final String firstArg;

  /** Second argument. */
  private final String secondArg;

  /** Third argument. */
  private final String thirdArg;

  /** Fourth argument. */
  private final String fourthArg;

  /** AdminRequests object to call method back from. */
  private AdminRequests owner = null;

  /**
   * Constructor.
   * 
   * @param owner AdminRequests object to call methods back from.
   * @param firstArg First argument.
   */
  FourStringPostTask(final AdminRequests owner, final String firstArg, final String secondArg, final String thirdArg, final String fourthArg)
  {
    // Set before start(), which makes all five values visible to the new thread.
    this.owner = owner;
    this.firstArg = firstArg;
    this.secondArg = secondArg;
    this.thirdArg = thirdArg;
    this.fourthArg = fourthArg;
  }

  /**
   * Run the thread.
   */
  public final void run()
  {
    // All four are Strings, so swapping two at the call site compiles but changes meaning.
    owner.privateQuestion(this.firstArg, this.secondArg, this.thirdArg, this.fourthArg);
  }
}
