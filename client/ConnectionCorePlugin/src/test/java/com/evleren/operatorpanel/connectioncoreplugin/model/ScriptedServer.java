package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test peer on a loopback port: takes clients one after another, answers each REQUEST with the
 * reply set for its type (an empty one otherwise) under the same request id, and keeps every
 * message it read.
 */
class ScriptedServer {
	final ServerSocket serverSocket;
	final Map<String, SocketMessage> replies = new ConcurrentHashMap<String, SocketMessage>();
	final java.util.Set<String> unanswered = ConcurrentHashMap.newKeySet();
	final LinkedBlockingQueue<SocketMessageParser> received = new LinkedBlockingQueue<SocketMessageParser>();
	volatile Socket client;
	volatile PrintWriter out;
	final Thread thread = new Thread(this::serve, "ScriptedServer");

	ScriptedServer() throws Exception {
		serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		thread.setDaemon(true);
		thread.start();
	}

	int port() {
		return serverSocket.getLocalPort();
	}

	/** Sets the reply to that request type: params as name, value, name, value... */
	SocketMessage reply(String type, String... params) {
		SocketMessage reply = message(type + "Reply", params);
		replies.put(type, reply);
		return reply;
	}

	static SocketMessage message(String type, String... params) {
		SocketMessage message = new SocketMessage(type);
		for (int i = 0; i < params.length; i += 2) {
			message.addParam(params[i], params[i + 1]);
		}
		return message;
	}

	/** The next message the client sent other than its heartbeat ping, or null after 5 s. */
	SocketMessageParser next() throws InterruptedException {
		SocketMessageParser message;
		do {
			message = received.poll(5, TimeUnit.SECONDS);
		}
		while (message != null && message.getType().equals("ping"));
		return message;
	}

	void broadcast(String type, String... params) {
		send(message(type, params), "BROADCAST");
	}

	synchronized void send(SocketMessage message, String communicationType) {
		message.addParam("CommunicationType", communicationType);
		out.println(message.getXML());
	}

	private void serve() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				synchronized (this) {
					client = socket;
					out = new PrintWriter(socket.getOutputStream(), true);
				}
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				String line;
				while ((line = in.readLine()) != null) {
					SocketMessageParser message = new SocketMessageParser(line);
					received.add(message);
					if (message.getParam("CommunicationType").equals("REQUEST") && !unanswered.contains(message.getType())) {
						SocketMessage reply = replies.getOrDefault(message.getType(), new SocketMessage(message.getType() + "Reply"));
						synchronized (this) {
							reply.addParam("CommunicationRequestID", message.getParam("CommunicationRequestID"));
							send(reply, "REQUEST_REPLY");
						}
					}
				}
			}
			catch (Exception e) {
				// the client or the test closed the connection
			}
		}
	}

	/** Ends the client's connection, as a server that went away. */
	void drop() throws Exception {
		client.close();
	}

	/**
	 * Closes the port and the client's connection, and waits for the serving thread to end: until
	 * its accept returns, the kernel may still take a connection on the closed port.
	 */
	void close() throws Exception {
		serverSocket.close();
		if (client != null) {
			client.close();
		}
		thread.join(5000);
	}
}
