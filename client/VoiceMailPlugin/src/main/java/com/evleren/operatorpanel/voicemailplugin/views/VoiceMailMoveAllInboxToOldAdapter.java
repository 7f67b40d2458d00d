package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Copies the array of selected voice mails into a Vector and then moves
 *  all messages in INBOX state to OLD state.
 */
final class VoiceMailMoveAllInboxToOldAdapter extends SelectionAdapter {
  /** Handle back up to the main voice mail view. */
  private VoiceMailComposite view = null;

  /** Constructor. */
  VoiceMailMoveAllInboxToOldAdapter(VoiceMailComposite view) {
    this.view = view;
  }

  /** Move all voice mails from INBOX state to OLD state. */
  @Override
  public final void widgetSelected(SelectionEvent e) {
    // The loop walks a copy of the selection, so it does not depend on view.selectedItems staying
    // the same while requests go out. An empty selection sends nothing.
    Vector<Profile.VoiceMailItem> items = new Vector<Profile.VoiceMailItem>(Arrays.asList(view.selectedItems));

    for (Enumeration<Profile.VoiceMailItem> i = items.elements(); i.hasMoreElements();) {
      Profile.VoiceMailItem item = i.nextElement();

      // Only INBOX items are moved, with one server request per item. Items already in any other
      // folder are skipped.
      if (item.folder == Profile.VoiceMailFolder.INBOX) {
        view.profile.moveVoiceMailAction(item.extension,
                                         item.folder.toString().toLowerCase(),
                                         Profile.VoiceMailFolder.OLD.toString().toLowerCase(),
                                         item.id);
      }
    }
  }
}
