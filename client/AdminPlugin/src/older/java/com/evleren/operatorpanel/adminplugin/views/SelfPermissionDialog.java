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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * SelfPermissionDialog window code for specifying permission overrides.
 * 
 */
public final class SelfPermissionDialog {

  /**
   * Not reassigned after construction. Checked for disposal before every use.
   */
  Shell shell = null;
  /**
   * Set to true whenever a group composite is given, even if a profile is also given.
   */
  boolean groupMode = false;
  /**
   * Only used in profile mode. It is true while the profile has its own self-permission overrides.
   */
  boolean activated = false;

  /**
   * buttons[i] matches KEYS[i] and LABELS[i].
   */
  Button[] buttons = null;

  /**
   * Construct a local extension permission override dialog. The returned permission set
   * can then be applied to either a permission group or a default profile
   * depending on the arguments.
   * 
   * @param display
   *          display window
   * @param message
   *          SocketMessage containing current permissions.
   * @param group
   *          permission group composite, this takes priority over profile.
   * @param profile
   *          default permission composite
   * @throws NullPointerException
   *           group and profile are both null.
   */
  public SelfPermissionDialog(Display display, SocketMessage message,
      PermissionGroupPropertiesComposite group, ProfilePropertiesComposite profile) {
    // If both group and profile are null, the profile.getProfileName() call below throws
    // NullPointerException.
    groupMode = group != null;
    shell = new Shell(display, SWT.CLOSE | SWT.TITLE | SWT.BORDER | SWT.APPLICATION_MODAL);
    shell.setImage(ImageBank.getImage("permissionOverride"));
    if (groupMode) {
      shell.setText(Messages.SelfPermissionWindow_local_extension_permissions_for_group_label
        + group.getGroupName());
    } else {
      shell.setText(Messages.SelfPermissionWindow_loacl_extension_permission_overrides_for_profile_label
        + profile.getProfileName());
    }
    // Lets the owning composite react when this dialog closes.
    shell.addDisposeListener(new SelfDialogDisposeListener(this, group, profile));

    // KEYS and LABELS must stay the same length (18) and in the same order. The confirm listener
    // receives KEYS and reads buttons by the same index.
    String[] KEYS = new String[] { "callVoicemail", "hold", "transferToVoicemail", "mute",
        "record", "hangup", "setUserStatusNote", "callCellPhone", "addExtensionDirectory",
        "setUserStatus", "transferToCellPhone", "agentLogin", "addMeetMeRoom", "listenToVoiceMail",
        "deleteVoiceMail", "moveVoiceMail", "pauseMember", "doNotDisturb", };
    String[] LABELS = new String[] {
        Messages.SelfPermissionWindow_call_voice_mail_label,
        Messages.SelfPermissionWindow_hold_calls_label,
        Messages.SelfPermissionWindow_transfer_call_to_voice_mail_label,
        Messages.SelfPermissionWindow_mute_label, Messages.SelfPermissionWindow_record_label,
        Messages.SelfPermissionWindow_hangup_label,
        Messages.SelfPermissionWindow_set_user_status_note_label,
        Messages.SelfPermissionWindow_call_cell_phone_label,
        Messages.SelfPermissionWindow_add_extension_directory_label,
        Messages.SelfPermissionWindow_set_user_status_label,
        Messages.SelfPermissionWindow_transfer_to_cell_phone_label,
        Messages.SelfPermissionWindow_agent_login_label,
        Messages.SelfPermissionWindow_add_temp_conference_rooms_label,
        Messages.DefaultPermissionWindow_listen_to_voice_mail_label,
        Messages.DefaultPermissionWindow_delete_voice_mail_label,
        Messages.DefaultPermissionWindow_move_voice_mail_label,
        Messages.DefaultPermissionWindow_pause_member_label,
        Messages.DefaultPermissionWindow_set_do_not_disturb_label, };

    // build ui
    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 1;

    GridLayout gridLayout2 = new GridLayout();
    // Four columns lay the 18 checkboxes out in five rows, with two boxes on the last row.
    gridLayout2.numColumns = 4;

    GridLayout gridLayout3 = new GridLayout();
    gridLayout3.numColumns = 2;
    GridLayout gridLayout4 = new GridLayout();
    gridLayout4.numColumns = 2;
    // Equal columns give the Save and Cancel buttons the same width.
    gridLayout4.makeColumnsEqualWidth = true;

    GridData gridData = new GridData();
    gridData.grabExcessHorizontalSpace = true;
    gridData.horizontalAlignment = GridData.FILL;
    GridData gridData2 = new GridData();
    GridData gridData3 = new GridData();
    GridData gridData4 = new GridData();
    GridData gridData5 = new GridData();
    gridData5.grabExcessHorizontalSpace = true;
    // Pushes the Save/Cancel pair to the right edge of the shell.
    gridData5.horizontalAlignment = SWT.END;
    GridData gridData6 = new GridData();
    gridData6.grabExcessHorizontalSpace = true;
    gridData6.horizontalAlignment = GridData.FILL;
    GridData gridData7 = new GridData();
    gridData7.grabExcessHorizontalSpace = true;
    gridData7.horizontalAlignment = GridData.FILL;

    shell.setLayout(gridLayout);

    // activated, only for profiles
    if (!groupMode) {
      // The profile counts as activated when the message holds at least one "self" parameter.
      activated = message.getParamCount("self") != 0;

      Composite activatedComposite = new Composite(shell, 0);
      activatedComposite.setLayout(gridLayout3);
      activatedComposite.setLayoutData(gridData4);

      Button button = new Button(activatedComposite, SWT.CHECK);
      button.setLayoutData(gridData2);
      button.setSelection(activated);
      button.addSelectionListener(new SelfButtonToggleListener(this, button));

      Label activatedLabel = new Label(activatedComposite, SWT.NULL);
      activatedLabel.setLayoutData(gridData3);
      activatedLabel.setText(Messages.SelfPermissionWindow_activated_label);
    }

    Group otherGroup = new Group(shell, 0);
    otherGroup.setLayout(gridLayout2);
    otherGroup.setLayoutData(gridData);
    otherGroup.setText(Messages.SelfPermissionWindow_local_extension_permissions_label);
    buttons = new Button[KEYS.length];
    for (int i = 0; i < KEYS.length; i++) {
      // SWT requires each control to have its own GridData, so a new instance is created on every
      // pass.
      GridData gridData8 = new GridData();
      Button button = new Button(otherGroup, SWT.CHECK);
      button.setLayoutData(gridData8);
      button.setText(LABELS[i]);
      buttons[i] = button;

      // In an inactive profile, every permission is shown checked and disabled until the activated
      // box is ticked.
      if (!groupMode && !activated) { // not activated
        button.setSelection(true);
        button.setEnabled(false);
      } else { // activated, restore values
        // Reads the first "self" tag. A missing value, or anything other than "true" (case
        // ignored), gives an unchecked box.
        button.setSelection(Boolean.parseBoolean(message.getTagParam("self", 0, KEYS[i])));
      }
    }

    Composite actionComposite = new Composite(shell, 0);
    actionComposite.setLayout(gridLayout4);
    actionComposite.setLayoutData(gridData5);
    Button applyButton = new Button(actionComposite, SWT.PUSH);
    applyButton.setLayoutData(gridData6);
    applyButton.setText(Messages.SelfPermissionWindow_save_label);
    applyButton.addSelectionListener(new SelfPermissionConfirmListener(this, group, KEYS, profile));

    Button cancelButton = new Button(actionComposite, SWT.PUSH);
    cancelButton.setLayoutData(gridData7);
    cancelButton.setText(Messages.SelfPermissionWindow_cancel_label);
    cancelButton.addSelectionListener(new SelfPermissionSelectionListener(this, group, profile));

    // Sizes the shell to its contents. The shell is shown only when open() is called.
    shell.pack();
  }

