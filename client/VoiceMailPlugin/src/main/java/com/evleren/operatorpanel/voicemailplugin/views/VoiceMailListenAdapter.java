package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Executes the 'Listen' menu action.  This action calls the
 *  listenToVoiceMailAction() function in {@link Profile}.
 */
final class VoiceMailListenAdapter extends SelectionAdapter {
  /** A handle back to the containing view. */
  private VoiceMailComposite view = null;
  /** The voice mail item that this adapter represents in the table. */
  private final Profile.VoiceMailItem item;

  /** Constructor. */
  VoiceMailListenAdapter(VoiceMailComposite view, Profile.VoiceMailItem item) {
    this.view = view;
    this.item = item;
  }

  /** Request playback of the voice mail if an originating extension is
   *  selected.
   */
  @Override
  public final void widgetSelected(SelectionEvent e) {
    Extension extension = null;
    // Playback is requested for the selected originating extension. With none selected the action
    // is silently ignored. The request names the mailbox extension, the lower-cased folder and the
    // message id.
    if ((extension = view.profile.getSelectedOriginatingExtension()) != null) {
      /* Send the request out to the PBX. */
      view.profile.listenToVoiceMailAction(extension.getExtension(), item.extension, item.folder.toString().toLowerCase(), item.id);
    }
  }
}
