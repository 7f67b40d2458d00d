/*
 * Drives the local-extension view against a running server and PBX instead of a scripted peer. One
 * profile is logged in once and shared by every test, so each test has to leave its extensions
 * idle, with calls hung up and the held and parked lists empty, for the next one. Tests act as a
 * user would, through the dial panel, box buttons hit at their bounds and drop listeners fed built
 * events. They then poll with Harness.waitFor until the boxes or the PBX command output show the
 * result.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ParkedCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.isymphonyclientrcp.ErrorCodeLibrary;
import com.evleren.operatorpanel.server.ISymphonyServer;
import com.evleren.operatorpanel.server.TestServer;

/**
 * The view on a profile logged in to the real server, whose Asterisk is the manager-interface
 * stand-in: a call dialled from the dial box shows in the boxes and follows the PBX, and the box
 * buttons and drops change the PBX.
 */
class LiveServerTest {
	/**
	 * Static because the login in loggedIn runs once for the class. No method here disconnects the
	 * profile or disposes the shell.
	 */
	static Profile profile;
	static LocalExtensionView view;
	static Shell shell;

	@BeforeAll
	static void loggedIn() throws Exception {
		Harness.install();
		TestServer.start();
		// Cleared after the server starts, so only entries logged from here on fail the per-test
		// log check.
		Harness.coreLog.clear();
		Harness.core.addProfile("Live", "127.0.0.1", TestServer.CLIENT_PORT, "operator", "operator", "Main", "default");
		profile = Harness.core.getProfile("Live");
		// The connect call runs on its own thread, and its outcome is seen only through the
		// connection status, which is polled until it reads CONNECTED.
		new Thread(() -> profile.connect(false, false)).start();
		Harness.waitFor(() -> profile.getConnectionStatus() == Profile.ConnectionStatus.CONNECTED);
		shell = new Shell(Harness.display);
		view = Harness.openView(shell, "Live");
	}

	@AfterEach
	void nothingLogged() {
		// Runs after every test: any entry the core logged fails the test, with the log text as
		// the message.
		assertTrue(Harness.coreLog.isEmpty(), Harness.coreLog.toString());
	}

	/**
	 * Headers take the form name<extension>, for example "Alice<101>".
	 */
	private static PresenceCanvas box(String header) {
		return Harness.box(view.simpleViewer, header);
	}

