/*
 * Shared fixture for the queue view tests. A static initializer installs Activator subclasses
 * backed by the static in-memory stores and swaps PluginLogger's log for a recording proxy, so
 * this state lasts for the whole JVM and is shared across instances and tests. Each instance
 * either builds a scripted server with a seeded queue or logs in to the real server. Views open on
 * shells whose site, page and window are dynamic proxies built by proxy. Client requests are read
 * back in order through request, sent and transfer, and close disposes what open created.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessageParser;
import com.evleren.operatorpanel.connectioncoreplugin.model.TestClient;
import com.evleren.operatorpanel.queueplugin.Activator;
import com.evleren.operatorpanel.queueplugin.PluginLogger;

import com.evleren.operatorpanel.customtable.CustomTable;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Vector;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.part.ViewPart;

/**
 * A profile joined by the connection core to a scripted server (VoiceMailPlugin's test client),
 * with this plug-in's and the other-extensions plug-in's Activators on in-memory stores, fed the
 * broadcasts a server with queues sends: queue 500 (10 completed, 2 abandoned, max 5) whose
 * members are the dynamic agent SIP/202 on extension 202 and the static SIP/203 on 203, and caller
 * Ann (5551000) waiting in it. Views open on a shell with the site the workbench gives them; the
 * views they ask the page to show are kept.
 */
class QueueTestbed {
	static final PreferenceStore preferences = new PreferenceStore();
	static final PreferenceStore otherExtensionsPreferences = new PreferenceStore();
	/** What the plug-in logged. */
	static final Vector<String> logged = new Vector<String>();
	/**
	 * Counter that keeps profile names unique across all instances in the JVM; the pre-increment
	 * makes the first name Queues1.
	 */
	private static int profiles = 0;
	/**
	 * Null when the testbed logs in to the real server; only the scripted constructor sets it.
	 */
	final TestClient.Server server;
	final Profile profile;
	/**
	 * One tool bar manager for every view this testbed opens, handed out by the action bars proxy.
	 */
	final ToolBarManager toolBar = new ToolBarManager();
	/** The views shown through the page: id and secondary id. */
	final Vector<String> shownViews = new Vector<String>();
	/**
	 * Kept in step with views: the view at index i lives on the shell at index i, which close
	 * relies on.
	 */
	private final Vector<Shell> shells = new Vector<Shell>();
	private final Vector<ViewPart> views = new Vector<ViewPart>();

	static {
		try {
			TestClient.install(new Activator() {
				public IPreferenceStore getPreferenceStore() {
					return preferences;
				}
			}, Activator.class, "instance");
			TestClient.install(new com.evleren.operatorpanel.otherextensionsplugin.Activator() {
				public IPreferenceStore getPreferenceStore() {
					return otherExtensionsPreferences;
				}
			}, com.evleren.operatorpanel.otherextensionsplugin.Activator.class, "instance");
			// Blind is the transfer type the tests expect by default; tests that change it restore
			// this value.
			otherExtensionsPreferences.setValue("transferType", "blind");
			// PluginLogger's static log field is replaced by reflection, so what the plug-in logs
			// is collected in logged.
			Field log = PluginLogger.class.getDeclaredField("log");
			log.setAccessible(true);
			log.set(null, proxy(ILog.class, (name, args) -> {
				if (name.equals("log")) {
					logged.add(((IStatus) args[0]).getMessage());
				}
				return null;
			}));
		}
		catch (Exception e) {
			// Any failure here surfaces as a class-initialization error on first use of the class.
			throw new ExceptionInInitializerError(e);
		}
	}

