/*
 * Tracks one member of an OperatorQueue: its location, interface, call statistics, pause state,
 * penalty, device status and linked PbxExtension. Most setters log the change and, when the
 * queue's tenant is started, push the new values to the ClientBroadcaster. The pause start is
 * stored as a time, or -1 when none is set, and getPausedDuration derives the elapsed milliseconds
 * from it.
 */
package com.evleren.operatorpanel.server;

public final class QueueMember
{
    private OperatorQueue queue = null;
    private String interfaceName = null;
    private String location = null;
    private boolean dynamic = false;
    private PbxExtension extension = null;
    private int callsTaken = 0;
    private long lastCallTime = 0L;
    private boolean paused = false;
    /**
     * -1 means no pause start is set; getPausedDuration then also returns -1.
     */
    private long pausedSince = -1L;
    /**
     * setPaused stores an empty string whenever it unpauses or is given a null reason.
     */
    private String pauseReason = "";
    private int penalty = 0;
    private AgentStatus status = null;
    private ClientBroadcaster manager = null;

    /**
     * The paused flag is set without a start time, so pausedSince stays -1 until setPaused changes
     * the flag or setPausedSince is called. The extension starts null.
     */
    public QueueMember(OperatorQueue queueParam, ClientBroadcaster managerParam, String locationParam, String interfaceNameParam, boolean dynamicParam, int callsTakenParam, long lastCallTimeParam, boolean pausedParam, int penaltyParam, AgentStatus statusParam)
    {
        queue = queueParam;
        manager = managerParam;
        location = locationParam;
        interfaceName = interfaceNameParam;
        dynamic = dynamicParam;
        callsTaken = callsTakenParam;
        lastCallTime = lastCallTimeParam;
        paused = pausedParam;
        penalty = penaltyParam;
        status = statusParam;
    }

    public final OperatorQueue getQueue()
    {
        return queue;
    }

    public final String getLocation()
    {
        return location;
    }

    public final String getInterfaceName()
    {
        return interfaceName;
    }

    public final boolean isDynamic()
    {
        return dynamic;
    }

    /**
     * Moves the member between extensions. The old one drops it by queue name and location, the
     * new one adds it, and only then is the field updated; passing the current extension does
     * nothing. Clients receive "#NULL#" as the number when the member is unlinked.
     */
    public final void setExtension(PbxExtension extensionParam)
    {
        if (extension != extensionParam)
        {
            DebugLog.log(new StringBuilder().append("Setting queue member extension Queue:").append(queue.getName()).append(" Location:").append(location).append(" Extension:").append(extensionParam != null ? extensionParam.getNumber() : "null").toString(), DebugLog.CORE_LEVEL);
            if (extension != null)
            {
                extension.removeQueueMember(queue.getName(), location);
            }
            if (extensionParam != null)
            {
                extensionParam.addQueueMember(this);
            }
            extension = extensionParam;
            if (queue.getTenant().isStarted())
            {
                manager.notifyQueueMemberExtension(queue.getTenant().getName(), queue.getName(), location, extensionParam != null ? extensionParam.getNumber() : "#NULL#");
            }
        }
    }

    public final PbxExtension getExtension()
    {
        return extension;
    }

    /**
     * Overwrites all statistics, converting the raw status with statusFromCode, and notifies even
     * when nothing changed.
     */
    public final void updateStatistics(int callsTakenParam, long lastCallTimeParam, boolean pausedParam, int penaltyParam, int statusParam)
    {
        DebugLog.log(new StringBuilder().append("Updating queue member statistics Location:").append(location).append(" Queue:").append(queue.getName()).append(" CallsTaken:").append(callsTakenParam).append(" LastCallTime:").append(lastCallTimeParam).append(" Paused:").append(pausedParam).append(" Penalty:").append(penaltyParam).append(" Status:").append(statusFromCode(statusParam)).toString(), DebugLog.CORE_LEVEL);
        callsTaken = callsTakenParam;
        lastCallTime = lastCallTimeParam;
        paused = pausedParam;
        penalty = penaltyParam;
        status = statusFromCode(statusParam);
        if (queue.getTenant().isStarted())
        {
            manager.notifyQueueMemberStatistics(queue.getTenant().getName(), queue.getName(), location, callsTakenParam, lastCallTimeParam, pausedParam, penaltyParam, statusFromCode(statusParam));
        }
    }

