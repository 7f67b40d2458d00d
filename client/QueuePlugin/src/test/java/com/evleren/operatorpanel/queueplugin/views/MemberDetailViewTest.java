/*
 * UI tests for the agent detail view. Before each test a fresh testbed puts a call on extension
 * 202, waits for it to arrive and opens the view; after each test the testbed is closed. The tests
 * drive the view through menus, clicks and drops, then check either the request text the testbed
 * recorded or the state of the widgets. Server broadcasts arrive asynchronously, so checks that
 * follow them poll with waitUntil.
 */
package com.evleren.operatorpanel.queueplugin.views;

import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.choose;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.click;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.rows;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.waitUntil;
import static com.evleren.operatorpanel.queueplugin.views.QueueTestbed.canvases;
import static com.evleren.operatorpanel.queueplugin.views.QueueTestbed.clipboard;
import static com.evleren.operatorpanel.queueplugin.views.QueueTestbed.press;
import static com.evleren.operatorpanel.queueplugin.views.QueueTestbed.rightClick;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The detail view of agent SIP/202 in queue 500: its information and the calls on its extension. */
class MemberDetailViewTest {
	private QueueTestbed bed;
	private MemberDetailView view;
	private Extension extension;
	/**
	 * call is the first call on extension 202's stack and is the row object the calls table is
	 * expected to show.
	 */
	private Call call;

	@BeforeEach
	void open() throws Exception {
		bed = new QueueTestbed();
		extension = bed.profile.getRemoteExtension("202");
		bed.call("202", "SIP/202-0005", "SIP/901-0006");
		// The call reaches the stack asynchronously; without this wait, get(0) could run on an
		// empty list.
		waitUntil(() -> !extension.getCallStack().isEmpty());
		call = (Call) extension.getCallStack().get(0);
		// The secondary id names the profile, queue 500 and member SIP/202, joined by #$#.
		view = bed.open(new MemberDetailView(), bed.profile.getName() + "#$#500#$#SIP/202");
	}

	@AfterEach
	void close() {
		bed.close();
	}

	@Test
	void showsTheMembersInformationAsTheServerUpdatesIt() throws Exception {
		assertEquals("Agent Desk 202<202> (" + bed.profile.getName() + ")", view.getPartName());
		// From the testbed data, 4 out of 10 shows as 40%.
		assertEquals("4/10 (40%)", view.callsTakenValueLabel.getText());
		assertEquals("1", view.callsValueLabel.getText());
		bed.server.broadcast("updateQueueMemberStatistics", "queue", "500", "location", "SIP/202", "callsTaken", "6", "lastCallTime", "0",
				"paused", "false", "penalty", "1", "status", "AST_DEVICE_INUSE");
		// With callsTaken raised to 6 the label becomes 6/10, which is 60%; the 10 stays the same.
		waitUntil(() -> view.callsTakenValueLabel.getText().equals("6/10 (60%)"));
		// the queue name, bold in a font of its own
		org.eclipse.swt.graphics.Font nameFont = view.queueInfoComposite.getChildren()[1].getFont();
		// The second canvas of the queue section opens the font-size menu. Choosing 12pt must
		// resize the queue name and dispose the font it had before.
		press(canvases(view.queueSection)[1]);
		choose("12pt");
		assertEquals(12, view.fontSize);
		assertEquals(12, view.queueInfoComposite.getChildren()[1].getFont().getFontData()[0].getHeight());
		assertTrue(nameFont.isDisposed());
	}

	@Test
	void theCallsAreRecordedBargedTransferredDraggedAndCopied() throws Exception {
		MemberCallsPanel calls = view.callsTable;
		assertArrayEquals(new Object[] { call }, rows(calls.table));
		// Button 0 of the actions column sends monitorCallAction and button 1 sends bargeAction
		// from local extension 201. The expected text lists the sent fields in the order of the
		// names passed to sent.
		click(calls.table, call, calls.actionsColumn, calls.actionsColumn.getButtons()[0], 1, 1);
		assertEquals("SIP/202-0005 202", bed.sent("monitorCallAction", "id", "extension"));
		click(calls.table, call, calls.actionsColumn, calls.actionsColumn.getButtons()[1], 1, 1);
		assertEquals("201 202 SIP/202-0005", bed.sent("bargeAction", "bargerExtension", "bargieExtension", "id"));
		// A double-click (count 2) on the name column transfers the call to local extension 201.
		// The trailing false is the assisted flag, which stays off under the blind transfer type.
		click(calls.table, call, calls.nameColumn, null, 1, 2);
		assertEquals("SIP/202-0005 extension 202 extension 201 false", bed.transfer());
		assertSame(call, calls.nameColumn.getDragAdapter().getDragObject(call));
		assertSame(CallTransfer.getInstance(), calls.nameColumn.getDragAdapter().getTransferType(call));
		// a queue caller dropped on the table is transferred to the agent
		Object ann = bed.profile.getQueue("500").getChannels().get("SIP/900-0001");
		// The caller sits in queue 500, so dropping it on the agent's call row transfers it from
		// the queue to extension 202.
		calls.numberColumn.getDropAdapter().drop(QueueCallTransfer.getInstance().getSupportedTypes()[0], call, ann);
		assertEquals("SIP/900-0001 queue 500 extension 202 false", bed.transfer());
		rightClick(calls.table, call, calls.numberColumn);
		choose("Copy cell");
		assertEquals("555-2000", clipboard());
		// the call ends
		bed.server.broadcast("removeCallFromExtension", "extension", "202", "id", "SIP/202-0005");
		// Both the table rows and the call count label must update before the test ends.
		waitUntil(() -> rows(calls.table).length == 0 && view.callsValueLabel.getText().equals("0"));
	}

	@Test
	void theCallsTableIsSetUpFromItsButton() throws Exception {
		MemberCallsPanel calls = view.callsTable;
		// Each choice closes the menu, so the button is pressed again before the next one.
		press(canvases(view.callsComposite)[1]);
		choose("Columns", "Talk time");
		assertFalse(calls.isColumnVisible(CallColumn.TALK_TIME));
		press(canvases(view.callsComposite)[1]);
		choose("Row height", "30px");
		assertEquals(30, calls.getRowHeight());
		press(canvases(view.callsComposite)[1]);
		choose("Alternate row background");
		assertFalse(calls.isAlternatingRowBackground());
		press(canvases(view.callsComposite)[1]);
		choose("Expand columns to fit table");
		assertFalse(calls.isFitColumns());
		press(canvases(view.callsComposite)[1]);
		// Reset must undo all four changes: talk time shown, 20px rows, alternating background and
		// columns fitted.
		choose("Reset to default");
		assertTrue(view.callsTable.isColumnVisible(CallColumn.TALK_TIME));
		assertEquals(20, view.callsTable.getRowHeight());
		assertTrue(view.callsTable.isAlternatingRowBackground());
		assertTrue(view.callsTable.isFitColumns());
	}
}
