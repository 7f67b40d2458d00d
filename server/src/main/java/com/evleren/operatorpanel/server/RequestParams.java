package com.evleren.operatorpanel.server;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Container class for request parameters.
 */
public final class RequestParams
{
	/** Hashtable for holding all the request parameters. */
	private ConcurrentHashMap params = null;


	/**
	 * Constructor
	 */
	public RequestParams(XmlMessage request, String rootNode)
	{
		params = new ConcurrentHashMap();
	}


	/**
	 * Sets a parameter
	 */
	public final void setParam(String name, String value)
	{
		// ConcurrentHashMap rejects null, so a null name or value throws NullPointerException.
		params.put(name, value);
	}


	/**
	 * Gets a parameter
	 */
	public final String getParam(String name)
	{
		// A missing name is logged at error level and yields "", so callers cannot tell it apart
		// from a parameter set to "".
		if (params.containsKey(name))
		{
    		return (String)params.get(name);
		}

        DebugLog.log("Param does not exist: " + name, DebugLog.ERROR_LEVEL);
        return "";
	}
}
