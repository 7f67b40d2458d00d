/*
 * Mutable node in an extension tree that holds a parent link, a directory flag, a display name, an
 * extension and a list of children. Equality compares only the flag, the name and the extension,
 * and ignores the parent and the children.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import java.util.Vector;

final class ExtensionTreeNode {
		public ExtensionTreeNode parent = null;
		public boolean directory = false;
		public String name = null;
		public String extension = null;
		public Vector children = null;
		
		public ExtensionTreeNode(AddNewMeetMeRoomWindow window, ExtensionTreeNode parent, boolean isDirectory, String name, String extension, Vector children) {
			this.directory = isDirectory;
			this.name = name;
			this.extension = extension;
			this.children = children;
			this.parent = parent;
		}
		
		public final boolean equals(Object object) {
			if (!(object instanceof ExtensionTreeNode))
				return false;
			ExtensionTreeNode node = (ExtensionTreeNode)object;
			// This node's name and extension must be non-null, or equals throws
			// NullPointerException; the other node's values may be null and then simply fail to
			// match.
			if (this.directory == node.directory &&
					this.name.equals(node.name) &&
					this.extension.equals(node.extension))
				return true;
			else
				return false;
		}
	}
