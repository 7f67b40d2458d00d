/*
 * Shows a popup menu that sets one availability status on every local extension of a profile, or
 * opens a status note window for it. When the profile has local extensions, run builds the menu on
 * the UI thread: an availability cascade holds one item per profile status, sorted, and a note
 * item. Picking a status calls setExtensionUserAvailabilityStatusAction once per local extension
 * with that extension's number and the status name. With no local extensions, run does nothing.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus;
import com.evleren.operatorpanel.localextensionplugin.Activator;
import com.evleren.operatorpanel.statusutilities.view.StatusNoteWindow;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * Class sets the status for all the extensions on a profile.
 */
public class AllLocalExtensionsStatusAction extends Action {
	private LocalExtensionView view = null;
	/**
	 * Supplies both the extensions and the statuses listed, and receives every status change made
	 * through this menu.
	 */
	Profile profile = null;

	public AllLocalExtensionsStatusAction(LocalExtensionView view, Profile profile, String text) {
		// A push button, so each click runs the action again and no checked state is kept.
		super(text, Action.AS_PUSH_BUTTON);
		this.view = view;
		this.profile = profile;
		setImageDescriptor(Activator.getImageDescriptor("/icons/status.png"));
		setDisabledImageDescriptor(Activator.getImageDescriptor("/icons/status_disabled.png"));
	}

	/**
	 * The empty check happens on the calling thread, before any widget is created.
	 */
	public void run() {
		//if there are local extensions
		if (!profile.getLocalExtensions().isEmpty()) {
			// syncExec runs the menu building on the display thread and blocks the caller until
			// the menu has been made visible.
			Display.getDefault().syncExec(new Runnable() {
				@SuppressWarnings("synthetic-access")
				public void run() {
					//create status menu
					final Shell shell = new Shell(Display.getDefault());
					// The popup needs a parent shell; a new shell is made on the default display
					// for that purpose.
					final Menu menu = new Menu(shell, SWT.POP_UP);
					Utilities.disposeOnHide(shell, menu);
					MenuItem availability = new MenuItem(menu, SWT.CASCADE);
					availability.setText(Messages.LocalExtensionSingleCallBox_availability_label);
					final Menu subMenu = new Menu(menu);
					availability.setMenu(subMenu);
					MenuItem note = new MenuItem(menu, SWT.PUSH);
					note.setText(Messages.LocalExtensionSingleCallBox_note_label);
					//sort statuses
					Vector<UserAvailabilityStatus> statuses = new Vector<UserAvailabilityStatus>(profile.getUserAvailabilityStatuss().values());
					// Sorting uses the natural ordering of UserAvailabilityStatus, so the order of
					// the profile's status map does not affect the menu.
					Collections.sort(statuses);
					Enumeration<UserAvailabilityStatus> e = statuses.elements();
					while (e.hasMoreElements()) {
						final UserAvailabilityStatus status = e.nextElement();
						MenuItem statusMenuItem = new MenuItem(subMenu, SWT.PUSH);
						//set image for status
						switch (status.getType()) {
						case AVAILABLE:
							statusMenuItem.setImage(ImageBank.getImage("userAvailable"));
							break;
						case UNAVAILABLE:
							statusMenuItem.setImage(ImageBank.getImage("userUnavailable"));
							break;
						case OUT:
							statusMenuItem.setImage(ImageBank.getImage("userAway"));
							break;
						// Status types other than these three get an item with no image.
						default:
							break;
						}
						// Only the status named exactly "Available" is shown with a localized
						// label; the handler below still sends the raw name, so the server sees
						// the unchanged value.
						String statusName = status.getName().equals("Available") ? Messages.LocalExtensionSingleCallBox_available : status.getName();
						statusMenuItem.setText(statusName);
						//add selection action for status menu item
						statusMenuItem.addListener(SWT.Selection, new Listener() {
							// Each click reads the profile's current local extensions, so
							// extensions added after the menu opened are included.
							@SuppressWarnings("synthetic-access")
							public void handleEvent(Event event) {
								//loop through extensions
								for (Extension extension : profile.getLocalExtensions().values()) {
									//set extension status
									profile.setExtensionUserAvailabilityStatusAction(extension.getExtension(),
											status.getName());
								}
							}
						});
					}
					// The note item opens one note window for the profile, not one per extension.
					note.addListener(SWT.Selection, new Listener() {
						@SuppressWarnings("synthetic-access")
						public void handleEvent(Event event) {
							//open status note window
							new StatusNoteWindow(profile, null, true).open();
						}
					});
					//display menu
					menu.setVisible(true);
				}
			});
		}
	}
}
