/*
 * Drives Profile against a ScriptedServer on the loopback address. Each test scripts replies, logs
 * in through connected, then either reads the requests the profile sends or pushes broadcasts and
 * waits for the model or the popups to change. Every profile is registered through created, so the
 * @AfterEach method can detach it from the shared preference store and disconnect it. This matters
 * because several tests change store values that would otherwise reach profiles left over from
 * earlier tests.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.RGB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Connect and log in (B5), call actions (B7), live updates (B8), popups (B9), parked-call alerts
 * (B10) and the call history (B12): a profile connected to a loopback server loads its model from
 * the initial requests, sends its actions, follows the server's broadcasts with its popups, keeps
 * its call history, and after the server goes away offers to reconnect.
 */
class LiveModelTest {
	private static IPreferenceStore store;

	@BeforeAll
	static void plugin() throws Exception {
		store = TestPlugin.install();
		// With auto-connect off, a failed or lost connection is not retried unless a test turns it
		// on.
		store.setValue("AutoConnectProfiles", false);
		// the caller-ID popup places itself on the workbench window's monitor: no workbench here
		store.setValue("CIDPopupEnable", false);
	}

	private static final List<Profile> profiles = new ArrayList<Profile>();

	/** Each profile a test made is disconnected and no longer follows the preferences afterwards. */
	@AfterEach
	void discardProfiles() {
		for (Profile profile : profiles) {
			// Detached first, so later changes to the store made by other tests no longer reach
			// this profile.
			profile.removePreferenceListener();
			profile.disconnect(true);
		}
		profiles.clear();
		// autoConnectRetriesUntilLoggedIn turns auto-connect on, so it is switched off again for
		// the next test.
		store.setValue("AutoConnectProfiles", false);
	}

	/**
	 * Every profile a test makes goes through here so that it is cleaned up afterwards.
	 */
	static Profile created(Profile profile) {
		profiles.add(profile);
		return profile;
	}

	/** A profile logged in to the server, which answers with a licensed tenant and extension 100. */
	static Profile connected(ScriptedServer server) throws Exception {
		// Replies must be scripted before connect starts, because the login sends its requests at
		// once.
		licensedTenant(server);
		final Profile profile = created(new Profile("Front", "127.0.0.1", server.port(), "main", "sales", "100", "secret"));
		// connect runs on its own thread while the test polls the status. awaitTrue's result is
		// asserted, so a login that never completes fails the test instead of hanging unseen.
		new Thread(() -> profile.connect(false, false)).start();
		assertTrue(TestPlugin.awaitTrue(() -> profile.getConnectionStatus() == Profile.ConnectionStatus.CONNECTED));
		return profile;
	}

	static void licensedTenant(ScriptedServer server) {
		// The reply's message is appended to the connected status text, so the status reads
		// Profile_connected_status followed by " (main)".
		server.reply("clientLoginRequest", "authenticated", "yes", "message", " (main)");
		server.reply("getIsFullLicenseRequest", "full", "true");
		// An interval of 0 shows no demo popup; popupsOfTheServersEvents scripts 1 to make it
		// appear.
		server.reply("getDemoPopupIntervalRequest", "interval", "0");
		server.reply("getJabberConnectionInfoRequest", "port", "5222");
		// addTag gives the tag name, its param names, then the values at matching positions. This
		// row becomes status "Available", and the row below becomes extension 100 named "Front
		// desk".
		server.reply("getUserAvailabilityStatusRequest").addTag("userAvailabilityStatus", new String[] { "name", "type" },
				new String[] { "Available", "AVAILABLE" });
		server.reply("getProfilesLocalExtensionsRequest").addTag("extension",
				new String[] { "extension", "name", "email", "userAvailabilityStatus", "note", "agentLoggedIn", "returnTime" },
				new String[] { "100", "Front desk", "", "Available", "", "false", "0" });
	}

