/*
 * Registers each new subdirectory reported to it as a mailbox directory and starts watching it; a
 * removed subdirectory is only unwatched.
 */
package com.evleren.operatorpanel.server;

final class ForwardingEventHandler implements ValueSetter
{

    ForwardingEventHandler(VoicemailWatcher owner)
    {
        store = null;
        store = owner;
    }

    @Override
    public final void updateValue(String path, String name)
    {
    }

    @Override
    public final void setValue(String path, String name)
    {
        // Registers the directory before watching it.
        store.addMailboxDirectory(name);
        store.watchSubdirectory(name);
    }

    @Override
    public final void clearValue(String name)
    {
        store.unwatchSubdirectory(name);
    }

    private VoicemailWatcher store;
}
