/*
 * Drives the other-extensions view on a bare shell against one scripted server and one profile
 * named Office, both created once in login and shared by every test. The tests check that startup
 * registers the view with the profiles and that a double-click on a box originates a call. They
 * also check that the display mode, the list settings, the search text, the sort and the directory
 * come back when the view is closed and reopened. Because the profile and the preference store are
 * shared, tests put back what they change: the list-detail flag, the view type SIMPLE, the search
 * text and the directory Everyone.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessageParser;
import com.evleren.operatorpanel.otherextensionsplugin.Startup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.menu.MMenuFactory;
import org.eclipse.e4.ui.model.application.ui.menu.MToolBar;
import org.eclipse.e4.ui.workbench.renderers.swt.ToolBarManagerRenderer;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The other-extensions view of a profile: its modes and its search, sort and directory bar. */
class OtherExtensionViewTest {
	static ScriptedServer server;
	static Profile profile;
	/**
	 * The view the current test has on screen; closeView closes it after each test and skips it
	 * when it is null.
	 */
	ViewOnShell<OtherExtensionView> shown;

	@BeforeAll
	static void login() throws Exception {
		// install returns early after its first run, so every test class can call it.
		TestClient.install();
		server = new ScriptedServer();
		// office scripts the server's initial data (operator extension 100, other extensions 101
		// and 102) and logs the profile in.
		profile = TestClient.office("Office", server);
	}

	@AfterAll
	static void close() throws Exception {
		server.close();
	}

	@AfterEach
	void closeView() {
		if (shown != null) {
			shown.close();
		}
	}

	/**
	 * The secondary id "Office" binds the view to the shared profile; keeping it in shown lets
	 * closeView dispose it even when an assertion fails.
	 */
	ViewOnShell<OtherExtensionView> open() throws Exception {
		shown = new ViewOnShell<OtherExtensionView>(new OtherExtensionView(), "Office");
		return shown;
	}

	@Test
	void startupRegistersTheViewWithTheProfiles() throws Exception {
		// earlyStartup adds the view to the profile's plug-in views under its id; no view is
		// opened, so shown is cleared.
		new Startup().earlyStartup();
		assertEquals("Other extensions", profile.getPluginProfileViews().get("otherextensionsplugin.views.OtherExtensionView").displayName);
		shown = null;
	}

	@Test
	void simpleViewShowsTheExtensionsAndDoubleClickDials() throws Exception {
		open();
		// The boxes only appear once the profile's extension data has been processed on the
		// display thread, which waitFor keeps pumping.
		assertTrue(TestClient.waitFor(() -> ExtensionBoxTest.box(shown, "Bob Smith <101>") != null));
		SingleCallExtensionBox bob = ExtensionBoxTest.box(shown, "Bob Smith <101>");
		// Only 101 and 102 get a box; the operator's own 100 shows up below as the dialling side.
		assertEquals(2, shown.find(SingleCallExtensionBox.class).size());

		// Drops the requests already read, so next returns the originate caused by this
		// double-click rather than an older request.
		server.received.clear();
		Gestures.send(bob, SWT.MouseDoubleClick, bob.getSize().x / 2, 3, 1);
		SocketMessageParser originate = server.next("originateInsideAction");
		// Dialling 101 from its box must originate from the operator's extension 100, giving "100
		// 101".
		assertEquals("100 101", originate.getParam("fromExtension") + " " + originate.getParam("to"));
	}

