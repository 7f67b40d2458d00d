/*
 * Mutable progress record of an update: status starts at NONE with an empty message, and both
 * times stay 0 until set.
 */
package com.evleren.operatorpanel.server;

public final class UpdateState
{
    public UpdateStatus status = null;
    public String message = null;
    public long startTime = 0;
    public long endTime = 0;
    
    public UpdateState(UpdateManager um)
    {
        this.status = UpdateStatus.NONE;
        this.message = "";
    }  
}
