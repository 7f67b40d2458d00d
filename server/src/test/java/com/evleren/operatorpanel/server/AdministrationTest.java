/*
 * Drives the server's admin messages over panel connections and checks each effect in three
 * places: the reply's actionPerformed value, the live permission manager or location tree, and the
 * XML files under the test directory. Tests that change permissions or extensions set them back,
 * so later tests find the defaults.
 */
package com.evleren.operatorpanel.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The admin side of the client port: the permission model saved to permissions.xml and the
 * changes the AdminEventDispatcher announces to the other admins.
 */
class AdministrationTest
{
	@BeforeAll
	static void startServer() throws Exception
	{
		// Runs once before this class's tests, and every test then talks to that server.
		TestServer.start();
	}

	/** An updateDefaultPermissionsAction that allows everything except the named self actions. */
	private static MessageBuilder defaultPermissions(String... deniedSelfActions)
	{
		MessageBuilder request = new MessageBuilder("updateDefaultPermissionsAction");
		String[][] actions = { PermissionStore.selfActions, PermissionStore.extensionActions, PermissionStore.parkingLotActions,
				PermissionStore.queueActions, PermissionStore.meetMeRoomActions };
		String[] tags = { "self", "extension", "parkingLot", "queue", "meetMeRoom" };
		for (int i = 0; i < tags.length; i++)
		{
			String[] values = new String[actions[i].length];
			for (int j = 0; j < values.length; j++)
			{
				// Only group 0, the self actions, can be denied. Example:
				// defaultPermissions("hold") gives "false" for hold among the self actions and
				// "true" for every other value, including a hold in another group.
				values[j] = String.valueOf(i != 0 || !Arrays.asList(deniedSelfActions).contains(actions[i][j]));
			}
			request.addPart(tags[i], actions[i], values);
		}
		return request;
	}

	@Test
	void defaultPermissionsAreAppliedAndSaved() throws Exception
	{
		try (PanelConnection admin = new PanelConnection())
		{
			assertEquals("yes", admin.adminLogin().getParam("authenticated"));
			// The change must show both in the live permission check and in permissions.xml as a
			// deny attribute.
			assertEquals("yes", admin.request(defaultPermissions("hold")).getParam("actionPerformed"));
			assertFalse(ISymphonyServer.permissionManager.canUse("Main", "default", "operator", "hold"));
			assertTrue(Files.readString(TestServer.dir.resolve("config/permissions.xml")).contains("hold=\"deny\""));

			// Sending the defaults with no denials restores hold, so later tests see it allowed.
			assertEquals("yes", admin.request(defaultPermissions()).getParam("actionPerformed"));
			assertTrue(ISymphonyServer.permissionManager.canUse("Main", "default", "operator", "hold"));
		}
	}

	@Test
	void operatorMayNotAdminister() throws Exception
	{
		try (PanelConnection client = new PanelConnection())
		{
			assertEquals("yes", client.login("operator", "operator").getParam("authenticated"));
			XmlMessage reply = client.request(defaultPermissions("hold"));
			// Only the absence of "yes" is checked, not a particular refusal text, and the
			// permission must stay unchanged.
			assertNotEquals("yes", reply.getParam("actionPerformed"));
			assertTrue(ISymphonyServer.permissionManager.canUse("Main", "default", "operator", "hold"));
		}
	}

	@Test
	void otherAdminsAreToldOfAChange() throws Exception
	{
		// The watcher is already logged in as an admin when the other connection makes the change
		// it has to hear about.
		try (PanelConnection watcher = new PanelConnection(); PanelConnection admin = new PanelConnection())
		{
			assertEquals("yes", watcher.adminLogin().getParam("authenticated"));
			assertEquals("yes", admin.adminLogin().getParam("authenticated"));
			XmlMessage reply = admin.request("addStatusAction", "location", "Main", "tenant", "default", "status", "Meeting", "type",
					"unavailable");
			assertEquals("yes", reply.getParam("actionPerformed"), reply.getParam("message"));
			// await is given 3000 ms, and assertNotNull fails when no statusAdded message matched
			// in that time.
			XmlMessage added = watcher.await(message -> message.getType().equals("statusAdded"), 3000);
			assertNotNull(added);
			assertEquals("Meeting", added.getParam("status"));
		}
	}

	@Test
	void adminListsAndEditsTheSettings() throws Exception
	{
		try (PanelConnection admin = new PanelConnection())
		{
			assertEquals("yes", admin.adminLogin().getParam("authenticated"));
			assertEquals("Main", admin.request("getLocationElementsRequest").getTagParam("location", 0, "name"));
			// Every extension property is sent, with blank ones as empty strings. The reply's
			// message becomes the failure text if the add is refused.
			XmlMessage added = admin.request("addExtensionAction", "location", "Main", "tenant", "default", "extension", "106", "name", "Frank",
					"peerName", "SIP/106", "alternateOriginationMethod", "", "voiceMailBox", "106", "voiceMailBoxContext", "default",
					"cellPhoneNumber", "", "email", "", "originatingContext", "default", "redirectingContext", "default", "agentLoginContext",
					"default", "agentLoginInterface", "", "agentLoginName", "", "agentLoginPenalty", "0", "accountCode", "", "musicOnHoldClass",
					"default", "autoAnswer", "false", "originationLocationId", "");
			assertEquals("yes", added.getParam("actionPerformed"), added.getParam("message"));
			assertNotNull(ISymphonyServer.getLocation("Main").getTenant("default").getExtension("106"));
			assertTrue(Files.readString(TestServer.dir.resolve("config/extensions.xml")).contains("extensionNumber=\"106\""));

			// Removing 106 afterwards leaves the extension list as it was before the test.
			assertEquals("yes", admin.request("removeExtensionAction", "location", "Main", "tenant", "default", "extension", "106")
					.getParam("actionPerformed"));
			assertEquals(null, ISymphonyServer.getLocation("Main").getTenant("default").getExtension("106"));
		}
	}
}
