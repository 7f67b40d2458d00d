/*
 * Keeps an in-memory registry of the voice-mail messages in one mailbox directory (context and
 * mailbox under the store's path), split across five subfolders, and tells registered listeners
 * when messages appear, disappear or a folder is cleared. On construction, each folder's metadata
 * .txt files are parsed into two maps, one keyed by file name and one keyed by a content hash id,
 * and then a filesystem watch is placed on the folder. The maps change through addMessage,
 * removeMessage, renameMessage and resetFolder. Delete, move and forward work on the files on disk
 * while holding a .lock file in each folder they touch, and do not edit the maps themselves.
 * Messages are named "msg" plus a four-digit index: deleting renumbers the remaining files so the
 * indices stay contiguous, and moving or forwarding appends after the highest existing index.
 */
package com.evleren.operatorpanel.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.contentobjects.jnotify.JNotifyException;

public final class VoiceMailbox {
	/**
	 * Supplies the base directory path for every folder, and the server used to resolve a caller
	 * channel to a PBX extension in readMetaData.
	 */
	private VoicemailWatcher store = null;
	String context = null;
	String mailBox = null;
	/**
	 * One entry per mailbox subfolder. Each holds its directory, its watch sequence (-1 while
	 * unwatched) and the two message maps that the getters below expose.
	 */
	WatchedDirectory inbox = null;
	WatchedDirectory oldFolder = null;
	WatchedDirectory workFolder = null;
	WatchedDirectory familyFolder = null;
	WatchedDirectory friendsFolder = null;
	/**
	 * The mailbox root itself. It is watched separately from its subfolders, with no file filter.
	 */
	private File mailBoxDir = null;
	/**
	 * Handle of the root watch; -1 means the root is not watched, and startWatching adds a watch
	 * only in that state.
	 */
	private int watchId = -1;
	/**
	 * Ids of messages that moveMessage has sent to the inbox. When such a message is registered
	 * there, addMessage removes its id and reports it without focus.
	 */
	private CopyOnWriteArrayList pendingIds = null;
	/**
	 * Copy-on-write, so each notify loop iterates over a snapshot, and listeners can be added or
	 * removed while a notification is running.
	 */
	private CopyOnWriteArrayList listeners = null;

	/**
	 * Builds each folder path as base/context/mailBox/<folder name>, then starts watching at once.
	 * Listeners added after construction therefore miss the add events for messages that were
	 * already on disk.
	 */
	public VoiceMailbox(VoicemailWatcher store, String context, String mailBox) {
		this.store = store;
		this.context = context;
		this.mailBox = mailBox;
		this.listeners = new CopyOnWriteArrayList();
		this.pendingIds = new CopyOnWriteArrayList();
		this.mailBoxDir = new File(this.store.getDirectoryPath() + File.separator + context + File.separator + mailBox);
		this.inbox = new WatchedDirectory(this, MailboxFolder.INBOX, this.store.getDirectoryPath() + File.separator + context + File.separator + mailBox + File.separator + "INBOX");
		this.oldFolder = new WatchedDirectory(this, MailboxFolder.OLD, this.store.getDirectoryPath() + File.separator + context + File.separator + mailBox + File.separator + "Old");
		this.workFolder = new WatchedDirectory(this, MailboxFolder.WORK, this.store.getDirectoryPath() + File.separator + context + File.separator + mailBox + File.separator + "Work");
		this.familyFolder = new WatchedDirectory(this, MailboxFolder.FAMILY, this.store.getDirectoryPath() + File.separator + context + File.separator + mailBox + File.separator + "Family");
		this.friendsFolder = new WatchedDirectory(this, MailboxFolder.FRIENDS, this.store.getDirectoryPath() + File.separator + context + File.separator + mailBox + File.separator + "Friends");
		startWatching();
	}

	public final String getContext() {
	    return this.context;
	  }

	public final String getMailBox() {
	    return this.mailBox;
	  }

	/**
	 * The contains check keeps a listener from being registered twice, so it receives each event
	 * once.
	 */
	public final void addListener(VoiceMailboxListener listener) {
	    if (!this.listeners.contains(listener))
	      this.listeners.add(listener);
	  }

	public final void removeListener(VoiceMailboxListener listener) {
	    this.listeners.remove(listener);
	  }

	/**
	 * Calls every listener in registration order. The focus flag is passed through as it was
	 * computed in addMessage.
	 */
	private void notifyAdded(MailboxFolder folder, VoiceMail voiceMail, boolean focus) {
	    Iterator localIterator = this.listeners.iterator();
	    while (localIterator.hasNext()) {
	      VoiceMailboxListener listener = (VoiceMailboxListener)localIterator.next();

	      listener.onVoiceMailAdded(folder, voiceMail, focus);
	    }
	  }

	/**
	 * Listeners receive the hash id of the removed message, not its file name.
	 */
	private void notifyRemoved(MailboxFolder folder, String id) {
	    Iterator localIterator = this.listeners.iterator();
	    while (localIterator.hasNext()) {
	      VoiceMailboxListener listener = (VoiceMailboxListener)localIterator.next();

	      listener.onVoiceMailRemoved(folder, id);
	    }
	  }

