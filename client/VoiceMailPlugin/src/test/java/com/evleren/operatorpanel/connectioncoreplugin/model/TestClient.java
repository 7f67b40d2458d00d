/*
 * Sets up the connection core's plug-in and its views for tests without OSGi or a running
 * workbench, writing private static fields by reflection, and then drives the UI thread from the
 * test thread. install must run first: it builds the shared shell, the workbench and log proxies,
 * the in-memory preferences and the Core that connect and login later add profiles to. Profiles
 * reach either the scripted Server, through the core's own connection classes on a loopback
 * socket, or the server module's TestServer. Every wait pumps the default Display, so UI work
 * queued by the core or the views runs while the test blocks, and shownMenus, coreLog and
 * answeredDialogText record what the UI did.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;
import com.evleren.operatorpanel.connectioncoreplugin.preferences.PreferenceInitializer;
import com.evleren.operatorpanel.customtable.CustomTable;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.customtable.columns.CustomTableButtonColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

/**
 * The client outside OSGi and the workbench, for the view tests: the connection core's plug-in on an
 * in-memory preference store, a workbench that only lends its shell to dialogs, blank theme images,
 * and a Core whose profiles are joined by the core's own ServerConnection, RequestHandler and
 * BroadcastListener to a {@link Server} on a loopback port. Also drives the views as a user does:
 * clicks on table cells and buttons, menu items, dialogs.
 */
public class TestClient {
	/**
	 * Shared parent shell; the workbench proxy built in install hands it out as the active
	 * window's shell.
	 */
	public static Shell shell;
	/**
	 * Null until the first install; its nullness guards the one-time setup, so later calls only
	 * set the given plug-in field.
	 */
	private static Core core;
	/**
	 * Every Menu shown on the display, in order, appended by the SWT.Show filter in install and
	 * never removed; menuItem and choose use the last one, waitForMenu compares counts.
	 */
	private static final Vector<Menu> shownMenus = new Vector<Menu>();
	/** What the connection core logged (errors in handling the server's messages among them). */
	public static final Vector<String> coreLog = new Vector<String>();

	/** Installs the core once, and a plug-in's Activator as its shared instance (the named static field). */
	public static synchronized void install(AbstractUIPlugin plugin, Class<?> owner, String field) throws Exception {
		// Only the first call builds the Display-bound pieces; later calls go straight to setting
		// the owner's field.
		if (core == null) {
			final Display display = Display.getDefault();
			shell = new Shell(display);
			shell.setSize(1000, 500);
			final PreferenceStore store = new PreferenceStore();
			// The workbench proxy answers only getActiveWorkbenchWindow, with a window proxy that
			// answers only getShell; every other method of either returns null.
			final Object workbench = Proxy.newProxyInstance(TestClient.class.getClassLoader(), new Class[] { IWorkbench.class },
					(proxy, method, args) -> method.getName().equals("getActiveWorkbenchWindow") ? Proxy.newProxyInstance(TestClient.class.getClassLoader(),
							new Class[] { IWorkbenchWindow.class }, (p, m, a) -> m.getName().equals("getShell") ? shell : null) : null);
			// Both accessors are overridden so the plug-in takes its store and workbench from here
			// rather than from a running platform.
			Activator activator = new Activator() {
				public IPreferenceStore getPreferenceStore() {
					return store;
				}

				public IWorkbench getWorkbench() {
					return (IWorkbench) workbench;
				}
			};
			set(Activator.class, null, "plugin", activator);
			set(Plugin.class, activator, "preferences", new Preferences());
			set(ConnectionCoreLog.class, null, "log", Proxy.newProxyInstance(TestClient.class.getClassLoader(), new Class[] { ILog.class }, (p, m, a) -> {
				// Only log calls are recorded, as the status message followed by ": " and the
				// exception's text when there is one.
				if (m.getName().equals("log")) {
					IStatus status = (IStatus) a[0];
					coreLog.add(status.getMessage() + (status.getException() != null ? ": " + status.getException() : ""));
				}
				return null;
			}));
			new PreferenceInitializer().initializeDefaultPreferences();
			// Overrides the initializer's default, and does so before the Core is constructed
			// below.
			store.setValue("AutoConnectProfiles", false);
			set(ImageBank.class, null, "imageMap", new Hashtable<String, Image>() {
				public synchronized Image get(Object key) {
					// Any key not yet present gets a blank 16x16 image on first lookup, so theme
					// lookups never return null; later lookups of that key return the same image.
					if (!containsKey(key)) {
						put((String) key, new Image(display, 16, 16));
					}
					return super.get(key);
				}
			});
			// A display filter sees the Show event of every menu, including pop-ups opened by the
			// views' own listeners.
			display.addFilter(SWT.Show, event -> {
				if (event.widget instanceof Menu) {
					shownMenus.add((Menu) event.widget);
				}
			});
			// Built last, once the activator, preferences, log and images are in place.
			core = new Core();
			set(CoreProxy.class, null, "core", core);
		}
		set(owner, null, field, plugin);
	}

