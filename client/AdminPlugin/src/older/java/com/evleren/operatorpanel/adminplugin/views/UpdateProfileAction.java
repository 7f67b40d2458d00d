/*
 * After the user confirms, sends the profile form's values to the server through
 * AdminManager.updateProfile, then optionally sends a second, colors-only update through
 * updateProfileColors. Text fields are trimmed, and check buttons supply booleans. Each of the
 * seven status color buttons holds an SWT Color in its data slot, which
 * ParkingLotPermissionDialog.toRgbString turns into a string. The PanelKind given at construction
 * is passed through unchanged.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.model.AdminManager;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Color;

final class UpdateProfileAction implements Runnable
{
  /**
   * The form whose widgets run reads; they must not yet be disposed when run executes, or reading
   * their text or selection fails.
   */
  private ProfilePropertiesComposite view;
  /**
   * The panel kind forwarded as-is to updateProfile.
   */
  private final PanelKind kind;

  UpdateProfileAction(ProfilePropertiesComposite view, PanelKind kind)
  {
    this.view = view;
    this.kind = kind;
  }

  public final void run()
  {
    if (MessageDialog.openConfirm(Activator
                                  .getDefault().getWorkbench().getActiveWorkbenchWindow()
                                  .getShell(),
                                  Messages.ProfilePropertiesComposite_update_profile_title,
                                  Messages.ProfilePropertiesComposite_update_profile_body))
    {
      // The first two arguments identify the existing profile by its tenant's name and its stored
      // name, and view.profileName is sent as a separate value. Leading and trailing spaces are
      // trimmed from every text field, e.g. " 5222 " is sent as "5222". Each color button must
      // hold a Color in its data for the toRgbString conversion.
      AdminManager.updateProfile(this.view.profile.getTenant().getName(),
                                 this.view.profile.getName(), this.view.profileName,
                                 this.view.passwordField.getText().trim(),
                                 this.view.hostField.getText().trim(),
                                 this.view.domainField.getText().trim(),
                                 this.view.resourceField.getText().trim(),
                                 this.view.portField.getText().trim(),
                                 this.view.jabberUserField.getText().trim(),
                                 this.view.jabberPasswordField.getText().trim(),
                                 this.view.canViewAllButton.getSelection(),
                                 this.view.useChanSpyButton.getSelection(),
                                 this.kind,
                                 ParkingLotPermissionDialog.toRgbString((Color) this.view.unregisteredButton
                                     .getData()),
                                 ParkingLotPermissionDialog.toRgbString((Color) this.view.registeredButton
                                     .getData()),
                                 ParkingLotPermissionDialog.toRgbString((Color) this.view.ringingButton
                                     .getData()),
                                 ParkingLotPermissionDialog.toRgbString((Color) this.view.pendingButton
                                     .getData()),
                                 ParkingLotPermissionDialog.toRgbString((Color) this.view.localLinkedButton
                                     .getData()),
                                 ParkingLotPermissionDialog.toRgbString((Color) this.view.outsideLinkedButton
                                     .getData()),
                                 ParkingLotPermissionDialog.toRgbString((Color) this.view.queueLinkedButton
                                     .getData()),
                                 this.view.getCheckedExtensions());

      // The color update is sent only when the apply-colors box is checked. It always follows
      // updateProfile and uses the same seven color strings in the same order.
      if (this.view.applyColorsButton.getSelection())
      {
        // The target is identified by the tenant name and the profile's stored name, the same pair
        // as the first two arguments of updateProfile above.
        AdminManager.updateProfileColors(this.view.profile.getTenant()
                                         .getName(), this.view.profile.getName(),
                                         ParkingLotPermissionDialog.toRgbString((Color) this.view.unregisteredButton
                                                                                .getData()),
                                         ParkingLotPermissionDialog.toRgbString((Color) this.view.registeredButton
                                                                                .getData()),
                                         ParkingLotPermissionDialog.toRgbString((Color) this.view.ringingButton
                                                                                .getData()),
                                         ParkingLotPermissionDialog.toRgbString((Color) this.view.pendingButton
                                                                                .getData()),
                                         ParkingLotPermissionDialog.toRgbString((Color) this.view.localLinkedButton
                                                                                .getData()),
                                         ParkingLotPermissionDialog.toRgbString((Color) this.view.outsideLinkedButton
                                                                                .getData()),
                                         ParkingLotPermissionDialog.toRgbString((Color) this.view.queueLinkedButton
                                                                                .getData()));
      }
    }
  }
}