	/**
	 * Sent by resetFolder after the folder's maps have been replaced.
	 */
	private void notifyFolderCleared(MailboxFolder folder) {
	    Iterator localIterator = this.listeners.iterator();
	    while (localIterator.hasNext()) {
	      VoiceMailboxListener listener = (VoiceMailboxListener)localIterator.next();

	      listener.onFolderCleared(folder);
	    }
	  }

	/**
	 * Returns the live map of file name to VoiceMail. resetFolder swaps in a new map, so a
	 * reference kept from before a reset no longer reflects the folder.
	 */
	public final ConcurrentHashMap getInboxFileMap() {
		return this.inbox.files;
	}

	public final ConcurrentHashMap getOldFileMap() {
		return this.oldFolder.files;
	}

	public final ConcurrentHashMap getWorkFileMap() {
		return this.workFolder.files;
	}

	public final ConcurrentHashMap getFamilyFileMap() {
		return this.familyFolder.files;
	}

	public final ConcurrentHashMap getFriendsFileMap() {
		return this.friendsFolder.files;
	}

	/**
	 * Returns the live map of hash id to VoiceMail, the key that deleteMessage, moveMessage and
	 * forwardMessage expect.
	 */
	public final ConcurrentHashMap getInboxIdMap() {
		return this.inbox.subdirectories;
	}

	public final ConcurrentHashMap getOldIdMap() {
		return this.oldFolder.subdirectories;
	}

	public final ConcurrentHashMap getWorkIdMap() {
		return this.workFolder.subdirectories;
	}

	public final ConcurrentHashMap getFamilyIdMap() {
		return this.familyFolder.subdirectories;
	}

	public final ConcurrentHashMap getFriendsIdMap() {
		return this.friendsFolder.subdirectories;
	}

	/**
	 * A watch is added only when the directory exists, is a readable directory and is not already
	 * watched. The ".txt" filter means that only metadata files reach the DirectoryChangeListener.
	 */
	void watchFolder(WatchedDirectory folder) {
		if (folder.directory.exists() && folder.directory.isDirectory() && folder.directory.canRead() && folder.sequence == -1) {
			try {
				folder.sequence = FolderWatcher.addWatch(folder.directory.getAbsolutePath(), ".txt", new DirectoryChangeListener(this, folder));
			} catch (JNotifyException e) {
				DebugLog.logException(e, DebugLog.CORE_LEVEL);
				// Leaves the folder marked unwatched so that a later call can try again.
				folder.sequence = -1;
			} catch (Error e) {
				DebugLog.log("JNotify sufferd a ClassNotFoundNotFound error", DebugLog.ERROR_LEVEL);
			}
		} else {
			DebugLog.log("Could not watch directory. Checks failed:" + folder.directory.getAbsolutePath(), DebugLog.CORE_LEVEL);
			folder.sequence = -1;
		}
	}

	/**
	 * Does nothing for a folder that is not being watched. The sequence goes back to -1 only if
	 * removal does not throw.
	 */
	static void unwatchFolder(WatchedDirectory folder) {
		if (folder.sequence != -1) {
			try {
				FolderWatcher.removeWatch(folder.sequence);
				folder.sequence = -1;
			} catch (Error e) {
				DebugLog.log("JNotify sufferd a ClassNotFoundNotFound error", DebugLog.ERROR_LEVEL);
			}
		}
	}

	/**
	 * Each folder is read into the maps before its watch is added. A missing folder is only logged
	 * and stays unwatched.
	 */
	public final void startWatching() {
		readFolder(this.inbox);
		watchFolder(this.inbox);
		readFolder(this.oldFolder);
		watchFolder(this.oldFolder);
		readFolder(this.workFolder);
		watchFolder(this.workFolder);
		readFolder(this.familyFolder);
		watchFolder(this.familyFolder);
		readFolder(this.friendsFolder);
		watchFolder(this.friendsFolder);
		// The root is watched with a null filter and handled by a FolderSelectionListener, and
		// only while watchId is -1, so repeated calls do not stack watches.
		if (this.mailBoxDir.exists() && this.mailBoxDir.isDirectory() && this.mailBoxDir.canRead() && this.watchId == -1) {
			try {
				this.watchId = FolderWatcher.addWatch(this.mailBoxDir.getAbsolutePath(), null, new FolderSelectionListener(this));
			} catch (JNotifyException e) {
				DebugLog.logException(e, DebugLog.CORE_LEVEL);
				this.watchId = -1;
			} catch (Error e) {
				DebugLog.log("JNotify sufferd a ClassNotFoundNotFound error", DebugLog.ERROR_LEVEL);
			}
		} else {
			DebugLog.log("Could not watch directory. Checks failed:" + this.mailBoxDir.getAbsolutePath(), DebugLog.CORE_LEVEL);
			this.watchId = -1;
		}
	}

