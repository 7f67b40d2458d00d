/*
 * Configures the main workbench window's life cycle. Before opening, it fixes the size and shows
 * the cool bar and status line. After opening, it sets the branding icon, attaches the perspective
 * listener, builds the system tray item and hooks minimize-to-tray. Close-to-tray is decided in
 * preWindowShellClose. Both tray behaviours require trayItem to be non-null, so on a platform
 * without a system tray they stay off whatever the preferences say. createActionBarAdvisor must
 * run before postWindowOpen, because createTrayItem fills the tray menu from the stored
 * actionBarAdvisor.
 */
package com.evleren.operatorpanel.isymphonyclientrcp;

import com.evleren.operatorpanel.brandingplugin.BrandingIcon;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * The main window: its action bars, the tray item (minimize and close to tray, from the General
 * preferences), the perspective listener, and the EULA screen on a first start.
 */
public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

	/**
	 * Kept from createActionBarAdvisor so that createTrayItem can ask it for the tray menu's
	 * actions.
	 */
	private ApplicationActionBarAdvisor actionBarAdvisor;
	/**
	 * Null when the display has no system tray; every tray-dependent branch checks it.
	 */
	private TrayItem trayItem;

	public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		actionBarAdvisor = new ApplicationActionBarAdvisor(configurer);
		return actionBarAdvisor;
	}

	public void preWindowOpen() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		configurer.setInitialSize(new Point(1024, 768));
		configurer.setShowCoolBar(true);
		configurer.setShowStatusLine(true);
	}

	public void postWindowOpen() {
		final Shell shell = getWindowConfigurer().getWindow().getShell();
		shell.setImage(BrandingIcon.getBrandingImage());
		getWindowConfigurer().getWindow().addPerspectiveListener(new PerspectiveListener());
		createTrayItem(shell);

		// Minimize to tray: the window leaves the task bar and comes back from the tray item.
		shell.addShellListener(new ShellAdapter() {
			public void shellIconified(ShellEvent e) {
				// The preference is read on each iconify, so a change in the preferences applies
				// without a restart.
				if (trayItem != null && getPreferenceStore().getBoolean("minimizeToTray")) { //$NON-NLS-1$
					shell.setVisible(false);
				}
			}
		});

		// First start: the workbench stays hidden until the license is accepted. The workbench
		// shows the window after this method, so it is hidden from the event loop.
		if (!Activator.isEULAccepted()) {
			shell.getDisplay().asyncExec(new Runnable() {
				public void run() {
					shell.setVisible(false);
					new LicenseScreen().open();
				}
			});
		}
	}

	/**
	 * Close to tray: the window is hidden instead of closed (File > Exit still exits).
	 */
	public boolean preWindowShellClose() {
		if (trayItem != null && getPreferenceStore().getBoolean("closeToTray")) { //$NON-NLS-1$
			getWindowConfigurer().getWindow().getShell().setVisible(false);
			// Returning false vetoes the close, so the window survives hidden and can be restored
			// from the tray item.
			return false;
		}
		return true;
	}

	public void dispose() {
		if (trayItem != null) {
			trayItem.dispose();
		}
	}

	private void createTrayItem(final Shell shell) {
		Tray tray = shell.getDisplay().getSystemTray();
		// getSystemTray returns null where the platform has none; then no tray item is made and
		// trayItem stays null.
		if (tray == null) {
			return;
		}
		trayItem = new TrayItem(tray, SWT.NONE);
		trayItem.setImage(BrandingIcon.getBrandingImage());

		final MenuManager trayMenu = new MenuManager();
		actionBarAdvisor.fillTrayItem(trayMenu);
		trayItem.addListener(SWT.MenuDetect, new Listener() {
			public void handleEvent(Event event) {
				// The context menu is created anew on each menu-detect event, on the shell, from
				// the menu manager that was filled once above.
				trayMenu.createContextMenu(shell).setVisible(true);
			}
		});
		// A click on the tray item brings the window back.
		trayItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// While the license is not accepted the window stays hidden, so a tray click
				// cannot show it past the license screen.
				if (Activator.isEULAccepted()) {
					shell.setVisible(true);
					shell.setMinimized(false);
					shell.forceActive();
				}
			}
		});
	}

	private IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}
}
