/*
 * Opens a right-click pop-up menu on a single call box, holding an availability submenu and a note
 * item. The submenu lists the profile's user availability statuses in their natural sort order.
 * Each status gets an icon chosen by its type and a listener that applies that status, and the
 * note item gets a StatusNoteListener. Both listener kinds are given this adapter and reach the
 * call box through its owner field.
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

final class ContextMenuAdapter extends MouseAdapter {
	
	final OtherExtensionSingleCallBox owner;
	
	ContextMenuAdapter(OtherExtensionSingleCallBox owner) {
		super();
		this.owner = owner;
		}

	@Override
	public final void mouseDown(MouseEvent event) {
		// Button 3 is the right mouse button; any other button opens nothing.
		if (event.button != 3) return;
		// The pop-up is given a new shell of its own, and Utilities.disposeOnHide is handed that
		// shell together with the menu.
		Menu contextMenu = new Menu(new Shell(Display.getDefault()), SWT.POP_UP);
		Utilities.disposeOnHide(contextMenu.getShell(), contextMenu);

		MenuItem availabilitySubmenu = new MenuItem(contextMenu, SWT.CASCADE);
		availabilitySubmenu.setText(Messages.OtherExtensionView_availability_label);
		Menu menu = new Menu(contextMenu);
		availabilitySubmenu.setMenu(menu);
		
		MenuItem noteItem = new MenuItem(contextMenu, SWT.PUSH);
		noteItem.setText(Messages.OtherExtensionView_note_label);
		
		Vector<UserAvailabilityStatus> availabilityStatuses = new Vector<UserAvailabilityStatus>(owner.extension.getProfile().getUserAvailabilityStatuss().values());
		// The statuses are copied into a new Vector before sorting, so the profile's map keeps its
		// own order; sorting needs UserAvailabilityStatus to be Comparable.
		Collections.sort(availabilityStatuses);
		Enumeration<UserAvailabilityStatus> list = availabilityStatuses.elements();
		while(list.hasMoreElements()) {
			UserAvailabilityStatus status = list.nextElement();
			final MenuItem statusItem = new MenuItem(menu, SWT.PUSH);
			switch(status.getType()) {
			case AVAILABLE: statusItem.setImage(ImageBank.getImage("userAvailable")); break;
			case UNAVAILABLE: statusItem.setImage(ImageBank.getImage("userUnavailable")); break; 
			case OUT: statusItem.setImage(ImageBank.getImage("userAway")); break;
			// Statuses of any other type get a text-only item with no icon.
			default: break;
			}
			// Only a status named exactly "Available" is shown with the localized label; every
			// other name appears as stored.
			String statusName = status.getName().equals("Available")?Messages.OtherExtensionView_available:status.getName(); //$NON-NLS-1$
			statusItem.setText(statusName);
			statusItem.addListener(SWT.Selection, new AvailabilityStatusListener(this, status)); 
			}
	    noteItem.addListener(SWT.Selection, new StatusNoteListener(this));
		contextMenu.setVisible(true);
		
	}
}
