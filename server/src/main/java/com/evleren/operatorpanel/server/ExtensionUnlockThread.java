/*
 * Runs one extension's timed unlock on its own thread: run waits, logs the extension number, then
 * calls PbxExtension.unlockByTimeout with true.
 */
package com.evleren.operatorpanel.server;

/**
 * Rebuilds the extension's call stack two seconds after start.
 */
final class ExtensionUnlockThread extends Thread
{

    ExtensionUnlockThread(PbxExtension owner)
    {
        super();
        extension = null;
        extension = owner;
    }

    @Override
    public final void run()
    {
        // An interrupt during the wait returns at once, so the unlock is skipped entirely.
        try
        {
            Thread.sleep(2000L);
        }
        catch(InterruptedException _ex) { return; }
        DebugLog.log((new StringBuilder("Unlocking extension by timeout ")).append(extension.number).toString(), DebugLog.CORE_LEVEL);
        PbxExtension.unlockByTimeout(extension, true);
    }

    private PbxExtension extension;
}
