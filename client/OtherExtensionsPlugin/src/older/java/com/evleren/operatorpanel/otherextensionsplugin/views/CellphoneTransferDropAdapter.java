package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom.MeetMeUser;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue.QueueChannel;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;
import com.evleren.operatorpanel.otherextensionsplugin.Activator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * A drop adapter to manage uses of dropping into the panel.
 */
final class CellphoneTransferDropAdapter extends CustomTableDropAdapter {
	private ExtensionTablePanel owner;

	/**
	 * Constructs a new drop adapter.
	 *
	 * @param owner
	 *            The viewer in which this drop adapter works.
	 */
	CellphoneTransferDropAdapter(final ExtensionTablePanel owner) {
		super();
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void drop(final TransferData pType, final Object pObject, final Object pDraggedOn) {
		// The row dropped on is either an extension or one of its calls; both resolve to the
		// target extension.
		final Extension lThisExtension;
		if (pObject instanceof Extension) {
			lThisExtension = (Extension) pObject;
		} else {
			lThisExtension = ((Call) pObject).getExtension();
		}

		if (CallTransfer.getInstance().isSupportedType(pType) && pDraggedOn instanceof Call) {
			// Make sure that the channel is in this phone system.
			// We can't transfer calls between phone systems.
			final Call lCall = (Call) pDraggedOn;
			// Besides requiring the same phone system, a call dropped back onto its own extension
			// is ignored. This is a reference comparison, not equals().
			if (lCall.getExtension().getProfile().getName().equals(lThisExtension.getProfile().getName())
					&& lThisExtension != lCall.getExtension()) {

				// The "transferType" preference picks the mode. "assisted" transfers with
				// assistance at once, "ask" pops up a blind/assisted menu, and any other value
				// transfers blind.
				String lTransferType = Activator.getDefault().getPreferenceStore().getString("transferType");
				// Every mode also requires the call's extension to be among the panel profile's
				// local extensions; otherwise the drop does nothing.
				if (lTransferType.equals("assisted")
						&& owner.profile.getLocalExtensions().containsKey(lCall.getExtension().getExtension()))
				{
					lThisExtension.getProfile().transferAction(lCall.getLinkedChannelId(), "extension",
							lCall.getExtension().getExtension(), "cellphone", lThisExtension.getExtension(), true);
				}
				else if (lTransferType.equals("ask")
						&& owner.profile.getLocalExtensions().containsKey(lCall.getExtension().getExtension()))
				{
					// The pop-up needs a parent shell. The transfer itself happens in the menu
					// item listeners once the user chooses.
					Shell lShell = new Shell(Display.getDefault());
					Menu lMenu = new Menu(lShell, SWT.POP_UP);
					Utilities.disposeOnHide(lShell, lMenu);

					MenuItem lBlindItem = new MenuItem(lMenu, SWT.PUSH);
					lBlindItem.setText(Messages.SingleCallExtensionBoxController_blind_transfer);
					lBlindItem.addSelectionListener(new CellPhoneBlindTransferListener(this, lThisExtension, lCall));

					MenuItem lAssistedItem = new MenuItem(lMenu, SWT.PUSH);
					lAssistedItem.setText(Messages.SingleCallExtensionBoxController_assisted_transfer);
					lAssistedItem.addSelectionListener(new CellPhoneAssistedTransferListener(this, lThisExtension, lCall));
					lMenu.setVisible(true);
				}
				else if (owner.profile.getLocalExtensions().containsKey(lCall.getExtension().getExtension()))
				{
					lThisExtension.getProfile().transferAction(lCall.getLinkedChannelId(), "extension",
							lCall.getExtension().getExtension(), "cellphone", lThisExtension.getExtension(), false);
				}
			}
		} else if (HeldCallTransfer.getInstance().isSupportedType(pType) && pDraggedOn instanceof HeldCall) {
			// Make sure that the hold channel is in this phone system.
			// We can't transfer calls between phone systems.
			final HeldCall lCall = (HeldCall) pDraggedOn;
			if (lCall.getProfile().getName().equals(lThisExtension.getProfile().getName())) {
				// Held, queue and conference calls go through the panel's own profile rather than
				// the target extension's, and are always unassisted (final argument false).
				owner.profile.transferAction(lCall.getId(), "hold", "", "cellphone", lThisExtension.getExtension(),
						false);
			}
		} else if (QueueCallTransfer.getInstance().isSupportedType(pType) && pDraggedOn instanceof QueueChannel) {
			// Make sure that the queue is in this phone system.
			// We can't transfer queue calls between phone systems.
			final QueueChannel lChannel = (QueueChannel) pDraggedOn;
			if (lChannel.queue.getProfile().getName().equals(lThisExtension.getProfile().getName())) {
				owner.profile.transferAction(lChannel.id, "queue", lChannel.queue.getName(), "cellphone",
						lThisExtension.getExtension(), false);
			}
		} else if (MeetMeUserCallTransfer.getInstance().isSupportedType(pType) && pDraggedOn instanceof MeetMeUser) {
			// Make sure that the meet me user is in this phone system.
			// We can't transfer calls between phone systems.
			final MeetMeUser lUser = (MeetMeUser) pDraggedOn;
			if (lUser.room.getProfile().getName().equals(lThisExtension.getProfile().getName())) {
				owner.profile.transferAction(lUser.channelId, "meetMeRoom", lUser.room.getNumber(), "cellphone",
						lThisExtension.getExtension(), false);
			}
		}
	}
}
