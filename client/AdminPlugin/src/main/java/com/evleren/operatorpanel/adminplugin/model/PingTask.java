package com.evleren.operatorpanel.adminplugin.model;

import java.util.TimerTask;

/**
 * Asynchronous worker class that sends pings over the server connection.
 */
final class PingTask extends TimerTask
{
  /** Connection that the pings are written to. */
  private ServerConnection connection = null;

  /**
   * Constructor.
   * 
   * @param connect Connection that the pings are written to.
   */
  PingTask(final ServerConnection connect)
  {
    // The connection is kept for every later run, so it must outlive the schedule.
    super();
    this.connection = connect;
  }

  /**
   * Perform the pinging task.
   */
  public final void run()
  {
    // Run by the timer's background thread; a fresh handshake message is built on each tick.
    SocketMessage message = new SocketMessage("ping");
    message.addParam("CommunicationType", CommunicationType.HANDSHAKE.toString());
    this.connection.write(message);
  }
}
