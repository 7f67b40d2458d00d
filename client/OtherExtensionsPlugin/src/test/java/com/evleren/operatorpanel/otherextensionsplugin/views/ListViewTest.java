/*
 * Runs the same checks on both forms of the list view: a table by default, and a tree when
 * listViewShowDetail is true. login switches profile "List" to the list view type once and waits
 * until the operator's single call has arrived, so that a drop has a call to carry. Each test
 * opens its own view and passes its first row and that row's first cell to the shared check. The
 * check double-clicks the row, clicks its Chat button and drops the call on it, reading each
 * resulting message from the server in turn.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessageParser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The list view's rows, as a table and as a tree: double-click, their buttons and drops. */
class ListViewTest {
	static ScriptedServer server;
	static Profile profile;
	ViewOnShell<OtherExtensionView> shown;

	@BeforeAll
	static void login() throws Exception {
		TestClient.install();
		server = new ScriptedServer();
		profile = TestClient.office("List", server);
		server.broadcast("addCallToExtension", "extension", "100", "id", "SIP/100-0011", "linkedChannelId", "SIP/300-0012",
				"talkingToName", "Eve", "talkingToNumber", "300", "callStatus", "OUTSIDE_LINKED", "linkedTime", "0");
		assertTrue(TestClient.waitFor(() -> profile.getLocalExtension("100").getLinkedCalls().size() == 1));
		// The preference key ends in the profile name, so only views on profile "List" show as a
		// list.
		TestClient.store.setValue("OtherExtensionView.viewType.List", "LIST");
	}

	@AfterAll
	static void close() throws Exception {
		TestClient.store.setToDefault("OtherExtensionView.viewType.List");
		server.close();
	}

	@AfterEach
	void closeView() {
		// Reset after each test so that the table test, whichever order the tests run in, gets the
		// default table form.
		TestClient.store.setToDefault("listViewShowDetail");
		shown.close();
	}

	@Test
	void tableRowsDialSendTheirButtonsAndTakeDrops() throws Exception {
		shown = new ViewOnShell<OtherExtensionView>(new OtherExtensionView(), "List");
		Table table = shown.find(Table.class).get(0);
		// The centre of the row's first cell is used as the point on the row.
		rowsDialSendTheirButtonsAndTakeDrops(table, table.getItem(0), table.getItem(0).getBounds(0));
	}

	@Test
	void treeRowsDialSendTheirButtonsAndTakeDrops() throws Exception {
		TestClient.store.setValue("listViewShowDetail", true);
		shown = new ViewOnShell<OtherExtensionView>(new OtherExtensionView(), "List");
		Tree tree = shown.find(Tree.class).get(0);
		rowsDialSendTheirButtonsAndTakeDrops(tree, tree.getItem(0), tree.getItem(0).getBounds(0));
	}

	private void rowsDialSendTheirButtonsAndTakeDrops(Control list, Item row, Rectangle name) throws Exception {
		// The row's data is its Extension, so the expected number follows whichever extension
		// comes first rather than a fixed value.
		String number = ((Extension) row.getData()).getExtension();
		Point onName = new Point(name.x + name.width / 2, name.y + name.height / 2);
		// Cleared here rather than before each test because the view is opened inside the test,
		// and opening it also sends messages.
		server.received.clear();
		Gestures.send(list, SWT.MouseDoubleClick, onName.x, onName.y, 1);
		SocketMessageParser originate = server.next("originateInsideAction");
		// The dial comes from 100, the extension that owns the operator's call.
		assertEquals("100 " + number, originate.getParam("fromExtension") + " " + originate.getParam("to"));

		Point chat = Gestures.pointWithTooltip(list, "Chat");
		// The Chat button that was found must belong to the same row that was double-clicked.
		assertEquals(row, list instanceof Table ? ((Table) list).getItem(chat) : ((Tree) list).getItem(chat));
		Gestures.send(list, SWT.MouseDown, chat.x, chat.y, 1);
		Gestures.send(list, SWT.MouseUp, chat.x, chat.y, 1);
		assertEquals(number, server.next("chatAction").getParam("extension"));

		Gestures.drop(list, onName, CallTransfer.getInstance(), profile.getLocalExtension("100").getLinkedCalls().get("SIP/100-0011"));
		SocketMessageParser transfer = server.next("transferAction");
		// Same transfer fields as in ExtensionDropTest, minus localId and assisted, with the row's
		// extension as the target.
		assertEquals("SIP/300-0012 extension 100 extension " + number, transfer.getParam("id") + " " + transfer.getParam("sourceType") + " "
				+ transfer.getParam("source") + " " + transfer.getParam("targetType") + " " + transfer.getParam("target"));
	}
}
