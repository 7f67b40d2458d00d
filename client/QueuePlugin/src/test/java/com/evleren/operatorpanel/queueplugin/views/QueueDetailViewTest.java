/*
 * UI tests for the detail view of queue 500 and its three parts: statistics, the waiting-calls
 * table and the members table. Before each test a fresh testbed puts a call on agent 202's
 * extension, waits until the member panel sees it and opens the view; after each test the testbed
 * is closed. Actions are checked through the request text the testbed recorded from its server, or
 * through widget state. A shared preference that a test changes is restored in a finally block, so
 * later tests see the blind transfer type.
 */
package com.evleren.operatorpanel.queueplugin.views;

import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.choose;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.click;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.menusShown;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.rows;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.waitForMenu;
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
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ExtensionTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ParkedCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.VoiceMailTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The detail view of queue 500: statistics, waiting calls and members with their actions. */
class QueueDetailViewTest {
	private QueueTestbed bed;
	private QueueDetailView view;
	private Queue queue;
	private Queue.QueueChannel ann;
	/**
	 * ann is the caller waiting in queue 500 and two is member SIP/202; both come from the
	 * testbed's preset queue.
	 */
	private QueueMember two;

	@BeforeEach
	void open() throws Exception {
		bed = new QueueTestbed();
		queue = bed.profile.getQueue("500");
		ann = queue.getChannels().get("SIP/900-0001");
		two = queue.getMember("SIP/202");
		bed.call("202", "SIP/202-0005", "SIP/901-0006");
		// Monitor and barge send this call's id, so the test waits for the call before opening the
		// view.
		waitUntil(() -> QueueMembersPanel.getFirstCall(two) != null);
		view = bed.open(new QueueDetailView(), bed.profile.getName() + "#$#500");
	}

	@AfterEach
	void close() {
		bed.close();
	}

	@Test
	void statisticsFollowTheQueueAndTheirButtonSizesTheirFont() throws Exception {
		// 1/5 (20%) becomes 2/5 (40%) once the new caller is added. The average hold of 00:01:05
		// is 65 seconds, shown as hours:minutes:seconds.
		assertEquals("1/5 (20%)", view.callsValue.getText());
		assertEquals("00:01:05", view.averageHoldValue.getText());
		bed.server.broadcast("addCallToQueue", "queue", "500", "id", "SIP/902-0007", "callerIdName", "Cy", "callerIdNumber", "5551002", "duration", "0");
		waitUntil(() -> view.callsValue.getText().equals("2/5 (40%)"));
		press(canvases(view.statisticsComposite)[1]);
		choose("12pt");
		assertEquals(12, view.fontSize);
		// The size is stored under StatisticsTableFontSize.<profile>.<queue>, so each profile and
		// queue keeps its own size.
		assertEquals(12, QueueTestbed.preferences.getInt("StatisticsTableFontSize." + bed.profile.getName() + ".500"));
	}

	@Test
	void aWaitingCallIsTransferredByDoubleClickOrDraggedAndCallsDroppedJoinTheQueue() throws Exception {
		QueueCallsPanel calls = view.queueTable;
		assertArrayEquals(new Object[] { ann }, rows(calls.table));
		click(calls.table, ann, calls.nameColumn, null, 1, 2);
		// A double-click (count 2) on a waiting call transfers it from queue 500 to local
		// extension 201 as a blind transfer, hence the trailing false.
		assertEquals("SIP/900-0001 queue 500 extension 201 false", bed.transfer());
		// dragged out, it goes as a queue caller
		DragSource source = (DragSource) calls.table.getViewer().getTable().getData(DND.DRAG_SOURCE_KEY);
		assertTrue(Arrays.asList(source.getTransfer()).contains(QueueCallTransfer.getInstance()));
		assertSame(ann, calls.holdTimeColumn.getDragAdapter().getDragObject(ann));
		assertSame(QueueCallTransfer.getInstance(), calls.holdTimeColumn.getDragAdapter().getTransferType(ann));
		// a call dropped on it is transferred into the queue
		Call call = (Call) bed.profile.getRemoteExtension("202").getCallStack().get(0);
		// Dropping extension 202's call on a waiting row moves that call from the extension into
		// queue 500.
		calls.positionColumn.getDropAdapter().drop(CallTransfer.getInstance().getSupportedTypes()[0], ann, call);
		assertEquals("SIP/901-0006 extension 202 queue 500 false", bed.transfer());
		// the caller leaves the queue
		bed.server.broadcast("removeCallFromQueue", "queue", "500", "id", "SIP/900-0001");
		waitUntil(() -> rows(calls.table).length == 0);
	}