	/** The core plug-in's preference store (call history is kept there). */
	public static IPreferenceStore corePreferences() {
		// Goes through Activator.getDefault, so it holds only after install.
		return Activator.getDefault().getPreferenceStore();
	}

	/**
	 * A new profile of the Core, connected to the server as Profile.connect joins it; its user
	 * "operator" has extension 201 (the originating extension) and sees 202 and 203.
	 */
	public static Profile connect(String name, Server server) throws Exception {
		// The profile is registered on the Core, then fetched back by name so its connection can
		// be wired by hand.
		core.addProfile(name, "127.0.0.1", server.port(), "operator", "secret", "hq", "default");
		Profile profile = core.getProfile(name);
		// The Server accepts exactly one client, so each Server serves one connect.
		ServerConnection connection = new ServerConnection("127.0.0.1", server.port());
		connection.start();
		set(Profile.class, profile, "serverConnection", connection);
		set(Profile.class, profile, "requestHandler", new RequestHandler(profile, connection));
		set(Profile.class, profile, "broadcastListener", new BroadcastListener(profile, connection));
		// The private status change is invoked directly, so the profile is CONNECTED without going
		// through Profile.connect.
		Method status = Profile.class.getDeclaredMethod("changeConnectionStatus", Profile.ConnectionStatus.class);
		status.setAccessible(true);
		status.invoke(profile, Profile.ConnectionStatus.CONNECTED);
		// The status name matches the "status" value sent with each extension below.
		profile.addUserAvailabilityStatus("Available", UserAvailabilityStatus.UserAvailabilityStatusType.AVAILABLE);
		// All three extensions are broadcast, then 201 is marked as the profile's own; the wait
		// needs it as originating extension and the other two as remote, so the remote count is 2.
		for (String extension : new String[] { "201", "202", "203" }) {
			server.broadcast("addExtension", "extension", extension, "name", "Desk " + extension, "email", "", "status", "Available",
					"note", "", "agentLoggedIn", "false", "returnTime", "0");
		}
		server.broadcast("extensionAddedToProfile", "extension", "201");
		waitUntil(() -> profile.getSelectedOriginatingExtension() != null && profile.getRemoteExtensions().size() == 2);
		return profile;
	}

	/**
	 * A new profile of the Core logged in to a real server on the port by Profile.connect, as the
	 * server's TestServer ships it: location Main, tenant default, operator/operator.
	 */
	public static Profile login(String name, int port) throws Exception {
		// the caller-ID popup of a ringing call places itself on the workbench window's monitor: none here
		corePreferences().setValue("CIDPopupEnable", false);
		core.addProfile(name, "127.0.0.1", port, "operator", "operator", "Main", "default");
		Profile profile = core.getProfile(name);
		// Uses the retrying connect below.
		connect(profile);
		return profile;
	}

	/** The profile "Live" logged in to the server's TestServer (started once), with the core's log emptied. */
	public static Profile loginLive() throws Exception {
		com.evleren.operatorpanel.server.TestServer.start();
		// Emptied before logging in, so the log only holds what this login and later work produce.
		coreLog.clear();
		return login("Live", com.evleren.operatorpanel.server.TestServer.CLIENT_PORT);
	}

	/** Bob (102) calls Alice (101) on the PBX; Alice's call once it is linked. */
	public static Call aliceTalkingToBob(Profile profile) throws InterruptedException {
		// Extension 102 dials 101 on the PBX; the wait holds until 101 has a call on its stack and
		// that first call is LOCAL_LINKED, and that call is returned.
		com.evleren.operatorpanel.server.TestServer.pbx.command("phone dial 102 101");
		Extension alice = profile.getLocalExtension("101");
		waitUntil(() -> !alice.getCallStack().isEmpty() && alice.getCallStack().get(0).getCallStatus() == Call.CallStatus.LOCAL_LINKED);
		return alice.getCallStack().get(0);
	}

