/*
 * Holds one meet-me-room permission override: the override location, tenant and profile that apply
 * to a room at a given location and tenant, plus a map of access rules. toString turns the record
 * into one line of XML. The fixed attributes are escaped and written in a set order. After them
 * comes whatever PermissionStore.joinAccessRules builds from the map, and the line ends with the
 * parent store's newline.
 */
package com.evleren.operatorpanel.server;

import java.util.concurrent.ConcurrentHashMap;

public final class MeetMeRoomOverride
{
    public String overrideLocation;
    public String overrideTenant;
    public String overrideProfile;
    public String location;
    public String tenant;
    public String meetMeRoom;
    /**
     * Only read by PermissionStore.joinAccessRules during toString, so its entries decide which
     * extra attributes appear on the element.
     */
    public ConcurrentHashMap overrides;
    private String prefix;
    /**
     * Used only for its newline in toString, so a null parent makes toString throw a
     * NullPointerException.
     */
    private PermissionStore parent;

    /**
     * The overrides map is kept as the same instance, not copied, so later changes to it show up
     * in toString.
     */
    public MeetMeRoomOverride(PermissionStore parent, String overrideLocation, String overrideTenant, String overrideProfile, String location, String tenant, String meetMeRoom, ConcurrentHashMap overrides)
    {
        this.parent = parent;
        this.overrideLocation = null;
        this.overrideTenant = null;
        this.overrideProfile = null;
        this.location = null;
        this.tenant = null;
        this.meetMeRoom = null;
        this.overrides = null;
        // The indent is always one tab, wherever the element is placed.
        prefix = TextFormat.tabs(1);
        this.overrideLocation = overrideLocation;
        this.overrideTenant = overrideTenant;
        this.overrideProfile = overrideProfile;
        this.location = location;
        this.tenant = tenant;
        this.meetMeRoom = meetMeRoom;
        this.overrides = overrides;
    }

    /**
     * Renders one self-closing MeetMeRoomPermissionOverride element, indented by the one-tab
     * prefix and ended with the parent's newline. String attributes are escaped with escapeXml.
     */
    public final String toString()
    {
        String result = prefix;
        result = (new StringBuilder()).append(result).append("<MeetMeRoomPermissionOverride").toString();
        result = (new StringBuilder()).append(result).append(" overrideLocation=\"").append(TextFormat.escapeXml(overrideLocation)).append("\"").toString();
        result = (new StringBuilder()).append(result).append(" overrideTenant=\"").append(TextFormat.escapeXml(overrideTenant)).append("\"").toString();
        result = (new StringBuilder()).append(result).append(" overrideProfile=\"").append(TextFormat.escapeXml(overrideProfile)).append("\"").toString();
        result = (new StringBuilder()).append(result).append(" location=\"").append(TextFormat.escapeXml(location)).append("\"").toString();
        result = (new StringBuilder()).append(result).append(" tenant=\"").append(TextFormat.escapeXml(tenant)).append("\"").toString();
        // The trailing space separates meetMeRoom from the attributes that permissionAttributes
        // builds from overrides.
        result = (new StringBuilder()).append(result).append(" meetMeRoom=\"").append(TextFormat.escapeXml(meetMeRoom)).append("\" ").toString();
        // The result is appended without escaping, so joinAccessRules must return valid attribute
        // text itself. If it returns an empty string, the line ends as meetMeRoom="x" />.
        result = (new StringBuilder()).append(result).append(PermissionStore.joinAccessRules(overrides)).toString();
        result = (new StringBuilder()).append(result).append("/>").toString();
        // Ending each record with a newline lets successive records be concatenated one per line.
        result = (new StringBuilder()).append(result).append(parent.newline).toString();
        return result;
    }
}
