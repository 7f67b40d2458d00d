/*
 * Rejects an edit unless ParkingLotPermissionDialog.isNumeric accepts the inserted text, by
 * setting doit from its result; the constructor argument is discarded.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class ExtensionVerifier
  implements VerifyListener
{
  ExtensionVerifier(LocationPropertiesComposite connectionPanel)
  {
  }

  public final void verifyText(VerifyEvent e) {
    e.doit = ParkingLotPermissionDialog.isNumeric(e.text);
  }
}
