/*
 * Builds, once, the plug-in environment the conference-rooms view needs without a running
 * workbench, then for each bed adds a profile, connects it and opens the view on a new Shell.
 * install uses reflection to swap in the core's and this plug-in's Activator singletons, the core
 * log, the Core behind CoreProxy and ImageBank's images. It also starts a timer that closes stray
 * error dialogs. A bed connects either to a ScriptedPeer or to a server already listening on a
 * given port; close tears down the view, shell, connection and peer in that order. waitFor and
 * answerNextDialog work through the SWT event loop, so they must be called on the display thread.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.function.BooleanSupplier;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;

import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;
import com.evleren.operatorpanel.connectioncoreplugin.model.Core;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.preferences.PreferenceInitializer;
import com.evleren.operatorpanel.meetmeroomplugin.Activator;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

/**
 * The conference-rooms view as the program joins it, without OSGi or a workbench: the core and
 * this plug-in's Activators with in-memory preference stores, the core's Core with one profile
 * logged in to a ScriptedPeer, and the view created on a Shell through a stand-in view site.
 */
final class Testbed {
	/**
	 * Set once by install and shared by every bed, so state kept here or in the core (added
	 * profiles, store values) carries over between tests.
	 */
	static Display display;
	static Shell window;
	static IPreferenceStore store;
	/** What the connection core logged. */
	static final java.util.Vector<String> coreLog = new java.util.Vector<String>();
	private static Core core;

	final ScriptedPeer peer;
	final Profile profile;
	final Shell shell;
	final MeetMeRoomView view;

	/** Logs profile name in to the peer (script sets its replies first) and opens the view. */
	Testbed(String name, java.util.function.Consumer<ScriptedPeer> script) throws Exception {
		install();
		peer = new ScriptedPeer();
		// Every bed answers the color request with the same value for all seven extension states;
		// script runs afterwards, so it can replace this filler.
		peer.reply("getProfileExtensionStateColorsRequest", (request, reply) -> {
			for (String state : new String[] {"unregistered", "registered", "ringing", "pending", "localLinked", "outsideLinked", "queueLinked"}) {
				reply.addParam(state + "Color", "10,20,30");
			}
		});
		// script runs before connect, so its fillers are already in place for the requests sent
		// while logging in.
		script.accept(peer);
		core.addProfile(name, "127.0.0.1", peer.port(), "operator", "secret", "main", "tenant");
		profile = core.getProfile(name);
		// connect runs on the test thread here; the assertion right after expects CONNECTED once
		// it returns.
		profile.connect(false, false);
		assertEquals(Profile.ConnectionStatus.CONNECTED, profile.getConnectionStatus());
		shell = new Shell(display);
		view = open(name, shell);
	}

	/** Logs profile name in to the real server on the port (operator/operator, Main, default) and opens the view. */
	Testbed(String name, int port) throws Exception {
		install();
		peer = null;
		core.addProfile(name, "127.0.0.1", port, "operator", "operator", "Main", "default");
		profile = core.getProfile(name);
		// Connects on another thread so the test thread is free to run the event loop inside
		// waitFor while the login goes on.
		new Thread(() -> profile.connect(false, false)).start();
		assertTrue(waitFor(() -> profile.getConnectionStatus() == Profile.ConnectionStatus.CONNECTED));
		shell = new Shell(display);
		view = open(name, shell);
	}

	private static MeetMeRoomView open(String name, Shell shell) throws Exception {
		MeetMeRoomView view = new MeetMeRoomView();
		// init comes before createPartControl; the site carries the profile name as secondary id
		// and a toolbar manager.
		view.init(site(name));
		view.createPartControl(shell);
		shell.setSize(800, 400);
		shell.open();
		return view;
	}

	void close() throws Exception {
		// View first, then its shell, then the connection, then the peer socket; a bed without a
		// peer skips the last step.
		view.dispose();
		shell.dispose();
		profile.disconnect(true);
		if (peer != null) {
			peer.close();
		}
	}