    public final void setPaused(boolean pausedParam, String pauseReasonParam)
    {
        DebugLog.log(new StringBuilder().append("Setting queue member paused  Location:").append(location).append(" Queue:").append(queue.getName()).append(" Reason:").append(pauseReasonParam).append(" Paused:").append(pausedParam).toString(), DebugLog.CORE_LEVEL);
        boolean isPaused = paused;
        paused = pausedParam;
        // A reason is kept only while pausing; unpausing or passing a null reason stores "".
        pauseReason = pauseReasonParam != null && pausedParam ? pauseReasonParam : "";

        // The start time changes only on a real transition, so pausing again keeps the first
        // start. Paused at t = 1000 and again at 5000, the duration at 6000 is 5000.
        if (isPaused != pausedParam)
        {
            pausedSince = pausedParam ? System.currentTimeMillis() : -1L;
        }
        if (queue.getTenant().isStarted())
        {
            // Clients are told even when the flag did not change, along with the current duration.
            manager.notifyQueueMemberPausedStatus(queue.getTenant().getName(), queue.getName(), location, pausedParam, getPausedDuration(), pauseReason);
        }
    }

    public final AgentStatus getStatus()
    {
        return status;
    }

    public final int getCallsTaken()
    {
        return callsTaken;
    }

    public final long getLastCallTime()
    {
        return lastCallTime;
    }

    public final boolean isPaused()
    {
        return paused;
    }

    /**
     * Overrides the start time without checking the paused flag, then resends the pause status.
     */
    public final void setPausedSince(long pausedSinceParam)
    {
        pausedSince = pausedSinceParam;
        if (queue.getTenant().isStarted())
        {
            manager.notifyQueueMemberPausedStatus(queue.getTenant().getName(), queue.getName(), location, paused, getPausedDuration(), pauseReason);
        }
    }

    public final long getPausedSince()
    {
        return pausedSince;
    }

    /**
     * With pausedSince 10000 and the clock at 12500 this gives 2500; when no start is set it gives
     * -1.
     */
    public final long getPausedDuration()
    {
        long duration = -1L;
        if (pausedSince != -1L)
        {
            duration = System.currentTimeMillis() - pausedSince;
        }
        return duration;
    }

    public final void setPauseReason(String pauseReasonParam)
    {
        pauseReason = pauseReasonParam;
        if (queue.getTenant().isStarted())
        {
            manager.notifyQueueMemberPausedStatus(queue.getTenant().getName(), queue.getName(), location, paused, getPausedDuration(), pauseReason);
        }
    }

    public final String getPauseReason()
    {
        return pauseReason;
    }

    public final int getPenalty()
    {
        return penalty;
    }

    public final void setPenalty(int penaltyParam)
    {
        penalty = penaltyParam;
        // Unlike the other setters, this one notifies without checking whether the tenant is
        // started.
        manager.notifyQueueMemberPenalty(queue.getTenant().getName(), queue.getName(), location, penaltyParam);
    }

    /**
     * Maps 1 to not in use, 2 to in use, 3 to busy, 4 to invalid and 5 to unavailable; 0 and any
     * other code give AST_DEVICE_UNKNOWN.
     */
    public static AgentStatus statusFromCode(int code)
    {
        AgentStatus status = AgentStatus.AST_DEVICE_UNKNOWN;
        switch (code)
        {
            case 1:
                status = AgentStatus.AST_DEVICE_NOT_INUSE;
                break;
            case 5:
                status = AgentStatus.AST_DEVICE_UNAVAILABLE;
                break;
            case 3:
                status = AgentStatus.AST_DEVICE_BUSY;
                break;
            case 4:
                status = AgentStatus.AST_DEVICE_INVALID;
                break;
            case 2:
                status = AgentStatus.AST_DEVICE_INUSE;
                break;
            // Has no body, so 0 keeps the unknown default.
            case 0:
        }
        return status;
    }
}
