/*
 * Builds and shows a popup menu with an availability submenu and a note item. The submenu lists
 * the owner profile's statuses in sorted order, each with a type icon and a selection listener.
 * Icons are chosen through a table from status type ordinal to case number, built on first use and
 * cached.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

final class AvailabilityMenuBuilder implements Runnable {
	final AllLocalExtensionsStatusAction owner;
	/**
	 * Shared by all instances; null until getStatusTypeOrdinals() first runs.
	 */
	private static int[] statusTypeOrdinals;

	AvailabilityMenuBuilder(final AllLocalExtensionsStatusAction owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// This new shell on the default display is used only as the popup menu's parent.
		final Shell shell = new Shell(Display.getDefault());
		Menu menu = new Menu(shell, SWT.POP_UP);
		Utilities.disposeOnHide(shell, menu);

		MenuItem cascadeMenuItem = new MenuItem(menu, SWT.CASCADE);
		cascadeMenuItem.setText(Messages.LocalExtensionSingleCallBox_availability_label);
		Menu cascadeMenu = new Menu(menu);
		cascadeMenuItem.setMenu(cascadeMenu);

		MenuItem noteMenuItem = new MenuItem(menu, SWT.PUSH);
		noteMenuItem.setText(Messages.LocalExtensionSingleCallBox_note_label);

		Vector<UserAvailabilityStatus> sortedStatuses = new Vector(this.owner.profile.getUserAvailabilityStatuss().values());
		// The statuses are copied into a Vector so they can be sorted by their natural order.
		Collections.sort(sortedStatuses);
		Enumeration<UserAvailabilityStatus> statuss = sortedStatuses.elements();
		while (statuss.hasMoreElements()) {
			UserAvailabilityStatus status = statuss.nextElement();
			MenuItem statusMenuItem = new MenuItem(cascadeMenu, SWT.PUSH);
			// A type with no table entry maps to 0, which matches no case, so its item gets no
			// image. For example, OUT maps to 3 and gets the away icon.
			switch (getStatusTypeOrdinals()[status.getType().ordinal()]) {
			case 1:
				statusMenuItem.setImage(ImageBank.getImage("userAvailable"));
				break;
			case 3:
				statusMenuItem.setImage(ImageBank.getImage("userAway"));
				break;
			case 2:
				statusMenuItem.setImage(ImageBank.getImage("userUnavailable"));
			}
			// Only a status named exactly "Available" is shown with the localized label.
			statusMenuItem.setText((status.getName().equals("Available")) ? Messages.LocalExtensionSingleCallBox_available : status.getName());
			statusMenuItem.addListener(SWT.Selection, new AvailabilityStatusListener(this, status));
		}

		noteMenuItem.addListener(SWT.Selection, new GlobalStatusNoteListener(this));

		menu.setVisible(true);
	}

	// Lazily builds the mapping from status type ordinal to the switch case used in run()
	private static int[] getStatusTypeOrdinals() {
		if (statusTypeOrdinals != null) {
			return statusTypeOrdinals;
		}
		// Java zero-fills the array, so any type not set below stays 0.
		int[] ordinals = new int[UserAvailabilityStatus.UserAvailabilityStatusType.values().length];
		// If a constant is absent at run time, the NoSuchFieldError is swallowed and that entry
		// stays 0.
		try {
			ordinals[UserAvailabilityStatus.UserAvailabilityStatusType.AVAILABLE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinals[UserAvailabilityStatus.UserAvailabilityStatusType.OUT.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinals[UserAvailabilityStatus.UserAvailabilityStatusType.UNAVAILABLE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		statusTypeOrdinals = ordinals;
		return ordinals;
	}
}