	QueueTestbed() throws Exception {
		server = new TestClient.Server();
		profile = TestClient.connect("Queues" + ++profiles, server);
		// Every extension button is enabled, so the actions column shows all of them, which the
		// tests index by position.
		for (String button : new String[] { "Record", "CellPhone", "VoiceMail", "Agent", "Email", "Chat", "Barge", "DoNotDisturb" }) {
			server.broadcast("set" + button + "ExtensionButtonEnabled", "enabled", "true");
		}
		server.broadcast("addQueue", "queue", "500", "extension", "500", "abandonedCallNum", "2", "completedCallNum", "10",
				"averageHoldTime", "65", "max", "5", "serviceLevel", "20", "serviceLevelPerf", "87.5", "weight", "0", "display", "true");
		member("SIP/202", "Agent Two", true, "202");
		member("SIP/203", "Agent Three", false, "203");
		server.broadcast("addCallToQueue", "queue", "500", "id", "SIP/900-0001", "callerIdName", "Ann", "callerIdNumber", "5551000", "duration", "5");
		// Waits until the queue and Ann's channel have reached the profile before tests touch
		// them.
		TestClient.waitUntil(() -> profile.getQueue("500") != null && profile.getQueue("500").getChannels().size() == 1);
		// what the profile asked on its own (the new queue's members and channels) is passed over
		server.requestsWithin(200);
	}

	/** A profile logged in to the real server on the port (the server's TestServer). */
	QueueTestbed(int port) throws Exception {
		server = null;
		profile = TestClient.login("Queues" + ++profiles, port);
	}

	void member(String location, String agentName, boolean dynamic, String extension) throws InterruptedException {
		// Each member starts with 4 calls taken, penalty 1, not paused and not in use; tests
		// derive 4/10 (40%) and the penalty dialog's prefilled 1 from these values.
		server.broadcast("addQueueMember", "queue", "500", "location", location, "agentName", agentName, "isDynamic", String.valueOf(dynamic),
				"callsTaken", "4", "lastCallTime", "0", "paused", "false", "pausedDuration", "-1", "penalty", "1",
				"status", "AST_DEVICE_NOT_INUSE", "extension", extension);
	}

	/** Puts a call on an extension: it talks to the outside number 5552000 over channel linkedChannelId. */
	void call(String extension, String id, String linkedChannelId) throws InterruptedException {
		// talkingToNumber 5552000 is the raw value that appears as 555-2000 when a cell is copied.
		server.broadcast("addCallToExtension", "extension", extension, "id", id, "linkedChannelId", linkedChannelId,
				"talkingToName", "Bob", "talkingToNumber", "5552000", "callStatus", "OUTSIDE_LINKED", "recording", "false",
				"linkedTime", "0", "inConference", "false", "spy", "false", "muted", "false", "userNumber", "", "roomNumber", "");
	}

	/** Opens a view part on a shell of its own, as the workbench opens it under that secondary id. */
	<V extends ViewPart> V open(V view, String secondaryId) throws Exception {
		// Each view gets its own shell, disposed together with the view in close.
		final Shell shell = new Shell(Display.getDefault());
		shell.setSize(1000, 600);
		shell.setLayout(new FillLayout());
		final MenuManager menu = new MenuManager();
		// Proxies answer only the methods named here; any other method returns null, or false or 0
		// when its result is a primitive boolean or int.
		final IActionBars bars = proxy(IActionBars.class, (name, args) -> name.equals("getToolBarManager") ? toolBar
				: name.equals("getMenuManager") ? menu : null);
		final IWorkbenchPage page = proxy(IWorkbenchPage.class, (name, args) -> {
			if (name.equals("showView")) {
				// showView is recorded as id and secondary id; returning null means no view is
				// created.
				shownViews.add(args[0] + " " + args[1]);
			}
			return null;
		});
		final IWorkbenchWindow window = proxy(IWorkbenchWindow.class, (name, args) -> name.equals("getShell") ? shell
				: name.equals("getActivePage") ? page : null);
		view.init(proxy(IViewSite.class, (name, args) -> name.equals("getSecondaryId") ? secondaryId
				: name.equals("getActionBars") ? bars : name.equals("getShell") ? shell
				: name.equals("getWorkbenchWindow") ? window : null));
		// The shell is laid out and opened before the view is returned, so tests can act on its
		// widgets at once.
		view.createPartControl(shell);
		shell.layout(true, true);
		shell.open();
		TestClient.settle();
		shells.add(shell);
		views.add(view);
		return view;
	}

