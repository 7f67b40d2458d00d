/*
 * Choices of sort column, plus NONE for no column.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

public enum SortColumn {
    NAME,
    NUMBER,
    NOTE,
    DURATION,
    NONE;
}
