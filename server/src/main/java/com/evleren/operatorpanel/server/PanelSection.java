/*
 * Enumerates the panel section kinds, including a NONE constant.
 */
package com.evleren.operatorpanel.server;

enum PanelSection {
  GENERAL,
  NAVIGATION,
  LOGGING,
  DEBUGING,
  PROPERTY,
  STATUS,
  NONE
};
