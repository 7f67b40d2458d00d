/*
 * The constructor connects, then start launches a daemon reader thread and a ping timer.
 * sendRequest registers a reply queue under a fresh ID, writes the line and blocks on that queue,
 * and the reader thread drops each reply into the matching queue. When the connection ends,
 * whether through stop or from the server side, every waiting queue receives CLOSED so blocked
 * senders wake at once.
 */
package com.evleren.operatorpanel.adminplugin.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The admin's connection to the server: one encrypted XML message per line each way. A request
 * waits for the reply carrying its CommunicationRequestID; broadcasts go, in order, to the
 * broadcast listener on a thread of their own; a ping goes out every PING_INTERVAL ms.
 */
public class ServerConnection {

	/**
	 * Seconds, as sendRequest polls with TimeUnit.SECONDS.
	 */
	private static final int REPLY_TIMEOUT = 30;

	/**
	 * Milliseconds. It is both the first delay and the period, so the first ping goes out 5 s
	 * after start.
	 */
	private static final int PING_INTERVAL = 5000;

	/**
	 * Put into the queues of waiting requests when the connection stops.
	 */
	private static final Object CLOSED = new Object();

	private Socket socket;

	private PrintWriter writer;

	private BufferedReader reader;

	/**
	 * Loops over the values are wrapped in synchronized (pendingReplies), because a Hashtable view
	 * must be iterated under the table's own lock.
	 */
	private Hashtable<String, LinkedBlockingQueue<Object>> pendingReplies = new Hashtable<String, LinkedBlockingQueue<Object>>();

	private AtomicInteger requestCount = new AtomicInteger();

	private ServerConnectionBroadcastListener broadcastListener;

	/**
	 * One thread keeps broadcasts and the final connectionLost in the order the reader saw them.
	 */
	private ExecutorService broadcastThread = Executors.newSingleThreadExecutor();

	private Timer pingTimer;

	private volatile boolean running = false;

	/**
	 * Set once the server has closed the connection: no reply can come any more.
	 */
	private volatile boolean closed = false;

	public ServerConnection(String host, int port) throws IOException {
		socket = new Socket(host, port);
		writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
		reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
	}

	/**
	 * A second call to start does nothing. sendRequest refuses to run until this has been called.
	 */
	public synchronized void start() {
		if (running) return;
		running = true;
		Thread readerThread = new Thread("Admin server connection reader") {
			public void run() {
				read();
			}
		};
		readerThread.setDaemon(true);
		readerThread.start();
		pingTimer = new Timer("Admin server connection ping", true);
		pingTimer.schedule(new PingTask(this), PING_INTERVAL, PING_INTERVAL);
	}

	/**
	 * Closing the socket makes the reader's readLine fail, which ends in lost. Because running is
	 * already false and both methods share this lock, lost then skips connectionLost.
	 */
	public synchronized void stop() {
		if (!running) return;
		running = false;
		pingTimer.cancel();
		try {
			socket.close();
		} catch (IOException e) {
		}
		synchronized (pendingReplies) {
			for (LinkedBlockingQueue<Object> replyQueue : pendingReplies.values()) {
				replyQueue.offer(CLOSED);
			}
		}
		broadcastThread.shutdown();
	}

	public SocketMessageParser sendRequest(SocketMessage message) throws RequestTimoutException, InterruptedException {
		if (!running) throw new InterruptedException("Server connection not running");
		String requestID = String.valueOf(requestCount.incrementAndGet());
		LinkedBlockingQueue<Object> replyQueue = new LinkedBlockingQueue<Object>();
		// The queue is registered before writing so a fast reply is not dropped. closed is checked
		// after registering, so a loss either finds this queue or was already visible here.
		pendingReplies.put(requestID, replyQueue);
		if (closed) replyQueue.offer(CLOSED);
		try {
			message.addParam("CommunicationType", CommunicationType.REQUEST.toString());
			message.addParam("CommunicationRequestID", requestID);
			write(message);
			Object reply = replyQueue.poll(REPLY_TIMEOUT, TimeUnit.SECONDS);
			if (reply == null) throw new RequestTimoutException();
			if (reply == CLOSED) throw new InterruptedException("Server connection closed");
			return (SocketMessageParser)reply;
		} finally {
			// Once the entry is removed, a reply arriving after a timeout finds no queue and read
			// discards it.
			pendingReplies.remove(requestID);
		}
	}

	public void sendRequestIgnoreReply(SocketMessage message) {
		message.addParam("CommunicationType", CommunicationType.REQUEST.toString());
		// No queue is registered for this ID, so read drops the reply.
		message.addParam("CommunicationRequestID", "IgnoreReply" + requestCount.incrementAndGet());
		write(message);
	}

	/**
	 * Synchronized so lines written by concurrent callers never interleave.
	 */
	synchronized void write(SocketMessage message) {
		writer.println(message.getXML());
	}

	public void setBroadcastListener(ServerConnectionBroadcastListener listener) {
		broadcastListener = listener;
	}

	private void read() {
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				final SocketMessageParser message = new SocketMessageParser(line);
				String type = message.getParam("CommunicationType");
				if (type.equals(CommunicationType.REQUEST_REPLY.toString())) {
					LinkedBlockingQueue<Object> replyQueue = pendingReplies.get(message.getParam("CommunicationRequestID"));
					if (replyQueue != null) replyQueue.offer(message);
				} else if (type.equals(CommunicationType.BROADCAST.toString())) {
					// The message is final so the task can capture it. Delivery runs off the
					// reader thread, so a slow listener does not hold up replies.
					broadcastThread.execute(new Runnable() {
						public void run() {
							if (broadcastListener != null) broadcastListener.broadcastReceived(message);
						}
					});
				}
			}
			// Reached when readLine returns null, meaning the server closed its end.
			lost(new IOException("Server closed the connection"));
		} catch (IOException | RejectedExecutionException e) {
			// a broadcast read after stop() finds the broadcast thread shut down: the connection is over
			lost(e);
		}
	}

	private synchronized void lost(final Exception exception) {
		// Lets a later sendRequest fail at once instead of waiting out the full timeout.
		closed = true;
		synchronized (pendingReplies) {
			for (LinkedBlockingQueue<Object> replyQueue : pendingReplies.values()) {
				replyQueue.offer(CLOSED);
			}
		}
		if (running) {
			broadcastThread.execute(new Runnable() {
				public void run() {
					if (broadcastListener != null) broadcastListener.connectionLost(exception);
				}
			});
		}
	}
}
