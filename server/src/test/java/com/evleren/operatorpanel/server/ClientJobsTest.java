/*
 * Exercises the operator's call-control requests through PanelConnection against the server and
 * test PBX, which are started once for the class. A typical test builds an answered call with
 * answeredCall and sends an action. performed then checks that the reply says actionPerformed yes.
 * Finally seen waits for the broadcast the change produces, and some tests also look at the PBX's
 * own command output. Tests that change shared server state, such as an added extension or a
 * profile's auto-start flag, restore it in a finally block. The last test checks that requests the
 * free licence leaves out are refused with 0001.
 */
package com.evleren.operatorpanel.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The operator's call actions through a real connection: each changes the PBX stand-in and comes
 * back as broadcasts; the actions the free licence keeps off are refused with 0001.
 */
class ClientJobsTest
{
	@BeforeAll
	static void startServer() throws Exception
	{
		TestServer.start();
	}

	@AfterEach
	void hangUp()
	{
		// Clears every PBX channel after each test, so broadcasts from one test's calls do not
		// satisfy the next test's waits.
		TestServer.pbx.command("channel request hangup all");
	}

	/** Alice (101) calls the operator (100), who answers; returns 100's call: id, linkedChannelId. */
	private static XmlMessage answeredCall(PanelConnection client, String from, String to) throws Exception
	{
		// Logs in first, so this connection receives the broadcasts caused by the dial below.
		assertEquals("yes", client.login("operator", "operator").getParam("authenticated"));
		TestServer.pbx.command("phone dial " + from + " " + to);
		// The arguments after the type are key-value pairs that must all match. Asking for
		// callStatus LOCAL_LINKED skips any earlier broadcast of the call before it is linked. In
		// the returned call, id is the callee's leg and linkedChannelId is the caller's channel,
		// which the transfer tests move.
		return client.seen("addCallToExtension", "extension", to, "callStatus", "LOCAL_LINKED");
	}

	private static void performed(XmlMessage reply)
	{
		// Passes the reply's message as the failure text, so a refused action reports its code.
		assertEquals("yes", reply.getParam("actionPerformed"), reply.getParam("message"));
	}

	@Test
	void parkedCallTakesANoteAndIsUnparkedToAnotherPhone() throws Exception
	{
		try (PanelConnection client = new PanelConnection())
		{
			XmlMessage call = answeredCall(client, "101", "100");
			// The caller's channel (linkedChannelId) is what gets moved, while localId names the
			// operator's own leg. targetType park sends the caller to a parking lot instead of to
			// an extension.
			performed(client.request("transferAction", "id", call.getParam("linkedChannelId"), "localId", call.getParam("id"), "sourceType",
					"extension", "source", "100", "targetType", "park", "target", "100", "assisted", "false"));
			// The parked call keeps the caller's channel id, and its lotNumber is needed to unpark
			// it.
			XmlMessage parked = client.seen("addParkedCall", "id", call.getParam("linkedChannelId"));
			// Confirms on the PBX side that a channel now runs the Park application.
			assertTrue(TestServer.pbx.command("core show channels").contains("Park("));

			performed(client.request("setParkedCallNoteAction", "id", parked.getParam("id"), "note", "for Bob"));
			assertNotNull(client.seen("setParkedCallNote", "id", parked.getParam("id"), "note", "for Bob"));
			// Unparking to 102 removes the parked entry, and 102 then gets a call linked to the
			// same caller channel.
			performed(client.request("unparkCallAction", "extension", "102", "lotNumber", parked.getParam("lotNumber")));
			assertNotNull(client.seen("removeParkedCall", "id", parked.getParam("id")));
			assertNotNull(client.seen("addCallToExtension", "extension", "102", "linkedChannelId", parked.getParam("id")));
		}
	}

