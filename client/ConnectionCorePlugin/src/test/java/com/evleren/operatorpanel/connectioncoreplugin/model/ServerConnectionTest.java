/*
 * Drives a ServerConnection against ScriptedServer in a single test, because each step depends on
 * the connection state the last one left. The steps are the opening handshake ping, and a scripted
 * reply picked out from a server ping and a broadcast sent just before it. Then comes a request
 * the server never answers timing out, and last the dropped socket reported through
 * connectionLost. The listener puts broadcast types and loss exceptions in one queue, so both
 * their order and their count can be checked.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The client's connection: replies matched to their request, broadcasts and the server's pings
 * kept apart, the heartbeat, a request timing out, and the loss of the server reported once.
 */
class ServerConnectionTest {

	@BeforeAll
	static void plugin() throws Exception {
		TestPlugin.install();
	}

	@Test
	void repliesBroadcastsHeartbeatAndLoss() throws Exception {
		ScriptedServer server = new ScriptedServer();
		server.reply("getCanViewEveryoneRequest", "canViewEveryone", "true");
		// Holds Strings for broadcast types and Exceptions for connection loss.
		final LinkedBlockingQueue<Object> heard = new LinkedBlockingQueue<Object>();
		ServerConnection connection = new ServerConnection("127.0.0.1", server.port());
		connection.setBroadcastListener(new ServerConnectionBroadcastListener() {
			public void broadcastReceived(SocketMessageParser message) {
				heard.add(message.getType());
			}

			public void connectionLost(Exception e) {
				heard.add(e);
			}
		});
		connection.start();

		// Polls received directly rather than through next, because next skips pings and this step
		// checks the client's first ping.
		SocketMessageParser ping = server.received.poll(5, TimeUnit.SECONDS);
		assertEquals("ping", ping.getType());
		assertEquals("HANDSHAKE", ping.getParam("CommunicationType"));

		// A server ping and a broadcast go out ahead of the request, so the client must sort them
		// from the REQUEST_REPLY it waits on.
		server.send(new SocketMessage("ping"), "HANDSHAKE");
		server.broadcast("addHeldCall");
		SocketMessageParser reply = connection.sendRequest(new SocketMessage("getCanViewEveryoneRequest"), 5);
		assertEquals("true", reply.getParam("canViewEveryone"));
		assertEquals("addHeldCall", heard.poll(5, TimeUnit.SECONDS));

		server.unanswered.add("getQueuesRequest");
		// The second argument is the timeout; the server records this request but never answers
		// it, so sendRequest throws.
		assertThrows(RequestTimoutException.class, () -> connection.sendRequest(new SocketMessage("getQueuesRequest"), 1));

		server.drop();
		// The loss may take a while to be noticed, hence 15 s; the empty 1 s poll after it shows
		// the loss was reported only once.
		assertTrue(heard.poll(15, TimeUnit.SECONDS) instanceof Exception);
		assertNull(heard.poll(1, TimeUnit.SECONDS));
		connection.stop();
	}
}
