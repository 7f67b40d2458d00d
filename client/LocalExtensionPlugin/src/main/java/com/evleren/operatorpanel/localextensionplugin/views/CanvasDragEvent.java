/*
 * Passes drag state from a PresenceCanvas to listeners, which read enabled and may store the
 * dragged object in target.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import java.util.EventObject;

/**
 * Only enabled is stored. target stays null until a listener fills it in.
 */
public final class CanvasDragEvent extends EventObject
{

  public CanvasDragEvent(PresenceCanvas canvas, Object source, int x, int y, boolean enabled)
  {
  	super(source);
    // enabled is assigned twice; the later assignment from the argument is the one that stays.
    this.enabled = false;
    this.target = null;
    this.enabled = enabled;
  }

  public boolean enabled;
  public Object target;
}
