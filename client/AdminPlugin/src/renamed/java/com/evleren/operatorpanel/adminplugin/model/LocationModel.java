/*
 * Public holder tying an owner to a ModelKey and a table; Location passes its live tenant table
 * rather than a copy.
 */
package com.evleren.operatorpanel.adminplugin.model;

import java.util.Hashtable;

public final class LocationModel
{
	public Object owner = null;
	public ModelKey key = null;
	public Hashtable values = null;

  public LocationModel(Object obj, ModelKey modelkey, Hashtable hashtable)
  {
  	owner = null;
  	key = null;
  	values = null;
  	owner = obj;
  	key = modelkey;
  	values = hashtable;
  }
}
