/*
 * Runs the server as a separate process against a MariaDB started by a script and against a test
 * PBX. It then reads the process's debug output to see which Asterisk addresses the server took
 * from the database. settings rewrites the copied settings file before start-up. The first test
 * therefore has to fill the tables, start the PBX and start the server, in that order, and then
 * poll server.out. The second test points the JDBC URL at port 1 and expects the process to exit
 * with status 1.
 */
package com.evleren.operatorpanel.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.stubs.asterisk.ManagerServer;

/**
 * The database mode (<ITSP mode="star2star"/>): the server opens its JDBC connection to MariaDB
 * (server/mariadb/run.sh, schema runtime/db/schema.sql), takes each location's Asterisk servers
 * from star2star.locations and each extension's server from star2star.extensions, and follows the
 * remote manager (AsteriskRemoteManager) besides its locations. Its -debug output shows what it
 * read.
 */
class DatabaseModeTest
{
	/**
	 * The database the test fills and the server reads through the ITSP settings. It is reached on
	 * a fixed loopback port.
	 */
	static final String URL = "jdbc:mysql://127.0.0.1:29533/star2star?user=operatorpanel&password=secret&useSSL=false";

	@BeforeAll
	static void startDatabase() throws Exception
	{
		Process start = new ProcessBuilder("mariadb/run.sh").inheritIO().start();
		// Fails if the script has not finished within a minute. A nonzero exit status means
		// MariaDB did not come up.
		assertTrue(start.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, start.exitValue(), "MariaDB did not start (Debian package mariadb-server)");
	}

	private static String settings(String settings, String url, int pbxPort)
	{
		// Inserts the ITSP mode, the JDBC URL and a RemoteServer entry just before the UpdateSite
		// element, and moves the manager port from 5038 to the given PBX port. Each & in the URL
		// becomes &amp; because the URL goes into an XML attribute.
		return settings.replace("<UpdateSite", "<ITSP mode=\"star2star\"/><ITSPJDBCConnection url=\"" + url.replace("&", "&amp;")
				+ "\"/><RemoteServer host=\"127.0.0.1\" port=\"" + pbxPort + "\" login=\"admin\" password=\"secret\"/><UpdateSite")
				.replace("port=\"5038\"", "port=\"" + pbxPort + "\"");
	}

	private static String output(Path copy)
	{
		try
		{
			// server.out may not exist yet while the process is starting. Any read failure gives
			// empty text, so polling simply goes on.
			return Files.readString(copy.resolve("server.out"));
		}
		catch (Exception e)
		{
			return "";
		}
	}

	@Test
	void serversAndPeerAddressesComeFromTheDatabaseAndTheRemoteManagerIsFollowed() throws Exception
	{
		try (Connection database = DriverManager.getConnection(URL))
		{
			// Both tables are emptied first, so rows left from earlier runs cannot add addresses
			// to the expected output.
			database.createStatement().executeUpdate("DELETE FROM extensions");
			database.createStatement().executeUpdate("DELETE FROM locations");
			PreparedStatement location = database.prepareStatement("INSERT INTO locations (id, customerID, ip, addon_mask, prefix) VALUES (?, ?, ?, ?, ?)");
			// Main has two rows, yet the expected IP set below holds only 10.0.0.1. Row 3 belongs
			// to another customer and must not show up for Main.
			Object[][] rows = { { 1, "Main", "10.0.0.1", 2, "*8" }, { 2, "Main", "10.0.0.2", 1, "*9" }, { 3, "Other", "10.0.0.3", 4, "*7" } };
			for (Object[] row : rows)
			{
				for (int i = 0; i < row.length; i++)
				{
					location.setObject(i + 1, row[i]);
				}
				location.executeUpdate();
			}
			PreparedStatement extension = database.prepareStatement("INSERT INTO extensions (id, locationid) VALUES (?, ?)");
			extension.setString(1, "SIP/100");
			extension.setInt(2, 1);
			extension.executeUpdate();
		}
		// Port 0 lets the PBX pick a free port, and settings writes that port into both the
		// manager and the RemoteServer entries.
		ManagerServer pbx = ManagerServer.start(0, new InputStreamReader(ManagerServer.class.getResourceAsStream("/pbx.conf"), StandardCharsets.UTF_8));
		Path copy = Files.createTempDirectory("operatorpanel-database");
		// -debug makes the server print the queries that the assertions below look for.
		Process server = TestServer.startProcess(copy, 29540, settings -> settings(settings, URL, pbx.getPort()), "-debug");
		try
		{
			// Waits up to 30 seconds for a queue member event from the remote manager, and shows
			// the server output if it never comes.
			assertTrue(TestServer.await(() -> output(copy).contains("Queue Member Event(Remote)"), 30000), output(copy));
			String text = output(copy);
			assertTrue(text.contains("Query IP set for Location:Main\n\nReturned: [10.0.0.1]"), text);
			assertTrue(text.contains("Query IP for Peer:SIP/100\n\nReturned: 10.0.0.1"), text);
			assertTrue(text.contains("Query IP for Peer:SIP/101\n\nReturned: null"), text);
		}
		finally
		{
			// Ends the server process and the PBX even when an assertion failed.
			server.destroyForcibly();
			pbx.close();
		}
	}

	@Test
	void serverDoesNotStartWithoutItsDatabase() throws Exception
	{
		Path copy = Files.createTempDirectory("operatorpanel-database");
		// Port 1 in the JDBC URL leaves the server without its database.
		Process server = TestServer.startProcess(copy, 29550, settings -> settings(settings, URL.replace("29533", "1"), 5038));
		try
		{
			assertTrue(server.waitFor(60, TimeUnit.SECONDS));
			// Exit status 1 plus the message in server.out show that the server refuses to start
			// rather than running without MySQL.
			assertEquals(1, server.exitValue());
			assertTrue(output(copy).contains("Failed to connect to MySQL. Cannot start server."), output(copy));
		}
		finally
		{
			server.destroyForcibly();
		}
	}
}
