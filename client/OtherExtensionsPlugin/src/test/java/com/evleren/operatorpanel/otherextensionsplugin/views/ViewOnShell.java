/*
 * Opens a view part the way the workbench would, on a shell of its own and with a site built for
 * one profile, and lets a test drive it. The constructor must come first: it initialises the view
 * with the site before it creates the controls in a composite under the shell, then opens the
 * shell. run and find then work on the live view, and close drains pending events before it
 * disposes the view and then the shell.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.part.ViewPart;

/** A view part opened on a shell of its own as the workbench would open it, for one profile. */
class ViewOnShell<V extends ViewPart> {
	final Shell shell = new Shell();
	final Composite parent;
	final IViewSite site;
	final V view;

	ViewOnShell(V view, String profileName) throws Exception {
		this.view = view;
		shell.setLayout(new FillLayout());
		shell.setSize(900, 600);
		site = TestClient.site(profileName, shell);
		view.init(site);
		parent = new Composite(shell, SWT.NONE);
		view.createPartControl(parent);
		shell.open();
	}

	/** Runs the action the view put in its menu or tool bar under that id. */
	void run(String actionId) {
		// The id must name an item in the site's toolbar manager, and that item must hold an
		// action, because the result is cast and used at once.
		ActionContributionItem item = (ActionContributionItem) site.getActionBars().getToolBarManager().find(actionId);
		item.getAction().run();
	}

	/** The view's controls of that type, in creation order. */
	<T extends Control> List<T> find(Class<T> type) {
		return find(parent, type);
	}

	/**
	 * Walks the widget tree depth first, checking each child before its own children, so matches
	 * come out in the order getChildren gives at each level. A disposed match is left out, but a
	 * disposed composite is still searched.
	 */
	static <T extends Control> List<T> find(Composite composite, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control child : composite.getChildren()) {
			if (type.isInstance(child) && !child.isDisposed()) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(find((Composite) child, type));
			}
		}
		return found;
	}

	void close() {
		// what the clicks queued runs first, as it would while the user goes on
		while (shell.getDisplay().readAndDispatch()) {
		}
		// The view goes before the shell, so it is disposed while its controls still exist.
		view.dispose();
		shell.dispose();
	}
}
