package com.evleren.operatorpanel.server;

/**
 * Class for associating a channel to a name
 */
public final class ChannelBinding {
    private AccessResult channel = null;
    private String name = null;

    /**
     * Pairs an access result with its channel name; neither is reassigned after construction.
     */
    public ChannelBinding (AccessResult channelAllowed, String channelName) {
        channel = channelAllowed;
        name = channelName;
    }

    public final AccessResult getChannel () {
        return channel;
    }

    public final String getName () {
        return name;
    }
}
