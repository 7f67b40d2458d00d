/*
 * Runnable that redraws one participant's row in the room tree, and does nothing if the tree
 * widget has already been disposed.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

final class TreeItemRefresher implements Runnable {
		private DelayedUserTask owner;
		TreeItemRefresher(final DelayedUserTask owner) {
			this.owner = owner;
		}
		public final void run() {
			if (! owner.view.tree.getViewer().getTree().isDisposed())
				owner.view.tree.refreshItem(owner.user);
		}
	}
