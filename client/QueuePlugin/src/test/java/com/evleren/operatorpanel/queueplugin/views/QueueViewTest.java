/*
 * Tests the queue view against a testbed with a server, a profile holding queue "500", a tool bar
 * and stored preferences. Each test builds a new testbed, opens a fresh view on the profile and
 * closes the testbed afterwards. Tests act through server broadcasts, tool bar actions found by
 * class, popup menu choices, clicks and drops, then check table rows, cell text, preferences, the
 * clipboard, opened views and transfers. Menu actions are followed by waitForMenu and server
 * events by waitUntil, because both complete asynchronously.
 */
package com.evleren.operatorpanel.queueplugin.views;

import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.choose;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.click;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.menusShown;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.rows;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.waitForMenu;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.waitUntil;
import static com.evleren.operatorpanel.queueplugin.views.QueueTestbed.clipboard;
import static com.evleren.operatorpanel.queueplugin.views.QueueTestbed.rightClick;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueAlarm;
import com.evleren.operatorpanel.queueplugin.Startup;

import java.util.Arrays;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.part.ViewPart;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The queue view of a profile: its queues with their statistics, settings, menus and drops. */
class QueueViewTest {
	private QueueTestbed bed;
	private QueueView view;
	private Queue queue;

	@BeforeEach
	void open() throws Exception {
		bed = new QueueTestbed();
		queue = bed.profile.getQueue("500");
		// The view's secondary id is the profile name; detail views append "#$#" and a queue name,
		// as the last assertion of the double-click test shows.
		view = bed.open(new QueueView(), bed.profile.getName());
	}

	@AfterEach
	void close() {
		bed.close();
	}

	@Test
	void showsTheQueuesWithTheirStatisticsAsTheServerUpdatesThem() throws Exception {
		assertArrayEquals(new Object[] { queue }, rows(view.table));
		assertEquals("1 (20%)", view.callsColumn.getText(queue));
		// Percentages share completed plus abandoned: 10 of 12 is 83.3% and 2 of 12 is 16.7%.
		assertEquals("10 (83.3%)", view.completedColumn.getText(queue));
		assertEquals("2 (16.7%)", view.abandonedColumn.getText(queue));
		bed.server.broadcast("updateQueueStatistics", "queue", "500", "abandonedCallNum", "2", "completedCallNum", "14",
				"averageHoldTime", "65", "max", "5", "serviceLevel", "20", "serviceLevelPerf", "87.5", "weight", "0");
		// The broadcast is handled asynchronously, so reading the column before this wait could
		// still show the old count.
		waitUntil(() -> queue.getCompletedCallNum() == 14);
		// With 14 completed and 2 abandoned, 14 of 16 gives 87.5%.
		assertEquals("14 (87.5%)", view.completedColumn.getText(queue));
		// a queue the server adds joins the table, one it hides leaves it; the hiding comes last, so
		// the view has also taken the new queue's alarms when the table shows it
		bed.server.broadcast("addQueue", "queue", "600", "extension", "600", "abandonedCallNum", "0", "completedCallNum", "0",
				"averageHoldTime", "0", "max", "0", "serviceLevel", "0", "serviceLevelPerf", "0", "weight", "0", "display", "true");
		bed.server.broadcast("updateQueueDisplayStatus", "queue", "500", "display", "false");
		waitUntil(() -> rows(view.table).length == 1 && rows(view.table)[0] == bed.profile.getQueue("600"));
	}

	@Test
	void tableSettingsShowColumnsAndSizeTheFontAndAreKeptPerProfile() throws Exception {
		assertFalse(view.isColumnVisible(QueueColumn.WEIGHT));
		openSettings();
		choose("Columns", "Weight");
		assertTrue(view.isColumnVisible(QueueColumn.WEIGHT));
		openSettings();
		choose("Font size", "12pt");
		assertEquals(12, view.getFontSize());
		// The key ends with the profile name, so each profile keeps its own column settings.
		assertTrue(QueueTestbed.preferences.getBoolean("WeightColumnVisible." + bed.profile.getName()));
		// a view opened again for the profile keeps them; reset brings the defaults back
		QueueView again = bed.open(new QueueView(), bed.profile.getName());
		assertTrue(again.isColumnVisible(QueueColumn.WEIGHT));
		assertEquals(12, again.getFontSize());
		openSettings();
		choose("Reset to default");
		assertFalse(view.isColumnVisible(QueueColumn.WEIGHT));
		// the default 8pt is below the table's smallest size, its system font
		assertEquals(view.getFontSizeLowerLimit(), view.getFontSize());
	}

