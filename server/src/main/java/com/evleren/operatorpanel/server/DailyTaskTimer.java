/*
 * Runs one DailyTask on this timer's thread at once, then repeatedly at a fixed rate.
 */
package com.evleren.operatorpanel.server;

import java.util.Timer;

public final class DailyTaskTimer extends Timer
{

    private final DailyTask task = new DailyTask();

    public DailyTaskTimer()
    {
        scheduleAtFixedRate(task, 0L, 0x5265c00L);
    }
}
