/*
 * Shows the core's profiles as a tree whose children are each profile's plugin view descriptors,
 * with icons and text taken from connection status. At creation the view registers itself as a
 * property-change listener on the core and on every existing profile, refreshes the tree on the UI
 * thread when profiles, plugin views or connection states change, and deregisters in dispose.
 * Right-clicking a profile offers connect or disconnect, run on a background thread.
 * Double-clicking a plugin view opens it, keyed by the profile name, unless the perspective is
 * locked and that view is not already open. Hovering over a top-level item shows a small tooltip
 * shell with the status message.
 */
package com.evleren.operatorpanel.connectioncoreplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;
import com.evleren.operatorpanel.connectioncoreplugin.model.Core;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.PluginProfileViewDescriptor;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.isymphonyclientrcp.actions.LockPerspectiveAction;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

/**
 * The profile navigator view class
 */
public class ProfileNavigatorView extends ViewPart implements IPropertyChangeListener{
	
	/**
	 * Our main list
	 */
	private TreeViewer profileTree = null;
	
	/**
	 * The LabelProvider for our tree
	 */
	private class ProfileTreeLabelProvider implements ILabelProvider {
		private List<ILabelProviderListener> listeners = new ArrayList<ILabelProviderListener>();
		@Override
		public Image getImage(Object element) {
			// Profiles get a status icon; any other element is cast to
			// PluginProfileViewDescriptor, the only other type the content provider yields.
			if (element instanceof Profile) {
				switch (((Profile)element).getConnectionStatus()){
				case DISCONNECTED:
					return ImageBank.getImage("disconnected");
				case CONNECTED:
					// A connected profile shows a separate icon when its Jabber host is also
					// connected.
					if (((Profile)element).isJabberHostConnected())
						return ImageBank.getImage("connectedWithJabber");
					else
						return ImageBank.getImage("connected");
				// Both transitional states share the "connecting" icon.
				case CONNECTING:
				case DISCONNECTING:
					return ImageBank.getImage("connecting");
				}
				
			} else {
				return ((PluginProfileViewDescriptor)element).image;
			}
			// Reached only for a Profile whose status matches none of the switch cases.
			return null;
		}

		@Override
		public String getText(Object element) {
			if (element instanceof Profile){
				Profile profile = (Profile)element; 
				String statusDisplay = "";
				// Any status other than CONNECTED appends the bracketed status message, so a
				// profile "A" with message "Timeout" reads "A [Timeout]", while a connected one
				// reads "A " with a trailing space.
				if (profile.getConnectionStatus() != Profile.ConnectionStatus.CONNECTED) statusDisplay = "[" + profile.getConnectionStatusMessage() + "]";
				return profile.getName() + " " + statusDisplay;
			}
			else return ((PluginProfileViewDescriptor)element).displayName;
		}

		@Override
		public void addListener(ILabelProviderListener listener) {
			this.listeners.add(listener);
		}

		@Override
		public void dispose() {
		}

		@Override
		public boolean isLabelProperty(Object element, String property) {
			// With false here, property changes never update labels selectively; the view relies
			// on the full refresh in propertyChange.
			return false;
		}

		@Override
		public void removeListener(ILabelProviderListener listener) {
			this.listeners.remove(listener);
		}
	}
	
	/**
	 * The ContentProvider class. Provides the profiles and their plugin views.
	 */
	private class ProfileTreeContentProvider implements ITreeContentProvider {

		@Override
		public Object[] getChildren(Object parentElement) {
			if (parentElement instanceof Profile){
				// Children are the values of the profile's plugin view map; their display order
				// comes from the viewer's comparator, not the map.
				return ((Profile)parentElement).getPluginProfileViews().values().toArray();
			}
			// Descriptors are always leaves.
			return new Object[]{};
		}

		@Override
		public Object getParent(Object element) {
			// Profiles are roots; a descriptor points back to its owning profile.
			if (element instanceof Profile) return null;
			else return ((PluginProfileViewDescriptor)element).profile;
		}

		@Override
		public boolean hasChildren(Object element) {
			if (element instanceof Profile) {
                return !((Profile) element).getPluginProfileViews().isEmpty();
			}
			return false;
		}

		@Override
		public Object[] getElements(Object inputElement) {
			// The input must be the Core set in createPartControl; the top level is the values of
			// its profile map.
			return ((Core)inputElement).getProfiles().values().toArray();
		}

		@Override
		public void dispose() {
			
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			
		}
		
	}
	