	@Test
	void alarmsListTheQueuesWithAlarmsAndShowTheirDialog() throws Exception {
		java.util.ArrayList<QueueAlarm> alarms = new java.util.ArrayList<QueueAlarm>();
		alarms.add(new QueueAlarm("Long wait", QueueAlarm.Type.HIGHEST_CURRENT_HOLD_TIME, true, 30, -1, "255,0,0"));
		bed.profile.updateQueueAlarms("500", alarms);
		// Counting menus before the action lets waitForMenu wait for a new menu rather than one
		// shown earlier.
		int before = menusShown();
		action(AlarmsAction.class).run();
		waitForMenu(before);
		choose("500");
		Shell dialog = shell("Alarms 500");
		assertTrue(Arrays.stream(dialog.getChildren()).anyMatch(c -> c instanceof Label && ((Label) c).getText().equals("Long wait")));
		dialog.close();
		// the longest hold time turns red past 30 s
		queue.getChannels().get("SIP/900-0001").eventTime -= 60000;
		assertEquals(new RGB(255, 0, 0), view.longestHoldTimeColumn.getBackgoundColor(queue).getRGB());
	}

	@Test
	void doubleClickOpensTheQueueDetail() throws Exception {
		click(view.table, queue, view.nameColumn, null, 1, 2);
		assertEquals("[queueplugin.views.QueueDetailView " + bed.profile.getName() + "#$#500]", bed.shownViews.toString());
		// as does Detail in the cell menu
		rightClick(view.table, queue, view.membersColumn);
		choose("Detail");
		// Detail from the cell menu opens the view a second time, so two views are now recorded.
		assertEquals(2, bed.shownViews.size());
	}

	@Test
	void copiesTheClickedCellOrTheRow() throws Exception {
		rightClick(view.table, queue, view.callsColumn);
		choose("Copy cell");
		assertEquals("1 (20%)", clipboard());
		rightClick(view.table, queue, view.nameColumn);
		choose("Copy row");
		// The row text uses Name:value pairs for visible columns only, so the hidden Weight column
		// is left out.
		assertTrue(clipboard().startsWith("Name:500 Calls:1 (20%) Members:"), clipboard());
		assertFalse(clipboard().contains("Weight:"), clipboard());
	}

	@Test
	void aCallDroppedOnAQueueIsTransferredThere() throws Exception {
		bed.call("201", "SIP/201-0001", "SIP/300-0002");
		waitUntil(() -> !bed.profile.getLocalExtension("201").getCallStack().isEmpty());
		Call call = (Call) bed.profile.getLocalExtension("201").getCallStack().get(0);
		// The call on extension 201's stack is dropped on queue 500 with the first supported
		// transfer type. The expected transfer names the channel, the extension and the queue.
		view.completedColumn.getDropAdapter().drop(CallTransfer.getInstance().getSupportedTypes()[0], queue, call);
		assertEquals("SIP/300-0002 extension 201 queue 500 false", bed.transfer());
	}

	@Test
	void viewsOfAProfileThatIsGoneShowNothingAndCloseCleanly() throws Exception {
		for (ViewPart gone : new ViewPart[] { new QueueView(), new QueueDetailView(), new MemberDetailView() }) {
			// No profile named "Gone" exists, so each view must open and take focus without
			// failing and log that the profile is missing.
			bed.open(gone, "Gone#$#500#$#SIP/202").setFocus();
		}
		assertTrue(QueueTestbed.logged.contains("Could not find associated profile"));
	}

	@Test
	void startupRegistersTheQueueViewWithTheCore() {
		new Startup().earlyStartup();
		assertEquals("Queues", bed.profile.getPluginProfileViews().get("queueplugin.views.QueueView").displayName);
	}

	private void openSettings() throws InterruptedException {
		int before = menusShown();
		action(QueueSettingsAction.class).run();
		waitForMenu(before);
	}

	/**
	 * Every tool bar item is cast to ActionContributionItem; null is returned when no action is of
	 * the given class.
	 */
	private IAction action(Class<?> type) {
		for (IContributionItem item : bed.toolBar.getItems()) {
			IAction action = ((ActionContributionItem) item).getAction();
			if (type.isInstance(action)) {
				return action;
			}
		}
		return null;
	}

	/**
	 * Polls until a visible shell with this title exists; if several match, the last one seen is
	 * returned. The one-element array lets the lambda store its result.
	 */
	static Shell shell(String title) throws InterruptedException {
		Shell[] found = new Shell[1];
		waitUntil(() -> {
			for (Shell shell : Display.getDefault().getShells()) {
				if (title.equals(shell.getText()) && shell.isVisible()) {
					found[0] = shell;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}
}
