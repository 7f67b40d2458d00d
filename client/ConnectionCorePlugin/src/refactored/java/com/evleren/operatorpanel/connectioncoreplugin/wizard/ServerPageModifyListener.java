/*
 * Modify listener that holds a w page and passes that page to w.access$000 on every text change.
 */
package com.evleren.operatorpanel.connectioncoreplugin.wizard;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class ServerPageModifyListener 
  implements ModifyListener 
{
	//~ Instance fields ................................................................................................
	private w page = null;

	//~ Constructors ...................................................................................................
    ServerPageModifyListener(w page) 
    {
    	this.page = page; 
    }
    
	//~ Methods ........................................................................................................
	   public final void modifyText(ModifyEvent event) 
	   {
		 // Runs for every modify event the watched widget sends, always with the page stored at
		 // construction.
		 w.access$000(page);   
	   } 
}
