/*
 * Sends the default-permission settings to the server when the update control is selected and the
 * user confirms. Five groups of check buttons (self, extension, parkingLot, queue and meetMeRoom)
 * are each paired with an array of value names. Their selection states become "true" or "false"
 * strings, sent under one tag per group in a single updateDefaultPermissionsAction message. After
 * the message is sent, the ServerPropertiesComposite's dialog is closed. If the user cancels,
 * focus goes back to the owner window's shell.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.model.AdminManager;
import com.evleren.operatorpanel.adminplugin.model.OutgoingMessage;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

final class UpdateDefaultPermissionsListener implements SelectionListener
{
  /**
   * The permission window; its shell regains focus when the user declines the confirmation.
   */
  private DefaultPermissionWindow owner;
  /**
   * State i is built from button i and sent next to value i, so each button array is expected to
   * line up with its value array.
   */
  private final Button[] selfButtons;
  private final String[] selfValues;
  private final Button[] extensionButtons;
  private final String[] extensionValues;
  private final Button[] parkingLotButtons;
  private final String[] parkingLotValues;
  private final Button[] queueButtons;
  private final String[] queueValues;
  private final Button[] meetMeRoomButtons;
  private final String[] meetMeRoomValues;
  private final ServerPropertiesComposite onUpdate;

  UpdateDefaultPermissionsListener(DefaultPermissionWindow owner,
                                   Button[] selfButtons, String[] selfValues,
                                   Button[] extensionButtons, String[] extensionValues,
                                   Button[] parkingLotButtons, String[] parkingLotValues,
                                   Button[] queueButtons, String[] queueValues,
                                   Button[] meetMeRoomButtons, String[] meetMeRoomValues,
                                   ServerPropertiesComposite onUpdate)
  {
    this.owner = owner;
    this.selfButtons = selfButtons;
    this.selfValues = selfValues;
    this.extensionButtons = extensionButtons;
    this.extensionValues = extensionValues;
    this.parkingLotButtons = parkingLotButtons;
    this.parkingLotValues = parkingLotValues;
    this.queueButtons = queueButtons;
    this.queueValues = queueValues;
    this.meetMeRoomButtons = meetMeRoomButtons;
    this.meetMeRoomValues = meetMeRoomValues;
    this.onUpdate = onUpdate;
  }

  public final void widgetSelected(SelectionEvent e)
  {
    // The confirmation dialog is parented to the active workbench window's shell, not to the
    // permission window's own shell.
    if (MessageDialog.openConfirm(Activator.getDefault()
                                  .getWorkbench().getActiveWorkbenchWindow().getShell(),
                                  Messages.DefaultPermissionWindow_update_permissions_title,
                                  Messages.DefaultPermissionWindow_update_permissions_body))
    {
      OutgoingMessage request =
        new OutgoingMessage("updateDefaultPermissionsAction");

      // Each state array is sized from its button array, e.g. three self buttons with only the
      // first checked give {"true", "false", "false"}.
      String[] selfState = new String[this.selfButtons.length];

      for (int i = 0; i < this.selfButtons.length; i++)
      {
        selfState[i] = (this.selfButtons[i].getSelection() ? "true"
                                                      : "false");
      }

      // addTag receives the value names and the matching states as two arrays.
      request.addTag("self", this.selfValues, selfState);

      String[] extensionState = new String[this.extensionButtons.length];

      for (int i = 0; i < this.extensionButtons.length; i++)
      {
        extensionState[i] = (this.extensionButtons[i].getSelection() ? "true"
                                                                : "false");
      }

      request.addTag("extension", this.extensionValues, extensionState);

      String[] parkingLotState = new String[this.parkingLotButtons.length];

      for (int i = 0; i < this.parkingLotButtons.length; i++)
      {
        parkingLotState[i] = (this.parkingLotButtons[i].getSelection() ? "true"
                                                                  : "false");
      }

      request.addTag("parkingLot", this.parkingLotValues, parkingLotState);

      String[] queueState = new String[this.queueButtons.length];

      for (int i = 0; i < this.queueButtons.length; i++)
      {
        queueState[i] = (this.queueButtons[i].getSelection() ? "true"
                                                        : "false");
      }

      request.addTag("queue", this.queueValues, queueState);

      String[] meetMeRoomState = new String[this.meetMeRoomButtons.length];

      for (int i = 0; i < this.meetMeRoomButtons.length; i++)
      {
        meetMeRoomState[i] = (this.meetMeRoomButtons[i].getSelection() ? "true"
                                                                  : "false");
      }

      request.addTag("meetMeRoom", this.meetMeRoomValues, meetMeRoomState);

      // All button states have already been copied into strings before closeDialog runs below.
      AdminManager.sendMessage(request);

      this.onUpdate.closeDialog();
    }
    else
    {
      // Cancelling sends nothing and leaves the window open with its shell refocused.
      this.owner.shell.forceFocus();
    }
  }

  /**
   * Default selection is ignored; only a plain selection triggers the update.
   */
  public final void widgetDefaultSelected(SelectionEvent e)
  {
  }
}
