/*
 * Sets up the connection-core plug-in in a plain JVM by writing the singletons it reads through
 * reflection. install puts in an Activator backed by an in-memory store whose changes are copied
 * into the legacy Preferences. It also fills the other plug-ins' activator, log and image fields,
 * and the platform's configuration-location tracker, then loads the plug-in's defaults. The other
 * helpers serve UI tests on the test thread: proxies that answer for workbench interfaces and
 * record showView, loops that pump the SWT queue while waiting, a repeating timer that closes
 * error dialogs, and walks of the widget tree that read labels and press buttons. They all rely on
 * the Display that install creates first.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.osgi.framework.Bundle;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;
import com.evleren.operatorpanel.connectioncoreplugin.preferences.PreferenceInitializer;

/**
 * Runs the plug-in outside OSGi for tests: its Activator with an in-memory preference store (the
 * plug-in's own defaults), a log that keeps what was written, and a workbench that only records
 * the views opened (showView arguments). The test thread is the UI thread.
 */
public class TestPlugin {
	/**
	 * Every IStatus the plug-in logs, kept in a Vector so that writing from any thread is
	 * synchronized.
	 */
	public static final Vector<IStatus> logged = new Vector<IStatus>();
	/**
	 * Each showView call's arguments as Arrays.toString, for example
	 * "[queueplugin.views.QueueView, Home, 1]".
	 */
	public static final BlockingQueue<String> viewsShown = new LinkedBlockingQueue<String>();
	/** The workbench the plug-in is given, when a test sets one (else a recorder). */
	public static IWorkbench workbench;

	@SuppressWarnings("unchecked")
	public static IPreferenceStore install() throws Exception {
		// Creating the default Display here makes the test thread the UI thread before any image
		// or widget is made.
		Display.getDefault();
		// Cleared on each install, so a workbench one test class set does not carry over to the
		// next.
		workbench = null;
		final PreferenceStore store = new PreferenceStore();
		Activator activator = new Activator() {
			@Override
			public IPreferenceStore getPreferenceStore() {
				return store;
			}

			@Override
			public IWorkbench getWorkbench() {
				// With no workbench set, every call returns a new recorder proxy.
				return workbench != null ? workbench : (IWorkbench) recorder(IWorkbench.class);
			}
		};
		set(Activator.class, null, "plugin", activator);
		// The base Plugin's preferences field is filled directly; the listener below copies each
		// store change into it as a String.
		final Preferences preferences = new Preferences();
		set(Plugin.class, activator, "preferences", preferences);
		// one preference node behind both views of it, as in the workbench
		store.addPropertyChangeListener(event -> preferences.setValue(event.getProperty(), String.valueOf(event.getNewValue())));
		// The rcp activator gets its own empty store, separate from the connection-core store.
		final PreferenceStore rcpStore = new PreferenceStore();
		set(com.evleren.operatorpanel.isymphonyclientrcp.Activator.class, null, "instance",
				new com.evleren.operatorpanel.isymphonyclientrcp.Activator() {
					@Override
					public IPreferenceStore getPreferenceStore() {
						return rcpStore;
					}
				});
		set(ConnectionCoreLog.class, null, "log", new ILog() {
			// Statuses are only kept; listeners are ignored and there is no bundle.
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
		});
		// the branding plug-in's logo, which its activator loads in the workbench
		set(com.evleren.operatorpanel.brandingplugin.BrandingIcon.class, null, "brandingImage",
				new org.eclipse.swt.graphics.Image(Display.getDefault(), 16, 16));
		// the theme plug-in's images, which its activator loads in the workbench
		Field images = com.evleren.operatorpanel.themeplugin.model.ImageBank.class.getDeclaredField("imageMap");
		// imageMap is a static field, so the blank 16x16 image under "bead" stays for the whole
		// JVM.
		images.setAccessible(true);
		((java.util.Map<String, Object>) images.get(null)).put("bead", new org.eclipse.swt.graphics.Image(Display.getDefault(), 16, 16));
		// Runs after the activator field is set, filling the in-memory store with the plug-in's
		// own defaults.
		new PreferenceInitializer().initializeDefaultPreferences();
		// the platform's preference scopes (InstanceScope) start from its configuration area, which
		// the framework names: a read-only one here, so the scopes stay in memory
		set(org.eclipse.core.internal.preferences.PreferencesOSGiUtils.class, org.eclipse.core.internal.preferences.PreferencesOSGiUtils.getDefault(),
				"configurationLocationTracker", new org.osgi.util.tracker.ServiceTracker<Object, Object>(
						(org.osgi.framework.BundleContext) answering(org.osgi.framework.BundleContext.class, null),
						(org.osgi.framework.Filter) answering(org.osgi.framework.Filter.class, null), null) {
					@Override
					public Object getService() {
						// Every method of this Location answers true, and toString its interface
						// name, so a query such as isReadOnly comes back true.
						return answering(org.eclipse.osgi.service.datalocation.Location.class, true);
					}
				});
		// The timer is only scheduled here; it fires only while something dispatches events, as
		// await and awaitTrue do.
		closeErrorDialogs();
		return store;
	}

