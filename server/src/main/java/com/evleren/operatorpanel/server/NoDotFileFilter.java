/*
 * Accepts only files whose names contain no dot: msg0001 passes, msg0001.txt fails.
 */
package com.evleren.operatorpanel.server;

import java.io.File;
import java.io.FileFilter;

final class NoDotFileFilter implements FileFilter
{
	public NoDotFileFilter(VoicemailWatcher parent)
	{
		
	}
	
	@Override
	public final boolean accept(File pathname)
	{
		if(pathname.getName().toLowerCase().contains("."))
		{
			return(false);
		}
		return(true);
	}
}
