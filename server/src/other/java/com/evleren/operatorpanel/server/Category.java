/*
 * Seven fixed category constants ending with NONE; no fields or behavior.
 */
package com.evleren.operatorpanel.server;

enum Category {
    GENERAL,
    NAVIGATION,
    LOGGING,
    DEBUGING,
    PROPERTY,
    STATUS,
    NONE;
}
