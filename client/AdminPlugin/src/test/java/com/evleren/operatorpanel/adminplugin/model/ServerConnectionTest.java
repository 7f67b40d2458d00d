package com.evleren.operatorpanel.adminplugin.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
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
		assertEquals("adminLoginRequestReply", connection.sendRequest(new SocketMessage("adminLoginRequest")).getType());

		server.broadcast(new SocketMessage("tenantAdded"));
		assertEquals("tenantAdded", heard.poll(5, TimeUnit.SECONDS));

		server.out.close();
		assertTrue(heard.poll(5, TimeUnit.SECONDS) instanceof Exception);
		connection.stop();
		assertThrows(InterruptedException.class, () -> connection.sendRequest(new SocketMessage("ping")));
	}

	@Test
	void navigatorTreeIsLoadedFromTheElementReplies() throws Exception {
		ScriptedServer server = new ScriptedServer();
		server.replies.put("getLocationElementsRequest", ScriptedServer.reply("r", "location", new String[] { "name", "main", "x", "" }));
		server.replies.put("getTenantElementsRequest", ScriptedServer.reply("r", "tenant", new String[] { "name", "sales", "x", "" }));
		server.replies.put("getExtensionElementsRequest", ScriptedServer.reply("r", "extension",
				new String[] { "number", "100", "name", "Front desk" }, new String[] { "number", "101", "name", "Back office" }));
		server.replies.put("getQueueElementsRequest", ScriptedServer.reply("r", "queue", new String[] { "name", "support", "x", "" }));
		server.replies.put("getMeetMeRoomElementsRequest", ScriptedServer.reply("r", "meetMeRoom", new String[] { "name", "800", "x", "" }));
		server.replies.put("getProfileElementsRequest", ScriptedServer.reply("r", "profile", new String[] { "name", "operators", "x", "" }));
		server.replies.put("getStatusElementsRequest", ScriptedServer.reply("r", "status", new String[] { "name", "Lunch", "x", "" }));
		server.replies.put("getPermissionGroupElementsRequest", ScriptedServer.reply("r", "permissionGroup", new String[] { "name", "desk", "x", "" }));
		ServerConnection connection = new ServerConnection("127.0.0.1", server.port());
		connection.start();

		new RequestHandler(connection).getLocationElementsRequest(false);

		Tenant tenant = Administrator.getLocation("main").getTenant("sales");
		assertNotNull(tenant);
		assertEquals("Back office", tenant.getExtensions().get("101").getName());
		assertEquals("101", tenant.getExtensions().get("101").getExtension());
		assertEquals(tenant, tenant.getQueues().get("support").getTenant());
		assertNotNull(tenant.getConferenceRooms().get("800"));
		assertNotNull(tenant.getProfiles().get("operators"));
		assertNotNull(tenant.getStatuses().get("Lunch"));
		assertNotNull(tenant.getPermissionGroups().get("desk"));
		connection.stop();
	}
}
