/*
 * Picks message files by name, case-insensitively: "MSG0001.TXT" passes, "msg0001.wav" does not.
 */
package com.evleren.operatorpanel.server;

import java.io.File;
import java.io.FileFilter;

final class MessageFileFilter implements FileFilter
{
	MessageFileFilter(VoiceMailbox voiceMailbox)
	{
	}

	@Override
	public final boolean accept(File pathname)
	{
		if ((pathname.getName().toLowerCase().startsWith("msg"))
				&& (pathname.getName().toLowerCase().endsWith(".txt"))) return true;
		return false;
	}
}