	@Test
	void waitingCallsAreCopiedAndTheirTableIsSetUp() throws Exception {
		QueueCallsPanel calls = view.queueTable;
		// The shell count is taken before the context menus, so the wait below can check that the
		// extra shells they opened have gone.
		int shells = org.eclipse.swt.widgets.Display.getDefault().getShells().length;
		rightClick(calls.table, ann, calls.numberColumn);
		choose("Copy cell");
		assertEquals("555-1000", clipboard());
		rightClick(calls.table, ann, calls.positionColumn);
		choose("Copy row");
		// Copy row joins label:value pairs with spaces. Hold time keeps running, so only its
		// prefix is checked, and the clipboard text serves as the failure message.
		assertTrue(clipboard().startsWith("Position:1 Caller ID name:Ann Caller ID number:555-1000 Hold time:00:00:0"), clipboard());
		waitUntil(() -> org.eclipse.swt.widgets.Display.getDefault().getShells().length == shells);
		press(canvases(view.callsComposite)[1]);
		choose("Columns", "Hold time");
		assertFalse(calls.isColumnVisible(QueueSortColumn.HOLD_TIME));
		press(canvases(view.callsComposite)[1]);
		choose("Show lines");
		// Lines are off by default; Reset to default turns them off again.
		assertTrue(calls.isLinesVisible());
		Font callsFont = view.callsValue.getFont();
		press(canvases(view.callsComposite)[1]);
		choose("Font size", "12pt");
		assertEquals(12, view.callsValue.getFont().getFontData()[0].getHeight());
		// Font size in the calls menu also changes the statistics font, and the font it replaces
		// must be disposed.
		assertTrue(callsFont.isDisposed());
		press(canvases(view.callsComposite)[1]);
		choose("Reset to default");
		assertTrue(view.queueTable.isColumnVisible(QueueSortColumn.HOLD_TIME));
		assertFalse(view.queueTable.isLinesVisible());
	}

	@Test
	void theAgentMenuLogsOffPausesAndSetsThePenalty() throws Exception {
		agentMenu();
		choose("Log off");
		// Log off sends the agent's extension and the queue. The agent menu is button 4 of the
		// member's actions.
		assertEquals("202 500", bed.sent("changeDynamicAgentLoginStatusAction", "extension", "queue"));
		agentMenu();
		choose("Pause");
		assertEquals("500 SIP/202 202", bed.sent("pauseUnpauseQueueMemberAction", "queue", "member", "extension"));
		agentMenu();
		choose("Penalty");
		// The dialog's first child is the penalty field, filled with the current penalty 1, and
		// its second child is the confirm button.
		Shell dialog = QueueViewTest.shell("Penalty");
		Text penalty = (Text) dialog.getChildren()[0];
		assertEquals("1", penalty.getText());
		penalty.setText("3");
		dialog.getChildren()[1].notifyListeners(SWT.Selection, new Event());
		assertEquals("202 500 3", bed.sent("setAgentPenaltyAction", "extension", "queue", "penalty"));
		// Confirming sends the new penalty 3 and closes the dialog.
		assertTrue(dialog.isDisposed());
	}

