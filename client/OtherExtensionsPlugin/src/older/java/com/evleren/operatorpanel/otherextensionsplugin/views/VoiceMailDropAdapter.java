/*
 * Sends a call dropped on an extension row to that extension's voice mail through the profile's
 * transfer action, or forwards a dropped voice mail message to that extension. The drop type and
 * the dragged object's class together choose one branch: live call, held call, queue channel,
 * meet-me user or voice mail item. Each branch first checks that both sides carry the same profile
 * name and does nothing otherwise, because calls are not moved between phone systems.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.VoiceMailTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom.MeetMeUser;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile.VoiceMailItem;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue.QueueChannel;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;

import org.eclipse.swt.dnd.TransferData;

final class VoiceMailDropAdapter extends CustomTableDropAdapter
{

	VoiceMailDropAdapter(final ExtensionTablePanel owner)
	{
		super();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void drop(final TransferData pType, final Object pObject, final Object pDraggedOn)
	{
		final Extension lThisExtension;
		// The target comes from the row that was dropped on: an Extension row gives it directly,
		// and any other row is cast to Call and gives the call's extension, so a row of another
		// type fails the cast.
		if (pObject instanceof Extension)
		{
			lThisExtension = (Extension) pObject;
		}
		else
		{
			lThisExtension = ((Call) pObject).getExtension();
		}

		if (CallTransfer.getInstance().isSupportedType(pType) && pDraggedOn instanceof Call)
		{
			// Make sure that the channel is in this phone system.
			// We can't transfer calls between phone systems.
			final Call lCall = (Call) pDraggedOn;
			if (lCall.getExtension().getProfile().getName().equals(lThisExtension.getProfile().getName()))
			{
				// The source kind is "extension" with the call's own extension number and its
				// linked channel id; the last argument is false, as in the blind transfer
				// listener.
				lThisExtension.getProfile().transferAction(lCall.getLinkedChannelId(), "extension",
						lCall.getExtension().getExtension(), "voicemail", lThisExtension.getExtension(), false);
			}
		}
		else if (HeldCallTransfer.getInstance().isSupportedType(pType) && pDraggedOn instanceof HeldCall)
		{
			// Make sure that the hold channel is in this phone system.
			// We can't transfer calls between phone systems.
			final HeldCall lCall = (HeldCall) pDraggedOn;
			if (lCall.getProfile().getName().equals(lThisExtension.getProfile().getName()))
			{
				// Held calls have no source extension, so the source number is an empty string and
				// the channel passed is the held call's id.
				lThisExtension.getProfile().transferAction(lCall.getId(), "hold", "", "voicemail",
						lThisExtension.getExtension(), false);
			}
		}
		else if (QueueCallTransfer.getInstance().isSupportedType(pType) && pDraggedOn instanceof QueueChannel)
		{
			// Make sure that the queue is in this phone system.
			// We can't transfer queue calls between phone systems.
			final QueueChannel lChannel = (QueueChannel) pDraggedOn;
			if (lChannel.queue.getProfile().getName().equals(lThisExtension.getProfile().getName()))
			{
				// For example, a caller waiting in a queue named sales gives (channel id, "queue",
				// "sales", "voicemail", this extension number).
				lThisExtension.getProfile().transferAction(lChannel.id, "queue", lChannel.queue.getName(),
						"voicemail", lThisExtension.getExtension(), false);
			}
		}
		else if (MeetMeUserCallTransfer.getInstance().isSupportedType(pType) && pDraggedOn instanceof MeetMeUser)
		{
			// Make sure that the meet me user is in this phone system.
			// We can't transfer calls between phone systems.
			final MeetMeUser lUser = (MeetMeUser) pDraggedOn;
			if (lUser.room.getProfile().getName().equals(lThisExtension.getProfile().getName()))
			{
				lThisExtension.getProfile().transferAction(lUser.channelId, "meetMeRoom", lUser.room.getNumber(),
						"voicemail", lThisExtension.getExtension(), false);
			}
		}
		else if (VoiceMailTransfer.getInstance().isSupportedType(pType) && pDraggedOn instanceof VoiceMailItem)
		{
			final VoiceMailItem lItem = (VoiceMailItem) pDraggedOn;
			// Besides the shared profile, the message's extension must differ from the target, so
			// a message dropped on its own mailbox is ignored.
			if (lItem.profile.getName().equals(lThisExtension.getProfile().getName())
					&& !lItem.extension.equals(lThisExtension.getExtension()))
			{
				String lFolderName = null;
				// Turns the folder enum into the lowercase name the forward action takes; for
				// example, WORK becomes "work".
				switch (lItem.folder)
				{
				case INBOX:
					lFolderName = "inbox";
					break;
				case OLD:
					lFolderName = "old";
					break;
				case WORK:
					lFolderName = "work";
					break;
				case FAMILY:
					lFolderName = "family";
					break;
				case FRIENDS:
					lFolderName = "friends";
					break;
				}
				// Forwards from the message's owning extension to this extension, naming the
				// source folder and the message id.
				lThisExtension.getProfile().forwardVoiceMailAction(lItem.extension, lThisExtension.getExtension(),
						lFolderName, lItem.id);
			}
		}
	}
}
