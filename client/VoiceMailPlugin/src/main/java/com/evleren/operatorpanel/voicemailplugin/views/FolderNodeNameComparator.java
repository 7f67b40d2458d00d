/*
 * Orders directory entries by name with case-sensitive String.compareTo, so "Zed" sorts before
 * "adam" because uppercase letters come first.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import java.util.Comparator;

final class FolderNodeNameComparator implements Comparator
	{
		FolderNodeNameComparator(VoiceMailForwardWindow window)
    {
    }

    public final int compare(Object first, Object second)
    {
      DirectoryEntry firstEntry = (DirectoryEntry)first;
      DirectoryEntry secondEntry = (DirectoryEntry)second;
      return firstEntry.name.compareTo(secondEntry.name);
    }
  }
