/*
 * Enumerates license levels: free, registered and full.
 */
package com.evleren.operatorpanel.server;

public enum LicenseType
{
    FREE,
    REGISTERED,
    FULL;
}
