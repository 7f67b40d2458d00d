package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Copies the array of selected voice mails into a Vector and then moves
 *  all messages currently in neither INBOX nor OLD state to OLD state.
 */
final class VoiceMailMoveToOldAdapter extends SelectionAdapter {
  /** Handle back up to the main voice mail view. */
  private VoiceMailComposite view = null;

  /** Constructor. */
  VoiceMailMoveToOldAdapter(VoiceMailComposite view) {
    this.view = view;
  }

  /** Move any voice mails from any state except INBOX or OLD to OLD state. */
  @Override
  public final void widgetSelected(SelectionEvent e) {
    // The loop walks a copy of the selection, one move request per item. An empty selection sends
    // nothing.
    Vector<Profile.VoiceMailItem> items = new Vector<Profile.VoiceMailItem>(Arrays.asList(view.selectedItems));

    for (Enumeration<Profile.VoiceMailItem> i = items.elements(); i.hasMoreElements();) {
      Profile.VoiceMailItem item = i.nextElement();

      // INBOX items are excluded as well as OLD ones. Only items in other folders such as WORK or
      // FAMILY are sent to OLD; moving INBOX items is left to the INBOX-to-OLD actions.
      if (item.folder != Profile.VoiceMailFolder.INBOX &&
          item.folder != Profile.VoiceMailFolder.OLD) {
        view.profile.moveVoiceMailAction(item.extension,
                                         item.folder.toString().toLowerCase(),
                                         Profile.VoiceMailFolder.OLD.toString().toLowerCase(),
                                         item.id);
      }
    }
  }
}
