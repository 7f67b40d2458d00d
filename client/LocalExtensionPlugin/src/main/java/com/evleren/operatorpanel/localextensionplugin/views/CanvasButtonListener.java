/*
 * Turns PresenceCanvas button presses into profile actions for one extension. Unlike the
 * AgentPanel listener, which resolves a call id from each row event, the call buttons here take no
 * event and act on element 0 of the extension's call stack, so with several calls only the first
 * can be held, parked, recorded, hung up or muted. Hold, park and both originate actions also need
 * the profile's selected originating extension, which selectOriginatingExtension on this or
 * another listener sharing the profile can set.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;

import java.util.EventListener;

/**
 * Button handlers of a PresenceCanvas for an extension; the call buttons act on the first entry of
 * its call stack.
 */
public class CanvasButtonListener implements EventListener
{
	/**
	 * Read on every press; the call stack and profile are fetched afresh each time, so the
	 * listener follows changes to them.
	 */
	private final Extension extension;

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
	 * Sends the same transfer request as AgentPanelButtonListener.holdCall, built from the first
	 * call's linked channel.
	 */
	public void holdFirstCall()
	{
		Call firstCall = null;
		// Only element 0 of the call stack is used. With an empty stack, firstCall stays null and
		// the action is skipped.
		if( !this.extension.getCallStack().isEmpty() )
		{
			firstCall = this.extension.getCallStack().get( 0 );
		}

		// Hold and park also need a selected originating extension, whose number becomes the
		// transfer target.
		if( ( firstCall != null )
				&& ( this.extension.getProfile().getSelectedOriginatingExtension() != null ) )
		{
			this.extension.getProfile().transferAction(
					firstCall.getLinkedChannelId(),
					"extension",
					this.extension.getExtension(),
					"hold",
					this.extension.getProfile().getSelectedOriginatingExtension().getExtension(),
					false );
		}
	}

	/**
	 * Same checks as holdFirstCall; only the literal "park" differs.
	 */
	public void parkFirstCall()
	{
		Call firstCall = null;
		if( !this.extension.getCallStack().isEmpty() )
		{
			firstCall = this.extension.getCallStack().get( 0 );
		}

		if( ( firstCall != null )
				&& ( this.extension.getProfile().getSelectedOriginatingExtension() != null ) )
		{
			this.extension.getProfile().transferAction(
					firstCall.getLinkedChannelId(),
					"extension",
					this.extension.getExtension(),
					"park",
					this.extension.getProfile().getSelectedOriginatingExtension().getExtension(),
					false );
		}
	}

	/**
	 * Chooses stop or start from the first call's isRecording and passes that call's own id, e.g.
	 * a recording first call leads to stopMonitorCallAction with its id.
	 */
	public void toggleMonitorFirstCall()
	{
		Call firstCall = null;
		if( !this.extension.getCallStack().isEmpty() )
		{
			firstCall = this.extension.getCallStack().get( 0 );
		}

		if( firstCall != null )
		{
			if( firstCall.isRecording() )
			{
				this.extension.getProfile().stopMonitorCallAction( firstCall.getId(),
						this.extension.getExtension() );
			}
			else
			{
				this.extension.getProfile().monitorCallAction( firstCall.getId(),
						this.extension.getExtension() );
			}
		}
	}

	/**
	 * Unlike AgentPanelButtonListener.hangupCall, nothing is sent when there is no call.
	 */
	public void hangupFirstCall()
	{
		Call firstCall = null;
		if( !this.extension.getCallStack().isEmpty() )
		{
			firstCall = this.extension.getCallStack().get( 0 );
		}

		if( firstCall != null )
		{
			this.extension.getProfile().hangupCallAction( firstCall.getId() );
		}
	}

	public void toggleMuteFirstCall()
	{
		Call firstCall = null;
		if( !this.extension.getCallStack().isEmpty() )
		{
			firstCall = this.extension.getCallStack().get( 0 );
		}

		if( firstCall != null )
		{
			// Spy calls are muted by call id. Ordinary calls are muted by this extension's number
			// and the call's user and room numbers.
			if( firstCall.isSpy() )
			{
				if( firstCall.isMuted() )
				{
					this.extension.getProfile().unmuteSpyAction( firstCall.getId() );
				}
				else
				{
					this.extension.getProfile().muteSpyAction( firstCall.getId() );
				}
			}
			else
			{
				if( firstCall.isMuted() )
				{
					this.extension.getProfile().unmuteCallAction( this.extension.getExtension(),
							firstCall.getUserNumber(), firstCall.getRoomNumber() );
				}
				else
				{
					this.extension.getProfile().muteCallAction( this.extension.getExtension(),
							firstCall.getUserNumber(), firstCall.getRoomNumber() );
				}
			}
		}
	}

	/**
	 * Neither originate action looks at the call stack; the originator's number goes first and
	 * this extension's number second.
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
	CanvasButtonListener( ExtensionPanel extensionPanel, Extension extension )
	{
		this.extension = extension;
	}
}
