/*
 * Plays the server end of one client connection over loopback for the conference-room tests. The
 * constructor binds a free port and starts a daemon thread running serve. serve accepts one client
 * and queues every parsed line into received. It answers HANDSHAKE lines with a ping, and REQUEST
 * lines with a Reply message filled by the filler registered through reply, or else by a fixed
 * accepted set. Tests register fillers before the client connects, read what the client sent
 * through next, and push unsolicited messages with broadcast. send is synchronized because both
 * the serve thread and the test thread write to out.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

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
import java.util.function.BiConsumer;

import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessage;
import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessageParser;

/**
 * Test peer in the server's place on a loopback port: takes one client, answers its pings, answers
 * each request (a reply set for its type, else a plain accepted reply) and keeps what it read.
 */
class ScriptedPeer {
	final ServerSocket serverSocket;
	/**
	 * Fillers keyed by request type; a concurrent map because the test thread puts them while the
	 * serve thread reads them.
	 */
	final Map<String, BiConsumer<SocketMessageParser, SocketMessage>> replies = new ConcurrentHashMap<>();
	final LinkedBlockingQueue<SocketMessageParser> received = new LinkedBlockingQueue<>();
	/**
	 * Assigned by the serve thread only once accept returns, so send and broadcast need the client
	 * to have connected first.
	 */
	volatile PrintWriter out;
	volatile Socket client;

	ScriptedPeer() throws Exception {
		// Port 0 lets the system pick a free port, read back through port(); a backlog of 1
		// matches the single accept in serve.
		serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(this::serve, "ScriptedPeer");
		thread.setDaemon(true);
		thread.start();
	}

	int port() {
		return serverSocket.getLocalPort();
	}

	/** Sets how the reply to that request type is filled (from the request). */
	void reply(String type, BiConsumer<SocketMessageParser, SocketMessage> filler) {
		replies.put(type, filler);
	}

	/** Sends a broadcast: its type, then params name, value, name, value... */
	void broadcast(String type, String... params) {
		SocketMessage message = new SocketMessage(type);
		// Params are read in pairs: broadcast("x", "a", "1", "b", "2") adds a=1 and b=2, and an
		// odd count throws on the missing value.
		for (int i = 0; i < params.length; i += 2) {
			message.addParam(params[i], params[i + 1]);
		}
		send(message, "BROADCAST");
	}

	/** The next message of that type the client sent (others are skipped), or null after 5 s. */
	SocketMessageParser next(String type) throws InterruptedException {
		return next(type, 5000);
	}

	SocketMessageParser next(String type, long millis) throws InterruptedException {
		// The deadline is fixed once, so skipped messages use up the same budget instead of
		// restarting it; a message of another type is taken off the queue and lost to later calls.
		long end = System.currentTimeMillis() + millis;
		SocketMessageParser message;
		// poll with a zero or negative wait returns at once, so a passed deadline ends the loop
		// with null.
		while ((message = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
			if (message.getType().equals(type)) {
				return message;
			}
		}
		return null;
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
				// Every received line is queued first, handshake and requests included, so next
				// can find any of them.
				if ("HANDSHAKE".equals(message.getParam("CommunicationType"))) {
					send(new SocketMessage("ping"), "HANDSHAKE");
				}
				else if ("REQUEST".equals(message.getParam("CommunicationType"))) {
					// The reply type is the request type plus Reply, e.g. fooRequest is answered
					// by fooRequestReply.
					SocketMessage reply = new SocketMessage(message.getType() + "Reply");
					BiConsumer<SocketMessageParser, SocketMessage> filler = replies.get(message.getType());
					if (filler != null) {
						filler.accept(message, reply);
					}
					else {
						// Without a filler, every request gets the same generic reply, whose
						// fields cover several request types at once, so login and setup requests
						// succeed without scripting.
						reply.addParam("authenticated", "yes");
						reply.addParam("message", "");
						reply.addParam("interval", "0");
						reply.addParam("port", "0");
						reply.addParam("actionPerformed", "yes");
						reply.addParam("enabled", "true");
						reply.addParam("viewConferenceRoomsEnabled", "true");
					}
					// Echoes the request's CommunicationRequestID on every reply, filled or
					// generic.
					reply.addParam("CommunicationRequestID", message.getParam("CommunicationRequestID"));
					send(reply, "REQUEST_REPLY");
				}
			}
		}
		catch (Exception e) {
			// the client or the test closed the connection
		}
	}

	/**
	 * Closing the client socket makes readLine in serve fail, which ends the serve thread through
	 * its catch.
	 */
	void close() throws Exception {
		if (client != null) {
			client.close();
		}
		serverSocket.close();
	}
}