	@Test
	void memberButtonsActOnTheAgentsExtension() throws Exception {
		// Buttons 0 to 3 and 5 to 7 each send one request; button 4 opens the agent menu instead,
		// as agentMenu shows.
		button(0);
		assertEquals("SIP/202-0005 202", bed.sent("monitorCallAction", "id", "extension"));
		button(1);
		assertEquals("201 202 SIP/202-0005", bed.sent("bargeAction", "bargerExtension", "bargieExtension", "id"));
		button(2);
		// Calls and messages originate from local extension 201 toward the member's extension 202.
		assertEquals("201 202", bed.sent("originateToCellphoneAction", "fromExtension", "toExtension"));
		button(3);
		assertEquals("201 202", bed.sent("originateToVoicemailAction", "fromExtension", "toExtension"));
		button(5);
		assertEquals("202", bed.sent("toggleDoNotDisturbAction", "extension"));
		button(6);
		assertEquals("202", bed.sent("chatAction", "extension"));
		button(7);
		assertEquals("202", bed.sent("emailAction", "extension"));
	}

	@Test
	void dropsOnAMemberReachItsExtensionItsCellPhoneAndItsVoicemail() throws Exception {
		QueueMembersPanel members = view.memberTable;
		QueueMember three = queue.getMember("SIP/203");
		Call call = (Call) bed.profile.getRemoteExtension("202").getCallStack().get(0);
		// Drops work on any column of a member row, and the transfer type decides the action. A
		// call or a queue caller is transferred to 203, while an extension originates a call to
		// it.
		members.nameColumn.getDropAdapter().drop(CallTransfer.getInstance().getSupportedTypes()[0], three, call);
		assertEquals("SIP/901-0006 extension 202 extension 203 false", bed.transfer());
		members.extensionColumn.getDropAdapter().drop(QueueCallTransfer.getInstance().getSupportedTypes()[0], three, ann);
		assertEquals("SIP/900-0001 queue 500 extension 203 false", bed.transfer());
		members.talkTimeColumn.getDropAdapter().drop(ExtensionTransfer.getInstance().getSupportedTypes()[0], three, bed.profile.getLocalExtension("201"));
		assertEquals("201 203", bed.sent("originateInsideAction", "fromExtension", "to"));
		bed.server.broadcast("addParkedCall", "id", "SIP/903-0008", "callerIdName", "Di", "callerIdNumber", "5551003", "parkingName", "default",
				"parkingExtension", "700", "lotNumber", "701", "note", "", "parkTime", "0");
		bed.server.broadcast("addInboxVoiceMailItem", "id", "msg0001", "callerIdName", "Ed", "callerIdNumber", "5551004", "duration", "9",
				"extension", "201", "time", "0", "popupNotification", "false");
		// The parked call and the voicemail arrive by broadcast, so both must be in the profile
		// before they are dropped.
		waitUntil(() -> bed.profile.getParkedCall("SIP/903-0008") != null && bed.profile.getInboxVoiceMail(false).size() == 1);
		members.nameColumn.getDropAdapter().drop(ParkedCallTransfer.getInstance().getSupportedTypes()[0], three, bed.profile.getParkedCall("SIP/903-0008"));
		// A parked call is unparked to 203 by its lot number 701, not by its parking extension
		// 700.
		assertEquals("203 701", bed.sent("unparkCallAction", "extension", "lotNumber"));
		Object message = bed.profile.getInboxVoiceMail(false).get(0);
		members.nameColumn.getDropAdapter().drop(VoiceMailTransfer.getInstance().getSupportedTypes()[0], three, message);
		// Dropping a voicemail lets 203 listen to the message in mailbox 201's inbox.
		assertEquals("203 201 inbox msg0001", bed.sent("listenToVoiceMailAction", "originatingExtension", "mailBoxExtension", "folder", "voiceMailId"));
		CustomTableButton[] buttons = members.actionsColumn.getButtons();
		// Action button 2 sends a dropped call to the member's cellphone, and button 3 forwards a
		// dropped voicemail to 203.
		buttons[2].getDropAdapter().drop(CallTransfer.getInstance().getSupportedTypes()[0], three, call);
		assertEquals("SIP/901-0006 extension 202 cellphone 203 false", bed.transfer());
		buttons[3].getDropAdapter().drop(VoiceMailTransfer.getInstance().getSupportedTypes()[0], three, message);
		assertEquals("201 203 inbox msg0001", bed.sent("forwardVoiceMailAction", "mailBoxExtension", "destinationExtension", "sourceFolder", "voiceMailId"));
	}

