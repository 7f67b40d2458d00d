/*
 * Allows a text edit only when ParkingLotPermissionDialog.isNumeric accepts the inserted text;
 * otherwise doit is set false and SWT drops the edit.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class CharacterVerifier
  implements VerifyListener
{
  CharacterVerifier(LocationPropertiesComposite connectionPanel)
  {
  }

  public final void verifyText(VerifyEvent e) {
    e.doit = ParkingLotPermissionDialog.isNumeric(e.text);
  }
}
