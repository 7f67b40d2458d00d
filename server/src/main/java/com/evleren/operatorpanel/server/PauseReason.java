/*
 * Wraps a pause reason string and prints it as an escaped XML element, indented by two tabs and
 * ending with the server line separator.
 */
package com.evleren.operatorpanel.server;

public final class PauseReason
{
  public String reason = null;
  private String prefix = TextFormat.tabs(2);

  /**
   * Constructor
   */
  public PauseReason(String reason) {
    this.reason = reason;
  }

  /**
   * Pretty print
   */
  public final String toString() {
    return prefix + "<PauseReason reason=\"" + TextFormat.escapeXml(reason) +
      "\"/>" + ServerSettings.lineSeparator;
  }
}
