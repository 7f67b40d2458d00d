/*
 * Holds one named allow-or-deny flag and renders it as an attribute, for example name dial with
 * false gives dial="deny".
 */
package com.evleren.operatorpanel.server;

public final class AccessEntry
{
    public AccessEntry(FieldNames fieldNames, String theName, boolean canAccess)
    {
        this.name = theName;
        this.allowed = canAccess;
    }

    public final String toString()
    {
        return this.name + "=\"" + (this.allowed ? "allow" : "deny") + "\"";
    }

    private String name = null;

    public boolean allowed = false;

}
