package com.evleren.operatorpanel.adminplugin.model;

/**
 * Overhead object for running a process in a separate thread.
 */
final class OwnerOnlyRefreshTask extends Thread
{
  /** AdminRequests object to call method back from. */
  private AdminRequests owner = null;

  /**
   * Constructor.
   * 
   * @param owner AdminRequests object to call methods back from.
   */
  OwnerOnlyRefreshTask(final AdminRequests owner)
  {
    // Only the owner is needed; start() publishes it to the new thread.
    this.owner = owner;
  }

  /**
   * Run the thread.
   */
  public final void run()
  {
    // Runs the owner's work off the caller's thread.
    owner.privateRequest();
  }
}
