/*
 * Frees the SWT resources a button holds when the button is disposed: the Color stored in its data
 * slot and its image.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;

final class ButtonResourceDisposer implements DisposeListener
{
  private final Button button;

  ButtonResourceDisposer(Button button)
  {
    this.button = button;
  }

  public final void widgetDisposed(DisposeEvent e)
  {
    Color resource = (Color) this.button.getData();

    // A button with no stored Color skips this step.
    if (resource != null)
    {
      resource.dispose();
    }

    Image image = this.button.getImage();

    // The image is detached before it is disposed, so the button never holds a disposed image.
    this.button.setImage(null);

    if (image != null)
    {
      image.dispose();
    }
  }
}
