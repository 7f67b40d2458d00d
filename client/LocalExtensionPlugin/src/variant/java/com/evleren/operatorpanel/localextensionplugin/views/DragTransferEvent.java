/*
 * Event carrying a dragged payload and its SWT TransferData, with eventSource becoming the
 * EventObject source; both public fields can be reassigned by listeners.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import java.util.EventObject;

import org.eclipse.swt.dnd.TransferData;

public final class DragTransferEvent extends EventObject {

	public Object data = null;
	public TransferData transferData = null;
	
	public DragTransferEvent(ExtensionRow source, Object eventSource, int type, int index, Object data, TransferData transferData, int eventType) {
		super(eventSource);
		
		this.data = data;
		this.transferData = transferData;
		
	}

}
