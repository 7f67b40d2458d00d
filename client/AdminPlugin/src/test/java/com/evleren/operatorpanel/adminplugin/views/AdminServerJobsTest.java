/*
 * End-to-end tests of the admin plug-in's views against the server on TestServer.CLIENT_PORT and
 * its PBX, with the navigator opened on a shell once for the whole class. Each test logs in
 * through NavigatorOnShell and drives tree clicks, context menus, panes and windows as an admin
 * would. It then checks both the widgets and the Administrator model that the server's replies and
 * broadcasts update. The server's data is shared by all tests, so a test that changes a setting
 * switches it back, and new elements get names of their own. Waits are waitFor polls, and one
 * whose condition never holds serves as a fixed pause.
 */
package com.evleren.operatorpanel.adminplugin.views;

import static com.evleren.operatorpanel.adminplugin.views.NavigatorOnShell.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.adminplugin.model.Administrator;
import com.evleren.operatorpanel.adminplugin.model.Administrator.AdminType;
import com.evleren.operatorpanel.adminplugin.model.Administrator.ConnectionStatus;
import com.evleren.operatorpanel.adminplugin.model.Location;
import com.evleren.operatorpanel.adminplugin.model.ServerConnection;
import com.evleren.operatorpanel.adminplugin.model.SocketMessage;
import com.evleren.operatorpanel.adminplugin.model.Tenant;
import com.evleren.operatorpanel.adminplugin.model.Utilities;
import com.evleren.operatorpanel.adminplugin.preferences.AdminPreferencePage;
import com.evleren.operatorpanel.adminplugin.preferences.PreferenceInitializer;
import com.evleren.operatorpanel.brandingplugin.ProgramInfo;
import com.evleren.operatorpanel.isymphonyclientrcp.ErrorCodeLibrary;
import com.evleren.operatorpanel.server.ISymphonyServer;
import com.evleren.operatorpanel.server.TestServer;
import com.sun.net.httpserver.HttpServer;

/**
 * The admin plug-in's jobs against the real server and the AMI stand-in: its navigator on a
 * shell, logged in through Administrator, each pane and window driven as the admin drives it.
 */
class AdminServerJobsTest {

	@BeforeAll
	static void openNavigator() throws Exception {
		// Opened once, so the same navigator and shell serve every test in the class.
		NavigatorOnShell.open();
	}

	@AfterEach
	void logout() throws Exception {
		// The first pause lets replies still on their way be handled before the model stops. The
		// dialog record is then emptied, so the next test's dialog checks see only its own
		// dialogs.
		waitFor(() -> false, 500);
		Administrator.stop();
		dialogs.clear();
		// A short pause after the stop, before the next test begins.
		waitFor(() -> false, 100);
	}

	private static Tenant tenant() {
		// Looked up on every call, because a reload replaces the Location objects, as the last
		// test asserts.
		return Administrator.getLocation("Main").getTenant("default");
	}

	/** Clicks the element in the tree and returns the pane that opens for it. */
	@SuppressWarnings("unchecked")
	private static <T> T open(Object element, Class<T> type) throws Exception {
		// Remembers the current pane so the wait demands a new one; otherwise reopening an element
		// whose pane is already shown would return the stale pane at once.
		Composite before = pane();
		click(element, 1);
		assertTrue(waitFor(() -> pane() != before && type.isInstance(pane())), "no pane for " + element);
		return (T) pane();
	}

	/** Saves the pane, answering its question, and waits for the server's reply to be handled. */
	private static void saveAndWait(Composite pane) throws Exception {
		save(pane);
		// The save's reply changes nothing this helper can poll for, so a fixed second is allowed.
		waitFor(() -> false, 1000);
	}

	private static boolean dialogSaid(String text) throws InterruptedException {
		// Any recorded dialog that contains the text counts; logout() empties the record between
		// tests.
		return waitFor(() -> dialogs.stream().anyMatch(dialog -> dialog.contains(text)));
	}

