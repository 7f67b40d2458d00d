/*
 * Builds a modal dialog of check boxes for default permissions, with one group per tag of the
 * given message, and hands the boxes to the save and cancel listeners. The constructor reads each
 * box's start state from the message, stacks the groups in one column and packs the shell, but it
 * does not show the shell, so callers must call open afterwards. Each group is driven by a pair of
 * parallel arrays: a key array naming the message parameter, and a label array giving the box text
 * at the same index. Both open and close act only on a live shell, so they can be called after the
 * shell has gone.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.SocketMessage;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

/**
 * Modal window that shows and edits the default permissions for
 * local extensions, remote extensions, parking lots, queues and
 * conference rooms.
 */
public final class DefaultPermissionWindow {

	/**
	 * The shell of this window.
	 */
	Shell shell = null;
	
	/**
	 * Builds the window with one group of check boxes per location:
	 * local extensions, remote extensions, parking lots, queues and
	 * conference rooms. Each check box starts with the value read
	 * from the message.
	 *   
	 * @param display The display the window is created on.
	 * @param message The message holding the current default permissions.
	 * @param serverProperties The server properties composite handed to
	 * the window's listeners.
	 */
	public DefaultPermissionWindow(final Display display, SocketMessage message, final ServerPropertiesComposite serverProperties){
		
		// DIALOG_TRIM gives a title bar, border and close box, and APPLICATION_MODAL blocks input
		// to the application's other windows while this shell is open.
		this.shell = new Shell (display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		
		this.shell.setImage(ImageBank.getImage("permissionOverride")); //$NON-NLS-1$
		this.shell.setText(Messages.DefaultPermissionWindow_default_permissions_label);
		// The dispose listener is given this window and the server properties composite. It runs
		// whenever the shell is disposed, whether through the close box, close() or any other
		// disposal.
		this.shell.addDisposeListener(new ActionDisposeListener(this,serverProperties));
		
		// Parameter keys read from the "self" tag. They are protocol strings, so each carries a
		// NON-NLS marker to keep it out of translation. BO and BL must keep the same length and
		// order: the loop below walks BO and indexes BL, so a shorter BL throws
		// ArrayIndexOutOfBoundsException and a reordered one puts a label on the wrong permission.
		// Both hold 18 entries.
		final String BO[] = {"callVoicemail", "hold", "transferToVoicemail", "mute", "record", "hangup", "setUserStatusNote" ,  "callCellPhone", "addExtensionDirectory", "setUserStatus", "transferToCellPhone", "agentLogin", "addMeetMeRoom","listenToVoiceMail","deleteVoiceMail","moveVoiceMail","pauseMember" , "doNotDisturb"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$ //$NON-NLS-16$ //$NON-NLS-17$ //$NON-NLS-18$
		final String BL[] = {Messages.DefaultPermissionWindow_call_voice_mail_label, Messages.DefaultPermissionWindow_hold_calls_label, Messages.DefaultPermissionWindow_transfer_call_to_voice_mail_label, Messages.DefaultPermissionWindow_mute_label, Messages.DefaultPermissionWindow_record_label, Messages.DefaultPermissionWindow_hangup_label, Messages.DefaultPermissionWindow_set_user_status_note_label, Messages.DefaultPermissionWindow_call_cell_phone_label, Messages.DefaultPermissionWindow_add_extension_directory_label, Messages.DefaultPermissionWindow_set_user_status_label, Messages.DefaultPermissionWindow_transfer_to_cell_phone_label, Messages.DefaultPermissionWindow_agent_login_label, Messages.DefaultPermissionWindow_add_temp_conference_rooms_label,  Messages.DefaultPermissionWindow_listen_to_voice_mail_label, Messages.DefaultPermissionWindow_delete_voice_mail_label, Messages.DefaultPermissionWindow_move_voice_mail_label, Messages.DefaultPermissionWindow_pause_member_label,Messages.DefaultPermissionWindow_set_do_not_disturb_label};  
		
		// Keys for the "extension" tag, paired index by index with BL2; both hold 19 entries,
		// which fill four full rows of four and a fifth row of three.
		final String BO2[] = {"callVoicemail", "transferTo", "transferToVoicemail", "stealCall", "record", "originateTo", "email", "callCellPhone" , "barge", "transferToCellPhone", "chat", "agentLogin", "viewCalls", "viewCID", "forwardVoiceMailTo", "setUserStatus", "setUserStatusNote", "pauseMember", "doNotDisturb"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$ //$NON-NLS-16$ //$NON-NLS-17$ //$NON-NLS-18$ //$NON-NLS-19$
		final String BL2[] = {Messages.DefaultPermissionWindow_call_voice_mail_label, Messages.DefaultPermissionWindow_tranfer_to_label, Messages.DefaultPermissionWindow_transfer_call_to_voice_mail_label, Messages.DefaultPermissionWindow_steal_call_label, Messages.DefaultPermissionWindow_record_label, Messages.DefaultPermissionWindow_originate_to_label, Messages.DefaultPermissionWindow_email_label, Messages.DefaultPermissionWindow_call_cell_phone_label, Messages.DefaultPermissionWindow_barge_label, Messages.DefaultPermissionWindow_transfer_call_to_cell_phone_label, Messages.DefaultPermissionWindow_chat_label, Messages.DefaultPermissionWindow_agent_login_label, Messages.DefaultPermissionWindow_view_calls_label, Messages.DefaultPermissionWindow_view_cid_label, Messages.DefaultPermissionWindow_forward_voice_mail_to_label, Messages.DefaultPermissionWindow_set_user_status_label, Messages.DefaultPermissionWindow_set_user_status_note_label, Messages.DefaultPermissionWindow_pause_member_label, Messages.DefaultPermissionWindow_set_do_not_disturb_label};  

		// Keys for the "parkingLot" tag, paired with BL3. With three entries the group fills one
		// row of its four columns and leaves one cell empty.
		final String BO3[] = {"park","setParkedCallNote","unpark"};  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		final String BL3[] = {Messages.DefaultPermissionWindow_park_call_label, Messages.DefaultPermissionWindow_set_parked_call_note_label, Messages.DefaultPermissionWindow_unpark_call_lable};  
	
		// Keys for the "queue" tag, paired with BL4; four entries fill exactly one row.
		final String BO4[] = {"transferTo", "stealCall", "dynamicLogin", "display"};  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		final String BL4[] = {Messages.DefaultPermissionWindow_transfer_to_label, Messages.DefaultPermissionWindow_steal_call_label, Messages.QueuePermissionWindow_dynamic_login_label, Messages.DefaultPermissionWindow_display_label};  
		
		// Keys for the "meetMeRoom" tag, paired with BL5. Six entries take one full row of four
		// and two boxes on a second row.
		final String BO5[] = {"stealCall", "transferTo", "originateTo", "muteUser", "kickUser", "display"};  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ 
		final String BL5[] = {Messages.DefaultPermissionWindow_steal_call_label, Messages.DefaultPermissionWindow_transfer_to_label, Messages.DefaultPermissionWindow_originate_to_label, Messages.DefaultPermissionWindow_mute_users_label, Messages.DefaultPermissionWindow_kick_users_label, Messages.DefaultPermissionWindow_display_label};  
	
		GridLayout layoutMain = new GridLayout();
		// A single column stacks the five groups and the button bar vertically, in the order they
		// are created below.
		layoutMain.numColumns = 1;
		
		GridLayout layoutLocal = new GridLayout();
		// Four check boxes per row; the 18 local boxes give four full rows and a fifth row of two.
		layoutLocal.numColumns = 4;
		
		GridLayout layoutRemote = new GridLayout();
		layoutRemote.numColumns = 4;
		
		GridLayout layoutParking = new GridLayout();
		layoutParking.numColumns = 4;
		
		GridLayout layoutQueue = new GridLayout();
		layoutQueue.numColumns = 4;
		
		GridLayout layoutConference = new GridLayout();
		layoutConference.numColumns = 4;
		
		GridLayout layoutButtons = new GridLayout();
		layoutButtons.numColumns = 2;
		// Equal column widths, together with the FILL data on Save and Cancel, make both buttons
		// as wide as the wider one.
		layoutButtons.makeColumnsEqualWidth = true;
		
		GridData gridLocal = new GridData();
		gridLocal.grabExcessHorizontalSpace = true;
		gridLocal.horizontalAlignment = GridData.FILL;
		
		GridData gridRemote = new GridData();
		gridRemote.grabExcessHorizontalSpace = true;
		gridRemote.horizontalAlignment = GridData.FILL;
		
		GridData gridParking = new GridData();
		gridParking.grabExcessHorizontalSpace = true;
		gridParking.horizontalAlignment = GridData.FILL;
		
		GridData gridQueue = new GridData();
		gridQueue.grabExcessHorizontalSpace = true;
		gridQueue.horizontalAlignment = GridData.FILL;
		
		GridData gridConference = new GridData();
		gridConference.grabExcessHorizontalSpace = true;
		gridConference.horizontalAlignment = GridData.FILL;
		
		GridData gridbuttons = new GridData();
		gridbuttons.grabExcessHorizontalSpace = true;
		// The button bar grabs the spare width but is right aligned, so the two buttons sit at the
		// right edge of the dialog.
		gridbuttons.horizontalAlignment = SWT.RIGHT;
		
		GridData gridSave = new GridData();
		gridSave.grabExcessHorizontalSpace = true;
		gridSave.horizontalAlignment = GridData.FILL;
		
		GridData gridCancel = new GridData();
		gridCancel.grabExcessHorizontalSpace = true;
		gridCancel.horizontalAlignment = GridData.FILL;
		
		this.shell.setLayout(layoutMain);
		
		Group grpLocal = new Group(this.shell, SWT.NONE);
		grpLocal.setLayout(layoutLocal);
		grpLocal.setLayoutData(gridLocal);
		grpLocal.setText(Messages.DefaultPermissionWindow_defalt_local_extension_permissions_label);
		
		// Filled in BO order, so locals[i] is the box for key BO[i]. The save listener receives
		// both arrays and depends on that pairing.
		Button locals[] = new Button[BO.length];
		
		for (int i = 0; i < BO.length; i++){
			GridData buttonGridData = new GridData();
			// A fixed width hint of 180 keeps the columns lined up across rows whatever the length
			// of each label.
			buttonGridData.widthHint = 180;
			Button button = new Button(grpLocal, SWT.CHECK);
			button.setLayoutData(buttonGridData);
			// Boolean.parseBoolean returns true only for the text "true" in any letter case. A
			// missing parameter (null) or any other text, such as "yes" or "1", leaves the box
			// unchecked. For example, hold="TRUE" checks the hold box, while an absent hold leaves
			// it clear.
			boolean set = Boolean.parseBoolean(message.getTagParam("self", 0, BO[i])); //$NON-NLS-1$
			button.setSelection(set);
			button.setText(BL[i]);
			locals[i] = button;
		}
		
		Group grpRemote = new Group(this.shell, SWT.NONE);
		grpRemote.setLayout(layoutRemote);
		grpRemote.setLayoutData(gridRemote);
		grpRemote.setText(Messages.DefaultPermissionWindow_defalt_remote_extension_permissions_label);
		
		Button remotes[] = new Button[BO2.length];
		
		for (int i = 0; i < BO2.length; i++){
			GridData buttonGridData = new GridData();
			buttonGridData.widthHint = 180;
			Button button = new Button(grpRemote, SWT.CHECK);
			button.setLayoutData(buttonGridData);
			// Same pattern as the local group, but reading from the "extension" tag, so the same
			// key (for example callVoicemail) can hold a different value here than under "self".
			boolean set = Boolean.parseBoolean(message.getTagParam("extension", 0, BO2[i])); //$NON-NLS-1$
			button.setSelection(set);
			button.setText(BL2[i]);
			remotes[i] = button;
		}
		
		Group grpParking = new Group(this.shell, SWT.NONE);
		grpParking.setLayout(layoutParking);
		grpParking.setLayoutData(gridParking);
		grpParking.setText(Messages.DefaultPermissionWindow_defalt_parking_lot_permissions_label);
		
		Button parkingLots[] = new Button[BO3.length];
		
		for (int i = 0; i < BO3.length; i++){
			GridData buttonGridData = new GridData();
			buttonGridData.widthHint = 180;
			Button button = new Button(grpParking, SWT.CHECK);
			button.setLayoutData(buttonGridData);
			boolean set = Boolean.parseBoolean(message.getTagParam("parkingLot", 0, BO3[i])); //$NON-NLS-1$
			button.setSelection(set);
			button.setText(BL3[i]);
			parkingLots[i] = button;
		}

		Group grpQueue = new Group(this.shell, SWT.NONE);
		grpQueue.setLayout(layoutQueue);
		grpQueue.setLayoutData(gridQueue);
		grpQueue.setText(Messages.DefaultPermissionWindow_defalt_queue_permissions_label);
		
		Button queues[] = new Button[BO4.length];
	
		for (int i = 0; i < BO4.length; i++){
			GridData buttonGridData = new GridData();
			buttonGridData.widthHint = 180;
			Button button = new Button(grpQueue, SWT.CHECK);
			button.setLayoutData(buttonGridData);
			// Reads the "queue" tag; as in every group, a box whose parameter is absent starts
			// unchecked.
			boolean set = Boolean.parseBoolean(message.getTagParam("queue", 0, BO4[i])); //$NON-NLS-1$
			button.setSelection(set);
			button.setText(BL4[i]);
			queues[i] = button;
		}
		
		Group grpConference = new Group(this.shell, SWT.NONE);
		grpConference.setLayout(layoutConference);
		grpConference.setLayoutData(gridConference);
		grpConference.setText(Messages.DefaultPermissionWindow_defalt_conference_room_permissions_label);
		
		Button conferences[] = new Button[BO5.length];
	
		for (int i = 0; i < BO5.length; i++){
			GridData buttonGridData = new GridData();
			buttonGridData.widthHint = 180;
			Button button = new Button(grpConference, SWT.CHECK);
			button.setLayoutData(buttonGridData);
			// Conference rooms read the "meetMeRoom" tag, not a tag named after the group's label.
			boolean set = Boolean.parseBoolean(message.getTagParam("meetMeRoom", 0, BO5[i])); //$NON-NLS-1$
			button.setSelection(set);
			button.setText(BL5[i]);
			conferences[i] = button;
		}
		
		// The button bar is its own composite with a two-column layout, so Save and Cancel share
		// one row beneath the groups.
		Composite buttons = new Composite(this.shell, SWT.NONE);
		buttons.setLayout(layoutButtons);
		buttons.setLayoutData(gridbuttons);
		
		Button save = new Button(buttons, SWT.PUSH);
		save.setLayoutData(gridSave);
		save.setText(Messages.DefaultPermissionWindow_save_label);
		// Each button array is passed next to its key array, so index i in one matches index i in
		// the other. The listener also receives this window and the server properties composite.
		save.addSelectionListener(new UpdateDefaultPermissionsListener(this, locals, BO, remotes, BO2, parkingLots, BO3, queues,BO4, conferences, BO5, serverProperties));
		
		Button cancel = new Button(buttons, SWT.PUSH);
		cancel.setLayoutData(gridCancel);
		// The Cancel text is a literal rather than a Messages entry, so it stays the same in every
		// language.
		cancel.setText("Cancel"); //$NON-NLS-1$
		// Cancel receives only this window and the server properties composite, and none of the
		// boxes.
		cancel.addSelectionListener(new ActionSelectionListener(this,serverProperties));
		
		// Packing after all children are added sizes the shell to their preferred size. Widgets
		// added later are not counted until the next pack or layout.
		this.shell.pack();
	}
	
	/**
	 * Opens the window if its shell still exists.
	 */
	public final void open(){
		// A disposed SWT widget throws on most calls, so this guard turns a call made after
		// disposal into a no-op instead of an error.
		if ((this.shell != null) && (!this.shell.isDisposed())){
			this.shell.open();
		}
	}
	
	/**
	 * Closes the window if its shell still exists.
	 */
	public final void close(){
		// SWT's Shell.close disposes the shell by default, which fires the dispose listener added
		// in the constructor. After that, open no longer shows anything.
		if ((this.shell != null) && (!this.shell.isDisposed())){
			this.shell.close();
		}
	}
}
