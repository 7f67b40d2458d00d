/*
 * Pairs a rule name with an allow/deny flag and renders it as an attribute such as name="deny".
 */
package com.evleren.operatorpanel.server;

public final class AccessRule {

    private String name = null;
    public boolean allowed = false;

    public AccessRule(final PermissionStore permissionStore, final String n, final boolean a) {
        name = n;
        allowed = a;
    }

    @Override
    public final String toString() {
        return name + "=\"" + (allowed?"allow":"deny") + "\"";
    }

}
