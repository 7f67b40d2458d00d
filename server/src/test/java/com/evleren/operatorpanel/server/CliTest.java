/*
 * Exercises the command-line port the way a client would. Session reads everything up to the next
 * prompt and takes it as the answer to the last command. Commands move between modes (server,
 * location, tenant, extension, profile), and the prompt shows the current one. Tests check
 * replies, the live objects reached through ISymphonyServer and the saved XML files, and most put
 * back what they change. One test starts a separate server process so that it can shut it down.
 */
package com.evleren.operatorpanel.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The CLI port through a telnet-style connection: each command's answer, and what the commands
 * change in the running server and in its configuration files.
 */
class CliTest
{
	/**
	 * The exact reply to any command or argument that the current mode does not accept.
	 */
	private static final String INVALID = "Error:Invalid command. Type \"help\" for a list of commands.";

	@BeforeAll
	static void startServer() throws Exception
	{
		TestServer.start();
	}

	/** A CLI session: the answer to a command is the text the server writes before its next prompt. */
	static final class Session implements AutoCloseable
	{
		private final Socket socket;
		private final Reader in;
		private final PrintWriter out;
		String prompt;

		Session(int port) throws IOException
		{
			socket = new Socket("127.0.0.1", port);
			// The 20 s read timeout makes a missing prompt fail the test instead of hanging it.
			socket.setSoTimeout(20000);
			in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
			out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
			// Consumes the greeting, so prompt already holds the first prompt before any command
			// is sent.
			read();
		}

		/** The text up to the next prompt (trimmed), or up to the end of the stream (prompt null). */
		String read() throws IOException
		{
			StringBuilder text = new StringBuilder();
			int c;
			while ((c = in.read()) != -1)
			{
				text.append((char) c);
				// A prompt is recognized as the last occurrence of the product name plus a slash,
				// in text that ends with " # ". Everything before it is the answer.
				int start = text.lastIndexOf(ProductInfo.productName + "/");
				if (text.toString().endsWith(" # ") && start >= 0)
				{
					prompt = text.substring(start);
					// The answer is trimmed, so a reply made only of line breaks compares equal to
					// "".
					return text.substring(0, start).trim();
				}
			}
			// When the stream ends without a prompt, as after exit or shutdown, prompt is left
			// null.
			prompt = null;
			return text.toString().trim();
		}

		/**
		 * Waits for each line's prompt before sending the next. Only the last answer is returned,
		 * so the earlier lines just set up the mode.
		 */
		String send(String... lines) throws IOException
		{
			String answer = "";
			for (String line : lines)
			{
				out.println(line);
				answer = read();
			}
			return answer;
		}

		@Override
		public void close() throws IOException
		{
			socket.close();
		}
	}

	@Test
	void generalCommandsAndTheErrorTexts() throws Exception
	{
		try (Session cli = new Session(TestServer.CLI_PORT); PanelConnection client = new PanelConnection())
		{
			assertEquals("yes", client.login("operator", "operator").getParam("authenticated"));
			assertEquals("Operator Panel/SERVER # ", cli.prompt);
			assertEquals("Operator Panel v2.8.1 rev 4804", cli.send("version"));
			assertTrue(cli.send("help").startsWith("Sever Mode:"));
			assertEquals(INVALID, cli.send("dial 100"));
			assertEquals(INVALID, cli.send("log everything"));
			assertEquals("Error:Location \"Nowhere\" not found.", cli.send("location Nowhere"));

			// Entering a mode answers with empty text and changes the prompt.
			assertEquals("", cli.send("location Main"));
			assertEquals("Operator Panel/LOCATION/Main # ", cli.prompt);
			assertEquals("SERVER -> LOCATION:Main", cli.send("trace"));
			assertEquals("Connected", cli.send("connection"));
			assertTrue(cli.send("client_connections").contains("(operator)"));
			assertTrue(cli.send("state").startsWith("MODE: LOCATION"));
			assertEquals("Error:The value for \"asterisk_port\" must be numeric.", cli.send("asterisk_port many"));
			// The commit then reports that 99999999999 is above 2147483647, the largest int.
			cli.send("originate_timeout 99999999999");
			assertEquals("Error:Originating timeout value is to large. Use a value under 2147483647.", cli.send("commit"));
			assertEquals("", cli.send("itsp_mode"));
			assertEquals("Free License", cli.send("tenant default", "license name"));
			assertEquals("1", cli.send("license clients"));

			// log core toggles, so the second call turns the logger back off.
			assertEquals("Core Logger On", cli.send("log core"));
			assertEquals("Core Logger Off", cli.send("log core"));
			assertEquals("{Debug Error On type \"debug error\" again to turn off}", cli.send("debug error"));
			DebugLog.log("error for the CLI", DebugLog.ERROR_LEVEL);
			// While error debugging is on, logged errors are written into the session, so the
			// error appears before the off message in this answer.
			String answer = cli.send("debug error");
			assertTrue(answer.startsWith("error for the CLI") && answer.endsWith("Debug Error Off"), answer);

			cli.send("exit");
			assertNull(cli.prompt);
		}
	}

