package com.evleren.operatorpanel.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The client request handler through a real connection on the client port: login, the server's
 * ping, requests and their replies, and the broadcasts of a call.
 */
class ClientConnectionTest
{
	@BeforeAll
	static void startServer() throws Exception
	{
		TestServer.start();
	}

	@AfterEach
	void hangUp()
	{
		TestServer.pbx.command("channel request hangup all");
	}

	@Test
	void operatorLogsInAndListsTheProfileExtensions() throws Exception
	{
		try (PanelConnection client = new PanelConnection())
		{
			XmlMessage reply = client.login("operator", "operator");
			assertEquals("AuthenticationReply", reply.getType());
			assertEquals("yes", reply.getParam("authenticated"), reply.getParam("message"));

			XmlMessage extensions = client.request("getProfilesLocalExtensionsRequest");
			assertEquals("getProfilesLocalExtensionsRequestReply", extensions.getType());
			assertEquals(6, extensions.getParamCount("extension"));
		}
	}

	@Test
	void wrongPasswordIsRefusedAndTheConnectionClosed() throws Exception
	{
		try (PanelConnection client = new PanelConnection())
		{
			XmlMessage reply = client.login("operator", "wrong");
			assertEquals("no", reply.getParam("authenticated"));
			assertEquals("0078", reply.getParam("message"));
			assertTrue(client.closedWithin(3000));
		}
	}

	@Test
	void serverPingsEveryFiveSeconds() throws Exception
	{
		try (PanelConnection client = new PanelConnection())
		{
			assertNotNull(client.await(message -> message.getType().equals("ping"), 2000));
			long first = System.currentTimeMillis();
			XmlMessage ping = client.await(message -> message.getType().equals("ping"), 6000);
			assertNotNull(ping);
			assertEquals("HANDSHAKE", ping.getParam("CommunicationType"));
			assertTrue(System.currentTimeMillis() - first >= 4000);
		}
	}

	@Test
	void callOnThePbxIsBroadcastToTheOperator() throws Exception
	{
		try (PanelConnection client = new PanelConnection())
		{
			assertEquals("yes", client.login("operator", "operator").getParam("authenticated"));
			TestServer.pbx.command("phone dial 101 100");
			XmlMessage call = client.await(message -> message.getType().equals("addCallToExtension")
					&& message.getParam("extension").equals("100"), 5000);
			assertNotNull(call);
			assertEquals("BROADCAST", call.getParam("CommunicationType"));
		}
	}
}
