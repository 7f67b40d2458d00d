/*
 * Holds a process-wide registry of Linux directory watches, keyed by watch descriptor, each
 * pointing to a WatchEntry with its path, folder name and FolderListener. initialize() must run
 * first, because it creates both maps that addWatch and removeWatch use.
 */
package com.evleren.operatorpanel.server;

import java.util.concurrent.ConcurrentHashMap;

import net.contentobjects.jnotify.JNotifyException;
import net.contentobjects.jnotify.linux.JNotify_linux;

public final class FolderWatcher
{
   static ConcurrentHashMap watches = null;
   static ConcurrentHashMap watchListeners = null;

   /**
    * When installing the native listener fails, the error is logged, but the maps already exist,
    * so later calls do not fail on null maps.
    */
   public static void initialize()
   {
      watches = new ConcurrentHashMap();
      watchListeners = new ConcurrentHashMap();

      try
      {
         JNotify_linux.setNotifyListener(new FileWatchListener());
      }
      catch (Error e)
      {
         Logger.log("Could not initilialize FolderWatcher " + e.getMessage(), Logger.ERROR);
         return;
      }
   }

   /**
    * The descriptor comes from the native watch. When it is already registered, the existing entry
    * and its handler are kept, and the new handler is not recorded.
    */
   public static int addWatch(String path, String folder, FolderListener handler)
   {
      int watchid = JNotify_linux.addWatch(path, 960);
      if (!watches.containsKey(new Integer(watchid)))
      {
         Logger.log("Adding folder watch Path:" + path + " wd:" + watchid, 0);
         watches.put(new Integer(watchid), new WatchEntry(watchid, path, folder, handler));
      }
      return watchid;
   }

   /**
    * Unknown descriptors are ignored. A failed native unwatch is logged, but the entry is still
    * dropped from the map.
    */
   public static void removeWatch(int id)
   {
      WatchEntry entry = (WatchEntry)watches.get(new Integer(id));
      if (entry != null)
      {
         Logger.log("Removing folder watch Path:" + entry.path + " wd:" + id, 0);
         try
         {
            JNotify_linux.removeWatch(id);
         }
         catch (JNotifyException jne)
         {
            new StringBuilder("Could not unwatch directory:").append(entry.path);
            Logger.logException(jne, 0);
         }
         watches.remove(new Integer(id));
      }
   }
}