	@Test
	void statusCommandsChangeTheLiveExtension() throws Exception
	{
		// The live extension object is held so the commands' effects can be checked directly.
		PbxExtension extension = ISymphonyServer.getLocation("Main").getTenant("default").getExtension("102");
		try (Session cli = new Session(TestServer.CLI_PORT))
		{
			cli.send("location Main", "tenant default", "extension 102");
			assertEquals("Operator Panel/EXTENSION/102 # ", cli.prompt);
			assertEquals("", cli.send("userstatus Lunch"));
			assertEquals("Lunch", extension.getPresence().getNote());
			assertEquals("Lunch", cli.send("query userstatus"));
			assertEquals("Error:Status \"Bogus\" could not be found.", cli.send("userstatus Bogus"));
			cli.send("note back at two", "returntime 1900000000");
			assertEquals("back at two", extension.getPeer());
			assertEquals("1900000000", cli.send("query returntime"));
			assertEquals("Error:Please provide a Unix time stamp containing numeric values only.", cli.send("returntime"));
			// The status is also saved to session.xml as an availability attribute.
			assertTrue(Files.readString(TestServer.dir.resolve("config/session.xml")).contains("availability=\"Lunch\""));
			// Puts 102 back to Available for the other tests.
			cli.send("userstatus Available");
		}
	}

	@Test
	void elementsAreCreatedCommittedAndRemoved() throws Exception
	{
		Tenant tenant = ISymphonyServer.getLocation("Main").getTenant("default");
		Path settings = TestServer.dir.resolve("config/extensions.xml");
		try (Session cli = new Session(TestServer.CLI_PORT))
		{
			// new extension enters a creation mode marked NEW in the prompt. Nothing exists until
			// a commit succeeds, and a blank name makes the commit fail.
			cli.send("location Main", "tenant default", "new extension 107");
			assertEquals("Operator Panel/EXTENSION/107 NEW # ", cli.prompt);
			assertEquals("Error:The property \"name\" cannot be blank.", cli.send("commit"));
			cli.send("name Grace", "peer SIP/107");
			assertEquals("", cli.send("commit"));
			assertEquals("Grace", tenant.getExtension("107").getDisplayName());
			assertTrue(Files.readString(settings).contains("extensionNumber=\"107\""));
			assertTrue(cli.send("tenant default", "list extensions").contains("107"));

			// Renumbering 107 to 108 makes the tenant's peers follow, adding Local/RG-108 and
			// dropping LOCAL/107.
			cli.send("extension 107", "extension_val 108", "name Hopper");
			assertEquals("", cli.send("commit"));
			assertEquals("Hopper", tenant.getExtension("108").getDisplayName());
			assertTrue(tenant.hasPeer("Local/RG-108"));
			assertFalse(tenant.hasPeer("LOCAL/107"));
			// Renumbers back to 107 and returns to tenant mode, so the remove below finds it.
			cli.send("extension_val 107", "commit", "tenant default");

			assertEquals("", cli.send("remove extension 107"));
			assertNull(tenant.getExtension("107"));
			assertFalse(tenant.hasPeer("LOCAL/107"));
			assertFalse(Files.readString(settings).contains("extensionNumber=\"107\""));
		}
	}

	@Test
	void aRenamedStatusStaysOnItsExtensions() throws Exception
	{
		try (Session cli = new Session(TestServer.CLI_PORT))
		{
			// Renaming the Lunch status while 103 is set to it must rewrite the saved availability
			// to Brunch.
			cli.send("location Main", "tenant default", "extension 103", "userstatus Lunch", "tenant default", "status Lunch", "name Brunch");
			assertEquals("", cli.send("commit"));
			assertTrue(Files.readString(TestServer.dir.resolve("config/session.xml")).contains("availability=\"Brunch\""));
			cli.send("name Lunch", "commit", "extension 103", "userstatus Available");
		}
	}

