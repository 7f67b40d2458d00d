package com.evleren.operatorpanel.adminplugin.model;

/**
 * Overhead object for running a process in a separate thread.
 */
final class BooleanTask extends Thread
{
  /** Single required argument. */
  private final boolean flag;

  /** AdminRequests object to call method back from. */
  private AdminRequests owner = null;

  /**
   * Constructor.
   * 
   * @param owner AdminRequests object to call methods back from.
   * @param flag Single required argument.
   */
  BooleanTask(final AdminRequests owner, final boolean flag)
  {
    // The flag is a primitive copied here, so later changes by the caller have no effect.
    this.owner = owner;
    this.flag = flag;
  }

  /**
   * Run the thread.
   */
  public final void run()
  {
    // Runs on this task's own thread.
    owner.privateRefresh(this.flag);
  }
}
