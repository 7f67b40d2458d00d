/*
 * Handles queue events for the handler. When a caller enters a queue, its channel is registered by
 * id in the handler's channel map if absent, then attached to the tenant peer extension derived
 * from the channel name. Every other queue callback does nothing.
 */
package com.evleren.operatorpanel.server;

import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.AsteriskQueueEntry;
import org.asteriskjava.live.AsteriskQueueListener;
import org.asteriskjava.live.AsteriskQueueMember;

final class QueueEventListener implements AsteriskQueueListener {	
	private AsteriskActionHandler server = null;
	QueueEventListener(AsteriskActionHandler server){
		this.server = server;
	}	
	
	public final void onNewEntry(AsteriskQueueEntry entry) {
		AsteriskChannel chan = entry.getChannel();
		// The containsKey check keeps a channel object that is already tracked in place rather
		// than replacing it.
		if (!server.channelsById.containsKey(chan.getId())) {
			DebugLog.log("Adding channel " + chan.getName() + "("+chan.getId()+")", DebugLog.CORE_LEVEL);
			server.channelsById.put(chan.getId(), chan);
		}
		Tenant t = null;
		PbxExtension ext = null;
		// The tenant comes from findTenant on the channel name and the extension from
		// extractExtension. If either lookup fails, the channel stays registered but unattached.
		if ((t = (Tenant) server.tenants.get(server.findTenant(chan.getName()))) != null) {
			if ((ext = t.getPeerExtension(AsteriskActionHandler.extractExtension(chan.getName()))) != null) {
				ext.attachChannel(chan);															
			}
		}
	}

	public final void onMemberStateChange(AsteriskQueueMember member) {
		//do nothing		
	}

	public final void onMemberRemoved(AsteriskQueueMember member) {
		//do nothing		
	}

	public final void onMemberAdded(AsteriskQueueMember member) {
		//do nothing		
	}

	public final void onEntryServiceLevelExceeded(AsteriskQueueEntry entry) {
		//do nothing		
	}

	public final void onEntryLeave(AsteriskQueueEntry entry) {
		//do nothing		
	}
	
}
