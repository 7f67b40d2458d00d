/*
 * Drives the real view against a TestClient.Server: each test connects a fresh profile, seeds it
 * with broadcasts, opens the view, then fires SWT events (mouse downs, key and traverse events,
 * drops, button selections) straight at the widgets. Each test checks the requests the server
 * receives and how the tree and permission window change after the answering broadcasts. Helpers
 * render the tree as strings, find widgets by type and button text, and pump the display until it
 * is idle. A request alone never changes the tree; only the matching broadcast does, so tests send
 * both.
 */
package com.evleren.operatorpanel.extensiondirectorymanagerplugin.views;

import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.answerDialog;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.choose;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.menuItem;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.menusShown;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.waitForMenu;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.Predicate;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ExtensionTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessageParser;
import com.evleren.operatorpanel.connectioncoreplugin.model.TestClient;
import com.evleren.operatorpanel.extensiondirectorymanagerplugin.Activator;
import com.evleren.operatorpanel.extensiondirectorymanagerplugin.Startup;

/**
 * The extension directory manager of a profile, opened as the workbench opens it, on the
 * directories the server pushes; what the user does in it reaches the server as requests, and the
 * server's broadcasts come back into the tree and the permission window.
 */
class ExtensionDirectoryManagerViewTest {
	/**
	 * It is static because JUnit creates a new test instance per test method; it keeps each test's
	 * profile name unique ("Directories1", "Directories2", ...).
	 */
	private static int profiles = 0;
	private TestClient.Server server;
	private Profile profile;
	private ExtensionDirectoryManagerView view;
	private Shell viewShell;

	/**
	 * Runs once before any test, so the plug-in is installed before any profile connects.
	 */
	@BeforeAll
	static void client() throws Exception {
		TestClient.install(new Activator(), Activator.class, "plugin");
	}

	/**
	 * User "operator" owns Sales (with 202); alice owns Support (hidden from operator) and Shared
	 * (operator may see it but not its permissions).
	 */
	@BeforeEach
	void open() throws Exception {
		server = new TestClient.Server();
		// The pre-increment makes the first name "Directories1".
		profile = TestClient.connect("Directories" + ++profiles, server);
		// These users give the permission window's user and owner combos something to offer.
		for (String user : new String[] { "operator", "bob", "alice" }) {
			server.broadcast("profileAdded", "profile", user, "jabberUserName", "");
		}
		server.broadcast("addExtensionDirectory", "name", "Sales", "owner", "operator");
		server.broadcast("addExtensionToDirectory", "directory", "Sales", "extension", "202", "name", "Desk 202");
		server.broadcast("addExtensionDirectory", "name", "Support", "owner", "alice");
		server.broadcast("addExtensionDirectory", "name", "Shared", "owner", "alice");
		server.broadcast("addPermissionToExtensionDirectory", "directory", "Shared", "user", "operator");
		// Broadcasts are applied asynchronously; waiting for the last one (Shared becoming
		// visible) lets the view open on the full set instead of racing the model.
		waitUntil(() -> profile.getExtensionDirectory("Shared") != null && profile.getExtensionDirectory("Shared").isVisible());
		view = new ExtensionDirectoryManagerView();
		viewShell = TestClient.openView(view, profile.getName());
	}

	@AfterEach
	void close() {
		TestClient.dispose(view, viewShell);
	}

	/**
	 * Waits until the tree shows what is expected, running the UI until it is idle between looks
	 * (expanding the tree makes events, which would hold back the model's changes).
	 */
	private void waitForTree(Predicate<List<String>> expected) throws InterruptedException {
		// Ten-second deadline; on timeout the failure message shows the tree as it was last seen.
		long end = System.currentTimeMillis() + 10000;
		// tree() pumps the display on each look, so refreshes keep reaching the widgets while
		// waiting.
		while (!expected.test(tree())) {
			assertTrue(System.currentTimeMillis() < end, "timed out: " + tree());
			Thread.sleep(20);
		}
	}

