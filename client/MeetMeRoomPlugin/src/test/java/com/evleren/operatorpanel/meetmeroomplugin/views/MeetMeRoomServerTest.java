/*
 * End-to-end test that starts the shared test server once and logs a profile into it. It places a
 * real call into conference room 600 and then tries to create a temporary room through the
 * add-room window. It expects the room list to stay empty, the creation to be refused with the
 * error-code message, and nothing to be written to the core log.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.isymphonyclientrcp.ErrorCodeLibrary;
import com.evleren.operatorpanel.server.TestServer;

/**
 * The conference-rooms view on a profile logged in to the real server and the manager-interface
 * stand-in. The server runs on the free licence: it shows no conference rooms and refuses a
 * temporary room with its code 0001, which the view shows as the warning the code gives.
 */
class MeetMeRoomServerTest {

	@BeforeAll
	static void server() throws Exception {
		// Runs once per class. The core log is cleared here so that the final isEmpty check sees
		// only entries from this test.
		TestServer.start();
		Testbed.coreLog.clear();
		ErrorCodeLibrary.initialize();
	}

	@Test
	void roomsWithheldAndATemporaryRoomRefusedOnTheFreeLicence() throws Exception {
		// Connects to the real server's client port instead of a scripted peer.
		Testbed bed = new Testbed("e2e", TestServer.CLIENT_PORT);
		try {
			MeetMeRoomView view = bed.view;
			// a caller joins room 600 on the PBX; the room stays out of the view
			TestServer.pbx.command("phone dial 101 600");
			// Waits until the PBX itself lists the caller in room 600, so the empty-view check at
			// the end cannot pass merely because the join had not happened yet.
			assertTrue(Testbed.waitFor(() -> TestServer.pbx.command("meetme list 600").contains("SIP/101")));

			Shell window = MeetMeRoomViewTest.addRoomWindow(view);
			((Text)MeetMeRoomViewTest.find(window, c -> c instanceof Text)).setText("Standup");
			org.eclipse.swt.widgets.Button create = MeetMeRoomViewTest.button(window, Messages.AddNewMeetMeRoomWindow_create_label);
			// Cleared first, so the wait below only succeeds on a dialog raised by this press.
			Testbed.lastDialog = null;
			Testbed.answerNextDialog(true);
			MeetMeRoomViewTest.press(create);
			// The button is disabled while the request is pending and enabled again once the reply
			// has been handled.
			assertFalse(create.getEnabled());
			assertTrue(Testbed.waitFor(create::getEnabled));
			assertTrue(Testbed.waitFor(() -> Testbed.lastDialog != null));
			// Compared by suffix, because the dialog text has more before the code's message.
			assertTrue(Testbed.lastDialog.endsWith(com.evleren.operatorpanel.isymphonyclientrcp.Messages.ErrorCodeLibrary_0001), Testbed.lastDialog);
			window.close();
			assertTrue(bed.profile.getMeetMeRooms().isEmpty());
			assertEquals(0, view.tree.getViewer().getTree().getItemCount());
			assertTrue(Testbed.coreLog.isEmpty(), Testbed.coreLog.toString());
		}
		finally {
			// Hangs up every channel even when an assertion fails, so the call does not carry over
			// into later tests.
			TestServer.pbx.command("channel request hangup all");
			bed.close();
		}
	}
}
