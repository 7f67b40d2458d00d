package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.EventObject;

import org.eclipse.swt.dnd.TransferData;

/**
 * An event which indicates that a drop has occurred.
 */
public final class TransferDropEvent extends EventObject {
	/**
	 * The dropped data.
	 */
	public Object data = null;
	
	/**
	 * The data type of data.
	 */
	public TransferData transferData = null;
	
	public TransferDropEvent(CallBoxWidget widget, final Object source,
			final int x, final int y, final Object data,
			final TransferData transferData, final int operation) {
		// The given source, not the widget, is what getSource() returns to listeners of this
		// event.
		super(source);
		this.data = data;
		this.transferData = transferData;
	}
}
