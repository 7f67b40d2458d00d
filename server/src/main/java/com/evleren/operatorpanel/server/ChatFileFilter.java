/*
 * Accepts only regular files whose name ends in ".txt"; directories and files with any other
 * ending are rejected.
 */
package com.evleren.operatorpanel.server;

import java.io.File;
import java.io.FileFilter;

/**
 * The chat log files of a session directory (ChatLogger): the dated .txt files.
 */
final class ChatFileFilter implements FileFilter
{
	@Override
	public final boolean accept(File file)
	{
		return file.isFile() && file.getName().endsWith(".txt");
	}
}