	@Test
	void loginLoadsTheModelInTheServersOrder() throws Exception {
		ScriptedServer server = new ScriptedServer();
		Profile profile = connected(server);

		List<String> requests = new ArrayList<String>();
		// Requests are read until the last fixed one in the login sequence has been seen.
		while (!requests.contains("getJabberConnectionInfoRequest")) {
			SocketMessageParser message = server.next();
			// each local extension's calls, state and voicemail are asked for on threads of their own
			if (!message.getType().startsWith("getExtensions")) {
				// The per-extension requests arrive in no fixed order among the others, so they
				// are left out of the list that is compared.
				requests.add(message.getType());
			}
		}
		assertEquals("[clientLoginRequest, getIsFullLicenseRequest, getProfileExtensionStateColorsRequest, getExtensionUrlRequest, "
				+ "getExtensionButtonEnabledFlagsRequest, getViewEnabledFlagsRequest, getQueueWindowEnabledFlagRequest, "
				+ "getCanViewEveryoneRequest, getUserAvailabilityStatusRequest, getProfilesLocalExtensionsRequest, "
				+ "getTenantExtensionsRequest, getParkedCallsRequest, getProfilesHeldCallsRequest, getQueuesRequest, "
				+ "getMeetMeRoomsRequest, getProfilesRequest, getExtensionDirectoriesRequest, getContactsRequest, "
				+ "getMaskJabberUserNameWithProfileRequest, getJabberUserProfileMapRequest, getDemoPopupIntervalRequest, "
				+ "getPauseReasonsRequest, getJabberConnectionInfoRequest]", requests.toString());
		assertEquals("Front desk", profile.getLocalExtension("100").getName());
		assertEquals(Messages.Profile_connected_status + " (main)", profile.getConnectionStatusMessage());
		assertTrue(profile.isFullLicense());

		profile.disconnect(true);
		// Messages sent before the logout may still be queued, so the loop reads and discards them
		// until the logout arrives.
		SocketMessageParser message;
		do {
			message = server.next();
		}
		while (!message.getType().equals("logout"));
		assertEquals(Profile.ConnectionStatus.DISCONNECTED, profile.getConnectionStatus());
		server.close();
	}

	@Test
	void broadcastsUpdateTheModelAndRaiseAlerts() throws Exception {
		ScriptedServer server = new ScriptedServer();
		final Profile profile = connected(server);

		server.broadcast("addCallToExtension", "extension", "100", "id", "SIP/100-1", "linkedChannelId", "SIP/trunk-1",
				"talkingToName", "Alice Smith", "talkingToNumber", "5551234", "callStatus", "RINGING", "recording", "false",
				"linkedTime", "0", "inConference", "false", "incomingCall", "true", "did", "8005550000");
		// Broadcasts are handled on the profile's reader thread, so the test polls until the call
		// appears.
		assertTrue(TestPlugin.awaitTrue(() -> profile.getLocalExtension("100").getLinkedCalls().size() == 1));
		assertEquals("Alice Smith", profile.getLocalExtension("100").getLinkedCalls().values().iterator().next().getTalkingToName());

		store.setValue("ParkedCallAlertEnabled", true);
		// Only the visual alert is turned on, and the test checks that it shows lot 701.
		store.setValue("ParkedCallAlertSoundEnabled", false);
		server.broadcast("addParkedCall", "id", "SIP/trunk-2", "callerIdName", "Bob", "callerIdNumber", "5559876",
				"parkingName", "Reception", "parkingExtension", "200", "lotNumber", "701", "note", "", "parkTime", "0");
		assertTrue(TestPlugin.awaitTrue(() -> TestPlugin.shownTexts().contains("701")));
		assertEquals("Bob", profile.getParkedCall("SIP/trunk-2").getName());

		// This broadcast has no check of its own. The penalty update after it, awaited below, is
		// used as a marker, which relies on broadcasts being handled in the order they are sent.
		server.broadcast("clearFriendsVoiceMail", "extension", "100");
		server.broadcast("updateAgentLoginPenalty", "extension", "100", "penalty", "3");
		assertTrue(TestPlugin.awaitTrue(() -> profile.getLocalExtension("100").getAgentLoginPenalty() == 3));
		profile.disconnect(true);
		server.close();
	}

