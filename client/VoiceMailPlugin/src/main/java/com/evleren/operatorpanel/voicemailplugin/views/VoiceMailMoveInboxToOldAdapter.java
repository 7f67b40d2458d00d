package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Moves a single voice mail to the OLD folder, but only if the message
 *  is currently in the INBOX folder.
 */
final class VoiceMailMoveInboxToOldAdapter extends SelectionAdapter {
  /** Handle back up to the main voice mail view. */
  private VoiceMailComposite view = null;
  /** The voice mail item that this adapter represents in the table. */
  private final Profile.VoiceMailItem item;

  /** Constructor. */
  VoiceMailMoveInboxToOldAdapter(VoiceMailComposite view, Profile.VoiceMailItem item) {
    this.view = view;
    this.item = item;
  }

  /** Move the voice mail to the OLD folder if it is currently in the INBOX
   *  folder.
   */
  @Override
  public final void widgetSelected(SelectionEvent e) {
    // Items in any other folder are left where they are, so this action does nothing for them.
    if (item.folder == Profile.VoiceMailFolder.INBOX) {
      // Folder names are sent lower-cased from the enum's string form. Both source and target
      // folder use this form, and the message is named by its mailbox extension and id.
      view.profile.moveVoiceMailAction(item.extension,
                                       item.folder.toString().toLowerCase(),
                                       Profile.VoiceMailFolder.OLD.toString().toLowerCase(),
                                       item.id);
    }
  }
}
