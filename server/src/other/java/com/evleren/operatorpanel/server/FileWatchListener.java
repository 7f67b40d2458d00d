/*
 * Translates raw inotify events into calls on the listener registered for each watched folder. The
 * watch descriptor selects a WatchEntry from FolderWatcher.watches, and deletes are passed
 * straight through. A move arrives in two halves: the from-half is stored in
 * FolderWatcher.watchListeners under its rename value. The to-half later completes it either as a
 * rename or as a delete plus a change.
 */
package com.evleren.operatorpanel.server;

import net.contentobjects.jnotify.linux.INotifyListener;

final class FileWatchListener implements INotifyListener {

    public final void notify(final String fileName, int wd, int mask, int rename) {
        WatchEntry watchData = (WatchEntry)FolderWatcher.watches.get(new Integer(wd));
        // Unknown descriptors are dropped. When the entry has a suffix, only file names ending in
        // it pass; a null suffix accepts every name.
        if ((watchData != null) && ((watchData.suffix == null) || (fileName.endsWith(watchData.suffix)))) {
            // 0x100 = IN_CREATE
            if ((mask & 0x100) == 0) {
                // 0x200 = IN_DELETE
                if ((mask & 0x200) != 0) {
                    watchData.listener.fileDeleted(fileName);
                    return;
                }
                // 0x40 = IN_MOVED_FROM
                if ((mask & 0x40) != 0) {
                    // Only records the source; nothing is reported until a moved-to event with the
                    // same rename value arrives.
                    FolderWatcher.watchListeners.put(new Integer(rename), new PendingMove(watchData.folder, fileName, watchData.listener));
                    return;
                }
                // 0x80 = IN_MOVED_TO
                if ((mask & 0x80) == 0) {
                    // Events with none of the create, delete or move bits set are ignored.
                    return;
                }
                PendingMove pendingMove = (PendingMove)FolderWatcher.watchListeners.get(new Integer(rename));
                if (pendingMove != null) {
                    // When both halves are in the same folder, they are reported as one rename,
                    // for example a.txt to b.txt, and the pending entry is removed.
                    if (watchData.folder.equals(pendingMove.folder)) {
                        watchData.listener.fileRenamed(pendingMove.fileName, fileName);
                        FolderWatcher.watchListeners.remove(new Integer(rename));
                        return;
                    }
                    // Across folders, the source listener sees a delete and the target listener
                    // sees a change.
                    pendingMove.listener.fileDeleted(pendingMove.fileName);
                    watchData.listener.fileChanged(watchData.folder, fileName);
                    FolderWatcher.watchListeners.remove(new Integer(rename));
                    return;
                }
            }
            // Reached for a create, or for a moved-to event with no recorded source, such as a
            // file moved in from an unwatched folder; both are reported as a change.
            watchData.listener.fileChanged(watchData.folder, fileName);
        }
    }
}
