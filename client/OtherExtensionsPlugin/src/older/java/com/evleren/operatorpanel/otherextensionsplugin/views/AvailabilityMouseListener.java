/*
 * Builds a right-click popup menu for an extension box. The menu has a cascading availability
 * submenu that lists the profile's user availability statuses in sorted order, each with an icon
 * for its type, and a note item after it. Selecting a status goes to AvailabilityStatusListener2,
 * and selecting the note item goes to StatusNoteOpener; both receive this listener along with the
 * chosen status where relevant.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

final class AvailabilityMouseListener extends MouseAdapter {
	/**
	 * Controller whose box supplies the profile that the statuses are read from.
	 */
	final ExtensionBoxController owner;

	/**
	 * Instantiates a new availability mouse listener.
	 * 
	 * @param owner
	 *            the owner
	 */
	AvailabilityMouseListener(ExtensionBoxController owner) {
		this.owner = owner;
	}

	public final void mouseDown(MouseEvent e) {
		// Only button 3, the right mouse button in SWT, opens the menu; every other button is
		// ignored.
		if (e.button == 3) {
			// Each right click builds a new shell and menu tree; the shell is never opened and
			// only parents the popup.
			Shell shell = new Shell(Display.getDefault());
			Menu menu = new Menu(shell, SWT.POP_UP);
			Utilities.disposeOnHide(shell, menu);

			MenuItem context = new MenuItem(menu, SWT.CASCADE);
			context.setText(Messages.OtherExtensionView_availability_label);
			Menu availabilityMenu = new Menu(menu);
			context.setMenu(availabilityMenu);

			MenuItem note = new MenuItem(menu, SWT.PUSH);
			note.setText(Messages.OtherExtensionView_note_label);

			// The map values are copied into a Vector and sorted by their natural ordering, so the
			// entries follow UserAvailabilityStatus's compareTo and not the map's order.
			Vector stats = new Vector(owner.box
					.getProfile().getUserAvailabilityStatuss()
					.values());
			Collections.sort(stats);
			for (Enumeration enumer = stats.elements(); enumer
					.hasMoreElements();) {
				UserAvailabilityStatus use = (UserAvailabilityStatus) enumer
						.nextElement();
				MenuItem item = new MenuItem(availabilityMenu, SWT.PUSH);

				// A type other than the three cases leaves the item without an image.
				switch (use.getType()) {
				case AVAILABLE:
					item.setImage(ImageBank.getImage("userAvailable"));
					break;
				case UNAVAILABLE:
					item.setImage(ImageBank.getImage("userUnavailable"));
					break;
				case OUT:
					item.setImage(ImageBank.getImage("userAway"));
					break;
				}

				// Only a status named exactly "Available" gets localized text; any other name is
				// shown as stored.
				if (use.getName().equals("Available"))
					item.setText(Messages.OtherExtensionView_available);
				else
					item.setText(use.getName());
				item.addListener(SWT.Selection,
						new AvailabilityStatusListener2(this, use));
			}
			note.addListener(SWT.Selection, new StatusNoteOpener(this));

			menu.setVisible(true);
		}
	}
}
