package com.evleren.operatorpanel.adminplugin.views;

/**
 * The admin panel types that can be selected.
 * 
 */
public enum PanelKind {
  /**
   * values() returns these in declaration order, so reordering them changes each constant's
   * ordinal().
   */
  PERSONAL,
  OPERATOR,
  CALL_CENTER;
}
