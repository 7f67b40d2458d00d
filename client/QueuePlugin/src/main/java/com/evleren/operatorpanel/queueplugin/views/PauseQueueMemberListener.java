package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Used to pause/unpause a queue member on a queue (from the menu).
 */
final class PauseQueueMemberListener extends SelectionAdapter {
	/** The parent view which this belongs to and used to read-write data. */
	private QueueMembersPanel owner;
	/** This queue member. */
	private final QueueMember member;
	/** The extension which the queue member belongs to. */
	private final Extension extension;

	/**
	 * Constructor which simply stores the parameters locally.
	 * 
	 * @param queueView The parent view, used to pause the queue member
	 * @param queueMember The queue member which is to be paused
	 * @param extension The extension which this queue member belongs to
	 */
	PauseQueueMemberListener(QueueMembersPanel queueView, QueueMember queueMember, Extension extension) {
		// Call parent constructor
		super();
		
		// Store locals
		this.owner = queueView;
		// Only references are kept, so the member's location and extension are read when the item
		// is selected, not when the listener is built.
		this.member = queueMember;
		this.extension = extension;
	}
	
	/**
	 * If this menu item is selected, it pauses or unpauses the queue member
	 * that is represented here.
	 */
	@Override public final void widgetSelected(SelectionEvent event) {
		// Pause and unpause share one call, and this listener keeps no state about which applies.
		// The member is identified by its location, its extension and the view's instance.
		owner.profile.pauseUnpauseQueueMemberAction(owner.instanceId, member.getLocation(), extension.getExtension());
	}
}
