package com.evleren.operatorpanel.server;

final class PendingLink
{
   public ClientKey target = null;
   public boolean active = false;
   public String label = null;

   /**
    * The source handler is not kept; only the key, the link flag and the label are.
    */
   public PendingLink(CliHandler source, ClientKey key, boolean link, String linkLabel)
   {
      this.target = key;
      this.active = link;
      this.label = linkLabel;
   }
}
