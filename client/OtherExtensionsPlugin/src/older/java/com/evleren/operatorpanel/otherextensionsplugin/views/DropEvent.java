/*
 * Event that carries dropped data and its transfer type, with the dragged object as the event
 * source. The canvas, coordinates and orientation passed to the constructor are not stored.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.EventObject;

import org.eclipse.swt.dnd.TransferData;

public final class DropEvent extends EventObject { 

	public Object data = null;
	public TransferData transferData = null;
	
	public DropEvent(
		@SuppressWarnings("unused") CallPanelCanvas canvas,
		Object dragObject2, 
		@SuppressWarnings("unused") int x, 
		@SuppressWarnings("unused") int y,
		Object data, TransferData transferData, @SuppressWarnings("unused") int orientation) {

		super(dragObject2);
		this.data = data;
		this.transferData = transferData;
		}
	}
