package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory.ExtensionDirectoryExtension;

import java.util.Comparator;

final class ExtensionNameComparator implements Comparator {
	private ExtensionNameComparator(final VoiceMailForwardWindow forwardWindow, final byte unused) {
		super();
	}

	/**
	 * Implements sorting extensions by name.
	 *
	 * @param o1 first extension to compare to.
	 * @param o2 second extension to compare to.
	 *
	 * @return a negative integer, zero, or a positive integer as the first
	 * 		   extension name is less than, equal to, or greater than the second.
	 */
	public final int compare(final Object o1, final Object o2) {
		// Both arguments must be ExtensionDirectoryExtension, or the cast throws
		// ClassCastException. String.compareTo is case-sensitive, so uppercase sorts before
		// lowercase, e.g. "Bob" before "alice".
		ExtensionDirectoryExtension extension1 = (ExtensionDirectoryExtension) o1;
		ExtensionDirectoryExtension extension2 = (ExtensionDirectoryExtension) o2;
		return extension1.getName().compareTo(extension2.getName());
	}

	ExtensionNameComparator(final VoiceMailForwardWindow forwardWindow) {
		this(forwardWindow, (byte) 0);
	}
}
