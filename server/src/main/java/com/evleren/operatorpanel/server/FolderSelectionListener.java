package com.evleren.operatorpanel.server;

/**
 * Description: A ValueSetter object that selects the current voicemail folder.
 */
final class FolderSelectionListener implements ValueSetter
{
    /**
     * The reference to the VoiceMailbox reader class.
     */
    private VoiceMailbox panel = null;

    /**
     * Base constructor.
     * 
     * @param panel The reference to the VoiceMailbox reader panel object.
     */
    FolderSelectionListener(VoiceMailbox panel)
    {
        this.panel = panel;
    }

    /**
     * Folder names match exactly and are case-sensitive; "INBOX" is all caps, the rest are
     * capitalized. Any other value is ignored. The folder is read before listeners are notified.
     */
    @Override
    public final void setValue(String identifier, String value)
	{
		/* Check if the "Inbox" was selected */
		if(value.equals("INBOX"))
		{
			/* Update the current folder */
			panel.readFolder(panel.inbox);
			
			/* Update our listener collection */
			panel.watchFolder(panel.inbox);
		}
		else
		{
			/* Check for "Old" folder */
			if(value.equals("Old"))
			{
				/* Update the current folder */
				panel.readFolder(panel.oldFolder);
				
				/* Update our listener collection */
				panel.watchFolder(panel.oldFolder);
			}
			else
			{
				/* Check for "Work" message folder */
				if(value.equals("Work"))
				{
					/* Update the current folder */
					panel.readFolder(panel.workFolder);
					
					/* Update our listener collection */
					panel.watchFolder(panel.workFolder);
				}
				else
				{
					/* Check for "Family" message folder */
					if(value.equals("Family"))
					{
						/* Update the current folder */
						panel.readFolder(panel.familyFolder);
						
						/* Update our listener collection */
						panel.watchFolder(panel.familyFolder);
					}
					else
					{
						/* Check for "Friends" message folder */
						if(value.equals("Friends"))
						{
						
							/* Update the current folder */
							panel.readFolder(panel.friendsFolder);
							
							/* Update our listener collection */
							panel.watchFolder(panel.friendsFolder);
						}
					}
				}
			}
			
		}	

	}
	
    /**
     * Value updates have no effect on the selected folder.
     */
    @Override
    public final void updateValue(String identifier, String value)
    {
        /* Empty */
    }
	
    /**
     * This matches on identifier, not value. Listeners are notified before the reset, so they
     * still see the folder's previous state.
     */
    @Override
    public final void clearValue(String identifier)
	{
		/* Check if the "INBOX" folder was closed */
		if(identifier.equals("INBOX"))
		{
			/* Notify listeners */
			VoiceMailbox.unwatchFolder(panel.inbox);
            
            /* Reset the folder status */
            panel.resetFolder(panel.inbox);
		}
		else
		{
			/* Check if the "Old" folder was closed */
			if(identifier.equals("Old"))
			{
				/* Notify listeners */
				VoiceMailbox.unwatchFolder(panel.oldFolder);
                
                /* Reset the folder status */
			    panel.resetFolder(panel.oldFolder);
			}
			else
			{
				/* Check if the "Work" folder was closed */
				if(identifier.equals("Work"))
				{
					/* Notify listeners */
					VoiceMailbox.unwatchFolder(panel.workFolder);
					
					/* Reset the folder status */
				    panel.resetFolder(panel.workFolder);

				}
				else
				{
					/* Check if the "Family" folder was closed */
					if(identifier.equals("Family"))
					{
						/* Notify listeners */
						VoiceMailbox.unwatchFolder(panel.familyFolder);
						
						/* Reset the folder status */
					    panel.resetFolder(panel.familyFolder);
					}
					else
					{
						/* Check if the "Friends" folder was closed */
						if(identifier.equals("Friends"))
						{
							/* Notify listeners */
							VoiceMailbox.unwatchFolder(panel.friendsFolder);
							
							/* Reset the folder status */
						    panel.resetFolder(panel.friendsFolder);
						}
					}
				}
			}
			
		}
	}
	
} // FolderSelectionListener class
