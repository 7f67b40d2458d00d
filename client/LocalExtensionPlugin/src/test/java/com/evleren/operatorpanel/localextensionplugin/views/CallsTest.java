/*
 * Feeds calls and PBX events in through the peer's broadcasts, then waits, pumping the display,
 * for the boxes to show them. The simple box shows only its top call, in its third and fourth
 * labels. The detailed box gives each call its own CallBoxEntry row, keyed by call id.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;

/**
 * The boxes show each call with its caller id and a running duration, and follow the PBX's
 * events as the server broadcasts them.
 */
class CallsTest extends ViewTestCase {

	@Test
	void simpleBoxShowsTheTopCallWithItsRunningDuration() {
		PresenceCanvas box = Harness.box(view.simpleViewer, "Reception<100>");
		addCall("100", "SIP/100-1", "Bob", "200", "OUTSIDE_LINKED", "false", "65", "false", "false", "false", "");
		// The expected text is built with Utilities.formatCallerId, so the test follows whatever
		// that format produces.
		Harness.waitFor(() -> box.tertiaryLabel.text.equals(Utilities.formatCallerId("Bob", "200")));
		// Sixty-five seconds formats as 00:01:05, so this prefix holds until the running clock
		// passes 00:01:09.
		assertTrue(box.quaternaryLabel.text.startsWith("00:01:0"), box.quaternaryLabel.text);
		assertEquals(profile.getOutsideLinkedColor(), box.backgroundPanel.color);
		String first = box.quaternaryLabel.text;
		// Fixed-width hh:mm:ss strings compare in time order, so a greater string means the clock
		// has advanced. The 00:01: prefix keeps the check within the same minute.
		Harness.waitFor(() -> box.quaternaryLabel.text.compareTo(first) > 0 && box.quaternaryLabel.text.startsWith("00:01:"));

		peer.broadcast("startCallRecording", "extension", "100", "id", "SIP/100-1");
		Harness.waitFor(() -> box.recordOn);
		peer.broadcast("updateDoNotDisturbStatus", "extension", "100", "doNotDisturb", "true");
		// Turning do-not-disturb on also raises the box's alerted flag.
		Harness.waitFor(() -> box.doNotDisturbOn && box.alerted);
		peer.broadcast("setHoldExtensionButtonEnabled", "enabled", "false");
		Harness.waitFor(() -> !box.holdVisible);

		peer.broadcast("removeCallFromExtension", "extension", "100", "id", "SIP/100-1", "onlyIfPending", "false");
		// Once no call is left, the third label is emptied and the record button is hidden.
		Harness.waitFor(() -> box.tertiaryLabel.text.equals(""));
		assertFalse(box.recordVisible);
	}

	@Test
	void detailedBoxShowsEachCallInItsOwnRow() {
		view.switchViewType(false, false);
		AgentPanel box = Harness.box(view.detailedViewer, "Reception<100>");
		addCall("100", "SIP/100-1", "Bob", "200", "LOCAL_LINKED", "true", "5", "false", "false", "false", "");
		addCall("100", "SIP/100-2", "Carol", "300", "RINGING", "false", "0", "false", "false", "false", "");
		// Waiting on the row count means neither row is read before both calls have landed.
		Harness.waitFor(() -> box.rows.size() == 2);
		CallBoxEntry bob = Harness.row(box, "SIP/100-1");
		CallBoxEntry carol = Harness.row(box, "SIP/100-2");
		assertEquals(Utilities.formatCallerId("Carol", "300"), carol.primaryLabel.text);
		assertEquals(profile.getRingingColor(), carol.rowColor);
		// The linked call shows its third button in the alternate state, while the ringing call
		// shows no third button.
		assertTrue(bob.thirdButtonVisible && bob.thirdAlternate && !carol.thirdButtonVisible);
		// Five seconds formats as 00:00:05, which matches the 00:00:0 prefix.
		assertTrue(bob.secondaryLabel.text.startsWith("00:00:0"), bob.secondaryLabel.text);
		String first = bob.secondaryLabel.text;
		Harness.waitFor(() -> bob.secondaryLabel.text.compareTo(first) > 0);

		peer.broadcast("setCallMuted", "extension", "100", "id", "SIP/100-1");
		Harness.waitFor(() -> bob.fifthAlternate);
		peer.broadcast("updateCallId", "extension", "100", "oldId", "SIP/100-2", "newId", "SIP/100-3");
		// updateCallId renames the existing row object, so the row fetched earlier now reports the
		// new id.
		Harness.waitFor(() -> carol.rowName.equals("SIP/100-3"));
		peer.broadcast("removeCallFromExtension", "extension", "100", "id", "SIP/100-1", "onlyIfPending", "false");
		// Removing SIP/100-1 leaves only the renamed row.
		Harness.waitFor(() -> box.rows.size() == 1);
		assertEquals("SIP/100-3", Harness.row(box, "SIP/100-3").rowName);
	}
}
