/*
 * Delivers a drop on a PresenceCanvas: the dropped object is exposed as data, and the SWT
 * TransferData tells listeners which transfer type carried it.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import java.util.EventObject;

import org.eclipse.swt.dnd.TransferData;

/**
 * Carries the drag payload. Only source, the target object and the transfer type are kept;
 * position and detail are dropped.
 */
public final class CanvasDropEvent extends EventObject
{

   public  CanvasDropEvent(PresenceCanvas canvas, Object source, int x, int y, Object oTarget, TransferData transferData,int detail)
  {      
  		super(source);
    	this.data = null;
    	this.transferData = null;
	// The oTarget argument is what listeners read as data.
	this.data=oTarget;
	this.transferData=transferData;
  }

  public Object data;
  public TransferData transferData;
}