	/**
	 * Removes the root watch first, then unwatches and resets each folder. Listeners receive one
	 * folder-cleared event per folder.
	 */
	public final void stopWatching(boolean preserveExtensions) {
		if (this.watchId != -1) {
			try {
				FolderWatcher.removeWatch(this.watchId);
				this.watchId = -1;
			} catch (Error e) {
				DebugLog.log("JNotify sufferd a ClassNotFoundNotFound error", DebugLog.ERROR_LEVEL);
			}
		}
		unwatchFolder(this.inbox);
		resetFolder(this.inbox);
		unwatchFolder(this.oldFolder);
		resetFolder(this.oldFolder);
		unwatchFolder(this.workFolder);
		resetFolder(this.workFolder);
		unwatchFolder(this.familyFolder);
		resetFolder(this.familyFolder);
		unwatchFolder(this.friendsFolder);
		resetFolder(this.friendsFolder);
		// With preserveExtensions true the listeners are kept, so a later startWatching announces
		// the messages to them again. With false, every listener is dropped.
		if (!preserveExtensions)
			this.listeners = new CopyOnWriteArrayList();
	}

	/**
	 * A file name that is already registered is ignored, so repeated events for the same metadata
	 * file add it only once.
	 */
	void addMessage(WatchedDirectory folder, VoiceMail voiceMail) {
		if (!folder.files.containsKey(voiceMail.fileName)) {
			DebugLog.log("Adding voice mail Context:" + this.context + " MailBox:" + this.mailBox + " Folder:" + folder.type + " FileName:" + voiceMail.fileName + " Id:" + voiceMail.id, DebugLog.CORE_LEVEL);
			folder.files.put(voiceMail.fileName, voiceMail);
			// The id is a hash of caller name, number, duration and timestamp. It is the same
			// after a move or rename, which is how the pendingIds check recognises a message moved
			// in by moveMessage.
			folder.subdirectories.put(voiceMail.id, voiceMail);
			boolean changeFocus = true;
			// Focus is true for new arrivals. It is false only for inbox messages whose id
			// moveMessage recorded, and that id is consumed here so it matches once.
			if ((folder == this.inbox) && (this.pendingIds.contains(voiceMail.id))) {
				changeFocus = false;
				this.pendingIds.remove(voiceMail.id);
			}
			MailboxFolder type = folder.type;
			notifyAdded(type, voiceMail, changeFocus);
		}
	}

	/**
	 * Unknown file names are ignored. Otherwise the message is removed from both maps and
	 * listeners are told its id.
	 */
	void removeMessage(WatchedDirectory folder, String fileName) {
		VoiceMail voiceMail = (VoiceMail)folder.files.get(fileName);
		if (voiceMail != null) {
			DebugLog.log("Removing voice mail Context:" + this.context + " MailBox:" + this.mailBox + " Folder:" + folder.type + " FileName:" + voiceMail.fileName + " Id:" + voiceMail.id, DebugLog.CORE_LEVEL);
			folder.files.remove(fileName);
			folder.subdirectories.remove(voiceMail.id);
			notifyRemoved(folder.type, voiceMail.id);
		}
	}

	/**
	 * Only the file-name map is rekeyed. The id map holds the same VoiceMail object, so its entry
	 * already sees the new fileName. No listener is notified.
	 */
	void renameMessage(WatchedDirectory folder, String oldName, String newName) {
		VoiceMail voiceMail = (VoiceMail)folder.files.get(oldName);
		if (voiceMail != null) {
			DebugLog.log("Renaming voice mail Context:" + this.context + " MailBox:" + this.mailBox + " Folder:" + folder.type + " Id:" + voiceMail.id + " OldName:" + oldName + " NewName:" + newName, DebugLog.CORE_LEVEL);
			voiceMail.fileName = newName;
			folder.files.put(newName, voiceMail);
			folder.files.remove(oldName);
		}
	}

	/**
	 * Replaces both maps with new ones instead of clearing them in place.
	 */
	final void resetFolder(WatchedDirectory folder) {
		folder.files = new ConcurrentHashMap();
		folder.subdirectories = new ConcurrentHashMap();
		MailboxFolder type = folder.type;
		notifyFolderCleared(type);
	}

	/**
	 * The id argument is the hash id from the id map, not a file name.
	 */
	public final void deleteMessage(MailboxFolder folder, String id) {
		switch (folder) {
		case INBOX:
			deleteFromFolder(this.inbox, id);
			break;
		case OLD:
			deleteFromFolder(this.oldFolder, id);
			break;
		case WORK:
			deleteFromFolder(this.workFolder, id);
			break;
		case FAMILY:
			deleteFromFolder(this.familyFolder, id);
			break;
		case FRIENDS:
			deleteFromFolder(this.friendsFolder, id);
			break;
		}
	}

