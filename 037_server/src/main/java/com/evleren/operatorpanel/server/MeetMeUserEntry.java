package com.evleren.operatorpanel.server;

import org.asteriskjava.live.MeetMeUser;

final class MeetMeUserEntry
{
    public MeetMeUser meetMeUser;
    public boolean joined;
    public boolean flagged;
    public long joinTime;

    /**
     * The conference and flag arguments are not stored, so joined and flagged always start false.
     */
    public MeetMeUserEntry(Conference conferenceParam, MeetMeUser meetMeUserParam, boolean flagParam, long joinTimeParam)
    {
        this.meetMeUser = null;
        this.joined = false;
        this.flagged = false;
        this.joinTime = 0L;
        this.meetMeUser = meetMeUserParam;
        this.joined = false;
        this.joinTime = joinTimeParam;
    }
}