	@Test
	void heldCallTakesANoteAndIsTransferredFromHold() throws Exception
	{
		try (PanelConnection client = new PanelConnection())
		{
			XmlMessage call = answeredCall(client, "101", "100");
			String caller = call.getParam("linkedChannelId");
			// targetType hold puts the caller on hold under extension 100.
			performed(client.request("transferAction", "id", caller, "localId", call.getParam("id"), "sourceType", "extension", "source",
					"100", "targetType", "hold", "target", "100", "assisted", "false"));
			assertNotNull(client.seen("addHeldCall", "id", caller, "extension", "100"));
			// The held channel shows up in the PBX channel list under the operator-panel hold
			// context.
			assertTrue(TestServer.pbx.command("core show channels").contains("c-x-operator-panel-hold"));

			// The hold note is keyed by the caller's channel and extension 100, and it comes back
			// as a broadcast.
			performed(client.request("setHeldCallNoteAction", "id", caller, "extension", "100", "note", "back soon"));
			assertNotNull(client.seen("setHeldCallNote", "id", caller, "note", "back soon"));
			// A transfer out of hold names 100's held calls as the source and passes an empty
			// localId. The caller ends up at 103 and leaves the held list.
			performed(client.request("transferAction", "id", caller, "localId", "", "sourceType", "hold", "source", "100", "targetType",
					"extension", "target", "103", "assisted", "false"));
			assertNotNull(client.seen("removeHeldCall", "id", caller));
			assertNotNull(client.seen("addCallToExtension", "extension", "103", "linkedChannelId", caller));
		}
	}

	@Test
	void callIsRecordedTransferredAndHungUp() throws Exception
	{
		try (PanelConnection client = new PanelConnection())
		{
			XmlMessage call = answeredCall(client, "101", "100");
			// Recording is started and stopped on the operator's leg (the call id). Each step is
			// broadcast with the same id and extension.
			performed(client.request("monitorCallAction", "id", call.getParam("id"), "extension", "100"));
			assertNotNull(client.seen("startCallRecording", "id", call.getParam("id"), "extension", "100"));
			performed(client.request("stopMonitorCallAction", "id", call.getParam("id"), "extension", "100"));
			assertNotNull(client.seen("stopCallRecording", "id", call.getParam("id"), "extension", "100"));

			String caller = call.getParam("linkedChannelId");
			// Blind transfer of the caller from 100 to 102, because assisted is false.
			performed(client.request("transferAction", "id", caller, "localId", call.getParam("id"), "sourceType", "extension", "source",
					"100", "targetType", "extension", "target", "102", "assisted", "false"));
			// 102's leg has its own id, so it is found through the caller's linkedChannelId and
			// then hung up by that id.
			XmlMessage transferred = client.seen("addCallToExtension", "extension", "102", "linkedChannelId", caller, "callStatus", "LOCAL_LINKED");
			assertNotNull(transferred);
			performed(client.request("hangupCallAction", "id", transferred.getParam("id")));
			assertNotNull(client.seen("removeCallFromExtension", "extension", "102", "id", transferred.getParam("id")));
		}
	}

	@Test
	void assistedTransferIsOfferedAndResolved() throws Exception
	{
		try (PanelConnection client = new PanelConnection())
		{
			XmlMessage call = answeredCall(client, "101", "100");
			String caller = call.getParam("linkedChannelId");
			// With assisted true the call is not moved at once. Instead the server broadcasts an
			// offer whose from and to labels have the form name<extension>, taken from the
			// configured extension names.
			performed(client.request("transferAction", "id", caller, "localId", call.getParam("id"), "sourceType", "extension", "source",
					"100", "targetType", "extension", "target", "102", "assisted", "true"));
			XmlMessage offered = client.seen("newAssistedTransfer", "from", "Operator<100>", "to", "Bob<102>");
			assertNotNull(offered);
			// Resolving the offer with type transfer withdraws it from the clients and connects
			// the caller to 102.
			performed(client.request("resolveAssistedTransferAction", "id", offered.getParam("id"), "type", "transfer"));
			assertNotNull(client.seen("assistedTransferRemoved", "id", offered.getParam("id")));
			assertNotNull(client.seen("addCallToExtension", "extension", "102", "linkedChannelId", caller, "callStatus", "LOCAL_LINKED"));
		}
	}

