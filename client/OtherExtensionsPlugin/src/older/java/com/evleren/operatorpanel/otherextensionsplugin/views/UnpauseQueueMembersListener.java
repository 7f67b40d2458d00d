/*
 * Unpauses the paused members listed for this extension across the given queues. For each queue
 * name it walks the member names stored in extension.getMembers() under that name. It sends the
 * pause/unpause action only when the profile knows both the queue and the member and the member is
 * currently paused, and it skips every other member.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class UnpauseQueueMembersListener extends SelectionAdapter {
	private final Vector queueNames;
	private final Extension extension;
	
	UnpauseQueueMembersListener(Vector queueNames, Extension extension) {
		super();
		this.queueNames = queueNames;
		this.extension = extension;
	}
	
	public final void widgetSelected(SelectionEvent e) {
		for (Enumeration queueNameEnumeration = queueNames.elements(); queueNameEnumeration.hasMoreElements(); ) {
			String queueName = (String) queueNameEnumeration.nextElement();
			// Each queue name is expected to map to a Vector of member names in getMembers().
			for (Enumeration memberNameEnumeration = ((Vector) extension.getMembers().get(queueName)).elements();
					memberNameEnumeration.hasMoreElements(); ) {
				String memberName = (String) memberNameEnumeration.nextElement();
				Queue queue;
				QueueMember queueMember;
				// The assignments inside the condition run left to right, so getMember is only
				// called once a queue is found.
				if ((queue = extension.getProfile().getQueue(queueName)) != null &&
						(queueMember = queue.getMember(memberName)) != null && queueMember.isPaused()) {
					extension.getProfile().pauseUnpauseQueueMemberAction(queueName, memberName, extension.getExtension());
				}
			}
		}
	}
}
