/*
 * Turns a drop on one extension's targets into a telephony action on that extension's profile.
 * Each of the three drop methods tests the dragged item's transfer type and data class in a fixed
 * order, takes the first branch that matches, and does nothing if none matches. A branch acts only
 * when the item's profile has the same name as this extension's profile; otherwise, depending on
 * the branch, it ignores the drop or shows a warning dialog. Most branches call transferAction
 * with the source id, source kind and source name, then the target kind and this extension's
 * number.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ParkedCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.VoiceMailTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.connectioncoreplugin.model.ParkedCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.localextensionplugin.Activator;

import org.eclipse.jface.dialogs.MessageDialog;

final class TransferDropHandler implements AgentPanelDropListener
{
	/**
	 * The extension every drop lands on; all actions go through its profile and name its number as
	 * the target.
	 */
	private final Extension extension;

	/**
	 * Handles drops on the extension itself, the only target that accepts parked calls and that
	 * opens voicemail for listening.
	 */
	public final void dropToExtension( DropEvent dropEvent )
	{
		// The transfer type check is paired with an instanceof test, so the cast below cannot
		// fail; a supported type carrying other data falls through to the next branch.
		if( ( CallTransfer.getInstance().isSupportedType( dropEvent.transferData ) )
				&& ( ( dropEvent.data instanceof Call ) ) )
		{
			final Call call = (Call) dropEvent.data;
			// Profiles are matched by name, and the call must be on another extension object, so a
			// call dropped back on its own extension is ignored. Example: a call on 101 dropped on
			// 102 in the same profile sends transferAction(linked channel id, "extension", "101",
			// "extension", "102", false).
			if( ( call.getExtension().getProfile().getName()
					.equals( this.extension.getProfile().getName() ) )
					&& ( this.extension != call.getExtension() ) )
			{
				this.extension.getProfile().transferAction(
						call.getLinkedChannelId(),
						"extension",
						call.getExtension().getExtension(),
						"extension",
						this.extension.getExtension(),
						false );
			}
		}
		else if( ( QueueCallTransfer.getInstance().isSupportedType( dropEvent.transferData ) )
				&& ( ( dropEvent.data instanceof Queue.QueueChannel ) ) )
		{
			final Queue.QueueChannel qc = (Queue.QueueChannel) dropEvent.data;
			// A queued call is sent by its channel id with the queue's name as the source; a
			// profile mismatch is ignored without a message.
			if( qc.queue.getProfile().getName()
					.equals( this.extension.getProfile().getName() ) )
			{
				this.extension.getProfile().transferAction( qc.id, "queue",
						qc.queue.getName(), "extension", this.extension.getExtension(), false );
			}
		}
		else if( ( HeldCallTransfer.getInstance().isSupportedType( dropEvent.transferData ) )
				&& ( ( dropEvent.data instanceof HeldCall ) ) )
		{
			final HeldCall hc = (HeldCall) dropEvent.data;
			if( hc.getProfile().getName()
					.equals( this.extension.getProfile().getName() ) )
			{
				// Held calls pass kind hold and an empty source name, so the held call's id is the
				// only source detail.
				this.extension.getProfile().transferAction(
						hc.getId(),
						"hold",
						"",
						"extension",
						this.extension.getExtension(),
						false );
			}
		}
		else if( ( ParkedCallTransfer.getInstance().isSupportedType( dropEvent.transferData ) )
				&& ( ( dropEvent.data instanceof ParkedCall ) ) )
		{
			final ParkedCall pc = (ParkedCall) dropEvent.data;
			// Parked calls are unparked to this extension by lot number instead of being
			// transferred, and unlike the other branches of this method, a profile mismatch shows
			// a warning.
			if( pc.getProfile().getName()
					.equals( this.extension.getProfile().getName() ) )
			{
				this.extension.getProfile().unparkCallAction(
						this.extension.getExtension(),
						pc.getLotNumber() );
			}
			else
			{
				MessageDialog
						.openWarning(
								Activator.getDefault().getWorkbench().getActiveWorkbenchWindow()
										.getShell(),
								Messages.LocalExtensionSingleCallBox_could_not_perform_action_title,
								Messages.LocalExtensionSingleCallBox_cannot_transfer_calls_across_profiles_body );
			}
		}
		else if( ( MeetMeUserCallTransfer.getInstance().isSupportedType( dropEvent.transferData ) )
				&& ( ( dropEvent.data instanceof MeetMeRoom.MeetMeUser ) ) )
		{
			final MeetMeRoom.MeetMeUser mu = (MeetMeRoom.MeetMeUser) dropEvent.data;
			if( mu.room.getProfile().getName()
					.equals( this.extension.getProfile().getName() ) )
			{
				// A conference member is sent by its channel id, with the room number as the
				// source name.
				this.extension.getProfile().transferAction( mu.channelId, "meetMeRoom",
						mu.room.getNumber(), "extension", this.extension.getExtension(), false );
			}
		}
		else if( ( VoiceMailTransfer.getInstance().isSupportedType( dropEvent.transferData ) )
				&& ( ( dropEvent.data instanceof Profile.VoiceMailItem ) ) )
		{
			Profile.VoiceMailItem vmi = (Profile.VoiceMailItem) dropEvent.data;
			if( vmi.profile.getName()
					.equals( this.extension.getProfile().getName() ) )
			{
				// Stays null for any folder value not listed below, and is then passed on as null.
				String folder = null;
				switch( vmi.folder )
				{
				case INBOX:
					folder = "inbox";
					break;
				case OLD:
					folder = "old";
					break;
				case WORK:
					folder = "work";
					break;
				case FAMILY:
					folder = "family";
					break;
				case FRIENDS:
					folder = "friends";
				}

				// Passes this extension as the one to listen first, then the mailbox extension,
				// the folder name and the message id.
				this.extension.getProfile().listenToVoiceMailAction(
						this.extension.getExtension(),
						vmi.extension,
						folder,
						vmi.id );
			}
		}
	}

	/**
	 * Handles drops on the extension's cellphone target, routing calls, held calls, queued calls
	 * and conference members with target kind cellphone, while parked calls and voicemail items
	 * are ignored. Unlike the extension target, a call already on this extension is accepted, and
	 * no branch warns on a profile mismatch.
	 */
	public final void dropToCellphone( DropEvent dropEvent )
	{
		if( CallTransfer.getInstance().isSupportedType( dropEvent.transferData )
				&& ( dropEvent.data instanceof Call ) )
		{
			final Call call = (Call) dropEvent.data;
			if( call.getExtension().getProfile().getName()
					.equals( this.extension.getProfile().getName() ) )
			{
				// Same arguments as a drop on the extension itself, except that the target kind is
				// cellphone.
				this.extension.getProfile().transferAction(
						call.getLinkedChannelId(),
						"extension",
						call.getExtension().getExtension(),
						"cellphone",
						this.extension.getExtension(),
						false );
			}
		}
		else if( HeldCallTransfer.getInstance().isSupportedType( dropEvent.transferData )
				&& ( dropEvent.data instanceof HeldCall ) )
		{
			final HeldCall hc = (HeldCall) dropEvent.data;
			if( hc.getProfile().getName()
					.equals( this.extension.getProfile().getName() ) )
			{
				this.extension.getProfile().transferAction(
						hc.getId(),
						"hold",
						"",
						"cellphone",
						this.extension.getExtension(),
						false );
			}
		}
		else if( QueueCallTransfer.getInstance().isSupportedType( dropEvent.transferData )
				&& ( dropEvent.data instanceof Queue.QueueChannel ) )
		{
			final Queue.QueueChannel qc = (Queue.QueueChannel) dropEvent.data;
			if( qc.queue.getProfile().getName()
					.equals( this.extension.getProfile().getName() ) )
			{
				this.extension.getProfile().transferAction( qc.id, "queue",
						qc.queue.getName(), "cellphone", this.extension.getExtension(), false );
			}
		}
		else if( MeetMeUserCallTransfer.getInstance().isSupportedType( dropEvent.transferData )
				&& ( dropEvent.data instanceof MeetMeRoom.MeetMeUser ) )
		{
			final MeetMeRoom.MeetMeUser mu = (MeetMeRoom.MeetMeUser) dropEvent.data;
			if( mu.room.getProfile().getName()
					.equals( this.extension.getProfile().getName() ) )
			{
				this.extension.getProfile().transferAction( mu.channelId, "meetMeRoom",
						mu.room.getNumber(), "cellphone", this.extension.getExtension(), false );
			}
		}
	}

	/**
	 * Handles drops on the extension's voicemail target: calls, held calls, queued calls and
	 * conference members are transferred with target kind voicemail, and a voicemail item is
	 * forwarded to this extension.
	 */
	public final void dropToVoicemail( DropEvent dropEvent )
	{
		if( CallTransfer.getInstance().isSupportedType( dropEvent.transferData )
				&& ( dropEvent.data instanceof Call ) )
		{
			final Call call = (Call) dropEvent.data;
			if( call.getExtension().getProfile().getName()
					.equals( this.extension.getProfile().getName() ) )
			{
				this.extension.getProfile().transferAction(
						call.getLinkedChannelId(),
						"extension",
						call.getExtension().getExtension(),
						"voicemail",
						this.extension.getExtension(),
						false );
			}
			else
			{
				// Call, held and queued drops from another profile warn the user here, while
				// conference members and voicemail items from another profile are ignored without
				// a message.
				MessageDialog
						.openWarning(
								Activator.getDefault().getWorkbench().getActiveWorkbenchWindow()
										.getShell(),
								Messages.LocalExtensionSingleCallBox_could_not_perform_action_title,
								Messages.LocalExtensionSingleCallBox_cannot_transfer_calls_across_profiles_body );
			}
		}
		else if( HeldCallTransfer.getInstance().isSupportedType( dropEvent.transferData )
				&& ( dropEvent.data instanceof HeldCall ) )
		{
			final HeldCall hc = (HeldCall) dropEvent.data;
			if( hc.getProfile().getName()
					.equals( this.extension.getProfile().getName() ) )
			{
				this.extension.getProfile().transferAction(
						hc.getId(),
						"hold",
						"",
						"voicemail",
						this.extension.getExtension(),
						false );
			}
			else
			{
				MessageDialog
						.openWarning(
								Activator.getDefault().getWorkbench().getActiveWorkbenchWindow()
										.getShell(),
								Messages.LocalExtensionSingleCallBox_could_not_perform_action_title,
								Messages.LocalExtensionSingleCallBox_cannot_transfer_calls_across_profiles_body );
			}
		}
		else if( QueueCallTransfer.getInstance().isSupportedType( dropEvent.transferData )
				&& ( dropEvent.data instanceof Queue.QueueChannel ) )
		{
			final Queue.QueueChannel qc = (Queue.QueueChannel) dropEvent.data;
			if( qc.queue.getProfile().getName()
					.equals( this.extension.getProfile().getName() ) )
			{
				this.extension.getProfile().transferAction( qc.id, "queue",
						qc.queue.getName(), "voicemail", this.extension.getExtension(), false );
			}
			else
			{
				MessageDialog
						.openWarning(
								Activator.getDefault().getWorkbench().getActiveWorkbenchWindow()
										.getShell(),
								Messages.LocalExtensionSingleCallBox_could_not_perform_action_title,
								Messages.LocalExtensionSingleCallBox_cannot_transfer_calls_across_profiles_body );
			}
		}
		else if( MeetMeUserCallTransfer.getInstance().isSupportedType( dropEvent.transferData )
				&& ( dropEvent.data instanceof MeetMeRoom.MeetMeUser ) )
		{
			final MeetMeRoom.MeetMeUser mu = (MeetMeRoom.MeetMeUser) dropEvent.data;
			if( mu.room.getProfile().getName()
					.equals( this.extension.getProfile().getName() ) )
			{
				this.extension.getProfile().transferAction( mu.channelId, "meetMeRoom",
						mu.room.getNumber(), "voicemail", this.extension.getExtension(), false );
			}
		}
		else if( ( VoiceMailTransfer.getInstance().isSupportedType( dropEvent.transferData ) )
				&& ( ( dropEvent.data instanceof Profile.VoiceMailItem ) ) )
		{
			Profile.VoiceMailItem vmi = (Profile.VoiceMailItem) dropEvent.data;
			// Forwarding needs both the same profile name and a different mailbox: an item from
			// 101 dropped on 101's voicemail target does nothing. The mailbox comparison uses
			// equals on the extension number.
			if( ( vmi.profile.getName()
					.equals( this.extension.getProfile().getName() ) )
					&& ( !vmi.extension.equals( this.extension.getExtension() ) ) )
			{
				String folder = null;
				switch( vmi.folder )
				{
				case INBOX:
					folder = "inbox";
					break;
				case OLD:
					folder = "old";
					break;
				case WORK:
					folder = "work";
					break;
				case FAMILY:
					folder = "family";
					break;
				case FRIENDS:
					folder = "friends";
				}

				// The source mailbox comes first, then this extension as the destination, followed
				// by the folder the message is in and its id.
				this.extension.getProfile().forwardVoiceMailAction(
						vmi.extension,
						this.extension.getExtension(),
						folder,
						vmi.id );
			}
		}
	}

	/**
	 * Binds the handler to the extension whose targets it serves; that extension stays fixed for
	 * the handler's lifetime.
	 */
	TransferDropHandler( ExtensionListPanel extensionListPanel, Extension extension )
	{
		this.extension = extension;
	}
}
