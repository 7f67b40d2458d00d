package com.evleren.operatorpanel.server;

public final class SessionInfo
{
    public UpdateStatus status = null;
    public String message = null;
    public long startTime = 0;
    public long endTime = 0;
    
    public SessionInfo(UpdateManager um)
    {
        this.status = UpdateStatus.NONE;
        this.message = "";
    }  
}
