/*
 * Pairs a Reply with a flag marking whether it is active.
 */
package com.evleren.operatorpanel.server;

final class ChannelSession
{
  public Reply channel = null;
  public boolean active = false;

  public ChannelSession(OperatorPanelHandler handler, Reply c, boolean a)
  {
    this.channel = c;
    this.active = a;
  }
}
