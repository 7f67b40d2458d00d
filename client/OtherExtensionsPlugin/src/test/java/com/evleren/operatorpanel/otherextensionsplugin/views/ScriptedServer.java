/*
 * Listens on a free loopback port and serves exactly one client on a daemon thread. Each line the
 * client sends is parsed as a message; only messages of communication type REQUEST are queued in
 * received and answered. Each answer gets default params, then the params scripted in replies for
 * that request type, then the request's id so the client can pair the answer with its request. A
 * second daemon thread sends a ping every 3 s. Broadcasts, pings and replies all write under the
 * server's lock so lines never interleave, and broadcast needs a client already connected, since
 * out stays null until then.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessage;
import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessageParser;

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
import java.util.function.Consumer;

/**
 * Test peer standing for the operator-panel server on a loopback port: takes one client, accepts
 * its login, answers every request (by default with an empty reply that reports the action
 * performed), keeps the requests it read and sends the broadcasts a test gives it.
 */
class ScriptedServer {
	final ServerSocket serverSocket;
	/**
	 * Scripts keyed by request type, each adding params to the default reply; the map is
	 * concurrent because tests add scripts while the serving thread reads them.
	 */
	final Map<String, Consumer<SocketMessage>> replies = new ConcurrentHashMap<String, Consumer<SocketMessage>>();
	/**
	 * Every request read, in arrival order, until next consumes it or a test clears the queue.
	 */
	final LinkedBlockingQueue<SocketMessageParser> received = new LinkedBlockingQueue<SocketMessageParser>();
	/**
	 * Volatile so test threads see the writer that the serving thread sets on accept.
	 */
	volatile PrintWriter out;

	ScriptedServer() throws Exception {
		// Port 0 lets the system choose a free port (read back with port), and the backlog of one
		// matches the single client served.
		serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// Login and the demo popup interval are answered for every client; office adds the
		// remaining initial data.
		replies.put("clientLoginRequest", reply -> reply.addParam("authenticated", "yes"));
		replies.put("getDemoPopupIntervalRequest", reply -> reply.addParam("interval", "0"));
		Thread thread = new Thread(this::serve, "ScriptedServer");
		thread.setDaemon(true);
		thread.start();
	}

	int port() {
		return serverSocket.getLocalPort();
	}

	/** Sends a broadcast: its type and params (name, value, name, value...). */
	void broadcast(String type, String... params) {
		broadcastTyped(type, "BROADCAST", params);
	}

	/**
	 * Params go in name-value pairs: ("extension", "101") adds extension=101, and an odd count
	 * throws ArrayIndexOutOfBoundsException. Synchronized so the line cannot mix with a ping or a
	 * reply.
	 */
	private synchronized void broadcastTyped(String type, String communicationType, String... params) {
		SocketMessage message = new SocketMessage(type);
		for (int i = 0; i < params.length; i += 2) {
			message.addParam(params[i], params[i + 1]);
		}
		message.addParam("CommunicationType", communicationType);
		out.println(message.getXML());
	}

	/** The next request of that type the client sent (other requests are passed over), or null. */
	SocketMessageParser next(String type) throws InterruptedException {
		SocketMessageParser message;
		// Each poll waits up to 5 s for another request; requests of other types are removed for
		// good, and null comes only after 5 s without any request.
		while ((message = received.poll(5, TimeUnit.SECONDS)) != null) {
			if (message.getType().equals(type)) {
				return message;
			}
		}
		return null;
	}

	private void serve() {
		// try-with-resources closes the client socket once the read loop ends, which also stops
		// the pinger through isClosed.
		try (Socket client = serverSocket.accept()) {
			out = new PrintWriter(client.getOutputStream(), true);
			Thread pinger = new Thread(() -> {
				// the server's heartbeat, without which the client drops the connection after 10 s
				while (!client.isClosed()) {
					broadcastTyped("ping", "HANDSHAKE");
					try {
						Thread.sleep(3000);
					}
					catch (InterruptedException e) {
						return;
					}
				}
			});
			pinger.setDaemon(true);
			pinger.start();
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				SocketMessageParser message = new SocketMessageParser(line);
				// Messages of any other communication type are neither queued nor answered.
				if (!"REQUEST".equals(message.getParam("CommunicationType"))) {
					continue;
				}
				received.add(message);
				// The reply type appends "Reply", so clientLoginRequest is answered with
				// clientLoginRequestReply.
				SocketMessage reply = new SocketMessage(message.getType() + "Reply");
				reply.addParam("actionPerformed", "yes");
				reply.addParam("message", "");
				Consumer<SocketMessage> script = replies.get(message.getType());
				// The script runs after the defaults, so its params come after actionPerformed and
				// message.
				if (script != null) {
					script.accept(reply);
				}
				// The request's CommunicationRequestID is sent back so the client matches this
				// reply to its request.
				reply.addParam("CommunicationRequestID", message.getParam("CommunicationRequestID"));
				reply.addParam("CommunicationType", "REQUEST_REPLY");
				synchronized (this) {
					out.println(reply.getXML());
				}
			}
		}
		catch (Exception e) {
			// the client or the test closed the connection
		}
	}

	void close() throws Exception {
		serverSocket.close();
	}
}
