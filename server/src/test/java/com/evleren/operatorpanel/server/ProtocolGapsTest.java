/*
 * Drives the shared test server through PanelConnection as an operator, as system admins and as a
 * tenant admin. The tests check the replies to requests, the broadcasts those requests cause, and
 * the files the server writes into the temporary runtime copy. Each test opens its own connections
 * in try-with-resources, so each operator's seat is given back before the next login.
 */
package com.evleren.operatorpanel.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The requests the clients send that had no answer, the reply fields they read, and the error
 * replies: through real connections of an operator and an admin.
 */
class ProtocolGapsTest
{
	@BeforeAll
	static void startServer() throws Exception
	{
		TestServer.start();
	}

	@Test
	void contactsAreAddedEditedAndRemovedForTheProfile() throws Exception
	{
		try (PanelConnection client = new PanelConnection())
		{
			// Logs in with the operator account from the shipped runtime configuration.
			assertEquals("yes", client.login("operator", "operator").getParam("authenticated"));
			assertEquals("yes", client.request("addContactAction", "firstName", "Ann", "lastName", "Lee", "phoneNumber", "5551234", "note", "")
					.getParam("actionPerformed"));
			// The new contact's id reaches the client only in the addContact broadcast. seen can
			// find that broadcast among the messages passed over while the action's reply was
			// awaited.
			String id = client.seen("addContact", "firstName", "Ann", "phoneNumber", "5551234").getParam("id");
			// The contact is written to contacts.xml in TestServer's copied runtime, so the check
			// reads the file itself.
			assertTrue(Files.readString(TestServer.dir.resolve("config/contacts.xml")).contains("phoneNumber=\"5551234\""));

			client.request("editContactAction", "id", id, "firstName", "Ann", "lastName", "Lee", "phoneNumber", "5559876", "note", "desk");
			assertNotNull(client.seen("updateContact", "id", id, "phoneNumber", "5559876", "note", "desk"));
			XmlMessage contacts = client.request("getContactsRequest");
			// A count of one shows the edit replaced the record instead of adding a second one, so
			// index 0 is the edited contact.
			assertEquals(1, contacts.getParamCount("contact"));
			assertEquals("5559876", contacts.getTagParam("contact", 0, "phoneNumber"));

			client.request("removeContactAction", "id", id);
			assertNotNull(client.seen("removeContact", "id", id));
			// The test starts and ends with no contacts, so it leaves nothing behind for other
			// tests in the same JVM.
			assertEquals(0, client.request("getContactsRequest").getParamCount("contact"));
		}
	}

	@Test
	void adminEditsThePauseReasonsTheOperatorReads() throws Exception
	{
		// Uses three connections: an admin who makes the changes, a second admin who watches for
		// the admin broadcasts, and an operator who receives the queue pause-reason update.
		try (PanelConnection admin = new PanelConnection(); PanelConnection watcher = new PanelConnection();
				PanelConnection client = new PanelConnection())
		{
			assertEquals("yes", admin.adminLogin().getParam("authenticated"));
			assertEquals("yes", watcher.adminLogin().getParam("authenticated"));
			assertEquals("yes", client.login("operator", "operator").getParam("authenticated"));
			// Location and tenant as name, value pairs, for requests that take nothing else.
			String[] tenant = { "location", "Main", "tenant", "default" };

			assertEquals("yes", admin.request("addPauseReasonAction", "location", "Main", "tenant", "default", "reason", "Training")
					.getParam("actionPerformed"));
			assertNotNull(watcher.seen("pauseReasonAdded", "reason", "Training"));
			// Break already comes from the shipped configuration. The operator is sent the whole
			// list as an updateQueuePauseReasons broadcast.
			assertEquals("[Break, Training]", reasons(client.seen("updateQueuePauseReasons")));
			assertEquals("[Break, Training]", reasons(client.request("getPauseReasonsRequest")));
			// The new reason is written into extensions.xml of the copied runtime.
			assertTrue(Files.readString(TestServer.dir.resolve("config/extensions.xml")).contains("<PauseReason reason=\"Training\"/>"));

			admin.request("renamePauseReasonAction", "location", "Main", "tenant", "default", "oldName", "Training", "newName", "Meeting");
			assertNotNull(watcher.seen("pauseReasonRenamed", "oldName", "Training", "newName", "Meeting"));
			// The admin reads the same list through its own request type.
			assertEquals("[Break, Meeting]", reasons(admin.request("getPauseReasonElementsRequest", tenant)));
			admin.request("removePauseReasonAction", "location", "Main", "tenant", "default", "reason", "Meeting");
			assertNotNull(watcher.seen("pauseReasonRemoved", "reason", "Meeting"));
			assertEquals("[Break]", reasons(client.request("getPauseReasonsRequest")));
			// An empty reason is answered with a message code instead of being stored.
			assertEquals("0046", admin.request("addPauseReasonAction", "location", "Main", "tenant", "default", "reason", "").getParam("message"));
		}
	}

