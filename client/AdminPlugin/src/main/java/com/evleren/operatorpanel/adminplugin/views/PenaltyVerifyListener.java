/*
 * Verify listener for a numeric field: each insertion or paste is checked on its own, because
 * VerifyEvent.text carries only the text being inserted.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Utilities;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class PenaltyVerifyListener implements VerifyListener
{
   PenaltyVerifyListener (final ExtensionPropertiesComposite view)
   {
   }

   public final void verifyText (VerifyEvent e)
   {
      // Text is accepted only when isNumeric approves it; otherwise the edit is rejected.
      e.doit = Utilities.isNumeric (e.text);
   }

}
