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
 * Test peer on a loopback port: takes one client, answers each REQUEST with the reply set for
 * its type (same request id), and keeps every message it read.
 */
class ScriptedServer {
	final ServerSocket serverSocket;
	final Map<String, String[]> replies = new ConcurrentHashMap<String, String[]>();
	final LinkedBlockingQueue<SocketMessageParser> received = new LinkedBlockingQueue<SocketMessageParser>();
	volatile Socket client;
	volatile PrintWriter out;

	ScriptedServer() throws Exception {
		serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(this::serve, "ScriptedServer");
		thread.setDaemon(true);
		thread.start();
	}

	int port() {
		return serverSocket.getLocalPort();
	}

	/** Sets the params (name, value, name, value...) the server replies to that request type with. */
	void reply(String type, String... params) {
		replies.put(type, params);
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

	synchronized void send(SocketMessage message, String communicationType) {
		message.addParam("CommunicationType", communicationType);
		out.println(message.getXML());
	}

	private void serve() {
		try {
			client = serverSocket.accept();
			out = new PrintWriter(client.getOutputStream(), true);
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				SocketMessageParser message = new SocketMessageParser(line);
				received.add(message);
				String[] params = replies.get(message.getType());
				if (params != null && message.getParam("CommunicationType").equals("REQUEST")) {
					SocketMessage reply = new SocketMessage(message.getType() + "Reply");
					for (int i = 0; i < params.length; i += 2) {
						reply.addParam(params[i], params[i + 1]);
					}
					reply.addParam("CommunicationRequestID", message.getParam("CommunicationRequestID"));
					send(reply, "REQUEST_REPLY");
				}
			}
		}
		catch (Exception e) {
			// the client or the test closed the connection
		}
	}

	void close() throws Exception {
		if (client != null) {
			client.close();
		}
		serverSocket.close();
	}
}