	@Test
	void originatesReachTheMailboxAndTheCellPhoneAndEmailIsLookedUp() throws Exception
	{
		// The admin connection adds extension 107 with a voicemail box, a cell phone number and an
		// email address, which the operator requests below need.
		try (PanelConnection admin = new PanelConnection(); PanelConnection client = new PanelConnection())
		{
			assertEquals("yes", admin.adminLogin().getParam("authenticated"));
			performed(admin.request("addExtensionAction", "location", "Main", "tenant", "default", "extension", "107", "name", "Gina",
					"peerName", "SIP/107", "alternateOriginationMethod", "", "voiceMailBox", "107", "voiceMailBoxContext", "default",
					"cellPhoneNumber", "5550107", "email", "gina@example.org", "originatingContext", "default", "redirectingContext", "default",
					"agentLoginContext", "default", "agentLoginInterface", "", "agentLoginName", "", "agentLoginPenalty", "0", "accountCode", "",
					"musicOnHoldClass", "default", "autoAnswer", "false", "originationLocationId", ""));
			// The finally removes 107 again, so other tests that count six tenant extensions on
			// the shared server still pass.
			try
			{
				assertEquals("yes", client.login("operator", "operator").getParam("authenticated"));
				performed(client.request("originateToVoicemailAction", "fromExtension", "102", "toExtension", "104"));
				// The action reply can come before the channel exists, so the PBX channel list is
				// polled for up to five seconds until VoiceMail for box 104 appears.
				assertTrue(TestServer.await(() -> TestServer.pbx.command("core show channels").contains("VoiceMail(104"), 5000));
				performed(client.request("originateToCellphoneAction", "fromExtension", "103", "toExtension", "107"));
				// Calling 107's cell phone number goes out over a trunk channel.
				assertTrue(TestServer.await(() -> TestServer.pbx.command("core show channels").contains("SIP/trunk"), 5000));
				// emailAction answers with the address configured for extension 107.
				assertEquals("gina@example.org", client.request("emailAction", "extension", "107").getParam("email"));
			}
			finally
			{
				admin.request("removeExtensionAction", "location", "Main", "tenant", "default", "extension", "107");
			}
		}
	}

	@Test
	void bargeInConferenceIsMutedAndKicked() throws Exception
	{
		try (PanelConnection client = new PanelConnection())
		{
			// The call from 101 is answered at 103, and the operator at 100 then barges into it.
			XmlMessage call = answeredCall(client, "101", "103");
			performed(client.request("bargeAction", "bargerExtension", "100", "bargieExtension", "103", "id", call.getParam("id")));
			// Barging moves the call into a MeetMe conference, and the PBX lists the operator's
			// channel in it.
			assertTrue(TestServer.await(() -> TestServer.pbx.command("meetme list").contains("SIP/100"), 5000));
			XmlMessage calls = client.request("getExtensionsCallsRequest", "extension", "100");
			assertEquals("true", calls.getTagParam("call", 0, "inConference"));
			// The operator's first call carries the conference user and room numbers that the
			// mute, unmute and kick requests need.
			String user = calls.getTagParam("call", 0, "userNumber"), room = calls.getTagParam("call", 0, "roomNumber");
			performed(client.request("muteCallAction", "extension", "100", "userNumber", user, "roomNumber", room));
			// Mute and unmute are checked on the PBX's own room listing, polling because the
			// action reply can come before the change.
			assertTrue(TestServer.await(() -> TestServer.pbx.command("meetme list " + room).contains("(Admin Muted)"), 5000));
			performed(client.request("unmuteCallAction", "extension", "100", "userNumber", user, "roomNumber", room));
			assertTrue(TestServer.await(() -> !TestServer.pbx.command("meetme list " + room).contains("(Admin Muted)"), 5000));

			// Kicking the operator's user from the room ends 100's call, which clients see as
			// removeCallFromExtension with the id from the calls list.
			performed(client.request("kickMeetMeRoomUserAction", "userNumber", user, "roomNumber", room, "roomName", ""));
			assertNotNull(client.seen("removeCallFromExtension", "extension", "100", "id", calls.getTagParam("call", 0, "id")));
		}
	}

