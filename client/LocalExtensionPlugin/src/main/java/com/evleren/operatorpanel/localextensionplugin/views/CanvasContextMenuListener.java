/*
 * Opens a right-click menu for an extension with an availability submenu and a note item. Each
 * qualifying press builds a fresh Shell and menu, registers them with Utilities.disposeOnHide and
 * lists the profile's availability statuses in sorted order, each with an image chosen by type.
 * Each status item gets a SetAvailabilityListener and the note item an OpenNoteListener; those
 * listeners do the work once an item is chosen.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus;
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

/**
 * Shows the context menu.
 */
final class CanvasContextMenuListener extends MouseAdapter {

    /**
     * The extension whose profile supplies the statuses and which both item listeners receive.
     */
    final private Extension extension;

    /**
     * The panel argument is not stored. Only the extension is used.
     */
    CanvasContextMenuListener(ExtensionPanel panel, Extension extension) {
        this.extension = extension;
    }

    public final void mouseDown(MouseEvent event) {
        // Only button 3 opens the menu. Other buttons are ignored.
        if (event.button == 3) {
            // The pop-up menu is parented to a new Shell created on each qualifying press.
            final Shell shell = new Shell(Display.getDefault());
            Menu menu = new Menu(shell, SWT.POP_UP);
            // Registered right after the menu is created, before any item exists; what happens on
            // hide is left to Utilities.disposeOnHide.
            Utilities.disposeOnHide(shell, menu);
            MenuItem availabilityItem = new MenuItem(menu, SWT.CASCADE);
            availabilityItem.setText(Messages.LocalExtensionSingleCallBox_availability_label);
            // Filled in the loop below; with no statuses in the profile it stays empty, but the
            // cascade item is still shown.
            Menu availabilityMenu = new Menu(menu);
            availabilityItem.setMenu(availabilityMenu);
            MenuItem noteItem = new MenuItem(menu, SWT.PUSH);
            noteItem.setText(Messages.LocalExtensionSingleCallBox_note_label);
            // Statuses are copied out of the map and sorted by their natural ordering, so submenu
            // order follows UserAvailabilityStatus comparison rather than map order. This requires
            // the elements to be Comparable.
            Vector vector = new Vector(extension.getProfile().getUserAvailabilityStatuss().values());
            Collections.sort(vector);
            Enumeration enumeration = vector.elements();
            while (enumeration.hasMoreElements()) {
                // The cast holds only if every value in the status map is a
                // UserAvailabilityStatus.
                UserAvailabilityStatus userAvailabilityStatus = ((UserAvailabilityStatus) enumeration.nextElement());
                MenuItem item = new MenuItem(availabilityMenu, SWT.PUSH);
                // Any type other than these three gets an item with no image.
                switch (userAvailabilityStatus.getType()) {
                    case AVAILABLE:
                        item.setImage(ImageBank.getImage("userAvailable"));//$NON-NLS-1$
                        break;
                    case UNAVAILABLE:
                        item.setImage(ImageBank.getImage("userUnavailable"));//$NON-NLS-1$
                        break;
                    case OUT:
                        item.setImage(ImageBank.getImage("userAway"));//$NON-NLS-1$
                        break;
                    default:
                        break;
                }
                // Only a status named exactly "Available" is shown with the localized label. Every
                // other status shows its own name.
                item.setText(userAvailabilityStatus.getName().equals("Available") ? Messages.LocalExtensionSingleCallBox_available : userAvailabilityStatus.getName());//$NON-NLS-1$
                // Each item gets its own listener bound to that status, so choosing it acts on
                // exactly that status.
                item.addListener(SWT.Selection, new SetAvailabilityListener(this, extension, userAvailabilityStatus));
            }
            noteItem.addListener(SWT.Selection, new OpenNoteListener(this, extension));
            // Shown last, after every item and listener is in place.
            menu.setVisible(true);
        }
    }
}
