/*
 * Turns AgentPanel button presses into telephony requests for one extension by calling action
 * methods on that extension's profile. Row buttons carry a RowButtonEvent whose call id is first
 * resolved through getLinkedCall. Header buttons act on the extension itself. Hold, park and both
 * originate actions read the profile's selected originating extension, which
 * selectOriginatingExtension can set, so an originator must be selected before those presses send
 * anything. No state is kept beyond the extension reference.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;

import java.util.EventListener;

/**
 * Button handlers of an AgentPanel for a single extension. Each one acts through the extension's
 * own profile.
 */
public class AgentPanelButtonListener implements EventListener
{
	/**
	 * Fixed at construction. Every handler reads the profile afresh, so a selection changed on the
	 * profile is seen on the next press.
	 */
	private final Extension extension;

	/**
	 * Makes this extension the originator that later hold, park and originate presses use on any
	 * listener whose extension shares this profile.
	 */
	public void selectOriginatingExtension()
	{
		this.extension.getProfile().setSelectedOriginatingExtension( this.extension );
	}

	public void openMemberMenu()
	{
		LocalExtensionView.openMemberMenu( this.extension );
	}

	public void toggleDoNotDisturb()
	{
		this.extension.getProfile().toggleDoNotDisturbAction( this.extension.getExtension() );
	}

	/**
	 * Moves the linked call from this extension to hold, with the selected originating extension
	 * as the target. Nothing happens unless there is both an originator and a linked call.
	 */
	public void holdCall( RowButtonEvent e )
	{
		Call call = this.extension.getLinkedCall( e.call );
		if( ( this.extension.getProfile().getSelectedOriginatingExtension() != null )
				&& ( call != null ) )
		{
			// Sends the linked channel of the call, the literal "extension", this extension's
			// number, the literal "hold", the originator's number and false.
			this.extension.getProfile().transferAction(
					call.getLinkedChannelId(),
					"extension",
					this.extension.getExtension(),
					"hold",
					this.extension.getProfile().getSelectedOriginatingExtension().getExtension(),
					false );
		}
	}

	public void parkCall( RowButtonEvent e )
	{
		Call call = this.extension.getLinkedCall( e.call );
		if( ( this.extension.getProfile().getSelectedOriginatingExtension() != null )
				&& ( call != null ) )
		{
			// Same request as holdCall; only the fourth argument, "park", differs.
			this.extension.getProfile().transferAction(
					call.getLinkedChannelId(),
					"extension",
					this.extension.getExtension(),
					"park",
					this.extension.getProfile().getSelectedOriginatingExtension().getExtension(),
					false );
		}
	}

	/**
	 * Whether to start or stop is decided from the linked call's recording flag, but the profile
	 * action is given the raw call id from the event.
	 */
	public void toggleMonitor( RowButtonEvent e )
	{
		Call call = this.extension.getLinkedCall( e.call );
		if( call != null )
		{
			if( call.isRecording() )
			{
				this.extension.getProfile().stopMonitorCallAction( e.call, this.extension.getExtension() );
			}
			else
			{
				this.extension.getProfile().monitorCallAction( e.call, this.extension.getExtension() );
			}
		}
	}

	/**
	 * Sends the hangup even if this extension has no linked call for the event's id.
	 */
	public void hangupCall( RowButtonEvent e )
	{
		this.extension.getProfile().hangupCallAction( e.call );
	}

	/**
	 * Spy calls are muted by call id. Ordinary calls are muted by user and room number on this
	 * extension.
	 */
	public void toggleMute( RowButtonEvent e )
	{
		Call call = this.extension.getLinkedCall( e.call );
		if( call != null )
		{
			// isSpy is checked before isMuted, so the mute flag only picks between the mute and
			// unmute variant of the chosen kind.
			if( call.isSpy() )
			{
				if( call.isMuted() )
				{
					this.extension.getProfile().unmuteSpyAction( call.getId() );
				}
				else
				{
					this.extension.getProfile().muteSpyAction( call.getId() );
				}
			}
			else if( call.isMuted() )
			{
				this.extension.getProfile().unmuteCallAction( this.extension.getExtension(),
						call.getUserNumber(), call.getRoomNumber() );
			}
			else
			{
				this.extension.getProfile().muteCallAction( this.extension.getExtension(),
						call.getUserNumber(), call.getRoomNumber() );
			}
		}
	}

	/**
	 * Both originate actions need a selected originating extension and do nothing without one.
	 */
	public void originateToCellphone()
	{
		Extension originator = this.extension.getProfile().getSelectedOriginatingExtension();
		if( originator != null )
		{
			this.extension.getProfile().originateToCellphoneAction( originator.getExtension(),
					this.extension.getExtension() );
		}
	}

	public void originateToVoicemail()
	{
		Extension originator = this.extension.getProfile().getSelectedOriginatingExtension();
		if( originator != null )
		{
			this.extension.getProfile().originateToVoicemailAction( originator.getExtension(),
					this.extension.getExtension() );
		}
	}

	/**
	 * Package-private, so these listeners are built only inside this views package.
	 */
	AgentPanelButtonListener( ExtensionListPanel extensionListPanel, Extension extension )
	{
		this.extension = extension;
	}
}
