package com.evleren.operatorpanel.localextensionplugin.views;

import org.eclipse.swt.graphics.Color;

final class CellColorInfo
{

  /**
   * Only color is kept from the arguments. Both flash counters always start at zero.
   */
  public CellColorInfo(AgentPanel agentPanel, Color color, int flashCount, int flashStep)
  {
    this.color = null;
    this.flashCount = 0;
    this.flashStep = 0;
    this.color = color;
    this.flashCount = 0;
    this.flashStep = 0;
  }

  public Color color;
  public int flashCount;
  public int flashStep;
}