  /**
   * Update the title of this shell. Only applies in group mode.
   * 
   * @param groupName
   *          name of group to update.
   */
  public final void updateGroupTitle(String groupName) {
    if (!groupMode) { // mode does not match
      return;
    }

    if (shell != null && !shell.isDisposed()) {
      shell.setText(Messages.SelfPermissionWindow_local_extension_permissions_for_group_label
        + groupName);
    }
  }

  /**
   * Update the title of this shell. Only applies in profile mode.
   * 
   * @param profileName
   *          name of profile to update.
   */
  public final void updateProfileTitle(String profileName) {
    if (groupMode) { // mode does not match
      return;
    }

    if (shell != null && !shell.isDisposed()) {
      shell.setText(Messages.SelfPermissionWindow_loacl_extension_permission_overrides_for_profile_label
        + profileName);
    }
  }

  /**
   * Triggers the opening of this shell in a interactable state. Does nothing if
   * the shell has already been closed or disposed.
   */
  public final void open() {
    if (shell != null && !shell.isDisposed()) {
      shell.open();
    }
  }

  /**
   * Triggers the closing of this shell. Does nothing if
   * the shell has already been closed or disposed.
   */
  public final void close() {
    if (shell != null && !shell.isDisposed()) {
      shell.close();
    }
  }
}
