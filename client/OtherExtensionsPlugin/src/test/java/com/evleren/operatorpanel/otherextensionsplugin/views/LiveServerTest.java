/*
 * Runs the view against a real server started in the test process, so each action is judged by the
 * PBX state it produces rather than by a message. login turns caller-id popups off and starts the
 * server. Through the CLI port it removes 103 to 105 from the operator profile so they show as
 * other extensions, then adds and connects profile "Live". Each test opens a view and waits for
 * the box for 104. Afterwards every SIP channel is hung up, the test waits for all call stacks to
 * empty, fails if the view logged anything, and closes the view.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.isymphonyclientrcp.ErrorCodeLibrary;
import com.evleren.operatorpanel.server.TestServer;

import java.io.PrintWriter;
import java.net.Socket;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The other-extensions view on a profile logged in to the real server, whose Asterisk is the
 * manager-interface stand-in: the boxes follow the PBX's calls, and what the operator does on
 * them (double-click, buttons, drops) changes the PBX.
 */
class LiveServerTest {
	static Profile profile;
	ViewOnShell<OtherExtensionView> shown;

	@BeforeAll
	static void login() throws Exception {
		TestClient.install();
		com.evleren.operatorpanel.connectioncoreplugin.Activator.getDefault().getPreferenceStore().setValue("CIDPopupEnable", false);
		TestServer.start();
		// the shipped profile has all six extensions as its own: 103-105 become other extensions (the CLI port)
		try (Socket cli = new Socket("127.0.0.1", TestServer.CLIENT_PORT + 1)) {
			new PrintWriter(cli.getOutputStream(), true).println("location Main\ntenant default\nprofile operator\nremove extension 103\n"
					+ "remove extension 104\nremove extension 105\ncommit\nexit");
			// Reading to the end of the stream waits until the CLI closes the connection after
			// "exit", so the commit is done before the profile logs in.
			cli.getInputStream().readAllBytes();
		}
		CoreProxy.getCore().addProfile("Live", "127.0.0.1", TestServer.CLIENT_PORT, "operator", "operator", "Main", "default");
		profile = CoreProxy.getCore().getProfile("Live");
		profile.connect(false, false);
		// The status is checked straight after connect, so connect must return only once the
		// connection is made.
		assertEquals(Profile.ConnectionStatus.CONNECTED, profile.getConnectionStatus());
	}

	@BeforeEach
	void open() throws Exception {
		// Cleared so that the after-test check sees only what this test logged.
		TestClient.logged.clear();
		shown = new ViewOnShell<OtherExtensionView>(new OtherExtensionView(), "Live");
		assertTrue(TestClient.waitFor(() -> box("Dave <104>") != null));
	}

	@AfterEach
	void hangUpAndCloseView() throws Exception {
		// hung up while the view is open: an event still queued when it closes is logged by the view, as meant
		for (String channel : TestServer.pbx.command("core show channels").split("\n")) {
			// Only lines that start with "SIP/" are channels; the first space-separated token is
			// the channel's name.
			if (channel.startsWith("SIP/")) {
				TestServer.pbx.command("channel request hangup " + channel.split(" ")[0]);
			}
		}
		// Both the local and the remote extensions must have empty call stacks, so the next test
		// starts with no calls.
		assertTrue(TestClient.waitFor(() -> profile.getLocalExtensions().values().stream().allMatch(e -> e.getCallStack().isEmpty())
				&& profile.getRemoteExtensions().values().stream().allMatch(e -> e.getCallStack().isEmpty())));
		assertTrue(TestClient.logged.isEmpty(), TestClient.logged.toString());
		shown.close();
	}

	SingleCallExtensionBox box(String header) {
		return ExtensionBoxTest.box(shown, header);
	}

	private static boolean talking(Extension extension, String name) {
		// True only when the top call on the stack is to that name and its status is LOCAL_LINKED.
		return !extension.getCallStack().isEmpty() && name.equals(extension.getCallStack().get(0).getTalkingToName())
				&& extension.getCallStack().get(0).getCallStatus() == Call.CallStatus.LOCAL_LINKED;
	}

