/*
 * Builds a modal dialog for one meet-me room's settings: a check box for each room option and a
 * pair of public/private radio buttons, each seeded from string parameters in a parsed socket
 * reply. The check boxes are collected in a table keyed by parameter name and handed, together
 * with the room, to the save listener; the cancel button gets a listener bound to this window. The
 * constructor only builds and packs the shell, so the caller must call open() to show it; close()
 * and isDisposed() forward to the shell.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessageParser;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public final class RoomOptionsWindow {

	Shell shell = null;
	
	/**
	 * Parameter keys, each read from the reply and reused as its check box's key in the table.
	 * Entry i pairs with paramLabels[i], so both arrays must keep the same order and length.
	 */
	String[] paramNames = new String[] {"announceUserCount", //$NON-NLS-1$
			"announceJoinOrLeave", //$NON-NLS-1$
			"musicOnHoldForOneUser", //$NON-NLS-1$
			"quietMode", //$NON-NLS-1$
			"allowUserToExitViaPound", //$NON-NLS-1$
			"record", //$NON-NLS-1$
			"presentMenuOnStar", //$NON-NLS-1$
		};
	/**
	 * Display text for each option, matched to paramNames by position.
	 */
	private String[] paramLabels = new String[] {Messages.MeetMeRoomOptionWindow_announce_user_count_label,
			Messages.MeetMeRoomOptionWindow_anounce_user_join_leave_label,
			Messages.MeetMeRoomOptionWindow_music_on_hold_for_single_user_label,
			Messages.MeetMeRoomOptionWindow_disable_join_leave_notification_label,
			Messages.MeetMeRoomOptionWindow_exit_room_via_pound_label,
			Messages.MeetMeRoomOptionWindow_record_label,
			Messages.MeetMeRoomOptionWindow_present_menu_vi_star_label,
			};
	
	private Button publicButton = null;
	Button privateButton = null;
	private MeetMeRoom room = null;
	private Button saveButton = null;

	public RoomOptionsWindow(MeetMeRoom meetMeRoom, SocketMessageParser results) {
		this.room = meetMeRoom;
		
		// The window stacks its groups in a single column. The options group has four columns, so
		// each row holds two check-box/label pairs: the seven options fill three full rows and a
		// fourth row with one pair.
		GridLayout windowLayout = new GridLayout();
			windowLayout.numColumns = 1;
		GridLayout optionLayout = new GridLayout();
			optionLayout.numColumns = 4;
		GridLayout visibilityLayout = new GridLayout();
			visibilityLayout.numColumns = 2;
		GridLayout buttonLayout = new GridLayout();
			buttonLayout.numColumns = 2;
			buttonLayout.makeColumnsEqualWidth = true;
		
		GridData optionData = new GridData();
		GridData visibilityData = new GridData();
			visibilityData.grabExcessHorizontalSpace = true;
			visibilityData.horizontalAlignment = GridData.FILL;
		GridData publicData = new GridData();
		GridData privateData = new GridData();
		GridData buttonData = new GridData();
			buttonData.grabExcessHorizontalSpace = true;
			// Pushes the save/cancel composite to the right edge of the window's width.
			buttonData.horizontalAlignment = SWT.RIGHT;
		GridData closeData = new GridData();
			closeData.horizontalAlignment = GridData.FILL;
		GridData saveData = new GridData();
			saveData.horizontalAlignment = GridData.FILL;
			
		// Must run on the SWT UI thread, since it uses the current display. APPLICATION_MODAL
		// blocks input to the application's other windows while this one is open.
		shell = new Shell(Display.getCurrent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setLayout(windowLayout);
		shell.setText(Messages.MeetMeRoomOptionWindow_options_for_room_title + meetMeRoom.getName());
		shell.setImage(ImageBank.getImage("meetMeRoom")); //$NON-NLS-1$

		
		Group options = new Group(shell, SWT.NONE);
		options.setLayout(optionLayout);
		options.setLayoutData(optionData);
		options.setText(Messages.MeetMeRoomOptionWindow_room_options_label);
		
		// Maps each parameter name to its check box and goes to the save listener, so the keys
		// must stay exactly as in paramNames.
		Hashtable optionButtons = new Hashtable();
		
		for (int i = 0; i < paramNames.length; i++) {
			GridData checkData = new GridData();
			GridData labelData = new GridData();
			Button button = new Button(options, SWT.CHECK);
				button.setLayoutData(checkData);
				// Boolean.parseBoolean treats anything other than a case-insensitive "true" as
				// false, including null, so an option that is absent from the reply starts
				// unchecked.
				button.setSelection(Boolean.parseBoolean(results.getParam(paramNames[i])));
			optionButtons.put(paramNames[i], button);
			Label label = new Label(options, SWT.NONE);
				label.setLayoutData(labelData);
				label.setText(paramLabels[i]);			
		}

		Group visibilityGroup = new Group(shell, SWT.NONE);
		visibilityGroup.setLayout(visibilityLayout);
		visibilityGroup.setLayoutData(visibilityData);
		visibilityGroup.setText(Messages.AddNewMeetMeRoomWindow_visibility_label);

			publicButton = new Button(visibilityGroup, SWT.RADIO);
				publicButton.setLayoutData(publicData);
				publicButton.setText(Messages.AddNewMeetMeRoomWindow_public_label);
				// Both radio buttons read the same privateMode value with opposite sense, so
				// exactly one starts selected; a missing or non-true value selects public.
				publicButton.setSelection(!Boolean.parseBoolean(results.getParam("privateMode"))); //$NON-NLS-1$

			privateButton = new Button(visibilityGroup, SWT.RADIO);
				privateButton.setLayoutData(privateData);
				privateButton.setText(Messages.AddNewMeetMeRoomWindow_private_label);
				privateButton.setSelection(Boolean.parseBoolean(results.getParam("privateMode"))); //$NON-NLS-1$
			
		Composite buttonComposite = new Composite(shell, SWT.NONE);
			buttonComposite.setLayout(buttonLayout);
			buttonComposite.setLayoutData(buttonData);
			
			saveButton = new Button(buttonComposite, SWT.PUSH);
			saveButton.setLayoutData(saveData);
			saveButton.setText(Messages.MeetMeRoomOptionWindow_save_label);
			// The table holds this shell's own widgets, which can only be read while the shell is
			// not disposed.
			saveButton.addSelectionListener(new RoomOptionsSaveListener(this, meetMeRoom, optionButtons));

			Button closeButton = new Button(buttonComposite, SWT.PUSH);
				closeButton.setLayoutData(closeData);
				closeButton.setText(Messages.MeetMeRoomOptionWindow_cancel_label);
				closeButton.addSelectionListener(new CloseDialogListener(this));
			
		// Sizes the shell to its contents' preferred size before it is opened.
		shell.pack();
	}
	
	public final void open() {
		// Only shows the shell and runs no event loop, so the call returns at once while the
		// dialog stays open.
		shell.open();
	}
	
	public final void close() {
		shell.close();
	}
	
	/**
	 * Closing the shell disposes it by default, so callers can use this to tell whether the dialog
	 * is gone.
	 */
	public final boolean isDisposed() {
		return shell.isDisposed();
	}
	
	public final MeetMeRoom getRoom() {
		return room;
	}
}
