package com.evleren.operatorpanel.adminplugin.model;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A peer on a loopback port that answers each request with the reply scripted for its type
 * (an empty reply when none is), in the server's wire form.
 */
class ScriptedServer extends Thread {

	final ServerSocket serverSocket;

	final Map<String, SocketMessage> replies = new ConcurrentHashMap<String, SocketMessage>();

	volatile PrintWriter out;

	ScriptedServer() throws Exception {
		serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		setDaemon(true);
		start();
	}

	int port() {
		return serverSocket.getLocalPort();
	}

	public void run() {
		try (Socket socket = serverSocket.accept();
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
			out = new PrintWriter(socket.getOutputStream(), true);
			String line;
			while ((line = in.readLine()) != null) {
				SocketMessageParser request = new SocketMessageParser(line);
				if (!request.getParam("CommunicationType").equals("REQUEST")) continue;
				SocketMessage reply = replies.getOrDefault(request.getType(), new SocketMessage(request.getType() + "Reply"));
				synchronized (reply) {
					reply.addParam("CommunicationType", "REQUEST_REPLY");
					reply.addParam("CommunicationRequestID", request.getParam("CommunicationRequestID"));
					out.println(reply.getXML());
				}
			}
		} catch (Exception e) {
		}
	}

	void broadcast(SocketMessage message) {
		message.addParam("CommunicationType", "BROADCAST");
		out.println(message.getXML());
	}

	static SocketMessage reply(String type, String tag, String[]... attributes) {
		SocketMessage reply = new SocketMessage(type);
		for (String[] nameValues : attributes) {
			reply.addTag(tag, new String[] { nameValues[0], nameValues[2] }, new String[] { nameValues[1], nameValues[3] });
		}
		return reply;
	}
}