	@Test
	void doubleClickDialsTheBoxesFollowTheCallAndRecordChangesIt() throws Exception {
		// A double-click dials from the selected originating extension, so 100 is chosen first.
		profile.setSelectedOriginatingExtension(profile.getLocalExtension("100"));
		SingleCallExtensionBox dave = box("Dave <104>");
		Gestures.send(dave, SWT.MouseDoubleClick, dave.getSize().x / 2, 3, 1);
		assertTrue(TestClient.waitFor(() -> talking(profile.getRemoteExtension("104"), "Operator")));
		// Looks the box up again on each poll, so the check reads whatever box the view shows at
		// that moment.
		assertTrue(TestClient.waitFor(() -> Utilities.formatCallerId("Operator", "100").equals(box("Dave <104>").getCallerId())));
		// Waits until the box shows a Record button, which happens only once the call is up.
		assertTrue(TestClient.waitFor(() -> Gestures.pointWithTooltip(box("Dave <104>"), "Record") != null));
		Gestures.clickButton(box("Dave <104>"), "Record");
		assertTrue(TestClient.waitFor(() -> box("Dave <104>").isRecordOn()));
		profile.hangupCallAction(profile.getRemoteExtension("104").getCallStack().get(0).getId());
		// After the hangup the box's caller id must be empty again.
		assertTrue(TestClient.waitFor(() -> box("Dave <104>").getCallerId().equals("")));
	}

	@Test
	void aDroppedCallIsTransferredAndADropOnTheVoicemailButtonSendsItThere() throws Exception {
		// The PBX sets up a call between 102 and 101, and the local extension 101 must then be
		// linked to the caller named in the check.
		TestServer.pbx.command("phone dial 102 101");
		Extension alice = profile.getLocalExtension("101");
		assertTrue(TestClient.waitFor(() -> talking(alice, "Bob")));
		SingleCallExtensionBox carol = box("Carol <103>");
		Gestures.painted(carol);
		assertEquals(org.eclipse.swt.dnd.DND.DROP_MOVE, Gestures.drop(carol, new Point(carol.getSize().x / 2, 3), CallTransfer.getInstance(), alice.getCallStack().get(0)));
		Extension carolsExtension = profile.getRemoteExtension("103");
		assertTrue(TestClient.waitFor(() -> talking(carolsExtension, "Bob")));

		SingleCallExtensionBox erin = box("Erin <105>");
		// A call dropped on 105's voicemail button leaves 103's stack and must appear in the PBX's
		// channel list as VoiceMail(105.
		Gestures.drop(erin, Gestures.pointWithTooltip(erin, "Voicemail"), CallTransfer.getInstance(), carolsExtension.getCallStack().get(0));
		assertTrue(TestClient.waitFor(() -> carolsExtension.getCallStack().isEmpty()));
		assertTrue(TestServer.pbx.command("core show channels").contains("VoiceMail(105"), TestServer.pbx.command("core show channels"));
	}

	@Test
	void anAssistedDropAsksTheOperatorAndTransfersOnTheirWord() throws Exception {
		TestServer.pbx.command("phone dial 102 101");
		Extension alice = profile.getLocalExtension("101");
		assertTrue(TestClient.waitFor(() -> talking(alice, "Bob")));
		TestClient.store.setValue("transferType", "assisted");
		Display display = Display.getDefault();
		List<String> asked = new ArrayList<String>();
		// Polls every 50 ms on the display thread, so it also runs while the assisted-transfer
		// dialog keeps the drop waiting. Once it finds the dialog it records the dialog's labels,
		// presses the transfer button, and returns without rescheduling itself.
		display.timerExec(50, new Runnable() {
			public void run() {
				for (Shell dialog : display.getShells()) {
					if (dialog.isVisible() && dialog.getText().equals(com.evleren.operatorpanel.connectioncoreplugin.model.Messages.Profile_assisted_transfer_lable)) {
						for (Label label : ViewOnShell.find(dialog, Label.class)) {
							asked.add(label.getText());
						}
						for (org.eclipse.swt.widgets.Button button : ViewOnShell.find(dialog, org.eclipse.swt.widgets.Button.class)) {
							if (button.getText().equals(com.evleren.operatorpanel.connectioncoreplugin.model.Messages.Profile_assisted_transfer_transfer_lable)) {
								button.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
							}
						}
						return;
					}
				}
				display.timerExec(50, this);
			}
		});
		try {
			SingleCallExtensionBox carol = box("Carol <103>");
			Gestures.painted(carol);
			Gestures.drop(carol, new Point(carol.getSize().x / 2, 3), CallTransfer.getInstance(), alice.getCallStack().get(0));
			assertTrue(TestClient.waitFor(() -> !asked.isEmpty()));
			// The dialog's labels must name both the call's current holder and the box it was
			// dropped on.
			assertTrue(asked.containsAll(List.of("Alice<101>", "Carol<103>")), asked.toString());
			Extension carolsExtension = profile.getRemoteExtension("103");
			assertTrue(TestClient.waitFor(() -> talking(carolsExtension, "Bob")));
		}
		finally {
			// Reset even when the test fails, since the other tests expect the default blind
			// transfer.
			TestClient.store.setToDefault("transferType");
		}
	}

