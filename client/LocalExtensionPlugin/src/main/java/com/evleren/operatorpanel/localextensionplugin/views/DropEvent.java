/*
 * Event object carrying a drop's source, target object and SWT transfer data; the panel,
 * coordinates and detail arguments are accepted but not stored.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import java.util.EventObject;

import org.eclipse.swt.dnd.TransferData;

public final class DropEvent extends EventObject
{

  public DropEvent(AgentPanel panel, Object source, int x, int y, Object oTarget, TransferData transferData,int detail)
  {     
  	
  		super(source);
    	this.data = null;
    	this.transferData = null;
	this.data=oTarget;
	this.transferData=transferData;
  	
  }


  public Object data;
  public TransferData transferData;
   
}