	/**
	 * Connects the profile as the user does, again while the server refuses it: on the free
	 * licence (one client) the server frees the slot of a profile that logged out once it has
	 * read the logout.
	 */
	public static void connect(final Profile profile) throws Exception {
		// At most 20 attempts, ending as soon as the profile is CONNECTED; refused twice and
		// accepted once means three attempts.
		for (int attempt = 0; attempt < 20 && profile.getConnectionStatus() != Profile.ConnectionStatus.CONNECTED; attempt++) {
			// Profile.connect runs on its own thread so this thread can keep dispatching the UI
			// work it queues until it returns.
			Thread connecting = new Thread(() -> profile.connect(false, false));
			connecting.start();
			while (connecting.isAlive()) {
				if (!Display.getDefault().readAndDispatch()) {
					Thread.sleep(5);
				}
			}
			// Gives 300 ms of UI between attempts, time for the server to read an earlier logout.
			settle();
		}
		if (profile.getConnectionStatus() != Profile.ConnectionStatus.CONNECTED) {
			// Fails with the status message left by the last attempt.
			throw new AssertionError(profile.getConnectionStatusMessage());
		}
	}

	/** Reads a profile's stored call history as a profile does when it connects. */
	public static void loadCallHistory(Profile profile) throws Exception {
		// The method is private, so it is reached by reflection.
		Method load = Profile.class.getDeclaredMethod("loadCallHistory");
		load.setAccessible(true);
		load.invoke(profile);
	}

	/** Opens a view part on the test shell as the workbench opens it for a profile (secondary id). */
	public static Shell openView(ViewPart view, String profileName) throws Exception {
		// The same toolbar manager is returned on every call; other IActionBars methods return
		// null.
		final ToolBarManager toolBar = new ToolBarManager();
		final Object bars = Proxy.newProxyInstance(TestClient.class.getClassLoader(), new Class[] { IActionBars.class },
				(p, m, a) -> m.getName().equals("getToolBarManager") ? toolBar : null);
		// The site gives the profile name as secondary id and the bars proxy as action bars;
		// everything else is null.
		view.init((IViewSite) Proxy.newProxyInstance(TestClient.class.getClassLoader(), new Class[] { IViewSite.class },
				(p, m, a) -> m.getName().equals("getSecondaryId") ? profileName : m.getName().equals("getActionBars") ? bars : null));
		// Each view gets its own shell; FillLayout gives the view the whole 1000x500 area.
		Shell viewShell = new Shell(Display.getDefault());
		viewShell.setSize(1000, 500);
		viewShell.setLayout(new FillLayout());
		view.createPartControl(viewShell);
		// Laid out, opened and settled before returning, so table items have bounds for click.
		viewShell.layout(true, true);
		viewShell.open();
		settle();
		return viewShell;
	}

