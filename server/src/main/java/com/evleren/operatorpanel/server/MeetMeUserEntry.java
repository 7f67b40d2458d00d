package com.evleren.operatorpanel.server;

import org.asteriskjava.live.MeetMeUser;

final class MeetMeUserEntry
{
    public MeetMeUser meetMeUser;
    public boolean joined;
    public boolean flagged;
    public long joinTime;

    /**
     * The conference argument is not stored; joined takes the flag (the user is muted) and flagged starts false.
     */
    public MeetMeUserEntry(ConferenceRoom conferenceParam, MeetMeUser meetMeUserParam, boolean flagParam, long joinTimeParam)
    {
        this.meetMeUser = null;
        this.joined = false;
        this.flagged = false;
        this.joinTime = 0L;
        this.meetMeUser = meetMeUserParam;
        this.joined = flagParam;
        this.joinTime = joinTimeParam;
    }
}
