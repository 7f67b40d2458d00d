/*
 * Clicks the button areas of the boxes with Harness.press, then uses expect to check which request
 * reaches the peer and with which parameters. Each test starts with one linked call on extension
 * 100, already showing its mute button. In the simple layout, the selected originating extension
 * (101 here) becomes the target of hold and the fromExtension of the cellphone and voicemail
 * originations. In the detailed layout, a row's buttons name that row's call.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;


/**
 * The buttons of an extension's box, clicked in the simple layout (they act on the top call) and
 * in the detailed layout (they act on their row's call), and the agent and queue menu.
 */
class BoxButtonsTest extends ViewTestCase {

	/**
	 * Waiting for muteVisible shows that the broadcast call has reached the simple box before any
	 * test body runs.
	 */
	@BeforeEach
	void call() {
		addCall("100", "SIP/100-1", "Bob", "200", "LOCAL_LINKED", "false", "3", "true", "false", "false", "1");
		PresenceCanvas reception = Harness.box(view.simpleViewer, "Reception<100>");
		Harness.waitFor(() -> reception.muteVisible);
	}

	/**
	 * Presses at the centre of bounds; for example, (40, 8, 16, 16) gives (40 + 8, 8 + 8) = (48,
	 * 16). press reaches the listeners directly, so the shell need not be open.
	 */
	private static void click(Control box, Rectangle bounds) {
		Harness.press(box, 1, bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
	}

	@Test
	void simpleBoxButtonsActOnTheTopCall() {
		PresenceCanvas reception = Harness.box(view.simpleViewer, "Reception<100>");
		PresenceCanvas desk = Harness.box(view.simpleViewer, "Desk<101>");
		// layoutButtons places the buttons, so the bounds helpers return their current areas.
		desk.layoutButtons();
		// Clicking desk's selected button makes extension 101 the profile's originating extension.
		// The later hold, cellphone and voicemail requests carry 101 as target or fromExtension.
		click(desk, PresenceCanvas.selectedBounds(desk));
		Harness.waitFor(() -> desk.selected);
		assertSame(profile.getLocalExtension("101"), profile.getSelectedOriginatingExtension());

		reception.layoutButtons();
		click(reception, PresenceCanvas.holdBounds(reception));
		// Hold and park name the other party's channel, SIP/200-1, while record and hangup below
		// name the extension's own channel, SIP/100-1.
		expect("transferAction", "id", "SIP/200-1", "sourceType", "extension", "source", "100", "targetType", "hold",
				"target", "101");
		click(reception, PresenceCanvas.parkBounds(reception));
		expect("transferAction", "targetType", "park");
		click(reception, PresenceCanvas.recordBounds(reception));
		expect("monitorCallAction", "id", "SIP/100-1", "extension", "100");
		click(reception, PresenceCanvas.muteBounds(reception));
		expect("muteCallAction", "extension", "100", "userNumber", "1", "roomNumber", "600");
		click(reception, PresenceCanvas.hangupBounds(reception));
		expect("hangupCallAction", "id", "SIP/100-1");
		click(reception, PresenceCanvas.doNotDisturbBounds(reception));
		expect("toggleDoNotDisturbAction", "extension", "100");
		click(reception, PresenceCanvas.cellPhoneBounds(reception));
		expect("originateToCellphoneAction", "fromExtension", "101", "toExtension", "100");
		click(reception, PresenceCanvas.voiceMailBounds(reception));
		expect("originateToVoicemailAction", "fromExtension", "101", "toExtension", "100");
	}

	@Test
	void detailedRowButtonsActOnTheirCall() {
		addCall("100", "SIP/100-2", "Carol", "300", "LOCAL_LINKED", "true", "0", "false", "true", "true", "");
		// The second call starts with recording on. Waiting for recordOn in the simple box makes
		// sure the call is in the model before the view switches to the detailed layout.
		Harness.waitFor(() -> Harness.<PresenceCanvas>box(view.simpleViewer, "Reception<100>").recordOn);
		view.switchViewType(false, false);
		AgentPanel reception = Harness.box(view.detailedViewer, "Reception<100>");
		profile.setSelectedOriginatingExtension(profile.getLocalExtension("101"));
		// A fixed size followed by layoutElements gives every row its area before the row button
		// bounds are read.
		reception.setSize(500, 150);
		reception.layoutElements();
		CallBoxEntry carol = Harness.row(reception, "SIP/100-2");

		click(reception, AgentPanel.rowFirstButtonBounds(reception, carol));
		expect("transferAction", "id", "SIP/300-1", "source", "100", "targetType", "hold", "target", "101");
		click(reception, AgentPanel.rowSecondButtonBounds(reception, carol));
		expect("transferAction", "id", "SIP/300-1", "targetType", "park");
		// This call is being recorded, so its third button stops monitoring rather than starting
		// it.
		click(reception, AgentPanel.rowThirdButtonBounds(reception, carol));
		expect("stopMonitorCallAction", "id", "SIP/100-2", "extension", "100");
		// For this call the fifth button sends unmuteSpyAction on the row's own channel.
		click(reception, AgentPanel.rowFifthButtonBounds(reception, carol));
		expect("unmuteSpyAction", "id", "SIP/100-2");
		click(reception, AgentPanel.rowFourthButtonBounds(reception, carol));
		expect("hangupCallAction", "id", "SIP/100-2");
		click(reception, AgentPanel.cellPhoneBounds(reception));
		expect("originateToCellphoneAction", "fromExtension", "101", "toExtension", "100");
	}

	@Test
	void agentMenuLogsInAgentsAndQueuesAndPausesMembers() {
		// The agent and the queue member arrive as broadcasts, while the queue itself is added to
		// the profile directly.
		peer.broadcast("addAgentToExtension", "extension", "100", "agent", "1001");
		profile.addQueue("500", "500", 0, 0, 0, 0, 0, 0, 0, true);
		profile.addQueueMember("500", "SIP/100", "Reception", true, 0, 0, false, 0, "", 0, "AST_DEVICE_NOT_INUSE", "100");
		peer.broadcast("addMemberToExtension", "extension", "100", "queue", "500", "location", "SIP/100");
		// Waits until the member reaches extension 100, so the agent menu can list the queue and
		// its member.
		Harness.waitFor(() -> !profile.getLocalExtension("100").getMembers().isEmpty());
		PresenceCanvas reception = Harness.box(view.simpleViewer, "Reception<100>");
		reception.layoutButtons();

		// the menu is released once closed, so it is opened for each choice
		Runnable agentButton = () -> click(reception, PresenceCanvas.agentBounds(reception));
		// Choosing the agent id toggles that agent's login. The queue name changes the dynamic
		// login, the member location pauses or unpauses that member, and the pause-all entry sends
		// the same pause request for the member.
		Harness.select(Harness.popup(agentButton), "1001");
		expect("changeAgentLoginStatusAction", "extension", "100", "agent", "1001");
		Harness.select(Harness.popup(agentButton), "500");
		expect("changeDynamicAgentLoginStatusAction", "extension", "100", "queue", "500", "penalty", "-1");
		Harness.select(Harness.popup(agentButton), "SIP/100");
		expect("pauseUnpauseQueueMemberAction", "queue", "500", "member", "SIP/100", "extension", "100");
		Harness.select(Harness.popup(agentButton), Messages.LocalExtensionView_pause_all_label);
		expect("pauseUnpauseQueueMemberAction", "queue", "500", "member", "SIP/100");
	}
}
