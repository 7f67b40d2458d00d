/*
 * Listens on one TCP port, starting a ClientConnection2 thread for each accepted socket, and keeps
 * a list of StatusRequestHandlers that every sendAll method broadcasts to. openServer must return
 * true before the thread is started, because run accepts on the socket that openServer creates.
 * The handler list is copy-on-write, so handlers added or removed during a broadcast leave the
 * iteration already in progress unchanged. Each sendAll method passes its arguments, in the same
 * order, to the same-named method of every handler.
 */
package com.evleren.operatorpanel.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ConnectionListener extends Thread {
  private ServerSocket listen = null;
  private int port = 0;
  /**
   * Registered status handlers; addHandler keeps duplicates out and removeHandler takes them out.
   */
  CopyOnWriteArrayList handlers = null;
  
  public ConnectionListener(int serverPort) {
    port = serverPort;
    handlers = new CopyOnWriteArrayList();
  }

  /**
   * Returns false, after logging, when the port cannot be bound, for example because it is already
   * in use.
   */
  public final boolean openServer() {
    try {
      listen = new ServerSocket(port);
      return true;
    } catch (IOException e) {
      System.err.println("Could not listen on port:" + port);
      new StringBuilder("Could not listen on port:").append(port);
      Logger.logException(e, Logger.ERROR);
      return false;
    }
  }

  public final void removeHandler(StatusRequestHandler handler) {
    // The handler's connection and socket must be available, because the log line reads the
    // client's address before removal.
    Logger.log("Removing status request handler from status connection manager IP:" + handler.getConnection().getSocket().getInetAddress().toString(), 0);
    this.handlers.remove(handler);
  }

  /**
   * Iterates a snapshot of the handler list, so a handler removed mid-broadcast may still receive
   * this message.
   */
  public final void sendAllFourArgA(String message, String queue, String location, String channel) {
    Iterator i = this.handlers.iterator();
    while (i.hasNext())
      ((StatusRequestHandler)i.next()).sendFourArgA(message, queue, location, channel);
  }


  public final void sendAllFourArgB(String message, String queue, String location, String channel) {
    Iterator i = this.handlers.iterator();
    while (i.hasNext())
      ((StatusRequestHandler)i.next()).sendFourArgB(message, queue, location, channel);
  }

  public final void sendAllFourArgC(String message, String queue, String location, String channel)
  {
    Iterator i = this.handlers.iterator();
    while (i.hasNext())
      ((StatusRequestHandler)i.next()).sendFourArgC(message, queue, location, channel);
  }

  public final void sendAllThreeArgA(String message, String queue, String location)
  {
    Iterator i = this.handlers.iterator();
    while (i.hasNext())
      ((StatusRequestHandler)i.next()).sendThreeArgA(message, queue, location);
  }

  public final void sendAllThreeArgB(String message, String channel, String location)
  {
    Iterator i = this.handlers.iterator();
    while (i.hasNext())
      ((StatusRequestHandler)i.next()).sendThreeArgB(message, channel, location);
  }

  public final void sendAllFourArgD(String message, String queue, String location, String channel)
  {
    Iterator i = this.handlers.iterator();
    while (i.hasNext())
      ((StatusRequestHandler)i.next()).sendFourArgD(message, queue, location, channel);
  }

  /**
   * Single-argument broadcasts take the same snapshot path as the longer ones.
   */
  public final void sendAllOneArgA(String extension)
  {
    Iterator i = this.handlers.iterator();
    while (i.hasNext())
      ((StatusRequestHandler)i.next()).sendOneArgA(extension);
  }

  public final void sendAllOneArgB(String queue)
  {
    Iterator i = this.handlers.iterator();
    while (i.hasNext())
      ((StatusRequestHandler)i.next()).sendOneArgB(queue);
  }

  public final void sendAllTwoArgA(String extension, String status)
  {
    Iterator i = this.handlers.iterator();
    while (i.hasNext())
      ((StatusRequestHandler)i.next()).sendTwoArgA(extension, status);
  }

  public final void sendAllTwoArgB(String meeting, String location)
  {
    Iterator i = this.handlers.iterator();
    while (i.hasNext())
      ((StatusRequestHandler)i.next()).sendTwoArgB(meeting, location);
  }

  public final void sendAllTwoArgC(String meeting, String channel)
  {
    Iterator i = this.handlers.iterator();
    while (i.hasNext())
      ((StatusRequestHandler)i.next()).sendTwoArgC(meeting, channel);
  }

  public final void sendAllThreeArgC(String message, String meeting, String channel)
  {
    Iterator i = this.handlers.iterator();
    while (i.hasNext())
      ((StatusRequestHandler)i.next()).sendThreeArgC(message, meeting, channel);
  }

  public final void sendAllThreeArgD(String message, String queue, String location)
  {
    Iterator i = this.handlers.iterator();
    while (i.hasNext())
      ((StatusRequestHandler)i.next()).sendThreeArgD(message, queue, location);
  }

  public final void sendAllThreeArgE(String meeting, String queue, String location)
  {
    Iterator i = this.handlers.iterator();
    while (i.hasNext())
      ((StatusRequestHandler)i.next()).sendThreeArgE(meeting, queue, location);
  }

  public final void sendAllFourArgE(String message, String exten, String channel, String location)
  {
    Iterator i = this.handlers.iterator();
    while (i.hasNext())
      ((StatusRequestHandler)i.next()).sendFourArgE(message, exten, channel, location);
  }

  /**
   * Loops until accept throws an IOException, for example when the socket is closed; the error is
   * logged and the finally block closes the listening socket. Each client runs on its own thread,
   * so a slow client does not block further accepts.
   */
  public final void run()
  {
    try
    {
      Socket clientSocket = null;
      while (true)
      {
        clientSocket = this.listen.accept();
        ClientConnection2 clientSession = new ClientConnection2(this, clientSocket);
        clientSession.start();
      }
    } catch (IOException e) {
      IOException ioe = e;
      Logger.logException(ioe, Logger.ERROR);
    } finally {
      closeServer();
    }
  }

  /**
   * A failure while closing is logged rather than rethrown, so run still finishes normally.
   */
  private void closeServer() {
    try {
      this.listen.close();
    } catch (IOException e) {
      IOException ioe = e;
      Logger.logException(ioe, Logger.ERROR);
    }
  }

  // Registers the handler unless it is already listed.
  static void addHandler(ConnectionListener listener, StatusRequestHandler handler) {
    if (!listener.handlers.contains(handler)) {
      Logger.log("Adding status request handler to status connection manager IP:" + handler.getConnection().getSocket().getInetAddress().toString(), 0);
      listener.handlers.add(handler);
    }
  }
}
