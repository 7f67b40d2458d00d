/*
 * Checks what an extension box sends to the scripted server when objects are dropped on it. A
 * one-time login fills the shared profile with the operator's call on extension 100, a queue
 * caller, a held call, a parked call, a conference user and an inbox voicemail. Each test then
 * opens a fresh view, finds the box for 101 and paints it so its drawn buttons have places. It
 * also clears the server's received messages, so that server.next only returns what that test's
 * drops sent. The transfer helper joins a transferAction's parameters into one string, and the
 * tests compare that string whole.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ExtensionTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ParkedCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.VoiceMailTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessageParser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * What is dropped on an extension's box, its cell phone and its voicemail button: the operator's
 * call (transferred as the transfer-type preference says), another extension, a queue's caller,
 * a held call, a parked call, a conference user and a voicemail message.
 */
class ExtensionDropTest {
	static ScriptedServer server;
	static Profile profile;
	ViewOnShell<OtherExtensionView> shown;
	SingleCallExtensionBox bob;
	/**
	 * A point at the middle of the box's top edge, where a drop targets the extension itself
	 * rather than its cell-phone or voicemail button; the tests expect targetType extension there.
	 */
	Point onName;

	@BeforeAll
	static void login() throws Exception {
		TestClient.install();
		server = new ScriptedServer();
		profile = TestClient.office("Drops", server);
		// SIP/100-0001 is the operator's own channel and SIP/300-0002 the far end it is linked to;
		// a transfer moves the far end, which is why the expected transferAction id is
		// SIP/300-0002.
		server.broadcast("addCallToExtension", "extension", "100", "id", "SIP/100-0001", "linkedChannelId", "SIP/300-0002",
				"talkingToName", "Eve", "talkingToNumber", "300", "callStatus", "OUTSIDE_LINKED", "linkedTime", "0");
		server.broadcast("addQueue", "queue", "500", "extension", "500", "abandonedCallNum", "0", "completedCallNum", "0",
				"averageHoldTime", "0", "max", "0", "serviceLevel", "0", "serviceLevelPerf", "0", "weight", "0", "display", "true");
		server.broadcast("addCallToQueue", "queue", "500", "id", "SIP/400-0003", "callerIdName", "Fay", "callerIdNumber", "400", "duration", "0");
		server.broadcast("addHeldCall", "id", "SIP/401-0004", "callerIdName", "Gus", "callerIdNumber", "401", "note", "", "heldTime", "0");
		server.broadcast("addParkedCall", "id", "SIP/402-0005", "callerIdName", "Hal", "callerIdNumber", "402", "parkingName", "default",
				"parkingExtension", "700", "lotNumber", "701", "note", "", "parkTime", "0");
		server.broadcast("addMeetMeRoom", "number", "600", "name", "Board", "temp", "false", "display", "true", "owner", "", "privateMode", "false");
		server.broadcast("addUserToMeetMeRoom", "roomNumber", "600", "userNumber", "1", "channelId", "SIP/403-0006", "callerIdName", "Ivy",
				"callerIdNumber", "403", "duration", "0", "muted", "false", "talking", "false");
		server.broadcast("addInboxVoiceMailItem", "id", "msg0000", "callerIdName", "Jon", "callerIdNumber", "404", "duration", "12",
				"extension", "100", "time", "0", "popupNotification", "false");
		// Waits for the last fixture broadcast to reach the profile before any test reads the
		// voicemail list.
		assertTrue(TestClient.waitFor(() -> !profile.getInboxVoiceMail(false).isEmpty()));
	}

	@AfterAll
	static void close() throws Exception {
		server.close();
	}

	@BeforeEach
	void open() throws Exception {
		shown = new ViewOnShell<OtherExtensionView>(new OtherExtensionView(), "Drops");
		// The assignment inside the lambda stores the box in the field once ExtensionBoxTest.box
		// stops returning null.
		assertTrue(TestClient.waitFor(() -> (bob = ExtensionBoxTest.box(shown, "Bob Smith <101>")) != null));
		// The box places its drawn buttons when it paints, so pointWithTooltip in the later tests
		// needs this.
		Gestures.painted(bob);
		onName = new Point(bob.getSize().x / 2, 3);
		// Opening the view also talks to the server, so this clear makes server.next see only the
		// messages that the test's own drops cause.
		server.received.clear();
	}

	@AfterEach
	void closeView() {
		// Puts transferType back to its default so a value set in one test does not change the
		// next test's drops.
		TestClient.store.setToDefault("transferType");
		shown.close();
	}

	@Test
	void callIsTransferredBlindAssistedOrAsAskedPerPreference() throws Exception {
		Call call = profile.getLocalExtension("100").getLinkedCalls().get("SIP/100-0001");
		// Under the default preference the transfer is blind: localId is empty, which gives the
		// double space in the expected string, and assisted is false.
		assertEquals(DND.DROP_MOVE, Gestures.drop(bob, onName, CallTransfer.getInstance(), call));
		assertEquals("SIP/300-0002  extension 100 extension 101 false", transfer(server.next("transferAction")));

		TestClient.store.setValue("transferType", "assisted");
		Gestures.drop(bob, onName, CallTransfer.getInstance(), call);
		// An assisted transfer also carries the operator's channel SIP/100-0001 as localId and
		// sets assisted to true.
		assertEquals("SIP/300-0002 SIP/100-0001 extension 100 extension 101 true", transfer(server.next("transferAction")));

		TestClient.store.setValue("transferType", "ask");
		// With "ask", the drop sends nothing yet and opens a popup menu; picking "Blind transfer"
		// from it sends the same message as the default.
		Menu menu = Gestures.popup(() -> drop(bob, onName, CallTransfer.getInstance(), call));
		Gestures.pick(menu, "Blind transfer");
		assertEquals("SIP/300-0002  extension 100 extension 101 false", transfer(server.next("transferAction")));
	}

