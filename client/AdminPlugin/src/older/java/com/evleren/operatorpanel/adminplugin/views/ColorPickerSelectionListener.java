/*
 * Opens a color chooser for a button whose current color is stored as an SWT Color in its data
 * slot, then applies the chosen color back through ProfilePropertiesComposite.applyColor.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;

final class ColorPickerSelectionListener extends SelectionAdapter
{
  private final Button button;

  ColorPickerSelectionListener(Button button)
  {
    this.button = button;
  }

  public final void widgetSelected(SelectionEvent e)
  {
    Color resource = (Color) this.button.getData();

    // A button with no stored Color gets no dialog.
    if (resource != null)
    {
      ColorDialog dialog = new ColorDialog(this.button.getShell());
      dialog.setRGB(resource.getRGB());

      RGB v = dialog.open();

      // ColorDialog.open returns null when the user cancels, and the color then stays unchanged;
      // otherwise the choice is passed as an "r,g,b" string, e.g. red 255, green 0, blue 128
      // becomes 255,0,128.
      if (v != null)
      {
        ProfilePropertiesComposite.applyColor(
            this.button, v.red + "," +
            v.green + "," + v.blue, this.button
            .getDisplay());
      }
    }
  }
}
