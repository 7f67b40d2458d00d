package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/** Called when the user hits the delete key in the voice mail view.  This
 *  adapter has two basic code paths.  One is when the user has just one
 *  voice mail item selected and the second is when the user has more than
 *  one voice mail selected.  Both cases ask the user for a confirmation;
 *  the first one also shows the details of the selected voice mail.
 */
final class VoiceMailDeleteKeyAdapter extends KeyAdapter {
  /** Reference back to the main voice mail view. */
  private VoiceMailComposite view = null;

  /** Constructor. */
  VoiceMailDeleteKeyAdapter(VoiceMailComposite view) {
    this.view = view;
  }

  /** Delete one or more voice mails. */
  @Override
  public final void keyPressed(KeyEvent e) {
    // Only the Delete key acts, and only with at least one item selected. That guarantees
    // selectedItems[0] exists in the single-item branch.
    if (e.keyCode == SWT.DEL &&
        view.selectedItems.length > 0) {
      /* Verify that the user wants the item deleted. */
      if (view.selectedItems.length > 1) {
        // Several items share one generic confirmation. Cancelling deletes none of them, and
        // confirming sends one delete request per item, in selection order.
        if (MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
                                      Messages.VoiceMailItemBox_delete_confirmation_title,
                                      Messages.VoiceMailItemBox_delete_confirmation_body)) {
          // Requests are issued from a copy of the selection, not from the view's array itself.
          Vector<Profile.VoiceMailItem> items = new Vector<Profile.VoiceMailItem>(Arrays.asList(view.selectedItems));

          for (Enumeration<Profile.VoiceMailItem> k = items.elements(); k.hasMoreElements();) {
            Profile.VoiceMailItem item = k.nextElement();

            view.profile.deleteVoiceMailAction(item.extension,
                                               item.folder.toString().toLowerCase(),
                                               item.id);
          }
        }
      } else {
        // A single item's confirmation also shows caller ID name, number and time. Time is
        // milliseconds since the epoch, as java.util.Date expects, formatted in the default
        // locale's style.
        String message =
            Messages.VoiceMailItemBox_delete_confirmation_body +
            Utilities.getSystemNewLine() +
            view.selectedItems[0].callerIdName + " " +
            view.selectedItems[0].callerIdNumber + " " +
            DateFormat.getDateTimeInstance().format(new Date(view.selectedItems[0].time));

        // The server-side delete happens only on confirmation. Cancelling leaves the voice mail
        // untouched.
        if (MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
                                      Messages.VoiceMailItemBox_delete_confirmation_title,
                                      message)) {
          /* Delete it on the server side. */
          view.profile.deleteVoiceMailAction(view.selectedItems[0].extension,
                                             view.selectedItems[0].folder.toString().toLowerCase(),
                                             view.selectedItems[0].id);
        }
      }
    }
  }
}
