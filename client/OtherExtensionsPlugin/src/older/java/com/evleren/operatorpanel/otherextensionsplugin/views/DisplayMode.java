/*
 * Enumerates three display layouts: simple, detailed and list.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

public enum DisplayMode {
  SIMPLE,DETAILED,LIST
}