	/** The tree as shown, fully expanded: "directory: child, child". */
	private List<String> tree() {
		// The first idle lets pending refreshes reach the tree; the second lets the expansion
		// create child items before they are read.
		idle();
		view.treeViewer.expandAll();
		idle();
		Vector<String> shown = new Vector<String>();
		for (TreeItem directory : view.treeViewer.getTree().getItems()) {
			// A directory with one extension gives "Sales: Desk 202 <202>"; one without extensions
			// gives "Shared:" with no trailing space.
			String line = directory.getText() + ":";
			for (TreeItem extension : directory.getItems()) {
				line += " " + extension.getText();
			}
			shown.add(line);
		}
		return shown;
	}

	/**
	 * readAndDispatch returns false once no event is pending, so this stops when the queue is
	 * empty; it must run on the display thread.
	 */
	private static void idle() {
		while (Display.getDefault().readAndDispatch()) {
		}
	}

	/**
	 * Checks each top-level row, then its children, and returns the first exact text match, or
	 * null; directory names and extension labels are searched together.
	 */
	private TreeItem item(String text) {
		view.treeViewer.expandAll();
		idle();
		for (TreeItem directory : view.treeViewer.getTree().getItems()) {
			if (directory.getText().equals(text)) {
				return directory;
			}
			for (TreeItem extension : directory.getItems()) {
				if (extension.getText().equals(text)) {
					return extension;
				}
			}
		}
		return null;
	}

	/**
	 * Builds what ContextMenuAdapter reads, button 3 plus x and y, aimed at the row's centre so
	 * getItem(Point) finds that row; an unknown text fails with a NullPointerException.
	 */
	private void rightClick(String text) {
		Rectangle bounds = item(text).getBounds();
		Event event = new Event();
		event.button = 3;
		event.x = bounds.x + bounds.width / 2;
		event.y = bounds.y + bounds.height / 2;
		view.treeViewer.getTree().notifyListeners(SWT.MouseDown, event);
	}

	/**
	 * The menu count is taken before the click so waitForMenu waits for a new menu rather than
	 * accepting one already shown.
	 */
	private void menu(String directory, String choice) throws Exception {
		int before = menusShown();
		rightClick(directory);
		waitForMenu(before);
		choose(choice);
	}