	/** The next request the client sent of that type (others are passed over). */
	SocketMessageParser request(String type) throws InterruptedException {
		SocketMessageParser request;
		// Each turn takes the next request from the server, so requests of other types are
		// consumed and not seen by later calls.
		while (!(request = server.request()).getType().equals(type)) {
		}
		return request;
	}

	/** The values of those params of the next request of that type the client sent, joined by spaces. */
	String sent(String type, String... params) throws InterruptedException {
		SocketMessageParser request = request(type);
		StringBuilder values = new StringBuilder();
		for (String param : params) {
			// Values are joined by single spaces with none leading; for example,
			// sent("bargeAction", "bargerExtension", "bargieExtension", "id") gives "201 202
			// SIP/202-0005".
			values.append(values.length() == 0 ? "" : " ").append(request.getParam(param));
		}
		return values.toString();
	}

	/** Presses the drawn button (a canvas) with the mouse, as a user opens a settings menu; waits for the menu. */
	static void press(Canvas button) throws InterruptedException {
		// The count is read before the press, so waitForMenu waits for a menu opened by this
		// press.
		int before = TestClient.menusShown();
		Event event = new Event();
		// Button 1 is the left mouse button; down then up is sent as one press.
		event.button = 1;
		button.notifyListeners(SWT.MouseDown, event);
		button.notifyListeners(SWT.MouseUp, event);
		TestClient.waitForMenu(before);
	}

	/** The canvases of a composite, in creation order (icon first, then the settings button). */
	static Canvas[] canvases(Composite composite) {
		// Children that are not canvases are skipped, so index 1 is the second canvas whatever
		// else the composite holds.
		return Arrays.stream(composite.getChildren()).filter(c -> c instanceof Canvas).toArray(Canvas[]::new);
	}

	/** Right-clicks a row's cell and waits for the menu. */
	static void rightClick(CustomTable table, Object row, CustomTableColumn column) throws InterruptedException {
		int before = TestClient.menusShown();
		// Mouse button 3 with a click count of 1 is a single right click.
		TestClient.click(table, row, column, null, 3, 1);
		TestClient.waitForMenu(before);
	}

	/** The text copied to the clipboard. */
	static String clipboard() {
		// The clipboard is created on the default display and disposed after reading, since an SWT
		// Clipboard holds native resources.
		Clipboard clipboard = new Clipboard(Display.getDefault());
		String text = (String) clipboard.getContents(TextTransfer.getInstance());
		clipboard.dispose();
		return text;
	}

	/** The next transfer the client asked for: channel, source type and source, target type and target, assisted. */
	String transfer() throws InterruptedException {
		SocketMessageParser transfer = request("transferAction");
		// For a double-clicked waiting call this reads "SIP/900-0001 queue 500 extension 201
		// false".
		return transfer.getParam("id") + " " + transfer.getParam("sourceType") + " " + transfer.getParam("source") + " "
				+ transfer.getParam("targetType") + " " + transfer.getParam("target") + " " + transfer.getParam("assisted");
	}

	void close() {
		Display display = Display.getDefault();
		// Pending UI events run first, so nothing queued for the views fires after they are
		// disposed.
		while (display.readAndDispatch()) {
		}
		// Each view is disposed before its paired shell.
		for (int i = 0; i < views.size(); i++) {
			views.get(i).dispose();
			shells.get(i).dispose();
		}
	}

	private interface Answer {
		Object answer(String methodName, Object[] args);
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, Answer answer) {
		return (T) Proxy.newProxyInstance(QueueTestbed.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			// hashCode and equals are answered by identity without consulting answer, so proxies
			// work as map keys and compare like plain objects.
			if (method.getName().equals("hashCode")) {
				return System.identityHashCode(proxy);
			}
			if (method.getName().equals("equals")) {
				return proxy == args[0];
			}
			Object result = answer.answer(method.getName(), args);
			// A null answer for a boolean or int method would fail when unboxed, so those get
			// false and 0.
			if (result == null && method.getReturnType() == boolean.class) {
				return false;
			}
			if (result == null && method.getReturnType() == int.class) {
				return 0;
			}
			return result;
		});
	}
}