	@Test
	void otherObjectsDroppedOnTheExtension() throws Exception {
		// Dropping another extension places a call from 102 to 101 (originateInsideAction) rather
		// than a transfer.
		Gestures.drop(bob, onName, ExtensionTransfer.getInstance(), profile.getRemoteExtension("102"));
		SocketMessageParser originate = server.next("originateInsideAction");
		assertEquals("102 101", originate.getParam("fromExtension") + " " + originate.getParam("to"));
		Gestures.drop(bob, onName, QueueCallTransfer.getInstance(), profile.getQueue("500").getChannels().get("SIP/400-0003"));
		assertEquals("SIP/400-0003  queue 500 extension 101 false", transfer(server.next("transferAction")));
		Gestures.drop(bob, onName, HeldCallTransfer.getInstance(), profile.getHeldCalls().get("SIP/401-0004"));
		// A held call has an empty source, which gives the two spaces between "hold" and
		// "extension".
		assertEquals("SIP/401-0004  hold  extension 101 false", transfer(server.next("transferAction")));
		Gestures.drop(bob, onName, MeetMeUserCallTransfer.getInstance(), profile.getMeetMeRoom("600").getUsers().get("1"));
		assertEquals("SIP/403-0006  meetMeRoom 600 extension 101 false", transfer(server.next("transferAction")));
		Gestures.drop(bob, onName, ParkedCallTransfer.getInstance(), profile.getParkedCalls().get("SIP/402-0005"));
		// A parked call is unparked to the box's extension by lot number 701, not by the parking
		// extension 700.
		SocketMessageParser unpark = server.next("unparkCallAction");
		assertEquals("101 701", unpark.getParam("extension") + " " + unpark.getParam("lotNumber"));
		// A voicemail dropped on the box is played to 101 from the mailbox of 100, the extension
		// that owns the message.
		Gestures.drop(bob, onName, VoiceMailTransfer.getInstance(), profile.getInboxVoiceMail(false).get(0));
		SocketMessageParser listen = server.next("listenToVoiceMailAction");
		assertEquals("101 100 inbox msg0000", listen.getParam("originatingExtension") + " " + listen.getParam("mailBoxExtension") + " "
				+ listen.getParam("folder") + " " + listen.getParam("voiceMailId"));
	}

	@Test
	void dropsOnTheCellPhoneAndVoicemailButtons() throws Exception {
		Call call = profile.getLocalExtension("100").getLinkedCalls().get("SIP/100-0001");
		// The same call dropped on the cell-phone button changes only targetType, to cellphone.
		Gestures.drop(bob, Gestures.pointWithTooltip(bob, "Call the cell phone"), CallTransfer.getInstance(), call);
		assertEquals("SIP/300-0002  extension 100 cellphone 101 false", transfer(server.next("transferAction")));
		Gestures.drop(bob, Gestures.pointWithTooltip(bob, "Voicemail"), HeldCallTransfer.getInstance(), profile.getHeldCalls().get("SIP/401-0004"));
		assertEquals("SIP/401-0004  hold  voicemail 101 false", transfer(server.next("transferAction")));
		// A voicemail dropped on the voicemail button is forwarded to 101's mailbox rather than
		// played.
		Gestures.drop(bob, Gestures.pointWithTooltip(bob, "Voicemail"), VoiceMailTransfer.getInstance(), profile.getInboxVoiceMail(false).get(0));
		SocketMessageParser forward = server.next("forwardVoiceMailAction");
		assertEquals("100 101 inbox msg0000", forward.getParam("mailBoxExtension") + " " + forward.getParam("destinationExtension") + " "
				+ forward.getParam("sourceFolder") + " " + forward.getParam("voiceMailId"));
	}

	/**
	 * Turns Gestures.drop's checked exception into an unchecked one, so the drop fits in the
	 * Runnable that Gestures.popup takes.
	 */
	private static void drop(SingleCallExtensionBox box, Point point, org.eclipse.swt.dnd.Transfer transfer, Object data) {
		try {
			Gestures.drop(box, point, transfer, data);
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Joins seven parameters with single spaces, so an empty one shows as two spaces. For example,
	 * a blind transfer gives "SIP/300-0002" + " " + "" + " " + "extension" …, which is
	 * "SIP/300-0002  extension 100 extension 101 false".
	 */
	private static String transfer(SocketMessageParser message) {
		return message.getParam("id") + " " + message.getParam("localId") + " " + message.getParam("sourceType") + " "
				+ message.getParam("source") + " " + message.getParam("targetType") + " " + message.getParam("target") + " "
				+ message.getParam("assisted");
	}
}