	/**
	 * The source and destination folders are resolved from the enum values first. The message is
	 * then looked up by id in the source's id map.
	 */
	public final void moveMessage(MailboxFolder sourceFolder, MailboxFolder destinationFolder, String id) {
		WatchedDirectory source = null;
		switch (sourceFolder) {
		case INBOX:
			source = this.inbox;
			break;
		case OLD:
			source = this.oldFolder;
			break;
		case WORK:
			source = this.workFolder;
			break;
		case FAMILY:
			source = this.familyFolder;
			break;
		case FRIENDS:
			source = this.friendsFolder;
		}
		WatchedDirectory destination = null;
		switch (destinationFolder) {
		case INBOX:
			destination = this.inbox;
			break;
		case OLD:
			destination = this.oldFolder;
			break;
		case WORK:
			destination = this.workFolder;
			break;
		case FAMILY:
			destination = this.familyFolder;
			break;
		case FRIENDS:
			destination = this.friendsFolder;
		}
		DebugLog.log("Atempting to move voice mail to folder: SourceFolder:" + source.directory.getAbsolutePath() + " DestinationFolder:" + destination.directory.getAbsolutePath() + " Id:" + id, DebugLog.CORE_LEVEL);
		VoiceMail voiceMail = (VoiceMail)source.subdirectories.get(id);
		if (voiceMail != null) {
			// The next free index is one past the highest existing one. For example, if the
			// destination holds msg0000 to msg0003, the last sorted file is msg0003.txt, which
			// parses to 3, giving 4 and the name msg0004. An empty or missing destination gives
			// msg0000.
			int currentId = 0;
			if (destination.directory.exists() && destination.directory.isDirectory() && destination.directory.canRead()) {
				File[] list = destination.directory.listFiles(new MessageFileFilter(this));
				Vector files = new Vector(Arrays.asList(list));
				Collections.sort(files, new MessageFileComparator(this));
				if (!files.isEmpty()) {
					File curFile = (File)files.get(files.size() - 1);
					String curName = curFile.getName();
					// Strips "msg" and ".txt" and parses the rest, so every file accepted by
					// MessageFileFilter must reduce to an integer here.
					currentId = Integer.parseInt(curName.replace("msg", "").replace(".txt", "")) + 1;
				}
			}
			// Recorded before the files move, so that when the inbox registers the arriving
			// message, addMessage finds the id and reports it without focus.
			if (destination == this.inbox)
				this.pendingIds.add(id);
			// Stripping ".txt" gives the base name, such as msg0002. Every file sharing that
			// prefix (metadata, audio and so on) is renamed to the new base, keeping its
			// extension.
			moveFiles(source, destination, voiceMail.fileName.replace(".txt", ""), "msg" + formatIndex(currentId));
		} else {
			DebugLog.log("Could not move voice mail to folder. Could not find file in registry: SourceFolder:" + source.directory.getAbsolutePath() + " DestinationFolder:" + destination.directory.getAbsolutePath(), DebugLog.CORE_LEVEL);
		}
	}

	/**
	 * Copies the message into the destination mailbox's inbox. The original stays in this folder.
	 */
	public final void forwardMessage(MailboxFolder sourceFolder, VoiceMailbox destination, String id) {
		switch (sourceFolder) {
		case INBOX:
			forwardFromFolder(this.inbox, destination, id);
			break;
		case OLD:
			forwardFromFolder(this.oldFolder, destination, id);
			break;
		case WORK:
			forwardFromFolder(this.workFolder, destination, id);
			break;
		case FAMILY:
			forwardFromFolder(this.familyFolder, destination, id);
			break;
		case FRIENDS:
			forwardFromFolder(this.friendsFolder, destination, id);
		}
	}

	/**
	 * If the folder cannot be locked, nothing is deleted. The delete and the renumbering happen
	 * under the same lock, so no other locker sees the gap in between.
	 */
	private void deleteFromFolder(WatchedDirectory folder, String id) {
		DebugLog.log("Atempting to delete voice mail from folder:" + folder.directory.getAbsolutePath() + " Id:" + id, DebugLog.CORE_LEVEL);
		VoiceMail voiceMail = (VoiceMail)folder.subdirectories.get(id);
		if (voiceMail != null) {
			if (!lockFolder(folder))
				return;
			deleteFiles(folder, voiceMail.fileName.replace(".txt", ""));
			// Closes the gap left by the delete. For example, deleting msg0001 from msg0000,
			// msg0001 and msg0002 leaves msg0002 to be renamed msg0001.
			reorderFolder(folder);
			unlockFolder(folder);
		} else {
			DebugLog.log("Could not delete voice mail from folder. Could not find file in registry:" + folder.directory.getAbsolutePath(), DebugLog.CORE_LEVEL);
		}
	}

	private void forwardFromFolder(WatchedDirectory folder, VoiceMailbox destination, String id) {
		DebugLog.log("Atempting to forward voice mail to mailBox: SourceFolder:" + folder.directory.getAbsolutePath() + " DestinationMailBox:" + destination.context + File.separator + destination.mailBox + " Id:" + id, DebugLog.CORE_LEVEL);
		VoiceMail voiceMail = (VoiceMail)folder.subdirectories.get(id);
		if (voiceMail != null) {
			moveFilesToMailBox(folder, destination, voiceMail.fileName.replace(".txt", ""));
		} else {
			DebugLog.log("Could not forward voice mail to mail box. Could not find file in registry: SourceFolder:" + folder.directory.getAbsolutePath(), DebugLog.CORE_LEVEL);
		}
	}

