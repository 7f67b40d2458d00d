/*
 * Checks what a profile shows when it cannot log in. A ScriptedServer first refuses with an error
 * code, then answers "update", and is then closed. connect returns with the outcome each time, so
 * the status message is compared right after each call.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.brandingplugin.ProgramInfo;
import com.evleren.operatorpanel.isymphonyclientrcp.ErrorCodeLibrary;

/**
 * Login failures (B5): a refused login shows the server's error text, a reply asking for an update
 * shows error 0082, and an unreachable host says so; the profile stays disconnected.
 */
class LoginRulesTest {

	@BeforeAll
	static void plugin() throws Exception {
		// With auto-connect off, each refused login is final and the next connect call starts
		// fresh.
		TestPlugin.install().setValue("AutoConnectProfiles", false);
		// The error texts are loaded before lookupError is used in the expected messages.
		ErrorCodeLibrary.initialize();
	}

	@Test
	void refusedLoginsShowTheServersReason() throws Exception {
		ScriptedServer server = new ScriptedServer();
		server.reply("clientLoginRequest", "authenticated", "no", "message", "0005");
		Profile profile = new Profile("Front", "127.0.0.1", server.port(), "main", "sales", "100", "wrong");
		profile.connect(false, false);

		SocketMessageParser login = server.next();
		assertEquals("clientLoginRequest", login.getType());
		// The login request carries the profile's user name, its password and the branding's
		// company id.
		assertEquals("100", login.getParam("login"));
		assertEquals("wrong", login.getParam("password"));
		assertEquals(ProgramInfo.companyId, login.getParam("companyId"));
		assertEquals(Profile.ConnectionStatus.DISCONNECTED, profile.getConnectionStatus());
		assertEquals(Messages.Profile_connection_faild + ErrorCodeLibrary.lookupError("0005"), profile.getConnectionStatusMessage());

		// A refusal message of "update" is shown as error 0082, not looked up as a code itself.
		server.reply("clientLoginRequest", "authenticated", "no", "message", "update");
		profile.connect(false, false);
		assertEquals(Messages.Profile_connection_faild + ErrorCodeLibrary.lookupError("0082"), profile.getConnectionStatusMessage());

		server.close();
		// With the server closed, the connect fails before any login, and a separate status text
		// reports it.
		profile.connect(false, false);
		assertEquals(Messages.Profile_could_not_contact_host_status, profile.getConnectionStatusMessage());
		assertEquals(Profile.ConnectionStatus.DISCONNECTED, profile.getConnectionStatus());
	}
}
