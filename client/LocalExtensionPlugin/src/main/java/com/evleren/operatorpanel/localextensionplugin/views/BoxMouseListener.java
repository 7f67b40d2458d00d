/*
 * Builds and shows a right-click pop-up menu for one extension box. The menu has two items: an
 * availability cascade and a note item. The cascade lists the profile's user availability statuses
 * in sorted order, each with an icon chosen by its type and a listener bound to that status. The
 * note item gets a listener for the extension's status note. The menu sits on a new shell, and
 * both are passed to Utilities.disposeOnHide.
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

final class BoxMouseListener extends MouseAdapter {
	
	private final Extension extension;
	
	BoxMouseListener(final ExtensionListPanel panel, final Extension extension) {
		this.extension = extension;
	}
	
	public final void mouseDown(final MouseEvent event) {

		// Button 3 is the right mouse button in SWT; presses of any other button leave the event
		// unhandled.
		if (event.button == 3) {
			
			final Shell shell = new Shell(Display.getDefault());
			
		    final Menu menu = new Menu(shell, SWT.POP_UP);
			Utilities.disposeOnHide(shell, menu);
		    
		    final MenuItem availabilityMenuItem = new MenuItem(menu, SWT.CASCADE);
		    availabilityMenuItem.setText(Messages.LocalExtensionSingleCallBox_availability_label);
		    final MenuItem noteMenuItem = new MenuItem(menu, SWT.PUSH);
		    noteMenuItem.setText(Messages.LocalExtensionSingleCallBox_note_label);
		    
		    final Menu subMenu = new Menu(menu);
		    availabilityMenuItem.setMenu(subMenu);
		    
		    // Copies the profile's status map values into a Vector and sorts them by natural
		    // order, so every UserAvailabilityStatus must be Comparable or Collections.sort throws
		    // ClassCastException.
		    final Vector availabilityList = new Vector(extension.getProfile().getUserAvailabilityStatuss().values());
			Collections.sort(availabilityList);
			
			for (final Enumeration availabilityEnumeration = availabilityList.elements(); availabilityEnumeration.hasMoreElements(); ) {
				
				final UserAvailabilityStatus userAvailabilityStatus = (UserAvailabilityStatus) availabilityEnumeration.nextElement();
				
				final MenuItem statusMenuItem = new MenuItem(subMenu, SWT.PUSH);
				
				// A type with no case here gets no image, but the item is still added with its
				// text and listener.
				switch (userAvailabilityStatus.getType()) {
					
					case AVAILABLE: {
						
						statusMenuItem.setImage(ImageBank.getImage("userAvailable")); //$NON-NLS-1$	
						break;
					}
					
					case UNAVAILABLE: {
					
						statusMenuItem.setImage(ImageBank.getImage("userUnavailable")); //$NON-NLS-1$	
						break;
					}
					
					case OUT: {
					
						statusMenuItem.setImage(ImageBank.getImage("userAway")); //$NON-NLS-1$	
						break;
					}
				
				}
								
				// Only a status named exactly "Available" shows the localized label; every other
				// name is shown as stored.
				statusMenuItem.setText(userAvailabilityStatus.getName().equals("Available") ? Messages.LocalExtensionSingleCallBox_available : userAvailabilityStatus.getName());
				statusMenuItem.addListener(SWT.Selection, new AvailabilityMenuListener(this, extension, userAvailabilityStatus));
			}
		    
		    noteMenuItem.addListener(SWT.Selection, new ExtensionStatusNoteListener(this, extension));

		   menu.setVisible(true);		    		    
		}		
	}
}
