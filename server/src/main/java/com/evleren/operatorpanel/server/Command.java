/*
 * Parses one space-separated console line into an optional ServerCommand or PanelSetting, an
 * optional CommandOption, the leftover argument text and a PanelSection category. The first word
 * is tried as a ServerCommand, then as a PanelSetting, which marks the line as a property command.
 * The second word is tried as an option only after a ServerCommand.
 */
package com.evleren.operatorpanel.server;

final class Command
{
    public PanelSection category = null;
    public ServerCommand command = null;
    public CommandOption option = null;
    public PanelSetting objectType = null;
    public String arguments = null;
    private boolean propertyFlag = false;
    
    /**
     * Each word is upper-cased before valueOf, so matching ignores case. Example: for "list foo
     * bar" the command is LIST and the category PROPERTY. If FOO is a CommandOption it becomes the
     * option and arguments is "bar"; otherwise arguments is "foo bar".
     */
    public Command(
            PermissionCommandThread commandThread, String str)
    {
        int argStart = 0;
        // An empty line still splits into one empty word, and repeated spaces give empty words
        // between them.
        String[] args = str.split(" ");
        if (args.length > 0)
        {
	        try
	        {
	            this.command = ServerCommand.valueOf(args[0].toUpperCase());
	            argStart++;
	        }
	        catch (IllegalArgumentException ia)
	        {
                try
                {
                    this.objectType = PanelSetting.valueOf(args[0].toUpperCase());
                    this.propertyFlag = true;
                    argStart++;
                }
                catch (IllegalArgumentException iae)
                {
                }
	        }
        }
        
        if (this.command != null && args.length > 1)
        {
        	try
	        {
        		if (args.length > 1)
        		{
        			this.option = CommandOption.valueOf(args[1].toUpperCase());
        			argStart++;
        		}
	        }
	        catch (IllegalArgumentException ia)
	        {	       
	        }
        }
        
        this.arguments = Command.joinArguments(argStart, args);
        
        // A PanelSetting first word always gives PROPERTY, and an unrecognised first word gives
        // NONE.
        if (this.propertyFlag)
        {
            this.category = PanelSection.PROPERTY;
        }
        else if (this.command == null)
        {
            this.category = PanelSection.NONE; 
        }
        else
        {
            // Any ServerCommand not listed below leaves category null.
            switch(this.command)
            {
            case HELP:
            case VERSION:
            case RELOAD:
            case SHUTDOWN:
            case TRACE:
            case EXIT:
            case LICENSE:
            case STATE:
            case CONNECTION:
            case CLIENT_CONNECTIONS:
            case ITSP_MODE:
            case SET_ITSP_MODE:
            case CHECK_FOR_UPDATES:
            case UPDATE:
            case CANCEL_UPDATE:
            case UPDATE_STATE:
                this.category = PanelSection.GENERAL;
                break;                
            case DEBUG:
                this.category = PanelSection.DEBUGING;
                break;                
            case LOG:
                this.category = PanelSection.LOGGING;
                break;
            case EXTENSION:
            case LOCATION:
            case PROFILE:
            case PERMISSION:
            case PERMGROUP:
            case QUEUE:
            case MEETME:
            case SERVER:
            case TENANT:
            case STATUS:                
                this.category = PanelSection.NAVIGATION;
                break;
            case COMMIT:
            case VIEW:
            case LIST:
            case ADD:
            case ACTIVATE:
            case DEACTIVATE:
            case REMOVE:
            case NEW:
                this.category = PanelSection.PROPERTY;
                break;     
            case QUERY:
            case USERSTATUS:
            case NOTE:
            case RETURNTIME:
                this.category = PanelSection.STATUS;
                break;
            }
        }
    }
    
	/**
	 * Joins the words from startAt onward with single spaces; e.g. startAt 1 over ["list","a","b"]
	 * gives "a b", and a startAt past the end gives "".
	 */
	private static String joinArguments(int startAt, String[] array)
    {
    	int argLength = 0;
    	String result = "";
    	for (argLength = startAt; argLength < array.length; argLength++)
    	{
    		result += array[argLength] + " ";
    	}
    	
    	return result.trim();
    }
}
