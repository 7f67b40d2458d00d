/*
 * Keeps one line-based socket to a server and matches the server's replies to the requests waiting
 * for them. The constructor opens the socket, its reader and writer, and empty collections.
 * start() launches an input handler thread, a socket listener thread and a heartbeat timer; stop()
 * waits briefly for messageQueue to empty, closes everything and wakes blocked callers.
 * sendRequest tags a message with a random request ID, registers a reply queue under that ID in
 * pendingReplies, writes the message and blocks on the queue. dispatchMessage puts REQUEST_REPLY
 * messages into the queue for their ID and hands BROADCAST messages to the broadcast listener.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ServerConnection {

	Socket socket = null;

	String host = null;

	int port = 0;

	private PrintWriter writer = null;

	BufferedReader reader = null;

	/**
	 * Maps a request ID to the LinkedBlockingQueue that its sendRequest call polls; sendRequest
	 * removes the entry on each of its exits, and start() and stop() clear the map.
	 */
	Hashtable pendingReplies = null;

	/**
	 * Threads blocked in sendRequest; they are recorded so stop() can interrupt them, and every
	 * access here synchronizes on this Vector.
	 */
	private Vector waitingThreads = null;

	LinkedBlockingQueue messageQueue = null;

	private ServerConnectionSocketListener socketListener = null;

	private ServerConnectionInputHandler inputHandler = null;

	ServerConnectionBroadcastListener broadcastListener = null;

	private Timer heartbeatTimer = null;

	/**
	 * While true, reportConnectionLost does not pass connectionLost on to the listener. stop() resets it.
	 */
	boolean connectionLost = false;

	private boolean running = false;

	/**
	 * Heartbeat period in ms: the task runs once at start (delay 0), then every 5000 ms.
	 */
	private static int heartbeatInterval = 5000;

	/**
	 * Read timeout in ms for setSoTimeout, so a read on reader that gets no data for 10 s throws
	 * SocketTimeoutException instead of blocking forever.
	 */
	private static int socketTimeout = 10000;

	private static int queueWaitRetries = 5;

	// in ms
	private static int queueWaitDelay = 300;

	public ServerConnection(String host, int port) throws IOException {
		this.host = host;
		this.port = port;

		// The connection is made here, so a host that cannot be reached fails the constructor with
		// IOException before any thread exists.
		socket = new Socket(host, port);
		socket.setSoTimeout(socketTimeout);
		socket.setKeepAlive(true);

		// Autoflush is on, so each println in writeMessage goes out at once.
		writer = new PrintWriter(socket.getOutputStream(), true);
		reader = new BufferedReader(new InputStreamReader(socket
				.getInputStream()));

		messageQueue = new LinkedBlockingQueue();
		pendingReplies = new Hashtable();
		waitingThreads = new Vector();
	}

	public synchronized void start() {
		// Entries left from before a restart belong to callers that are no longer waiting.
		if (!pendingReplies.isEmpty()) {
			pendingReplies.clear();
		}

		// The null checks keep a repeated start() from launching second threads or a second timer;
		// thread names carry hashCode so threads of several connections can be told apart.
		if (inputHandler == null) {
			inputHandler = new ServerConnectionInputHandler(this);
			inputHandler.setName("InputHandler:" + this.hashCode());
			inputHandler.start();
		}

		if (socketListener == null) {
			socketListener = new ServerConnectionSocketListener(this);
			socketListener.setName("SocketListener:" + this.hashCode());
			socketListener.start();
		}

		if (heartbeatTimer == null) {
			heartbeatTimer = new Timer();
			heartbeatTimer.schedule(new ServerConnectionHeartbeatTimerTask(this), 0,
					heartbeatInterval);
		}

		running = true;
	}

	public synchronized void stop() {
		if (running) {
			// Wait for messageQueue to process messages
			for (int i = 0; (!messageQueue.isEmpty()) && (i <= queueWaitRetries); ++i) {
				try {
					Thread.sleep(queueWaitDelay);
				}
				catch (InterruptedException e) {
					ConnectionCoreLog.logErrorNoPopup(
							"Queue wait timer interrupted", e);
				}
			}
			if (heartbeatTimer != null) {
				heartbeatTimer.cancel();
				// Nulled so that a later start() schedules a fresh timer; a cancelled Timer cannot
				// be reused.
				heartbeatTimer = null;
			}

			try {
				writer.close();
				reader.close();
				// Closing the socket makes any read blocked on its stream end with an exception.
				socket.close();
			}
			catch (IOException e) {
				ConnectionCoreLog
						.logErrorNoPopup(
								"Server connection listener IO exception occured while closing socket IP:"
										+ socket.getInetAddress().toString()
										+ " Host:" + host + " Port:" + port, e);
			}

			if (inputHandler != null) {
				inputHandler.shutdown();
			}
			pendingReplies.clear();
			// An interrupt makes poll in sendRequest throw InterruptedException, so callers return
			// now instead of waiting out their timeout.
			synchronized (waitingThreads) {
				Enumeration e = waitingThreads.elements();
				while (e.hasMoreElements()) {
					((Thread) e.nextElement()).interrupt();
				}
			}

			messageQueue.clear();
			// Reset so that reportConnectionLost notifies the listener again after a restart.
			connectionLost = false;
			running = false;
		}
	}

	/**
	 * The timeout is in seconds. The interrupt from stop() is passed on as InterruptedException.
	 */
	public SocketMessageParser sendRequest(SocketMessage message, int timeout)
			throws NoConnectionException, RequestTimoutException, InterruptedException {
		String requestID = Utilities.hashString(message.hashCode()
				+ new Date().toString() + Math.random());
		message.addParam("CommunicationType",
				ServerConnectionCommunicationType.REQUEST.toString());
		message.addParam("CommunicationRequestID", requestID);
		LinkedBlockingQueue replyQueue = new LinkedBlockingQueue();
		// The queue is registered before the message is written, so a reply that arrives before
		// poll begins still finds its queue.
		pendingReplies.put(requestID, replyQueue);
		SocketMessageParser replyMessage = null;

		if ((socket == null) || (!socket.isConnected()) || (socket.isClosed())) {
			pendingReplies.remove(requestID);
			throw new NoConnectionException();
		}
		writeMessage(message);
		try {
			synchronized (waitingThreads) {
				waitingThreads.add(Thread.currentThread());
			}
			// Returns null once timeout seconds pass with no reply; with timeout 30, the caller
			// waits at most 30 s.
			replyMessage = (SocketMessageParser) replyQueue.poll(timeout,
					TimeUnit.SECONDS);
			synchronized (waitingThreads) {
				waitingThreads.remove(Thread.currentThread());
			}
		}
		catch (InterruptedException e) {
			ConnectionCoreLog
					.logErrorNoPopup(
							"Server connection reply queue inturrupted while waiting for reply Type:"
									+ new SocketMessageParser(message.getXML())
											.getType() + " IP:"
									+ socket.getInetAddress().toString()
									+ " Host:" + host + " Port:" + port, e);
			pendingReplies.remove(requestID);
			// rethrow throws e unchanged; the leading throw only satisfies the compiler, and the
			// caller sees the declared InterruptedException.
			throw ServerConnection.<RuntimeException> rethrow(e);
		}

		if (replyMessage == null) {
			ConnectionCoreLog
					.logErrorNoPopup("Server connection request timedout waiting for reply Type:"
							+ new SocketMessageParser(message.getXML())
									.getType()
							+ " IP:"
							+ socket.getInetAddress().toString()
							+ " Host:"
							+ host + " Port:" + port);
			pendingReplies.remove(requestID);
			throw new RequestTimoutException(
					new SocketMessageParser(message.getXML()).getType());
		}

		pendingReplies.remove(requestID);
		return replyMessage;
	}

	public void sendRequestIgnoreReply(SocketMessage message) {
		// The IgnoreReply suffix tells dispatchMessage not to log the reply, since no queue is
		// registered for it.
		String requestID = Utilities
				.hashString(message.hashCode() + new Date().toString()
						+ Math.random())
				+ "IgnoreReply";
		message.addParam("CommunicationType",
				ServerConnectionCommunicationType.REQUEST.toString());
		message.addParam("CommunicationRequestID", requestID);
		writeMessage(message);
	}

	final void writeMessage(SocketMessage message) {
		writer.println(message.getXML());
	}

	public void setBroadcastListener(ServerConnectionBroadcastListener listener) {
		if (broadcastListener != listener) {
			broadcastListener = listener;
		}
	}

	static void markConnectionLost(ServerConnection connection, boolean value) {
		connection.connectionLost = true;
	}

	static void reportConnectionLost(ServerConnection connection, Exception e) {
		if (connection.broadcastListener != null && !connection.connectionLost) {
			connection.broadcastListener.connectionLost(e);
		}
	}

	// Dispatches an incoming message either to the waiting request or to the broadcast listener
	static void dispatchMessage(ServerConnection connection, SocketMessageParser message) {
		// valueOf throws IllegalArgumentException for an unknown type name, and
		// NullPointerException if the parameter is missing; both reach the caller.
		switch (ServerConnectionCommunicationType.valueOf(message
				.getParam("CommunicationType"))) {
			case REQUEST_REPLY : {
				String requestID = message.getParam("CommunicationRequestID");
				LinkedBlockingQueue replyQueue = (LinkedBlockingQueue) connection.pendingReplies
						.get(requestID);
				if (replyQueue != null) {
					try {
						// The queue is unbounded, so put does not wait for space.
						replyQueue.put(message);
					}
					catch (InterruptedException e) {
						ConnectionCoreLog
								.logErrorNoPopup(
										"Server connection reply queue inturrupted while enqueueing reply Type:"
												+ message.getType() + " IP:"
												+ connection.socket.getInetAddress().toString()
												+ " Host:" + connection.host
												+ " Port:" + connection.port, e);
					}
					break;
				}
				// No queue is found for IgnoreReply IDs and for replies that come after
				// sendRequest has timed out and removed its entry.
				if (!requestID.endsWith("IgnoreReply")) {
					ConnectionCoreLog
							.logErrorNoPopup("Server connection reply receved with unknown id Type:"
									+ message.getType() + " IP:"
									+ connection.socket.getInetAddress().toString()
									+ " Host:" + connection.host
									+ " Port:" + connection.port);
				}
				break;
			}

			case BROADCAST :
				if (connection.broadcastListener != null) {
					try {
						// Exceptions from the listener are caught so they do not reach
						// dispatchMessage's caller.
						connection.broadcastListener.broadcastReceived(message);
					}
					catch (Exception e) {
						ConnectionCoreLog
								.logErrorNoPopup(
										"Encounterd uncaught exception while handling broadcast IP:"
												+ connection.socket.getInetAddress().toString()
												+ " Host:" + connection.host
												+ " Port:" + connection.port, e);
					}
				}
				break;

			default :
				break;
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so a checked exception passes through methods that
		// do not declare it.
		throw (T) thrown;
	}
}
