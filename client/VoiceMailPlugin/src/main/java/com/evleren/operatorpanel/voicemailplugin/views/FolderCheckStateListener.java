/*
 * Keeps the forward dialog's checkbox tree consistent. A changed entry passes its new state to its
 * whole subtree, then its parent folder is set from how many of its children are now checked.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import java.util.Enumeration;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;

final class FolderCheckStateListener implements ICheckStateListener 
{
	private VoiceMailForwardWindow dialog;
	
	FolderCheckStateListener(VoiceMailForwardWindow window)
    {
      this.dialog = window;
    }

    public final void checkStateChanged(CheckStateChangedEvent event)
    {
      int checkedChildren = 0;
      boolean checked = event.getChecked();
      // Unchecking an entry also clears its gray state.
      if (!checked)
      {
        this.dialog.treeViewer.setGrayed(event.getElement(), false);
      }
      this.dialog.treeViewer.setSubtreeChecked(event.getElement(), checked);
      DirectoryEntry parent = ((DirectoryEntry)event.getElement()).parent;
      // Only the direct parent is recomputed, and only when it is a folder; levels above it are
      // not updated here.
      if ((parent == null) || (!parent.isFolder))
      {
        return;
      }
      // Parent folder becomes checked, gray-checked or unchecked depending on how many children are checked
      Enumeration children = parent.children.elements();
      while (children.hasMoreElements())
      {
        if (this.dialog.treeViewer.getChecked(children.nextElement()))
        {
          checkedChildren++;
        }
      }
      // For example, 2 of 3 checked children leave the parent checked and grayed, while 3 of 3
      // check it plainly.
      if (checkedChildren == parent.children.size())
      {
        this.dialog.treeViewer.setChecked(parent, true);
        this.dialog.treeViewer.setGrayed(parent, false);
      }
      else if (checkedChildren > 0)
      {
        this.dialog.treeViewer.setChecked(parent, true);
        this.dialog.treeViewer.setGrayed(parent, true);
      }
      else
      {
        this.dialog.treeViewer.setGrayChecked(parent, false);
      }
    }
  }
