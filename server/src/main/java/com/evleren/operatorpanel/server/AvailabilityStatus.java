/*
 * Enumerates a user's availability: available, unavailable or out.
 */
package com.evleren.operatorpanel.server;

public enum AvailabilityStatus
{
    AVAILABLE,
    UNAVAILABLE,
    OUT;
}
