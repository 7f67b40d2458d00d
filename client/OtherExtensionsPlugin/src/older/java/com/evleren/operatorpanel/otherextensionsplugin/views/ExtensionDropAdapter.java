/*
 * Carries out a telephony action when a dragged extension or call is dropped on a row of the
 * extension table. The dragged object is reduced to its source extension. The first branch whose
 * transfer type and row type both match then picks the action: transfer to a call, queue, held
 * call or meet-me room, a call between two extensions, unparking, or listening to voicemail. Every
 * branch requires the source and the target to share a profile name. A mismatch does nothing,
 * except for parked calls, which show a warning.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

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
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;
import com.evleren.operatorpanel.otherextensionsplugin.Activator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

final class ExtensionDropAdapter extends CustomTableDropAdapter
{
	private ExtensionTablePanel owner;
	ExtensionDropAdapter(ExtensionTablePanel owner)
	{
		this.owner = owner;
	}
	
	public final void drop(final TransferData transferType, final Object selection, final Object row)
	{
		Extension source;
		// A dragged Extension is used as it is; any other selection is cast to Call and its
		// extension is taken, so only those two types are accepted.
		if (selection instanceof Extension)
		{
			source = (Extension)selection;
		}
		else
		{
			source = ((Call)selection).getExtension();
		}
		if (CallTransfer.getInstance().isSupportedType(transferType) && row instanceof Call)
		{
			Call destination = (Call)row;
			// The profile names must match, and the source must not be the very extension object
			// that owns the target call.
			if (destination.getExtension().getProfile().getName().equals(source.getProfile().getName()) &&
					(source != destination.getExtension()))
			{
				// The transferType preference picks the method; "assisted" and "ask" apply only
				// when the target call's extension is one of the owner's local extensions. Any
				// other setting, or a non-local extension, falls through to the transfer with flag
				// false.
				String method = Activator.getDefault().getPreferenceStore().getString("transferType");
				if (method.equals("assisted") && 
						owner.profile.getLocalExtensions().containsKey(destination.getExtension().getExtension()))
				{
					source.getProfile().transferAction(destination.getLinkedChannelId(), "extension",
							destination.getExtension().getExtension(), "extension", source.getExtension(),
							true);
				}
				else if (method.equals("ask") &&
						owner.profile.getLocalExtensions().containsKey(destination.getExtension().getExtension()))
				{
		        	final Extension sourceDuplicate = source;
		        	// A temporary shell on the default display parents the pop-up menu, which
		        	// offers the two transfer kinds and gives source and target to one listener
		        	// per option.
		        	final Shell temp = new Shell(Display.getDefault());
		        	Menu menu = new Menu(temp, SWT.POP_UP);
		        	Utilities.disposeOnHide(temp, menu);
		        	
		        	MenuItem option = new MenuItem(menu, SWT.PUSH);
		        	option.setText(Messages.SingleCallExtensionBoxController_blind_transfer);
		        	option.addSelectionListener(new CallTransferListener(this, sourceDuplicate, destination));
		        	
			    	MenuItem option2 = new MenuItem(menu, SWT.PUSH);
			    	option2.setText(Messages.SingleCallExtensionBoxController_assisted_transfer);
			    	option2.addSelectionListener(new ExtensionTransferListener(this, sourceDuplicate,destination));
		        	menu.setVisible(true);
				}
				else
				{
					source.getProfile().transferAction(destination.getLinkedChannelId(), "extension",
							destination.getExtension().getExtension(), "extension", source.getExtension(),
							false);
				}
			}
		}
		else if (ExtensionTransfer.getInstance().isSupportedType(transferType) && row instanceof Extension)
		{
			Extension destination = (Extension)row;
			// Unlike the call case, extensions are compared by number, so dropping an extension on
			// a row with the same number does nothing.
			if (source.getProfile().getName().equals(destination.getProfile().getName()) &&
					!source.getExtension().equals(destination.getExtension()))
			{
				// The destination extension goes first and the source second, with false as the
				// last argument.
				source.getProfile().originateInsideAction(destination.getExtension(), source.getExtension(), false);
			}
		}
		else if (QueueCallTransfer.getInstance().isSupportedType(transferType) && row instanceof QueueChannel)
		{
			QueueChannel destination = (QueueChannel)row;
			if (destination.queue.getProfile().getName().equals(source.getProfile().getName()))
			{
				// The queue channel id and queue name take the place of the call's channel and
				// extension in the same transferAction form.
				source.getProfile().transferAction(destination.id, "queue",
						destination.queue.getName(), "extension", source.getExtension(),
						false);
			}
		}
		else if (HeldCallTransfer.getInstance().isSupportedType(transferType) && row instanceof HeldCall)
		{
			HeldCall destination = (HeldCall)row;
			if (destination.getProfile().getName().equals(source.getProfile().getName()))
			{
				// Held calls are named by id alone, with an empty target number.
				source.getProfile().transferAction(destination.getId(), "hold", "",
						"extension", source.getExtension(),
						false);
			}					
		}
		else if (ParkedCallTransfer.getInstance().isSupportedType(transferType) && row instanceof ParkedCall)
		{
			ParkedCall destination = (ParkedCall)row;
			if (destination.getProfile().getName().equals(source.getProfile().getName()))
			{
                source.getProfile().unparkCallAction(source.getExtension(), destination.getLotNumber());
			}
			else
			{
				// Only this branch tells the user about a profile mismatch.
				MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), 
	    				Messages.OtherExtensionSingleCallBox_cannot_perform_action_title, 
	    				Messages.OtherExtensionSingleCallBox_cannot_transfer_calls_across_profiles_body);
			}
		}
		else if (MeetMeUserCallTransfer.getInstance().isSupportedType(transferType) && row instanceof MeetMeUser)
		{
			MeetMeUser destination = (MeetMeUser)row;
			if (destination.room.getProfile().getName().equals(source.getProfile().getName()))
			{
				source.getProfile().transferAction(destination.channelId, "meetMeRoom",
						destination.room.getNumber(), "extension", source.getExtension(),
						false);
			}							
		}
		else if (VoiceMailTransfer.getInstance().isSupportedType(transferType) && row instanceof VoiceMailItem)
		{
			VoiceMailItem temp = (VoiceMailItem)row;
			
			if (temp.profile.getName().equals(source.getProfile().getName()))
			{
				String folder = null;
                
				// The folder enum is mapped to lower-case names; any other value leaves folder
				// null when it is passed on.
				switch (temp.folder)
				{
					case INBOX: folder = "inbox"; break;
					case OLD: folder = "old"; break;
					case WORK: folder = "work"; break;
					case FAMILY: folder = "family"; break;
					case FRIENDS: folder = "friends"; break;
				}
				// The arguments are the listening extension, the item's extension, the folder name
				// and the item's id.
				source.getProfile().listenToVoiceMailAction(source.getExtension(), temp.extension, folder, temp.id);
			}
		}
		
	}
}