	@Test
	void permissionsAreCommittedAndOverridden() throws Exception
	{
		try (Session cli = new Session(TestServer.CLI_PORT))
		{
			// In server mode, permission local edits the default local permissions, and hold_calls
			// is the CLI name for the hold action.
			cli.send("permission local", "hold_calls deny");
			assertEquals("", cli.send("commit"));
			assertFalse(ISymphonyServer.permissionManager.canUse("Main", "default", "operator", "hold"));
			// the view permissions have no property in the CLI: a commit keeps them
			assertTrue(ISymphonyServer.permissionManager.canUse("Main", "default", "operator", "viewQueues"));
			cli.send("hold_calls allow", "commit");

			cli.send("location Main", "tenant default", "profile operator");
			// Under a profile, activate local turns on an override, which the next permission
			// local then edits; the prompt shows [OVERRIDE].
			assertEquals("", cli.send("activate local"));
			assertEquals("", cli.send("permission local"));
			assertEquals("Operator Panel/LOCAL_EXTENSION_PERMISSION [OVERRIDE] # ", cli.prompt);
			cli.send("mute deny", "commit");
			assertFalse(ISymphonyServer.permissionManager.canUse("Main", "default", "operator", "mute"));
			assertTrue(Files.readString(TestServer.dir.resolve("config/permissions.xml")).contains("<SelfPermissionOverride"));
			// Deactivating the override brings back the default, which allows mute.
			assertEquals("", cli.send("profile operator", "deactivate local"));
			assertTrue(ISymphonyServer.permissionManager.canUse("Main", "default", "operator", "mute"));
		}
	}

	@Test
	void updateCommandsAskTheUpdateSite() throws Exception
	{
		HttpServer site = DailyTaskTest.updateSite("4900");
		String url = ServerConfig.settingsLoader.updateSiteUrl;
		// The update URL is pointed at the local site for this test only. finally restores it and
		// stops the site even when an assertion fails.
		ServerConfig.settingsLoader.updateSiteUrl = "127.0.0.1:" + site.getAddress().getPort();
		try (Session cli = new Session(TestServer.CLI_PORT))
		{
			// The answer carries the revision the site was given, 4900.
			assertEquals("Update Available: 2.8.2 rev4900", cli.send("check_for_updates"));
			assertTrue(cli.send("update_state").startsWith("task = update_available"));
		}
		finally
		{
			ServerConfig.settingsLoader.updateSiteUrl = url;
			site.stop(0);
		}
	}

	@Test
	void locationReloadConnectsAgain() throws Exception
	{
		AsteriskActionHandler before = ISymphonyServer.getLocation("Main");
		try (Session cli = new Session(TestServer.CLI_PORT))
		{
			assertEquals("", cli.send("location Main", "reload"));
		}
		assertNotSame(before, ISymphonyServer.getLocation("Main"));
		// The new location object connects on its own, so the test polls for up to 10000 ms.
		assertTrue(TestServer.await(() -> ISymphonyServer.getLocation("Main").isConnected(), 10000));
	}

	@Test
	void shutdownEndsTheServer() throws Exception
	{
		Path copy = Files.createTempDirectory("operatorpanel-cli");
		// Runs in its own process and directory because shutdown ends the whole server. Its
		// settings are pointed at the test PBX port, and the CLI is then reached on 29101.
		Process server = TestServer.startProcess(copy, 29100, settings -> settings.replace("port=\"5038\"", "port=\"" + TestServer.pbx.getPort() + "\""));
		try
		{
			// Startup is judged by server.out containing "Server Started.", polled for up to 30000
			// ms.
			assertTrue(TestServer.await(() -> readOrEmpty(copy.resolve("server.out")).contains("Server Started."), 30000));
			try (Session cli = new Session(29101))
			{
				assertNotNull(cli.prompt);
				cli.send("shutdown");
			}
			// Passes only if the process ends by itself within 20 s with exit code 0.
			assertTrue(server.waitFor(20, TimeUnit.SECONDS));
			assertEquals(0, server.exitValue());
		}
		finally
		{
			server.destroyForcibly();
		}
	}

	/**
	 * Returns "" while the file cannot be read, for example before the process has created it.
	 */
	private static String readOrEmpty(Path file)
	{
		try
		{
			return Files.readString(file);
		}
		catch (IOException e)
		{
			return "";
		}
	}
}
