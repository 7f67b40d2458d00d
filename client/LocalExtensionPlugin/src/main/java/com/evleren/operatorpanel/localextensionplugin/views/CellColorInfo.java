package com.evleren.operatorpanel.localextensionplugin.views;

import org.eclipse.swt.graphics.Color;

final class CellColorInfo
{

  /**
   * Only color is kept from the arguments. The width and height always start at zero.
   */
  public CellColorInfo(AgentPanel agentPanel, Color color, int width, int height)
  {
    this.color = null;
    this.width = 0;
    this.height = 0;
    this.color = color;
    this.width = 0;
    this.height = 0;
  }

  public Color color;
  public int width;
  public int height;
}
