/*
 * Builds a modal dialog of check buttons, one per named self permission, for either a permission
 * group or a profile, depending on which of the two owning composites is non-null. The owning
 * composite supplies the name, tenant and location, and is called through
 * closeSelfPermissionWindow when the dialog is saved, cancelled or disposed. In profile mode an
 * extra activation check button turns the whole set on and off through activate and deactivate,
 * and a save sends the permission values only while active; in group mode the values are always
 * sent. The constructor only builds and packs the shell, and open must be called to show it.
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
	 * Created once in the constructor; the public methods check isDisposed because the user can
	 * also close it from its title bar.
	 */
	private Shell shell = null;

	/**
	 * True when a permission group composite was given; then the profile composite is never read,
	 * and otherwise the profile composite must be non-null.
	 */
	private boolean groupMode = false;
	/**
	 * Profile mode only: starts true when the message holds any "self" tag, then follows the
	 * activation check button; it decides whether the buttons are editable and whether a save
	 * includes their values.
	 */
	private boolean active = false;

	/**
	 * Same order and length as the index and label arrays in the constructor, so button i always
	 * stands for key i.
	 */
	private Button[] selfPermissionButtons = null;

	/**
	 * Displays permissions that are available in the VI
	 * 
	 * @param display
	 * @param permissions
	 * @param permissionGroupPropertiesComposite
	 * @param profilePropertiesComposite
	 */
	public SelfPermissionWindow(Display display, SocketMessageParser permissions, final PermissionGroupPropertiesComposite permissionGroupPropertiesComposite, final ProfilePropertiesComposite profilePropertiesComposite) {
		this.groupMode = (permissionGroupPropertiesComposite != null);

		// create the shape and shell
		shell = new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setImage(ImageBank.getImage("permissionOverride"));
		if (groupMode) shell.setText(Messages.SelfPermissionWindow_local_extension_permissions_for_group_label + permissionGroupPropertiesComposite.getNameString());
		else shell.setText(Messages.SelfPermissionWindow_loacl_extension_permission_overrides_for_profile_label + profilePropertiesComposite.getNameString());
		// The owner is told even when the dialog is closed from its title bar rather than by Save
		// or Cancel.
		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				if (groupMode) permissionGroupPropertiesComposite.closeSelfPermissionWindow();
				else profilePropertiesComposite.closeSelfPermissionWindow();
			}
		});

		// indexes for the available self permissions/buttons
		String[] selfPermissionIndexes = new String[] {
			"callVoicemail", "hold", "transferToVoicemail", "mute", "record", "hangup", "setUserStatusNote", "callCellPhone", "addExtensionDirectory", "setUserStatus", "transferToCellPhone", "agentLogin", "addMeetMeRoom", "listenToVoiceMail", "deleteVoiceMail", "moveVoiceMail", "pauseMember", "doNotDisturb"
		};

		// Must stay parallel to selfPermissionIndexes: the label at position i goes on the button
		// for the key at position i, and both arrays hold 18 entries.
		String[] selfPermissionIndexLabels = new String[] {
			Messages.SelfPermissionWindow_call_voice_mail_label, Messages.SelfPermissionWindow_hold_calls_label, Messages.SelfPermissionWindow_transfer_call_to_voice_mail_label, Messages.SelfPermissionWindow_mute_label, Messages.SelfPermissionWindow_record_label, Messages.SelfPermissionWindow_hangup_label, Messages.SelfPermissionWindow_set_user_status_note_label, Messages.SelfPermissionWindow_call_cell_phone_label, Messages.SelfPermissionWindow_add_extension_directory_label, Messages.SelfPermissionWindow_set_user_status_label, Messages.SelfPermissionWindow_transfer_to_cell_phone_label, Messages.SelfPermissionWindow_agent_login_label, Messages.SelfPermissionWindow_add_temp_conference_rooms_label, Messages.DefaultPermissionWindow_listen_to_voice_mail_label, Messages.DefaultPermissionWindow_delete_voice_mail_label, Messages.DefaultPermissionWindow_move_voice_mail_label, Messages.DefaultPermissionWindow_pause_member_label, Messages.DefaultPermissionWindow_set_do_not_disturb_label
		};

		// set layouts
		GridLayout thisLayout = new GridLayout();
		thisLayout.numColumns = 1;
		GridLayout selfPermissionGroupLayout = new GridLayout();
		// Four columns lay the 18 check buttons out in five rows, the last holding two.
		selfPermissionGroupLayout.numColumns = 4;
		GridLayout activationCompositeLayout = new GridLayout();
		activationCompositeLayout.numColumns = 2;
		GridLayout actionButtonCompositeLayout = new GridLayout();
		actionButtonCompositeLayout.numColumns = 2;
		// Equal column widths give Save and Cancel the same width.
		actionButtonCompositeLayout.makeColumnsEqualWidth = true;

		// set grid data
		GridData selfPermissionGroupData = new GridData();
		selfPermissionGroupData.grabExcessHorizontalSpace = true;
		selfPermissionGroupData.horizontalAlignment = GridData.FILL;
		GridData activationCompositeData = new GridData();
		GridData activationButtonData = new GridData();
		GridData activationLabelData = new GridData();
		GridData actionButtonCompositeData = new GridData();
		actionButtonCompositeData.grabExcessHorizontalSpace = true;
		actionButtonCompositeData.horizontalAlignment = GridData.END;
		GridData saveButtonData = new GridData();
		saveButtonData.grabExcessHorizontalSpace = true;
		saveButtonData.horizontalAlignment = GridData.FILL;
		GridData cancelButtonData = new GridData();
		cancelButtonData.grabExcessHorizontalSpace = true;
		cancelButtonData.horizontalAlignment = GridData.FILL;

		shell.setLayout(thisLayout);

		// don't build the activation if group mode is enabled
		if (!groupMode) {
			// determine current activation status
			active = permissions.getTagCount("self") != 0;

			// create activation composite
			Composite activationComposite = new Composite(shell, SWT.NONE);
			activationComposite.setLayout(activationCompositeLayout);
			activationComposite.setLayoutData(activationCompositeData);
			// Final so the anonymous listener can read its selection.
			final Button activationButton = new Button(activationComposite, SWT.CHECK);
			activationButton.setLayoutData(activationButtonData);
			activationButton.setSelection(active);
			activationButton.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent event) {
					if (activationButton.getSelection()) activate();
					else deactivate();
				}
				public void widgetDefaultSelected(SelectionEvent event) {}
			});
			Label activationLabel = new Label(activationComposite, SWT.NONE);
			activationLabel.setLayoutData(activationLabelData);
			activationLabel.setText(Messages.SelfPermissionWindow_activated_label);
		}

		// create self permissions group
		Group selfPermissionGroup = new Group(shell, SWT.NONE);
		selfPermissionGroup.setLayout(selfPermissionGroupLayout);
		selfPermissionGroup.setLayoutData(selfPermissionGroupData);
		selfPermissionGroup.setText(Messages.SelfPermissionWindow_local_extension_permissions_label);
		selfPermissionButtons = new Button[selfPermissionIndexes.length];
		for (int i=0; i<selfPermissionIndexes.length; i++) {
			GridData buttonData = new GridData();
			Button b = new Button(selfPermissionGroup, SWT.CHECK);
			b.setLayoutData(buttonData);
			b.setText(selfPermissionIndexLabels[i]);
			selfPermissionButtons[i] = b;
			// A stored value of "true" in any letter case checks the button, while a missing or
			// other value leaves it unchecked, since Boolean.parseBoolean returns false for null.
			if (groupMode || active) b.setSelection(Boolean.parseBoolean(permissions.getTagParam("self", 0, selfPermissionIndexes[i])));
			else {
				// if the general permissions are inactive not display group permissions
				b.setSelection(true);
				// The buttons appear checked and greyed out; activate later enables them but keeps
				// them checked, so a newly activated profile starts with every permission on.
				b.setEnabled(false);
			}
		}

		// build action button composite
		Composite actionButtonComposite = new Composite(shell, SWT.NONE);
		actionButtonComposite.setLayout(actionButtonCompositeLayout);
		actionButtonComposite.setLayoutData(actionButtonCompositeData);

		// create save button
		Button saveButton = new Button(actionButtonComposite, SWT.PUSH);
		saveButton.setLayoutData(saveButtonData);
		saveButton.setText(Messages.SelfPermissionWindow_save_label);

		// define save button action
		saveButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				// Both branches ask for confirmation first, then build a message with location,
				// tenant and owner name, send it through Administrator and call the owner's close
				// method.
				if (groupMode) {
					// prompt to make sure user wants to effect update
					if (MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.SelfPermissionWindow_update_local_extension_permissions_title, Messages.SelfPermissionWindow_update_local_extension_permissions_body + permissionGroupPropertiesComposite.getNameString() + "?")) { //$NON-NLS-1$
						SocketMessage permissions = new SocketMessage("updatePermissionGroupSelfPermissionsAction");
						permissions.addParam("location", permissionGroupPropertiesComposite.getTenantObject().getLocation().getName());
						permissions.addParam("tenant", permissionGroupPropertiesComposite.getTenantObject().getName());
						permissions.addParam("permissionGroup", permissionGroupPropertiesComposite.getNameString());
						// Each button's state becomes the string "true" or "false", paired by
						// position with the keys in selfPermissionIndexes under the "self" tag.
						String[] selfButtonBooleanStrings = new String[selfPermissionButtons.length];
						for (int i=0; i<selfPermissionButtons.length; i++) selfButtonBooleanStrings[i] = String.valueOf(selfPermissionButtons[i].getSelection());
						permissions.addTag("self", selfPermissionIndexes, selfButtonBooleanStrings);
						Administrator.updatePermissionGroupSelfPermissionsAction(permissions);
						permissionGroupPropertiesComposite.closeSelfPermissionWindow();
					} else {
						// Declining keeps the dialog open with its edits and brings focus back to
						// it from the confirmation.
						shell.forceFocus();
					}
				} else {
					// prompt to make sure user wants to effect update
					if (MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.SelfPermissionWindow_update_local_extension_permission_overrides_title, Messages.SelfPermissionWindow_update_local_extension_permission_overrides_body + profilePropertiesComposite.getNameString() + "?")) { //$NON-NLS-1$
						SocketMessage permissions = new SocketMessage("updateProfileSelfPermissionsAction");
						permissions.addParam("location", profilePropertiesComposite.getTenantObject().getLocation().getName());
						permissions.addParam("tenant", profilePropertiesComposite.getTenantObject().getName());
						permissions.addParam("profile", profilePropertiesComposite.getNameString());
						// An inactive profile is sent with no "self" tag at all, rather than a tag
						// of values.
						if (active) {
							String[] selfButtonBooleanStrings = new String[selfPermissionButtons.length];
							for (int i=0; i<selfPermissionButtons.length; i++) selfButtonBooleanStrings[i] = String.valueOf(selfPermissionButtons[i].getSelection());
							permissions.addTag("self", selfPermissionIndexes, selfButtonBooleanStrings);
						}
						Administrator.updateProfileSelfPermissionsAction(permissions);
						profilePropertiesComposite.closeSelfPermissionWindow();
					} else {
						shell.forceFocus();
					}
				}
			}
			public void widgetDefaultSelected(SelectionEvent event) {}
		});

		// create cancel button
		Button cancelButton = new Button(actionButtonComposite, SWT.PUSH);
		cancelButton.setLayoutData(cancelButtonData);
		cancelButton.setText(Messages.SelfPermissionWindow_cancel_label);

		// define cancel button action
		cancelButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				// Cancel sends nothing; it only hands closing over to the owner.
				if (groupMode) {
					permissionGroupPropertiesComposite.closeSelfPermissionWindow();
				} else {
					profilePropertiesComposite.closeSelfPermissionWindow();
				}
			}
			public void widgetDefaultSelected(SelectionEvent event) {}
		});

		// set composite size
		shell.pack();
	}

	/**
	 * Update the permission group name header if the name has changed
	 * 
	 * @param name
	 */
	public void updateGroupName(String name) {
		// Ignored in profile mode and once the shell is disposed, so an owner may call it after
		// the dialog has gone.
		if (groupMode && (shell != null) && !shell.isDisposed()) shell.setText(Messages.SelfPermissionWindow_local_extension_permissions_for_group_label + name);
	}

	/**
	 * Update the profile name header if the name has changed
	 * 
	 * @param name
	 */
	public void updateProfileName(String name) {
		// The profile-mode counterpart of updateGroupName, with the same disposal guard.
		if (!groupMode && (shell != null) && !shell.isDisposed()) shell.setText(Messages.SelfPermissionWindow_loacl_extension_permission_overrides_for_profile_label + name);
	}

	/**
	 * Opens the self permission window
	 */
	public void open() {
		// Has no effect after disposal, so a closed dialog cannot be reopened and a new instance
		// is needed.
		if (shell != null && !shell.isDisposed()) shell.open();
	}

	/**
	 * Closes the self permission window
	 */
	public void close() {
		// By SWT default, closing a shell disposes it, which runs the dispose listener and calls
		// the owner.
		if (shell != null && !shell.isDisposed()) shell.close();
	}

	/**
	 * Activates the current permission window
	 */
	private void activate() {
		// Only the profile activation check button calls this; the guards make a repeated call, or
		// any call in group mode, change nothing.
		if (!groupMode) {
			if (!active) {
				for (int i=0; i<selfPermissionButtons.length; i++) selfPermissionButtons[i].setEnabled(true);
				active = true;
			}
		} 
	}

	/**
	 * Deactivates the current permission window
	 */
	private void deactivate() {
		// Disables every button but keeps its checked state, so activating again in the same
		// dialog restores the earlier choices.
		if (!groupMode) {
			if (active) {
				for (int i=0; i<selfPermissionButtons.length; i++) selfPermissionButtons[i].setEnabled(false);
				active = false;
			}
		} 
	}
}
