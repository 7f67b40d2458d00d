package com.evleren.operatorpanel.server;

public final class UserStatus
{
    AvailabilityStatus availability = null;
    String userName = null;
    private String header = TextUtil.tabs(2);

    public UserStatus(
            ServerConfig sc, String n, AvailabilityStatus as)
    {
        this.availability = as;
        this.userName = n;
    }
    
    public final String toString()
    {
        String s = this.header + 
        				   "<UserAvailabilityStatus" +
						   " name=\"" + TextUtil.escapeXml(this.userName) + "\"" + 
		                   " type=\"" + this.availability + "\"" + 
	                       "/>" + 
	                       ServerConfig.lineSeparator;
        
        return s;
    }
}
