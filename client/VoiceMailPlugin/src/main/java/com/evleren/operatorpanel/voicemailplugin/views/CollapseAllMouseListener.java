/*
 * Collapses every node of the forward dialog's tree viewer when the attached control is pressed
 * with the first mouse button.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

final class CollapseAllMouseListener extends MouseAdapter 
{
    private VoiceMailForwardWindow dialog;

    CollapseAllMouseListener(VoiceMailForwardWindow window)
    {
      this.dialog = window;
    }

    public final void mouseDown(MouseEvent event)
    {
      // Presses of other buttons are ignored.
      if (event.button == 1)
      {
        this.dialog.treeViewer.collapseAll();
      }
    }
  }