	@Test
	void preferencePageSettingsLogTheAdminInAndTheServerNodeTellsTheStatus() throws Exception {
		// Sets the defaults first, so fields the test leaves alone hold the plug-in's default
		// values.
		new PreferenceInitializer().initializeDefaultPreferences();
		AdminPreferencePage page = new AdminPreferencePage();
		page.init(null);
		// The page builds its controls on a child of the test's shell, so text() can reach them by
		// field name.
		page.createControl(new Shell(shell));
		text(page, "hostText").setText("127.0.0.1");
		text(page, "portText").setText(String.valueOf(TestServer.CLIENT_PORT));
		text(page, "passwordText").setText("wrong");
		assertTrue(page.performOk());
		// performOk stored the page's values; loadConnectionInfo reads them and connects with
		// them.
		Administrator.loadConnectionInfo();
		// The wrong password must produce a status message that ends in the text for error 0078.
		assertTrue(waitFor(() -> Administrator.getConnectionStatusMessage().endsWith(ErrorCodeLibrary.lookupError("0078"))),
				Administrator.getConnectionStatusMessage());
		TreeItem server = item(Administrator.getInstance());
		Event hover = new Event();
		// Hovering two pixels inside the item's bounds makes the tree find the server node under
		// the pointer; the first label of the shell then shown must repeat the status message.
		hover.x = server.getBounds().x + 2;
		hover.y = server.getBounds().y + 2;
		server.getParent().notifyListeners(SWT.MouseHover, hover);
		assertEquals(Administrator.getConnectionStatusMessage(), find(shownShell(), Label.class).get(0).getText());

		text(page, "passwordText").setText("admin");
		assertTrue(page.performOk());
		Administrator.loadConnectionInfo();
		assertTrue(waitFor(() -> Administrator.getConnectionStatus() == ConnectionStatus.CONNECTED));
		// Extension items read as name <number>, e.g. Alice <101>.
		assertEquals("Alice <101>", item(tenant().getExtensions().get("101")).getText());
		// The toolbar's second action must collapse the server node, and its first must expand the
		// node together with its first child.
		TreeItem serverNode = find(shell, Tree.class).get(0).getItem(0);
		((ActionContributionItem) toolBar.getItems()[1]).getAction().run();
		assertFalse(serverNode.getExpanded());
		((ActionContributionItem) toolBar.getItems()[0]).getAction().run();
		assertTrue(serverNode.getExpanded() && serverNode.getItem(0).getExpanded());
		// Disconnect and connect from the server node's context menu, each awaited through the
		// connection status.
		menu(Administrator.getInstance(), Messages.AdminNavigatorView_disconnect_label);
		assertTrue(waitFor(() -> Administrator.getConnectionStatus() == ConnectionStatus.DISCONNECTED));
		menu(Administrator.getInstance(), Messages.AdminNavigatorView_connect_label);
		assertTrue(waitFor(() -> Administrator.getConnectionStatus() == ConnectionStatus.CONNECTED));
	}

	@Test
	void locationAndTenantAdminsSeeTheirPartOfTheTree() throws Exception {
		// A location admin of Main still reaches the extensions of the default tenant.
		login(AdminType.LOCATION, "Main", "", "admin", "admin");
		assertNotNull(tenant().getExtensions().get("101"));
		// Disconnects between the two logins, so the second starts without the first one's tree.
		Administrator.disconnect();
		login(AdminType.TENANT, "Main", "default", "admin", "admin");
		assertNotNull(tenant().getExtensions().get("101"));
		// A tenant admin's model holds only Main among its locations.
		assertEquals(List.of("Main"), List.copyOf(Administrator.getLocations().keySet()));
	}

	@Test
	void serverPropertiesAreShownAndSaved() throws Exception {
		login(AdminType.SYSTEM, "", "", "admin", "admin");
		ServerPropertiesComposite pane = open(Administrator.getInstance(), ServerPropertiesComposite.class);
		assertEquals(String.valueOf(TestServer.CLIENT_PORT), text(pane, "clientPortText").getText());
		// Toggles the hold setting and saves it with the edit button.
		press(pane, Messages.ServerPropertiesComposite_hold_button_lable);
		press(pane, Messages.ServerPropertiesComposite_edit_label);
		waitFor(() -> false, 1000);
		pane = open(Administrator.getInstance(), ServerPropertiesComposite.class);
		// Expecting the box cleared after one toggle means the server starts with the setting
		// selected.
		assertFalse(find(pane, Button.class).stream().filter(b -> b.getText().equals(Messages.ServerPropertiesComposite_hold_button_lable)).findFirst().get().getSelection());
		// Toggles and saves again, which puts the shared server's setting back for the other
		// tests.
		press(pane, Messages.ServerPropertiesComposite_hold_button_lable);
		press(pane, Messages.ServerPropertiesComposite_edit_label);
	}

