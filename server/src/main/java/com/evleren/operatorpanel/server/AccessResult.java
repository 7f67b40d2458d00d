package com.evleren.operatorpanel.server;

/**
 * Defines an access result.
 */
public enum AccessResult { ALLOW, DENY, ERROR }
