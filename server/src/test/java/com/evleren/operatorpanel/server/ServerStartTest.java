package com.evleren.operatorpanel.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.stubs.asterisk.ManagerServer;

/**
 * The start path: the main's command line and configuration check, and a server started on the
 * shipped runtime configuration following the AMI stand-in.
 */
class ServerStartTest
{
	@Test
	void missingConfigurationEndsTheStartWithExitCode1() throws Exception
	{
		Path output = Files.createTempFile("server", ".out");
		// Runs in a separate JVM on the test class path, because a failed start ends its process
		// with exit code 1, which would otherwise end the test JVM.
		Process server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-cp",
				System.getProperty("java.class.path"), ISymphonyServer.class.getName(), "-help", "-path", "no-such-directory")
				.redirectErrorStream(true).redirectOutput(output.toFile()).start();
		// Waits up to 30 s. If the process has not exited by then, this assertion fails before
		// exitValue is asked for.
		assertTrue(server.waitFor(30, TimeUnit.SECONDS));
		assertEquals(1, server.exitValue());
		String text = Files.readString(output, StandardCharsets.UTF_8);
		assertTrue(text.startsWith("[Operator Panel Server Version: 2.8.1 Rev. 4804]"), text);
		assertTrue(text.contains("usage: Operator Panel"), text);
		assertTrue(text.contains("Configuration error occurred. Cannot start server."), text);
	}

	@Test
	void serverTakesTheStateOfThePbxAndFollowsIt() throws Exception
	{
		TestServer.start();
		Tenant tenant = ISymphonyServer.getLocation("Main").getTenant("default");
		// The queue's three members appear only once the server has read the PBX state, which can
		// happen after start has returned.
		assertTrue(TestServer.await(() -> tenant.getQueue("Support").getMembers().size() == 3, 5000));
		// a member is linked to the extension of its interface
		assertSame(tenant.getExtension("101"), tenant.getQueue("Support").getMember("SIP/101").getExtension());

		TestServer.pbx.command("phone dial 101 105");
		try
		{
			assertTrue(TestServer.await(() -> tenant.getExtension("105").isRinging(), 5000));
		}
		finally
		{
			// Hanging up in finally ends the call even when the ringing check fails, so it does
			// not stay up into later tests.
			TestServer.pbx.command("channel request hangup all");
		}
		assertTrue(TestServer.await(() -> !tenant.getExtension("105").isRinging(), 5000));
	}

	@Test
	void serverReconnectsWhenThePbxIsBack() throws Exception
	{
		TestServer.start();
		AsteriskActionHandler location = ISymphonyServer.getLocation("Main");
		int port = TestServer.pbx.getPort();
		StringWriter log = new StringWriter();
		PrintWriter debug = new PrintWriter(log, true);
		// Collects core debug output in memory so the test can wait for the retry message. The
		// writer is removed in finally.
		DebugLog.toggleCoreDebug(debug);
		try
		{
			TestServer.pbx.close();
			assertTrue(TestServer.await(() -> !location.isConnected(), 10000));
			// back after one failed attempt: the next attempt's fresh handler connects
			assertTrue(TestServer.await(() -> log.toString().contains("Connecting location Main failed. Retrying"), 20000));
		}
		finally
		{
			DebugLog.removeDebugWriter(debug);
		}
		TestServer.pbx = ManagerServer.start(port, new InputStreamReader(ManagerServer.class.getResourceAsStream("/pbx.conf"), StandardCharsets.UTF_8));
		// The null check comes first, because getLocation is not relied on to return a location
		// while the connection is being rebuilt.
		assertTrue(TestServer.await(() -> ISymphonyServer.getLocation("Main") != null && ISymphonyServer.getLocation("Main").isConnected(), 30000));
		try (PanelConnection client = new PanelConnection())
		{
			XmlMessage reply = client.login("operator", "operator");
			// If the login is refused, the reply's message param becomes the failure text.
			assertEquals("yes", reply.getParam("authenticated"), reply.getParam("message"));
		}
	}
}
