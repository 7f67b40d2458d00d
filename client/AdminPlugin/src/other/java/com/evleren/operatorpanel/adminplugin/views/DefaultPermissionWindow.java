/*
 * Builds a modal dialog in which an administrator edits the default permissions a telephony server
 * grants for five kinds of target: the local extension, other extensions, parking lots, queues and
 * conference rooms. For each kind, a fixed list of permission keys is paired by position with a
 * list of labels, and each key becomes a check box seeded from the given SocketMessageParser.
 * Saving, after a confirmation, gathers every box into a new SocketMessage with one tag per kind
 * and passes it to Administrator. The constructor only builds and packs the window, so callers
 * must call open() to show it. Save, Cancel and disposal each notify the owning
 * ServerPropertiesComposite.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.model.Administrator;
import com.evleren.operatorpanel.adminplugin.model.SocketMessage;
import com.evleren.operatorpanel.adminplugin.model.SocketMessageParser;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

/**
 * <code>DefaultPermissionWindow</code> implements the ui window that allows network admins
 * to configure the default user permissions for a telephony server.
 */
public class DefaultPermissionWindow {

	/**
	 * Contains the <code>SWT</code> shell window.
	 */
	private Shell shell = null;
	
	
	/**
	 * Creates the new <code>DefaultPermissionWindow</code>.
	 * @param display The current <code>SWT Display</code>.
	 * @param permissions The current telephony server permissions.
	 * @param serverPropertiesComposite The displaying <code>ServerPropertiesComposite</code>.
	 */
	public DefaultPermissionWindow(Display display, final SocketMessageParser permissions, final ServerPropertiesComposite serverPropertiesComposite) {
		// DIALOG_TRIM gives a title bar with a close box, and APPLICATION_MODAL blocks input to
		// the application's other windows until this shell is gone.
		shell = new Shell(display,SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setImage(ImageBank.getImage("permissionOverride"));
		shell.setText(Messages.DefaultPermissionWindow_default_permissions_label);
		// Runs on every disposal, including one started by the title-bar close box, so the owning
		// composite hears of the window closing even when neither Save nor Cancel was pressed.
		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) { serverPropertiesComposite.closeDefaultPermissionWindow(); }
		});
		
		// The key arrays and label arrays below are parallel. Position i of a key array names the
		// parameter that seeds check box i and is written back on save, and position i of the
		// label array is that box's text. The loops size everything from the key array, so a label
		// array must be at least as long, and a new permission must go into both arrays at the
		// same position. The self lists hold 18 pairs, extension 19, parking lot 3, queue 4 and
		// conference room 6.
		final String[] selfPermissionIndexes = {"callVoicemail","hold","transferToVoicemail","mute","record","hangup","setUserStatusNote","callCellPhone","addExtensionDirectory","setUserStatus","transferToCellPhone","agentLogin","addMeetMeRoom","listenToVoiceMail","deleteVoiceMail","moveVoiceMail","pauseMember","doNotDisturb"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$ //$NON-NLS-16$ //$NON-NLS-17$ //$NON-NLS-18$
		final String[] selfPermissionLabels = {Messages.DefaultPermissionWindow_call_voice_mail_label,Messages.DefaultPermissionWindow_hold_calls_label,Messages.DefaultPermissionWindow_transfer_call_to_voice_mail_label,Messages.DefaultPermissionWindow_mute_label,Messages.DefaultPermissionWindow_record_label,Messages.DefaultPermissionWindow_hangup_label,Messages.DefaultPermissionWindow_set_user_status_note_label,Messages.DefaultPermissionWindow_call_cell_phone_label,Messages.DefaultPermissionWindow_add_extension_directory_label,Messages.DefaultPermissionWindow_set_user_status_label,Messages.DefaultPermissionWindow_transfer_to_cell_phone_label,Messages.DefaultPermissionWindow_agent_login_label,Messages.DefaultPermissionWindow_add_temp_conference_rooms_label,Messages.DefaultPermissionWindow_listen_to_voice_mail_label,Messages.DefaultPermissionWindow_delete_voice_mail_label,Messages.DefaultPermissionWindow_move_voice_mail_label,Messages.DefaultPermissionWindow_pause_member_label,Messages.DefaultPermissionWindow_set_do_not_disturb_label};
		
		final String[] extensionPermissionIndexes = {"callVoicemail","transferTo","transferToVoicemail","stealCall","record","originateTo","email","callCellPhone","barge","transferToCellPhone","chat","agentLogin","viewCalls","viewCID","forwardVoiceMailTo","setUserStatus","setUserStatusNote","pauseMember","doNotDisturb"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$ //$NON-NLS-16$ //$NON-NLS-17$ //$NON-NLS-18$ //$NON-NLS-19$
		final String[] extensionPermissionLabels = {Messages.DefaultPermissionWindow_call_voice_mail_label,Messages.DefaultPermissionWindow_tranfer_to_label,Messages.DefaultPermissionWindow_transfer_call_to_voice_mail_label,Messages.DefaultPermissionWindow_steal_call_label,Messages.DefaultPermissionWindow_record_label,Messages.DefaultPermissionWindow_originate_to_label,Messages.DefaultPermissionWindow_email_label,Messages.DefaultPermissionWindow_call_cell_phone_label,Messages.DefaultPermissionWindow_barge_label,Messages.DefaultPermissionWindow_transfer_call_to_cell_phone_label,Messages.DefaultPermissionWindow_chat_label,Messages.DefaultPermissionWindow_agent_login_label,Messages.DefaultPermissionWindow_view_calls_label,Messages.DefaultPermissionWindow_view_cid_label,Messages.DefaultPermissionWindow_forward_voice_mail_to_label,Messages.DefaultPermissionWindow_set_user_status_label,Messages.DefaultPermissionWindow_set_user_status_note_label,Messages.DefaultPermissionWindow_pause_member_label,Messages.DefaultPermissionWindow_set_do_not_disturb_label};
		
		final String[] parkingLotPermissionIndexes = {"park","setParkedCallNote","unpark"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		final String[] parkingLotPermissionLabels = {Messages.DefaultPermissionWindow_park_call_label,Messages.DefaultPermissionWindow_set_parked_call_note_label, Messages.DefaultPermissionWindow_unpark_call_lable};
		
		final String[] queuePermissionIndexes = {"transferTo","stealCall","dynamicLogin","display"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		final String[] queuePermissionLabels = {Messages.DefaultPermissionWindow_transfer_to_label,Messages.DefaultPermissionWindow_steal_call_label,Messages.QueuePermissionWindow_dynamic_login_label,Messages.DefaultPermissionWindow_display_label};
		
		final String[] meetMeRoomPermissionIndexes = {"stealCall","transferTo","originateTo","muteUser","kickUser","display"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		final String[] meetMeRoomPermissionLabels = {Messages.DefaultPermissionWindow_steal_call_label,Messages.DefaultPermissionWindow_transfer_to_label,Messages.DefaultPermissionWindow_originate_to_label,Messages.DefaultPermissionWindow_mute_users_label,Messages.DefaultPermissionWindow_kick_users_label,Messages.DefaultPermissionWindow_display_label};
		
		// the layouts
		final GridLayout thisLayout = new GridLayout();
		thisLayout.numColumns = 1;
		final GridLayout selfPermissionGroupLayout = new GridLayout();
		// Each permission group lays its check boxes out four to a row, so the self group's 18
		// entries fill four full rows and put 2 on a fifth.
		selfPermissionGroupLayout.numColumns = 4;
		final GridLayout extensionPermissionGroupLayout = new GridLayout();
		extensionPermissionGroupLayout.numColumns = 4;
		final GridLayout parkingLotPermissionGroupLayout = new GridLayout();
		parkingLotPermissionGroupLayout.numColumns = 4;
		final GridLayout queuePermissionGroupLayout = new GridLayout();
		queuePermissionGroupLayout.numColumns = 4;
		final GridLayout meetMeRoomPermissionGroupLayout = new GridLayout();
		meetMeRoomPermissionGroupLayout.numColumns = 4;
		final GridLayout actionButtonCompositeLayout = new GridLayout();
		actionButtonCompositeLayout.numColumns = 2;
		// Two equal columns let Save and Cancel, which fill their cells, share one width.
		actionButtonCompositeLayout.makeColumnsEqualWidth = true;
		
		// the layout datas
		final GridData selfPermissionGroupData = new GridData();
		selfPermissionGroupData.grabExcessHorizontalSpace = true;
		selfPermissionGroupData.horizontalAlignment = GridData.FILL;
		final GridData extensionPermissionGroupData = new GridData();
		extensionPermissionGroupData.grabExcessHorizontalSpace = true;
		extensionPermissionGroupData.horizontalAlignment = GridData.FILL;
		final GridData parkingLotPermissionGroupData = new GridData();
		parkingLotPermissionGroupData.grabExcessHorizontalSpace = true;
		parkingLotPermissionGroupData.horizontalAlignment = GridData.FILL;
		final GridData queuePermissionGroupData = new GridData();
		queuePermissionGroupData.grabExcessHorizontalSpace = true;
		queuePermissionGroupData.horizontalAlignment = GridData.FILL;
		final GridData meetMeRoomPermissionGroupData = new GridData();
		meetMeRoomPermissionGroupData.grabExcessHorizontalSpace = true;
		meetMeRoomPermissionGroupData.horizontalAlignment = GridData.FILL;
		final GridData actionButtonCompositeData = new GridData();
		actionButtonCompositeData.grabExcessHorizontalSpace = true;
		// SWT.END combined with grabbing extra space pushes the button row to the right edge of
		// the dialog, while the permission groups stretch to the full width.
		actionButtonCompositeData.horizontalAlignment = SWT.END;
		final GridData saveButtonData = new GridData();
		saveButtonData.grabExcessHorizontalSpace = true;
		saveButtonData.horizontalAlignment = GridData.FILL;
		final GridData cancelButtonData = new GridData();
		cancelButtonData.grabExcessHorizontalSpace = true;
		cancelButtonData.horizontalAlignment = GridData.FILL;
		
		// create the shell ui
		shell.setLayout(thisLayout);
		{
			// The groups are created in a fixed top-to-bottom order: local extension, other
			// extensions, parking lots, queues, then conference rooms.
			Group selfPermissionGroup = new Group(shell, SWT.NONE);
			selfPermissionGroup.setLayout(selfPermissionGroupLayout);
			selfPermissionGroup.setLayoutData(selfPermissionGroupData);
			selfPermissionGroup.setText(Messages.DefaultPermissionWindow_defalt_local_extension_permissions_label);
			
			// The button arrays are final so that the Save listener can read each box's state when
			// it fires, and they stay parallel to the key arrays.
			final Button[] selfPermissionButtons = new Button[selfPermissionIndexes.length];
			for (int i=0; i<selfPermissionIndexes.length; i++) {
				GridData buttonData = new GridData();
				// Every box asks for 180 pixels whatever its label length, so the four columns of
				// a group line up and a long label does not widen its column.
				buttonData.widthHint = 180;
				Button b = new Button(selfPermissionGroup,SWT.CHECK);
				b.setLayoutData(buttonData);
				// Reads parameter key i of the "self" tag at index 0. Boolean.parseBoolean gives
				// true only for "true" in any letter case, so a missing, null or other value
				// leaves the box unchecked. For example, a stored "TRUE" checks the box, while "1"
				// or "yes" leaves it clear.
				b.setSelection(Boolean.parseBoolean(permissions.getTagParam("self",0,selfPermissionIndexes[i]))); //$NON-NLS-1$
				b.setText(selfPermissionLabels[i]);
				selfPermissionButtons[i] = b;
			}
			
			Group extensionPermissionGroup = new Group(shell, SWT.NONE);
			extensionPermissionGroup.setLayout(extensionPermissionGroupLayout);
			extensionPermissionGroup.setLayoutData(extensionPermissionGroupData);
			extensionPermissionGroup.setText(Messages.DefaultPermissionWindow_defalt_remote_extension_permissions_label);
			
			final Button[] extensionPermissionButtons = new Button[extensionPermissionIndexes.length];
			for (int i=0; i<extensionPermissionIndexes.length; i++) {
				GridData buttonData = new GridData();
				buttonData.widthHint = 180;
				Button b = new Button(extensionPermissionGroup,SWT.CHECK);
				b.setLayoutData(buttonData);
				// Follows the same pattern as the self group but reads the "extension" tag. Its 19
				// boxes wrap into five rows: four full rows and one of 3.
				b.setSelection(Boolean.parseBoolean(permissions.getTagParam("extension",0,extensionPermissionIndexes[i]))); //$NON-NLS-1$
				b.setText(extensionPermissionLabels[i]);
				extensionPermissionButtons[i] = b;
			}
			
			Group parkingLotPermissionGroup = new Group(shell, SWT.NONE);
			parkingLotPermissionGroup.setLayout(parkingLotPermissionGroupLayout);
			parkingLotPermissionGroup.setLayoutData(parkingLotPermissionGroupData);
			parkingLotPermissionGroup.setText(Messages.DefaultPermissionWindow_defalt_parking_lot_permissions_label);
			
			final Button[] parkingLotPermissionButtons = new Button[parkingLotPermissionIndexes.length];
			for (int i=0; i<parkingLotPermissionIndexes.length; i++) {
				GridData buttonData = new GridData();
				buttonData.widthHint = 180;
				Button b = new Button(parkingLotPermissionGroup,SWT.CHECK);
				b.setLayoutData(buttonData);
				// The parking lot group has only three keys, so it fills three of its four columns
				// in a single row.
				b.setSelection(Boolean.parseBoolean(permissions.getTagParam("parkingLot",0,parkingLotPermissionIndexes[i]))); //$NON-NLS-1$
				b.setText(parkingLotPermissionLabels[i]);
				parkingLotPermissionButtons[i] = b;
			}
			
			Group queuePermissionGroup = new Group(shell, SWT.NONE);
			queuePermissionGroup.setLayout(queuePermissionGroupLayout);
			queuePermissionGroup.setLayoutData(queuePermissionGroupData);
			queuePermissionGroup.setText(Messages.DefaultPermissionWindow_defalt_queue_permissions_label);
			
			final Button[] queuePermissionButtons = new Button[queuePermissionIndexes.length];
			for (int i=0; i<queuePermissionIndexes.length; i++) {
				GridData buttonData = new GridData();
				buttonData.widthHint = 180;
				Button b = new Button(queuePermissionGroup,SWT.CHECK);
				b.setLayoutData(buttonData);
				// The four queue keys fill exactly one row.
				b.setSelection(Boolean.parseBoolean(permissions.getTagParam("queue",0,queuePermissionIndexes[i]))); //$NON-NLS-1$
				b.setText(queuePermissionLabels[i]);
				queuePermissionButtons[i] = b;
			}
			
			Group meetMeRoomPermissionGroup = new Group(shell, SWT.NONE);
			meetMeRoomPermissionGroup.setLayout(meetMeRoomPermissionGroupLayout);
			meetMeRoomPermissionGroup.setLayoutData(meetMeRoomPermissionGroupData);
			meetMeRoomPermissionGroup.setText(Messages.DefaultPermissionWindow_defalt_conference_room_permissions_label);
			
			final Button[] meetMeRoomPermissionButtons = new Button[meetMeRoomPermissionIndexes.length];
			for (int i=0; i<meetMeRoomPermissionIndexes.length; i++) {
				GridData buttonData = new GridData();
				buttonData.widthHint = 180;
				Button b = new Button(meetMeRoomPermissionGroup,SWT.CHECK);
				b.setLayoutData(buttonData);
				// The six conference room keys wrap into a row of four and a row of two.
				b.setSelection(Boolean.parseBoolean(permissions.getTagParam("meetMeRoom",0,meetMeRoomPermissionIndexes[i]))); //$NON-NLS-1$
				b.setText(meetMeRoomPermissionLabels[i]);
				meetMeRoomPermissionButtons[i] = b;
			}
			
			// The button row is added last, so it sits below all five groups in the shell's
			// single-column layout.
			Composite actionButtonComposite = new Composite(shell,SWT.NONE);
			actionButtonComposite.setLayout(actionButtonCompositeLayout);
			actionButtonComposite.setLayoutData(actionButtonCompositeData);
			
			Button saveButton = new Button(actionButtonComposite,SWT.PUSH);
			saveButton.setLayoutData(saveButtonData);
			saveButton.setText(Messages.DefaultPermissionWindow_save_label);
			saveButton.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent event) {
					// The confirmation is parented on the active workbench window's shell rather
					// than on this dialog. Declining leaves every box as it is and returns
					// keyboard focus to this dialog with forceFocus.
					if (MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.DefaultPermissionWindow_update_permissions_title, Messages.DefaultPermissionWindow_update_permissions_body)) { 
						// This local message shadows the constructor's permissions parser. The
						// values read when the window was built are not consulted again, and the
						// saved state comes only from the boxes.
						SocketMessage permissions = new SocketMessage("updateDefaultPermissionsAction");
						
						String[] selfButtonBooleanStrings = new String[selfPermissionButtons.length];
						// String.valueOf turns each box state into "true" or "false", text that
						// parseBoolean reads back, so a saved value seeds the same box state the
						// next time the window is built.
						for (int i=0; i<selfPermissionButtons.length; i++) selfButtonBooleanStrings[i] = String.valueOf(selfPermissionButtons[i].getSelection());
						// addTag receives the key array and the value array in the same order,
						// pairing key i with box i, and the tag name matches the one read by
						// getTagParam above.
						permissions.addTag("self",selfPermissionIndexes,selfButtonBooleanStrings);
						
						String[] extensionButtonBooleanStrings = new String[extensionPermissionButtons.length];
						for (int i=0; i<extensionPermissionButtons.length; i++) extensionButtonBooleanStrings[i] = String.valueOf(extensionPermissionButtons[i].getSelection());
						permissions.addTag("extension",extensionPermissionIndexes,extensionButtonBooleanStrings);
						
						String[] parkingLotButtonBooleanStrings = new String[parkingLotPermissionButtons.length];
						for (int i=0; i<parkingLotPermissionButtons.length; i++) parkingLotButtonBooleanStrings[i] = String.valueOf(parkingLotPermissionButtons[i].getSelection());
						permissions.addTag("parkingLot",parkingLotPermissionIndexes,parkingLotButtonBooleanStrings);
						
						String[] queueButtonBooleanStrings = new String[queuePermissionButtons.length];
						for (int i=0; i<queuePermissionButtons.length; i++) queueButtonBooleanStrings[i] = String.valueOf(queuePermissionButtons[i].getSelection());
						permissions.addTag("queue",queuePermissionIndexes,queueButtonBooleanStrings);
						
						String[] meetMeRoomButtonBooleanStrings = new String[meetMeRoomPermissionButtons.length];
						for (int i=0; i<meetMeRoomPermissionButtons.length; i++) meetMeRoomButtonBooleanStrings[i] = String.valueOf(meetMeRoomPermissionButtons[i].getSelection());
						permissions.addTag("meetMeRoom",meetMeRoomPermissionIndexes,meetMeRoomButtonBooleanStrings);
						
						// All five tags go out together in one update, so every default permission
						// is written back even when only one box changed.
						Administrator.updateDefaultPermissionsAction(permissions);
						// The window is closed through the owning composite only after the update
						// call returns, the same route Cancel takes.
						serverPropertiesComposite.closeDefaultPermissionWindow();
					} else shell.forceFocus();
				}
				
				public void widgetDefaultSelected(SelectionEvent event) {}
			});
			
			Button cancelButton = new Button(actionButtonComposite,SWT.PUSH);
			cancelButton.setLayoutData(cancelButtonData);
			cancelButton.setText("Cancel"); //$NON-NLS-1$
			cancelButton.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent event) {
					// Cancel discards any changes: nothing is sent, and the window is closed
					// through the owning composite.
					serverPropertiesComposite.closeDefaultPermissionWindow();
				}
				
				public void widgetDefaultSelected(SelectionEvent event) {}
			});
		}
		// Packing has to come after every child exists, because it sizes the shell to their
		// combined preferred size. The window stays hidden until open() is called.
		shell.pack();
	}
	
	/**
	 * Opens the window.
	 */
	public void open() { if (shell != null && !shell.isDisposed()) shell.open(); }
	
	/**
	 * Closes the window.
	 */
	public void close() { if (shell != null && !shell.isDisposed()) shell.close(); }
	
}