	@Test
	void stateColoursTheServerSendsUnreadableKeepTheColoursInUse() throws Exception {
		ScriptedServer server = new ScriptedServer();
		final Profile profile = connected(server);
		server.broadcast("setExtensionStatusColors", "unregisteredColor", "0,0,170", "registeredColor", "0,170,0");
		// the registered colour and those after it can't be read: they stay as they are
		server.broadcast("setExtensionStatusColors", "unregisteredColor", "170,0,0");
		// Used as a marker: once penalty 3 is visible, the colour broadcasts sent before it have
		// been handled.
		server.broadcast("updateAgentLoginPenalty", "extension", "100", "penalty", "3");
		assertTrue(TestPlugin.awaitTrue(() -> profile.getLocalExtension("100").getAgentLoginPenalty() == 3));
		// The second broadcast replaced the unregistered colour, 0,0,170 becoming 170,0,0, and the
		// registered colour stays at 0,170,0 from the first broadcast.
		assertEquals(new RGB(170, 0, 0), profile.getUnregisteredColor().getRGB());
		assertEquals(new RGB(0, 170, 0), profile.getRegisteredColor().getRGB());
		profile.disconnect(true);
		server.close();
	}

	@Test
	void popupsOfTheServersEvents() throws Exception {
		ScriptedServer server = new ScriptedServer();
		licensedTenant(server);
		// Scripted after licensedTenant so that this answer replaces the 0 and the demo popup
		// appears.
		server.reply("getDemoPopupIntervalRequest", "interval", "1");
		final Profile profile = created(new Profile("Front", "127.0.0.1", server.port(), "main", "sales", "100", "secret"));
		new Thread(() -> profile.connect(false, false)).start();
		final java.util.concurrent.LinkedBlockingQueue<String> seen = new java.util.concurrent.LinkedBlockingQueue<String>();
		TestPlugin.whenShellOpens(Messages.Profile_demo_popup_title, shell -> {
			seen.add("demo");
			// Pressing OK closes the demo popup so that later shells can be found.
			TestPlugin.press(shell, "OK");
		});
		assertEquals("demo", TestPlugin.await(seen));

		server.broadcast("addInboxVoiceMailItem", "id", "msg0001", "callerIdName", "Carol", "callerIdNumber", "5550101", "duration", "12",
				"extension", "100", "time", "0", "popupNotification", "true");
		// With popupNotification true, the voicemail popup shows the caller name "Carol".
		assertTrue(TestPlugin.awaitTrue(() -> TestPlugin.shownTexts().contains("Carol")));

		TestPlugin.whenShellOpens(Messages.Profile_assisted_transfer_lable,
				shell -> TestPlugin.press(shell, Messages.Profile_assisted_transfer_transfer_lable));
		server.broadcast("newAssistedTransfer", "id", "SIP/trunk-3", "from", "100", "to", "101", "callerIdName", "Dan", "callerIdNumber", "5550102");
		final List<String> resolved = new ArrayList<String>();
		assertTrue(TestPlugin.awaitTrue(() -> {
			// Drains every request received so far and keeps only resolveAssistedTransferAction,
			// discarding the rest.
			for (SocketMessageParser request = server.received.poll(); request != null; request = server.received.poll()) {
				if (request.getType().equals("resolveAssistedTransferAction")) {
					resolved.add(request.getParam("id") + " " + request.getParam("type"));
				}
			}
			return !resolved.isEmpty();
		}));
		// The answer names the transferred call's id and the button chosen, "transfer".
		assertEquals("[SIP/trunk-3 transfer]", resolved.toString());
		profile.disconnect(true);
		server.close();
	}

	@Test
	void actionsGoToTheServerAsRequests() throws Exception {
		ScriptedServer server = new ScriptedServer();
		Profile profile = connected(server);
		// Only the originate action gets a scripted reply.
		server.reply("originateInsideAction", "actionPerformed", "yes");

		profile.originateInsideAction("100", "5551234", true);
		profile.pauseUnpauseQueueMemberAction("support", "SIP/100", "100");
		profile.changeDynamicAgentLoginStatusAction("100", "support", 4);
		String requests = "";
		// Other requests sent in between are skipped, and only the three action messages are
		// counted.
		for (int found = 0; found < 3;) {
			SocketMessageParser request = server.next();
			if (request.getType().endsWith("Action")) {
				// A missing param reads as "", so only the present field shows. For example
				// originate gives "originateInsideAction:5551234 ", pause gives
				// "pauseUnpauseQueueMemberAction: " with all three params empty, and the
				// login-status change gives ":4 " from its penalty.
				requests += request.getType() + ":" + request.getParam("to") + request.getParam("pauseReason") + request.getParam("penalty") + " ";
				found++;
			}
		}
		assertTrue(requests.contains("originateInsideAction:5551234 "), requests);
		assertTrue(requests.contains("pauseUnpauseQueueMemberAction: "), requests);
		assertTrue(requests.contains("changeDynamicAgentLoginStatusAction:4 "), requests);
		profile.disconnect(true);
		server.close();
	}

