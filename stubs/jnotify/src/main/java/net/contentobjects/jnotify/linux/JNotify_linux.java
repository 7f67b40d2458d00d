/*
 * Stand-in for jnotify's JNotify_linux (jnotify's native library is not served; see stubs/jnotify): the same
 * calls, done with Java's WatchService instead of the native inotify binding.
 */
package net.contentobjects.jnotify.linux;

import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import net.contentobjects.jnotify.JNotifyException;

/**
 * Watches folders and tells the listener, with each folder's watch descriptor, when a file in it is created,
 * deleted or moved. The WatchService reports a move as a delete and a create; a delete and a create of the same
 * file (same file key) seen together are told as IN_MOVED_FROM and IN_MOVED_TO with one cookie, as inotify does.
 */
public class JNotify_linux {
    private static final int IN_MOVED_FROM = 0x40, IN_MOVED_TO = 0x80, IN_CREATE = 0x100, IN_DELETE = 0x200,
            IN_ISDIR = 0x40000000;
    /** How long to wait for the other half of a move once a change is seen. */
    private static final long MOVE_WINDOW_MILLIS = 30;

    private static final class Watch {
        final int wd;
        final Path folder;
        final WatchKey key;
        int mask;
        /** Names in the folder and their file keys, to recognise a deleted file where it reappears. */
        final Map<String, Object> fileKeys = new HashMap<>();

        Watch(int wd, Path folder, WatchKey key, int mask) {
            this.wd = wd;
            this.folder = folder;
            this.key = key;
            this.mask = mask;
        }
    }

    private static final class Change {
        final Watch watch;
        final boolean created;
        final String name;
        Object fileKey;
        boolean folder;
        Change pair;
        int cookie;

        Change(Watch watch, boolean created, String name) {
            this.watch = watch;
            this.created = created;
            this.name = name;
        }
    }

    private static INotifyListener listener;
    private static WatchService service;
    private static final Map<Integer, Watch> watches = new ConcurrentHashMap<>();
    private static final Map<WatchKey, Watch> watchesByKey = new HashMap<>();
    private static int nextWd = 1;
    private static int nextCookie = 1;

    public static void setNotifyListener(INotifyListener notifyListener) {
        listener = notifyListener;
    }

    /** Watches the folder for the events in the mask; returns its watch descriptor. */
    public static synchronized int addWatch(String path, int mask) throws JNotifyException {
        Path folder = Path.of(path).toAbsolutePath();
        try {
            if (service == null) {
                service = FileSystems.getDefault().newWatchService();
                Thread thread = new Thread(JNotify_linux::deliverEvents, "jnotify-linux");
                thread.setDaemon(true);
                thread.start();
            }
            // Only creates and deletes are registered, so mask bits such as IN_MODIFY (0x2) or
            // IN_ATTRIB (0x4) never produce an event here, whereas inotify reports them when they
            // are in the mask.
            WatchKey key = folder.register(service, StandardWatchEventKinds.ENTRY_CREATE,
                    StandardWatchEventKinds.ENTRY_DELETE);
            Watch watch = watchesByKey.get(key);
            if (watch != null) {
                watch.mask = mask;
                return watch.wd;
            }
            watch = new Watch(nextWd++, folder, key, mask);
            try (Stream<Path> files = Files.list(folder)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    watch.fileKeys.put(file.getFileName().toString(), fileKey(file));
                }
            }
            watches.put(watch.wd, watch);
            watchesByKey.put(key, watch);
            return watch.wd;
        } catch (IOException e) {
            throw new JNotifyException("Error watching " + path + " : " + e);
        }
    }

    public static synchronized void removeWatch(int wd) throws JNotifyException {
        Watch watch = watches.remove(wd);
        if (watch == null) {
            throw new JNotifyException("Error removing watch " + wd + " : no such watch");
        }
        watchesByKey.remove(watch.key);
        watch.key.cancel();
    }

    private static Object fileKey(Path file) {
        try {
            return Files.readAttributes(file, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS).fileKey();
        } catch (IOException e) {
            return null;
        }
    }

    private static void deliverEvents() {
        try {
            while (true) {
                List<Change> changes = new ArrayList<>();
                collect(service.take(), changes);
                for (WatchKey key; (key = service.poll(MOVE_WINDOW_MILLIS, TimeUnit.MILLISECONDS)) != null; ) {
                    collect(key, changes);
                }
                for (Change change : pairMoves(changes)) {
                    // A create or delete with no partner inside the 30 ms window stays IN_CREATE
                    // or IN_DELETE, so a file moved in from an unwatched folder, or out to one, is
                    // not told as IN_MOVED_TO or IN_MOVED_FROM as inotify would tell it.
                    int mask = change.pair == null ? (change.created ? IN_CREATE : IN_DELETE)
                            : (change.created ? IN_MOVED_TO : IN_MOVED_FROM);
                    if (listener != null && (change.watch.mask & mask) != 0 && watches.containsKey(change.watch.wd)) {
                        listener.notify(change.name, change.watch.wd, mask | (change.folder ? IN_ISDIR : 0),
                                change.cookie);
                    }
                }
            }
        } catch (InterruptedException | ClosedWatchServiceException e) {
            // stopped
        }
    }

    private static synchronized void collect(WatchKey key, List<Change> changes) {
        Watch watch = watchesByKey.get(key);
        for (WatchEvent<?> event : key.pollEvents()) {
            if (watch != null && event.kind() != StandardWatchEventKinds.OVERFLOW) {
                changes.add(new Change(watch, event.kind() == StandardWatchEventKinds.ENTRY_CREATE,
                        event.context().toString()));
            }
        }
        key.reset();
    }

    /** Keeps the file keys up to date and joins each delete with the create of the same file; move halves in order. */
    private static synchronized List<Change> pairMoves(List<Change> changes) {
        for (Change change : changes) {
            Path file = change.watch.folder.resolve(change.name);
            if (change.created) {
                change.fileKey = fileKey(file);
                change.folder = Files.isDirectory(file, LinkOption.NOFOLLOW_LINKS);
                change.watch.fileKeys.put(change.name, change.fileKey);
            } else {
                // A deleted entry's folder flag stays false unless its delete is paired with a
                // create, so removing a folder is told without IN_ISDIR, which inotify sets.
                change.fileKey = change.watch.fileKeys.remove(change.name);
            }
        }
        List<Change> ordered = new ArrayList<>();
        for (Change deleted : changes) {
            if (deleted.created || deleted.fileKey == null) {
                continue;
            }
            for (Change created : changes) {
                if (created.created && created.pair == null && Objects.equals(created.fileKey, deleted.fileKey)) {
                    deleted.pair = created;
                    created.pair = deleted;
                    deleted.cookie = created.cookie = nextCookie++;
                    deleted.folder = created.folder;
                    break;
                }
            }
        }
        for (Change change : changes) {
            if (change.pair == null || !change.created) {
                ordered.add(change);
            }
            if (change.pair != null && !change.created) {
                ordered.add(change.pair);
            }
        }
        return ordered;
    }
}
