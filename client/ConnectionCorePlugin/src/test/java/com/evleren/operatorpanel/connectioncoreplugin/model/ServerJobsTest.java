/*
 * Runs the model's Profile against TestServer started in this JVM, with the plug-in set up by
 * TestPlugin. The login test connects on a background thread while the test thread pumps UI events
 * until the status is CONNECTED. It then checks the loaded extensions, originates a call between
 * two of them and waits for either side to show a linked call. The wrong-password test connects on
 * the test thread and checks that the status message carries a readable reason after the failure
 * prefix.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.isymphonyclientrcp.ErrorCodeLibrary;
import com.evleren.operatorpanel.server.TestServer;

/**
 * The jobs against the real server (its shipped configuration, in this JVM) and the manager-
 * interface stand-in: login loads the operator's extensions, a call made from the model reaches
 * the PBX and comes back as live updates, and a wrong password shows the server's reason.
 */
class ServerJobsTest {
	@BeforeAll
	static void serverAndPbx() throws Exception {
		org.eclipse.jface.preference.IPreferenceStore store = TestPlugin.install();
		// Turned off in the store before any Profile exists, so only the test's own connect calls
		// start a login.
		store.setValue("AutoConnectProfiles", false);
		// the caller-ID popup places itself on the workbench window's monitor: no workbench here
		store.setValue("CIDPopupEnable", false);
		ErrorCodeLibrary.initialize();
		TestServer.start();
	}

	@Test
	void loginAndACallFromTheModel() throws Exception {
		final Profile profile = new Profile("Desk", "127.0.0.1", TestServer.CLIENT_PORT, "Main", "default", "operator", "operator");
		// Connects off the test thread, so the test thread stays free to dispatch UI events inside
		// awaitTrue while the login runs.
		new Thread(() -> profile.connect(false, false)).start();
		assertTrue(TestPlugin.awaitTrue(() -> profile.getConnectionStatus() == Profile.ConnectionStatus.CONNECTED));
		assertEquals("Alice", profile.getLocalExtension("101").getName());
		// The server's configuration gives this operator six local extensions, one of them 101
		// named Alice.
		assertEquals(6, profile.getLocalExtensions().size());

		profile.originateInsideAction("100", "101", false);
		// Accepts a linked call on either extension, since either side may report it first.
		assertTrue(TestPlugin.awaitTrue(() -> profile.getLocalExtension("100").hasLinkedCall() || profile.getLocalExtension("101").hasLinkedCall()));
		// disconnect(true) returns with the status already DISCONNECTED; the next line checks it
		// with no wait.
		profile.disconnect(true);
		assertEquals(Profile.ConnectionStatus.DISCONNECTED, profile.getConnectionStatus());
	}

	@Test
	void wrongPasswordShowsTheServersReason() throws Exception {
		Profile profile = new Profile("Desk", "127.0.0.1", TestServer.CLIENT_PORT, "Main", "default", "operator", "wrong");
		profile.connect(false, false);
		assertEquals(Profile.ConnectionStatus.DISCONNECTED, profile.getConnectionStatus());
		// The reason is the text after the Profile_connection_faild prefix; being neither empty
		// nor exactly four digits shows the server's wording, not a bare code.
		String reason = profile.getConnectionStatusMessage().substring(Messages.Profile_connection_faild.length());
		assertTrue(profile.getConnectionStatusMessage().startsWith(Messages.Profile_connection_faild));
		assertFalse(reason.isEmpty() || reason.matches("\\d{4}"), reason);
	}
}
