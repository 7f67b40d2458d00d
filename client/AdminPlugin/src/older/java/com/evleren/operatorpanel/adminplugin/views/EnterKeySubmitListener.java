/*
 * Key listener that submits the queue properties form when Enter is pressed in a widget it is
 * attached to.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

final class EnterKeySubmitListener extends KeyAdapter
{
  private QueuePropertiesComposite composite;

  EnterKeySubmitListener(QueuePropertiesComposite queuepropertiescomposite)
  {
    this.composite = queuepropertiescomposite;
  }

  public final void keyPressed(KeyEvent keyevent)
  {
    // Key codes 13 and 10 (carriage return and line feed in ASCII) both count as Enter.
    if ((keyevent.keyCode == 13) || (keyevent.keyCode == 10))
      QueuePropertiesComposite.submit(this.composite);
  }
}
