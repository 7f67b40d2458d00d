/*
 * Tests licence activation two ways: through an admin connection to the shared in-process server,
 * and through the -activate option of a server launched in its own JVM. In both cases the
 * activation is refused. The tests check that the refusal is reported and that the tenant's
 * licence is not made full.
 */
package com.evleren.operatorpanel.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Licence activation (the admin's tenant activation and the -activate option): the request to
 * the licence server is a licence signed with the maker's key, which is not in this repository,
 * so the activation ends with the error "Could not save request license" (0098) before any
 * connection, the error is reported, and the tenant stays on the free licence.
 */
class LicenceActivationTest
{
	@BeforeAll
	static void startServer() throws Exception
	{
		// If another test class in this JVM has already started the server, TestServer.start
		// returns at once, so this class shares that server's static state.
		TestServer.start();
	}

	@Test
	void adminActivationOfATenantIsRefusedAndTheTenantKeepsTheFreeLicence() throws Exception
	{
		try (PanelConnection admin = new PanelConnection())
		{
			assertEquals("yes", admin.adminLogin().getParam("authenticated"));
			XmlMessage reply = admin.request("activateTenantAction", "location", "Main", "tenant", "default", "key", "ABCD-1234");
			assertEquals("no", reply.getParam("actionPerformed"));
			assertEquals("0098", reply.getParam("message"));
			// Reads the server's static tenant state directly, which works only because the server
			// runs inside the test's JVM.
			assertFalse(ISymphonyServer.getLocation("Main").getTenant("default").isLicenseFull());
		}
	}

	@Test
	void activateOptionReportsTheRefusalAndTheServerStartsOnTheFreeLicence() throws Exception
	{
		Path copy = Files.createTempDirectory("operatorpanel-activate");
		// Base 29520 gives this process its own client, CLI, status and HTTP ports (29520 to
		// 29523), apart from the shared server's range. The identity function leaves
		// extensions.xml as the port edits made it.
		Process server = TestServer.startProcess(copy, 29520, settings -> settings, "-activate", "Main,default,ABCD-1234");
		try
		{
			Path output = copy.resolve("server.out");
			// Polls server.out every 50 ms for up to 30 s. A read that throws, such as before the
			// process has created the file, counts as not started yet. The file's contents become
			// the failure message.
			assertTrue(TestServer.await(() -> {
				try
				{
					return Files.readString(output).contains("Server Started.");
				}
				catch (Exception e)
				{
					return false;
				}
			}, 30000), Files.readString(output));
			String text = Files.readString(output);
			assertTrue(text.contains("Activating license for tenant default in location Main"), text);
			// Compares against the text the server's own message table gives for the code, so the
			// check still holds if that wording changes.
			assertTrue(text.contains(ErrorMessages.lookupMessage("0098")), text);
		}
		finally
		{
			server.destroyForcibly();
		}
	}
}
