/*
 * Mirrors one member of a call queue, identified by its queue and location, with its statistics
 * and linked extension. Each mutator updates the local fields, and when the queue's tenant is
 * licensed it also sends the same values to the TenantStore under the tenant name, queue name and
 * location. setExtension also keeps the Peer side in step by unlinking the old extension and
 * linking the new one. Raw integer device states are mapped to DeviceState through toDeviceStatus.
 */
package com.evleren.operatorpanel.server;

public final class QueueMember
{
    /**
     * Takes a status that is already converted, whereas updateStatistics takes the raw int. The
     * extension starts as null and is linked only through setExtension.
     */
    public QueueMember(CallQueue theQueue, 
                       TenantStore theStore, 
                       String theLocation,
                       boolean isDynamic,
                       int theCallsTaken,
                       long theLastCallTime,
                       boolean isPaused,
                       int thePenalty,
                       DeviceState theStatus)
    {
        this.queue = theQueue;
        this.store = theStore;
        this.location = theLocation;
        this.dynamic = isDynamic;
        this.callsTaken = theCallsTaken;
        this.lastCallTime = theLastCallTime;
        this.paused = isPaused;
        this.penalty = thePenalty;
        this.status = theStatus;
    }

    public final CallQueue getQueue()
    {
        return this.queue;
    }

    public final String getLocation()
    {
        return this.location;
    }

    public final boolean isDynamic()
    {
        return this.dynamic;
    }

    public final void setExtension(Peer theExtension)
    {
        // Compared by reference, so setting the same Peer again does nothing: no log entry, no
        // relinking and no store update.
        if (this.extension != theExtension)
        {
            Logger.
                    log("Setting queue member extension Queue:" + this.queue.getName() + " Location:" + this.location + " Extension:" + (theExtension != null ? theExtension.getExtensionNumber() : "null"), 0);


            // The old Peer drops this member by queue name and location before the new Peer is
            // given this object.
            if (this.extension != null)
            {
                this.extension.removeQueueMember(this.queue.getName(), this.location);
            }
            if (theExtension != null)
            {
                theExtension.addQueueMember(this);
            }
            this.extension = theExtension;


            if (this.queue.getTenant().isLicensed())
            {
                // A null extension is reported as the literal "#NULL#" in place of a number.
                this.store.queueMemberExtensionChanged(this.queue.getTenant().getTenantName(),
                                                         this.queue.getName(),
                                                         this.location,
                                                         theExtension != null ? theExtension.getExtensionNumber() : "#NULL#");
            }
        }
    }

    public final Peer getExtension()
    {
        return this.extension;
    }

    public final void updateStatistics(int theCallsTaken,
                                       long theLastCallTime,
                                       boolean isPaused,
                                       int thePenalty,
                                       int thePeerState)
    {
        Logger.log("Updating queue member statistics Location:" + this.location + " Queue:" + this.queue.getName() + " CallsTaken:" + theCallsTaken + " LastCallTime:" + theLastCallTime + " Paused:" + isPaused + " Penalty:" + thePenalty + " Status:" + toDeviceStatus(thePeerState), 0);


        this.callsTaken = theCallsTaken;
        this.lastCallTime = theLastCallTime;
        this.paused = isPaused;
        this.penalty = thePenalty;
        // The raw state is converted here, for example 3 becomes AST_DEVICE_BUSY; location and
        // dynamic stay as constructed.
        this.status = toDeviceStatus(thePeerState);


        // Store writes happen only for licensed tenants, while the in-memory fields above are
        // updated in every case.
        if (this.queue.getTenant().isLicensed())
        {
            this.store.queueMemberStatisticsChanged(this.queue.getTenant().getTenantName(),
                                                         this.queue.getName(),
                                                         this.location,
                                                         theCallsTaken,
                                                         theLastCallTime,
                                                         isPaused,
                                                         thePenalty,
                                                         toDeviceStatus(thePeerState));
        }
    }

    /**
     * Unlike setExtension, there is no change check, so the store is notified even when the paused
     * flag already has this value.
     */
    public final void setPaused(boolean isPaused)
    {
        Logger.log("Setting queue member paused  Location:" + this.location + " Queue:" + this.queue.getName() + " Paused:" + isPaused, 0);

        this.paused = isPaused;

        if (this.queue.getTenant().isLicensed())
        {
            this.store.queueMemberPausedChanged(this.queue.getTenant().getTenantName(),
                                                         this.queue.getName(),
                                                         this.location,
                                                         isPaused);
        }
    }

    public final DeviceState getStatus()
    {
        return this.status;
    }

    public final int getCallsTaken()
    {
        return this.callsTaken;
    }

    public final long getLastCallTime()
    {
        return this.lastCallTime;
    }

    public final boolean isPaused()
    {
        return this.paused;
    }

    public final int getPenalty()
    {
        return this.penalty;
    }

    public static DeviceState toDeviceStatus(int deviceState)
    {
        // Codes 1 to 5 map to the five named states; 0, negative numbers and anything above 5 fall
        // through to AST_DEVICE_UNKNOWN.
        switch (deviceState)
        {
            case 1:
                return DeviceState.AST_DEVICE_NOT_INUSE;
            case 2:
                return DeviceState.AST_DEVICE_INUSE;
            case 3:
                return DeviceState.AST_DEVICE_BUSY;
            case 4:
                return DeviceState.AST_DEVICE_INVALID;
            case 5:
                return DeviceState.AST_DEVICE_UNAVAILABLE;
        }
        
        return DeviceState.AST_DEVICE_UNKNOWN;
    }
    
    private CallQueue queue = null;
    
    private String location = null;
    
    private boolean dynamic = false;
    
    private Peer extension = null;
    
    private int callsTaken = 0;
    
    private long lastCallTime = 0l;
    
    private boolean paused = false;
    
    private int penalty = 0;
    
    private DeviceState status = null;

    private TenantStore store = null;


}
