/*
 * Builds one shared display, model core and set of in-memory preference stores for the view tests,
 * once, through install. Per-test pieces follow: profile wires a profile to a Peer, openView
 * builds the view on a shell, and box, row, press, click, popup, select and dndEvent find and
 * drive its widgets. Results that arrive asynchronously are awaited through waitFor, which pumps
 * the display so the view's updates run on the test thread. Peer serves the client on its own
 * daemon thread, answering every request as performed and sending the tests' broadcasts. install
 * must run before profile or openView, because both use core and display.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;

import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;
import com.evleren.operatorpanel.connectioncoreplugin.model.BroadcastListener;
import com.evleren.operatorpanel.connectioncoreplugin.model.Core;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.RequestHandler;
import com.evleren.operatorpanel.connectioncoreplugin.model.ServerConnection;
import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessage;
import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessageParser;
import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus.UserAvailabilityStatusType;
import com.evleren.operatorpanel.connectioncoreplugin.preferences.PreferenceInitializer;
import com.evleren.operatorpanel.localextensionplugin.Activator;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

/**
 * Runs the view outside the workbench: the connection core and this plug-in with in-memory
 * preference stores, the theme's images as blank squares, the model core, a profile wired to a
 * scripted server on a loopback port, and the view on a shell with a site that names the profile.
 */
final class Harness {
	/**
	 * Set by install to Display.getDefault(). Every helper pumps or posts to it, so the helpers
	 * run on that display's thread.
	 */
	static Display display;
	/**
	 * The store the plug-in's Activator subclass returns, kept so tests can read and set view
	 * preferences.
	 */
	static IPreferenceStore viewPreferences;
	/**
	 * Null until install completes, which is what makes install run only once. The same instance
	 * is written into CoreProxy's static core field.
	 */
	static Core core;
	/** What the connection core logged (errors in handling the server's messages among them). */
	static final java.util.Vector<String> coreLog = new java.util.Vector<String>();

	/**
	 * Returns at once after a completed run, since core is assigned near the end. A failure before
	 * that point leaves core null, so the next call starts over. synchronized keeps two callers
	 * from building the shared state twice.
	 */
	static synchronized void install() throws Exception {
		if (core != null) {
			return;
		}
		display = Display.getDefault();
		final PreferenceStore coreStore = new PreferenceStore();
		// The connection core's activator is subclassed rather than started by a framework, so its
		// preference store is a PreferenceStore with no file behind it.
		com.evleren.operatorpanel.connectioncoreplugin.Activator coreActivator = new com.evleren.operatorpanel.connectioncoreplugin.Activator() {
			@Override
			public IPreferenceStore getPreferenceStore() {
				return coreStore;
			}

			// the window whose shell the server's refusals are shown on
			@Override
			public IWorkbench getWorkbench() {
				// Each call makes a new Shell on the display. Every other workbench and window
				// method answers null or false through proxy.
				return proxy(IWorkbench.class, "getActiveWorkbenchWindow", proxy(IWorkbenchWindow.class, "getShell", new Shell(display)));
			}
		};
		set(com.evleren.operatorpanel.connectioncoreplugin.Activator.class, null, "plugin", coreActivator);
		set(Plugin.class, coreActivator, "preferences", new Preferences());
		set(ConnectionCoreLog.class, null, "log", (ILog) Proxy.newProxyInstance(ILog.class.getClassLoader(),
				new Class<?>[] { ILog.class }, (proxy, method, args) -> method.getName().equals("log") ? coreLog.add(args[0].toString()) : null));
		// Defaults are filled in only after the activator and its preferences are in place. The
		// two settings that follow then override those defaults, keeping automatic connection and
		// the caller id pop-up off.
		new PreferenceInitializer().initializeDefaultPreferences();
		coreStore.setValue("AutoConnectProfiles", false);
		coreStore.setValue("CIDPopupEnable", false);
		final PreferenceStore store = new PreferenceStore();
		// The plug-in's own Activator is created only for its store override; this code keeps the
		// store, not the instance.
		new Activator() {
			@Override
			public IPreferenceStore getPreferenceStore() {
				return store;
			}
		};
		viewPreferences = store;
		@SuppressWarnings("unchecked")
		Hashtable<String, Image> images = (Hashtable<String, Image>) get(ImageBank.class, null, "imageMap");
		// Each listed key gets a blank 16 by 16 image, so no theme files are needed and an
		// ImageSprite made from any of them measures 16 by 16.
		for (String key : new String[] { "selected", "deselected", "userAvailable", "userUnavailable", "userAway",
				"userAvailableNote", "userUnavailableNote", "userAwayNote", "agentOff", "agentOn", "doNotDisturbOn",
				"doNotDisturbOff", "cellPhone", "voiceMail", "hold", "park", "recordOff", "recordOn", "hangup", "muted",
				"unmuted", "buttonHoverOverlay", "buttonPushOverlay", "upArrowOn", "upArrowOff", "downArrowOn",
				"downArrowOff", "localExtension", "call", "queue", "meetMeRoom", "status", "bead" }) {
			images.put(key, new Image(display, 16, 16));
		}
		// Created last, after the preferences and images are ready, and then published into
		// CoreProxy.
		core = new Core();
		set(CoreProxy.class, null, "core", core);
	}

