/*
 * Checks that the extension boxes of the other-extensions view send the right server actions for
 * their buttons, right-click menus, double-clicks, drags and agent menus. A ScriptedServer shared
 * by all tests answers the login of a profile named Boxes and supplies a CRM URL template and two
 * pause reasons. It later pushes broadcasts that add calls, agents, queues and members, and each
 * test reads what the view sent through server.next. Every test gets a fresh view with its boxes
 * drawn and an emptied received queue. Tests that switch to the detailed view or add calls and
 * members undo that in finally, because the profile and the preferences outlive the test.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evleren.operatorpanel.browser.view.BrowserView;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessageParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The buttons and menus of an extension's box in the simple view. */
class ExtensionBoxTest {
	/**
	 * JUnit's temporary directory, shared by the class; the CRM URL template points into it.
	 */
	@TempDir
	static Path pages;
	static ScriptedServer server;
	static Profile profile;
	ViewOnShell<OtherExtensionView> shown;

	@BeforeAll
	static void login() throws Exception {
		TestClient.install();
		server = new ScriptedServer();
		server.replies.put("getExtensionUrlRequest", reply -> reply.addTag("extensionUrl", new String[] { "name", "url" },
				new String[] { "CRM", pages.toUri() + "%EXTENSION%.html" }));
		server.replies.put("getPauseReasonsRequest", reply -> {
			reply.addTag("pauseReason", new String[] { "reason" }, new String[] { "Training" });
			reply.addTag("pauseReason", new String[] { "reason" }, new String[] { "Lunch" });
		});
		profile = TestClient.office("Boxes", server);
	}

	@AfterAll
	static void close() throws Exception {
		server.close();
	}

	@BeforeEach
	void open() throws Exception {
		shown = new ViewOnShell<OtherExtensionView>(new OtherExtensionView(), "Boxes");
		assertTrue(TestClient.waitFor(() -> box("Bob Smith <101>") != null));
		// Drops what the view sent while opening, so next cannot match an earlier message of the
		// same type.
		server.received.clear();
	}

	@AfterEach
	void closeView() {
		shown.close();
	}

	@Test
	void buttonsSendTheirActionsForTheExtension() throws Exception {
		SingleCallExtensionBox bob = box("Bob Smith <101>");
		Gestures.clickButton(bob, "Turn on do not disturb");
		// Each click must send exactly the named action, carrying the box's extension.
		assertEquals("101", server.next("toggleDoNotDisturbAction").getParam("extension"));
		Gestures.clickButton(bob, "Chat");
		assertEquals("101", server.next("chatAction").getParam("extension"));
		Gestures.clickButton(bob, "Send an email (bob.smith@example.com)");
		assertEquals("101", server.next("emailAction").getParam("extension"));
		Gestures.clickButton(bob, "Call the cell phone (555101)");
		// fromTo reads fromExtension and toExtension: the operator's 100 first, then the box's
		// 101.
		assertEquals("100 101", fromTo(server.next("originateToCellphoneAction")));
		Gestures.clickButton(bob, "Voicemail");
		assertEquals("100 101", fromTo(server.next("originateToVoicemailAction")));

		// record and barge act on the extension's call
		server.broadcast("addCallToExtension", "extension", "101", "id", "SIP/101-0001", "linkedChannelId", "SIP/200-0002",
				"talkingToName", "Dave", "talkingToNumber", "200", "callStatus", "OUTSIDE_LINKED", "linkedTime", "0");
		assertTrue(TestClient.waitFor(() -> Gestures.pointWithTooltip(box("Bob Smith <101>"), "Record") != null));
		Gestures.clickButton(box("Bob Smith <101>"), "Record");
		SocketMessageParser monitor = server.next("monitorCallAction");
		assertEquals("SIP/101-0001 101", monitor.getParam("id") + " " + monitor.getParam("extension"));
		Gestures.clickButton(box("Bob Smith <101>"), "Barge");
		SocketMessageParser barge = server.next("bargeAction");
		// Barge names the operator's extension as barger, the box's as bargie, and the call's
		// channel id.
		assertEquals("100 101 SIP/101-0001", barge.getParam("bargerExtension") + " " + barge.getParam("bargieExtension") + " " + barge.getParam("id"));
	}

