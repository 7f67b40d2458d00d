/*
 * Keeps a WatchedDirectory's message list in step with file events by calling back into
 * VoiceMailbox. A set re-reads the named file's metadata and adds it, a clear removes the entry,
 * and an update renames one. Any entry already under the target name is removed first.
 */
package com.evleren.operatorpanel.server;

import java.io.File;

final class DirectoryChangeListener implements ValueSetter {

	private VoiceMailbox server = null;
	private final WatchedDirectory watchedDirectory;
	
	DirectoryChangeListener(VoiceMailbox server,final  WatchedDirectory watchedDirectory) {
		this.server = server;
		this.watchedDirectory = watchedDirectory;
	}

	@Override
	public final void setValue(String context, String extension) {
		// The context argument is ignored; only the file name inside the watched directory
		// matters.
		if (watchedDirectory.files.containsKey(extension)) server.removeMessage(watchedDirectory, extension);
		VoiceMail vm = null;
		// If the metadata cannot be read, the old entry stays removed and nothing replaces it.
		if (((vm = server.readMetaData(new File (watchedDirectory.directory + File.separator + extension)))  != null)) {
			server.addMessage(watchedDirectory, vm);
		}
	}	
	
	@Override
	public final void clearValue(String extension) {
		if (watchedDirectory.files.containsKey(extension)) server.removeMessage(watchedDirectory, extension);
	}

	@Override
	public final void updateValue(String key, String value) {
		if (watchedDirectory.files.containsKey(value)) server.removeMessage(watchedDirectory, value);
		server.renameMessage(watchedDirectory, key, value);
	}

}
