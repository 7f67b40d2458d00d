/*
 * Base for messages that carry an action id, which lets a reply be matched to the request that
 * sent the same id. Every subclass writes this id into its ActionId element.
 */
package com.evleren.operatorpanel.server.agent.message;

/**
 * action message which can get a reply message, it contain a unique action id
 */
public abstract class ActionMessage extends Message {

	protected String actionId;

	public ActionMessage(String type, String actionId) {
		super(type);

		this.actionId = actionId;
	}

	public final String getActionId() {
		return actionId;
	}

	public final void setActionId(String actionId) {
		this.actionId = actionId;
	}
}
