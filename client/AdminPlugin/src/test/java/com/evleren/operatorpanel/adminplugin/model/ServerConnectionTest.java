/*
 * Tests ServerConnection on its own against a ScriptedServer. Two requests are answered by one
 * scripted login reply, and a broadcast is handed to the listener. Closing the server's stream
 * must trigger connectionLost, and after stop() a request must fail with InterruptedException. The
 * listener puts both kinds of callback into one queue, which is polled with a five-second limit.
 */
package com.evleren.operatorpanel.adminplugin.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The admin's connection: replies matched by request id, broadcasts to the listener, the loss of
 * the server reported and waiting requests released.
 */
class ServerConnectionTest {

	@Test
	void repliesBroadcastsAndConnectionLoss() throws Exception {
		ScriptedServer server = new ScriptedServer();
		server.replies.put("adminLoginRequest", ScriptedServer.reply("adminLoginRequestReply", "none"));
		server.replies.get("adminLoginRequest").addParam("authenticated", "yes");
		final LinkedBlockingQueue<Object> heard = new LinkedBlockingQueue<Object>();
		ServerConnection connection = new ServerConnection("127.0.0.1", server.port());
		connection.setBroadcastListener(new ServerConnectionBroadcastListener() {
			public void broadcastReceived(SocketMessageParser message) {
				heard.add(message.getType());
			}
			public void connectionLost(Exception exception) {
				heard.add(exception);
			}
		});
		connection.start();

		SocketMessageParser reply = connection.sendRequest(new SocketMessage("adminLoginRequest"));
		assertEquals("yes", reply.getParam("authenticated"));
		// The same reply object answers again under a new request id, which shows that the second
		// request is still matched to its own reply.
		assertEquals("adminLoginRequestReply", connection.sendRequest(new SocketMessage("adminLoginRequest")).getType());

		server.broadcast(new SocketMessage("tenantAdded"));
		assertEquals("tenantAdded", heard.poll(5, TimeUnit.SECONDS));

		// Closing the writer closes the server's socket, so the connection's reader reaches the
		// end of the stream.
		server.out.close();
		assertTrue(heard.poll(5, TimeUnit.SECONDS) instanceof Exception);
		connection.stop();
		assertThrows(InterruptedException.class, () -> connection.sendRequest(new SocketMessage("ping")));
	}
}
