/*
 * Holds a watch's name, an optional filename-suffix filter (null matches every path) and the
 * listener to notify; the WatchID argument is not stored.
 */
package com.evleren.operatorpanel.server;

final class WatchEntry
{
  public String name = null;
  public String filter = null;
  public ValueSetter listener = null;

  /**
   * Constructor
   */
  public WatchEntry(
    int WatchID, String name, String filter, ValueSetter listener
  ) {
    this.name = name;
    this.filter = filter;
    this.listener = listener;
  }
}
