/*
 * Modal dialog for editing one conference room's options. The constructor builds every widget and
 * sets each checkbox and the public/private radios from the string params of the given
 * SocketMessageParser. It then packs the shell but does not show it; the caller must call open().
 * Pressing Save builds an "updateTempMeetMeRoomOptionsAction" SocketMessage with the room number,
 * privateMode and one true/false param per option, hands it to the room's profile, and closes the
 * shell. Cancel closes the shell without sending anything.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessage;
import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessageParser;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class MeetMeRoomOptionWindow {

	private Shell shell = null;

	/**
	 * Param keys, both read from the options and written to the Save message. They line up by
	 * index with optionNames, so both arrays must keep the same length and order.
	 */
	private String[] optionIndexes = {
			"announceUserCount", "announceJoinOrLeave", "musicOnHoldForOneUser",
			"quietMode", "allowUserToExitViaPound", "record", "presentMenuOnStar",
	};

	/**
	 * Checkbox labels, where the label at index i describes optionIndexes[i].
	 */
	private String[] optionNames = {
			Messages.MeetMeRoomOptionWindow_announce_user_count_label,
			Messages.MeetMeRoomOptionWindow_anounce_user_join_leave_label,
			Messages.MeetMeRoomOptionWindow_music_on_hold_for_single_user_label,
			Messages.MeetMeRoomOptionWindow_disable_join_leave_notification_label,
			Messages.MeetMeRoomOptionWindow_exit_room_via_pound_label,
			Messages.MeetMeRoomOptionWindow_record_label,
			Messages.MeetMeRoomOptionWindow_present_menu_vi_star_label,
	};

	private Button publicButton = null;
	private Button privateButton = null;

	private MeetMeRoom meetMeRoom = null;

	private Button saveButton = null;

	/**
	 * The options must contain a param for each key in optionIndexes and for "privateMode". A
	 * param that is missing or not "true" (any case) leaves its box unchecked.
	 */
	public MeetMeRoomOptionWindow(final MeetMeRoom meetMeRoom, SocketMessageParser options) {

		this.meetMeRoom = meetMeRoom;

		GridLayout shellLayout = new GridLayout();
		shellLayout.numColumns = 1;

		GridLayout optionGroupLayout = new GridLayout();
		optionGroupLayout.numColumns = 4;

		GridLayout visibilityGroupLayout = new GridLayout();
		visibilityGroupLayout.numColumns = 2;

		GridLayout actionButtonCompositeLayout = new GridLayout();
		actionButtonCompositeLayout.numColumns = 2;
		actionButtonCompositeLayout.makeColumnsEqualWidth = true;

		GridData optionGroupData = new GridData();

		GridData visibilityGroupData = new GridData();
		visibilityGroupData.grabExcessHorizontalSpace = true;
		visibilityGroupData.horizontalAlignment = SWT.FILL;

		GridData publicButtonData = new GridData();
		GridData privateButtonData = new GridData();

		GridData actionButtonCompositeData = new GridData();
		actionButtonCompositeData.grabExcessHorizontalSpace = true;
		actionButtonCompositeData.horizontalAlignment = SWT.RIGHT;

		GridData cancelButtonData = new GridData();
		cancelButtonData.horizontalAlignment = SWT.FILL;

		GridData saveButtonData = new GridData();
		saveButtonData.horizontalAlignment = SWT.FILL;

		// SWT.APPLICATION_MODAL blocks input to the other windows of the application while this
		// shell is open.
		shell = new Shell(Display.getCurrent(), SWT.TITLE | SWT.BORDER | SWT.CLOSE | SWT.MODELESS | SWT.APPLICATION_MODAL);
		shell.setLayout(shellLayout);
		shell.setText(Messages.MeetMeRoomOptionWindow_options_for_room_title + meetMeRoom.getName());
		shell.setImage(ImageBank.getImage("meetMeRoom"));

		Group optionGroup = new Group(shell, SWT.NONE);
		optionGroup.setLayout(optionGroupLayout);
		optionGroup.setLayoutData(optionGroupData);
		optionGroup.setText(Messages.MeetMeRoomOptionWindow_room_options_label);

		// Maps each option key to its checkbox. The Save listener reads it later, so it is final
		// and captured by that listener.
		final Hashtable<String, Button> customButtons = new Hashtable<String, Button>();

		// Each option adds a checkbox and a label to a 4-column grid, so two options fit on a row.
		// For example, the 7 options make 14 controls, which fill 4 rows, the last holding only
		// one pair.
		for (int i = 0; i < optionIndexes.length; i++) {

			GridData buttonData = new GridData();
			GridData labelData = new GridData();

			Button button = new Button(optionGroup, SWT.CHECK);
			button.setLayoutData(buttonData);
			button.setSelection(Boolean.parseBoolean(options.getParam(optionIndexes[i])));
			customButtons.put(optionIndexes[i], button);

			Label label = new Label(optionGroup, SWT.NONE);
			label.setLayoutData(labelData);
			label.setText(optionNames[i]);
		}

		Group visibilityGroup = new Group(shell, SWT.NONE);
		visibilityGroup.setLayout(visibilityGroupLayout);
		visibilityGroup.setLayoutData(visibilityGroupData);
		visibilityGroup.setText(Messages.AddNewMeetMeRoomWindow_visibility_label);
		
		publicButton = new Button(visibilityGroup, SWT.RADIO);
		publicButton.setLayoutData(publicButtonData);
		publicButton.setText(Messages.AddNewMeetMeRoomWindow_public_label);
		// The two radios are set from the same param, so exactly one starts selected. For example,
		// a privateMode of "TRUE" selects Private, and a missing privateMode selects Public.
		publicButton.setSelection(!Boolean.parseBoolean(options.getParam("privateMode")));
		
		privateButton = new Button(visibilityGroup, SWT.RADIO);
		privateButton.setLayoutData(privateButtonData);
		privateButton.setText(Messages.AddNewMeetMeRoomWindow_private_label);
		privateButton.setSelection(Boolean.parseBoolean(options.getParam("privateMode")));

		Composite actionButtonComposite = new Composite(shell, SWT.NONE);
		actionButtonComposite.setLayout(actionButtonCompositeLayout);
		actionButtonComposite.setLayoutData(actionButtonCompositeData);

		saveButton = new Button(actionButtonComposite, SWT.PUSH);
		saveButton.setLayoutData(saveButtonData);
		saveButton.setText(Messages.MeetMeRoomOptionWindow_save_label);
		saveButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				// The message is built from the widgets' state at the moment Save is pressed, and
				// the widgets must still exist when this runs.
				SocketMessage msg = new SocketMessage("updateTempMeetMeRoomOptionsAction");
				msg.addParam("roomNumber", meetMeRoom.getNumber());
				// Only the private radio is read; public is implied when it is false.
				msg.addParam("privateMode", String.valueOf(privateButton.getSelection()));
				for (int i = 0; i < optionIndexes.length; i++) {
					msg.addParam(optionIndexes[i], String.valueOf(customButtons.get(optionIndexes[i]).getSelection()));
				}

				// Sending goes through the room's profile, so the room must have a profile
				// attached.
				meetMeRoom.getProfile().updateTempMeetMeRoomOptionsAction(msg);

				// Closing disposes the shell, so isDisposed() reports true after a save.
				close();
			}

			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});

		Button cancelButton = new Button(actionButtonComposite, SWT.PUSH);
		cancelButton.setLayoutData(cancelButtonData);
		cancelButton.setText(Messages.MeetMeRoomOptionWindow_cancel_label);
		cancelButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				shell.close();

			}

			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});

		// Packing sizes the shell to fit the widgets above, so any widget added later would need
		// another pack.
		shell.pack();
	}

	/**
	 * Must be called after the constructor, which only builds the hidden shell.
	 */
	public void open() {
		shell.open();
	}

	public void close() {
		shell.close();
	}

	/**
	 * Lets callers tell whether this window has been closed, either by Save, by Cancel or by the
	 * window's close button.
	 */
	public boolean isDisposed() {
		return shell.isDisposed();
	}

	public MeetMeRoom getMeetMeRoom() {
		return meetMeRoom;
	}
}
