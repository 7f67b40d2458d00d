package com.evleren.operatorpanel.adminplugin.model;

/**
 * Overhead object for running a process in a separate thread.
 */
final class MessageNotifyTask extends Thread
{
  /** Message object to be relayed to listeners. */
  private final OutgoingMessage message;

  /** AdminRequests object to call method back from. */
  private AdminRequests owner = null;

  /**
   * Constructor.
   * 
   * @param owner AdminRequests object to call methods back from.
   * @param message Message object to be relayed to listeners.
   */
  MessageNotifyTask(final AdminRequests owner, final OutgoingMessage message)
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
    // Listeners are notified on this task's thread, not the caller's.
    owner.privateNotifyListeners(this.message);
  }
}