	/**
	 * Deletes every file whose name passes the PrefixFileFilter for the base name, which covers
	 * all of the message's extensions.
	 */
	private void deleteFiles(WatchedDirectory folder, String name) {
		DebugLog.log("Atempting to delete voice mail files in folder:" + folder.directory.getAbsolutePath() + " Name:" + name, DebugLog.CORE_LEVEL);
		if (folder.directory.exists() && folder.directory.isDirectory() && folder.directory.canRead()) {
			File[] list = folder.directory.listFiles(new PrefixFileFilter(this, name));
			for (int i = 0; i < list.length; i++) {
				File curFile = list[i];
				curFile.delete();
			}
		} else {
			DebugLog.log("Could not delete voice mail files in folder. Checks Failed:" + folder.directory.getAbsolutePath(), DebugLog.CORE_LEVEL);
		}
	}

	/**
	 * Walks the sorted messages with a counter starting at 0. A file is renamed only when its
	 * number differs from the counter. For example, files 0, 2 and 5 become 0, 1 and 2 through two
	 * renames.
	 */
	private void reorderFolder(WatchedDirectory folder) {
		DebugLog.log("Atempting to reorder voice mail files in folder:" + folder.directory.getAbsolutePath(), DebugLog.CORE_LEVEL);
		if (folder.directory.exists() && folder.directory.isDirectory() && folder.directory.canRead()) {
			File[] list = folder.directory.listFiles(new MessageFileFilter(this));
			Vector files = new Vector(Arrays.asList(list));
			Collections.sort(files, new MessageFileComparator(this));
			int currentId = 0;
			Iterator localIterator = files.iterator();
			while (localIterator.hasNext()) {
				File file = (File)localIterator.next();

				// The number comes from the metadata file name, and renameFiles then renames every
				// file sharing that base name.
				int fileId = Integer.parseInt(file.getName().replace("msg", "").replace(".txt", ""));
				if (fileId != currentId)
					renameFiles(folder, file.getName().replace(".txt", ""), "msg" + formatIndex(currentId));
				currentId++;
			}
		} else {
			DebugLog.log("Could not reorder files in folder. Checks Failed:" + folder.directory.getAbsolutePath(), DebugLog.CORE_LEVEL);
		}
	}

	/**
	 * Each matching file keeps the text after its last dot. For example, msg0003.wav becomes
	 * msg0002.wav when newName is msg0002.
	 */
	private void renameFiles(WatchedDirectory folder, String oldName, String newName) {
		DebugLog.log("Atempting to rename voice mail files in folder:" + folder.directory.getAbsolutePath() + " OldName:" + oldName + " NewName:" + newName, DebugLog.CORE_LEVEL);
		if (folder.directory.exists() && folder.directory.isDirectory() && folder.directory.canRead()) {
			File[] list = folder.directory.listFiles(new PrefixFileFilter(this, oldName));
			for (int i = 0; i < list.length; i++) {
				File curfile = list[i];
				String curFileName = curfile.getName();
				String extension = curFileName.substring(curFileName.lastIndexOf('.') + 1, curFileName.length());
				File newFile = new File(folder.directory.getAbsolutePath() + File.separator + newName + "." + extension);
				curfile.renameTo(newFile);
			}
		} else {
			DebugLog.log("Could not rename voice mail files in folder. Checks Failed:" + folder.directory.getAbsolutePath(), DebugLog.CORE_LEVEL);
		}
	}

	/**
	 * Requires a readable source. The destination is created if it is missing, and after creating
	 * it the code polls its sequence (20 times at 100 ms) so the new folder has a chance to be
	 * watched before files arrive.
	 */
	private void moveFiles(WatchedDirectory source, WatchedDirectory destination, String sourceName, String destinationName) {
		DebugLog.log("Atempting to move voice mail files to folder: SourceFolder:" + source.directory.getAbsolutePath() + " SourceName:" + sourceName + " DestinationFolder:" + destination.directory.getAbsolutePath() + " DestinationName:" + destinationName, DebugLog.CORE_LEVEL);
		if (source.directory.exists() && source.directory.isDirectory() && source.directory.canRead()) {
			if ((!destination.directory.exists()) || (!destination.directory.isDirectory())) {
				DebugLog.log("Directory not found. Atempting to create:" + destination.directory.getAbsolutePath(), DebugLog.CORE_LEVEL);
				if (!destination.directory.mkdirs()) {
					DebugLog.log("Could not create directory:" + destination.directory.getAbsolutePath(), DebugLog.CORE_LEVEL);
					return;
				}
				// Wait up to two seconds for the new folder to be watched
				for (int i = 0; i < 20; i++) {
					try {
						Thread.sleep(100L);
					} catch (InterruptedException e) {
						DebugLog.logException(e, DebugLog.ERROR_LEVEL);
					}
					if (destination.sequence != -1)
						break;
				}
			}
			// The source is locked before the destination. If the destination lock fails, the
			// source lock is released so it is not left held.
			if (!lockFolder(source))
				return;
			if (!lockFolder(destination)) {
				unlockFolder(source);
				return;
			}
			// Each file sharing sourceName is renamed into the destination under destinationName
			// with its own extension, so, for example, msg0002.txt and msg0002.wav both become
			// msg0004.*.
			File[] list = source.directory.listFiles(new PrefixFileFilter(this, sourceName));
			for (int i = 0; i < list.length; i++) {
				File cursource = list[i];
				String curSourceName = cursource.getName();
				String extension = curSourceName.substring(curSourceName.lastIndexOf('.') + 1, curSourceName.length());
				File curDest = new File(destination.directory.getAbsolutePath() + File.separator + destinationName + "." + extension);
				DebugLog.log("Moving file to folder. Source:" + cursource.getAbsolutePath() + " Destination:" + curDest.getAbsolutePath(), DebugLog.CORE_LEVEL);
				cursource.renameTo(curDest);
			}
			unlockFolder(source);
			unlockFolder(destination);
		} else {
			DebugLog.log("Could not move voice mail files to folder. Checks Failed:" + source.directory.getAbsolutePath(), DebugLog.CORE_LEVEL);
		}
	}