	/**
	 * Sends Selection directly, without a real click and regardless of whether the button is
	 * enabled.
	 */
	static void press(Button button) {
		button.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Depth-first search; text only matches Buttons, so a non-null text never matches other
	 * controls, and null text returns the first control of the type.
	 */
	static Control find(Composite parent, Class<?> type, String text) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child) && (text == null || text.equals(child instanceof Button ? ((Button) child).getText() : null))) {
				return child;
			}
			if (child instanceof Composite && find((Composite) child, type, text) != null) {
				return find((Composite) child, type, text);
			}
		}
		return null;
	}

	/**
	 * params are name/value pairs: ("name", "Billing", "owner", "operator") checks
	 * getParam("name") is "Billing" and getParam("owner") is "operator", with the name as failure
	 * message.
	 */
	private static void assertRequest(SocketMessageParser request, String type, String... params) {
		assertEquals(type, request.getType());
		for (int i = 0; i < params.length; i += 2) {
			assertEquals(params[i + 1], request.getParam(params[i]), params[i]);
		}
	}

	/**
	 * Runs each toolbar action whose text equals the label; every toolbar item must be an
	 * ActionContributionItem or the cast fails.
	 */
	private void toolbar(String label) {
		for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
			if (label.equals(((ActionContributionItem) item).getAction().getText())) {
				((ActionContributionItem) item).getAction().run();
			}
		}
	}

	/**
	 * Support is missing because operator neither owns it nor holds a permission on it.
	 */
	@Test
	void treeShowsTheDirectoriesTheUserMaySeeWithTheirExtensions() throws Exception {
		assertEquals(Arrays.asList("Sales: Desk 202 <202>", "Shared:"), tree());
		toolbar("Collapse all");
		assertFalse(view.treeViewer.getTree().getItem(0).getExpanded());
		view.treeViewer.collapseAll();
		toolbar("Expand all");
		assertTrue(view.treeViewer.getTree().getItem(0).getExpanded());

		// directories the user is given, and changes of the directories, come back as broadcasts
		server.broadcast("addPermissionToExtensionDirectory", "directory", "Support", "user", "operator");
		server.broadcast("addExtensionToDirectory", "directory", "Shared", "extension", "203", "name", "Desk 203");
		waitForTree(tree -> tree.equals(Arrays.asList("Sales: Desk 202 <202>", "Shared: Desk 203 <203>", "Support:")));
		// Disconnecting refreshes the tree, which then shows no directories.
		profile.disconnect(true);
		waitForTree(tree -> tree.isEmpty());
	}

	@Test
	void addDirectoryByButtonOrEnter() throws Exception {
		// The first Text in the view is the new directory name field.
		Text name = (Text) find(viewShell, Text.class, null);
		name.setText("Billing");
		press((Button) find(viewShell, Button.class, "Add"));
		assertRequest(server.request(), "addExtensionDirectoryAction", "name", "Billing", "owner", "operator");
		// The field is cleared once the request is sent.
		assertEquals("", name.getText());
		// A blank name sends nothing; the empty check after the second request proves it.
		name.setText("  ");
		press((Button) find(viewShell, Button.class, "Add"));
		// Names are trimmed: " Night " is sent as "Night".
		name.setText(" Night ");
		Event enter = new Event();
		enter.keyCode = SWT.CR;
		name.notifyListeners(SWT.KeyDown, enter);
		assertRequest(server.request(), "addExtensionDirectoryAction", "name", "Night", "owner", "operator");
		assertTrue(server.requestsWithin(300).isEmpty());

		server.broadcast("addExtensionDirectory", "name", "Billing", "owner", "operator");
		server.broadcast("addExtensionToDirectory", "directory", "Billing", "extension", "203", "name", "Desk 203");
		waitForTree(tree -> tree.contains("Billing: Desk 203 <203>"));
	}

	/**
	 * DNDEvent is not public, so it is built by reflection; dataType is set to ExtensionTransfer's
	 * first type so the drop listener accepts it, and item is the row dropped on.
	 */
	private void drop(Extension extension, String directory) throws Exception {
		Constructor<?> constructor = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
		constructor.setAccessible(true);
		Event event = (Event) constructor.newInstance();
		Field dataType = event.getClass().getDeclaredField("dataType");
		dataType.setAccessible(true);
		dataType.set(event, ExtensionTransfer.getInstance().getSupportedTypes()[0]);
		event.data = extension;
		event.item = item(directory);
		event.detail = DND.DROP_MOVE;
		((DropTarget) view.treeViewer.getTree().getData(DND.DROP_TARGET_KEY)).notifyListeners(DND.Drop, event);
	}

	@Test
	void extensionDroppedOnADirectoryIsAddedToIt() throws Exception {
		drop(profile.getRemoteExtension("203"), "Shared");
		assertRequest(server.request(), "addExtensionToDirectoryAction", "directory", "Shared", "extension", "203", "executor", "operator");
		server.broadcast("addExtensionToDirectory", "directory", "Shared", "extension", "203", "name", "Desk 203");
		waitForTree(tree -> tree.contains("Shared: Desk 203 <203>"));

		// dropped on an extension, or from another profile: nothing is sent (the latter with a warning)
		drop(profile.getRemoteExtension("203"), "Desk 202 <202>");
		TestClient.Server otherServer = new TestClient.Server();
		Profile other = TestClient.connect("Elsewhere" + profiles, otherServer);
		// The answer is registered before the drop because the cross-profile drop raises this
		// warning dialog.
		answerDialog("Cannot perform action", true);
		drop(other.getRemoteExtension("202"), "Sales");
		assertTrue(server.requestsWithin(500).isEmpty());
		// Neither server receives a request from the cross-profile drop.
		assertTrue(otherServer.requestsWithin(0).isEmpty());
	}

	@Test
	void directoryMenuRemovesAfterConfirmationOnlyWherePermissionsAreVisible() throws Exception {
		// Baseline for the last check that every popup menu's shell has been disposed.
		int shells = Display.getDefault().getShells().length;
		int before = menusShown();
		// Operator may see Shared but not its permissions, so no menu opens; settle gives a menu
		// time to appear before the count is compared.
		rightClick("Shared");
		TestClient.settle();
		assertEquals(before, menusShown());
		rightClick("Desk 202 <202>");
		waitForMenu(before);
		// An extension row's menu offers Remove but not Rename.
		assertNull(menuItem("Rename"));
		choose("Remove");
		assertRequest(server.request(), "removeExtensionFromDirectoryAction", "directory", "Sales", "extension", "202", "executor", "operator");
		server.broadcast("removeExtensionFromDirectory", "directory", "Sales", "extension", "202");
		waitForTree(tree -> tree.contains("Sales:"));

		// Declining the confirmation sends nothing, as the empty request check shows.
		answerDialog("Remove directory", false);
		menu("Sales", "Remove");
		assertTrue(server.requestsWithin(500).isEmpty());
		answerDialog("Remove directory", true);
		menu("Sales", "Remove");
		assertRequest(server.request(), "removeExtensionDirectoryAction", "name", "Sales", "executor", "operator");
		server.broadcast("removeExtensionDirectory", "name", "Sales");
		waitForTree(tree -> tree.equals(Arrays.asList("Shared:")));
		// The closed menus' shells are released.
		waitUntil(() -> Display.getDefault().getShells().length == shells);
	}

	@Test
	void renameInPlaceOnEnterAndNotOnEscape() throws Exception {
		menu("Sales", "Rename");
		// The in-place editor is a Text created inside the tree.
		Text editor = (Text) find(view.treeViewer.getTree(), Text.class, null);
		assertEquals("Sales", editor.getText());
		Event escape = new Event();
		escape.detail = SWT.TRAVERSE_ESCAPE;
		editor.setText("Gone");
		// Escape closes the editor; the first request read below carries "Sales EU", not "Gone",
		// so nothing was sent here.
		editor.notifyListeners(SWT.Traverse, escape);
		assertTrue(editor.isDisposed());

		menu("Sales", "Rename");
		editor = (Text) find(view.treeViewer.getTree(), Text.class, null);
		// The surrounding spaces are trimmed before the rename request goes out.
		editor.setText(" Sales EU ");
		Event enter = new Event();
		enter.detail = SWT.TRAVERSE_RETURN;
		editor.notifyListeners(SWT.Traverse, enter);
		assertRequest(server.request(), "renameExtensionDirectoryAction", "oldName", "Sales", "newName", "Sales EU", "executor", "operator");
		assertTrue(server.requestsWithin(300).isEmpty());
		server.broadcast("renameExtensionDirectory", "oldName", "Sales", "newName", "Sales EU");
		waitForTree(tree -> tree.contains("Sales EU: Desk 202 <202>"));
	}

	@Test
	void permissionWindowSetsOwnerAddsChangesAndRemovesPermissions() throws Exception {
		menu("Sales", "Permissions");
		// The view keeps the open permission window in this field.
		PermissionWindow window = view.directoryDialog;
		assertNotNull(window);
		assertEquals("Permissions for directory Sales", window.shell.getText());
		// The user combo lists the three profiles in alphabetical order.
		assertEquals(Arrays.asList("alice", "bob", "operator"), Arrays.asList(window.userCombo.getItems()));

		window.userCombo.select(window.userCombo.indexOf("bob"));
		press((Button) find(window.shell, Button.class, "Add"));
		assertRequest(server.request(), "addPermissionToExtensionDirectoryAction", "directory", "Sales", "user", "bob", "executor", "operator");
		server.broadcast("addPermissionToExtensionDirectory", "directory", "Sales", "user", "bob");
		server.broadcast("addPermissionToExtensionDirectory", "directory", "Sales", "user", "alice");
		// Two rows, bob and alice, show the permissions came back from the broadcasts.
		waitUntil(() -> window.permissionTable.getItemCount() == 2);

		((Button) window.adminButtons.get("bob")).setSelection(true);
		// Save sends one update for bob, whose admin box changed; alice's unchanged row sends
		// nothing, then the window closes and the view drops its reference.
		press((Button) find(window.shell, Button.class, "Save"));
		assertRequest(server.request(), "updateExtensionDirectoryPermissionAction", "directory", "Sales", "user", "bob", "admin", "true",
				"addExtension", "false", "removeExtension", "false", "executor", "operator");
		assertTrue(server.requestsWithin(300).isEmpty());
		assertTrue(window.isDisposed());
		assertNull(view.directoryDialog);
		server.broadcast("updateExtensionDirectoryPermission", "directory", "Sales", "user", "bob", "admin", "true", "addExtension", "false",
				"removeExtension", "false");
		// Waits for the model so the reopened window reads bob's admin flag from it.
		waitUntil(() -> profile.getExtensionDirectory("Sales").getPermissions().get("bob").isAdmin());

		menu("Sales", "Permissions");
		PermissionWindow again = view.directoryDialog;
		assertTrue(((Button) again.adminButtons.get("bob")).getSelection());
		// itemsByProfile maps a user to the table row, which is selected before removing.
		again.permissionTable.select(again.permissionTable.indexOf((org.eclipse.swt.widgets.TableItem) again.itemsByProfile.get("bob")));
		press((Button) find(again.shell, Button.class, "Remove permissions"));
		assertRequest(server.request(), "removePermissionFromExtensionDirectoryAction", "directory", "Sales", "user", "bob", "executor", "operator");
		server.broadcast("removePermissionFromExtensionDirectory", "directory", "Sales", "user", "bob");
		waitUntil(() -> again.permissionTable.getItemCount() == 1);

		// Setting the owner to alice leaves operator with neither ownership nor permission on
		// Sales.
		again.ownerCombo.select(again.ownerCombo.indexOf("alice"));
		press((Button) find(again.shell, Button.class, "Set"));
		assertRequest(server.request(), "setExtensionDirectoryOwnerAction", "directory", "Sales", "owner", "alice", "executor", "operator");
		server.broadcast("setExtensionDirectoryOwner", "directory", "Sales", "owner", "alice");
		// The first Label in the window shows the current owner.
		waitUntil(() -> ((org.eclipse.swt.widgets.Label) find(again.shell, org.eclipse.swt.widgets.Label.class, null)).getText().equals("Owner: alice"));
		// operator no longer owns nor holds a permission of Sales: it leaves the tree
		waitForTree(tree -> tree.equals(Arrays.asList("Shared:")));
		// Cancel only closes the window; no request follows.
		press((Button) find(again.shell, Button.class, "Cancel"));
		assertTrue(again.isDisposed());
		assertTrue(server.requestsWithin(300).isEmpty());
	}

	@Test
	void startupRegistersTheViewForEveryProfile() {
		// The registered display name is the Startup_extension_directories_name message,
		// "Extension Directories" in the default bundle.
		new Startup().earlyStartup();
		assertEquals("Extension Directories",
				profile.getPluginProfileViews().get("extensiondirectorymanagerplugin.views.ExtensionDirectoryManagerView").displayName);
	}
}
