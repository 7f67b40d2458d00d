/*
 * Stand-in for jnotify's INotifyListener (jnotify's native library is not served; see stubs/jnotify).
 */
package net.contentobjects.jnotify.linux;

/** Receives the inotify events of the watched folders. */
public interface INotifyListener {
    /**
     * @param name the name of the file in the watched folder
     * @param wd the watch descriptor addWatch returned for the folder
     * @param mask the inotify event bits (IN_CREATE 0x100, IN_DELETE 0x200, IN_MOVED_FROM 0x40, IN_MOVED_TO 0x80,
     *        with IN_ISDIR 0x40000000 for a folder)
     * @param cookie the same number on the two halves of a move, else 0
     */
    void notify(String name, int wd, int mask, int cookie);
}
