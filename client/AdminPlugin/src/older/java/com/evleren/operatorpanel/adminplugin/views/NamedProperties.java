/*
 * Holds an instance name with its property table, both public fields set directly by the
 * constructor.
 */
package com.evleren.operatorpanel.adminplugin.views;

import java.util.Hashtable;

final class NamedProperties {
    public String name = null;
    public Hashtable properties = null;

    /**
     * The context argument goes unused; props is kept by reference, so later changes to it show
     * here.
     */
    public NamedProperties(
        ViewContext context,
        final String instance,
        final Hashtable props )
    {
        name = instance;
        properties = props;
    }
}
