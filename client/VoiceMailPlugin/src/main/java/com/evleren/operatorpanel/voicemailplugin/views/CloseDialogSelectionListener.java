/*
 * Closes the forward dialog's shell when the attached control is selected.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CloseDialogSelectionListener extends SelectionAdapter 
{
    private VoiceMailForwardWindow dialog;

    CloseDialogSelectionListener(VoiceMailForwardWindow window)
    {
      this.dialog = window;
    }

    public final void widgetSelected(SelectionEvent event)
    {
      // Closing a disposed shell would raise an SWT exception, so a shell that is already gone is
      // left alone.
      if (!this.dialog.shell.isDisposed())
      {
        this.dialog.shell.close();
      }
    }
  }