	@Test
	void detailedAndListModesAreKeptPerProfile() throws Exception {
		// the workbench keeps a model of the view's tool bar with an element for each of its items
		// (an item given twice is left out, and refused on the next update)
		IToolBarManager toolBar = open().site.getActionBars().getToolBarManager();
		MToolBar model = MMenuFactory.INSTANCE.createToolBar();
		// Rendering the view's tool bar into an empty model must give one model element per item.
		new ToolBarManagerRenderer().reconcileManagerToModel(toolBar, model);
		assertEquals(toolBar.getItems().length, model.getChildren().size());
		shown.run("detailedExtensionViewAction");
		assertEquals(2, shown.find(MultiCallExtensionBox.class).size());
		// Reopening keeps the detailed mode, because the mode is stored per profile.
		shown.close();
		open();
		assertEquals(2, shown.find(MultiCallExtensionBox.class).size());
		shown.close();
		// opened while its profile loads, the view shows the mode (and its action checked) once loaded
		Field lockSort = Profile.class.getDeclaredField("lockSort");
		lockSort.setAccessible(true);
		lockSort.set(profile, true);
		open();
		lockSort.set(profile, false);
		Method broadcast = Profile.class.getDeclaredMethod("broadcastProfileModification", String.class, Object.class, Object.class);
		broadcast.setAccessible(true);
		broadcast.invoke(profile, "unlockSort", null, null);
		assertEquals(2, shown.find(MultiCallExtensionBox.class).size());
		// The detailed action must come back checked as well, not only the boxes.
		assertTrue(((ActionContributionItem) shown.site.getActionBars().getToolBarManager().find("detailedExtensionViewAction")).getAction()
				.isChecked());

		shown.run("listExtensionViewAction");
		// In list mode without details, each other extension is one table row: 2 rows.
		Table table = shown.find(Table.class).get(0);
		assertEquals(2, table.getItemCount());
		shown.close();

		// With listViewShowDetail the list mode is a tree instead of a table; finally restores the
		// default and the SIMPLE mode for the tests that follow.
		TestClient.store.setValue("listViewShowDetail", true);
		try {
			open();
			Tree tree = shown.find(Tree.class).get(0);
			assertEquals(2, tree.getItemCount());
			// A linked outside call on 101 adds a child row under that extension, carrying the
			// Call with id SIP/101-0007.
			server.broadcast("addCallToExtension", "extension", "101", "id", "SIP/101-0007", "linkedChannelId", "SIP/200-0008",
					"talkingToName", "Dave", "talkingToNumber", "200", "callStatus", "OUTSIDE_LINKED", "linkedTime", "0");
			// the extension with a call can be expanded
			assertTrue(TestClient.waitFor(() -> tree.getItem(0).getItemCount() + tree.getItem(1).getItemCount() > 0));
			shown.run("expandAllAction");
			assertTrue(TestClient.waitFor(() -> rows(tree).contains("SIP/101-0007")));
			// Which top row is 101 depends on the sort, so either row being expanded is accepted.
			assertTrue(tree.getItem(0).getExpanded() || tree.getItem(1).getExpanded());
			shown.run("collapseAllAction");
			assertFalse(tree.getItem(0).getExpanded() || tree.getItem(1).getExpanded());

			ExtensionTree extensionTree = shown.view.getExtensionTree();
			// Picks Columns, then Extension, in the settings popup, hiding the extension column;
			// the font size is chosen the same way.
			Gestures.pick(Gestures.popup(() -> shown.run("tableSettingsAction")), "Columns", "Extension");
			assertFalse(extensionTree.isColumnVisible(ExtensionTree.ColumnType.EXTENSION));
			Gestures.pick(Gestures.popup(() -> shown.run("tableSettingsAction")), "Font size", "10pt");
			assertEquals(10, extensionTree.getFontSize());
			shown.close();
			// The hidden column and the 10 pt font must survive reopening the tree.
			open();
			assertFalse(shown.view.getExtensionTree().isColumnVisible(ExtensionTree.ColumnType.EXTENSION));
			assertEquals(10, shown.view.getExtensionTree().getFontSize());
			// Removing the call leaves 101 idle for later tests on the shared server.
			server.broadcast("removeCallFromExtension", "extension", "101", "id", "SIP/101-0007");
		}
		finally {
			TestClient.store.setToDefault("listViewShowDetail");
			TestClient.store.setValue("OtherExtensionView.viewType.Office", "SIMPLE");
		}
	}

	@Test
	void searchSortAndDirectoryAreKeptPerProfile() throws Exception {
		open();
		assertTrue(TestClient.waitFor(() -> shown.find(SingleCallExtensionBox.class).size() == 2));
		Text search = shown.find(Text.class).get(0);
		// "jon" matches the name of 102 ("Jones") despite the capital J, so the filter ignores
		// case; 101 is hidden.
		search.setText("jon");
		assertEquals(List.of("Carol Jones <102>"), headers());
		search.setText("");
		List<Combo> combos = shown.find(Combo.class);
		select(combos.get(0), "Name");
		select(combos.get(1), "Ascending");
		// Sorted by name ascending, 102 comes before 101, so the order does not follow the
		// extension numbers.
		assertEquals(List.of("Carol Jones <102>", "Bob Smith <101>"), headers());

		// The directory and its member come as server broadcasts; the third combo lists the
		// profile's directories.
		server.broadcast("addExtensionDirectory", "name", "Sales", "owner", "operator");
		server.broadcast("addExtensionToDirectory", "directory", "Sales", "extension", "101", "name", "Bob Smith");
		// Waits for both the combo entry and the profile's directory model before selecting, since
		// the filter reads the model.
		assertTrue(TestClient.waitFor(() -> combos.get(2).indexOf("Sales") > 0
				&& profile.getExtensionDirectories().get("Sales").getExtensions().containsKey("101")));
		select(combos.get(2), "Sales");
		assertEquals(List.of("Bob Smith <101>"), headers());
		// "b" is left in the search field when the view closes, so the reopened view can show that
		// it was saved.
		search.setText("b");
		shown.close();

		open();
		assertEquals("b", shown.find(Text.class).get(0).getText());
		assertEquals("Name Ascending Sales", shown.find(Combo.class).get(0).getText() + " " + shown.find(Combo.class).get(1).getText() + " "
				+ shown.find(Combo.class).get(2).getText());
		assertEquals(List.of("Bob Smith <101>"), headers());
		// Clearing the search and choosing Everyone brings back both boxes and leaves the
		// profile's saved filter neutral.
		shown.find(Text.class).get(0).setText("");
		select(shown.find(Combo.class).get(2), "Everyone");
		assertEquals(2, headers().size());
	}

	/**
	 * Box headers in the order find returns the boxes, which the order assertions rely on.
	 */
	private List<String> headers() {
		List<String> headers = new ArrayList<String>();
		for (SingleCallExtensionBox box : shown.find(SingleCallExtensionBox.class)) {
			headers.add(box.getExtensionHeader());
		}
		return headers;
	}

	private static void select(Combo combo, String item) {
		// Combo.select fires no event, so the Selection listeners are notified by hand.
		combo.select(combo.indexOf(item));
		combo.notifyListeners(SWT.Selection, new Event());
	}

	/** The calls the tree shows under the extensions (their ids). */
	private static List<String> rows(Tree tree) {
		List<String> calls = new ArrayList<String>();
		for (TreeItem item : tree.getItems()) {
			for (TreeItem child : item.getItems()) {
				// Only children whose data is a Call are collected, and only one level below the
				// extensions.
				if (child.getData() instanceof Call) {
					calls.add(((Call) child.getData()).getId());
				}
			}
		}
		return calls;
	}
}
