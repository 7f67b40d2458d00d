package com.evleren.operatorpanel.adminplugin.model;

import java.util.Hashtable;

/**
 * Property sheet entry holding the node it belongs to, the node type
 * and a table of values.
 */
public final class TenantRecord
{
  /** Node object this entry belongs to. */
  public Object owner = null;

  /** Type of node this object is for. */
  public NodeType type = null;

  /** Hashtable of values to be returned. */
  public Hashtable values = null;

  /**
   * Constructor.
   *
   */
  public TenantRecord(final Object owner, final NodeType type, final Hashtable values)
  {
    //---------------------------
    // Assign the object members.
    //---------------------------
    this.owner = owner;
    // All fields are public and stored by reference; the values table stays shared with whoever
    // passed it in, not copied.
    this.type = type;
    this.values = values;
  }
}