	private static org.eclipse.swt.widgets.Shell windowShell;

	/** The workbench window's shell. */
	public static org.eclipse.swt.widgets.Shell windowShell() {
		// Made once and reused, so every recorder method that returns a Shell hands back the same
		// window shell.
		if (windowShell == null) {
			windowShell = new org.eclipse.swt.widgets.Shell(Display.getDefault());
		}
		return windowShell;
	}

	/**
	 * A workbench part that answers with further recorders (empty texts, false, 0, the window's
	 * shell) and records each showView.
	 */
	public static Object recorder(Class<?> type) {
		// The handler chooses the answer by return type; the array case is tested first, before
		// the plain-type cases.
		return Proxy.newProxyInstance(TestPlugin.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (method.getName().equals("showView")) {
				viewsShown.add(Arrays.toString(args));
			}
			Class<?> returned = method.getReturnType();
			// For example, an accessor returning an array of org.eclipse.ui windows gets a
			// one-element array holding a recorder, so code taking element 0 finds one.
			if (returned.isArray() && returned.getComponentType().getName().startsWith("org.eclipse.ui")) {
				Object[] one = (Object[]) java.lang.reflect.Array.newInstance(returned.getComponentType(), 1);
				one[0] = recorder(returned.getComponentType());
				return one;
			}
			if (returned == String.class) {
				return "";
			}
			if (returned == boolean.class) {
				return false;
			}
			if (returned == int.class) {
				return 0;
			}
			if (returned == org.eclipse.swt.widgets.Shell.class) {
				return windowShell();
			}
			// Only org.eclipse.ui and org.eclipse.jface interfaces get a nested recorder; every
			// other return type, void included, gets null.
			return returned.isInterface() && returned.getName().matches("org\\.eclipse\\.(ui|jface)\\..*") ? recorder(returned) : null;
		});
	}

	/** Runs the UI thread's events until the queue gives an element, or null after 10 s. */
	public static <T> T await(BlockingQueue<T> queue) throws InterruptedException {
		Display display = Display.getDefault();
		// The deadline is fixed at 10000 ms from the call.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			T element = queue.poll();
			if (element != null) {
				return element;
			}
			// readAndDispatch returns false when no event is waiting, so the loop sleeps 20 ms
			// instead of spinning.
			if (!display.readAndDispatch()) {
				Thread.sleep(20);
			}
		}
		return null;
	}

	/** Runs the UI thread's events until the condition holds (true) or 10 s have passed (false). */
	public static boolean awaitTrue(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Never holds an element, so polling it works as an interruptible 20 ms pause.
		LinkedBlockingQueue<Boolean> never = new LinkedBlockingQueue<Boolean>();
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + 10000;
		// The condition is tested before the deadline, so one already true returns true without
		// dispatching anything.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			if (!display.readAndDispatch()) {
				never.poll(20, java.util.concurrent.TimeUnit.MILLISECONDS);
			}
		}
		return true;
	}

	/**
	 * Closes the error dialogs of ConnectionCoreLog.logError (what they said is in 'logged') and
	 * the warning that a host could not be reached, so that a test waiting on the UI thread is not
	 * held by one.
	 */
	private static void closeErrorDialogs() {
		final Display display = Display.getDefault();
		display.timerExec(200, new Runnable() {
			public void run() {
				for (org.eclipse.swt.widgets.Shell shell : display.getShells()) {
					// A shell closed earlier in this pass is disposed, and getText would throw on
					// it, so it counts as untitled.
					String title = shell.isDisposed() ? "" : shell.getText();
					if (title.equals(com.evleren.operatorpanel.connectioncoreplugin.Messages.ConnectionCoreLog_unexpectedexception)
							|| title.equals(Messages.Profile_could_not_contact_host_title)) {
						shell.close();
					}
				}
				// Rescheduled every 200 ms for as long as the display lives.
				display.timerExec(200, this);
			}
		});
	}

	/** The texts of the labels of every open shell, one per line. */
	public static String shownTexts() {
		StringBuilder texts = new StringBuilder();
		for (org.eclipse.swt.widgets.Shell shell : Display.getDefault().getShells()) {
			texts(shell, texts);
		}
		return texts.toString();
	}

	/**
	 * Depth-first, so labels come out in widget-tree order.
	 */
	private static void texts(org.eclipse.swt.widgets.Control control, StringBuilder texts) {
		if (control instanceof org.eclipse.swt.widgets.Label) {
			texts.append(((org.eclipse.swt.widgets.Label) control).getText()).append('\n');
		}
		if (control instanceof org.eclipse.swt.widgets.Composite) {
			for (org.eclipse.swt.widgets.Control child : ((org.eclipse.swt.widgets.Composite) control).getChildren()) {
				texts(child, texts);
			}
		}
	}

	/** Runs the action on the first shell of that title once it is open (checked every 100 ms). */
	public static void whenShellOpens(final String title, final java.util.function.Consumer<org.eclipse.swt.widgets.Shell> action) {
		final Display display = Display.getDefault();
		display.timerExec(100, new Runnable() {
			public void run() {
				for (org.eclipse.swt.widgets.Shell shell : display.getShells()) {
					// Only a visible shell with exactly that title matches; once the action runs
					// the timer is not rescheduled, so it acts once.
					if (shell.isVisible() && title.equals(shell.getText())) {
						action.accept(shell);
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
	}

	/** Selects the button of that label (mnemonic left out) below the control. */
	public static boolean press(org.eclipse.swt.widgets.Control control, String label) {
		if (control instanceof org.eclipse.swt.widgets.Button
				&& ((org.eclipse.swt.widgets.Button) control).getText().replace("&", "").equals(label)) {
			control.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
			return true;
		}
		if (control instanceof org.eclipse.swt.widgets.Composite) {
			for (org.eclipse.swt.widgets.Control child : ((org.eclipse.swt.widgets.Composite) control).getChildren()) {
				if (press(child, label)) {
					return true;
				}
			}
		}
		return false;
	}

	/** An implementation of the interface whose methods answer the value (a boolean's too), toString its name. */
	private static Object answering(Class<?> type, Object value) {
		// Every method returns value whatever its arguments, except toString, which returns the
		// interface name.
		return Proxy.newProxyInstance(TestPlugin.class.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> method.getName().equals("toString") ? type.getName() : value);
	}

	private static void set(Class<?> owner, Object target, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		// target is null for static fields.
		field.set(target, value);
	}
}