	/** Runs the UI a while, so that what was shown is laid out. */
	public static void settle() {
		// A fixed 300 ms of dispatching with no sleep, whether or not events are queued.
		long end = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < end) {
			Display.getDefault().readAndDispatch();
		}
	}

	/**
	 * Closes a view opened by {@link #openView}, once the UI work it queued is done (CustomTable
	 * queues refreshes that do not look whether the table still stands).
	 */
	public static void dispose(ViewPart view, Shell viewShell) {
		Display display = Display.getDefault();
		// Dispatches until the queue is empty, so queued table refreshes run while the table still
		// exists.
		while (display.readAndDispatch()) {
		}
		view.dispose();
		viewShell.dispose();
	}

	/** Runs the UI until the condition holds (10 s at most). */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// The condition is checked before each dispatch; after 10 s an AssertionError is thrown,
		// and the thread sleeps 5 ms only when nothing was dispatched.
		long end = System.currentTimeMillis() + 10000;
		Display display = Display.getDefault();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			if (!display.readAndDispatch()) {
				Thread.sleep(5);
			}
		}
	}

	/** The rows of a table in the order shown. */
	public static Object[] rows(CustomTable table) {
		// Each item's data is the row object, so rows come back in the order the table shows them.
		TableItem[] items = table.getViewer().getTable().getItems();
		Object[] rows = new Object[items.length];
		for (int i = 0; i < items.length; i++) {
			rows[i] = items[i].getData();
		}
		return rows;
	}

	/** Clicks (count 1) or double-clicks (count 2) with a mouse button on a row's cell, or on a button of a button column. */
	public static void click(CustomTable table, Object row, CustomTableColumn column, CustomTableButton button, int mouseButton, int count) {
		Table swtTable = table.getViewer().getTable();
		// The column's position in getColumns is looked up in the SWT column order; position 1
		// with order [2, 0, 1] gives creation index 0.
		int index = swtTable.getColumnOrder()[Arrays.asList(table.getColumns()).indexOf(column)];
		// The row is found by its position among rows(), compared with equals.
		TableItem item = swtTable.getItem(Arrays.asList(rows(table)).indexOf(row));
		Rectangle cell = item.getBounds(index);
		if (button != null) {
			// For a button, the button's own bounds within the cell replace the cell's.
			cell = (Rectangle) CustomTable.computeButtonBounds((CustomTableButtonColumn) column, cell, row).get(button);
		}
		Event event = new Event();
		// Events are aimed at the centre of the cell or button.
		event.x = cell.x + cell.width / 2;
		event.y = cell.y + cell.height / 2;
		event.button = mouseButton;
		event.count = count;
		swtTable.notifyListeners(SWT.MouseDown, event);
		// A double click sends MouseDown then MouseDoubleClick, with no MouseUp.
		swtTable.notifyListeners(count == 2 ? SWT.MouseDoubleClick : SWT.MouseUp, event);
	}

	/** Selects rows as the user does (the table's selection adapters are told). */
	public static void select(CustomTable table, Object... rows) {
		// The selection goes through the viewer, not the SWT table.
		table.getViewer().setSelection(new StructuredSelection(rows));
	}

	/** Presses a key on the table. */
	public static void press(CustomTable table, int keyCode) {
		Event event = new Event();
		event.keyCode = keyCode;
		table.getViewer().getTable().notifyListeners(SWT.KeyDown, event);
	}

	/** Chooses the item of the last pop-up menu shown whose text path (menu, submenu...) is given; null when absent. */
	public static MenuItem menuItem(String... path) {
		// Starts from the most recently shown menu.
		Menu menu = shownMenus.lastElement();
		MenuItem found = null;
		for (String text : path) {
			found = null;
			// When several items share a text the last one wins; a path longer than the menu tree
			// finds no menu and yields null.
			for (MenuItem item : menu == null ? new MenuItem[0] : menu.getItems()) {
				if (text.equals(item.getText())) {
					found = item;
				}
			}
			if (found == null) {
				return null;
			}
			// Descends into the item's cascade menu for the next text; null for a plain item.
			menu = found.getMenu();
		}
		return found;
	}

	/** Chooses a menu item (see {@link #menuItem}) and closes the menu. */
	public static void choose(String... path) {
		MenuItem item = menuItem(path);
		Menu menu = shownMenus.lastElement();
		// Only a leaf item gets a Selection event; a cascade item is just found, and the menu is
		// hidden in both cases.
		if (item.getMenu() == null) {
			item.notifyListeners(SWT.Selection, new Event());
		}
		// Hides the last shown menu, which need not be the one the item belongs to.
		menu.setVisible(false);
	}

	/** Waits for a pop-up menu to be shown after the given count of menus. */
	public static void waitForMenu(int before) throws InterruptedException {
		// Pass menusShown() taken before the action that opens the menu.
		waitUntil(() -> shownMenus.size() > before);
	}

	public static int menusShown() {
		return shownMenus.size();
	}

	/** Answers the next dialog with this title: OK when accept, else closes it. */
	public static void answerDialog(final String title, final boolean accept) {
		final Display display = Display.getDefault();
		// Reset so the test sees null until this dialog has been answered.
		answeredDialogText = null;
		// Polls every 50 ms on the UI thread; the timer fires only while events are dispatched,
		// for example inside a modal dialog's own loop or waitUntil.
		display.timerExec(50, new Runnable() {
			public void run() {
				for (Shell dialog : display.getShells()) {
					// The first visible shell whose text equals the title is answered.
					if (title.equals(dialog.getText()) && dialog.isVisible()) {
						answeredDialogText = labels(dialog);
						if (accept) {
							// Accepting selects the dialog's default button.
							dialog.getDefaultButton().notifyListeners(SWT.Selection, new Event());
						}
						else {
							dialog.close();
						}
						return;
					}
				}
				// Reschedules itself until a matching dialog appears, with no time limit.
				display.timerExec(50, this);
			}
		});
	}

	/** The labels' texts of the dialog last answered by answerDialog (null until it is answered). */
	public static String answeredDialogText;

	/**
	 * Concatenates label texts depth-first with no separator; controls that are neither labels nor
	 * composites add nothing.
	 */
	private static String labels(Control control) {
		String texts = control instanceof Label ? ((Label) control).getText() : "";
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				texts += labels(child);
			}
		}
		return texts;
	}

	/**
	 * A null target sets a static field.
	 */
	static void set(Class<?> owner, Object target, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	/**
	 * A scripted server on a loopback port: takes one client, answers its pings, answers every
	 * request with "actionPerformed" yes (and no list items), keeps the other requests it read, and
	 * sends broadcasts.
	 */
	public static class Server {
		private final ServerSocket serverSocket;
		private final LinkedBlockingQueue<SocketMessageParser> requests = new LinkedBlockingQueue<SocketMessageParser>();
		private PrintWriter out;

		public Server() throws Exception {
			// Port 0 takes any free port, with a backlog of 1 and bound to loopback only.
			serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
			Thread thread = new Thread(this::serve, "TestClient.Server");
			// A daemon thread, so it does not keep the JVM alive after the tests.
			thread.setDaemon(true);
			thread.start();
		}

		int port() {
			return serverSocket.getLocalPort();
		}

		private void serve() {
			try {
				Socket client = serverSocket.accept();
				// out is published under the lock and waiters are woken; send blocks until then,
				// so a broadcast sent before the client connects waits.
				synchronized (this) {
					out = new PrintWriter(client.getOutputStream(), true);
					notifyAll();
				}
				BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
				String line;
				while ((line = in.readLine()) != null) {
					SocketMessageParser message = new SocketMessageParser(line);
					SocketMessage reply = new SocketMessage(message.getType());
					// Handshakes are echoed with the same type and never queued.
					if (message.getParam("CommunicationType").equals("HANDSHAKE")) {
						send(reply, "HANDSHAKE");
						continue;
					}
					// Requests whose type starts with getExtensions and ends with VoiceMailRequest
					// are answered but not queued, so request() only sees the others.
					if (!message.getType().matches("getExtensions.*VoiceMailRequest")) {
						requests.add(message);
					}
					// The reply type adds "Reply" to the request type and carries back its
					// CommunicationRequestID, so the client can pair it with the request.
					reply = new SocketMessage(message.getType() + "Reply");
					reply.addParam("actionPerformed", "yes");
					reply.addParam("CommunicationRequestID", message.getParam("CommunicationRequestID"));
					send(reply, "REQUEST_REPLY");
				}
			}
			catch (Exception e) {
				// the test ended
			}
		}

		/**
		 * Shares the monitor with serve's publication of out; the CommunicationType param is added
		 * here to every message sent.
		 */
		private synchronized void send(SocketMessage message, String communicationType) throws InterruptedException {
			while (out == null) {
				wait();
			}
			message.addParam("CommunicationType", communicationType);
			out.println(message.getXML());
		}

		/** Sends a broadcast with its params (name, value, name, value...). */
		public void broadcast(String type, String... params) throws InterruptedException {
			SocketMessage message = new SocketMessage(type);
			// Params are read in name, value pairs.
			for (int i = 0; i < params.length; i += 2) {
				message.addParam(params[i], params[i + 1]);
			}
			send(message, "BROADCAST");
		}

		/** The next request the client sent, running the UI meanwhile. */
		public SocketMessageParser request() throws InterruptedException {
			// Polls the queue for 5 ms, then dispatches one UI event, until a request arrives or
			// 10 s pass.
			long end = System.currentTimeMillis() + 10000;
			Display display = Display.getDefault();
			while (System.currentTimeMillis() < end) {
				SocketMessageParser request = requests.poll(5, TimeUnit.MILLISECONDS);
				if (request != null) {
					return request;
				}
				display.readAndDispatch();
			}
			throw new AssertionError("no request");
		}

		/** The requests sent within a short while (none expected, or all of a batch). */
		public Vector<SocketMessageParser> requestsWithin(long milliseconds) throws InterruptedException {
			// Runs the UI for the whole window, then drains everything queued, including requests
			// queued before the call.
			long end = System.currentTimeMillis() + milliseconds;
			Display display = Display.getDefault();
			while (System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) {
					Thread.sleep(5);
				}
			}
			Vector<SocketMessageParser> sent = new Vector<SocketMessageParser>();
			requests.drainTo(sent);
			return sent;
		}
	}
}
