package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Copies the array of selected voice mails into a Vector and then moves
 *  all messages currently not in WORK state to WORK state.
 */
final class VoiceMailMoveToWorkAdapter extends SelectionAdapter {
  /** Handle back up to the main voice mail view. */
  private VoiceMailComposite view = null;

  /** Constructor. */
  VoiceMailMoveToWorkAdapter(VoiceMailComposite view) {
    this.view = view;
  }

  /** Move any voice mails from any state except WORK to WORK state. */
  @Override
  public final void widgetSelected(SelectionEvent e) {
    // The loop walks a copy of the selection, one move request per item. An empty selection sends
    // nothing.
    Vector<Profile.VoiceMailItem> items = new Vector<Profile.VoiceMailItem>(Arrays.asList(view.selectedItems));

    for (Enumeration<Profile.VoiceMailItem> i = items.elements(); i.hasMoreElements();) {
      Profile.VoiceMailItem item = i.nextElement();

      // Items already in WORK are skipped, so no request targets the folder a message is in. Every
      // other folder, INBOX and OLD included, is moved.
      if (item.folder != Profile.VoiceMailFolder.WORK) {
        view.profile.moveVoiceMailAction(item.extension,
                                         item.folder.toString().toLowerCase(),
                                         Profile.VoiceMailFolder.WORK.toString().toLowerCase(),
                                         item.id);
      }
    }
  }
}