	@Test
	void rightClickSetsAvailabilityOpensTheNoteAndTheExtensionUrl() throws Exception {
		SingleCallExtensionBox bob = box("Bob Smith <101>");
		// Mouse button 3 is a right-click; popup returns the menu it opens.
		Menu menu = Gestures.popup(() -> Gestures.send(bob, SWT.MouseDown, 5, 5, 3));
		Gestures.pick(menu, "Availability", "Lunch");
		SocketMessageParser status = server.next("setExtensionUserAvailabilityStatusAction");
		assertEquals("101 Lunch", status.getParam("extension") + " " + status.getParam("userAvailabilityStatus"));

		Menu noteMenu = Gestures.popup(() -> Gestures.send(bob, SWT.MouseDown, 5, 5, 3));
		Shell note = Gestures.newShell(() -> Gestures.pick(noteMenu, "Note..."));
		assertEquals("Availability Note", note.getText());
		note.dispose();

		Shell browserShell = new Shell();
		browserShell.setLayout(new FillLayout());
		BrowserView browserView = new BrowserView();
		browserView.createPartControl(browserShell);
		// The BrowserView is created before the menu pick, so the chosen URL has a browser to open
		// in.
		menu = Gestures.popup(() -> Gestures.send(bob, SWT.MouseDown, 5, 5, 3));
		Gestures.pick(menu, "Extension URLs", "CRM");
		Browser browser = (Browser) browserShell.getChildren()[0];
		String page = pages.toUri() + "101.html";
		// The page is written after the pick; waitFor polls until the browser reports the resolved
		// URL.
		Files.writeString(pages.resolve("101.html"), "<html><body>Bob</body></html>");
		assertTrue(TestClient.waitFor(() -> page.equals(browser.getUrl())));
		assertEquals("CRM", browserView.getPartName());
		browserShell.dispose();
	}

	@Test
	void detailedBoxDialsAndRecordsOrBargesEachCall() throws Exception {
		// Switches the view to detailed boxes; finally writes SIMPLE back so later tests get
		// single-call boxes again.
		shown.run("detailedExtensionViewAction");
		server.broadcast("addCallToExtension", "extension", "102", "id", "SIP/102-0001", "linkedChannelId", "SIP/201-0002",
				"talkingToName", "Dan", "talkingToNumber", "201", "callStatus", "OUTSIDE_LINKED", "linkedTime", "0");
		try {
			assertTrue(TestClient.waitFor(() -> detailedBox("Carol Jones <102>") != null
					&& Gestures.pointWithTooltip(detailedBox("Carol Jones <102>"), "Record") != null));
			MultiCallExtensionBox carol = detailedBox("Carol Jones <102>");
			// A double-click near the top middle of the box dials it: originateInsideAction from
			// 100 to 102.
			Gestures.send(carol, SWT.MouseDoubleClick, carol.getSize().x / 2, 3, 1);
			SocketMessageParser originate = server.next("originateInsideAction");
			assertEquals("100 102", originate.getParam("fromExtension") + " " + originate.getParam("to"));
			Gestures.clickButton(carol, "Record");
			SocketMessageParser monitor = server.next("monitorCallAction");
			assertEquals("SIP/102-0001 102", monitor.getParam("id") + " " + monitor.getParam("extension"));
			Gestures.clickButton(carol, "Barge");
			assertEquals("SIP/102-0001", server.next("bargeAction").getParam("id"));
		}
		finally {
			server.broadcast("removeCallFromExtension", "extension", "102", "id", "SIP/102-0001");
			TestClient.store.setValue("OtherExtensionView.viewType.Boxes", "SIMPLE");
		}
	}