	@Test
	void aMembersMenuOpensItsDetailSetsItsAvailabilityItsNoteAndCopies() throws Exception {
		QueueMembersPanel members = view.memberTable;
		rightClick(members.table, two, members.extensionColumn);
		choose("Detail");
		// Detail opens the member view under profile#$#500#$#SIP/202; a double-click on the name
		// opens it a second time.
		assertEquals("[queueplugin.views.MemberDetailView " + bed.profile.getName() + "#$#500#$#SIP/202]", bed.shownViews.toString());
		click(members.table, two, members.nameColumn, null, 1, 2);
		assertEquals(2, bed.shownViews.size());
		rightClick(members.table, two, members.extensionColumn);
		choose("Availability", "Available");
		assertEquals("202 Available", bed.sent("setExtensionUserAvailabilityStatusAction", "extension", "userAvailabilityStatus"));
		rightClick(members.table, two, members.extensionColumn);
		choose("Copy cell");
		assertEquals("202", clipboard());
		rightClick(members.table, two, members.agentNameColumn);
		choose("Copy row");
		assertTrue(clipboard().contains("Agent name:Agent Two"), clipboard());
		int shells = org.eclipse.swt.widgets.Display.getDefault().getShells().length;
		rightClick(members.table, two, members.extensionColumn);
		choose("Note");
		// Note opens a new shell; the test only waits for the shell count to grow.
		waitUntil(() -> org.eclipse.swt.widgets.Display.getDefault().getShells().length > shells);
	}

	@Test
	void theMembersTableIsSetUpFromItsButton() throws Exception {
		// Penalty is hidden by default, so after showing it, a reset must hide it again.
		assertFalse(view.memberTable.isColumnVisible(SortKey.PENALTY));
		press(canvases(view.membersComposite)[1]);
		choose("Columns", "Penalty");
		assertTrue(view.memberTable.isColumnVisible(SortKey.PENALTY));
		// a column move GTK reports as the columns are laid out, still pending when the table is rebuilt
		view.memberTable.table.getViewer().getTable().getColumn(1).notifyListeners(SWT.Move, new Event());
		press(canvases(view.membersComposite)[1]);
		choose("Reset to default");
		assertFalse(view.memberTable.isColumnVisible(SortKey.PENALTY));
	}

	private void agentMenu() throws InterruptedException {
		// Counting the menus shown first lets waitForMenu wait for a new menu rather than one
		// already counted.
		int before = menusShown();
		button(4);
		waitForMenu(before);
	}