	/**
	 * Creates the main jface tree
	 */
	@Override
	public void createPartControl(Composite parent) {	
		// Create actions
		IToolBarManager toolbar = getViewSite().getActionBars().getToolBarManager();
		// These toolbar actions receive this view so they can call expandAll and collapsAll.
		toolbar.add(new ExpandAllAction(this, Messages.ProfileNavigatorView_expand_all_label));
		toolbar.add(new CollapseAllAction(this, Messages.ProfileNavigatorView_collapse_all_label));
		
		parent.setLayout(new FillLayout());
		
		this.profileTree = new TreeViewer(parent);
		this.profileTree.setLabelProvider(new ProfileTreeLabelProvider());
		
		this.profileTree.setContentProvider(new ProfileTreeContentProvider());
		// The default ViewerComparator sorts siblings by their label text.
		this.profileTree.setComparator(new ViewerComparator());
			
		this.profileTree.setInput(CoreProxy.getCore());
		// Clears the tree's own tooltip; status text is shown instead by the custom hover shell
		// set up below.
		this.profileTree.getTree().setToolTipText("");
		this.profileTree.getTree().addMouseListener(new MouseAdapter() {
			
			public void mouseDown(final MouseEvent event) {
				TreeItem item = null;
				
				// Button 3 is the right button; the assignment inside the condition captures the
				// item under the cursor, so clicks on empty space show no menu.
				if (event.button == 3 && (item = profileTree.getTree().getItem(new Point(event.x, event.y))) != null) { // Shall we display a context menu?
					if (item.getData() instanceof Profile) {
						final Profile profile = (Profile)item.getData();
						final Menu m = new Menu (Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.POP_UP);
						// Only DISCONNECTED and CONNECTED add an entry; in CONNECTING or
						// DISCONNECTING the popup opens with no items.
						switch (profile.getConnectionStatus()){
						case DISCONNECTED:
							final MenuItem connect = new MenuItem(m, SWT.NONE);
							connect.setText(Messages.ProfileNavigatorView_connect_label);
							connect.addListener(SWT.Selection, new Listener() {
								
								@Override
								public void handleEvent(Event event) {
									// Connecting runs on a new thread so the UI thread is not
									// blocked; status updates come back through propertyChange.
									new Thread(){
										public void run() {
											profile.connect(!profile.isAutoConnectEnabled(), false);
										}
									}.start();
								}
							});
							break;
						case CONNECTED:
							final MenuItem disconnect = new MenuItem(m, SWT.NONE);
							disconnect.setText(Messages.ProfileNavigatorView_disconnect_label);
							disconnect.addListener(SWT.Selection, new Listener() {
								
								@Override
								public void handleEvent(Event event) {
									new Thread(){
										public void run() {
											profile.disconnect(true);
										}
									}.start();
								}
							});
							break;
						}
						m.setVisible(true);
					}
				}
			}
			
			public void mouseDoubleClick(MouseEvent event) {
				TreeItem viewItem = null;
				// Reacts only to a left double-click on a plugin view row; profile rows are
				// ignored here.
				if (event.button == 1 && (viewItem = profileTree.getTree().getItem(new Point(event.x, event.y))) != null && viewItem.getData() instanceof PluginProfileViewDescriptor) {
					PluginProfileViewDescriptor viewDescriptor = (PluginProfileViewDescriptor)viewItem.getData();
					
					boolean viewOpen = false;
					IViewReference[] visibalViews = getSite().getWorkbenchWindow().getActivePage().getViewReferences();
					for (int i=0;i<visibalViews.length;i++) {
						// A view instance is identified by its view id plus the profile name as
						// secondary id, the same pair passed to showView below.
						if (visibalViews[i].getId().equals(viewDescriptor.id) &&visibalViews[i].getSecondaryId().equals(viewDescriptor.profile.getName())) {
							viewOpen = true;
							break;
						}
					}
					
					// In a locked perspective an already open view may still be activated, but a
					// new one is refused with a warning.
					if (!viewOpen && LockPerspectiveAction.isPerspectiveLocked(getSite().getWorkbenchWindow().getActivePage().getPerspective().getId())) {
						MessageDialog.openWarning(getSite().getWorkbenchWindow().getShell(), Messages.ProfileNavigatorView_could_not_open_view_title, Messages.ProfileNavigatorView_could_not_open_view_body);
						return;
					}
					
					try {
						getSite().getWorkbenchWindow().getActivePage().showView(viewDescriptor.id, viewDescriptor.profile.getName(), IWorkbenchPage.VIEW_ACTIVATE);
					} catch (PartInitException e) {
						// An opening failure is only logged; the user sees no dialog.
						ConnectionCoreLog.logError("Error occured while opening plugin view", e);
					}
				}
			}
		});
		
		// Handles events on the tooltip label: a click selects the tree item stored under
		// "_TABLEITEM", closes the tip and returns focus to the tree; leaving the label closes the
		// tip.
		Listener labelListener = new Listener() {
			public void handleEvent(Event event) {
				final Label label = (Label) event.widget;
				final Shell shell = label.getShell();
				switch (event.type) {
				case SWT.MouseDown:
					Event e = new Event();
					e.item = (TreeItem) label.getData("_TABLEITEM"); //$NON-NLS-1$
					profileTree.getTree().setSelection(new TreeItem[] { (TreeItem) e.item });
					// Selection listeners are notified by hand because setSelection alone sends no
					// selection event.
					profileTree.getTree().notifyListeners(SWT.Selection, e);
					shell.dispose();
					profileTree.getTree().setFocus();
					break;
				case SWT.MouseExit:
					shell.dispose();
					break;
				}
			}
		};
		// Holds at most one tooltip shell at a time; tip and label are reset to null whenever it
		// is dismissed.
		Listener treeListener = new Listener() {
			Shell tip = null;

			Label label = null;

			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.Dispose:
				case SWT.KeyDown:
				case SWT.MouseMove:
					// Dispose, key presses and mouse moves all dismiss the tip; with no tip this
					// is a no-op.
					if (tip == null)
						break;
					tip.dispose();
					tip = null;
					label = null;
					break;
				case SWT.MouseHover:
					TreeItem item = profileTree.getTree().getItem(new Point(event.x, event.y));
					// Only top-level items, which are profiles, get a tip, so the Profile cast
					// below holds.
					if (item != null && item.getParentItem() == null) {
						// A previous tip still open is replaced rather than stacked.
						if (tip != null && !tip.isDisposed())
							tip.dispose();
						// A floating tool window that stays on top and does not take focus from
						// the tree.
						tip = new Shell(Display.getDefault(), SWT.ON_TOP | SWT.NO_FOCUS | SWT.TOOL);
						tip.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
						FillLayout layout = new FillLayout();
						layout.marginWidth = 2;
						tip.setLayout(layout);
						label = new Label(tip, SWT.NONE);
						label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
						label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
						label.setData("_TABLEITEM", item); //$NON-NLS-1$
						label.setText(((Profile)item.getData()).getConnectionStatusMessage());
						label.addListener(SWT.MouseExit, labelListener);
						label.addListener(SWT.MouseDown, labelListener);
						// The shell is sized to its label and placed at the item's top-left corner
						// in display coordinates, so it overlays the row.
						Point size = tip.computeSize(SWT.DEFAULT, SWT.DEFAULT);
						Rectangle rect = item.getBounds(0);
						Point pt = profileTree.getTree().toDisplay(rect.x, rect.y);
						tip.setBounds(pt.x, pt.y, size.x, size.y);
						tip.setVisible(true);
					}
					break;
				}
			}
		};
		
		profileTree.getTree().addListener(SWT.Dispose, treeListener);
		profileTree.getTree().addListener(SWT.KeyDown, treeListener);
		profileTree.getTree().addListener(SWT.MouseMove, treeListener);
		profileTree.getTree().addListener(SWT.MouseHover, treeListener);
		
		// Registers on profiles that already exist; profiles added later are registered in
		// propertyChange.
		Enumeration<Profile> e = CoreProxy.getCore().getProfiles().elements();
		while (e.hasMoreElements()){
			e.nextElement().addProfileModificationListener(this);
		}
		CoreProxy.getCore().addCoreModificationListener(this);
	}
	
	/**
	 * Expands all items
	 */
	public void expandAll(){
		profileTree.expandAll();
	}
	
	/**
	 * Collaps all items
	 */
	public void collapsAll(){
		profileTree.collapseAll();
	}
	
	/** 
	 * The properties of the Core and Profile objects changed. 
	 */
	public void propertyChange(final PropertyChangeEvent event) {
		// Events may come from background threads such as the connect thread, so work runs on the
		// UI thread; syncExec blocks the sender until the refresh finishes.
		Display.getDefault().syncExec(new Runnable() {
			
			@Override
			public void run() {
				// A new profile gets this listener before the refresh so its later status changes
				// are seen.
				if (event.getProperty().equals("profileAdded")) { //$NON-NLS-1$
					((Profile)event.getNewValue()).addProfileModificationListener(ProfileNavigatorView.this);
					profileTree.refresh();
				} else if (event.getProperty().equals("profileRemoved") //$NON-NLS-1$
								||
									event.getProperty().equals("pluginProfileViewAdded") //$NON-NLS-1$
								||	
									event.getProperty().equals("pluginProfileViewRemoved") //$NON-NLS-1$
								||
									event.getProperty().equals("connectionStatusChange") //$NON-NLS-1$
								||
									event.getProperty().equals("jabberConnectionStatusChange")) { //$NON-NLS-1$
					// Skips the refresh once the tree widget is disposed.
					if (!profileTree.getTree().isDisposed()) profileTree.refresh();
				}
			}
		});
	}
	/**
	 * Set the focus
	 */
	@Override
	public void setFocus() {
		profileTree.getTree().setFocus();
	}
	
	/**
	 * Removes this view as listener from the core and all profiles
	 */
	public void dispose() {
		// Mirrors the registration in createPartControl, covering the core and each profile
		// present now.
		CoreProxy.getCore().removeCoreModificationListener(this);
		Enumeration<Profile> e = CoreProxy.getCore().getProfiles().elements();
		while (e.hasMoreElements()){
			e.nextElement().removeProfileModificationListener(this);
		}
	}
}