	@Test
	void spyBargeListensAndIsSwitchedToWhisperAndBack() throws Exception
	{
		// Auto-start is switched off on the shared operator profile for this test only. With it
		// off, the same bargeAction as in the test above leads to setCallSpyMode broadcasts
		// instead of a conference.
		Profile operator = (Profile) ISymphonyServer.getLocation("Main").getTenant("default").getProfiles().get("operator");
		operator.setAutoStart(false);
		try (PanelConnection client = new PanelConnection())
		{
			XmlMessage call = answeredCall(client, "101", "103");
			performed(client.request("bargeAction", "bargerExtension", "100", "bargieExtension", "103", "id", call.getParam("id")));
			XmlMessage spy = client.seen("setCallSpyMode", "extension", "100", "mode", "mute");
			assertNotNull(spy);
			// unmuteSpyAction moves the spy from mute to whisper, and muteSpyAction moves it back.
			// Each switch is broadcast with the new mode for extension 100.
			performed(client.request("unmuteSpyAction", "id", spy.getParam("id")));
			assertNotNull(client.seen("setCallSpyMode", "extension", "100", "mode", "whisper"));
			performed(client.request("muteSpyAction", "id", spy.getParam("id")));
			assertNotNull(client.seen("setCallSpyMode", "extension", "100", "mode", "mute"));
		}
		finally
		{
			// Restores auto-start even when an assertion failed, so later tests see the profile as
			// it was.
			operator.setAutoStart(true);
		}
	}

	/** Agent logins as the requests make them, behind the licence check (the free licence refuses the requests). */
	@Test
	void agentLoginsReachThePbxAndTheClients() throws Exception
	{
		// The location's handler is called directly, skipping the requests that the free licence
		// refuses. The logged-in connection still receives the resulting broadcasts.
		AsteriskActionHandler location = ISymphonyServer.getLocation("Main");
		try (PanelConnection client = new PanelConnection())
		{
			assertEquals("yes", client.login("operator", "operator").getParam("authenticated"));
			// toggleDynamicAgent adds 103 to queue Support on the first call and removes it on the
			// second, each time with a broadcast.
			location.toggleDynamicAgent("default", "103", "Support", -1);
			assertNotNull(client.seen("addMemberToExtension", "extension", "103", "queue", "Support", "location", "SIP/103"));
			location.toggleDynamicAgent("default", "103", "Support", -1);
			assertNotNull(client.seen("removeMemberFromExtension", "extension", "103", "location", "SIP/103"));
			// After removal, the PBX's own listing of queue 500 no longer shows SIP/103.
			assertFalse(TestServer.pbx.command("queue show 500").contains("SIP/103"));

			// setAgentLoginStatus toggles in the same way. The first call logs agent 1002 in at
			// 100 and adds Agent/1002 as a queue member, and the second call logs the agent out.
			location.setAgentLoginStatus("default", "100", "1002");
			assertNotNull(client.seen("updateExtensionAgentStatus", "extension", "100", "status", "true"));
			assertNotNull(client.seen("addMemberToExtension", "extension", "100", "location", "Agent/1002"));
			location.setAgentLoginStatus("default", "100", "1002");
			assertNotNull(client.seen("updateExtensionAgentStatus", "extension", "100", "status", "false"));
		}
	}

	@Test
	void freeLicenceRefusesTheFeaturesItLeavesOut() throws Exception
	{
		try (PanelConnection client = new PanelConnection())
		{
			assertEquals("yes", client.login("operator", "operator").getParam("authenticated"));
			// The same parameters are sent with every request in the list. Each request must get
			// 0001 and actionPerformed no, and its name is used as the failure text.
			for (String request : new String[] { "changeAgentLoginStatusAction", "changeDynamicAgentLoginStatusAction", "setAgentPenaltyAction",
					"pauseUnpauseQueueMemberAction", "setQueueMemberPauseReasonAction", "toggleDoNotDisturbAction",
					"setExtensionUserAvailabilityStatusAction", "setExtensionStatusNoteAction", "chatAction", "addExtensionDirectoryAction",
					"addTempMeetMeRoomAction", "originateToMeetMeRoomAction", "listenToVoiceMailAction", "deleteVoiceMailAction",
					"moveVoiceMailAction", "forwardVoiceMailAction" })
			{
				XmlMessage reply = client.request(request, "extension", "100", "queue", "Support", "penalty", "2");
				assertEquals("0001", reply.getParam("message"), request);
				assertEquals("no", reply.getParam("actionPerformed"), request);
			}
			// emailAction is not in the refused list. For 101, which has no email address
			// configured, it answers 0004.
			assertEquals("0004", client.request("emailAction", "extension", "101").getParam("message"), "no address");
		}
	}
}
