/*
 * Verify listener that lets an edit through only when the inserted text passes
 * Utilities.isNumeric, by setting the event's doit flag. A rejected keystroke or paste leaves the
 * field unchanged.
 */
package com.evleren.operatorpanel.connectioncoreplugin.wizard;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class NumericVerifyListener 
  implements VerifyListener
{
	//~ Constructors ...................................................................................................
    NumericVerifyListener(w page) 
    {
    }
    
	//~ Methods ........................................................................................................
	   public final void verifyText(VerifyEvent ev) 
	   {
		 //
		 // Verify if the text is in valid format
		 //
		 ev.doit = Utilities.isNumeric(ev.text); 
	   } 
}
