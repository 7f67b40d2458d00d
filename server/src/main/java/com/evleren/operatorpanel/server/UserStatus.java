/*
 * Pairs a user name with an availability status and renders them as an indented
 * UserAvailabilityStatus XML element ending in the server's line separator; the settings argument
 * is not kept.
 */
package com.evleren.operatorpanel.server;

public final class UserStatus
{
    AvailabilityStatus availability = null;
    String userName = null;
    private String header = TextFormat.tabs(2);

    public UserStatus(
            ServerSettings sc, String n, AvailabilityStatus as)
    {
        this.availability = as;
        this.userName = n;
    }
    
    /**
     * Only the name is escaped; type is the enum constant's name, e.g. type="OUT", or "null" when
     * no status was given.
     */
    public final String toString()
    {
        String s = this.header + 
        				   "<UserAvailabilityStatus" +
						   " name=\"" + TextFormat.escapeXml(this.userName) + "\"" + 
		                   " type=\"" + this.availability + "\"" + 
	                       "/>" + 
	                       ServerSettings.lineSeparator;
        
        return s;
    }
}
