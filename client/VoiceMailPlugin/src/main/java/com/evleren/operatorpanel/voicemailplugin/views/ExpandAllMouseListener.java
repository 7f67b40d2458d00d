/*
 * Expands every node of the forward dialog's tree viewer when the attached control is pressed with
 * the first mouse button; other buttons do nothing.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

final class ExpandAllMouseListener extends MouseAdapter
	{
		private VoiceMailForwardWindow dialog;

		ExpandAllMouseListener(VoiceMailForwardWindow window)
    {
      this.dialog = window;
    }

    public final void mouseDown(MouseEvent event)
    {
      if (event.button == 1)
      {
        this.dialog.treeViewer.expandAll();
      }
    }
  }
