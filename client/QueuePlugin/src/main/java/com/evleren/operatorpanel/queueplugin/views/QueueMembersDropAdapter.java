/*
 * Turns a drop onto a queue member's row into a telephony action on that member's extension,
 * issued through the target extension's profile. The drop method tests the transfer type and the
 * dragged object's class together, and each pair leads to one action. An extension places a call.
 * Live, queued, held and conference calls are transferred. A parked call is unparked, and a
 * voicemail item is played. The owning QueueMembersPanel supplies the queue check and the local
 * extensions, and a plugin preference chooses the transfer style.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ExtensionTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ParkedCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.VoiceMailTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom.MeetMeUser;
import com.evleren.operatorpanel.connectioncoreplugin.model.ParkedCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile.VoiceMailItem;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue.QueueChannel;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;
import com.evleren.operatorpanel.otherextensionsplugin.Activator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * Handles drops onto a queue member row and turns each supported drag type into an action on that
 * member's extension.
 */
final class QueueMembersDropAdapter extends CustomTableDropAdapter
{
	/**
	 * The panel whose profile holds the local extension map; the target profile comes from the
	 * member's extension instead.
	 */
	private QueueMembersPanel view;

	QueueMembersDropAdapter(QueueMembersPanel view)
	{
		this.view = view;
	}
	
