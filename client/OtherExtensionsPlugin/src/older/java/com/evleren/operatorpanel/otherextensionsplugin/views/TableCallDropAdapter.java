/*
 * Handles drops on the extension table that send a dragged item to the target extension's cell
 * phone. Depending on the dragged row's type, it asks a profile to transfer a call, held call,
 * queue channel or MeetMe user. Each branch first checks that source and target share a profile
 * name. Ordinary calls also follow the transferType preference, which chooses between an assisted
 * transfer, a popup menu and a direct transfer.
 */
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
import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;
import com.evleren.operatorpanel.otherextensionsplugin.Activator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

final class TableCallDropAdapter extends CustomTableDropAdapter {
  private OtherExtensionTable controller;
  TableCallDropAdapter(OtherExtensionTable c) {
    controller = c;
  }
  
  @Override
  public final void drop(final TransferData td, final Object item, final Object row) {
    // The drop target item is an Extension or a Call; for a Call, the target is the call's own
    // extension.
    Extension ext = null;
    if (item instanceof Extension) {
      ext = (Extension)item;
    }
    else {
      ext = ((Call)item).getExtension();
    }
    // A branch runs only when both the transfer type and the dragged row's class match it. The
    // first match wins, and any other drop is ignored.
    if (CallTransfer.getInstance().isSupportedType(td) && row instanceof Call) {
      Call call = (Call)row;
      // Skips calls from another profile, matched by name, and calls whose own extension is the
      // target object.
      if (!call.getExtension().getProfile().getName().equals(ext.getProfile().getName()) || ext == call.getExtension()) return;
      
      // With "assisted", the transfer is sent with its last flag true. With "ask", a menu offers
      // blind and assisted items. Any other value sends the transfer with the flag false. For
      // example, "ask" with a local source shows the menu.
      String tts = Activator.getDefault().getPreferenceStore().getString("transferType");
      // Every branch also requires the call's extension number to be a key in the profile's local
      // extensions, so a non-local source does nothing whatever the preference.
      if (tts.equals("assisted") && controller.profile.getLocalExtensions().containsKey(call.getExtension().getExtension())) {
        ext.getProfile().transferAction(call.getLinkedChannelId(), "extension", call.getExtension().getExtension(), "cellphone", ext.getExtension(), true);
      }
      else if (tts.equals("ask") && controller.profile.getLocalExtensions().containsKey(call.getExtension().getExtension())) {
        // The menu hangs off a new shell on the default display and is shown at once. Each item
        // gets its own listener carrying this target and call.
        Shell shell = new Shell(Display.getDefault());
        Menu menu = new Menu(shell, SWT.POP_UP);
        MenuItem blind = new MenuItem(menu, SWT.PUSH);
        blind.setText(Messages.SingleCallExtensionBoxController_blind_transfer);
        blind.addSelectionListener(new CellphoneBlindTransferAdapter(this, ext, call));
        MenuItem assisted = new MenuItem(menu, SWT.PUSH);
        assisted.setText(Messages.SingleCallExtensionBoxController_assisted_transfer);
        assisted.addSelectionListener(new AssistedCellphoneTransferAdapter(this, ext, call));
        menu.setVisible(true);
      }
      else if (controller.profile.getLocalExtensions().containsKey(call.getExtension().getExtension()))
      {
        ext.getProfile().transferAction(call.getLinkedChannelId(), "extension", call.getExtension().getExtension(), "cellphone", ext.getExtension(), false);
      }
    }
    else if (HeldCallTransfer.getInstance().isSupportedType(td) && row instanceof HeldCall) {
      HeldCall hc = (HeldCall)row;
      if (hc.getProfile().getName().equals(ext.getProfile().getName())) {
        controller.profile.transferAction(hc.getId(), "hold", "", "cellphone", ext.getExtension(), false);
      }
      
    }
    else if (QueueCallTransfer.getInstance().isSupportedType(td) && row instanceof QueueChannel) {
      QueueChannel qc = (QueueChannel)row;
      if (qc.queue.getProfile().getName().equals(ext.getProfile().getName())) {
        controller.profile.transferAction(qc.id, "queue", qc.queue.getName(), "cellphone", ext.getExtension(), false);
      }
    }
    else if (MeetMeUserCallTransfer.getInstance().isSupportedType(td) && row instanceof MeetMeUser) {
      MeetMeUser mmu = (MeetMeUser)row;
      if (mmu.room.getProfile().getName().equals(ext.getProfile().getName())) {
        controller.profile.transferAction(mmu.channelId, "meetMeRoom", mmu.room.getNumber(), "cellphone", ext.getExtension(), false);
      }
    }
  }
}
