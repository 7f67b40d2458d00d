package com.evleren.operatorpanel.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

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

	@Test
	void operatorLogsInAndListsTheProfileExtensions() throws Exception
	{
		try (PanelConnection client = new PanelConnection())
		{
			XmlMessage reply = client.login("operator", "operator");
			assertNotNull(reply);
			assertEquals("AuthenticationReply", reply.getType());
			assertEquals("yes", reply.getParam("authenticated"), reply.getParam("message"));

			XmlMessage extensions = client.request("getProfilesLocalExtensionsRequest");
			assertEquals("getProfilesLocalExtensionsRequestReply", extensions.getType());
			assertEquals(6, extensions.getParamCount("extension"));
		}
	}
}
