/*
 * Keeps string values keyed by queue name; store replaces any earlier value, and ConcurrentHashMap
 * rejects null keys and values.
 */
package com.evleren.operatorpanel.server;

import java.util.concurrent.ConcurrentHashMap;

public final class ValueStore
{
    ConcurrentHashMap values = null;

    public ValueStore(XmlMessage x)
    {
        values = new ConcurrentHashMap();
    }

    public final void store(String queueName, String value)
    {
        values.put(queueName, value);
    }
}
