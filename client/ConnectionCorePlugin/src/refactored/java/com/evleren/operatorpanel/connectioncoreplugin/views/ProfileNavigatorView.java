/*
 * Eclipse view that shows the core's profiles in a tree. createPartControl builds the toolbar, the
 * tree viewer and the mouse and tooltip listeners. It then registers the view as a property change
 * listener on each current profile and on the core, and dispose removes those registrations.
 * propertyChange passes each event to PropertyChangeRunnable through syncExec, so tree updates
 * happen on the display thread. That runnable also subscribes newly added profiles.
 */
package com.evleren.operatorpanel.connectioncoreplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import java.util.Enumeration;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.part.ViewPart;

public class ProfileNavigatorView extends ViewPart implements
		IPropertyChangeListener {

	/**
	 * Package-visible so TooltipListener and PropertyChangeRunnable can reach the tree; null until
	 * createPartControl runs.
	 */
	TreeViewer treeViewer = null;

	public void createPartControl(Composite parent) {
		IToolBarManager toolBarManager = super
				.getViewSite().getActionBars()
				.getToolBarManager();
		toolBarManager
				.add(new ExpandAllAction(
						this,
						Messages.ProfileNavigatorView_expand_all_label));
		toolBarManager
				.add(new CollapseAllAction(
						this,
						Messages.ProfileNavigatorView_collapse_all_label));

		parent.setLayout(new FillLayout());

		this.treeViewer = new TreeViewer(parent);
		this.treeViewer
				.setLabelProvider(new ProfileLabelProvider(this));
		// l serves as the content provider, and the ViewerComparator sorts items by their label
		// text.
		this.treeViewer.setContentProvider(new l(this));
		this.treeViewer.setComparator(new ViewerComparator());
		this.treeViewer.setInput(CoreProxy.getCore());
		this.treeViewer.getTree().setToolTipText("");

		this.treeViewer.getTree().addMouseListener(
				new j(this));

		// k is passed to TooltipListener, which attaches it to each tooltip label it creates.
		k labelListener = new k(this);

		// Shows the connection status tooltip on hover and hides it on dispose, key down or mouse move
		TooltipListener tooltipListener = new TooltipListener(this,
				labelListener);
		this.treeViewer.getTree().addListener(12, tooltipListener);
		this.treeViewer.getTree().addListener(1, tooltipListener);
		this.treeViewer.getTree().addListener(5, tooltipListener);
		this.treeViewer.getTree().addListener(32, tooltipListener);
		// Only the profiles present now are subscribed here; profiles added later are subscribed
		// when their profileAdded event arrives.
		Enumeration profiles = CoreProxy.getCore().getProfiles().elements();

		while (profiles.hasMoreElements()) {
			((Profile) profiles.nextElement())
					.addProfileModificationListener(this);
		}

		CoreProxy.getCore().addCoreModificationListener(this);
	}

	public void expandAll() {
		this.treeViewer.expandAll();
	}

	/**
	 * Invoked by CollapseAllAction.run.
	 */
	public void collapsAll() {
		this.treeViewer.collapseAll();
	}

	/**
	 * Called when a property of the model changes.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// syncExec blocks the notifying thread until the update finishes on the display thread.
		Display.getDefault().syncExec(
				new PropertyChangeRunnable(this, event));
	}

	public void setFocus() {
		this.treeViewer.getTree().setFocus();
	}

	/**
	 * Unsubscribes from the core and from every profile the core holds at this moment.
	 */
	public void dispose() {
		CoreProxy.getCore().removeCoreModificationListener(this);
		Enumeration profiles = CoreProxy.getCore().getProfiles()
				.elements();

		while (profiles.hasMoreElements()) {
			((Profile) profiles.nextElement())
					.removeProfileModificationListener(this);
		}
	}
}