	@Test
	void onlyAHeldButtonDragsABoxAndAQuickClickLeavesNoDrag() throws Exception {
		SingleCallExtensionBox bob = box("Bob Smith <101>");
		// Per the test's name, a quick click (0) must start no drag and a held one (20) exactly
		// one; click's result is that count.
		assertEquals(0, Gestures.click(bob, new Point(bob.getSize().x / 2, 3), 0));
		assertEquals(1, Gestures.click(bob, new Point(bob.getSize().x / 2, 3), 20));
		shown.run("detailedExtensionViewAction");
		try {
			assertTrue(TestClient.waitFor(() -> detailedBox("Carol Jones <102>") != null));
			MultiCallExtensionBox carol = detailedBox("Carol Jones <102>");
			assertEquals(0, Gestures.click(carol, new Point(carol.getSize().x / 2, 3), 0));
			assertEquals(1, Gestures.click(carol, new Point(carol.getSize().x / 2, 3), 20));
		}
		finally {
			TestClient.store.setValue("OtherExtensionView.viewType.Boxes", "SIMPLE");
		}
	}

	MultiCallExtensionBox detailedBox(String header) {
		// Same search as box, over the detailed view's multi-call boxes.
		for (MultiCallExtensionBox box : shown.find(MultiCallExtensionBox.class)) {
			if (header.equals(box.getExtensionHeader())) {
				return box;
			}
		}
		return null;
	}

	@Test
	void agentMenuLogsInPausesWithAReasonAndSetsPenalties() throws Exception {
		// Agent 1001, queue 500, penalty-on-login and a login penalty of 4 are set up for 102; the
		// wait on the penalty, the last broadcast, holds the menu back until it has been applied.
		server.broadcast("addAgentToExtension", "extension", "102", "agent", "1001");
		server.broadcast("addQueue", "queue", "500", "extension", "500", "abandonedCallNum", "0", "completedCallNum", "0",
				"averageHoldTime", "0", "max", "0", "serviceLevel", "0", "serviceLevelPerf", "0", "weight", "0", "display", "true");
		server.broadcast("updateSetPenaltyOnAgentLogin", "extension", "102", "setPenaltyOnAgentLogin", "true");
		server.broadcast("updateAgentLoginPenalty", "extension", "102", "penalty", "4");
		assertTrue(TestClient.waitFor(() -> profile.getRemoteExtension("102").getAgentLoginPenalty() == 4));
		SingleCallExtensionBox carol = box("Carol Jones <102>");

		// Picking an agent under Agents logs it in with no dialog.
		Gestures.pick(Gestures.popup(() -> Gestures.clickButton(carol, "Log")), "Agents", "1001");
		SocketMessageParser agent = server.next("changeAgentLoginStatusAction");
		assertEquals("102 1001", agent.getParam("extension") + " " + agent.getParam("agent"));
		Menu menu = Gestures.popup(() -> Gestures.clickButton(carol, "Log"));
		Shell penalty = Gestures.newShell(() -> Gestures.pick(menu, "Queues", "500"));
		// The penalty dialog shows the current 4; changing it to 7 and confirming must send
		// penalty 7 for queue 500.
		Gestures.fill(penalty, "4", "7", "Set penalty");
		assertEquals("102 500 7", queueAndPenalty(server.next("changeDynamicAgentLoginStatusAction")));

		server.broadcast("addMemberToExtension", "extension", "102", "queue", "500", "location", "SIP/102");
		server.broadcast("addQueueMember", "queue", "500", "location", "SIP/102", "agentName", "Carol", "isDynamic", "true", "callsTaken", "0",
				"lastCallTime", "0", "paused", "false", "pausedDuration", "-1", "penalty", "2", "status", "AST_DEVICE_NOT_INUSE", "extension", "102");
		assertTrue(TestClient.waitFor(() -> profile.getQueue("500").getMember("SIP/102") != null));
		Menu pauseMenu = Gestures.popup(() -> Gestures.clickButton(carol, "Log"));
		// Pausing an unpaused member opens a reason dialog listing the reasons from
		// getPauseReasonsRequest; choosing Training instead of the Lunch shown sends it as
		// pauseReason.
		Shell reason = Gestures.newShell(() -> Gestures.pick(pauseMenu, "Pause", "500", "SIP/102"));
		Gestures.fill(reason, "Lunch", "Training", "Pause");
		SocketMessageParser pause = server.next("pauseUnpauseQueueMemberAction");
		assertEquals("500 SIP/102 102 Training", pause.getParam("queue") + " " + pause.getParam("member") + " "
				+ pause.getParam("extension") + " " + pause.getParam("pauseReason"));
		Menu penaltyMenu = Gestures.popup(() -> Gestures.clickButton(carol, "Log"));
		// The member item reads location[penalty], here SIP/102[2] from the addQueueMember
		// broadcast.
		Shell memberPenalty = Gestures.newShell(() -> Gestures.pick(penaltyMenu, "Penalty", "500", "SIP/102[2]"));
		Gestures.fill(memberPenalty, "2", "5", "Set penalty");
		assertEquals("102 500 5", queueAndPenalty(server.next("setAgentPenaltyAction")));

		// a paused member keeps its pause and gets another reason
		server.broadcast("updateQueueMemberPausedStatus", "queue", "500", "member", "SIP/102", "paused", "true", "pausedDuration", "0",
				"pauseReason", "Training");
		assertTrue(TestClient.waitFor(() -> profile.getQueue("500").getMember("SIP/102").isPaused()));
		Menu reasonMenu = Gestures.popup(() -> Gestures.clickButton(carol, "Log"));
		// A paused member's Pause submenu offers Set pause reason, which sends
		// setQueueMemberPauseReasonAction instead of a new pause.
		Shell newReason = Gestures.newShell(() -> Gestures.pick(reasonMenu, "Pause", "500", "Set pause reason"));
		Gestures.fill(newReason, "Lunch", "Lunch", "Pause");
		SocketMessageParser change = server.next("setQueueMemberPauseReasonAction");
		assertEquals("500 SIP/102 102 Lunch", change.getParam("queue") + " " + change.getParam("member") + " "
				+ change.getParam("extension") + " " + change.getParam("pauseReason"));
	}

