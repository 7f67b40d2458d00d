/*
 * Runs Administrator's whole connect path against a ScriptedServer on loopback. The login reply is
 * scripted, and each element request is answered with a list of tags. The test then reads the tree
 * that Administrator built and pushes broadcasts through the same socket. Administrator's state is
 * static, so each test disconnects afterwards to give the next one a fresh start.
 */
package com.evleren.operatorpanel.adminplugin.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.isymphonyclientrcp.ErrorCodeLibrary;

/**
 * The admin's connect loop as Administrator runs it: the login, the tree it then loads, the
 * broadcasts it follows, and a refused login showing the server's error text.
 */
class AdministratorTest {

	@AfterEach
	void disconnect() {
		// Resets the static connection even after a failed assertion, so a later test starts
		// disconnected.
		Administrator.disconnect();
	}

	@Test
	void loginLoadsTheTreeAndFollowsBroadcasts() throws Exception {
		ScriptedServer server = new ScriptedServer();
		// reply(type, tag, {n1, v1, n2, v2}) gives one tag per array, each with two params; e.g.
		// {"name", "hq", "x", ""} makes a location tag with name=hq and an empty x, the second
		// pair being filler.
		server.replies.put("getLocationElementsRequest", ScriptedServer.reply("r", "location", new String[] { "name", "hq", "x", "" }));
		server.replies.put("getTenantElementsRequest", ScriptedServer.reply("r", "tenant", new String[] { "name", "default", "x", "" }));
		// Two tags, one per extension, each carrying a number and a name.
		server.replies.put("getExtensionElementsRequest", ScriptedServer.reply("r", "extension",
				new String[] { "number", "100", "name", "Front desk" }, new String[] { "number", "101", "name", "Back office" }));
		server.replies.put("getQueueElementsRequest", ScriptedServer.reply("r", "queue", new String[] { "name", "support", "x", "" }));
		server.replies.put("getMeetMeRoomElementsRequest", ScriptedServer.reply("r", "meetMeRoom", new String[] { "name", "800", "x", "" }));
		server.replies.put("getProfileElementsRequest", ScriptedServer.reply("r", "profile", new String[] { "name", "operators", "x", "" }));
		server.replies.put("getStatusElementsRequest", ScriptedServer.reply("r", "status", new String[] { "name", "Lunch", "x", "" }));
		server.replies.put("getPermissionGroupElementsRequest", ScriptedServer.reply("r", "permissionGroup", new String[] { "name", "desk", "x", "" }));

		// The login is answered with authenticated=yes, after which Administrator requests each
		// element list scripted above.
		server.connectAdministrator("yes", "");
		assertEquals(Administrator.ConnectionStatus.CONNECTED, Administrator.getConnectionStatus());
		// The location and tenant are found by the name params sent in their tags.
		Tenant tenant = Administrator.getLocation("hq").getTenant("default");
		assertEquals("Back office", tenant.getExtensions().get("101").getName());
		assertEquals("101", tenant.getExtensions().get("101").getExtension());
		assertEquals(tenant, tenant.getQueues().get("support").getTenant());
		assertNotNull(tenant.getConferenceRooms().get("800"));
		assertNotNull(tenant.getProfiles().get("operators"));
		assertNotNull(tenant.getStatuses().get("Lunch"));
		assertNotNull(tenant.getPermissionGroups().get("desk"));

		SocketMessage added = new SocketMessage("extensionAdded");
		added.addParam("location", "hq");
		added.addParam("tenant", "default");
		added.addParam("extension", "200");
		added.addParam("name", "Reception");
		server.broadcast(added);
		SocketMessage group = new SocketMessage("permissionGroupAdded");
		group.addParam("location", "hq");
		group.addParam("tenant", "default");
		group.addParam("name", "night");
		server.broadcast(group);
		// Polls for up to 50 × 100 ms = 5 s, and only for the later broadcast; the check on
		// extension 200 assumes the earlier broadcast was handled by then.
		for (int i = 0; i < 50 && tenant.getPermissionGroups().get("night") == null; i++) Thread.sleep(100);
		assertEquals("Reception", tenant.getExtensions().get("200").getName());
		assertNotNull(tenant.getPermissionGroups().get("night"));
	}

	@Test
	void refusedLoginShowsTheServersErrorText() throws Exception {
		ErrorCodeLibrary.initialize();
		ScriptedServer server = new ScriptedServer();

		// The login reply carries authenticated=no and the code 0000 in its message param.
		server.connectAdministrator("no", "0000");
		assertEquals(Administrator.ConnectionStatus.DISCONNECTED, Administrator.getConnectionStatus());
		assertTrue(Administrator.getConnectionStatusMessage().endsWith(ErrorCodeLibrary.lookupError("0000")));
		// Guards against a lookup that merely echoes the code, which would let the endsWith check
		// pass for any message ending in those digits.
		assertTrue(!ErrorCodeLibrary.lookupError("0000").equals("0000"));
	}
}
