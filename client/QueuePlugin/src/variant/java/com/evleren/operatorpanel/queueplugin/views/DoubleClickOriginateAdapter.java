/*
 * On a double-click of a queue row, transfers that queued channel to the extension currently
 * chosen as the originating extension in the owner's transfer handler.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue.QueueChannel;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class DoubleClickOriginateAdapter extends CustomTableSelectionAdapter
{
	private QueueTableContext owner;
	
	DoubleClickOriginateAdapter(QueueTableContext owner)
	{
		this.owner = owner;
	}
	
	public final void doubleClicked(Object obj, int detail)
	{
		// A detail value of 1 triggers a transfer; any other value makes the double-click do
		// nothing.
		if (detail == 1)
		{
			QueueChannel channel = (QueueChannel) obj;
			
			Extension e = owner.transferHandler.getSelectedOriginatingExtension();
					
			// With no originating extension selected nothing happens; otherwise the same extension
			// number fills both the source and the destination location.
			if (e != null)
			{
				owner.transferHandler.transferAction(channel.id, "queue", e.getExtension(), "extension", e.getExtension(), false); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}
}
