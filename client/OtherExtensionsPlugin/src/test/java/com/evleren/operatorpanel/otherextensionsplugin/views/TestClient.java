/*
 * Sets up the client's model and both plug-ins without an OSGi framework, once per JVM. It writes
 * by reflection into their private static fields an Activator with an in-memory store, a log that
 * records into logged, a blank-image cache for the theme and a fresh Core. Dynamic proxies answer
 * the workbench, window, page, site and action-bar calls the code makes, returning null, false or
 * 0 for anything unscripted. Tests call install first, then office or connect to log a profile in
 * to a ScriptedServer, and then use site and waitFor to show views and pump the display.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.brandingplugin.BrandingIcon;
import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;
import com.evleren.operatorpanel.connectioncoreplugin.model.Core;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessage;
import com.evleren.operatorpanel.otherextensionsplugin.Activator;
import com.evleren.operatorpanel.otherextensionsplugin.OtherExtensionsLog;
import com.evleren.operatorpanel.otherextensionsplugin.preferences.PreferenceInitializer;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.osgi.framework.Bundle;

/**
 * Runs the client's plug-ins outside OSGi for the tests: the connection core's and this plug-in's
 * Activators with in-memory preference stores (their own defaults), logs that keep what was
 * written, the theme's images as blank pictures, and the one model core; connects a profile to a
 * scripted server and hands a view the site the workbench would give it.
 */
class TestClient {
	/**
	 * Every status written to either plug-in's log; a Vector because logging may happen off the
	 * test thread.
	 */
	static final Vector<IStatus> logged = new Vector<IStatus>();
	/**
	 * This plug-in's preference store, which tests read, set and reset directly.
	 */
	static IPreferenceStore store;
	/**
	 * Read and set only inside the synchronized install, so concurrent callers set up once.
	 */
	private static boolean installed;

	static synchronized void install() throws Exception {
		if (installed) {
			return;
		}
		installed = true;
		// Creates the Display on the calling thread, making it the thread that later widgets and
		// waitFor must use.
		Display.getDefault();
		final PreferenceStore coreStore = new PreferenceStore();
		// This Activator returns coreStore and the proxy workbench, and is written into the static
		// field plugin, which holds the core plug-in's instance.
		com.evleren.operatorpanel.connectioncoreplugin.Activator core = new com.evleren.operatorpanel.connectioncoreplugin.Activator() {
			@Override
			public IPreferenceStore getPreferenceStore() {
				return coreStore;
			}

			@Override
			public IWorkbench getWorkbench() {
				return workbench;
			}
		};
		set(com.evleren.operatorpanel.connectioncoreplugin.Activator.class, null, "plugin", core);
		set(Plugin.class, core, "preferences", new Preferences());
		set(ConnectionCoreLog.class, null, "log", log());
		// The core's own initializer writes its defaults, after the Activator and the log are in
		// place.
		new com.evleren.operatorpanel.connectioncoreplugin.preferences.PreferenceInitializer().initializeDefaultPreferences();

		store = new PreferenceStore();
		// This plug-in's Activator is only constructed; nothing here writes it into a field.
		new Activator() {
			@Override
			public IPreferenceStore getPreferenceStore() {
				return store;
			}

			@Override
			public IWorkbench getWorkbench() {
				return workbench;
			}
		};
		set(OtherExtensionsLog.class, null, "log", log());
		new PreferenceInitializer().initializeDefaultPreferences();

		set(ImageBank.class, null, "imageMap", new Hashtable<String, Image>() {
			@Override
			public synchronized Image get(Object key) {
				return computeIfAbsent((String) key, name -> new Image(Display.getDefault(), 16, 16));
			}
		});
		set(CoreProxy.class, null, "core", new Core());
		set(BrandingIcon.class, null, "brandingImage", new Image(Display.getDefault(), 16, 16));
	}

	/** The main window of the workbench: a shell on the screen. */
	static final Shell workbenchShell = new Shell();

	/** The views the workbench was asked to show (view id, secondary id). */
	static final BlockingQueue<String> viewsShown = new LinkedBlockingQueue<String>();

	/** The workbench's window, its page and the views it shows, as far as the plug-ins ask for them. */
	static final IWorkbench workbench = proxy(IWorkbench.class, (name, args) -> name.equals("getActiveWorkbenchWindow")
			? proxy(IWorkbenchWindow.class, (windowMethod, none) -> windowMethod.equals("getShell") ? workbenchShell
					: windowMethod.equals("getActivePage") ? proxy(IWorkbenchPage.class, (pageMethod, viewArgs) -> {
						// showView's first two arguments are recorded as "viewId secondaryId";
						// every other page call returns null.
						if (pageMethod.equals("showView")) {
							viewsShown.add(viewArgs[0] + " " + viewArgs[1]);
						}
						return null;
					}) : null)
			: null);

