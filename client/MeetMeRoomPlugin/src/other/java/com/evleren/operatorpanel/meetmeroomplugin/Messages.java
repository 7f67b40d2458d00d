/*
 * Holds the localized strings for this plugin's root package, filled from the "messages" bundle
 * when the class loads.
 */
package com.evleren.operatorpanel.meetmeroomplugin;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
  private static final String BUNDLE_NAME = "com.evleren.operatorpanel.meetmeroomplugin.messages";

  static {
    // NLS copies each bundle value into the public static field with the same name, so field names
    // must match the keys exactly.
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  public static String MeetMeRoomLog_unexpected_exception;

  public static String Startup_conference_rooms;

  private Messages() {}


}
