package com.evleren.operatorpanel.adminplugin.model;

/**
 * Overhead object for running a process in a separate thread.
 */
final class StringsMessageTask extends Thread
{
  /** First argument. */
  private final String firstArg;

  /** Second argument. */
  private final String secondArg;

  /** Third argument. */
  private final String thirdArg;

  /** Message object to be relayed to listeners. */
  private final OutgoingMessage message;

  /** AdminRequests object to call method back from. */
  private AdminRequests owner = null;

  /**
   * Constructor.
   * 
   * @param owner AdminRequests object to call methods back from.
   * @param firstArg First argument.
   */
  StringsMessageTask(final AdminRequests owner, final String firstArg, final String secondArg, final String thirdArg, final OutgoingMessage message)
  {
    // All five values are set before start(), which makes them visible to the new thread.
    this.owner = owner;
    this.firstArg = firstArg;
    this.secondArg = secondArg;
    this.thirdArg = thirdArg;
    this.message = message;
  }

  /**
   * Run the thread.
   */
  public final void run()
  {
    // The three strings and the message reach the owner unchanged and in constructor order.
    owner.privateNotifyListeners(this.firstArg, this.secondArg, this.thirdArg, this.message);
  }
}