	/**
	 * A connected profile as the core holds it after login, with the server's availability
	 * statuses and button flags.
	 */
	static Profile profile(String name, Peer peer) throws Exception {
		// Registers the profile on the core at the loopback address and the peer's port.
		core.addProfile(name, "127.0.0.1", peer.port(), "operator", "secret", "location", "tenant");
		Profile profile = core.getProfile(name);
		// The connection is swapped into the profile's private fields by reflection, together with
		// a broadcast listener and a request handler on it. The status is set to CONNECTED
		// directly, so no login exchange takes place.
		ServerConnection connection = new ServerConnection("127.0.0.1", peer.port());
		set(Profile.class, profile, "serverConnection", connection);
		set(Profile.class, profile, "broadcastListener", new BroadcastListener(profile, connection));
		set(Profile.class, profile, "requestHandler", new RequestHandler(profile, connection));
		set(Profile.class, profile, "connectionStatus", Profile.ConnectionStatus.CONNECTED);
		// Started after the fields are wired and before any broadcast. broadcast waits for the
		// peer to accept this connection and fails after 10 s if it never does.
		connection.start();
		profile.addUserAvailabilityStatus("Available", UserAvailabilityStatusType.AVAILABLE);
		profile.addUserAvailabilityStatus("Lunch", UserAvailabilityStatusType.OUT);
		// Each flag becomes a broadcast such as setHoldExtensionButtonEnabled with enabled=true.
		for (String flag : new String[] { "Hold", "Park", "Record", "Hangup", "CellPhone", "VoiceMail", "Agent",
				"Mute", "DoNotDisturb" }) {
			peer.broadcast("set" + flag + "ExtensionButtonEnabled", "enabled", "true");
		}
		// DoNotDisturb is the last flag sent, so the wait is on it.
		waitFor(() -> profile.isDoNotDisturbExtensionButtonEnabled());
		return profile;
	}

	/**
	 * Creates the view for the profile as the workbench does when the navigator opens it.
	 */
	static LocalExtensionView openView(Shell shell, final String profileName) {
		// Both bars are real JFace managers, so the view can add contributions to them. Any other
		// IActionBars method answers null or false.
		final IActionBars bars = proxy(IActionBars.class, "getMenuManager", new MenuManager(), "getToolBarManager",
				new ToolBarManager());
		// getSecondaryId returns the profile name; this is how the site names the profile to the
		// view.
		final IViewSite site = proxy(IViewSite.class, "getSecondaryId", profileName, "getActionBars", bars);
		LocalExtensionView view = new LocalExtensionView() {
			@Override
			public IViewSite getViewSite() {
				return site;
			}
		};
		view.createPartControl(shell);
		// The shell is sized and laid out after createPartControl, so the boxes get real bounds
		// before tests compute button areas.
		shell.setSize(600, 500);
		shell.layout(true, true);
		return view;
	}

