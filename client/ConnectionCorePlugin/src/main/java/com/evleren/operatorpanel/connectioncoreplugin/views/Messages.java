/*
 * Holds the profile navigator's localized labels and dialog texts as public static fields.
 * NLS.initializeMessages fills them from this package's messages bundle when the class loads,
 * matching each field name to a property key.
 */
package com.evleren.operatorpanel.connectioncoreplugin.views;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.evleren.operatorpanel.connectioncoreplugin.views.messages"; //$NON-NLS-1$

    public static String ProfileNavigatorView_collapse_all_label;
    public static String ProfileNavigatorView_connect_label;
    public static String ProfileNavigatorView_disconnect_label;
    public static String ProfileNavigatorView_expand_all_label;
    public static String ProfileNavigatorView_new_profile_label;
    /**
     * This title and the body below are read by ProfileNavigatorAction for its locked-perspective
     * warning.
     */
    public static String ProfileNavigatorView_could_not_open_view_title;
    public static String ProfileNavigatorView_could_not_open_view_body;
    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * The private constructor stops instantiation, since the class only exposes static strings.
     */
    private Messages() {
    }

}
