package com.evleren.operatorpanel.adminplugin.model;

/**
 * Overhead object for running a process in a separate thread.
 */
final class MessageTask extends Thread
{
  /** OutgoingMessage object to process. */
  private final OutgoingMessage message;

  /** AdminRequests object to call method back from. */
  private AdminRequests owner = null;

  /**
   * Constructor.
   * 
   * @param owner AdminRequests object to call methods back from.
   * @param message OutgoingMessage object to process.
   */
  MessageTask(final AdminRequests owner, final OutgoingMessage message)
  {
    // Set before start(), which makes both references visible to the new thread.
    this.owner = owner;
    this.message = message;
  }

  /**
   * Run the thread.
   */
  public final void run()
  {
    // The reply is processed off the caller's thread.
    owner.privateProcessReply(this.message);
  }
}