	@Test
	void agentMenuOpensForAMemberWhoseQueueIsNotKnownYet() throws Exception {
		// Queue 700 is never added through addQueue, so the menu must still build a Pause entry
		// for a member whose queue the profile does not know.
		server.broadcast("addMemberToExtension", "extension", "101", "queue", "700", "location", "SIP/101");
		assertTrue(TestClient.waitFor(() -> profile.getRemoteExtension("101").getMembers().containsKey("700")));
		try {
			Menu menu = Gestures.popup(() -> Gestures.clickButton(box("Bob Smith <101>"), "Log"));
			assertNotNull(Gestures.item(menu, "Pause", "700", "SIP/101"));
		}
		finally {
			// Removed in finally so later tests' Log menus no longer list queue 700.
			server.broadcast("removeMemberFromExtension", "extension", "101", "queue", "700", "location", "SIP/101");
		}
	}

	private static String queueAndPenalty(SocketMessageParser message) {
		return message.getParam("extension") + " " + message.getParam("queue") + " " + message.getParam("penalty");
	}

	private static String fromTo(SocketMessageParser originate) {
		return originate.getParam("fromExtension") + " " + originate.getParam("toExtension");
	}

	SingleCallExtensionBox box(String header) {
		return box(shown, header);
	}

	/** The box of the view showing that header, or null. */
	static SingleCallExtensionBox box(ViewOnShell<?> shown, String header) {
		for (SingleCallExtensionBox box : shown.find(SingleCallExtensionBox.class)) {
			if (header.equals(box.getExtensionHeader())) {
				return box;
			}
		}
		return null;
	}
}