	/** Runs the event loop until the condition holds; false after 5 s. */
	static boolean waitFor(BooleanSupplier condition) {
		// Gives the condition 5 seconds, checked between dispatched events.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// When no event is pending, an empty 10 ms timer wakes sleep, so the condition is
			// checked at least every 10 ms even when nothing else happens.
			if (!display.readAndDispatch()) {
				display.timerExec(10, () -> {});
				display.sleep();
			}
		}
		return true;
	}

	/** The texts of the last dialog answered by answerNextDialog. */
	static String lastDialog;

	/** Answers the next dialog that opens: its default button (OK, Yes) or the other one. */
	static void answerNextDialog(boolean defaultButton) {
		// Polls every 50 ms from the event loop, so it also finds a dialog running its own nested
		// loop. A dialog is any visible child of window with a default button that is not a stray
		// error dialog. The test must keep the event loop running for the timer to fire.
		display.timerExec(50, new Runnable() {
			public void run() {
				for (Shell dialog : display.getShells()) {
					if (dialog.getParent() == window && dialog.isVisible() && dialog.getDefaultButton() != null && !stray(dialog)) {
						lastDialog = dialog.getText() + ": " + texts(dialog);
						// otherButton returns the first push button other than the default in a
						// depth-first walk, or null when there is none.
						Button button = defaultButton ? dialog.getDefaultButton() : otherButton(dialog, dialog.getDefaultButton());
						button.notifyListeners(SWT.Selection, new Event());
						return;
					}
				}
				// Reschedules itself until a matching dialog shows up.
				display.timerExec(50, this);
			}
		});
	}

	private static boolean stray(Shell dialog) {
		// Matches by title against the core's unexpected-exception text; the sweeper in install
		// closes these, and answerNextDialog passes them over.
		return dialog.getParent() == window && com.evleren.operatorpanel.connectioncoreplugin.Messages.ConnectionCoreLog_unexpectedexception.equals(dialog.getText());
	}

	private static String texts(Control control) {
		// Joins the text of every Label under the control in depth-first order, with no separator.
		String texts = control instanceof org.eclipse.swt.widgets.Label ? ((org.eclipse.swt.widgets.Label)control).getText() : "";
		if (control instanceof org.eclipse.swt.widgets.Composite) {
			for (Control child : ((org.eclipse.swt.widgets.Composite)control).getChildren()) {
				texts += texts(child);
			}
		}
		return texts;
	}

	private static Button otherButton(Control control, Button skip) {
		// Only push buttons count, so check boxes and radios in the dialog are never chosen.
		if (control instanceof Button && control != skip && (control.getStyle() & SWT.PUSH) != 0) {
			return (Button)control;
		}
		if (control instanceof org.eclipse.swt.widgets.Composite) {
			for (Control child : ((org.eclipse.swt.widgets.Composite)control).getChildren()) {
				Button found = otherButton(child, skip);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static IViewSite site(String secondaryId) {
		ToolBarManager toolBar = new ToolBarManager();
		// The dynamic proxies answer only the methods listed here and return null for every other
		// call; a method with a primitive return type would fail when that null is unboxed.
		IActionBars actionBars = (IActionBars)Proxy.newProxyInstance(Testbed.class.getClassLoader(), new Class<?>[] {IActionBars.class},
				(proxy, method, args) -> method.getName().equals("getToolBarManager") ? toolBar : null);
		return (IViewSite)Proxy.newProxyInstance(Testbed.class.getClassLoader(), new Class<?>[] {IViewSite.class},
				(proxy, method, args) -> method.getName().equals("getSecondaryId") ? secondaryId
						: method.getName().equals("getActionBars") ? actionBars : null);
	}

	private static synchronized void install() throws Exception {
		// Runs once: later beds reuse the same display, window, Core and stores.
		if (display != null) {
			return;
		}
		display = Display.getDefault();
		// Parent shell of the plug-ins' dialogs, which answerNextDialog and stray recognise by
		// getParent.
		window = new Shell(display);
		// a request of an earlier bed cut off by its disconnect pops an "Unexpected exception" up later, from
		// another thread: it is closed whenever it comes, so that it never stands in a dialog a test answers
		display.timerExec(50, new Runnable() {
			public void run() {
				for (Shell dialog : display.getShells()) {
					if (stray(dialog)) {
						dialog.close();
					}
				}
				display.timerExec(50, this);
			}
		});
		// the workbench window the plug-ins' dialogs open on
		IWorkbenchWindow workbenchWindow = (IWorkbenchWindow)Proxy.newProxyInstance(Testbed.class.getClassLoader(), new Class<?>[] {IWorkbenchWindow.class},
				(proxy, method, args) -> method.getName().equals("getShell") ? window : null);
		IWorkbench workbench = (IWorkbench)Proxy.newProxyInstance(Testbed.class.getClassLoader(), new Class<?>[] {IWorkbench.class},
				(proxy, method, args) -> method.getName().equals("getActiveWorkbenchWindow") ? workbenchWindow : null);
		// the connection core: its Activator, preference defaults and the Core every view asks for
		final PreferenceStore coreStore = new PreferenceStore();
		// Anonymous subclasses return the in-memory store and the proxy workbench in place of the
		// platform's.
		com.evleren.operatorpanel.connectioncoreplugin.Activator coreActivator = new com.evleren.operatorpanel.connectioncoreplugin.Activator() {
			@Override
			public IPreferenceStore getPreferenceStore() {
				return coreStore;
			}

			@Override
			public IWorkbench getWorkbench() {
				return workbench;
			}
		};
		set(com.evleren.operatorpanel.connectioncoreplugin.Activator.class, null, "plugin", coreActivator);
		set(Plugin.class, coreActivator, "preferences", new Preferences());
		set(ConnectionCoreLog.class, null, "log", Proxy.newProxyInstance(Testbed.class.getClassLoader(), new Class<?>[] {ILog.class},
				(proxy, method, args) -> {
					// Only log calls are recorded: args[0], the logged item, is echoed to stderr
					// and kept in coreLog as its string form.
					if (method.getName().equals("log")) {
						System.err.println("core log: " + args[0]);
						coreLog.add(String.valueOf(args[0]));
					}
					return null;
				}));
		// Runs after the core Activator and its Preferences have been set above.
		new PreferenceInitializer().initializeDefaultPreferences();
		// The single Core that every bed adds its profile to and that CoreProxy hands out.
		core = new Core();
		set(CoreProxy.class, null, "core", core);
		// this plug-in and its preference store
		store = new PreferenceStore();
		set(Activator.class, null, "instance", new Activator() {
			@Override
			public IPreferenceStore getPreferenceStore() {
				return store;
			}

			@Override
			public IWorkbench getWorkbench() {
				return workbench;
			}
		});
		// the theme's images the view and its windows draw
		@SuppressWarnings("unchecked")
		Hashtable<String, Image> images = (Hashtable<String, Image>)get(ImageBank.class, "imageMap");
		// A blank 16x16 image goes in under each key the view and its windows draw; the assert
		// checks that getImage reads the map just filled.
		for (String key : new String[] {"bead", "plus", "minus", "muted", "unmuted", "kick", "meetMeRoom", "meetMeRoomOff", "addMeetMeRoom", "buttonHoverOverlay", "buttonPushOverlay"}) {
			images.put(key, new Image(display, 16, 16));
		}
		assertTrue(ImageBank.getImage("kick") != null);
	}

	private static Object get(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		// The null target limits get to static fields.
		return field.get(null);
	}

	private static void set(Class<?> owner, Object target, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		// target is null for static fields and the instance for an instance field, as with
		// Plugin's preferences above.
		field.set(target, value);
	}
}
