package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.lang.reflect.Field;
import java.util.Vector;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.osgi.framework.Bundle;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;
import com.evleren.operatorpanel.connectioncoreplugin.preferences.PreferenceInitializer;

/**
 * Runs the plug-in outside OSGi for tests: its Activator with an in-memory preference store (the
 * plug-in's own defaults) and a log that keeps what was written.
 */
class TestPlugin {
	static final Vector<IStatus> logged = new Vector<IStatus>();

	static IPreferenceStore install() throws Exception {
		final PreferenceStore store = new PreferenceStore();
		Activator activator = new Activator() {
			@Override
			public IPreferenceStore getPreferenceStore() {
				return store;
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

	private static void set(Class<?> owner, Object target, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
