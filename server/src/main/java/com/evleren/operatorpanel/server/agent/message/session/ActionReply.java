/*
 * Incoming reply that reports whether an action succeeded and is matched to its request through
 * the inherited action id. It is built only by parseActionReply, which Message.parseMessage calls
 * for the ActionReply type.
 */
package com.evleren.operatorpanel.server.agent.message.session;

import com.evleren.operatorpanel.server.ServerException;
import com.evleren.operatorpanel.server.agent.message.ActionMessage;

import org.w3c.dom.Element;

public final class ActionReply extends ActionMessage {

	private boolean successful = false;

	private String errorMessage;

	private ActionReply(String actionId, boolean successful, String errorMessage) {
		super("ActionReply", actionId);

		this.successful = successful;
		this.errorMessage = errorMessage;
	}

	public final boolean getSuccessful() {
		return successful;
	}

	public final String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public final String toXml() {
		return null;
	}

	public static ActionReply parseActionReply(Element rootElement) throws ServerException {
		String actionId = getChildText(rootElement, "ActionId");
		// parseBoolean gives true only for the text true, in any letter case. Any other value,
		// such as yes, counts as failure.
		boolean successful = Boolean.parseBoolean(getChildText(rootElement, "Sucessfull"));
		// ErrorMessage must be present even on success, or getChildText throws.
		String errorMessage = getChildText(rootElement, "ErrorMessage");

		return new ActionReply(actionId, successful, errorMessage);
	}
}
