/*
 * Mutable pair of a name and a value; the handler argument is accepted but not kept.
 */
package com.evleren.operatorpanel.server;

final class NameValuePair
{
    public String name = null;
    public String value = null;

    @SuppressWarnings("unused")
    public NameValuePair(AsteriskActionHandler l, String n, String v)
    {
        this.value = v;
        this.name = n;
    }
}