	@Test
	void callHistoryIsKeptAcrossConnections() throws Exception {
		ScriptedServer server = new ScriptedServer();
		Profile profile = connected(server);
		server.broadcast("addIncomingCallHistoryItem", "name", "Alice Smith", "number", "5551234", "extension", "100");
		assertTrue(TestPlugin.awaitTrue(() -> profile.getIncomingCallHistoryLog().size() == 1));
		profile.disconnect(true);

		// again is a new Profile object on the same server, so the history entry it shows must
		// come from storage outside the first profile object.
		Profile again = connected(server);
		assertEquals("Alice Smith 5551234 100", again.getIncomingCallHistoryLog().get(0).name + " "
				+ again.getIncomingCallHistoryLog().get(0).number + " " + again.getIncomingCallHistoryLog().get(0).extension);
		again.disconnect(true);
		server.close();
	}

	@Test
	void autoConnectRetriesUntilLoggedIn() throws Exception {
		store.setValue("AutoConnectProfiles", true);
		ScriptedServer server = new ScriptedServer();
		server.reply("clientLoginRequest", "authenticated", "no", "message", "0005");
		final Profile profile = created(new Profile("Front", "127.0.0.1", server.port(), "main", "sales", "100", "secret"));
		// The refused login returns with the profile disconnected, but with auto-connect on it
		// keeps retrying.
		profile.connect(false, false);
		assertEquals(Profile.ConnectionStatus.DISCONNECTED, profile.getConnectionStatus());
		// Replaces the refusing login reply, so the next retry succeeds.
		licensedTenant(server);
		assertTrue(TestPlugin.awaitTrue(() -> profile.getConnectionStatus() == Profile.ConnectionStatus.CONNECTED));
		// Stops the retry loop before the server closes; the @AfterEach method still disconnects
		// the profile.
		profile.breakAutoConnect();
		server.close();
	}

	@Test
	void changedServerConfigurationReconnectsAfterTheCountdown() throws Exception {
		ScriptedServer server = new ScriptedServer();
		final Profile profile = connected(server);
		server.broadcast("reconnect");
		// The reconnect broadcast disconnects the profile and shows a countdown, after which it
		// connects again by itself.
		assertTrue(TestPlugin.awaitTrue(() -> TestPlugin.shownTexts().contains(Messages.Profile_server_configuration_change_body_3)));
		assertEquals(Profile.ConnectionStatus.DISCONNECTED, profile.getConnectionStatus());
		assertTrue(TestPlugin.awaitTrue(() -> profile.getConnectionStatus() == Profile.ConnectionStatus.CONNECTED));
		profile.disconnect(true);
		server.close();
	}

	@Test
	void lostServerOffersToReconnect() throws Exception {
		store.setValue("AutoConnectProfiles", false);
		ScriptedServer server = new ScriptedServer();
		final Profile profile = connected(server);

		// The handler answers Yes to the connection-lost question, which is what makes the profile
		// reconnect below.
		TestPlugin.whenShellOpens(Messages.Profile_server_connection_lost_title, shell -> TestPlugin.press(shell, "Yes"));
		server.drop();
		assertTrue(TestPlugin.awaitTrue(() -> profile.getConnectionStatus() == Profile.ConnectionStatus.DISCONNECTED));
		assertTrue(TestPlugin.awaitTrue(() -> profile.getConnectionStatus() == Profile.ConnectionStatus.CONNECTED));
		profile.disconnect(true);
		server.close();
	}
}
