/*
 * Owns the client listening socket and the list of OperatorPanelHandler instances, one for each
 * accepted connection. listen() has to run before start(), because run() accepts on the socket
 * that listen() opens. stopServer() ends the accept loop by clearing acceptThread and closing the
 * socket, which breaks the blocked accept(). Handlers leave the list through removeHandler,
 * removeLocation or closeHandlers.
 */
package com.evleren.operatorpanel.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Accepts the client connections on the client port and keeps a request handler for each. Like
 * CliServer, start() runs this Runnable on its own accept thread, whose reference is also the
 * stop flag.
 */
public final class ClientRegistry extends Thread
{
	private final int port;
	private ServerSocket serverSocket = null;
	/**
	 * Copy-on-write, so iterators work on a snapshot and removing while iterating is allowed. The
	 * lock on it only pairs the stop check with the add in run() and the copy-and-clear in
	 * closeHandlers().
	 */
	private final CopyOnWriteArrayList handlers = new CopyOnWriteArrayList();
	/**
	 * Volatile, because stopServer() writes it from another thread and the loop reads it again on
	 * each pass.
	 */
	private volatile Thread acceptThread;

	public ClientRegistry(int port)
	{
		this.port = port;
	}

	/**
	 * Opens the client port; false when it cannot be bound.
	 */
	public final boolean listen()
	{
		try
		{
			serverSocket = new ServerSocket(port);
			return true;
		}
		catch (IOException e)
		{
			System.err.println("Client handler could not listen on port:" + port);
			DebugLog.logException(e, DebugLog.ERROR_LEVEL);
			return false;
		}
	}

	/** The port clients connect to (the bound one when the configured port is 0). */
	@Override
	public final void start()
	{
		// This object is handed as a Runnable to a new Thread that has the same name, and the loop
		// in run() only keeps going on that new thread.
		acceptThread = new Thread(this, getName());
		acceptThread.start();
	}

	@Override
	public final void run()
	{
		Thread currentThread = Thread.currentThread();
		// The loop ends once stopServer() sets acceptThread to null, or once a later start()
		// replaces it with a newer thread.
		while (acceptThread == currentThread)
		{
			try
			{
				Socket socket = serverSocket.accept();
				DebugLog.log("Starting client handler IP:" + socket.getInetAddress().toString(), DebugLog.CORE_LEVEL);
				OperatorPanelHandler handler = new OperatorPanelHandler(this, new ClientConnection(socket));
				// a client accepted while the port is being stopped is closed with the others, not kept
				boolean kept;
				synchronized (handlers)
				{
					// Checking acceptThread under the same lock that closeHandlers() clears with
					// means a new handler either lands in the list that closeHandlers() empties or
					// is disconnected just below.
					kept = acceptThread == currentThread && handlers.add(handler);
				}
				if (!kept)
				{
					handler.disconnect(false);
				}
			}
			catch (IOException e)
			{
				// After stopServer() has closed the socket, accept() throws and the exception is
				// expected, so it is not logged.
				if (acceptThread == currentThread)
				{
					DebugLog.logException(e, DebugLog.ERROR_LEVEL);
				}
			}
		}
	}

	public final void removeHandler(OperatorPanelHandler handler)
	{
		handlers.remove(handler);
	}

	/**
	 * Disconnects every client of the location.
	 */
	public final void removeLocation(String location)
	{
		for (Iterator iterator = handlers.iterator(); iterator.hasNext();)
		{
			OperatorPanelHandler handler = (OperatorPanelHandler) iterator.next();
			// Handlers that have no location yet are skipped. The location string is compared with
			// the handler location's server id.
			if (handler.getLocation() != null && handler.getLocation().getServerId().equals(location))
			{
				handlers.remove(handler);
				handler.disconnect(false);
			}
		}
	}

	/**
	 * Disconnects every client.
	 */
	public final void closeHandlers()
	{
		DebugLog.log("Closing client handlers", DebugLog.CORE_LEVEL);
		OperatorPanelHandler[] all;
		synchronized (handlers)
		{
			all = (OperatorPanelHandler[]) handlers.toArray(new OperatorPanelHandler[0]);
			handlers.clear();
		}
		for (int i = 0; i < all.length; i++)
		{
			all[i].disconnect(false);
		}
	}

	/**
	 * Stops accepting clients and closes the client port.
	 */
	public final void stopServer()
	{
		Thread ref = acceptThread;
		// Cleared before the socket is closed, so the exception thrown by the blocked accept() is
		// seen as a stop and not as an error.
		acceptThread = null;
		if (ref != null)
		{
			ref.interrupt();
		}
		// Null when listen() was never called or failed to bind.
		if (serverSocket != null)
		{
			try
			{
				serverSocket.close();
			}
			catch (IOException e)
			{
				DebugLog.logException(e, DebugLog.ERROR_LEVEL);
			}
		}
	}
}
