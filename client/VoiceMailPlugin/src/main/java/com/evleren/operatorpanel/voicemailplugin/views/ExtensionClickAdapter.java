/*
 * Connects the extension column's clicks to VoiceMailComposite.showContextMenu, which builds the
 * menu; this class only filters the clicks by button.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class ExtensionClickAdapter extends CustomTableSelectionAdapter
	{
		/**
		 * Set once in the constructor; both the menu owner and extensionColumn are read from it on
		 * every right click.
		 */
		private VoiceMailComposite panel;

		ExtensionClickAdapter(VoiceMailComposite view)
    {
      this.panel = view;
    }

    public final void clicked(Object element, int button)
    {
      // Only button 3 opens the menu, which is built for the extension column and the clicked
      // element.
      if (button == 3)
      {
        VoiceMailComposite.showContextMenu(this.panel, this.panel.extensionColumn, element);
      }
    }
  }