	/**
	 * The destination inbox is created if it is missing. Files are first copied into a "temp"
	 * folder under the destination mailbox, and then renamed into the inbox under the next free
	 * index. The inbox therefore receives each file by rename only after all the copies have
	 * finished.
	 */
	private void moveFilesToMailBox(WatchedDirectory source, VoiceMailbox destination, String sourceName) {
		DebugLog.log("Atempting to move voice mail files to mail box: SourceFolder:" + source.directory.getAbsolutePath() + " DestinationMailBox:" + destination.context + File.separator + destination.mailBox, DebugLog.CORE_LEVEL);
		if (source.directory.exists() && source.directory.isDirectory() && source.directory.canRead()) {
			WatchedDirectory destinationFolder = destination.inbox;
			if ((!destinationFolder.directory.exists()) || (!destinationFolder.directory.isDirectory())) {
				DebugLog.log("Directory not found. Atempting to create:" + destinationFolder.directory.getAbsolutePath(), DebugLog.CORE_LEVEL);
				if (!destinationFolder.directory.mkdirs()) {
					DebugLog.log("Could not create directory:" + destinationFolder.directory.getAbsolutePath(), DebugLog.CORE_LEVEL);
					return;
				}
			}
			File temp = new File(this.store.getDirectoryPath() + File.separator + destination.context + File.separator + destination.mailBox + File.separator + "temp");
			if ((!temp.exists()) || (!temp.isDirectory())) {
				DebugLog.log("Directory not found. Atempting to create:" + temp.getAbsolutePath(), DebugLog.CORE_LEVEL);
				if (!temp.mkdirs()) {
					DebugLog.log("Could not create directory:" + temp.getAbsolutePath(), DebugLog.CORE_LEVEL);
					return;
				}
			}
			if (!lockFolder(source))
				return;
			if (!lockFolder(destination.inbox)) {
				unlockFolder(source);
				return;
			}
			File[] list = source.directory.listFiles(new PrefixFileFilter(this, sourceName));
			// A random hash names the staged copies, so separate forwards into the same temp
			// folder do not share file names.
			String localId = TextFormat.md5Hex(sourceName + new Date().toString() + Math.random());
			for (int i = 0; i < list.length; i++) {
				File curFile = list[i];
				String curFileName = curFile.getName();
				String extension = curFileName.substring(curFileName.lastIndexOf('.') + 1, curFileName.length());
				File newFile = new File(temp.getAbsolutePath() + File.separator + localId + "." + extension);
				// Metadata .txt copies get mode 600 and all other files get 700, applied by
				// copyFile on Linux only.
				if (list[i].getName().toLowerCase().endsWith(".txt"))
					copyFile(list[i], newFile, "600");
				else
					copyFile(list[i], newFile, "700");
			}
			// The next inbox index is computed after copying, while the inbox lock is held, in the
			// same way as moveMessage: one past the last sorted message, or 0 if there are none.
			File[] files = destinationFolder.directory.listFiles(new MessageFileFilter(this));
			Vector vector = new Vector(Arrays.asList(files));
			Collections.sort(vector, new MessageFileComparator(this));
			int currentId = 0;
			if (!vector.isEmpty()) {
				File curFile = (File)vector.get(vector.size() - 1);
				String curName = curFile.getName();
				currentId = Integer.parseInt(curName.replace("msg", "").replace(".txt", "")) + 1;
			}
			list = temp.listFiles(new PrefixFileFilter(this, localId));
			for (int i = 0; i < list.length; i++) {
				File curFile = list[i];
				String curFileName = curFile.getName();
				String extension = curFileName.substring(curFileName.lastIndexOf('.') + 1, curFileName.length());
				File newFile = new File(destinationFolder.directory.getAbsolutePath() + File.separator + "msg" + formatIndex(currentId) + "." + extension);
				curFile.renameTo(newFile);
			}
			unlockFolder(source);
			unlockFolder(destination.inbox);
		} else {
			DebugLog.log("Could not move voice mail files to mail box. Checks Failed:" + source.directory.getAbsolutePath(), DebugLog.CORE_LEVEL);
		}
	}

