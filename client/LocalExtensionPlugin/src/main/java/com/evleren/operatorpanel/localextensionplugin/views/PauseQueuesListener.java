/*
 * Pauses an extension's memberships in a given list of queues. For each queue name, it reads the
 * extension's member names for that queue and looks each member up in the profile's queue. It
 * calls the shared pause/unpause action only for members that are not paused, so members already
 * paused are left as they are.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class PauseQueuesListener extends SelectionAdapter {
	
	private final Extension extension;
	private final Vector queueNames;
	
	PauseQueuesListener(final Vector queueNames, final Extension extension) {
		this.queueNames = queueNames;
		this.extension = extension;
	}
	
	public final void widgetSelected(final SelectionEvent arg0) {

		for (final Enumeration queueNameEnumeration = queueNames.elements(); queueNameEnumeration.hasMoreElements(); ) {
			
			final String queueName = (String) queueNameEnumeration.nextElement();
			
			// extension.getMembers() must map every listed queue name to a Vector of member names;
			// a name with no entry gives null and a NullPointerException.
			for (final Enumeration memberEnumeration = ((Vector) extension.getMembers().get(queueName)).elements(); memberEnumeration.hasMoreElements(); ) {

				final String memberName = (String) memberEnumeration.nextElement();

				// The queue is looked up again for each member; a queue or member the profile does
				// not know is skipped without notice.
				final Queue queue = extension.getProfile().getQueue(queueName);

				if (queue != null) {

					final QueueMember member = queue.getMember(memberName);
	
					if (member != null) {
	
						if (!member.isPaused()) {
							
							extension.getProfile().pauseUnpauseQueueMemberAction(queueName, memberName, extension.getExtension());
						}
					}
				}
			}
		}
	}
}
