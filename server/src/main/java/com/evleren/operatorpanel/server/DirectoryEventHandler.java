/*
 * Handles entries that appear in or vanish from the mailbox directory named by dirKey. It starts
 * or stops watching the matching VoiceMailbox found through the VoicemailWatcher and ignores
 * update events.
 */
package com.evleren.operatorpanel.server;

import java.io.File;

final class DirectoryEventHandler implements ValueSetter
{

    DirectoryEventHandler(VoicemailWatcher owner, String dirKey)
    {
        store = null;
        store = owner;
        dir = dirKey;
    }

    @Override
    public final void setValue(String path, String name)
    {
        File filePath = new File((new StringBuilder(String.valueOf(path))).append(File.separator).append(name).toString());
        // Only a readable directory starts watching; an entry with no known mailbox is ignored.
        if(filePath.exists() && filePath.isDirectory() && filePath.canRead())
        {
            VoiceMailbox mailbox = store.findMailbox(dir, name);
            if(mailbox != null)
            {
                mailbox.startWatching();
            }
        }
    }

    @Override
    public final void clearValue(String name)
    {
        VoiceMailbox mailbox = store.findMailbox(dir, name);
        if(mailbox != null)
        {
            // Stops watching without checking whether the entry still exists, since it is already
            // gone.
            mailbox.stopWatching(true);
        }
    }

    @Override
    public final void updateValue(String path, String name)
    {
    }

    private VoicemailWatcher store;
    private final String dir;
}
