/*
 * Keeps the peer and voicemail-box fields in step with the panel's number field on every edit.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class SipTextModifyListener
  implements ModifyListener
{
  private ExtensionPropertiesComposite panel;

  SipTextModifyListener(ExtensionPropertiesComposite panel)
  {
    this.panel = panel;
  }

  public final void modifyText(ModifyEvent e) {
    // In edit mode the dependent fields are left as they are.
    if (!this.panel.editMode) {
      String number = this.panel.numberField.getText().trim();

      // A blank number clears the peer; for example " 204 " gives peer "SIP/204" and voicemail box
      // "204".
      if (!number.equals(""))
        this.panel.peerField.setText("SIP/" + number);
      else {
        this.panel.peerField.setText("");
      }
      this.panel.voiceMailBoxField.setText(number);
    }
  }
}
