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
class TestPlugin {
	static final Vector<IStatus> logged = new Vector<IStatus>();
	static final BlockingQueue<String> viewsShown = new LinkedBlockingQueue<String>();

	static IPreferenceStore install() throws Exception {
		Display.getDefault();
		final PreferenceStore store = new PreferenceStore();
		Activator activator = new Activator() {
			@Override
			public IPreferenceStore getPreferenceStore() {
				return store;
			}

			@Override
			public IWorkbench getWorkbench() {
				return (IWorkbench) recorder(IWorkbench.class);
			}
		};
		set(Activator.class, null, "plugin", activator);
		set(Plugin.class, activator, "preferences", new Preferences());
		set(ConnectionCoreLog.class, null, "log", new ILog() {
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
		new PreferenceInitializer().initializeDefaultPreferences();
		return store;
	}

	/** A workbench part that answers with further recorders and records each showView. */
	private static Object recorder(Class<?> type) {
		return Proxy.newProxyInstance(TestPlugin.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (method.getName().equals("showView")) {
				viewsShown.add(Arrays.toString(args));
			}
			Class<?> returned = method.getReturnType();
			return returned.isInterface() && returned.getName().startsWith("org.eclipse.ui") ? recorder(returned) : null;
		});
	}

	/** Runs the UI thread's events until the queue gives an element, or null after 10 s. */
	static <T> T await(BlockingQueue<T> queue) throws InterruptedException {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			T element = queue.poll();
			if (element != null) {
				return element;
			}
			if (!display.readAndDispatch()) {
				Thread.sleep(20);
			}
		}
		return null;
	}

	private static void set(Class<?> owner, Object target, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
