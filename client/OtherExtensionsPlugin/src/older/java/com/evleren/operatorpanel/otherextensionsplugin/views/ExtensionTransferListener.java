/*
 * Menu selection listener that transfers one call to one extension. The call's linked channel
 * moves from the call's extension to the target, through the target's profile.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ExtensionTransferListener extends SelectionAdapter {
  private final Extension extension;
  private final Call call;
  
  ExtensionTransferListener(ExtensionDropAdapter ed, Extension ex, Call c) {
    extension = ex;
    call = c;
  }
  
  @Override
  public final void widgetSelected(final SelectionEvent e) {
    // Both endpoints are typed as extension, and the last flag is true, as in the assisted branch
    // of TableCallDropAdapter.
    extension.getProfile().transferAction(call.getLinkedChannelId(), "extension", call.getExtension().getExtension(), "extension", extension.getExtension(), true);
  }
}
