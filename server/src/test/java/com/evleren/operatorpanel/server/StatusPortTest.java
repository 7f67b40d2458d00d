/*
 * Opens a raw socket to the shared server's status port and reads each change line as it arrives.
 * The status server's handler count shows when the connection has been registered and when it has
 * been dropped.
 */
package com.evleren.operatorpanel.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * The status port: a connected client is told, one tab-separated line each, of the changes of the
 * extensions' statuses and of the tenant's elements.
 */
class StatusPortTest
{
	@Test
	void statusClientReceivesTheChanges() throws Exception
	{
		TestServer.start();
		StatusServer statusServer = ISymphonyServer.statusConnectionManager;
		// Counted before connecting, because other tests in the JVM may already hold status
		// connections.
		int handlers = statusServer.handlers.size();
		try (Socket socket = new Socket("127.0.0.1", TestServer.STATUS_PORT))
		{
			// A read that waits more than 10 s throws, so a missing line fails the test instead of
			// hanging it.
			socket.setSoTimeout(10000);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			// Waiting for the handler count to rise means the socket is registered before the
			// first change is made, so no line is missed.
			assertTrue(TestServer.await(() -> statusServer.handlers.size() == handlers + 1, 5000));

			AsteriskActionHandler location = ISymphonyServer.getLocation("Main");
			location.setExtensionStatus("default", "103", "Lunch");
			// The fields are kind, location, tenant, extension and status, separated by tabs.
			assertEquals("ExtensionStatus\tMain\tdefault\t103\tLunch", in.readLine());
			location.setExtensionStatus("default", "103", "Available");
			assertEquals("ExtensionStatus\tMain\tdefault\t103\tAvailable", in.readLine());

			// An empty string from the command means success.
			assertEquals("", OperatorPanelCommands.addAgent("Main", "default", "Training", "unavailable"));
			assertEquals("StatusAdded\tMain\tdefault\tTraining", in.readLine());
			assertEquals("", OperatorPanelCommands.deleteEntry("Main", "default", "Training"));
			assertEquals("StatusRemoved\tMain\tdefault\tTraining", in.readLine());
		}
		// Once the socket is closed, the server drops its handler and the count returns to what it
		// was before.
		assertTrue(TestServer.await(() -> statusServer.handlers.size() == handlers, 5000));
	}
}
