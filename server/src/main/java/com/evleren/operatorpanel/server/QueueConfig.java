/*
 * Holds one queue's name, queue number, extension, context and member map, and renders them as a
 * Queue element with one line per member.
 */
package com.evleren.operatorpanel.server;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Queue definition; the ServerSettings constructor argument is not stored.
 */
public final class QueueConfig
{
  public String name = null;
  public String queue = null;
  public String extension = null;
  public String context = null;
  public ConcurrentHashMap members = null;
  /**
   * Three tabs, applied to the opening tag, each member line and the closing tag.
   */
  private String prefix = TextFormat.tabs(3);

  /**
   * Constructor
   */
  public QueueConfig(
    ServerSettings SERVER_P_UP, String name, String queue, String extension,
    String context, ConcurrentHashMap members
  ) {
    this.name = name;
    this.queue = queue;
    this.extension = extension;
    this.context = context;
    this.members = members;
  }

  /**
   * Pretty printer
   */
  public final String toString() {
    String _buffer = prefix + "<Queue name=\"" + TextFormat.escapeXml(name) +
      "\" queue=\"" + TextFormat.escapeXml(queue) + "\" extension=\"" +
      TextFormat.escapeXml(extension) + "\" context=\"" +
      TextFormat.escapeXml(context) + "\">" + ServerSettings.lineSeparator;

    // Every value must be an Alarm, or the cast throws ClassCastException. Members print in map
    // iteration order, one tab deeper than the Queue tag.
    for (Iterator i = members.values().iterator(); i.hasNext();) {
      // A null members map throws NullPointerException. Member lines end with a bare newline, not
      // ServerSettings.lineSeparator.
      _buffer = _buffer + prefix + "\t" + ((Alarm)i.next()) + "\n";
    }

    // The closing tag gets no line break, so whoever joins several queues must add the break after
    // each element.
    _buffer = _buffer + prefix + "</Queue>";

    return _buffer;
  }
}
