/*
 * Drives the server's client port end to end through PanelConnection, which holds a socket and
 * exchanges XmlMessage requests, replies and broadcasts with the server. TestServer.start brings
 * up the server and the test PBX once for the class. hangUp clears the PBX after every test, so a
 * call left by one test cannot match another test's wait. Most requests need a successful login
 * first. await and seen block for up to the given milliseconds until a message matches the
 * predicate, and the tests treat a null result as a timeout.
 */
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
	/**
	 * Runs once before the tests, which rely on the configured operator account, its password and
	 * its six profile extensions.
	 */
	@BeforeAll
	static void startServer() throws Exception
	{
		TestServer.start();
	}

	@AfterEach
	void hangUp()
	{
		// Drops every PBX channel after each test, so a call left over cannot show up as a
		// broadcast in the next test.
		TestServer.pbx.command("channel request hangup all");
	}

	@Test
	void operatorLogsInAndListsTheProfileExtensions() throws Exception
	{
		try (PanelConnection client = new PanelConnection())
		{
			XmlMessage reply = client.login("operator", "operator");
			assertEquals("AuthenticationReply", reply.getType());
			// The reply's message is passed as the failure text, so a refused login shows its
			// code.
			assertEquals("yes", reply.getParam("authenticated"), reply.getParam("message"));

			XmlMessage extensions = client.request("getProfilesLocalExtensionsRequest");
			assertEquals("getProfilesLocalExtensionsRequestReply", extensions.getType());
			// The reply holds one extension parameter per extension of the operator's profile, six
			// in all.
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
			// A wrong password gives 0078, and the server then closes the socket, which
			// closedWithin must see within three seconds.
			assertEquals("0078", reply.getParam("message"));
			assertTrue(client.closedWithin(3000));
		}
	}

	@Test
	void serverPingsEveryFiveSeconds() throws Exception
	{
		try (PanelConnection client = new PanelConnection())
		{
			// Pings come without a login. The first one may fall anywhere in the cycle, so it only
			// marks the start and the interval is measured to the next ping.
			assertNotNull(client.await(message -> message.getType().equals("ping"), 2000));
			long first = System.currentTimeMillis();
			XmlMessage ping = client.await(message -> message.getType().equals("ping"), 6000);
			assertNotNull(ping);
			assertEquals("HANDSHAKE", ping.getParam("CommunicationType"));
			// The lower bound is 4000 ms rather than 5000 to allow for the delay between taking
			// the first ping and reading the clock. The 6000 ms wait above gives the upper bound.
			assertTrue(System.currentTimeMillis() - first >= 4000);
		}
	}

	@Test
	void callOnThePbxIsBroadcastToTheOperator() throws Exception
	{
		try (PanelConnection client = new PanelConnection())
		{
			assertEquals("yes", client.login("operator", "operator").getParam("authenticated"));
			// Dials from 101 to 100 on the PBX itself, with no panel request involved, so the
			// broadcast can only come from the server following the PBX.
			TestServer.pbx.command("phone dial 101 100");
			XmlMessage call = client.await(message -> message.getType().equals("addCallToExtension")
					&& message.getParam("extension").equals("100"), 5000);
			assertNotNull(call);
			// Broadcasts carry CommunicationType BROADCAST, while the pings above carry HANDSHAKE.
			assertEquals("BROADCAST", call.getParam("CommunicationType"));
		}
	}

	@Test
	void loginFailuresCarryTheirCodesAndLogoutEndsTheSession() throws Exception
	{
		// clientDate is the current time in milliseconds, sent as text.
		String now = String.valueOf(System.currentTimeMillis());
		try (PanelConnection client = new PanelConnection())
		{
			// Every field matches a valid operator login except location Elsewhere, and the server
			// answers 0081.
			assertEquals("0081", client.request("clientLoginRequest", "location", "Elsewhere", "tenant", "default", "login", "operator", "password",
					"operator", "revision", ProductInfo.buildNumber, "companyId", ProductInfo.editionCode, "clientDate", now).getParam("message"));
		}
		// Each refused login gets a fresh connection, so one refusal cannot affect the next.
		try (PanelConnection client = new PanelConnection())
		{
			// companyId 0 instead of ProductInfo.editionCode gives 0082.
			assertEquals("0082", client.request("clientLoginRequest", "location", "Main", "tenant", "default", "login", "operator", "password",
					"operator", "revision", ProductInfo.buildNumber, "companyId", "0", "clientDate", now).getParam("message"));
		}
		try (PanelConnection admin = new PanelConnection())
		{
			// A wrong admin password gives the same 0078 as a wrong client password.
			assertEquals("0078", admin.request("adminLoginRequest", "adminType", "system", "userName", "admin", "password", "wrong", "revision",
					ProductInfo.buildNumber, "companyId", ProductInfo.editionCode).getParam("message"));
		}
		// Both connections are open at once. The first login takes the only client the licence
		// allows, so the second is refused while the first is still logged in.
		try (PanelConnection first = new PanelConnection(); PanelConnection second = new PanelConnection())
		{
			assertEquals("yes", first.login("operator", "operator").getParam("authenticated"));
			// the free licence takes one client
			assertEquals("0077", second.login("operator", "operator").getParam("message"));
			// logout gets a reply first, and then the server closes the connection.
			assertEquals("logoutRequestReply", first.request("logout").getType());
			assertTrue(first.closedWithin(3000));
		}
	}

	@Test
	void clientReadsAnswerFromTheServersState() throws Exception
	{
		try (PanelConnection client = new PanelConnection())
		{
			assertEquals("yes", client.login("operator", "operator").getParam("authenticated"));
			// The tenant's extension list also holds six extensions.
			assertEquals(6, client.request("getTenantExtensionsRequest").getParamCount("extension"));
			assertEquals("operator", client.request("getProfilesRequest").getTagParam("profile", 0, "userName"));
			// Profile extension state colours come back as comma-separated RGB text.
			assertEquals("0,170,0", client.request("getProfileExtensionStateColorsRequest").getParam("registeredColor"));
			assertEquals("false", client.request("getIsFullLicenseRequest").getParam("full"));
			// A request type the server does not know is answered with a message typed nomatch.
			assertEquals("nomatch", client.request("noSuchRequest").getType());
		}
	}

	@Test
	void originateAndHangupComeBackAsBroadcasts() throws Exception
	{
		try (PanelConnection client = new PanelConnection())
		{
			assertEquals("yes", client.login("operator", "operator").getParam("authenticated"));
			// The reply only tells whether the originate was performed. The call itself arrives
			// later as broadcasts from the PBX.
			assertEquals("yes", client.request("originateInsideAction", "fromExtension", "100", "to", "101").getParam("actionPerformed"));
			XmlMessage call = client.seen(message -> message.getType().equals("addCallToExtension")
					&& message.getParam("extension").equals("101"), 5000);
			assertNotNull(call);
			// The id from 101's addCallToExtension names the channel to hang up, and the
			// removeCallFromExtension that follows carries the same id.
			assertEquals("yes", client.request("hangupCallAction", "id", call.getParam("id")).getParam("actionPerformed"));
			assertNotNull(client.seen(message -> message.getType().equals("removeCallFromExtension")
					&& message.getParam("id").equals(call.getParam("id")), 5000));
		}
	}
}
