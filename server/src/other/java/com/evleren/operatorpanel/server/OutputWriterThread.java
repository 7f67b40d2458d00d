/*
 * Drains a client connection's output queue, writing each message as a line. take blocks while the
 * queue is empty; the loop ends only on interrupt, which restores the interrupt flag and logs the
 * close.
 */
package com.evleren.operatorpanel.server;

final class OutputWriterThread extends Thread
{
  private ClientConnection connection;

  OutputWriterThread(ClientConnection c)
  {
    this.connection = c;
  }

  public final void run()
  {
    try {
      while (true)
      {
        String message = (String)this.connection.outputQueue.take();
        this.connection.writer.println(message);
      }
    } catch (InterruptedException ie) {
      Thread.currentThread().interrupt();
      Logger.log("Closing output handler:" + this.connection.socket.getInetAddress().toString(), 0);
    }
  }
}
