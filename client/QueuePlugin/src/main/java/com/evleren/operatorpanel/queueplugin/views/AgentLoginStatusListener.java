package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Used to change a queue member's login status on a queue (from the menu).
 */
final class AgentLoginStatusListener extends SelectionAdapter {
	/** The parent view which this belongs to and used to read-write data. */
	private QueueMembersPanel owner;
	/** This queue member. */
	private final QueueMember member;
	/** The extension which the queue member belongs to. */
	private final Extension extension;

	/**
	 * Constructor which simply stores the parameters locally.
	 * 
	 * @param queueView The parent view, used to change the login status
	 * @param queueMember The queue member whose login status is to be changed
	 * @param extension The extension which this queue member belongs to
	 */
	AgentLoginStatusListener(QueueMembersPanel queueView, QueueMember queueMember, Extension extension) {
		// Call parent constructor
		super();
		
		// Store locals
		this.owner = queueView;
		this.member = queueMember;
		this.extension = extension;
	}
	
	/**
	 * If this menu item is selected, it changes the login status of the
	 * queue member that is represented here.
	 */
	@Override public final void widgetSelected(SelectionEvent event) {
		// Dynamic members are handled through the view's instance
		if(member.isDynamic() == true) {
			// Dynamic members are identified by extension and the view's instance, not by their
			// location.
			owner.profile.changeDynamicAgentLoginStatusAction(extension.getExtension(), owner.instanceId);
		} else {
			// The location is lowercased and every "agent/" is removed, so "Agent/1001" is sent as
			// "1001".
			owner.profile.changeAgentLoginStatusAction(extension.getExtension(), member.getLocation().toLowerCase().replace("agent/", ""));
		}
	}
}
