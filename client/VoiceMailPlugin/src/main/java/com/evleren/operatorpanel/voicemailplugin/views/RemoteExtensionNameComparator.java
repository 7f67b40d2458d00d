/*
 * A raw Comparator that orders extensions by name. Its constructor takes a VoiceMailForwardWindow
 * but stores nothing.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;

import java.util.Comparator;

final class RemoteExtensionNameComparator implements Comparator
{
	RemoteExtensionNameComparator(VoiceMailForwardWindow window)
	{
	}

	/**
	 * Sorts extensions by name with String.compareTo, so the ordering is case-sensitive.
	 */
	final public int compare(Object o1, Object o2)
	{
		// Arguments that are not Extension objects throw ClassCastException at these casts.
		Extension extension1 = (Extension) o1;
		Extension extension2 = (Extension) o2;
		return extension1.getName().compareTo(extension2.getName());
	}
}
