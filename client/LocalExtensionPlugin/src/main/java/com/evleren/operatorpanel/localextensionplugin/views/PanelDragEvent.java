/*
 * Carries a dragged object as the event source, with the dragged text alongside it. The panel, x
 * and y given to the constructor are not kept.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import java.util.EventObject;

/**
 * Only text is stored from the arguments. value stays null until a handler sets it.
 */
public final class PanelDragEvent extends EventObject
{

  public PanelDragEvent(AgentPanel panel, Object source, int x, int y, String text)
  {
  	super(source);
  	this.text = null;
    this.value = null;
    this.text=text;
  }

  public String text;
  public Object value;
}
