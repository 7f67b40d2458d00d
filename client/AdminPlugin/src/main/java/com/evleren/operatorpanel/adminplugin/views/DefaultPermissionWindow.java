/*
 * Builds a modal dialog of checkboxes for the server's default permissions in five categories:
 * self, extension, parking lot, queue and conference room. Each box starts from the matching tag
 * of the SocketMessageParser passed in. Each category keeps a key array and a label array in the
 * same order. The keys both look up each box's starting value and name the entries written back on
 * save. Save asks for confirmation, packs every checkbox state into one
 * updateDefaultPermissionsAction message, sends it through Administrator and asks the owning
 * ServerPropertiesComposite to close the window. Callers construct the window and then call open.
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

public class DefaultPermissionWindow {
	
	/**
	 * Dialog shell created in the constructor; open and close act on it only while it is non-null
	 * and not yet disposed.
	 */
	private Shell shell = null;
		
	/**
	 * Builds all widgets and sizes the shell but does not show it. The parser is read at index 0
	 * of the tags self, extension, parkingLot, queue and meetMeRoom, and every close path of the
	 * window calls back into serverPropertiesComposite.
	 */
	public DefaultPermissionWindow(Display display, SocketMessageParser permissions, final ServerPropertiesComposite serverPropertiesComposite) {		
		
		// APPLICATION_MODAL blocks input to the application's other windows while the dialog is
		// open; DIALOG_TRIM gives it a title bar and close box.
		shell = new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setImage(ImageBank.getImage("permissionOverride"));
		shell.setText(Messages.DefaultPermissionWindow_default_permissions_label);	
		// Any disposal of the shell, including through the title-bar close box, reports back to
		// the owning composite, the same call that Save and Cancel make.
		shell.addDisposeListener(new DisposeListener(){
			public void widgetDisposed(DisposeEvent event){
				serverPropertiesComposite.closeDefaultPermissionWindow();
			}
		});
		
		// Keys of the self tag. Entry i must line up with selfPermissionLabels[i], because the
		// build loop and the save handler pair keys, labels and buttons by index only. A key with
		// no label at its index throws ArrayIndexOutOfBoundsException while the boxes are built.
		String[] selfPermissionIndexes = new String[]{
				"callVoicemail", 
				"hold", 
				"transferToVoicemail", 
				"mute",
				"record",
				"hangup",
				"setUserStatusNote",
				"callCellPhone",
				"addExtensionDirectory",	
				"setUserStatus",
				"transferToCellPhone",
				"agentLogin",
				"addMeetMeRoom",
				"listenToVoiceMail",
				"deleteVoiceMail",		
				"moveVoiceMail",
				"pauseMember",
				"doNotDisturb",
				"viewCallHistory",
				"viewConferenceRooms",
				"viewExtensionDirectories",
				"viewExtensions",
				"viewMyExtensions",
				"viewParkedCalls",
				"viewQueues",
				"viewVoicemail",
				"viewHeldCalls",
				"viewContacts"
		};
		
		String[] selfPermissionLabels = new String[]{
			Messages.DefaultPermissionWindow_call_voice_mail_label,
			Messages.DefaultPermissionWindow_hold_calls_label,
			Messages.DefaultPermissionWindow_transfer_call_to_voice_mail_label,
			Messages.DefaultPermissionWindow_mute_label,
			Messages.DefaultPermissionWindow_record_label,
			Messages.DefaultPermissionWindow_hangup_label,
			Messages.DefaultPermissionWindow_set_user_status_note_label,
			Messages.DefaultPermissionWindow_call_cell_phone_label,
			Messages.DefaultPermissionWindow_add_extension_directory_label,
			Messages.DefaultPermissionWindow_set_user_status_label,
			Messages.DefaultPermissionWindow_transfer_to_cell_phone_label,
			Messages.DefaultPermissionWindow_agent_login_label,
			Messages.DefaultPermissionWindow_add_temp_conference_rooms_label,
			Messages.DefaultPermissionWindow_listen_to_voice_mail_label,
			Messages.DefaultPermissionWindow_delete_voice_mail_label,
			Messages.DefaultPermissionWindow_move_voice_mail_label,
			Messages.DefaultPermissionWindow_pause_member_label,
			Messages.DefaultPermissionWindow_set_do_not_disturb_label,
			Messages.DefaultPermissionWindow_view_call_history_lable,
			Messages.DefaultPermissionWindow_view_conference_rooms_lable,
			Messages.DefaultPermissionWindow_view_extension_directories_lable,
			Messages.DefaultPermissionWindow_view_extensions_lable,
			Messages.DefaultPermissionWindow_view_my_extensions_lable,
			Messages.DefaultPermissionWindow_view_parked_calls_lable,
			Messages.DefaultPermissionWindow_view_queues_lable,
			Messages.DefaultPermissionWindow_view_voicemail_lable,
			Messages.DefaultPermissionWindow_view_held_calls_lable,
			Messages.DefaultPermissionWindow_view_contacts_label
		};		
				
		// Keys for permissions over other extensions. Several names repeat from the self list, but
		// they are read and written under the separate extension tag, so each tag keeps its own
		// value.
		String[] extensionPermissionIndexes = new String[]{
				"callVoicemail", 
				"transferTo", 
				"transferToVoicemail",
				"stealCall",
				"record",
				"originateTo",
				"email",
				"callCellPhone",
				"barge",
				"transferToCellPhone",
				"chat",
				"agentLogin",
				"viewCalls",
				"viewCID",
				"forwardVoiceMailTo",
				"setUserStatus",
				"setUserStatusNote",
				"pauseMember",
				"doNotDisturb"
		};
		
		// Display text for each extension key, in the same order as extensionPermissionIndexes.
		String[] extensionPermissionLabels = new String[]{
			Messages.DefaultPermissionWindow_call_voice_mail_label,
			Messages.DefaultPermissionWindow_tranfer_to_label,
			Messages.DefaultPermissionWindow_transfer_call_to_voice_mail_label,
			Messages.DefaultPermissionWindow_steal_call_label,
			Messages.DefaultPermissionWindow_record_label,
			Messages.DefaultPermissionWindow_originate_to_label,
			Messages.DefaultPermissionWindow_email_label,
			Messages.DefaultPermissionWindow_call_cell_phone_label,
			Messages.DefaultPermissionWindow_barge_label,
			Messages.DefaultPermissionWindow_transfer_call_to_cell_phone_label,
			Messages.DefaultPermissionWindow_chat_label,
			Messages.DefaultPermissionWindow_agent_login_label,
			Messages.DefaultPermissionWindow_view_calls_label,
			Messages.DefaultPermissionWindow_view_cid_label,
			Messages.DefaultPermissionWindow_forward_voice_mail_to_label,
			Messages.DefaultPermissionWindow_set_user_status_label,
			Messages.DefaultPermissionWindow_set_user_status_note_label,
			Messages.DefaultPermissionWindow_pause_member_label,
			Messages.DefaultPermissionWindow_set_do_not_disturb_label,
		};
		
		// Parking lot keys, paired by position with parkingLotPermissionLabels below.
		String[] parkingLotPermissionIndexes = new String[]{
				"park",
				"setParkedCallNote",
				"unpark"
		};
		
		String[] parkingLotPermissionLabels = new String[]{
			Messages.DefaultPermissionWindow_park_call_label,
			Messages.DefaultPermissionWindow_set_parked_call_note_label,
			Messages.DefaultPermissionWindow_unpark_call_lable
		};
		
		// Queue keys, paired by position with queuePermissionLabels below.
		String[] queuePermissionIndexes = new String[]{
				"transferTo",
				"stealCall",
				"dynamicLogin",
				"display"
		};
		
		String[] queuePermissionLabels = new String[]{
			Messages.DefaultPermissionWindow_transfer_to_label,
			Messages.DefaultPermissionWindow_steal_call_label,
			Messages.QueuePermissionWindow_dynamic_login_label,
			Messages.DefaultPermissionWindow_display_label
		};
		
		// Conference room keys, written under the meetMeRoom tag and paired by position with the
		// labels below.
		String[] meetMeRoomPermissionIndexes = new String[]{
				"stealCall",
				"transferTo",
				"originateTo",
				"muteUser",
				"kickUser",
				"display"
		};
		
		String[] meetMeRoomPermissionLabels = new String[]{
			Messages.DefaultPermissionWindow_steal_call_label,
			Messages.DefaultPermissionWindow_transfer_to_label,
			Messages.DefaultPermissionWindow_originate_to_label,
			Messages.DefaultPermissionWindow_mute_users_label,
			Messages.DefaultPermissionWindow_kick_users_label,
			Messages.DefaultPermissionWindow_display_label
		};	
			
		// The shell stacks its children in one column: the five groups in creation order, then the
		// button row.
		GridLayout thisLayout = new GridLayout();
		thisLayout.numColumns = 1;
		
		GridLayout selfPermissionGroupLayout = new GridLayout();
		// Four checkbox columns per group. The 28 self keys fill 7 full rows, and the 19 extension
		// keys fill 4 rows plus 3 boxes on a fifth.
		selfPermissionGroupLayout.numColumns = 4;
		
		GridLayout extensionPermissionGroupLayout = new GridLayout();
		extensionPermissionGroupLayout.numColumns = 4;
		
		GridLayout parkingLotPermissionGroupLayout = new GridLayout();
		parkingLotPermissionGroupLayout.numColumns = 4;
			
		GridLayout queuePermissionGroupLayout = new GridLayout();
		queuePermissionGroupLayout.numColumns = 4;
		
		GridLayout meetMeRoomPermissionGroupLayout = new GridLayout();
		meetMeRoomPermissionGroupLayout.numColumns = 4;
		
		GridLayout actionButtonCompositeLayout = new GridLayout();
		actionButtonCompositeLayout.numColumns = 2;
		// Equal columns keep Save and Cancel the same width.
		actionButtonCompositeLayout.makeColumnsEqualWidth = true;
		
		GridData selfPermissionGroupData = new GridData();
			selfPermissionGroupData.grabExcessHorizontalSpace = true;
			selfPermissionGroupData.horizontalAlignment = GridData.FILL;
		
		GridData extensionPermissionGroupData = new GridData();
			extensionPermissionGroupData.grabExcessHorizontalSpace = true;
			extensionPermissionGroupData.horizontalAlignment = GridData.FILL;
			
		GridData parkingLotPermissionGroupData = new GridData();
			parkingLotPermissionGroupData.grabExcessHorizontalSpace = true;
			parkingLotPermissionGroupData.horizontalAlignment = GridData.FILL;
		
		GridData queuePermissionGroupData = new GridData();
			queuePermissionGroupData.grabExcessHorizontalSpace = true;
			queuePermissionGroupData.horizontalAlignment = GridData.FILL;
			
		GridData meetMeRoomPermissionGroupData = new GridData();
			meetMeRoomPermissionGroupData.grabExcessHorizontalSpace = true;
			meetMeRoomPermissionGroupData.horizontalAlignment = GridData.FILL;
		
		GridData actionButtonCompositeData = new GridData();
			actionButtonCompositeData.grabExcessHorizontalSpace = true;
			// SWT.END pushes the button row to the right edge, while the groups above fill the
			// full width.
			actionButtonCompositeData.horizontalAlignment = SWT.END;
		
		GridData saveButtonData = new GridData();
			saveButtonData.grabExcessHorizontalSpace = true;
			saveButtonData.horizontalAlignment = GridData.FILL;
		
		GridData cancelButtonData = new GridData();
			cancelButtonData.grabExcessHorizontalSpace = true;
			cancelButtonData.horizontalAlignment = GridData.FILL;
		
		shell.setLayout(thisLayout);		
		
		Group selfPermissionGroup = new Group(shell, SWT.NONE);
			selfPermissionGroup.setLayout(selfPermissionGroupLayout);
			selfPermissionGroup.setLayoutData(selfPermissionGroupData);
			selfPermissionGroup.setText(Messages.DefaultPermissionWindow_defalt_local_extension_permissions_label);
		
		// Kept so the save handler can read each checkbox back at the same index as its key.
		Button[] selfPermissionButtons = new Button[selfPermissionIndexes.length];
		
		
		for(int i = 0; i < selfPermissionIndexes.length; i++){
			GridData buttonData = new GridData();
				// A fixed 180-pixel hint gives every column the same width even when the labels
				// differ in length.
				buttonData.widthHint = 180;
			
			Button button = new Button(selfPermissionGroup, SWT.CHECK);
				button.setLayoutData(buttonData);
				// Boolean.parseBoolean yields true only for "true" in any letter case. A null
				// parameter or any other text leaves the box unchecked.
				button.setSelection(Boolean.parseBoolean(permissions.getTagParam("self", 0, selfPermissionIndexes[i])));
				button.setText(selfPermissionLabels[i]);
				
				selfPermissionButtons[i] = button;
		}				
		
		Group extensionPermissionGroup = new Group(shell, SWT.NONE);
		extensionPermissionGroup.setLayout(extensionPermissionGroupLayout);
		extensionPermissionGroup.setLayoutData(extensionPermissionGroupData);
		extensionPermissionGroup.setText(Messages.DefaultPermissionWindow_defalt_remote_extension_permissions_label);
		
		Button[] extensionPermissionButtons = new Button[extensionPermissionIndexes.length];
		
		for(int i = 0; i < extensionPermissionIndexes.length; i++){

			GridData buttonData = new GridData();
				buttonData.widthHint = 180;
			
			Button button = new Button(extensionPermissionGroup, SWT.CHECK);
				button.setLayoutData(buttonData);
				// Same load rule as the self boxes, read from the extension tag.
				button.setSelection(Boolean.parseBoolean(permissions.getTagParam("extension", 0, extensionPermissionIndexes[i])));
				button.setText(extensionPermissionLabels[i]);
				
				extensionPermissionButtons[i] = button;
		}
	
		Group parkingLotPermissionGroup = new Group(shell, SWT.NONE);
		parkingLotPermissionGroup.setLayout(parkingLotPermissionGroupLayout);
		parkingLotPermissionGroup.setLayoutData(parkingLotPermissionGroupData);
		parkingLotPermissionGroup.setText(Messages.DefaultPermissionWindow_defalt_parking_lot_permissions_label);
		
		Button[] parkingLotPermissionButtons = new Button[parkingLotPermissionIndexes.length];
		
		for(int i = 0; i < parkingLotPermissionIndexes.length; i++){
			GridData buttonData = new GridData();
				buttonData.widthHint = 180;
			
			Button button = new Button(parkingLotPermissionGroup, SWT.CHECK);
				button.setLayoutData(buttonData);
				button.setSelection(Boolean.parseBoolean(permissions.getTagParam("parkingLot", 0, parkingLotPermissionIndexes[i])));
				button.setText(parkingLotPermissionLabels[i]);
				
				parkingLotPermissionButtons[i] = button;
		}	
		
		Group queuePermissionGroup = new Group(shell, SWT.NONE);
		queuePermissionGroup.setLayout(queuePermissionGroupLayout);
		queuePermissionGroup.setLayoutData(queuePermissionGroupData);
		queuePermissionGroup.setText(Messages.DefaultPermissionWindow_defalt_queue_permissions_label);
		
		Button[] queuePermissionButtons = new Button[queuePermissionIndexes.length];
		
		for(int i = 0; i < queuePermissionIndexes.length; i++){
			GridData buttonData = new GridData();
				buttonData.widthHint = 180;
			
			Button button = new Button(queuePermissionGroup, SWT.CHECK);
				button.setLayoutData(buttonData);
				button.setSelection(Boolean.parseBoolean(permissions.getTagParam("queue", 0, queuePermissionIndexes[i])));
				button.setText(queuePermissionLabels[i]);
				
				queuePermissionButtons[i] = button;
		}	
		
		Group meetMeRoomPermissionGroup = new Group(shell, SWT.NONE);
		meetMeRoomPermissionGroup.setLayout(meetMeRoomPermissionGroupLayout);
		meetMeRoomPermissionGroup.setLayoutData(meetMeRoomPermissionGroupData);
		meetMeRoomPermissionGroup.setText(Messages.DefaultPermissionWindow_defalt_conference_room_permissions_label);
		
		Button[] meetMeRoomPermissionButtons = new Button[meetMeRoomPermissionIndexes.length];

		
		for(int i = 0; i < meetMeRoomPermissionIndexes.length; i++){
			GridData buttonData = new GridData();
				buttonData.widthHint = 180;
				
			Button button = new Button(meetMeRoomPermissionGroup, SWT.CHECK);
				button.setLayoutData(buttonData);
				button.setSelection(Boolean.parseBoolean(permissions.getTagParam("meetMeRoom", 0, meetMeRoomPermissionIndexes[i])));
				button.setText(meetMeRoomPermissionLabels[i]);
				
				meetMeRoomPermissionButtons[i] = button;
		}	

		
		Composite actionButtonComposite = new Composite(shell, SWT.NONE);
			actionButtonComposite.setLayout(actionButtonCompositeLayout);
			actionButtonComposite.setLayoutData(actionButtonCompositeData);
			
		Button saveButton = new Button(actionButtonComposite, SWT.PUSH);
			saveButton.setLayoutData(saveButtonData);
			saveButton.setText(Messages.DefaultPermissionWindow_save_label);
			// Save reads all five groups back only after the user confirms.
			saveButton.addSelectionListener(new SelectionListener(){
				public void widgetSelected(SelectionEvent event){					
					// The confirmation is parented to the active workbench window's shell; only OK
					// continues to the send.
					if (MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.DefaultPermissionWindow_update_permissions_title, Messages.DefaultPermissionWindow_update_permissions_body)){
						// This local shadows the constructor's parser parameter, so from here on
						// permissions is the outgoing message, not the values loaded into the
						// boxes.
						SocketMessage permissions = new SocketMessage("updateDefaultPermissionsAction");
						
						String[] selfButtonBooleanStrings = new String[selfPermissionButtons.length];
						for(int i = 0; i < selfPermissionButtons.length; i++){	
							// Each state becomes "true" or "false", the same text the load step
							// parses, so unchanged boxes keep their values when the window is
							// opened again.
							selfButtonBooleanStrings[i] = String.valueOf(selfPermissionButtons[i].getSelection());
						}
						
						// Pairs keys and states by position. Every key is sent, whether or not its
						// box was changed.
						permissions.addTag("self", selfPermissionIndexes, selfButtonBooleanStrings);
						
						
						String[] extensionButtonBooleanStrings = new String[extensionPermissionButtons.length];
						for(int i = 0; i < extensionPermissionButtons.length; i++){	
							extensionButtonBooleanStrings[i] = String.valueOf(extensionPermissionButtons[i].getSelection());
						}
						
						permissions.addTag("extension", extensionPermissionIndexes, extensionButtonBooleanStrings);
						
						
						String[] parkingLotButtonBooleanStrings = new String[parkingLotPermissionButtons.length];
						for(int i = 0; i < parkingLotPermissionButtons.length; i++){	
							parkingLotButtonBooleanStrings[i] = String.valueOf(parkingLotPermissionButtons[i].getSelection());
						}
						
						permissions.addTag("parkingLot", parkingLotPermissionIndexes, parkingLotButtonBooleanStrings);
						
						
						String[] queueButtonBooleanStrings = new String[queuePermissionButtons.length];
						for(int i = 0; i < queuePermissionButtons.length; i++){	
							queueButtonBooleanStrings[i] = String.valueOf(queuePermissionButtons[i].getSelection());
						}
						
						permissions.addTag("queue", queuePermissionIndexes, queueButtonBooleanStrings);


						String[] meetMeRoomButtonBooleanStrings = new String[meetMeRoomPermissionButtons.length];
						for(int i = 0; i < meetMeRoomPermissionButtons.length; i++){	
							meetMeRoomButtonBooleanStrings[i] = String.valueOf(meetMeRoomPermissionButtons[i].getSelection());
						}
						
						permissions.addTag("meetMeRoom", meetMeRoomPermissionIndexes, meetMeRoomButtonBooleanStrings);

												
						// The message is sent only after all five tags are added; the owner is
						// then asked to close the window.
						Administrator.updateDefaultPermissionsAction(permissions);
						serverPropertiesComposite.closeDefaultPermissionWindow();
					}
					else{
						// Declining the confirmation keeps the dialog open and gives focus back to
						// it.
						shell.forceFocus();
					}
				}
				public void widgetDefaultSelected(SelectionEvent event){}
			});
	
		Button cancelButton = new Button(actionButtonComposite, SWT.PUSH);
			cancelButton.setLayoutData(cancelButtonData);
			cancelButton.setText("Cancel");
			// Cancel sends nothing; it only asks the owner to close the window, so the checkbox
			// changes are dropped.
			cancelButton.addSelectionListener(new SelectionListener(){
				public void widgetSelected(SelectionEvent event){
					serverPropertiesComposite.closeDefaultPermissionWindow();
				}
				public void widgetDefaultSelected(SelectionEvent event){}
			});
			
		// pack sizes the shell to fit all groups and the button row before open shows it.
		shell.pack();
		
		return;
	}
	
	/**
	 * Shows the dialog. Once the shell is disposed this does nothing, so a closed window must be
	 * built again to be shown.
	 */
	public void open(){
		if(shell != null && !shell.isDisposed()){
			shell.open();
		}
	}
	
	/**
	 * Shell.close disposes the shell unless a close listener vetoes it, which fires the dispose
	 * listener above and so notifies the owner.
	 */
	public void close(){
		if(shell != null && !shell.isDisposed()){
			shell.close();
		}
	}
	

	
}
