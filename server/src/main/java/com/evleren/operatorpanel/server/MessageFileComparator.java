/*
 * Sorts voicemail message files numerically by the number in their names.
 */
package com.evleren.operatorpanel.server;

import java.io.File;
import java.util.Comparator;

final class MessageFileComparator implements Comparator
{
    MessageFileComparator(VoiceMailbox box)
    {
    }

    // Orders message files by the number in their "msg<number>.txt" names
    public final int compare(Object obj, Object obj2)
    {
        var file = (File)obj;
        var file1 = (File)obj2;
        // Stripping leaves only the digits, so msg10.txt gives 10 and sorts after msg9.txt instead
        // of before it as text would. Any leftover non-digit text makes the Integer constructor
        // throw NumberFormatException.
        var s = file.getName().replace("msg", "").replace(".txt", "");
        var s1 = file1.getName().replace("msg", "").replace(".txt", "");
        var integer = new Integer(s);
        var integer1 = new Integer(s1);
        return integer.compareTo(integer1);
    }
}
