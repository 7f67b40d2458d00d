/*
 * Column button for extension rows that shows an on or off image depending on whether an agent is
 * logged in on the extension, and appears only when the owning panel's profile enables the agent
 * extension button.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.graphics.Image;

/**
 * A column button to log into an agent/or not.
 */
final class AgentLoginButton extends CustomTableButton
{
	private ExtensionTablePanel owner;

	/**
	 * Constructs a new column button.
	 */
	AgentLoginButton(final ExtensionTablePanel owner)
	{
		super();
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean isVisible(final Object pObject)
	{
		// Hidden for any row that isn't an Extension, such as a call row, and for every row while
		// the profile turns the agent button off.
		if (!owner.profile.isAgentExtensionButtonEnabled() || !(pObject instanceof Extension))
		{
			return false;
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Image getImage(final Object pObject)
	{
		if (pObject instanceof Extension)
		{
			if (((Extension) pObject).isAgentLoggedIn())
			{
				return ImageBank.getImage("agentOn");
			}
			else
			{
				return ImageBank.getImage("agentOff");
			}
		}
		// Non-extension rows get no image.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getToolTip(final Object pObject)
	{
		return Messages.OtherExtensionRow_log_in_agent_tooltip;
	}
}
