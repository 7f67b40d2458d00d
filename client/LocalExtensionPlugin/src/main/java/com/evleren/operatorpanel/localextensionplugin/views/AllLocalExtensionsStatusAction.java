package com.evleren.operatorpanel.localextensionplugin.views;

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
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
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
	Profile profile = null;

	public AllLocalExtensionsStatusAction(LocalExtensionView view, Profile profile, String text) {
		super(text, Action.AS_PUSH_BUTTON);
		this.view = view;
		this.profile = profile;
		setImageDescriptor(Activator.getImageDescriptor("/icons/status.png"));
		setDisabledImageDescriptor(Activator.getImageDescriptor("/icons/status_disabled.png"));
	}

	/**
	 * Nothing happens when the profile has no local extensions, so no menu appears.
	 */
	public void run() {
		//if there are local extensions
		if (!profile.getLocalExtensions().isEmpty()) {
			// All widgets are created on the UI thread, and this call waits until the menu has
			// been built and made visible.
			Display.getDefault().syncExec(new Runnable() {
				@SuppressWarnings("synthetic-access")
				public void run() {
					//create status menu
					final Shell s = new Shell(Display.getDefault());
					final Menu m = new Menu(s, SWT.POP_UP);
					// The shell is disposed once the menu closes, after any pending selection is handled.
					m.addMenuListener(new MenuAdapter() {
						public void menuHidden(MenuEvent e) {
							s.getDisplay().asyncExec(new Runnable() {
								public void run() {
									s.dispose();
								}
							});
						}
					});
					MenuItem availability = new MenuItem(m, SWT.CASCADE);
					availability.setText(Messages.LocalExtensionSingleCallBox_availability_label);
					final Menu subMenu = new Menu(m);
					availability.setMenu(subMenu);
					MenuItem note = new MenuItem(m, SWT.PUSH);
					note.setText(Messages.LocalExtensionSingleCallBox_note_label);
					//sort statuses
					Vector<UserAvailabilityStatus> statuses = new Vector<UserAvailabilityStatus>(profile.getUserAvailabilityStatuss().values());
					Collections.sort(statuses);
					Enumeration<UserAvailabilityStatus> e = statuses.elements();
					while (e.hasMoreElements()) {
						final UserAvailabilityStatus status = e.nextElement();
						MenuItem temp = new MenuItem(subMenu, SWT.PUSH);
						//set image for status
						switch (status.getType()) {
						case AVAILABLE:
							temp.setImage(ImageBank.getImage("userAvailable"));
							break;
						case UNAVAILABLE:
							temp.setImage(ImageBank.getImage("userUnavailable"));
							break;
						case OUT:
							temp.setImage(ImageBank.getImage("userAway"));
							break;
						default:
							break;
						}
						// Only a status named exactly "Available" gets the localized label. The
						// raw name is still what gets sent to the profile.
						String statusName = status.getName().equals("Available") ? Messages.LocalExtensionSingleCallBox_available : status.getName();
						temp.setText(statusName);
						//add selection action for status menu item
						temp.addListener(SWT.Selection, new Listener() {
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
					// The note item opens the status note window for the whole profile.
					note.addListener(SWT.Selection, new Listener() {
						@SuppressWarnings("synthetic-access")
						public void handleEvent(Event event) {
							//open status note window
							new StatusNoteWindow(profile, null, true).open();
						}
					});
					//display menu
					m.setVisible(true);
				}
			});
		}
	}
}
