/*
 * Builds and runs a modal SWT dialog for editing the per-extension "self" permission flags of
 * either a permission group or a profile. The mode is set by whether a group composite is passed.
 * Initial checkbox states come from the "self" tag of the parsed permissions message. Save sends a
 * SocketMessage through Administrator, and every exit path hands control back to the owning
 * composite's closeSelfPermissionWindow. Only profile mode has an activation checkbox; while it is
 * off, the flags are disabled and the save message leaves out the "self" tag.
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class SelfPermissionWindow {
	/**
	 * Created in the constructor, so it is non-null afterwards; the public methods check
	 * isDisposed because it can be closed from several places.
	 */
	private Shell shell = null;
	/**
	 * Fixed for the life of the window and decides which owner composite every callback talks to.
	 */
	private boolean groupMode = false;
	/**
	 * Only meaningful in profile mode, where it says whether the profile carries its own "self"
	 * override; in group mode it stays false.
	 */
	private boolean active = false;
	/**
	 * Filled in the same order as selfPermissionIndexes, so button i always holds the flag for key
	 * i when saving.
	 */
	private Button[] selfPermissionButtons = null;
	
// Constructor
	public SelfPermissionWindow(Display display, SocketMessageParser permissions,
			final PermissionGroupPropertiesComposite permissionGroupPropertiesComposite,
			final ProfilePropertiesComposite profilePropertiesComposite) {
		// A non-null group composite wins and the profile composite is ignored; when it is null,
		// the profile composite must be non-null or the title setup below throws.
		groupMode = permissionGroupPropertiesComposite != null;
		
		// APPLICATION_MODAL blocks input to the application's other windows while this is open;
		// without SWT.RESIZE the size fixed by pack() stays.
		shell = new Shell(display, SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE | SWT.TITLE);
		shell.setImage(ImageBank.getImage("permissionOverride"));
		if (groupMode)
			shell.setText(Messages.SelfPermissionWindow_local_extension_permissions_for_group_label + permissionGroupPropertiesComposite.getNameString());
		else
			shell.setText(Messages.SelfPermissionWindow_loacl_extension_permission_overrides_for_profile_label + profilePropertiesComposite.getNameString());
		// Disposal from any path, such as the title-bar close box or close(), still notifies the
		// owner.
		shell.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent event) {
				if (groupMode)
					permissionGroupPropertiesComposite.closeSelfPermissionWindow();
				else
					profilePropertiesComposite.closeSelfPermissionWindow();
			}
		});
		
		// Defining
		final String selfPermissionIndexes[] = {"callVoicemail", "hold", "transferToVoicemail", "mute", "record", "hangup", "setUserStatusNote", "callCellPhone", "addExtensionDirectory", "setUserStatus", "transferToCellPhone",
				"agentLogin", "addMeetMeRoom", "listenToVoiceMail", "deleteVoiceMail", "moveVoiceMail", "pauseMember", "doNotDisturb", "viewCallHistory", "viewConferenceRooms", "viewExtensionDirectories", "viewExtensions", "viewMyExtensions", "viewParkedCalls", "viewQueues", "viewVoicemail", "viewHeldCalls", "viewContacts"};
		// Parallel to selfPermissionIndexes (28 entries each): label i captions key i. The loop
		// below indexes this array by the keys' length, so a shorter label array would throw
		// ArrayIndexOutOfBoundsException.
		final String selfPermissionIndexLabels[] = {Messages.SelfPermissionWindow_call_voice_mail_label, Messages.SelfPermissionWindow_hold_calls_label, Messages.SelfPermissionWindow_transfer_call_to_voice_mail_label, Messages.SelfPermissionWindow_mute_label, Messages.SelfPermissionWindow_record_label, Messages.SelfPermissionWindow_hangup_label, Messages.SelfPermissionWindow_set_user_status_note_label, Messages.SelfPermissionWindow_call_cell_phone_label, Messages.SelfPermissionWindow_add_extension_directory_label, Messages.SelfPermissionWindow_set_user_status_label, Messages.SelfPermissionWindow_transfer_to_cell_phone_label,
				Messages.SelfPermissionWindow_agent_login_label, Messages.SelfPermissionWindow_add_temp_conference_rooms_label, Messages.DefaultPermissionWindow_listen_to_voice_mail_label, Messages.DefaultPermissionWindow_delete_voice_mail_label, Messages.DefaultPermissionWindow_move_voice_mail_label, Messages.DefaultPermissionWindow_pause_member_label, Messages.DefaultPermissionWindow_set_do_not_disturb_label, Messages.DefaultPermissionWindow_view_call_history_lable, Messages.DefaultPermissionWindow_view_conference_rooms_lable, Messages.DefaultPermissionWindow_view_extension_directories_lable, Messages.DefaultPermissionWindow_view_extensions_lable, Messages.DefaultPermissionWindow_view_my_extensions_lable, Messages.DefaultPermissionWindow_view_parked_calls_lable, Messages.DefaultPermissionWindow_view_queues_lable, Messages.DefaultPermissionWindow_view_voicemail_lable, Messages.DefaultPermissionWindow_view_held_calls_lable, Messages.DefaultPermissionWindow_view_contacts_label};
		
		// Defining Layout
		GridLayout thisLayout = new GridLayout();
		thisLayout.numColumns = 1;
		GridLayout selfPermissionGroupLayout = new GridLayout();
		// With four columns the 28 checkboxes wrap into seven rows.
		selfPermissionGroupLayout.numColumns = 4;
		GridLayout activationCompositeLayout = new GridLayout();
		activationCompositeLayout.numColumns = 2;
		GridLayout actionButtonCompositeLayout = new GridLayout();
		actionButtonCompositeLayout.numColumns = 2;
		// Equal-width columns plus FILL on both buttons give Save and Cancel the same width.
		actionButtonCompositeLayout.makeColumnsEqualWidth = true;
		
		// Defining Layout Data
		GridData selfPermissionGroupData = new GridData();
		selfPermissionGroupData.grabExcessHorizontalSpace = true;
		selfPermissionGroupData.horizontalAlignment = GridData.FILL;
		
		GridData activationCompositeData = new GridData();
		
		GridData activationButtonData = new GridData();
		
		GridData activationLabelData = new GridData();
		
		GridData actionButtonCompositeData = new GridData();
		actionButtonCompositeData.grabExcessHorizontalSpace = true;
		// END pushes the Save/Cancel pair to the right edge of the dialog.
		actionButtonCompositeData.horizontalAlignment = GridData.END;
		
		GridData saveButtonData = new GridData();
		saveButtonData.grabExcessHorizontalSpace = true;
		saveButtonData.horizontalAlignment = GridData.FILL;
		
		GridData cancelButtonData = new GridData();
		cancelButtonData.grabExcessHorizontalSpace = true;
		cancelButtonData.horizontalAlignment = GridData.FILL;
				
		// Defining Layout
		shell.setLayout(thisLayout);
		
		if (!groupMode) {
			// A profile counts as overriding only if the incoming message has at least one "self"
			// tag; zero tags means it has no override.
			active = permissions.getTagCount("self") != 0;
			
			final Composite activationComposite = new Composite(shell, SWT.NONE);
			activationComposite.setLayout(activationCompositeLayout);
			activationComposite.setLayoutData(activationCompositeData);
			
			final Button activationButton = new Button(activationComposite, SWT.CHECK);
			activationButton.setLayoutData(activationButtonData);
			activationButton.setSelection(active);
			activationButton.addSelectionListener(new SelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					// The selection is read after the toggle, so checking calls activate() and
					// unchecking calls deactivate(); both ignore redundant calls.
					if (activationButton.getSelection())
						activate();
					else
						deactivate();
				}
				
				@Override
				public void widgetDefaultSelected(SelectionEvent event) {}
			});
			
			Label activationLabel = new Label(activationComposite, SWT.NONE);
			activationLabel.setLayoutData(activationLabelData);
			activationLabel.setText(Messages.SelfPermissionWindow_activated_label);
		}
		
		Group selfPermissionGroup = new Group(shell, SWT.NONE);
		selfPermissionGroup.setLayout(selfPermissionGroupLayout);
		selfPermissionGroup.setLayoutData(selfPermissionGroupData);
		selfPermissionGroup.setText(Messages.SelfPermissionWindow_local_extension_permissions_label);
		
		selfPermissionButtons = new Button[selfPermissionIndexes.length];
		for (int i = 0; i < selfPermissionIndexes.length; i++) {
			GridData buttonData = new GridData();
			Button b = new Button(selfPermissionGroup, SWT.CHECK);
			b.setLayoutData(buttonData);
			b.setText(selfPermissionIndexLabels[i]);
			selfPermissionButtons[i] = b;
			
			// Looks each flag up by key in the first "self" tag. Boolean.parseBoolean returns true
			// only for "true" in any case, so "TRUE" gives a checked box, while a missing value or
			// "yes" gives an unchecked one.
			if (groupMode || active)
				b.setSelection(Boolean.parseBoolean(permissions.getTagParam("self", 0, selfPermissionIndexes[i])));
			else { // Always true if deactiveted
				// An inactive profile shows every flag checked and locked. Activating later only
				// enables the boxes, so editing starts from all true.
				b.setSelection(true);
				b.setEnabled(false);
			}
		}
		
		Composite actionButtonComposite = new Composite(shell, SWT.NONE);
		actionButtonComposite.setLayout(actionButtonCompositeLayout);
		actionButtonComposite.setLayoutData(actionButtonCompositeData);
		
		Button saveButton = new Button(actionButtonComposite, SWT.PUSH);
		saveButton.setLayoutData(saveButtonData);
		saveButton.setText(Messages.SelfPermissionWindow_save_label);
		saveButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				if (groupMode) {
					// The confirm dialog is parented to the active workbench window. On cancel,
					// focus goes back to this dialog through forceFocus.
					if (MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.SelfPermissionWindow_update_local_extension_permissions_title, Messages.SelfPermissionWindow_update_local_extension_permissions_body + permissionGroupPropertiesComposite.getNameString() + "?")) { //$NON-NLS-1$
						SocketMessage permissions = new SocketMessage("updatePermissionGroupSelfPermissionsAction"); //$NON-NLS-1$
						permissions.addParam("location", permissionGroupPropertiesComposite.getTenantObject().getLocation().getName()); //$NON-NLS-1$
						permissions.addParam("tenant", permissionGroupPropertiesComposite.getTenantObject().getName()); //$NON-NLS-1$
						permissions.addParam("permissionGroup", permissionGroupPropertiesComposite.getNameString()); //$NON-NLS-1$
						// Flags are sent as "true"/"false" strings paired by position with the
						// same key array used for loading.
						String[] selfButtonBooleanStrings = new String[selfPermissionButtons.length];
						for (int i = 0; i < selfPermissionButtons.length; i++)
							selfButtonBooleanStrings[i] = String.valueOf(selfPermissionButtons[i].getSelection());
						permissions.addTag("self", selfPermissionIndexes, selfButtonBooleanStrings); //$NON-NLS-1$
						
						// Sends the message and closes right away without waiting for a reply from
						// the call.
						Administrator.updatePermissionGroupSelfPermissionsAction(permissions);
						
						permissionGroupPropertiesComposite.closeSelfPermissionWindow();
					} else
						shell.forceFocus();
				} else {
					if (MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.SelfPermissionWindow_update_local_extension_permission_overrides_title, Messages.SelfPermissionWindow_update_local_extension_permission_overrides_body + profilePropertiesComposite.getNameString() + "?")) { //$NON-NLS-1$
						SocketMessage permissions = new SocketMessage("updateProfileSelfPermissionsAction"); //$NON-NLS-1$
						permissions.addParam("location", profilePropertiesComposite.getTenantObject().getLocation().getName()); //$NON-NLS-1$
						permissions.addParam("tenant", profilePropertiesComposite.getTenantObject().getName()); //$NON-NLS-1$
						permissions.addParam("profile", profilePropertiesComposite.getNameString()); //$NON-NLS-1$
						// When the override is off, no "self" tag is added, so the message holds
						// only location, tenant and profile. This mirrors the load side, where
						// zero "self" tags means inactive.
						if (active) {
							String[] selfButtonBooleanStrings = new String[selfPermissionButtons.length];
							for (int i = 0; i < selfPermissionButtons.length; i++)
								selfButtonBooleanStrings[i] = String.valueOf(selfPermissionButtons[i].getSelection());
							permissions.addTag("self", selfPermissionIndexes, selfButtonBooleanStrings); //$NON-NLS-1$
						}
						
						Administrator.updateProfileSelfPermissionsAction(permissions);
						
						// The closing is handed to the owner, as the Cancel button and the dispose
						// listener also do.
						profilePropertiesComposite.closeSelfPermissionWindow();
					} else
						shell.forceFocus();
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {}
		});
		
		Button cancelButton = new Button(actionButtonComposite, SWT.PUSH);
		cancelButton.setLayoutData(cancelButtonData);
		cancelButton.setText(Messages.SelfPermissionWindow_cancel_label);
		cancelButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				if (groupMode)
					permissionGroupPropertiesComposite.closeSelfPermissionWindow();
				else
					profilePropertiesComposite.closeSelfPermissionWindow();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {}
		});
		
		// Sizes the shell to its preferred size; nothing is shown until open() is called.
		shell.pack();
	}
	
	/**
	 * Only retitles in group mode while the shell is alive; calls after disposal or in profile
	 * mode are ignored.
	 */
	public void updateGroupName(String name) {
		if (groupMode && shell != null && !shell.isDisposed())
			shell.setText(Messages.SelfPermissionWindow_local_extension_permissions_for_group_label + name);
	}
	
	/**
	 * Profile-mode counterpart of updateGroupName, with the same guards.
	 */
	public void updateProfileName(String name) {
		if (!groupMode && shell != null && !shell.isDisposed())
			shell.setText(Messages.SelfPermissionWindow_loacl_extension_permission_overrides_for_profile_label + name);
	}
	
	/**
	 * After disposal this does nothing, so a closed window cannot be reopened and a new instance
	 * is needed.
	 */
	public void open() {
		if (shell != null && !shell.isDisposed())
			shell.open();
	}
	
	/**
	 * Shell.close sends a close request and, unless it is vetoed, disposes the shell, which fires
	 * the dispose listener and notifies the owner.
	 */
	public void close() {
		if (shell != null && !shell.isDisposed())
			shell.close();
	}
	
	/**
	 * Enables all flag checkboxes but keeps their current checked state. Save then includes the
	 * "self" tag because active becomes true.
	 */
	private void activate() {
		if (!groupMode && !active) {
			for (int i = 0; i < selfPermissionButtons.length; i++)
				selfPermissionButtons[i].setEnabled(true);
			
			active = true;
		}
	}
	
	/**
	 * Disables the checkboxes without resetting them. Since save drops the "self" tag while
	 * inactive, whatever they show is not sent.
	 */
	private void deactivate() {
		if (!groupMode && active) {
			for (int i = 0; i < selfPermissionButtons.length; i++)
				selfPermissionButtons[i].setEnabled(false);
			
			active = false;
		}
	}
}
