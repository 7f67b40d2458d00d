/*
 * Holds one parking-lot permission, a location name plus its allowed-levels map, and renders it as
 * a self-closing XML element indented by two tabs, with attributes from
 * PermissionStore.joinAccessRules and the owning store's newline.
 */
package com.evleren.operatorpanel.server;

import java.util.concurrent.ConcurrentHashMap;

/**
 * XML entry for a parking lot permission
 */
public final class ParkingLotPermission {
    /**
     * Both public fields are read by toString at call time, so later changes show up in the
     * output.
     */
    public String location = null;
    public ConcurrentHashMap permissions = null;
    private String prefix;
    private PermissionStore owner;

    public ParkingLotPermission (PermissionStore formatter,
                                 String name,
                                 ConcurrentHashMap allowedLevels) {
        owner = formatter;
        prefix = TextFormat.tabs(2);
        location = name;
        permissions = allowedLevels;
    }

    @Override
    public final String toString () {
        return prefix + "<ParkingLotPermission location=\"" +
                TextFormat.escapeXml(location) +
                "\" " +
                PermissionStore.joinAccessRules(permissions) +
                "/>" +
                owner.newline;
    }
}