	@Test
	void bargeJoinsTheOriginatingExtensionToTheCallInAConference() throws Exception {
		TestServer.pbx.command("phone dial 103 104");
		assertTrue(TestClient.waitFor(() -> talking(profile.getRemoteExtension("104"), "Carol")));
		profile.setSelectedOriginatingExtension(profile.getLocalExtension("100"));
		assertTrue(TestClient.waitFor(() -> Gestures.pointWithTooltip(box("Dave <104>"), "Barge") != null));
		Gestures.clickButton(box("Dave <104>"), "Barge");
		Extension operator = profile.getLocalExtension("100");
		// The barging operator joins muted.
		assertTrue(TestClient.waitFor(() -> !operator.getCallStack().isEmpty() && operator.getCallStack().get(0).isMuted()));
		assertTrue(operator.getCallStack().get(0).isInConference());
		String room = operator.getCallStack().get(0).getRoomNumber();
		// Counts occurrences of "SIP/" in the room listing: splitting with a limit of -1 keeps
		// trailing empty parts, so the count is the number of parts minus one. Three means 103,
		// 104 and the operator.
		assertEquals(3, TestServer.pbx.command("meetme list " + room).split("SIP/", -1).length - 1, TestServer.pbx.command("meetme list " + room));
		assertTrue(talking(profile.getRemoteExtension("104"), "Carol"));
	}

	@Test
	void chatAndStatusAreRefusedOnTheFreeLicenceWhichHandsOutNoJabberSettingsAndNoDoNotDisturb() throws Exception {
		// Loaded so that lookupError returns the same text that the refusal dialog shows.
		ErrorCodeLibrary.initialize();
		List<String> refusals = new ArrayList<String>();
		Display display = Display.getDefault();
		// Unlike the timer above, this one keeps rescheduling itself after closing each dialog,
		// because two refusals are expected; the dialog's second label holds the message.
		display.timerExec(50, new Runnable() {
			public void run() {
				for (Shell dialog : display.getShells()) {
					if (dialog.isVisible() && dialog.getText().equals(com.evleren.operatorpanel.connectioncoreplugin.model.Messages.RequestHandler_could_not_perform_action)) {
						refusals.add(ViewOnShell.find(dialog, Label.class).get(1).getText());
						dialog.close();
					}
				}
				display.timerExec(50, this);
			}
		});
		Gestures.clickButton(box("Dave <104>"), "Chat");
		assertTrue(TestClient.waitFor(() -> refusals.size() == 1));
		// MouseDown with button 3, the right button, opens the box's context menu.
		Menu menu = Gestures.popup(() -> Gestures.send(box("Dave <104>"), SWT.MouseDown, 5, 5, 3));
		assertNull(Gestures.item(menu, "Availability", "Lunch"));
		Gestures.pick(menu, "Availability", "Available");
		assertTrue(TestClient.waitFor(() -> refusals.size() == 2));
		assertEquals(List.of(ErrorCodeLibrary.lookupError("0001"), ErrorCodeLibrary.lookupError("0001")), refusals);
		// Without do-not-disturb on the licence, the box draws no button for it.
		assertNull(Gestures.pointWithTooltip(box("Dave <104>"), "Turn on do not disturb"));
		assertFalse(profile.isJabberHostConnected());
	}
}
