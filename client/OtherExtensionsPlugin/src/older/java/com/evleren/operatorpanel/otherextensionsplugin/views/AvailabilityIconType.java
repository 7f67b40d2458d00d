/*
 * Enumerates four availability states: available, unavailable, out and logged off.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

public enum AvailabilityIconType {
  AVAILABLE,
  UNAVAILABLE,
  OUT,
  LOGGED_OFF
}
