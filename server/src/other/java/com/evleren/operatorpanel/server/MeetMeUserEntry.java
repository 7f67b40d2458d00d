/*
 * Records a conference user, whether it has joined and its join time, in public fields filled by
 * the constructor.
 */
package com.evleren.operatorpanel.server;

import org.asteriskjava.live.MeetMeUser;

final class MeetMeUserEntry
{
    public MeetMeUser user = null;

    public boolean joined = false;

    public long joinTime = 0l;

    public MeetMeUserEntry(MeetMeRoom3 room, MeetMeUser theUser, boolean theJoined, long theJoinTime)
    {
        this.user = theUser;
        this.joined = theJoined;
        this.joinTime = theJoinTime;
    }
}
