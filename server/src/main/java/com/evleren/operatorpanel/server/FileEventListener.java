package com.evleren.operatorpanel.server;

import net.contentobjects.jnotify.linux.INotifyListener;

final class FileEventListener implements INotifyListener
{
  /**
   * Calls the appropriate clearValue/setValue functions according to the type
   * of the file-system event recorded.
   */
  public final void notify(String path, int _wd, int mask, int cookie) {
    MoveState moved = null;
    // Events from an unknown watch descriptor, or paths failing the suffix filter, are ignored.
    WatchEntry cookies = (WatchEntry)FolderWatcher.watchesByWd.get(
      new Integer(_wd)
    );

    if (
      (cookies != null) &&
        ((cookies.filter == null) || path.endsWith(cookies.filter))
    ) {
      // File created (IN_CREATE).
      if ((mask & 0x100) != 0) {
        cookies.listener.setValue(cookies.name, path);
        return;
      }

      // File deleted (IN_DELETE).
      if ((mask & 0x200) != 0) {
        cookies.listener.clearValue(path);
        return;
      }

      // File moved away (IN_MOVED_FROM).
      if ((mask & 0x40) != 0) {
        // Create an entry to interpret the movement more accurately.
        moved = new MoveState(
          cookies.name, path, cookies.listener
        );

        // inotify gives both halves of a rename the same cookie. The source is kept under it until
        // the IN_MOVED_TO arrives.
        FolderWatcher.watchesByPath.put(
          new Integer(cookie), moved
        );

        return;
      }

      // Anything other than IN_MOVED_TO is ignored.
      if ((mask & 0x80) == 0) {
        return;
      } else {
        moved = (MoveState)FolderWatcher.watchesByPath.get(
          new Integer(cookie)
        );

        // Force an update if the names difference.
        if (moved != null) {
          // Same watch name means a rename within one watch, so the listener updates the path in
          // place.
          if (cookies.name.equals(moved.name)) {
            cookies.listener.updateValue(moved.path, path);
            FolderWatcher.watchesByPath.remove(
              new Integer(cookie)
            );
          } else {
            // Clear the old value, and set the new one.
            moved.listener.clearValue(moved.path);

            cookies.listener.setValue(cookies.name, path);

            // Remove the movement entry.
            FolderWatcher.watchesByPath.remove(
              new Integer(cookie)
            );
          }

          return;
        }

        // Either a move across boundaries, or a overwriting of a file.
        cookies.listener.setValue(cookies.name, path);
        return;
      }
    }
  }
}