	@Test
	void updatePaneChecksDownloadsCancelsAndUnpacksFromTheUpdateSite() throws Exception {
		// Writes a directory entry and 100000 bytes from a seeded Random; random bytes hardly
		// compress, so the download spans about 100 chunks of 1000 bytes.
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("server/"));
			out.putNextEntry(new ZipEntry("server/padding.bin"));
			byte[] padding = new byte[100000];
			new Random(1).nextBytes(padding);
			out.write(padding);
		}
		// An array, so the handler's lambda sees the later switch to fast sending.
		boolean[] slow = { true };
		HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		site.createContext("/site/update.xml", exchange -> {
			// The update descriptor names version 2.8.2, revision 4805 and the client's own
			// companyId.
			byte[] body = ("<?xml version=\"1.0\"?><Update><UpdateInfo version=\"2.8.2\" revision=\"4805\" companyId=\"" + ProgramInfo.companyId
					+ "\"/></Update>").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		site.createContext("/site/update.zip", exchange -> {
			exchange.sendResponseHeaders(200, zip.size());
			try (OutputStream out = exchange.getResponseBody()) {
				// While slow, each 1000-byte chunk waits 50 ms, so a full download takes about
				// five seconds, which leaves time to press cancel while downloading is shown.
				for (int sent = 0; sent < zip.size(); sent += 1000) {
					out.write(zip.toByteArray(), sent, Math.min(1000, zip.size() - sent));
					out.flush();
					Thread.sleep(slow[0] ? 50 : 0);
				}
			} catch (Exception e) {
				// the download was cancelled
			}
		});
		// A thread pool lets later requests be served while a cancelled slow download is still
		// sleeping in its handler.
		site.setExecutor(Executors.newCachedThreadPool());
		site.start();
		try {
			login(AdminType.SYSTEM, "", "", "admin", "admin");
			ServerPropertiesComposite pane = open(Administrator.getInstance(), ServerPropertiesComposite.class);
			// Points the server's update site at this HTTP server and saves the address with the
			// edit button.
			text(pane, "updateSiteUrlText").setText("http://127.0.0.1:" + site.getAddress().getPort() + "/site/");
			press(pane, Messages.ServerPropertiesComposite_edit_label);
			waitFor(() -> false, 1000);
			// The update composite and its label are private fields, reached by name.
			UpdateComposite update = field(pane, "updateComposite");
			Label task = field(update, "taskLabel");
			press(update, Messages.UpdateComposite_check_for_updates_lable);
			// The label is built from the descriptor: version 2.8.2 and revision 4805 give Update
			// available: 2.8.2 rev4805.
			assertTrue(waitFor(() -> task.getText().equals("Update available: 2.8.2 rev4805")), task.getText());
			press(update, Messages.UpdateComposite_download_lable);
			assertTrue(waitFor(() -> task.getText().startsWith(Messages.UpdateComposite_downloading_lable)), task.getText());
			press(update, Messages.UpdateComposite_cancel_lable);
			// Cancelling returns the label to its starting prompt.
			assertTrue(waitFor(() -> task.getText().equals(Messages.UpdateComposite_select_button_below_to_check_for_updates_lable)), task.getText());

			// From here on, chunks are sent without delay, so the second download finishes.
			slow[0] = false;
			press(update, Messages.UpdateComposite_check_for_updates_lable);
			assertTrue(waitFor(() -> task.getText().startsWith(Messages.UpdateComposite_update_available_lable)), task.getText());
			press(update, Messages.UpdateComposite_download_lable);
			assertTrue(waitFor(() -> task.getText().equals(Messages.UpdateComposite_ready_to_install_lable)), task.getText());

			// Pressing the checkbox alone stores the setting, since no save is pressed before the
			// pane is reopened; the last press turns it back off.
			press(update, Messages.UpdateComposite_auto_install_update_if_available_lable);
			waitFor(() -> false, 1000);
			pane = open(Administrator.getInstance(), ServerPropertiesComposite.class);
			update = field(pane, "updateComposite");
			assertTrue(((Button) field(update, "intsallUpdateIfAvailableCheckbox")).getSelection());
			press(update, Messages.UpdateComposite_auto_install_update_if_available_lable);
		} finally {
			// Stops the site at once, even when an assertion failed.
			site.stop(0);
		}
	}

	@Test
	void locationIsShownSavedAddedRenamedReloadedAndRemoved() throws Exception {
		login(AdminType.SYSTEM, "", "", "admin", "admin");
		// The location pane shows the PBX's port.
		LocationPropertiesComposite pane = open(Administrator.getLocation("Main"), LocationPropertiesComposite.class);
		assertEquals(String.valueOf(TestServer.pbx.getPort()), text(pane, "portText").getText());
		text(pane, "originateTimeoutText").setText("25000");
		// A new originate timeout is saved and must come back when the pane is opened again.
		saveAndWait(pane);
		pane = open(Administrator.getLocation("Main"), LocationPropertiesComposite.class);
		assertEquals("25000", text(pane, "originateTimeoutText").getText());

		// New on the location container opens an empty pane, which becomes the current pane
		// without a click.
		menu(Administrator.getLocationContainer(), Messages.AdminNavigatorView_new_label);
		LocationPropertiesComposite added = (LocationPropertiesComposite) pane();
		text(added, "nameText").setText("Branch");
		text(added, "hostText").setText("127.0.0.1");
		text(added, "portText").setText(String.valueOf(TestServer.pbx.getPort()));
		text(added, "loginText").setText("admin");
		text(added, "passwordText").setText("secret");
		text(added, "adminPasswordText").setText("branch");
		save(added);
		// The model gains the location once the server has added it.
		assertTrue(waitFor(() -> Administrator.getLocation("Branch") != null));
		rename(Administrator.getLocation("Branch"), "Annex");
		assertTrue(waitFor(() -> Administrator.getLocation("Annex") != null));
		// Keeps the server's current Main object, so the reload can be told apart by identity.
		Object running = ISymphonyServer.getLocation("Main");
		menu(Administrator.getLocation("Main"), Messages.AdminNavigatorView_reload_label);
		// Passes once Main has been replaced by a new object that is connected again.
		assertTrue(waitFor(() -> {
			var reloaded = ISymphonyServer.getLocation("Main");
			return reloaded != null && reloaded != running && reloaded.isConnected();
		}));
		// Remove from the context menu; the wait ends when the model drops the location.
		menu(Administrator.getLocation("Annex"), Messages.AdminNavigatorView_remove_label);
		assertTrue(waitFor(() -> Administrator.getLocation("Annex") == null));
	}

	@Test
	void tenantIsShownSavedAddedRenamedRemovedAndItsActivationRefused() throws Exception {
		login(AdminType.SYSTEM, "", "", "admin", "admin");
		Location main = Administrator.getLocation("Main");
		TenantPropertiesComposite pane = open(tenant(), TenantPropertiesComposite.class);
		// The test tenant's licence type reads Free.
		assertEquals("Free", ((Label) field(pane, "licenseTypeDisplayLabel")).getText());
		text(pane, "outsideLineNumberText").setText("8");
		saveAndWait(pane);
		pane = open(tenant(), TenantPropertiesComposite.class);
		// The outside line number that was saved comes back when the pane is opened again.
		assertEquals("8", text(pane, "outsideLineNumberText").getText());

		// Opens the activation window from the pane's button and tries a key that the server
		// refuses with error 0098.
		Shell activation = window(pane, Messages.TenantPropertiesComposite_activate_label);
		find(activation, Text.class).get(0).setText("ABCD-1234");
		press(activation, Messages.TenantPropertiesComposite_activate_label);
		assertTrue(dialogSaid(ErrorCodeLibrary.lookupError("0098")));
		activation.close();

		// A new tenant needs a name and an admin password here.
		menu(main.getTenantContainer(), Messages.AdminNavigatorView_new_label);
		TenantPropertiesComposite added = (TenantPropertiesComposite) pane();
		text(added, "nameText").setText("night");
		text(added, "adminPasswordText").setText("night");
		save(added);
		// Rename and remove then act on the tenant that the server added.
		assertTrue(waitFor(() -> main.getTenant("night") != null));
		rename(main.getTenant("night"), "evening");
		assertTrue(waitFor(() -> main.getTenant("evening") != null));
		menu(main.getTenant("evening"), Messages.AdminNavigatorView_remove_label);
		assertTrue(waitFor(() -> main.getTenant("evening") == null));
	}

	@Test
	void extensionIsShownSavedAddedRenumberedAndRemoved() throws Exception {
		login(AdminType.SYSTEM, "", "", "admin", "admin");
		Tenant tenant = tenant();
		ExtensionPropertiesComposite pane = open(tenant.getExtensions().get("102"), ExtensionPropertiesComposite.class);
		assertEquals("SIP/102", pane.peerField.getText());
		pane.nameField.setText("Bobby");
		// Saving a new name must show in the tree item's label, e.g. Bobby <102>.
		ExtensionPropertiesComposite.saveExtension(pane);
		assertTrue(waitFor(() -> item(tenant.getExtensions().get("102")).getText().equals("Bobby <102>")));

		menu(tenant.getExtensionContainer(), Messages.AdminNavigatorView_new_label);
		ExtensionPropertiesComposite added = (ExtensionPropertiesComposite) pane();
		added.numberField.setText("110");
		added.nameField.setText("Guest");
		ExtensionPropertiesComposite.saveExtension(added);
		assertTrue(waitFor(() -> tenant.getExtensions().get("110") != null));
		// Renaming an extension changes its number, so the model's key moves from 110 to 111.
		rename(tenant.getExtensions().get("110"), "111");
		assertTrue(waitFor(() -> tenant.getExtensions().get("111") != null));
		menu(tenant.getExtensions().get("111"), Messages.AdminNavigatorView_remove_label);
		assertTrue(waitFor(() -> tenant.getExtensions().get("111") == null));
	}

	@Test
	void queueWithAlarmsIsShownSavedAddedRenamedAndRemoved() throws Exception {
		login(AdminType.SYSTEM, "", "", "admin", "admin");
		Tenant tenant = tenant();
		QueuePropertiesComposite pane = open(tenant.getQueues().get("Support"), QueuePropertiesComposite.class);
		assertEquals("500", text(pane, "queueText").getText());
		// Fills the add-alarm row with the first alarm type and thresholds 1 to 5; the add button
		// must be pressed before the pane is saved.
		text(pane, "addAlarmNameText").setText("Waiting");
		((Combo) field(pane, "addAlarmTypeCombo")).select(0);
		text(pane, "addAlarmThresholdLowerText").setText("1");
		text(pane, "addAlarmThresholdUpperText").setText("5");
		press(pane, Messages.QueuePropertiesComposite_add_label);
		saveAndWait(pane);
		pane = open(tenant.getQueues().get("Support"), QueuePropertiesComposite.class);
		// Alarms in the reopened pane are keyed by name.
		assertEquals("5", pane.alarms.get("Waiting").upperText.getText());
		// No colour is set for the alarm, so 255,0,0 is the colour a new alarm gets.
		assertEquals("255,0,0", Utilities.colorToString((Color) pane.alarms.get("Waiting").colorButton.getData()));

		menu(tenant.getQueueContainer(), Messages.AdminNavigatorView_new_label);
		QueuePropertiesComposite added = (QueuePropertiesComposite) pane();
		text(added, "nameText").setText("Sales");
		text(added, "queueText").setText("501");
		text(added, "extensionText").setText("501");
		text(added, "contextText").setText("default");
		save(added);
		// A new queue needs a name, queue number, extension and context before it can be saved.
		assertTrue(waitFor(() -> tenant.getQueues().get("Sales") != null));
		rename(tenant.getQueues().get("Sales"), "Billing");
		assertTrue(waitFor(() -> tenant.getQueues().get("Billing") != null));
		menu(tenant.getQueues().get("Billing"), Messages.AdminNavigatorView_remove_label);
		assertTrue(waitFor(() -> tenant.getQueues().get("Billing") == null));
	}

	@Test
	void conferenceRoomIsShownSavedAddedRenamedAndRemoved() throws Exception {
		login(AdminType.SYSTEM, "", "", "admin", "admin");
		Tenant tenant = tenant();
		// Conference rooms are keyed by name; their number and extension are separate fields.
		MeetMeRoomPropertiesComposite pane = open(tenant.getConferenceRooms().get("Conference"), MeetMeRoomPropertiesComposite.class);
		assertEquals("600", text(pane, "numberText").getText());
		text(pane, "extensionText").setText("610");
		saveAndWait(pane);
		pane = open(tenant.getConferenceRooms().get("Conference"), MeetMeRoomPropertiesComposite.class);
		assertEquals("610", text(pane, "extensionText").getText());

		menu(tenant.getConferenceRoomContainer(), Messages.AdminNavigatorView_new_label);
		MeetMeRoomPropertiesComposite added = (MeetMeRoomPropertiesComposite) pane();
		text(added, "nameText").setText("Board");
		text(added, "numberText").setText("601");
		text(added, "extensionText").setText("601");
		text(added, "contextText").setText("default");
		save(added);
		assertTrue(waitFor(() -> tenant.getConferenceRooms().get("Board") != null));
		rename(tenant.getConferenceRooms().get("Board"), "Boardroom");
		assertTrue(waitFor(() -> tenant.getConferenceRooms().get("Boardroom") != null));
		menu(tenant.getConferenceRooms().get("Boardroom"), Messages.AdminNavigatorView_remove_label);
		assertTrue(waitFor(() -> tenant.getConferenceRooms().get("Boardroom") == null));
	}

	@Test
	void enterWhileAnAddIsPendingSendsNoSecondAdd() throws Exception {
		login(AdminType.SYSTEM, "", "", "admin", "admin");
		Tenant tenant = tenant();
		menu(tenant.getConferenceRoomContainer(), Messages.AdminNavigatorView_new_label);
		MeetMeRoomPropertiesComposite added = (MeetMeRoomPropertiesComposite) pane();
		text(added, "nameText").setText("Huddle");
		text(added, "numberText").setText("602");
		text(added, "extensionText").setText("602");
		text(added, "contextText").setText("default");
		// save() starts the add, and Enter on the number field follows at once, while the add is
		// still pending.
		save(added);
		Event enter = new Event();
		enter.keyCode = SWT.CR;
		text(added, "numberText").notifyListeners(SWT.KeyDown, enter);
		assertTrue(waitFor(() -> tenant.getConferenceRooms().get("Huddle") != null));
		waitFor(() -> false, 1000);
		// An empty dialog list means no error came back, so Enter did not send a second add of the
		// room.
		assertTrue(dialogs.isEmpty(), dialogs.toString());
	}

	@Test
	void statusAndPauseReasonAreShownSavedAddedRenamedAndRemoved() throws Exception {
		login(AdminType.SYSTEM, "", "", "admin", "admin");
		Tenant tenant = tenant();
		StatusPropertiesComposite pane = open(tenant.getStatuses().get("Lunch"), StatusPropertiesComposite.class);
		assertEquals("Unavailable", ((Combo) field(pane, "typeCombo")).getText());
		((Combo) field(pane, "typeCombo")).select(2);
		// The type chosen at index 2 must come back as Out after saving.
		saveAndWait(pane);
		pane = open(tenant.getStatuses().get("Lunch"), StatusPropertiesComposite.class);
		assertEquals("Out", ((Combo) field(pane, "typeCombo")).getText());
		// The pane of a new status has only a name to fill.
		menu(tenant.getStatusContainer(), Messages.AdminNavigatorView_new_label);
		text(pane(), "nameText").setText("Meeting");
		save(pane());
		assertTrue(waitFor(() -> tenant.getStatuses().get("Meeting") != null));
		rename(tenant.getStatuses().get("Meeting"), "Briefing");
		assertTrue(waitFor(() -> tenant.getStatuses().get("Briefing") != null));
		menu(tenant.getStatuses().get("Briefing"), Messages.AdminNavigatorView_remove_label);
		assertTrue(waitFor(() -> tenant.getStatuses().get("Briefing") == null));

		// Pause reasons follow the same steps as statuses, after checking that Break opens a pane
		// of its own.
		open(tenant.getPauseReasons().get("Break"), PauseReasonPropertiesComposite.class);
		menu(tenant.getPauseReasonContainer(), Messages.AdminNavigatorView_new_label);
		text(pane(), "nameText").setText("Training");
		save(pane());
		assertTrue(waitFor(() -> tenant.getPauseReasons().get("Training") != null));
		rename(tenant.getPauseReasons().get("Training"), "Coaching");
		assertTrue(waitFor(() -> tenant.getPauseReasons().get("Coaching") != null));
		menu(tenant.getPauseReasons().get("Coaching"), Messages.AdminNavigatorView_remove_label);
		assertTrue(waitFor(() -> tenant.getPauseReasons().get("Coaching") == null));
	}

	/** The colour a colour button holds, as its colour dialog sets it. */
	private static String colour(Composite pane, String button, String rgb) throws Exception {
		Button colourButton = field(pane, button);
		// With rgb null the helper only reads the colour; otherwise it calls the pane's private
		// static setButtonColor, which takes an r,g,b string.
		if (rgb != null) {
			Method set = ProfilePropertiesComposite.class.getDeclaredMethod("setButtonColor", Button.class, String.class, Display.class);
			set.setAccessible(true);
			set.invoke(null, colourButton, rgb, display);
		}
		// Returned as r,g,b, e.g. 1,2,3.
		return Utilities.colorToString((Color) colourButton.getData());
	}

	@Test
	void profileWithColoursIsShownSavedAddedRenamedAndRemoved() throws Exception {
		login(AdminType.SYSTEM, "", "", "admin", "admin");
		Tenant tenant = tenant();
		// Creates night first, so that it exists when operator's colours are applied to all
		// profiles.
		menu(tenant.getProfileContainer(), Messages.AdminNavigatorView_new_label);
		text(pane(), "userNameText").setText("night");
		text(pane(), "passwordText").setText("night");
		save(pane());
		assertTrue(waitFor(() -> tenant.getProfiles().get("night") != null));

		ProfilePropertiesComposite pane = open(tenant.getProfiles().get("operator"), ProfilePropertiesComposite.class);
		// An existing profile's pane shows its password.
		assertEquals("operator", text(pane, "passwordText").getText());
		colour(pane, "registeredColorButton", "1,2,3");
		((Button) field(pane, "applyColorsToAllProfilesCheckBox")).setSelection(true);
		// Saving with apply-to-all checked must give night the same registered colour, 1,2,3.
		saveAndWait(pane);
		pane = open(tenant.getProfiles().get("night"), ProfilePropertiesComposite.class);
		assertEquals("1,2,3", colour(pane, "registeredColorButton", null));

		rename(tenant.getProfiles().get("night"), "evening");
		assertTrue(waitFor(() -> tenant.getProfiles().get("evening") != null));
		menu(tenant.getProfiles().get("evening"), Messages.AdminNavigatorView_remove_label);
		assertTrue(waitFor(() -> tenant.getProfiles().get("evening") == null));
	}

	@Test
	void permissionGroupWithMembersIsShownSavedAddedRenamedAndRemoved() throws Exception {
		login(AdminType.SYSTEM, "", "", "admin", "admin");
		Tenant tenant = tenant();
		menu(tenant.getPermissionGroupContainer(), Messages.AdminNavigatorView_new_label);
		text(pane(), "nameText").setText("Desk");
		((CheckboxTableViewer) field(pane(), "memberTable")).setChecked(tenant.getProfiles().get("operator"), true);
		// operator is checked as a member before the first save.
		save(pane());
		assertTrue(waitFor(() -> tenant.getPermissionGroups().get("Desk") != null));
		PermissionGroupPropertiesComposite pane = open(tenant.getPermissionGroups().get("Desk"), PermissionGroupPropertiesComposite.class);
		CheckboxTableViewer members = field(pane, "memberTable");
		// Exactly operator is checked once the group is reopened.
		assertEquals(List.of(tenant.getProfiles().get("operator")), List.of(members.getCheckedElements()));
		members.setChecked(tenant.getProfiles().get("operator"), false);
		saveAndWait(pane);
		pane = open(tenant.getPermissionGroups().get("Desk"), PermissionGroupPropertiesComposite.class);
		// Unchecking and saving leaves the group with no members.
		assertEquals(0, ((CheckboxTableViewer) field(pane, "memberTable")).getCheckedElements().length);
		rename(tenant.getPermissionGroups().get("Desk"), "Front");
		assertTrue(waitFor(() -> tenant.getPermissionGroups().get("Front") != null));
		menu(tenant.getPermissionGroups().get("Front"), Messages.AdminNavigatorView_remove_label);
		assertTrue(waitFor(() -> tenant.getPermissionGroups().get("Front") == null));
	}

	/**
	 * Opens the permission window from the pane, switches a profile's overrides on, changes the
	 * setting and saves; the window opened again shows what was saved.
	 */
	private static void editPermissions(Composite pane, String button, boolean override, String setting) throws Exception {
		Shell window = window(pane, button);
		// The window's first check button is taken as its override switch.
		Button activation = find(window, Button.class).stream().filter(b -> (b.getStyle() & SWT.CHECK) != 0).findFirst().get();
		if (override) {
			activation.setSelection(true);
			// setSelection sends no event, so the selection is announced by hand for the window to
			// react.
			activation.notifyListeners(SWT.Selection, new Event());
		}
		press(window, setting);
		// The setting's state after the press is what must come back when the window is reopened.
		boolean saved = find(window, Button.class).stream().filter(b -> b.getText().equals(setting)).findFirst().get().getSelection();
		press(window, "Save");
		waitFor(() -> false, 1000);
		window = window(pane, button);
		assertEquals(saved, find(window, Button.class).stream().filter(b -> b.getText().equals(setting)).findFirst().get().getSelection(), button);
		if (override) {
			// The override must also still be on after saving.
			assertTrue(find(window, Button.class).stream().filter(b -> (b.getStyle() & SWT.CHECK) != 0).findFirst().get().getSelection(), button);
		}
		window.close();
	}

	@Test
	void permissionWindowsLoadAndSave() throws Exception {
		login(AdminType.SYSTEM, "", "", "admin", "admin");
		Tenant tenant = tenant();
		// Profiles switch overrides on in each of the five permission windows; permission groups
		// edit the same settings without that switch.
		ProfilePropertiesComposite profile = open(tenant.getProfiles().get("operator"), ProfilePropertiesComposite.class);
		editPermissions(profile, Messages.ProfilePropertiesComposite_local_extension_label, true, Messages.SelfPermissionWindow_hold_calls_label);
		editPermissions(profile, Messages.ProfilePropertiesComposite_parking_lot_label, true, Messages.ParkingLotPermissionWindow_park_call_label);
		editPermissions(profile, Messages.ProfilePropertiesComposite_remote_extension_label, true, Messages.ExtensionPermissionWindow_apply_to_all_extensions_label);
		editPermissions(profile, Messages.ProfilePropertiesComposite_queue_label, true, Messages.QueuePermissionWindow_apply_permissions_for_all_queues);
		editPermissions(profile, Messages.ProfilePropertiesComposite_conference_room_label, true, Messages.MeetMeRoomPermissionWindow_apply_for_all_label);

		menu(tenant.getPermissionGroupContainer(), Messages.AdminNavigatorView_new_label);
		text(pane(), "nameText").setText("Night");
		save(pane());
		assertTrue(waitFor(() -> tenant.getPermissionGroups().get("Night") != null));
		PermissionGroupPropertiesComposite group = open(tenant.getPermissionGroups().get("Night"), PermissionGroupPropertiesComposite.class);
		editPermissions(group, Messages.PermissionGroupPropertiesComposite_local_extension_label, false, Messages.SelfPermissionWindow_hold_calls_label);
		editPermissions(group, Messages.PermissionGroupPropertiesComposite_parking_lot_label, false, Messages.ParkingLotPermissionWindow_park_call_label);
		editPermissions(group, Messages.PermissionGroupPropertiesComposite_remote_extension_label, false, Messages.ExtensionPermissionWindow_apply_to_all_extensions_label);
		editPermissions(group, Messages.PermissionGroupPropertiesComposite_queue_label, false, Messages.QueuePermissionWindow_apply_permissions_for_all_queues);
		editPermissions(group, Messages.PermissionGroupPropertiesComposite_conference_room_label, false, Messages.MeetMeRoomPermissionWindow_apply_for_all_label);

		ServerPropertiesComposite server = open(Administrator.getInstance(), ServerPropertiesComposite.class);
		// Run twice, so the second toggle restores the server's default permission.
		editPermissions(server, Messages.ServerPropertiesComposite_modify_default_permissions_label, false, Messages.DefaultPermissionWindow_hold_calls_label);
		editPermissions(server, Messages.ServerPropertiesComposite_modify_default_permissions_label, false, Messages.DefaultPermissionWindow_hold_calls_label);
	}

	@Test
	void anotherAdminsChangeShowsInTheTree() throws Exception {
		login(AdminType.SYSTEM, "", "", "admin", "admin");
		// A second client on its own connection plays another admin; its change must reach this
		// admin as a broadcast.
		ServerConnection other = new ServerConnection("127.0.0.1", TestServer.CLIENT_PORT);
		other.start();
		try {
			SocketMessage login = new SocketMessage("adminLoginRequest");
			// Read in pairs, name then value; e.g. adminType=tenant, location=Main,
			// tenant=default.
			String[] params = { "adminType", "tenant", "location", "Main", "tenant", "default", "userName", "admin", "password", "admin",
					"companyId", ProgramInfo.companyId, "revision", ProgramInfo.revision };
			for (int i = 0; i < params.length; i += 2) {
				login.addParam(params[i], params[i + 1]);
			}
			assertEquals("yes", other.sendRequest(login).getParam("authenticated"));
			SocketMessage add = new SocketMessage("addStatusAction");
			add.addParam("location", "Main");
			add.addParam("tenant", "default");
			add.addParam("status", "Away");
			add.addParam("type", "Out");
			// The server must confirm the status add before the test waits for its broadcast.
			assertEquals("yes", other.sendRequest(add).getParam("actionPerformed"));
			// Waits for both the model entry and its tree item.
			assertTrue(waitFor(() -> tenant().getStatuses().get("Away") != null && item(tenant().getStatuses().get("Away")) != null));
		} finally {
			// Stops the second connection even when an assertion failed.
			other.stop();
		}
	}

	@Test
	void refusedActionShowsTheServersErrorText() throws Exception {
		login(AdminType.SYSTEM, "", "", "admin", "admin");
		menu(tenant().getExtensionContainer(), Messages.AdminNavigatorView_new_label);
		ExtensionPropertiesComposite added = (ExtensionPropertiesComposite) pane();
		// 101 already belongs to Alice, so the server refuses the add with error 0049.
		added.numberField.setText("101");
		added.nameField.setText("Again");
		ExtensionPropertiesComposite.saveExtension(added);
		assertTrue(dialogSaid(ErrorCodeLibrary.lookupError("0049")), dialogs.toString());
		// The save button comes back after the refusal, and Alice's extension keeps its name.
		assertTrue(waitFor(() -> added.saveButton.getEnabled()));
		assertEquals("Alice", tenant().getExtensions().get("101").getName());
	}

	private static boolean printed(Path copy, String line, long millis) throws InterruptedException {
		return waitFor(() -> {
			try {
				// Reading fails until the server has created its output file, and that counts as
				// not yet printed.
				return Files.readString(copy.resolve("server.out")).contains(line);
			} catch (Exception e) {
				return false;
			}
		}, millis);
	}

	@Test
	void serverKeepsExtensionUrlsOverAReloadAndShutsDownWarningItsAdmins() throws Exception {
		// Runs a separate server process in a temporary copy, on a port 100 above the shared
		// server's, so the two never clash.
		Path copy = Files.createTempDirectory("operatorpanel-admin");
		int port = TestServer.CLIENT_PORT + 100;
		// in this ITSP mode the locations keep extension URLs
		Process server = TestServer.startProcess(copy, port, settings -> settings.replace("port=\"5038\"", "port=\"" + TestServer.pbx.getPort() + "\"")
				.replace("<ExtensionInfo>", "<ExtensionInfo><ITSP mode=\"gt4b\"/>"));
		// An array, so the listener's lambda can record the time of the latest change to
		// CONNECTED.
		long[] connectedAt = { 0 };
		IPropertyChangeListener connections = event -> {
			if (event.getNewValue() == ConnectionStatus.CONNECTED) {
				connectedAt[0] = System.currentTimeMillis();
			}
		};
		// Removed in finally, since Administrator would otherwise keep the listener beyond this
		// test.
		Administrator.addModificationListener(connections);
		try {
			// Logs in only once the process has reported its manager connection.
			assertTrue(printed(copy, "Manager connected.", 30000));
			login(port, AdminType.SYSTEM, "", "", "admin", "admin");
			Location before = Administrator.getLocation("Main");
			LocationPropertiesComposite pane = open(before, LocationPropertiesComposite.class);
			text(pane, "extensionUrlNameText").setText("crm");
			text(pane, "extensionUrlText").setText("http://crm/?ext=%EXT%");
			// Adds the URL to the location's list before the pane is saved.
			press(pane, Messages.LocationPropertiesComposite_extnesion_url_add_label);
			saveAndWait(pane);
			// Reload from the server node's menu restarts the locations, which ends with the
			// loading line in server.out.
			menu(Administrator.getInstance(), Messages.AdminNavigatorView_reload_label);
			assertTrue(printed(copy, "FINNISHED LOADING LOCATIONS", 20000));
			long restarted = System.currentTimeMillis();
			// A change to CONNECTED after the log line shows that the admin reconnected to the
			// reloaded server.
			assertTrue(waitFor(() -> connectedAt[0] > restarted && Administrator.getConnectionStatus() == ConnectionStatus.CONNECTED, 20000));
			// The reload replaced the Location object.
			assertNotSame(before, Administrator.getLocation("Main"));
			pane = open(Administrator.getLocation("Main"), LocationPropertiesComposite.class);
			// The URL must survive the reload in this ITSP mode.
			assertTrue(find(pane, Text.class).stream().anyMatch(url -> url.getText().equals("http://crm/?ext=%EXT%")));

			menu(Administrator.getInstance(), Messages.AdminNavigatorView_shutdown_label);
			// Shutdown from the menu must warn this admin through the server's shutdown broadcast,
			// and the process must then exit with 0.
			assertTrue(dialogSaid(com.evleren.operatorpanel.adminplugin.model.Messages.BroadcastListener_server_shutdown_body));
			assertTrue(server.waitFor(30, TimeUnit.SECONDS));
			assertEquals(0, server.exitValue());
		} finally {
			Administrator.removeModificationListener(connections);
			// Kills the process even when the test failed before the shutdown.
			server.destroyForcibly();
		}
	}
}
