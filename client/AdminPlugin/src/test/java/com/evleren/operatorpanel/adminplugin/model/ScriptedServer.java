/*
 * Test server thread that accepts exactly one client. For each line it decodes the request, queues
 * it, and writes back the scripted reply stamped with REQUEST_REPLY and the request's id; lines
 * that are not requests are dropped. broadcast() writes on the same stream from the test's thread,
 * so a client must have connected first. connectAdministrator() scripts the login and plants the
 * connection settings in Administrator's private static fields before it connects.
 */
package com.evleren.operatorpanel.adminplugin.model;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A peer on a loopback port that answers each request with the reply scripted for its type
 * (an empty reply when none is), in the server's wire form, and keeps the requests it got.
 */
public class ScriptedServer extends Thread {

	final ServerSocket serverSocket;

	public final Map<String, SocketMessage> replies = new ConcurrentHashMap<String, SocketMessage>();

	public final LinkedBlockingQueue<SocketMessageParser> requests = new LinkedBlockingQueue<SocketMessageParser>();

	/**
	 * Null until a client connects; volatile because broadcast() reads it from another thread.
	 */
	volatile PrintWriter out;

	public ScriptedServer() throws Exception {
		// Port 0 picks a free port, and a backlog of one suits the single accept; the daemon flag
		// keeps a blocked accept from holding the JVM open.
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
				// Replies and broadcasts from the client are ignored and get no answer.
				if (!request.getParam("CommunicationType").equals("REQUEST")) continue;
				requests.add(request);
				SocketMessage reply = replies.getOrDefault(request.getType(), new SocketMessage(request.getType() + "Reply"));
				// A scripted reply is one shared object, reused for every request of its type;
				// addParam replaces the id each time, and the lock keeps that change together with
				// its encoding.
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

	/**
	 * Logs Administrator in as a system admin, with the settings put where loadConnectionInfo()
	 * puts them from the preference page; the login is answered with the given result.
	 */
	public void connectAdministrator(String authenticated, String message) throws Exception {
		replies.put("adminLoginRequest", reply("adminLoginRequestReply", "none"));
		replies.get("adminLoginRequest").addParam("authenticated", authenticated);
		replies.get("adminLoginRequest").addParam("message", message);
		// Each name must match one of Administrator's static fields, and each value must suit that
		// field's type; port goes in boxed as an Integer.
		Object[][] values = { { "adminType", Administrator.AdminType.SYSTEM }, { "host", "127.0.0.1" }, { "port", port() },
				{ "userName", "admin" }, { "location", "" }, { "tenant", "" }, { "password", "secret" } };
		for (Object[] value : values) {
			Field field = Administrator.class.getDeclaredField((String)value[0]);
			field.setAccessible(true);
			field.set(null, value[1]);
		}
		Administrator.connect();
	}

	public static SocketMessage reply(String type, String tag, String[]... attributes) {
		SocketMessage reply = new SocketMessage(type);
		for (String[] nameValues : attributes) {
			// Each array needs four entries, read as name, value, name, value.
			reply.addTag(tag, new String[] { nameValues[0], nameValues[2] }, new String[] { nameValues[1], nameValues[3] });
		}
		return reply;
	}
}