	/**
	 * Collects the reason attribute of each pauseReason tag and sorts the names. For example,
	 * Training then Break arrives as "[Break, Training]", so the checks do not depend on the order
	 * the server sends them in.
	 */
	private static String reasons(XmlMessage message)
	{
		java.util.List<String> reasons = new java.util.ArrayList<>();
		for (int i = 0; i < message.getParamCount("pauseReason"); i++)
		{
			reasons.add(message.getTagParam("pauseReason", i, "reason"));
		}
		java.util.Collections.sort(reasons);
		return reasons.toString();
	}

	@Test
	void repliesCarryTheFieldsTheClientsRead() throws Exception
	{
		try (PanelConnection client = new PanelConnection())
		{
			assertEquals("yes", client.login("operator", "operator").getParam("authenticated"));
			XmlMessage views = client.request("getViewEnabledFlagsRequest");
			assertEquals("true", views.getParam("viewQueuesEnabled"));
			assertEquals("true", views.getParam("viewHeldCallsEnabled"));
			assertEquals("getExtensionUrlRequestReply", client.request("getExtensionUrlRequest").getType());
			assertEquals("getQueuesAlarmsRequestReply", client.request("getQueuesAlarmsRequest", "queue", "Support").getType());
			// tenant extensions carry the cell phone the client's tenant-extension loop reads
			assertTrue(client.request("getTenantExtensionsRequest").getTagParam("extension", 0, "cellPhone") != null);
		}
		try (PanelConnection admin = new PanelConnection())
		{
			assertEquals("yes", admin.adminLogin().getParam("authenticated"));
			XmlMessage location = admin.request("getLocationPropertiesRequest", "location", "Main");
			assertEquals("false", location.getParam("useVoiceMailAgent"));
			// The agent port must be set even though the agent is turned off.
			assertFalse(location.getParam("voiceMailAgentPort").isEmpty());
			XmlMessage tenant = admin.request("getTenantPropertiesRequest", "location", "Main", "tenant", "default");
			assertFalse(tenant.getParam("licenseDescription").isEmpty());
			assertEquals("false", tenant.getParam("nativeAssistedTransfer"));
		}
	}

	@Test
	void unreadableUnknownAndDeniedRequestsAreAnswered() throws Exception
	{
		try (PanelConnection admin = new PanelConnection())
		{
			assertEquals("yes", admin.adminLogin().getParam("authenticated"));
			// no edition: the profile cannot be read
			XmlMessage reply = admin.request("addProfileAction", "location", "Main", "tenant", "default", "name", "late");
			assertEquals("0082", reply.getParam("message"));
			// An unknown request type still gets a reply, of type nomatch, so the await does not
			// time out.
			assertEquals("nomatch", admin.request("noSuchAction").getType());
			// The connection keeps answering requests after the unknown one.
			assertEquals("getLocationElementsRequestReply", admin.request("getLocationElementsRequest").getType());
		}
		try (PanelConnection tenantAdmin = new PanelConnection())
		{
			// A tenant admin logs in with an empty user name and the admin password, scoped to
			// location Main and tenant default.
			assertEquals("yes", tenantAdmin.request("adminLoginRequest", "adminType", "tenant", "location", "Main", "tenant", "default", "userName",
					"", "password", "admin", "revision", ProductInfo.buildNumber, "companyId", ProductInfo.editionCode).getParam("authenticated"));
			// The system-level setting from a tenant admin is answered with a message code instead
			// of being left without a reply.
			assertEquals("0000", tenantAdmin.request("setAutoInstallAction", "autoInstall", "false").getParam("message"));
		}
		try (PanelConnection client = new PanelConnection())
		{
			// Unlike login(), this request carries no clientDate. The login is refused with the
			// same code as the profile add above.
			XmlMessage login = client.request("clientLoginRequest", "location", "Main", "tenant", "default", "login", "operator", "password",
					"operator", "revision", ProductInfo.buildNumber, "companyId", ProductInfo.editionCode);
			assertEquals("no", login.getParam("authenticated"));
			assertEquals("0082", login.getParam("message"));
		}
	}
}
