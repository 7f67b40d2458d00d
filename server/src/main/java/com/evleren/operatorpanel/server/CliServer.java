/*
 * Accepts TCP connections for a command-line interface and hands each socket to its own
 * PermissionCommandThread, keeping the handlers in a shared list. Callers open the port with
 * listen(), then call start(), which runs the accept loop on a new thread. stopServer() ends that
 * loop, and closeHandlers() shuts down every handler still in the list.
 */
package com.evleren.operatorpanel.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CliServer extends Thread
{
  private int port = 0;
  private ServerSocket serverSocket = null;
  private CopyOnWriteArrayList handlers = null;
  /**
   * Volatile so the accept loop sees stopServer() clearing it; the loop runs only while this field
   * equals the running thread.
   */
  private volatile Thread acceptThread;

  /**
   * Constructor
   */
  public CliServer(int port) {
    this.port = port;
    handlers = new CopyOnWriteArrayList();
  }

  /**
   * Starts listening for incomming connections.
   */
  public final boolean listen() {
    boolean isListening = true;

    try {
      serverSocket = new ServerSocket(port);
    }
    catch (IOException e) {
      isListening = false;

      System.err.println(
        "CLI handeler could not listen on port:" + port
      );

      new StringBuilder("CLI handeler could not listen on port:").append(port);

      DebugLog.logException(e, DebugLog.ERROR_LEVEL);
    }

    return isListening;
  }

  /**
   * Accepts connections.
   */
  public final void run() {
    Thread currentThread = Thread.currentThread();

    while (acceptThread == currentThread) {
      try {
        Socket socket = serverSocket.accept();

        DebugLog.log(
          "Starting CLI handler IP:" + socket.getInetAddress().toString(), DebugLog.CORE_LEVEL
        );

        PermissionCommandThread _p_CliHandeler = new PermissionCommandThread(
          socket, this
        );

        _p_CliHandeler.start();
        handlers.add(_p_CliHandeler);
      }
      catch (IOException e) {
        // After stopServer() closes the socket, accept() throws here, and the loop test then
        // fails, which ends run().
        DebugLog.logException(e, DebugLog.ERROR_LEVEL);
      }
    }
  }

  public final void removeHandler(PermissionCommandThread _CliServer_CliHandeler) {
    handlers.remove(_CliServer_CliHandeler);
  }

  /**
   * Stops the handlers.
   */
  public final void closeHandlers() {
    DebugLog.log("Closing CLI handlers", DebugLog.CORE_LEVEL);

    PermissionCommandThread[] cmdHandlers;
    // Works on a snapshot array, so handlers added or removed during shutdown do not disturb the
    // loop.
    cmdHandlers = (PermissionCommandThread[])handlers.toArray(
      new PermissionCommandThread[0]
    );

    for (int _index = 0; _index < cmdHandlers.length; ++_index) {
      cmdHandlers[_index].shutdown();
    }
  }

  /**
   * Starts the server.
   */
  public final void start() {
    // Overrides Thread.start(): this object is not started itself, but is wrapped in a new thread
    // that runs run().
    acceptThread = new Thread(this);

    acceptThread.start();
  }

  /**
   * Stops the server.
   */
  public final void stopServer() {
    Thread ref = acceptThread;

    acceptThread = null;
    ref.interrupt();

    if (serverSocket != null) {
      try {
        serverSocket.close();
      }
      catch (IOException e) {
        DebugLog.logException(e, DebugLog.ERROR_LEVEL);
      }
    }
  }
}
