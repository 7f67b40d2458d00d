/*
 * Holds a system administrator's user name and password and renders them as one indented
 * SystemAdmin XML element for the settings output.
 */
package com.evleren.operatorpanel.server;

public final class SystemAdminElement
{

    public SystemAdminElement(ServerSettings owner, String name, String pw)
    {
        userName = null;
        password = null;
        prefix = TextFormat.tabs(1);
        userName = name;
        password = pw;
    }

    @Override
    public final String toString()
    {
        // Both attributes are XML-escaped; the element ends with the settings line separator.
        return (new StringBuilder(String.valueOf(prefix))).append("<SystemAdmin userName=\"").append(TextFormat.escapeXml(userName)).append("\" password=\"").append(TextFormat.escapeXml(password)).append("\"/>").append(ServerSettings.lineSeparator).toString();
    }

    public String userName;
    public String password;
    private String prefix;
}