	private static void click(PresenceCanvas box, Function<PresenceCanvas, Rectangle> button) {
		// Buttons are laid out first so the bounds are current. The left button is then pressed at
		// their centre, so bounds at x 10 and width 20 give a press at x 20.
		box.layoutButtons();
		Rectangle bounds = button.apply(box);
		Harness.press(box, 1, bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
	}

	private static void drop(Control box, Transfer transfer, Object data) throws Exception {
		// The point is one pixel in and three above the bottom edge, in display coordinates. The
		// first listener of the box's DropTarget is called directly with the transfer's first type
		// and the data.
		Point at = box.toDisplay(1, box.getSize().y - 3);
		DropTargetEvent event = Harness.dndEvent(DropTargetEvent.class, at.x, at.y);
		event.currentDataType = transfer.getSupportedTypes()[0];
		event.data = data;
		((DropTarget) box.getData(DND.DROP_TARGET_KEY)).getDropListeners()[0].drop(event);
	}

	private static void waitForCall(PresenceCanvas box, String name, String number) {
		// A call counts as shown only when the formatted caller id is on the third label and the
		// record button is visible.
		Harness.waitFor(() -> box.tertiaryLabel.text.equals(Utilities.formatCallerId(name, number)) && box.recordVisible);
	}

	@Test
	void aDialledCallIsRecordedHeldTransferredParkedUnparkedAndHungUp() throws Exception {
		profile.setSelectedOriginatingExtension(profile.getLocalExtension("101"));
		// The dial panel is the shell's first child: its first child is the destination text and
		// its second the call button.
		Composite dialPanel = (Composite) shell.getChildren()[0];
		((Text) dialPanel.getChildren()[0]).setText("102");
		dialPanel.getChildren()[1].notifyListeners(SWT.Selection, new Event());
		PresenceCanvas alice = box("Alice<101>");
		waitForCall(box("Bob<102>"), "Alice", "101");
		waitForCall(alice, "Bob", "102");
		Harness.waitFor(() -> !alice.quaternaryLabel.text.equals("00:00:00"));
		assertEquals(profile.getLocalLinkedColor(), alice.backgroundPanel.color);

		click(alice, PresenceCanvas::recordBounds);
		Harness.waitFor(() -> alice.recordOn);
		// Holding takes the call off Alice's box and adds it to the profile's held calls.
		click(alice, PresenceCanvas::holdBounds);
		Harness.waitFor(() -> profile.getHeldCalls().size() == 1 && alice.tertiaryLabel.text.equals(""));

		PresenceCanvas carol = box("Carol<103>");
		// The held call is dropped on Carol's box, which should bring Bob to Carol and empty the
		// held list.
		drop(carol, HeldCallTransfer.getInstance(), profile.getHeldCalls().values().iterator().next());
		waitForCall(carol, "Bob", "102");
		Harness.waitFor(() -> profile.getHeldCalls().isEmpty());
		click(carol, PresenceCanvas::parkBounds);
		Harness.waitFor(() -> profile.getParkedCalls().size() == 1 && carol.tertiaryLabel.text.equals(""));

		PresenceCanvas dave = box("Dave<104>");
		drop(dave, ParkedCallTransfer.getInstance(), profile.getParkedCalls().values().iterator().next());
		waitForCall(dave, "Bob", "102");
		Harness.waitFor(() -> profile.getParkedCalls().isEmpty());
		click(dave, PresenceCanvas::hangupBounds);
		Harness.waitFor(() -> dave.tertiaryLabel.text.equals("") && !dave.recordVisible);
		// SIP/104 is checked once, only after the SIP/102 channel has gone.
		Harness.waitFor(() -> !TestServer.pbx.command("core show channels").contains("SIP/102"));
		assertFalse(TestServer.pbx.command("core show channels").contains("SIP/104"));
	}

	@Test
	void aConferenceCallIsMutedAndUnmutedFromItsBox() {
		// A PBX console command that makes extension 100 dial room 600; the box shows the mute
		// button once in the room.
		TestServer.pbx.command("phone dial 100 600");
		PresenceCanvas operator = box("Operator<100>");
		Harness.waitFor(() -> operator.muteVisible);
		click(operator, PresenceCanvas::muteBounds);
		Harness.waitFor(() -> operator.muted);
		assertTrue(TestServer.pbx.command("meetme list 600").contains("(Admin Muted)"));
		click(operator, PresenceCanvas::muteBounds);
		Harness.waitFor(() -> !operator.muted);
		click(operator, PresenceCanvas::hangupBounds);
		Harness.waitFor(() -> operator.tertiaryLabel.text.equals(""));
	}

	@Test
	void aListeningBargeIsSwitchedToWhisperAndBackFromItsBox() {
		// the profile's chanSpyBarge false: a barge listens through ChanSpy
		com.evleren.operatorpanel.server.Profile operatorProfile = (com.evleren.operatorpanel.server.Profile) ISymphonyServer.getLocation("Main")
				.getTenant("default").getProfiles().get("operator");
		// Changed on the server's own profile for this test only, and restored in finally even
		// when an assertion fails.
		operatorProfile.setAutoStart(false);
		try {
			TestServer.pbx.command("phone dial 103 104");
			waitForCall(box("Dave<104>"), "Carol", "103");
			// Extension 100 barges into the first call on 104's call stack; the barge starts
			// muted, and unmuting should show a ChanSpy channel on SIP/104.
			profile.bargeAction("100", "104", profile.getLocalExtension("104").getCallStack().get(0).getId());
			PresenceCanvas operator = box("Operator<100>");
			Harness.waitFor(() -> operator.muteVisible && operator.muted);
			click(operator, PresenceCanvas::muteBounds);
			Harness.waitFor(() -> !operator.muted);
			assertTrue(TestServer.pbx.command("core show channels").contains("ChanSpy(SIP/104-"));
			click(operator, PresenceCanvas::muteBounds);
			Harness.waitFor(() -> operator.muted);
			click(operator, PresenceCanvas::hangupBounds);
			Harness.waitFor(() -> operator.tertiaryLabel.text.equals(""));
			click(box("Dave<104>"), PresenceCanvas::hangupBounds);
			Harness.waitFor(() -> box("Carol<103>").tertiaryLabel.text.equals(""));
		}
		finally {
			operatorProfile.setAutoStart(true);
		}
	}

	@Test
	void theDetailedBoxShowsTheCallInItsRowAndHangsItUp() {
		view.switchViewType(false, false);
		profile.setSelectedOriginatingExtension(profile.getLocalExtension("100"));
		profile.originateInsideAction("100", "103", false);
		AgentPanel operator = Harness.box(view.detailedViewer, "Operator<100>");
		// Given a fixed size so the rows have room, and laid out again before the fourth button's
		// bounds are read.
		operator.setSize(500, 150);
		Harness.waitFor(() -> operator.rows.size() == 1 && ((CallBoxEntry) operator.rows.get(0)).thirdButtonVisible);
		CallBoxEntry row = (CallBoxEntry) operator.rows.get(0);
		assertEquals(Utilities.formatCallerId("Carol", "103"), row.primaryLabel.text);
		assertEquals(profile.getLocalLinkedColor(), row.rowColor);

		operator.layoutElements();
		Rectangle hangup = AgentPanel.rowFourthButtonBounds(operator, row);
		Harness.press(operator, 1, hangup.x + hangup.width / 2, hangup.y + hangup.height / 2);
		Harness.waitFor(() -> operator.rows.isEmpty() && Harness.<AgentPanel>box(view.detailedViewer, "Carol<103>").rows.isEmpty());
		view.switchViewType(true, false);
	}

	@Test
	void statusForAllIsRefusedOnTheFreeLicenceWhichListsOnlyAvailable() {
		ErrorCodeLibrary.initialize();
		List<String> refusals = new ArrayList<String>();
		// Every 50 ms, any visible could-not-perform-action dialog has its non-empty label texts
		// collected and is closed; the task then schedules itself again.
		Harness.display.timerExec(50, new Runnable() {
			public void run() {
				for (Shell dialog : Harness.display.getShells()) {
					if (dialog.isVisible() && dialog.getText().equals(com.evleren.operatorpanel.connectioncoreplugin.model.Messages.RequestHandler_could_not_perform_action)) {
						for (Control child : dialog.getChildren()) {
							if (child instanceof Label && !((Label) child).getText().isEmpty()) {
								refusals.add(((Label) child).getText());
							}
						}
						dialog.close();
					}
				}
				Harness.display.timerExec(50, this);
			}
		});
		Menu menu = Harness.popup(() -> view.statusAction.run());
		assertNull(Harness.find(menu, "Lunch"));
		Harness.select(menu, "Available");
		// Six refusals are expected after Available is chosen for all. The first must be the text
		// of error code 0001.
		Harness.waitFor(() -> refusals.size() == 6);
		assertEquals(ErrorCodeLibrary.lookupError("0001"), refusals.get(0));
		assertEquals("Available", profile.getLocalExtension("101").getUserAvailabilityStatus().getName());
	}
}

