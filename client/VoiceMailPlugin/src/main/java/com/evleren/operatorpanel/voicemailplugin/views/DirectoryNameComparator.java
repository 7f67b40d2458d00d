package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory;

import java.util.Comparator;

final class DirectoryNameComparator implements Comparator {
	private DirectoryNameComparator(final VoiceMailForwardWindow forwardWindow, final byte unused) {
		super();
	}

	/**
	 * Implements sorting directory entries by name.
	 *
	 * @param o1 first directory to compare to.
	 * @param o2 second directory to compare to.
	 *
	 * @return a negative integer, zero, or a positive integer as the first
	 * 		   directory name is less than, equal to, or greater than the second.
	 */
	public final int compare(final Object o1, final Object o2) {
		// Both arguments must be ExtensionDirectory, or the cast throws ClassCastException.
		// String.compareTo is case-sensitive, so "Zoo" sorts before "alpha".
		ExtensionDirectory extension1 = (ExtensionDirectory) o1;
		ExtensionDirectory extension2 = (ExtensionDirectory) o2;
		return extension1.getName().compareTo(extension2.getName());
	}

	DirectoryNameComparator(final VoiceMailForwardWindow forwardWindow) {
		this(forwardWindow, (byte) 0);
	}
}