	/**
	 * The folder lock is held while the metadata files are parsed. If the lock cannot be taken,
	 * the folder is skipped and its maps stay as they were.
	 */
	final void readFolder(WatchedDirectory folder) {
		File[] list;
		if (folder.directory.exists() && folder.directory.isDirectory() && folder.directory.canRead()) {
			if (!lockFolder(folder))
				return;
			// listFiles returns null on an I/O error. The null check skips the loop in that case,
			// but the lock is still released.
			if ((list = folder.directory.listFiles(new MessageFileFilter(this))) != null)
				for (int i = 0; i < list.length; i++) {
					File file = list[i];
					// Files that cannot be read or parsed yield null and are not registered.
					VoiceMail voiceMail = readMetaData(file);
					if (voiceMail != null) {
						addMessage(folder, voiceMail);
					}
				}
			unlockFolder(folder);
		} else {
			DebugLog.log("Could not read mailbox:" + folder.directory.getAbsolutePath(), DebugLog.CORE_LEVEL);
		}
	}

	/**
	 * Parses key=value lines. The keys origmailbox, origtime, duration, callerid and callerchan
	 * are used and all others are skipped. A key with no value gives an empty string.
	 */
	VoiceMail readMetaData(File file) {
		if (!file.canRead()) {
			DebugLog.log("Could not read voice mail meta data file: " + file.getAbsolutePath(), DebugLog.CORE_LEVEL);
			return null;
		}
		FileReader reader = null;
		try {
			reader = new FileReader(file);
			BufferedReader bufReader = new BufferedReader(reader);
			String originalMailBox = null;
			String duration = null;
			String timeStamp = null;
			String extension = "";
			KeyValue callerId = null;
			String line;
			LinkedList values;
			while ((line = bufReader.readLine()) != null) {
				// Lines that split into nothing are skipped.
				if ((values = TextFormat.splitBy(line, "=")).size() <= 0)
					continue;
				if (((String)values.get(0)).equals("origmailbox")) {
					originalMailBox = values.size() > 1 ? (String)values.get(1) : "";
				} else {
					if (((String)values.get(0)).equals("origtime")) {
						timeStamp = values.size() > 1 ? (String)values.get(1) : "";
						continue;
					}
					if (((String)values.get(0)).equals("duration")) {
						if (values.size() > 1) {
							// Converts whole seconds to zero-padded HH:MM:SS. For example, 3725
							// gives hours 1, leaves 125, then minutes 2 and seconds 5, so the
							// result is "01:02:05". Hours of 100 or more print with three digits.
							long time = Long.parseLong((String)values.get(1));

							long hours = time / 3600L;
							time -= hours * 3600L;
							long minutes = time / 60L;
							long seconds = time - minutes * 60L;
							String hoursStr = Long.toString(hours);
							if (hours < 10L)
								hoursStr = "0" + hoursStr;
							String minutesStr = Long.toString(minutes);
							if (minutes < 10L)
								minutesStr = "0" + minutesStr;
							String secondsStr = Long.toString(seconds);
							if (seconds < 10L)
								secondsStr = "0" + secondsStr;
							duration = hoursStr + ":" + minutesStr + ":" + secondsStr;
						} else {
							duration = "";
						}
						continue;
					}
					// Any key other than callerid and callerchan is skipped here. callerchan only
					// records the channel, which is later used for the extension lookup.
					if (!((String)values.get(0)).equals("callerid")) {
						if (!((String)values.get(0)).equals("callerchan"))
							continue;
						extension = values.size() > 1 ? (String)values.get(1) : "";

						continue;
					}
					String localCallerId = values.size() > 1 ? (String)values.get(1) : "";
					// A value such as "Front Desk" <200> is split into the text between the first
					// and last quote as the name and the text between < and > as the number. Any
					// other form is kept whole as the number, with an empty name.
					boolean custom = (localCallerId.startsWith("\"")) && (localCallerId.contains("<")) && (localCallerId.contains(">"));
					if (custom) {
						int quoteOffset = localCallerId.indexOf("\"") + 1;
						int quoteEnd = localCallerId.lastIndexOf("\"");
						int tagOffset = localCallerId.indexOf("<") + 1;
						int tagEnd = localCallerId.indexOf(">");
						callerId = new KeyValue(this, localCallerId.substring(quoteOffset, quoteEnd), localCallerId.substring(tagOffset, tagEnd));
					} else {
						callerId = new KeyValue(this, "", localCallerId);
					}
				}
			}
			// The reader is closed before the extension lookup. Exceptions thrown before this
			// point are handled in the catch block, which closes it there instead.
			reader.close();
			String callerName;
			String callerNumber;
			Tenant tenant;
			PbxExtension pbxExtension;
			// If the channel resolves to a tenant and to one of its extensions, that extension's
			// display name and number replace the parsed caller id.
			if (!extension.equals("")
					&& (tenant = this.store.getServer().getTenant(this.store.getServer().findTenant(extension))) != null
					&& (pbxExtension = tenant.getExtension(AsteriskActionHandler.extractExtension(extension))) != null) {
				callerName = pbxExtension.getDisplayName();
				callerNumber = pbxExtension.getNumber();
			} else {
				callerName = callerId.key;
				callerNumber = callerId.value;
			}
			// The id depends only on the message's content fields, so two messages with the same
			// caller, duration and timestamp share an id and the later one replaces the earlier in
			// the id map.
			String id = TextFormat.md5Hex(callerName + callerNumber + duration + timeStamp);
			return new VoiceMail(id, file.getName(), originalMailBox, this.context, callerName, callerNumber, duration, timeStamp, "");
		} catch (Exception e) {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
					DebugLog.logException(e, DebugLog.ERROR_LEVEL);
				}
			}
			DebugLog.logException(e, DebugLog.ERROR_LEVEL);
		}
		return null;
	}

	/**
	 * Copies one byte at a time through 4096-byte buffers. On Linux, chmod is then run with the
	 * given mode. I/O failures are only logged, so the caller carries on with the next file.
	 */
	private static void copyFile(File source, File destination, String directoryMode) {
		DebugLog.log("Atempting to copy file Source:" + source.getAbsolutePath() + " Destination:" + destination.getAbsolutePath(), DebugLog.CORE_LEVEL);
		try {
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(source), 4096);
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(destination), 4096);
			for (int i = in.read(); i != -1; i = in.read())
				out.write(i);
			out.close();
			in.close();
			if (System.getProperty("os.name").toLowerCase().contains("linux"))
				Runtime.getRuntime().exec("chmod " + directoryMode + " " + destination.getAbsolutePath());
		} catch (FileNotFoundException e) {
			DebugLog.logException(e, DebugLog.ERROR_LEVEL);
		} catch (IOException e) {
			DebugLog.logException(e, DebugLog.ERROR_LEVEL);
		}
	}

	// Creates a uniquely named temporary file and links it to .lock, so only one process can hold the folder.
	private static boolean lockFolder(WatchedDirectory directory) {
		DebugLog.log("Atempting to lock folder: " + directory.directory.getAbsolutePath(), DebugLog.CORE_LEVEL);
		// Random per attempt, so separate lockers of the same folder each create their own
		// temporary file.
		String marker = TextFormat.md5Hex(DateFormat.getDateInstance().format(new Date()) + Math.random());
		File lockFile = new File(directory.directory.getAbsolutePath() + File.separator + ".lock");
		File tempLockFile = new File(directory.directory.getAbsolutePath() + File.separator + ".lock-" + marker);
		// An existing .lock rejects the attempt at once, before any temporary file is created.
		if (lockFile.exists()) {
			DebugLog.log("Lock folder failed. Folder is locked by another process: " + directory.directory.getAbsolutePath(), DebugLog.CORE_LEVEL);
			return false;
		}
		try {
			if (!tempLockFile.createNewFile()) {
				DebugLog.log("Lock folder failed. Could not create temporary lock file. File already exists: " + tempLockFile.getAbsolutePath(), DebugLog.CORE_LEVEL);
				return false;
			}
		} catch (IOException e) {
			DebugLog.logException(e, DebugLog.CORE_LEVEL);
			DebugLog.logException(e, DebugLog.ERROR_LEVEL);

			return false;
		}
		// The link is what claims the lock, and it fails if ".lock" already exists. The temporary
		// file is then removed so no ".lock-" debris stays behind.
		try {
			Files.createLink(lockFile.toPath(), tempLockFile.toPath());
		} catch (IOException e) {
			tempLockFile.delete();
			DebugLog.log("Lock folder failed. Could not move lock file into place. File already exists: " + lockFile.getAbsolutePath(), DebugLog.CORE_LEVEL);
			return false;
		}
		tempLockFile.delete();
		return true;
	}

	/**
	 * Deletes the folder's .lock file if it exists. Every caller here pairs this with a lockFolder
	 * call that succeeded.
	 */
	private static void unlockFolder(WatchedDirectory directory) {
		DebugLog.log("Atempting to unlock folder: " + directory.directory.getAbsolutePath(), DebugLog.CORE_LEVEL);
		File marker = new File(directory.directory.getAbsolutePath() + File.separator + ".lock");
		if (marker.exists()) {
			marker.delete();
		} else
			DebugLog.log("Unlock folder failed. Lock file not present " + marker.getAbsolutePath(), DebugLog.CORE_LEVEL);
	}

	/**
	 * Left-pads the index with zeros to four digits, so 7 becomes "0007". Longer numbers such as
	 * 12345 stay unchanged because the loop bound 4 - len is then negative.
	 */
	private static String formatIndex(int index) {
		String str = String.valueOf(index);
		int len = str.length();
		for (int i = 0; i < 4 - len; i++)
			str = "0" + str;
		return str;
	}
}
