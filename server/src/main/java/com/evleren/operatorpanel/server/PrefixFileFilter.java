/*
 * File filter that accepts files whose names start with the given prefix, ignoring case; the
 * mailbox argument is not kept.
 */
package com.evleren.operatorpanel.server;

import java.io.File;
import java.io.FileFilter;

final class PrefixFileFilter implements FileFilter
{
    private String prefix = null;
    
    public PrefixFileFilter(VoiceMailbox v, String s)
    {
        this.prefix = s.toLowerCase();
    }    

    public final boolean accept(File f)
    {
        return f.getName().toLowerCase().startsWith(this.prefix);
    }
}