	/**
	 * A profile of the model core logged in to its own scripted server, whose initial data gives
	 * the statuses Available and Lunch, the operator's extension 100 and the other extensions 101
	 * (Bob Smith) and 102 (Carol Jones), every extension button, the other-extensions view and the
	 * right to see everyone.
	 */
	static Profile office(String name, ScriptedServer server) {
		// Two availability statuses: Available of type AVAILABLE and Lunch of type OUT.
		server.replies.put("getUserAvailabilityStatusRequest", reply -> {
			reply.addTag("userAvailabilityStatus", new String[] { "name", "type" }, new String[] { "Available", "AVAILABLE" });
			reply.addTag("userAvailabilityStatus", new String[] { "name", "type" }, new String[] { "Lunch", "OUT" });
		});
		server.replies.put("getCanViewEveryoneRequest", reply -> reply.addParam("canViewEveryone", "true"));
		server.replies.put("getExtensionButtonEnabledFlagsRequest", reply -> {
			for (String button : new String[] { "record", "cellPhone", "voiceMail", "agent", "email", "chat", "barge", "doNotDisturb" }) {
				reply.addParam(button + "ExtensionButtonEnabled", "true");
			}
		});
		server.replies.put("getViewEnabledFlagsRequest", reply -> reply.addParam("viewExtensionsEnabled", "true"));
		server.replies.put("getProfilesLocalExtensionsRequest", reply -> extension(reply, "100", "Operator"));
		server.replies.put("getTenantExtensionsRequest", reply -> {
			extension(reply, "101", "Bob Smith");
			extension(reply, "102", "Carol Jones");
		});
		// putIfAbsent keeps a Jabber reply a test scripted before calling office; all other
		// scripts are overwritten.
		server.replies.putIfAbsent("getJabberConnectionInfoRequest", reply -> reply.addParam("port", "0"));
		return connect(name, server);
	}

	/**
	 * One extension tag: the email is built from the name, lower-cased with spaces turned into
	 * dots, and the cell phone is 555 plus the number, so 101 gives 555101.
	 */
	private static void extension(SocketMessage reply, String number, String name) {
		reply.addTag("extension", new String[] { "extension", "name", "email", "userAvailabilityStatus", "note", "agentLoggedIn", "returnTime", "cellPhone" },
				new String[] { number, name, name.toLowerCase().replace(' ', '.') + "@example.com", "Available", "", "false", "0", "555" + number });
	}

	/** A profile of the model core, logged in to the scripted server (its initial data loaded). */
	static Profile connect(String name, ScriptedServer server) {
		Core core = CoreProxy.getCore();
		// Registers the profile on loopback at the server's port; getProfile then returns the new
		// profile.
		core.addProfile(name, "127.0.0.1", server.port(), "operator", "secret", "Main", "Default");
		Profile profile = core.getProfile(name);
		profile.connect(false, false);
		return profile;
	}

	/** The site the workbench gives a view: its secondary id, action bars and window. */
	static IViewSite site(final String secondaryId, final Shell shell) {
		final MenuManager menu = new MenuManager();
		final ToolBarManager toolBar = new ToolBarManager();
		// Each site has one menu manager and one tool bar manager, so tests read back the actions
		// the view put there.
		final IActionBars actionBars = proxy(IActionBars.class, (name, args) -> name.equals("getMenuManager") ? menu
				: name.equals("getToolBarManager") ? toolBar : null);
		final IWorkbenchWindow window = proxy(IWorkbenchWindow.class, (name, args) -> name.equals("getShell") ? shell : null);
		return proxy(IViewSite.class, (name, args) -> name.equals("getSecondaryId") ? secondaryId
				: name.equals("getActionBars") ? actionBars
				: name.equals("getShell") ? shell
				: name.equals("getWorkbenchWindow") ? window : null);
	}

	/** Runs the display's events until the condition holds (or 5 s pass); returns the condition. */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		Display display = Display.getDefault();
		// The deadline is 5 s from now; sleeping 5 ms only when no event was waiting drains a busy
		// queue at full speed.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(5);
			}
		}
		// The condition is checked once more, so a condition that became true just at the deadline
		// still counts.
		return condition.getAsBoolean();
	}

	/**
	 * Only the method name and arguments are passed, so overloads sharing a name get the same
	 * answer.
	 */
	private interface Answer {
		Object answer(String methodName, Object[] args);
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, final Answer answer) {
		return (T) Proxy.newProxyInstance(TestClient.class.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> {
					Object result = answer.answer(method.getName(), args);
					// A null answer for a boolean or int method would make the proxy throw
					// NullPointerException, so false and 0 are returned instead.
					if (result == null && method.getReturnType() == boolean.class) {
						return false;
					}
					if (result == null && method.getReturnType() == int.class) {
						return 0;
					}
					// hashCode and equals go by identity, so a proxy can serve as a map key or be
					// found in a list.
					return method.getName().equals("hashCode") ? System.identityHashCode(proxy)
							: method.getName().equals("equals") ? proxy == args[0] : result;
				});
	}

	private static ILog log() {
		// Statuses go into logged; listeners are ignored and there is no bundle.
		return new ILog() {
			public void log(IStatus status) {
				logged.add(status);
			}

			public void addLogListener(ILogListener listener) {
			}

			public void removeLogListener(ILogListener listener) {
			}

			public Bundle getBundle() {
				return null;
			}
		};
	}

	/**
	 * Writes a private field by reflection; target is null for a static field.
	 */
	private static void set(Class<?> owner, Object target, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
