/*
 * Pairs an AccessResult with a string. The getters are named for a status and a message: getStatus
 * returns the access result and getMessage returns the name given to the constructor. Nothing can
 * change either field later.
 */
package com.evleren.operatorpanel.server;

/**
 * Class for associating a channel to a name
 */
public final class ValidationResult {
    private AccessResult channel = null;
    private String name = null;

    /**
     * Pairs an access result with its channel name; neither is reassigned after construction.
     */
    public ValidationResult (AccessResult channelAllowed, String channelName) {
        channel = channelAllowed;
        name = channelName;
    }

    public final AccessResult getStatus () {
        return channel;
    }

    public final String getMessage () {
        return name;
    }
}