	/**
	 * The box (PresenceCanvas or AgentPanel) of the viewer whose header reads that text.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Control> T box(org.eclipse.swt.widgets.Composite viewer, String header) {
		// Every child is taken to be either a PresenceCanvas or an AgentPanel. The first whose
		// primaryLabel text equals header is returned, for example "Desk<101>".
		for (Control child : viewer.getChildren()) {
			TextLabel label = child instanceof PresenceCanvas ? ((PresenceCanvas) child).primaryLabel
					: ((AgentPanel) child).primaryLabel;
			if (label.text.equals(header)) {
				return (T) child;
			}
		}
		// Throws instead of returning null, so a missing box fails the test at the lookup.
		throw new AssertionError("no box " + header);
	}

	/**
	 * The call row of the panel named by its call id.
	 */
	static CallBoxEntry row(AgentPanel panel, String callId) {
		// rows holds plain objects. Each is cast to CallBoxEntry and matched on rowName, which
		// follows updateCallId renames.
		for (Object row : panel.rows) {
			if (((CallBoxEntry) row).rowName.equals(callId)) {
				return (CallBoxEntry) row;
			}
		}
		throw new AssertionError("no row " + callId);
	}

	/**
	 * Pumps the display until the condition holds; fails after 10 s.
	 */
	static void waitFor(BooleanSupplier condition) {
		// The deadline is 10 000 ms from now. The condition is checked before each turn, so a
		// condition that is already true returns without pumping.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			// When no event is waiting, the loop sleeps 10 ms instead of spinning. A condition set
			// from another thread, such as Peer's out, is then seen within about 10 ms.
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(10);
				}
				catch (InterruptedException e) {
					// An interrupted wait ends as a test failure.
					throw new AssertionError(e);
				}
			}
		}
	}

	/**
	 * Presses a mouse button on the control at (x, y) the way SWT reports it.
	 */
	static void press(Control control, int button, int x, int y) {
		// One Event serves both MouseDown and MouseUp. notifyListeners reaches the control's
		// listeners directly, so the shell need not be open and nothing goes through the window
		// system.
		Event event = new Event();
		event.button = button;
		event.x = x;
		event.y = y;
		control.notifyListeners(SWT.MouseDown, event);
		control.notifyListeners(SWT.MouseUp, event);
	}

	/**
	 * Presses the left button on the shown control at (x, y) through the X server as a user does,
	 * moves the pointer that many pixels while the button is held, and releases it. Returns how
	 * many drags started (they go no further than their start).
	 */
	static int click(Control control, int x, int y, int move) {
		// One-element arrays let the lambdas and the anonymous listener below update these flags
		// and the counter.
		final int[] drags = { 0 };
		final boolean[] painted = { false };
		final boolean[] released = { false };
		final boolean[] turned = { false };
		DragSourceAdapter watch = new DragSourceAdapter() {
			@Override
			public void dragStart(DragSourceEvent event) {
				// doit=false cancels each drag at its start, so the count grows without any drop
				// following.
				event.doit = false;
				drags[0]++;
			}
		};
		org.eclipse.swt.events.PaintListener paint = event -> painted[0] = true;
		org.eclipse.swt.widgets.Listener up = event -> released[0] = true;
		((DragSource) control.getData(DND.DRAG_SOURCE_KEY)).addDragListener(watch);
		control.addPaintListener(paint);
		control.addListener(SWT.MouseUp, up);
		// Redraws, then waits for a paint, so the control is on screen before the window system
		// receives the posted events. A control that is not shown never paints, and the wait fails
		// after 10 s.
		control.redraw();
		waitFor(() -> painted[0]);
		// Posted events use display coordinates. For example, (1, 40) in a control whose origin is
		// at display (300, 200) becomes (301, 240).
		Point at = control.toDisplay(x, y);
		post(SWT.MouseMove, at.x, at.y, 0);
		// Button events carry no position; they act where the pointer was last moved.
		post(SWT.MouseDown, 0, 0, 1);
		if (move > 0) {
			// Moves the pointer diagonally by move pixels; with 20, (301, 240) becomes (321, 260).
			// When move is positive, a press that starts no drag fails in the wait below instead
			// of returning 0.
			post(SWT.MouseMove, at.x + move, at.y + move, 0);
			waitFor(() -> drags[0] > 0);
		}
		post(SWT.MouseUp, 0, 0, 1);
		// Waits for the control's own MouseUp, then drains every event already queued.
		waitFor(() -> released[0]);
		while (display.readAndDispatch()) {
			// what the click left behind
		}
		// one more turn of the event loop hands on a drag that was detected
		display.timerExec(0, () -> turned[0] = true);
		waitFor(() -> turned[0]);
		// All three watchers are removed, so a later click counts only its own drags.
		control.removePaintListener(paint);
		control.removeListener(SWT.MouseUp, up);
		((DragSource) control.getData(DND.DRAG_SOURCE_KEY)).removeDragListener(watch);
		return drags[0];
	}

	/**
	 * Fills only the fields that the posted event type uses; callers pass 0 for the others.
	 */
	private static void post(int type, int x, int y, int button) {
		Event event = new Event();
		event.type = type;
		event.x = x;
		event.y = y;
		event.button = button;
		display.post(event);
	}

	/**
	 * Runs the action and returns the pop-up menu it shows.
	 */
	static Menu popup(Runnable action) {
		// The filter sees every SWT.Show on the display. The first Menu shown after action runs is
		// kept, and later ones are ignored.
		final Menu[] shown = new Menu[1];
		org.eclipse.swt.widgets.Listener filter = event -> {
			if (event.widget instanceof Menu && shown[0] == null) {
				shown[0] = (Menu) event.widget;
			}
		};
		display.addFilter(SWT.Show, filter);
		try {
			action.run();
			waitFor(() -> shown[0] != null);
		}
		finally {
			// finally removes the filter even when no menu appears and waitFor fails.
			display.removeFilter(SWT.Show, filter);
		}
		// Hidden again at once; select drives the menu's items without it being visible.
		shown[0].setVisible(false);
		return shown[0];
	}

	/**
	 * Selects the menu item with that text, searching submenus too.
	 */
	static void select(Menu menu, String text) {
		MenuItem item = find(menu, text);
		if (item == null) {
			throw new AssertionError("no menu item " + text);
		}
		// A real click on a CHECK item flips its selection before Selection is sent.
		// notifyListeners does not do that, so the flip is done here first.
		if ((item.getStyle() & SWT.CHECK) != 0) {
			item.setSelection(!item.getSelection());
		}
		// An empty Event reaches the item's Selection listeners as if the item had been clicked.
		item.notifyListeners(SWT.Selection, new Event());
	}

	static MenuItem find(Menu menu, String text) {
		// Searches depth first, testing an item's own text before its submenu. The first match in
		// menu order is returned, and null is returned when nothing matches.
		for (MenuItem item : menu.getItems()) {
			if (item.getText().equals(text)) {
				return item;
			}
			if (item.getMenu() != null && find(item.getMenu(), text) != null) {
				return find(item.getMenu(), text);
			}
		}
		return null;
	}

	/**
	 * A drag or drop event at (x, y) as SWT's DND layer makes it.
	 */
	static <T extends TypedEvent> T dndEvent(Class<T> type, int x, int y) throws Exception {
		// DNDEvent is not public in SWT, so its no-argument constructor is reached by reflection.
		// The public DragSourceEvent and DropTargetEvent constructors each take one DNDEvent.
		Class<?> dndEventClass = Class.forName("org.eclipse.swt.dnd.DNDEvent");
		Constructor<?> dndConstructor = dndEventClass.getDeclaredConstructor();
		dndConstructor.setAccessible(true);
		Event dndEvent = (Event) dndConstructor.newInstance();
		// TypedEvent passes widget on as the EventObject source, which must not be null, so a new
		// shell fills it.
		dndEvent.widget = new Shell(display);
		Constructor<T> constructor = type.getConstructor(dndEventClass);
		T event = constructor.newInstance(dndEvent);
		// x and y are written through the public fields after construction.
		type.getField("x").setInt(event, x);
		type.getField("y").setInt(event, y);
		return event;
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, final Object... answers) {
		// answers alternates method names and return values, for example ("getShell", shell). The
		// first matching name wins, whatever the arguments.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			for (int i = 0; i < answers.length; i += 2) {
				if (method.getName().equals(answers[i])) {
					return answers[i + 1];
				}
			}
			// Methods that are not listed answer null, or FALSE when they return boolean, because
			// a proxy returning null for a primitive boolean throws NullPointerException.
			return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
		});
	}

	/**
	 * Reaches a field declared on owner itself, not an inherited one. A null target addresses a
	 * static field.
	 */
	static void set(Class<?> owner, Object target, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	/**
	 * Uses the same lookup as set and returns the field's current value.
	 */
	static Object get(Class<?> owner, Object target, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	/**
	 * The server's side of the connection on a loopback port: answers every request as performed,
	 * answers pings, keeps what the client sent and sends broadcasts.
	 */
	static final class Peer {
		/**
		 * Port 0 takes any free port, with a backlog of 1, bound to the loopback address.
		 */
		final ServerSocket serverSocket;
		/**
		 * Every non-ping message the client sent, in arrival order. It is filled by the serving
		 * thread and drained by take.
		 */
		final LinkedBlockingQueue<SocketMessageParser> received = new LinkedBlockingQueue<SocketMessageParser>();
		/**
		 * Both fields are volatile because serve sets them on its own thread while broadcast reads
		 * out on the test thread.
		 */
		volatile Socket client;
		volatile PrintWriter out;

		Peer() throws Exception {
			serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
			Thread thread = new Thread(this::serve, "Peer");
			// A daemon thread, so the JVM can exit while it still blocks in accept or readLine.
			thread.setDaemon(true);
			thread.start();
		}

		int port() {
			return serverSocket.getLocalPort();
		}

		/**
		 * synchronized because serve's replies and the test's broadcasts write to the same
		 * PrintWriter. Autoflush sends each message as one line.
		 */
		synchronized void send(SocketMessage message, String communicationType) {
			message.addParam("CommunicationType", communicationType);
			out.println(message.getXML());
		}

		/**
		 * params alternates names and values, for example ("extension", "100", "doNotDisturb",
		 * "true"). Before sending, it waits up to 10 s for the client to connect.
		 */
		void broadcast(String type, String... params) {
			waitFor(() -> out != null);
			SocketMessage message = new SocketMessage(type);
			for (int i = 0; i < params.length; i += 2) {
				message.addParam(params[i], params[i + 1]);
			}
			send(message, "BROADCAST");
		}

		/**
		 * The next request of that type the client sent (other messages are skipped).
		 */
		SocketMessageParser take(String type) {
			// Polls inside waitFor, so the display keeps running meanwhile. Messages of other
			// types polled on the way are dropped, not put back.
			final SocketMessageParser[] found = new SocketMessageParser[1];
			waitFor(() -> {
				SocketMessageParser message;
				while (found[0] == null && (message = received.poll()) != null) {
					if (message.getType().equals(type)) {
						found[0] = message;
					}
				}
				return found[0] != null;
			});
			return found[0];
		}

		private void serve() {
			try {
				// Only one client is ever accepted.
				client = serverSocket.accept();
				// Autoflush is on, so println sends each line at once.
				out = new PrintWriter(client.getOutputStream(), true);
				BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
				String line;
				while ((line = in.readLine()) != null) {
					SocketMessageParser message = new SocketMessageParser(line);
					// Pings get a HANDSHAKE ping back and are never queued, so take never returns
					// them.
					if (message.getType().equals("ping")) {
						send(new SocketMessage("ping"), "HANDSHAKE");
						continue;
					}
					received.add(message);
					// Only REQUEST messages get a reply. The reply's type is the request type plus
					// "Reply", with actionPerformed=yes and the request's own
					// CommunicationRequestID.
					if (message.getParam("CommunicationType").equals("REQUEST")) {
						SocketMessage reply = new SocketMessage(message.getType() + "Reply");
						reply.addParam("actionPerformed", "yes");
						reply.addParam("CommunicationRequestID", message.getParam("CommunicationRequestID"));
						send(reply, "REQUEST_REPLY");
					}
				}
			}
			catch (Exception e) {
				// the client or the test closed the connection
			}
		}
	}
}
