/*
 * Reacts to mailbox folder events for one PanelContext by mapping five fixed folder names
 * ("INBOX", "Old", "Work", "Family", "Friends") to the owner's matching folder objects. A move
 * reloads the folder and then applies it, while a selection clears it and then announces the
 * change. Names outside the five, and any rename, are ignored.
 */
package com.evleren.operatorpanel.server;

final class DirectoryListener
     implements FolderListener
{
   private PanelContext owner;

   DirectoryListener(PanelContext owner)
   {
      this.owner = owner;
   }

   /**
    * Matching is exact and case-sensitive, so a name such as "inbox" leaves every folder
    * untouched.
    */
   public final void onFolderMoved(String action, String folder)
   {
      if (folder.equals("INBOX"))
      {
         // The folder is reloaded before applyFolder runs, so it works on freshly read contents.
         this.owner.reloadFolder(this.owner.inboxFolder);
         PanelContext.applyFolder(this.owner, this.owner.inboxFolder);
      }
      else if (folder.equals("Old"))
      {
         this.owner.reloadFolder(this.owner.oldFolder);
         PanelContext.applyFolder(this.owner, this.owner.oldFolder);
      }
      else if (folder.equals("Work"))
      {
         this.owner.reloadFolder(this.owner.workFolder);
         PanelContext.applyFolder(this.owner, this.owner.workFolder);
      }
      else if (folder.equals("Family"))
      {
         this.owner.reloadFolder(this.owner.familyFolder);
         PanelContext.applyFolder(this.owner, this.owner.familyFolder);
      }
      else if (folder.equals("Friends"))
      {
         this.owner.reloadFolder(this.owner.friendsFolder);
         PanelContext.applyFolder(this.owner, this.owner.friendsFolder);
      }
   }

   public final void onFolderSelected(String filename)
   {
      if (filename.equals("INBOX"))
      {
         // The folder is cleared before notifyFolderChanged, so listeners see the cleared state.
         PanelContext.clearFolder(this.owner, this.owner.inboxFolder);
         this.owner.notifyFolderChanged(this.owner.inboxFolder);
      }
      else if (filename.equals("Old"))
      {
         PanelContext.clearFolder(this.owner, this.owner.oldFolder);
         this.owner.notifyFolderChanged(this.owner.oldFolder);
      }
      else if (filename.equals("Work"))
      {
         PanelContext.clearFolder(this.owner, this.owner.workFolder);
         this.owner.notifyFolderChanged(this.owner.workFolder);
      }
      else if (filename.equals("Family"))
      {
         PanelContext.clearFolder(this.owner, this.owner.familyFolder);
         this.owner.notifyFolderChanged(this.owner.familyFolder);
      }
      else if (filename.equals("Friends"))
      {
         PanelContext.clearFolder(this.owner, this.owner.friendsFolder);
         this.owner.notifyFolderChanged(this.owner.friendsFolder);
      }
   }

   public final void onFolderRenamed(String oldname, String newname)
   {
   }
}
