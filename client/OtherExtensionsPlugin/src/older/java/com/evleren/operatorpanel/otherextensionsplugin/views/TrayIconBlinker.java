/*
 * Runnable that switches the first system tray icon between the chat-active image and the branding
 * image. Each run flips the chat manager's shared pending flag, so repeated runs make the icon
 * blink.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.brandingplugin.BrandingIcon;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.TrayItem;

final class TrayIconBlinker implements Runnable {

	private RefreshTimerTask2 chatManager;

	TrayIconBlinker(RefreshTimerTask2 chatManager) {
		this.chatManager = chatManager;
	}

	@Override
	public void run() {

		if (chatManager.pending) {
			TrayItem[] items = chatManager.view.getSite().getWorkbenchWindow()
					.getShell().getDisplay().getSystemTray().getItems();
			// An empty tray is skipped, and an SWTException from setting the image is swallowed,
			// so the flag still flips.
			if (items.length > 0) {
				try {
					items[0].setImage(ImageBank.getImage("chatActive")); //$NON-NLS-1$
				} catch (SWTException e) {
				}
			}
		} else {
			TrayItem[] items = chatManager.view.getSite().getWorkbenchWindow()
					.getShell().getDisplay().getSystemTray().getItems();
			if (items.length > 0) {
				try {
					items[0].setImage(BrandingIcon.getBrandingImage());
				} catch (SWTException e) {
				}
			}
		}

		chatManager.pending = !chatManager.pending;
	}

}