	/**
	 * Nothing happens unless the view has a queue, the row is a member and that member has an
	 * extension. Every branch also requires the dragged item's profile name to equal the target
	 * extension's profile name, so items from another profile are ignored.
	 */
	@Override
	public void drop(TransferData transferData, Object target, Object drag) 
	{
		if (view.queue != null)
		{
			// A target that is not a QueueMember throws ClassCastException here, before the null
			// check is reached.
			QueueMember member = (QueueMember)target;
			if (member != null)
			{
				Extension targetExtension = member.getExtension();
				if (targetExtension != null)
				{
					ExtensionTransfer extensionTransfer = ExtensionTransfer.getInstance();
					CallTransfer callTransfer = CallTransfer.getInstance();

					// Both the transfer type and the object class must match, and the first
					// matching branch wins.
					if (extensionTransfer.isSupportedType(transferData) && (drag instanceof Extension))
					{
						Extension dragExtension = (Extension)drag;
						// Profiles are compared by name, not by object, so two profile objects
						// with the same name count as the same profile.
						if(dragExtension.getProfile().getName().equals(targetExtension.getProfile().getName()))
						{
							// Dropping an extension onto itself places no call.
							if (!targetExtension.getExtension().equals(dragExtension.getExtension()))
							{
								// For example, dragging extension 201 onto a member on extension
								// 305 places a call from 201 to 305.
								dragExtension.getProfile().originateInsideAction(dragExtension.getExtension(), 
										targetExtension.getExtension(), false);
							}
						}
					}
					else if (callTransfer.isSupportedType(transferData) && (drag instanceof Call))
					{
						Call dragCall = (Call)drag;
						if (dragCall.getExtension().getProfile().getName().equals(targetExtension.getProfile().getName()))
						{
							// Compared by reference, so a call dropped onto its own extension is
							// ignored.
							if (targetExtension != dragCall.getExtension())
							{
								// The "transferType" preference is read on every drop, so a change
								// applies to the next drop. "assisted" and "ask" apply only when
								// the call's extension is one of the profile's local extensions.
								// Every other case makes a plain transfer with the last argument
								// false.
								String transferType = Activator.getDefault().getPreferenceStore().getString("transferType");
								if (transferType.equals("assisted") && 
										view.profile.getLocalExtensions().containsKey(dragCall.getExtension().getExtension()))
								{
									// Sends the call's linked channel id, with source and target
									// both typed "extension". This is the only branch that passes
									// true as the last argument.
									targetExtension.getProfile().transferAction(dragCall.getLinkedChannelId(), "extension", dragCall.getExtension().getExtension(),
											"extension", targetExtension.getExtension(),  true);
								}
								else if (transferType.equals("ask") && 
										view.profile.getLocalExtensions().containsKey(dragCall.getExtension().getExtension()))
								{
									final Extension dropTarget = targetExtension;
									final Call dropSource = dragCall;
									// The popup lets the user pick the kind of transfer, and the
									// final copies are handed to the menu item listeners.
									final Shell shell = new Shell(Display.getDefault());
									Menu menu = new Menu(shell, SWT.POP_UP);
									Utilities.disposeOnHide(shell, menu);
									MenuItem blindtransferItem = new MenuItem(menu, SWT.PUSH);
									blindtransferItem.setText(Messages.QueueView_blind_transfer);
									// Each item gets this adapter and the two final copies;
									// BlindTransferAdapter and AssistedTransferAdapter decide
									// which transfer runs.
									blindtransferItem.addSelectionListener(new BlindTransferAdapter(this, dropTarget, dropSource));
									
									MenuItem assistedtransferItem = new MenuItem(menu, SWT.PUSH);
									assistedtransferItem.setText(Messages.QueueView_assisted_transfer);
									assistedtransferItem.addSelectionListener(new AssistedTransferAdapter(this, dropTarget, dropSource));
									
									// A transfer happens only if the user picks one of the two
									// items; dismissing the menu leaves the call where it is.
									menu.setVisible(true);
								}
								else
								{
									// For example, with "ask" set and a call from an extension
									// outside the local map, no menu appears and this transfer
									// runs at once.
									targetExtension.getProfile().transferAction(dragCall.getLinkedChannelId(), "extension", dragCall.getExtension().getExtension(),
											"extension", targetExtension.getExtension(), false);
								}
							}
						}
					}
					else if (QueueCallTransfer.getInstance().isSupportedType(transferData) && (drag instanceof QueueChannel))
					{
						QueueChannel sourceQueueChannel = (QueueChannel)drag;
						if (sourceQueueChannel.queue.getProfile().getName().equals(targetExtension.getProfile().getName()))
						{
							// The source is typed "queue" and named by the queue's name rather
							// than by an extension number.
							targetExtension.getProfile().transferAction(sourceQueueChannel.id, "queue", sourceQueueChannel.queue.getName(), 
									"extension", targetExtension.getExtension(), false);
						}
					}
					else if (HeldCallTransfer.getInstance().isSupportedType(transferData) && (drag instanceof HeldCall))
					{
						HeldCall heldCall = (HeldCall)drag;
						if (heldCall.getProfile().getName().equals(targetExtension.getProfile().getName()))
						{
							// A held call has no source number, so an empty string is passed.
							targetExtension.getProfile().transferAction(heldCall.getId(), "hold", "", 
									"extension", targetExtension.getExtension(), false);
						}						
					}
					else if (ParkedCallTransfer.getInstance().isSupportedType(transferData) && (drag instanceof ParkedCall))
					{
						ParkedCall parkedCall = (ParkedCall)drag;
						if (parkedCall.getProfile().getName().equals(targetExtension.getProfile().getName()))
						{
							// Unparking needs only the member's extension and the lot number; no
							// channel id is passed.
							targetExtension.getProfile().unparkCallAction(targetExtension.getExtension(), parkedCall.getLotNumber());
						}
					}
					else if (MeetMeUserCallTransfer.getInstance().isSupportedType(transferData) && (drag instanceof MeetMeUser))
					{
						MeetMeUser meetMeUser = (MeetMeUser)drag;
						if (meetMeUser.room.getProfile().getName().equals(targetExtension.getProfile().getName()))
						{
							// The conference user's channel id is moved, with the source typed
							// "meetMeRoom" and named by the room's number.
							targetExtension.getProfile().transferAction(meetMeUser.channelId, "meetMeRoom", meetMeUser.room.getNumber(), 
									"extension", targetExtension.getExtension(), false);
						}
					}
					else if (VoiceMailTransfer.getInstance().isSupportedType(transferData) && (drag instanceof VoiceMailItem))
					{
						VoiceMailItem voiceMailItem = (VoiceMailItem)drag;
						if (voiceMailItem.profile.getName().equals(targetExtension.getProfile().getName()))
						{
							// Stays null if the folder is none of the five listed values, and is
							// then passed on as null.
							String folderName = null;
							
							// A null folder would throw NullPointerException at this switch.
							switch (voiceMailItem.folder)
							{
								case INBOX:
									folderName = "inbox";
									break;
								case OLD:
									folderName = "old";
									break;
								case WORK:
									folderName = "work";
									break;
								case FAMILY:
									folderName = "family";
									break;
								case FRIENDS:
									folderName = "friends";
									break;								
							}
							
							// The member's extension comes first and the item's mailbox extension
							// second, followed by the folder name and the message id.
							targetExtension.getProfile().listenToVoiceMailAction(targetExtension.getExtension(), voiceMailItem.extension, 
									folderName, voiceMailItem.id);
						}
					}
				}
			}
		}
	}
}
