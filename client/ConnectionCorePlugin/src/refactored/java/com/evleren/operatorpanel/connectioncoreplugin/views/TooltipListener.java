/*
 * Draws a custom tooltip for the top-level items of the navigator tree. Hovering over such an item
 * replaces any earlier tooltip shell with a new one. The new shell holds a label with that
 * profile's connection status message and sits at the item's top-left corner. Dispose, key down
 * and mouse move events close it, and shell and label are reset to null.
 */
package com.evleren.operatorpanel.connectioncoreplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

final class TooltipListener implements Listener {

	private Shell shell;

	private Label label;

	private ProfileNavigatorView view;

	/**
	 * Supplied by the view and attached to each new label.
	 */
	private final Listener listener;

	TooltipListener(ProfileNavigatorView view, Listener listener) {
		this.view = view;
		this.listener = listener;
		this.shell = null;
		this.label = null;
	}

	public final void handleEvent(Event event) {
		switch (event.type) {
			// Dispose, key down and mouse move hide the tooltip
			case 12:
			case 1:
			case 5: {
				if (this.shell != null) {
					this.shell.dispose();
					this.shell = null;
					this.label = null;
				}
				break;
			}
			// Mouse hover over a profile (root item) shows its connection status
			case 32: {
				TreeItem item;
				// Only items without a parent item get a tooltip; hovering over empty space or a
				// child item does nothing.
				if ((item = this.view.treeViewer.getTree()
						.getItem(new Point(event.x, event.y))) != null
						&& item.getParentItem() == null) {
					// The earlier tooltip is disposed first, so at most one shell from this
					// listener stays open.
					if (this.shell != null
							&& !this.shell.isDisposed()) {
						this.shell.dispose();
					}

					this.shell = new Shell(Display
							.getDefault(), 540676);
					this.shell
							.setBackground(Display
									.getDefault()
									.getSystemColor(29));
					FillLayout layout;
					(layout = new FillLayout()).marginWidth = 2;

					this.shell.setLayout(layout);
					this.label = new Label(this.shell, 0);
					this.label.setForeground(Display
							.getDefault().getSystemColor(28));
					this.label.setBackground(Display
							.getDefault().getSystemColor(29));
					// Stores the hovered item on the label under "_TABLEITEM", for code that reads
					// the label's data.
					this.label.setData("_TABLEITEM", item); //$NON-NLS-1$
					this.label
							.setText(((Profile) item
									.getData())
									.getConnectionStatusMessage());
					this.label.addListener(7, this.listener);
					this.label.addListener(3, this.listener);
					// The shell takes its computed size and the item's first-column origin in
					// display coordinates. For example, an item at 10,40 in a tree whose client
					// area starts at 300,200 on screen opens at 310,240.
					Point size = this.shell.computeSize(-1,
							-1);
					Rectangle rect = item.getBounds(0);
					Point location = this.view.treeViewer.getTree()
							.toDisplay(rect.x, rect.y);
					this.shell.setBounds(location.x, location.y,
							size.x, size.y);
					this.shell.setVisible(true);
				}
				break;
			}
		}
	}
}