	private void button(int index) {
		QueueMembersPanel members = view.memberTable;
		// Left button (1), single click, on the given action button in member 202's row.
		click(members.table, two, members.actionsColumn, members.actionsColumn.getButtons()[index], 1, 1);
	}
	@Test
	void dropsFollowTheTransferTypeAndSkipWhatAlreadyIsThere() throws Exception {
		QueueMembersPanel members = view.memberTable;
		QueueMember three = queue.getMember("SIP/203");
		bed.call("201", "SIP/201-0009", "SIP/904-0010");
		waitUntil(() -> !bed.profile.getLocalExtension("201").getCallStack().isEmpty());
		Call mine = (Call) bed.profile.getLocalExtension("201").getCallStack().get(0);
		try {
			// The assisted type sets the trailing flag to true. The ask type pops up a menu, and
			// its Blind transfer choice sends false.
			QueueTestbed.otherExtensionsPreferences.setValue("transferType", "assisted");
			members.nameColumn.getDropAdapter().drop(CallTransfer.getInstance().getSupportedTypes()[0], three, mine);
			assertEquals("SIP/904-0010 extension 201 extension 203 true", bed.transfer());
			QueueTestbed.otherExtensionsPreferences.setValue("transferType", "ask");
			int before = menusShown();
			members.nameColumn.getDropAdapter().drop(CallTransfer.getInstance().getSupportedTypes()[0], three, mine);
			waitForMenu(before);
			choose("Blind transfer");
			assertEquals("SIP/904-0010 extension 201 extension 203 false", bed.transfer());
		}
		finally {
			// The transfer type is a shared preference, so it goes back to blind even if an
			// assertion fails.
			QueueTestbed.otherExtensionsPreferences.setValue("transferType", "blind");
		}
		// a caller dropped back on its own queue, a call on its own extension: nothing is asked
		view.queueTable.nameColumn.getDropAdapter().drop(QueueCallTransfer.getInstance().getSupportedTypes()[0], ann, ann);
		Call twos = QueueMembersPanel.getFirstCall(two);
		members.nameColumn.getDropAdapter().drop(CallTransfer.getInstance().getSupportedTypes()[0], two, twos);
		// Neither drop reaches the server: a caller dropped on its own queue and a call dropped on
		// its own extension send no request.
		assertEquals(0, bed.server.requestsWithin(300).size());
	}

	@Test
	void theWaitingCallsTableKeepsItsSettingsPerQueueAndSortsByClickedHeaders() throws Exception {
		QueueCallsPanel calls = view.queueTable;
		calls.setColumnVisible(QueueSortColumn.NUMBER, false);
		calls.setRowHeight(35);
		// The waiting calls start sorted by position. Each click on header 3 (hold time) moves
		// through ascending, reversed and unsorted.
		assertSame(calls.positionColumn, calls.table.getSortingColumn());
		Event click = new Event();
		calls.table.getViewer().getTable().getColumn(3).notifyListeners(SWT.Selection, click);
		assertSame(calls.holdTimeColumn, calls.table.getSortingColumn());
		calls.table.getViewer().getTable().getColumn(3).notifyListeners(SWT.Selection, click);
		assertTrue(calls.table.isSortReversed());
		calls.table.getViewer().getTable().getColumn(3).notifyListeners(SWT.Selection, click);
		assertEquals(null, calls.table.getSortingColumn());
		// A second view of the same queue reads back the hidden number column, the 35px rows and
		// the cleared sort.
		QueueCallsPanel again = bed.open(new QueueDetailView(), bed.profile.getName() + "#$#500").queueTable;
		assertFalse(again.isColumnVisible(QueueSortColumn.NUMBER));
		assertEquals(35, again.getRowHeight());
		assertEquals(null, again.table.getSortingColumn());
	}

	@Test
	void thePenaltyDialogTakesDigitsOnlyAndSendsNothingWhenEmpty() throws Exception {
		agentMenu();
		choose("Penalty");
		Shell dialog = QueueViewTest.shell("Penalty");
		Text penalty = (Text) dialog.getChildren()[0];
		penalty.setText("");
		penalty.insert("x2");
		// insert("x2") is rejected as a whole, so the field stays empty instead of keeping the 2.
		assertEquals("", penalty.getText());
		dialog.getChildren()[1].notifyListeners(SWT.Selection, new Event());
		// Confirming with an empty field leaves the dialog open and sends nothing, so the test
		// closes the dialog itself.
		assertFalse(dialog.isDisposed());
		assertEquals(0, bed.server.requestsWithin(300).size());
		dialog.close();
	}
}
