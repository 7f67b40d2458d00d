/*
 * Menu action that asks the profile to originate a call between the operator's selected
 * originating extension and a voice mail's caller ID number. The profile carries the request to
 * the PBX.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Executes the 'Originate' menu action.  This action calls the
 *  originateInsideAction() function in {@link Profile}.
 */
final class DialWithOutsideLineAdapter extends SelectionAdapter {
  /** A handle back to the containing view. */
  private VoiceMailComposite view = null;
  /** The voice mail item that this adapter represents in the table. */
  private final Profile.VoiceMailItem item;

  /** Constructor. */
  DialWithOutsideLineAdapter(VoiceMailComposite view, Profile.VoiceMailItem item) {
    this.view = view;
    // The voice mail is fixed when the adapter is built, but its callerIdNumber is read only at
    // click time.
    this.item = item;
  }

  /** Perform the origination if an originating extension is selected. */
  @Override
  public final void widgetSelected(SelectionEvent e) {
    // The call needs an originating extension. With none selected the click is silently ignored
    // and nothing is sent to the PBX. Otherwise that extension is passed along with the voice
    // mail's caller ID number.
    Extension extension = null;
    // The selection is looked up on every click, so an originating extension chosen after the menu
    // was built still takes effect.
    if ((extension = view.profile.getSelectedOriginatingExtension()) != null) {
      /* Send the request out to the PBX. */
      view.profile.originateInsideAction(extension.getExtension(), item.callerIdNumber, true);
    }
  }
}
