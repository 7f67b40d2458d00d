/*
 * Builds an Eclipse view that shows a navigator tree of locations, tenants and their items on the
 * left and, to the right of a draggable sash, a titled scrolling pane that holds one detail form
 * at a time. createPartControl creates the widgets, gives the tree its providers and listeners,
 * sets the AdminManager singleton as input, and registers the view with the manager and with each
 * location and tenant present at that time; dispose removes those registrations. Model events
 * reach propertyChange, which runs a PropertyChangeDispatcher synchronously on the UI thread. The
 * static show* and on* methods take the view as a parameter and work on its treeViewer,
 * titleLabel, scrollArea and detailPage fields. Each show* method clears the old form, sets the
 * title, builds the new form inside scrollArea, then resizes and repaints; each on* handler
 * touches the form only when its type and its tenant or location match the event.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;
import com.evleren.operatorpanel.adminplugin.model.ConnectionState;
import com.evleren.operatorpanel.adminplugin.model.Location;
import com.evleren.operatorpanel.adminplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.adminplugin.model.ModelEntry;
import com.evleren.operatorpanel.adminplugin.model.PermissionGroup;
import com.evleren.operatorpanel.adminplugin.model.Profile;
import com.evleren.operatorpanel.adminplugin.model.Queue;
import com.evleren.operatorpanel.adminplugin.model.ServerMessage;
import com.evleren.operatorpanel.adminplugin.model.Status;
import com.evleren.operatorpanel.adminplugin.model.Tenant;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.part.ViewPart;

/**
 * Implements IPropertyChangeListener so that one instance can be registered with AdminManager,
 * with each Location and with each Tenant, and all of them report back through propertyChange.
 */
public class AdminNavigatorView extends ViewPart implements IPropertyChangeListener
{
	int minPaneWidth = 20;
	/**
	 * Percentage of the parent's width where the sash starts: 30 puts the tree in the left 30% and
	 * the detail pane in the remaining 70% at first layout.
	 */
	private int sashPosition = 30;
	/**
	 * Created in createPartControl, so it is null before then; the on* handlers that change the
	 * structure call refresh on it.
	 */
	TreeViewer treeViewer = null;
	/**
	 * Parent of every detail form: each show* method builds its form as a child of this composite
	 * and then calls setContent with it.
	 */
	ScrolledComposite scrollArea = null;
	/**
	 * The single form now shown, or null; clearDetailPage disposes it and sets it back to null,
	 * and each on* handler checks its runtime type and owner before casting and calling into it.
	 */
	Composite detailPage = null;
	/**
	 * Heading above the scroll area; clearDetailPage blanks it, so callers must set a title only
	 * after clearing.
	 */
	Label titleLabel = null;
	static Color blackColor = new Color(Display.getDefault(), 0, 0, 0);

	/**
	 * Read by renameElement: while it is true, a rename request is dropped instead of being run as
	 * a task.
	 */
	boolean updatesPaused = false;

	/**
	 * Builds all widgets and listeners first and registers the view with the model objects only at
	 * the end, so a model event cannot reach titleLabel, scrollArea or detailPage before they
	 * exist.
	 */
	public void createPartControl(Composite parent)
	{
		// Set up the navigator tool bar icons
		IToolBarManager toolBarManager = getViewSite().getActionBars().getToolBarManager();
		toolBarManager.add(new ExpandAllAction(this, Messages.AdminNavigatorView_expand_all_label));
		toolBarManager.add(new CollapseAllAction(this, Messages.AdminNavigatorView_collapse_all_label));

		// Create a sash for resizing the panes.
		Sash sash = new Sash(parent, SWT.VERTICAL);
		// With FormLayout the tree and the detail pane attach to the sash control, so moving the
		// sash moves the right edge of one and the left edge of the other together.
		FormLayout layout = new FormLayout();

		// Layout information for the detail pane.
		GridLayout paneLayout = new GridLayout();
		// One column stacks the title pane above the scroll area; zero margins and zero spacing
		// let both fill the right side edge to edge.
		paneLayout.numColumns = 1;
		paneLayout.marginHeight = 0;
		paneLayout.marginWidth = 0;
		paneLayout.verticalSpacing = 0;

		// Layout information for the sash.
		// Always positioned at the sashPosition percentage.
		FormData sashData = new FormData();
		// FormAttachment(sashPosition, 0) uses the default denominator of 100, so with 30 the
		// sash's left edge sits at 30% of the parent width.
		sashData.left = new FormAttachment(sashPosition, 0);
		sashData.top = new FormAttachment(0, 0); // Top at zero percent.
		sashData.bottom = new FormAttachment(100, 0); // Bottom at one hundred percent.

		// Layout information for the title pane.
		GridLayout titlePaneLayout = new GridLayout();
		titlePaneLayout.numColumns = 1;
		// Grab and fill keep the label as wide as its bordered pane; created with empty text, it
		// would otherwise be sized for an empty string and clip later titles.
		GridData titleLabelData = new GridData();
		titleLabelData.grabExcessHorizontalSpace = true;
		titleLabelData.horizontalAlignment = GridData.FILL;

		// Layout information for the tree pane.
		// Left side is pinned to zero percent.
		// Right side is pinned to the sash.
		// Other sides are pinned to 0 and 100 percentage respectively
		FormData treeData = new FormData();
		treeData.left = new FormAttachment(0, 0); // Left at zero percent.
		// Attaching to the sash itself rather than to a percentage lets the tree's right edge
		// follow the sash when it is dragged.
		treeData.right = new FormAttachment(sash, 0); // Right at the sash.
		treeData.top = new FormAttachment(0, 0); // Top at zero percent.
		treeData.bottom = new FormAttachment(100, 0); // Bottom at one hundred percent.

		// Layout information for the detail pane.
		FormData detailData = new FormData();
		// Mirror of the tree attachment: the detail pane starts where the sash ends and runs to
		// the parent's right edge.
		detailData.left = new FormAttachment(sash, 0); // Left at the sash.
		detailData.right = new FormAttachment(100, 0); // Right at one hundred percent.
		detailData.top = new FormAttachment(0, 0); // Top at zero percent.
		detailData.bottom = new FormAttachment(100, 0); // Bottom at one hundred percent.

		GridData titlePaneData = new GridData();
		titlePaneData.grabExcessHorizontalSpace = true;
		titlePaneData.horizontalAlignment = GridData.FILL;

		// Grab and fill in both directions give the scroll area all space under the title pane.
		GridData scrollData = new GridData();
		scrollData.grabExcessHorizontalSpace = true;
		scrollData.grabExcessVerticalSpace = true;
		scrollData.horizontalAlignment = GridData.FILL;
		scrollData.verticalAlignment = GridData.FILL;

		// Configure the layouts for the views and panes.
		parent.setLayout(layout);
		sash.setLayoutData(sashData);
		// The drag listener receives the sash, the parent and the very sashData instance the sash
		// is laid out with.
		sash.addListener(SWT.Selection, new SashDragListener(this, sash, parent, sashData));

		// The viewer is created directly in the FormLayout parent, so its FormData goes on the
		// underlying Tree widget.
		treeViewer = new TreeViewer(parent);
		treeViewer.getTree().setLayoutData(treeData);
		treeViewer.setLabelProvider(new TreeLabelProvider(this));
		// Label, content and sort providers are all in place before setInput below; JFace requires
		// a content provider before an input is set.
		treeViewer.setContentProvider(new AdminTreeContentProvider(this));
		treeViewer.setComparator(new CategoryComparator(this));

		// A single TreeEditor bound to the tree is handed to the mouse listener;
		// createItemEditorListener builds listeners that work with such an editor.
		TreeEditor treeEditor = new TreeEditor(treeViewer.getTree());
		treeViewer.getTree().addMouseListener(new AdminNavigatorMouseListener(this, treeEditor));
		TooltipLabelListener labelListener = new TooltipLabelListener(this);
		// One listener object serves the tree's dispose, key-down, mouse-move and hover events and
		// is given the tooltip label listener to work with.
		TreeEditorEventListener treeListener = new TreeEditorEventListener(this, labelListener);
		treeViewer.getTree().addListener(SWT.Dispose, treeListener);
		treeViewer.getTree().addListener(SWT.KeyDown, treeListener);
		treeViewer.getTree().addListener(SWT.MouseMove, treeListener);
		treeViewer.getTree().addListener(SWT.MouseHover, treeListener);

		// Create the parents for the scroll-able datail viewer.
		Composite pane = new Composite(parent, SWT.NONE);
		pane.setLayout(paneLayout);
		pane.setLayoutData(detailData);

		Composite titlePane = new Composite(pane, SWT.BORDER);
		titlePane.setLayout(titlePaneLayout);
		titlePane.setLayoutData(titlePaneData);

		titleLabel = new Label(titlePane, SWT.NONE);
		titleLabel.setLayoutData(titleLabelData);
		// Only the first FontData entry of the label's current font is used; its height becomes 14
		// points and its style bold, and a new Font is built from it for the title.
		FontData fontData = titleLabel.getFont().getFontData()[0];
		fontData.setHeight(14);
		fontData.setStyle(SWT.BOLD);
		titleLabel.setFont(new Font(Display.getDefault(), fontData));
		titleLabel.setText(""); //$NON-NLS-1$

		// Border plus both scroll bars. Because expandHorizontal and expandVertical are on, the
		// content is stretched to the viewport and bars appear only when the viewport is smaller
		// than the minimum set by updateScrollMinSize.
		scrollArea = new ScrolledComposite(pane, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		scrollArea.setLayoutData(scrollData);
		scrollArea.setExpandHorizontal(true);
		scrollArea.setExpandVertical(true);
		scrollArea.addControlListener(new ResizeAdapter(this));
		// Each click on a vertical scroll-bar arrow moves the form by 10 pixels.
		scrollArea.getVerticalBar().setIncrement(10);

		// The input is a one-element array holding the AdminManager singleton and is set only
		// after every provider is attached.
		treeViewer.setInput(new AdminManager[] { AdminManager.getInstance() });

		// Registers with the locations and tenants that exist now; those created later are
		// registered by onLocationAdded and onTenantAdded.
		Enumeration locations = AdminManager.getLocations().elements();
		while (locations.hasMoreElements())
		{
			Location location = (Location) locations.nextElement();
			Enumeration tenants = location.getTenants().elements();
			while (tenants.hasMoreElements())
			{
				Tenant tenant = (Tenant) tenants.nextElement();
				tenant.addPropertyChangeListener(this);
			}
			location.addListener(this);
		}

		// The manager-level registration comes last; dispose removes it first, reversing the order
		// used here.
		AdminManager.addListener(this);
	}

	/**
	 * Maps a tree element to the text shown and compared during renames: the name for most types,
	 * the description for a ModelEntry, and an empty string for null or any other class.
	 * renameElement compares an edit against this text, so an edit that leaves it unchanged is
	 * ignored.
	 */
	static String displayTextOf(Object element)
	{
		if (element instanceof Location)
		{
			return ((Location) element).getName();
		}
		else if (element instanceof Tenant)
		{
			return ((Tenant) element).getName();
		}
		else if (element instanceof ModelEntry)
		{
			return ((ModelEntry) element).getDescription();
		}
		else if (element instanceof Profile)
		{
			return ((Profile) element).getName();
		}
		else if (element instanceof Queue)
		{
			return ((Queue) element).getName();
		}
		else if (element instanceof MeetMeRoom)
		{
			return ((MeetMeRoom) element).getName();
		}
		else if (element instanceof Status)
		{
			return ((Status) element).getName();
		}
		else if (element instanceof PermissionGroup)
		{
			return ((PermissionGroup) element).getName();
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Sets the size below which scroll bars appear. With no form, or a disposed one, the minimum
	 * is 50000 by 50000; otherwise it is the form's preferred size, so a 400 by 900 form in a 500
	 * by 600 viewport gets only a vertical bar.
	 */
	final void updateScrollMinSize()
	{
		if (detailPage == null || detailPage.isDisposed())
			scrollArea.setMinSize(50000, 50000);
		else
			scrollArea.setMinSize(detailPage.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	/**
	 * Expands all tree nodes through the viewer, including nodes whose children have not been
	 * created yet.
	 */
	public void expandAll()
	{
		treeViewer.expandAll();
	}

	/**
	 * Collapses every tree node back to the top level.
	 */
	public void collapseAll()
	{
		treeViewer.collapseAll();
	}

	/**
	 * Disposes the current form and resets title and scroll size. Each show* method calls it
	 * first, and on* handlers call it when the form's object is removed; afterwards detailPage is
	 * null, which makes any later type check in the same handler fail at its null test.
	 */
	final void clearDetailPage()
	{
		if (detailPage != null)
		{
			detailPage.dispose();
			// Detaches the disposed form so the scroll area no longer refers to it as its content.
			scrollArea.setContent(null);
		}
		// Reset even when there was no form, so detailPage is always null on return.
		detailPage = null;
		titleLabel.setText(""); //$NON-NLS-1$
		// Runs after detailPage is null, so the minimum becomes 50000 by 50000.
		updateScrollMinSize();
		// Relayout, flush pending paints, then repaint the whole area so the removed form leaves
		// no trace.
		scrollArea.layout();
		scrollArea.update();
		scrollArea.redraw();
	}

	/**
	 * Model listeners can fire off the UI thread; syncExec runs the dispatcher on the UI thread
	 * and blocks the caller until it is done, so events are handled one at a time. When already on
	 * the UI thread, syncExec runs it at once.
	 */
	public void propertyChange(PropertyChangeEvent event)
	{
		Display.getDefault().syncExec(new PropertyChangeDispatcher(this, event));
	}

	/**
	 * Gives keyboard focus to the tree whenever the view is activated.
	 */
	public void setFocus()
	{
		treeViewer.getTree().setFocus();
	}

	/**
	 * Unregisters the view from the manager, from each location now in the manager's table and
	 * from each of that location's tenants, mirroring createPartControl so model objects stop
	 * calling into disposed widgets.
	 */
	public void dispose()
	{
		AdminManager.removeListener(this);

		Enumeration locations = AdminManager.getLocations().elements();
		while (locations.hasMoreElements())
		{
			Location location = (Location) locations.nextElement();
			location.removeListener(this);
			Enumeration tenants = location.getTenants().elements();
			while (tenants.hasMoreElements())
			{
				Tenant tenant = (Tenant) tenants.nextElement();
				tenant.removePropertyChangeListener(this);
			}
		}
	}

	/**
	 * Builds a listener for editing one tree item; note that the constructor takes the editor
	 * before the item, the reverse of this method's parameters.
	 */
	static Listener createItemEditorListener(AdminNavigatorView view, TreeItem item, TreeEditor editor)
	{
		return new ItemEditorListener(view, editor, item);
	}

	/**
	 * Opens an empty location form. Against showLocationPage's argument order: false marks a new
	 * form, the location is null, the port starts as "5038", the originate timeout as "30000", the
	 * Jabber port as "5222", reload-on-dial-plan and force-client-update are on, and the voicemail
	 * agent is off with host "localhost", port "51000" and the given spool directory.
	 */
	static void showNewLocationPage(AdminNavigatorView view)
	{
		// Clears first: clearDetailPage blanks the title, so a title set before it would be lost.
		view.clearDetailPage();
		view.titleLabel.setText(Messages.AdminNavigatorView_new_location_label);
		view.detailPage = new LocationPage(view.scrollArea, 0, false, null, "", "5038", "", "", "30000", "", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
				"5222", false, false, "", false, true, true, false, "localhost", "51000", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				"/var/spool/asterisk/voicemail", false, false); //$NON-NLS-1$
		// The new form becomes the scrolled content before the minimum size is computed, so the
		// size comes from this form and not the old one.
		view.scrollArea.setContent(view.detailPage);
		view.updateScrollMinSize();
		view.scrollArea.layout();
		view.scrollArea.update();
		view.scrollArea.redraw();
	}

	/**
	 * Opens an empty tenant form under the given location. By position against showTenantPage: the
	 * twelve text fields from password to music class start empty, recording uses the %EXT% name
	 * pattern with extension "wav" and mix mode on, page status is on with context "page", ringing
	 * status is on, the outside line is empty, and the server license comes from AdminManager.
	 */
	static void showNewTenantPage(AdminNavigatorView view, Location location)
	{
		view.clearDetailPage();
		view.titleLabel.setText(Messages.AdminNavigatorView_new_tenant_label);
		view.detailPage = new TenantPage(view.scrollArea, 0, false, null, location, "", "", "", "", "", "", "", "", "", "", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
				"%EXT%-%NAME%-%CID_NAME%-%CID_NUMBER%-%DATE%-%TIME%", "wav", true, true, "page", true, "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				AdminManager.getServerLicense(), "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		view.scrollArea.setContent(view.detailPage);
		view.updateScrollMinSize();
		view.scrollArea.layout();
		view.scrollArea.update();
		view.scrollArea.redraw();
	}

	/**
	 * Empty extension form for the tenant; null sits where showExtensionPage passes the existing
	 * name. The voicemail context starts as "default", the agent login penalty as "0", auto answer
	 * and device user mode are off, and the agent list is empty.
	 */
	static void showNewExtensionPage(AdminNavigatorView view, Tenant tenant)
	{
		view.clearDetailPage();
		view.titleLabel.setText(Messages.AdminNavigatorView_new_extension_label);
		view.detailPage = new ExtensionPage(view.scrollArea, 0, false, tenant, null, "", "", "", "", "default", "", "", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
				"", "", "", "0", "", false, new Vector<>(), false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		view.scrollArea.setContent(view.detailPage);
		view.updateScrollMinSize();
		view.scrollArea.layout();
		view.scrollArea.update();
		view.scrollArea.redraw();
	}

	/**
	 * Empty profile form: password and Jabber fields blank, can-view-everyone and chan-spy barge
	 * on, edition PERSONAL, each status color the ColorBank default of the same kind formatted by
	 * ColorFormatter, and an empty extension list.
	 */
	static void showNewProfilePage(AdminNavigatorView view, Tenant tenant)
	{
		view.clearDetailPage();
		view.titleLabel.setText(Messages.AdminNavigatorView_new_profile_label);
		view.detailPage = new ProfilePage(view.scrollArea, 0, false, tenant, null, "", "", "", "", "", "", "", true, true, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
				AdminManager.getServerLicense(), Edition.PERSONAL, ColorFormatter.format(ColorBank.UNREGISTERD_DEFAULT),
				ColorFormatter.format(ColorBank.REGISTERD_DEFAULT), ColorFormatter.format(ColorBank.RINGING_DEFAULT),
				ColorFormatter.format(ColorBank.PENDING_DEFAULT), ColorFormatter.format(ColorBank.LOCAL_LINKED_DEFAULT),
				ColorFormatter.format(ColorBank.OUTSIDE_LINKED_DEFAULT),
				ColorFormatter.format(ColorBank.QUEUE_LINKED_DEFAULT), new Vector<>());
		view.scrollArea.setContent(view.detailPage);
		view.updateScrollMinSize();
		view.scrollArea.layout();
		view.scrollArea.update();
		view.scrollArea.redraw();
	}

	/**
	 * Empty queue form: a null name slot, then empty queue, extension and context values.
	 */
	static void showNewQueuePage(AdminNavigatorView view, Tenant tenant)
	{
		view.clearDetailPage();
		view.titleLabel.setText(Messages.AdminNavigatorView_new_queue_label);
		view.detailPage = new QueuePage(view.scrollArea, 0, false, tenant, null, "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		view.scrollArea.setContent(view.detailPage);
		view.updateScrollMinSize();
		view.scrollArea.layout();
		view.scrollArea.update();
		view.scrollArea.redraw();
	}

	/**
	 * Empty room form: name, number, extension and context empty, peer originate off, predefined
	 * on, and null where showConferenceRoomPage passes the server's reply.
	 */
	static void showNewConferenceRoomPage(AdminNavigatorView view, Tenant tenant)
	{
		view.clearDetailPage();
		view.titleLabel.setText(Messages.AdminNavigatorView_new_conference_room_label);
		view.detailPage = new ConferenceRoomPage(view.scrollArea, 0, false, tenant, "", "", "", "", false, true, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		view.scrollArea.setContent(view.detailPage);
		view.updateScrollMinSize();
		view.scrollArea.layout();
		view.scrollArea.update();
		view.scrollArea.redraw();
	}

	/**
	 * Empty status form: null for both the name and the type.
	 */
	static void showNewStatusPage(AdminNavigatorView view, Tenant tenant)
	{
		view.clearDetailPage();
		view.titleLabel.setText(Messages.AdminNavigatorView_new_status_label);
		view.detailPage = new StatusPage(view.scrollArea, 0, false, tenant, null, null);
		view.scrollArea.setContent(view.detailPage);
		view.updateScrollMinSize();
		view.scrollArea.layout();
		view.scrollArea.update();
		view.scrollArea.redraw();
	}

	/**
	 * Empty permission group form: a null name and an empty member list.
	 */
	static void showNewPermissionGroupPage(AdminNavigatorView view, Tenant tenant)
	{
		view.clearDetailPage();
		view.titleLabel.setText(Messages.AdminNavigatorView_new_permission_group_label);
		view.detailPage = new PermissionGroupPage(view.scrollArea, 0, false, tenant, null, new Vector<>());
		view.scrollArea.setContent(view.detailPage);
		view.updateScrollMinSize();
		view.scrollArea.layout();
		view.scrollArea.update();
		view.scrollArea.redraw();
	}

	// Starts a rename of the given tree element unless the new name is empty or unchanged.
	static void renameElement(AdminNavigatorView view, Object element, String newName)
	{
		// Skipped when the edit is empty or equals the current display text: renaming queue
		// "Sales" to "Sales" does nothing, while "Sales" to "Support" sends location name, tenant
		// name, "Sales" and "Support" to a RenameQueueTask. newName must not be null, since equals
		// is called on it.
		if (!newName.equals("") && !newName.equals(displayTextOf(element))) //$NON-NLS-1$
		{
			// Each branch reads the names that locate the element and returns after scheduling its
			// task, so at most one branch acts; a location needs only its own name, a tenant adds
			// its location's name, and items add both.
			if (element instanceof Location)
			{
				String oldName = ((Location) element).getName();
				// syncExec blocks until the task has run on the UI thread; the element's current
				// names were read before, so the task gets the old name even if the model changes
				// meanwhile.
				if (!view.updatesPaused)
					Display.getDefault().syncExec(new RenameLocationTask(view, oldName, newName));
				return;
			}
			if (element instanceof Tenant)
			{
				Tenant tenant = (Tenant) element;
				String locationName = tenant.getLocation().getName();
				String oldName = tenant.getName();
				if (!view.updatesPaused)
					Display.getDefault().syncExec(new RenameTenantTask(view, locationName, oldName, newName));
				return;
			}
			if (element instanceof ModelEntry)
			{
				// Extensions are identified by their description, the same text displayTextOf
				// shows for a ModelEntry.
				ModelEntry entry = (ModelEntry) element;
				String locationName = entry.getTenant().getLocation().getName();
				String tenantName = entry.getTenant().getName();
				String oldName = entry.getDescription();
				if (!view.updatesPaused)
					Display.getDefault().syncExec(new RenameExtensionTask(view, locationName, tenantName, oldName, newName));
				return;
			}
			if (element instanceof Profile)
			{
				Profile profile = (Profile) element;
				String locationName = profile.getTenant().getLocation().getName();
				String tenantName = profile.getTenant().getName();
				String oldName = profile.getName();
				if (!view.updatesPaused)
					Display.getDefault().syncExec(new RenameProfileTask(view, locationName, tenantName, oldName, newName));
				return;
			}
			if (element instanceof Queue)
			{
				Queue queue = (Queue) element;
				String locationName = queue.getTenant().getLocation().getName();
				String tenantName = queue.getTenant().getName();
				String oldName = queue.getName();
				if (!view.updatesPaused)
					Display.getDefault().syncExec(new RenameQueueTask(view, locationName, tenantName, oldName, newName));
				return;
			}
			if (element instanceof MeetMeRoom)
			{
				MeetMeRoom room = (MeetMeRoom) element;
				String locationName = room.getTenant().getLocation().getName();
				String tenantName = room.getTenant().getName();
				String oldName = room.getName();
				if (!view.updatesPaused)
					Display.getDefault().syncExec(new RenameConferenceRoomTask(view, locationName, tenantName, oldName, newName));
				return;
			}
			if (element instanceof Status)
			{
				Status status = (Status) element;
				String locationName = status.getTenant().getLocation().getName();
				String tenantName = status.getTenant().getName();
				String oldName = status.getName();
				if (!view.updatesPaused)
					Display.getDefault().syncExec(new RenameStatusTask(view, locationName, tenantName, oldName, newName));
				return;
			}
			if (element instanceof PermissionGroup)
			{
				PermissionGroup group = (PermissionGroup) element;
				String locationName = group.getTenant().getLocation().getName();
				String tenantName = group.getTenant().getName();
				String oldName = group.getName();
				if (!view.updatesPaused)
					Display.getDefault().syncExec(new RenamePermissionGroupTask(view, locationName, tenantName, oldName, newName));
			}
		}
	}

	/**
	 * Returns the same text as displayTextOf for the given element.
	 */
	static String getDisplayText(AdminNavigatorView view, Object element)
	{
		return displayTextOf(element);
	}

	/**
	 * While the manager is disconnecting, the form is closed before the tree is refreshed; in
	 * every other state only the tree is refreshed.
	 */
	static void onConnectionStateChanged(AdminNavigatorView view)
	{
		if (AdminManager.getConnectionState() == ConnectionState.DISCONNECTING)
		{
			view.clearDetailPage();
			view.treeViewer.refresh();
			return;
		}
		view.treeViewer.refresh();
	}

	/**
	 * Registers for the new location's events and refreshes the tree. If the open location form
	 * was typed with the same name, it is retitled and bound to the new Location; a new-location
	 * form named "Main" becomes the "Main" location's form once the server adds it.
	 */
	static void onLocationAdded(AdminNavigatorView view, Location location)
	{
		location.addListener(view);
		view.treeViewer.refresh();
		// Matches by the form's entered name, not by object, because a form for a new location is
		// built with a null Location.
		if (view.detailPage != null && view.detailPage instanceof LocationPage
				&& ((LocationPage) view.detailPage).getLocationName().equals(location.getName()))
		{
			view.titleLabel.setText(Messages.AdminNavigatorView_location_label + location.getName());
			((LocationPage) view.detailPage).setLocation(location);
		}
	}

	/**
	 * Refreshes the tree, then closes the form if it belongs to the removed location, compared by
	 * name: directly for location and tenant forms, through the tenant's location for the rest.
	 * Forms with no bound location or tenant stay open.
	 */
	static void onLocationRemoved(AdminNavigatorView view, String locationName)
	{
		view.treeViewer.refresh();
		// Once one check clears the form, detailPage is null and every later check fails at its
		// null test, so at most one clear happens.
		if (view.detailPage != null && view.detailPage instanceof LocationPage
				&& ((LocationPage) view.detailPage).getLocation() != null
				&& ((LocationPage) view.detailPage).getLocation().getName().equals(locationName))
		{
			view.clearDetailPage();
		}
		if (view.detailPage != null && view.detailPage instanceof TenantPage
				&& ((TenantPage) view.detailPage).getLocation() != null
				&& ((TenantPage) view.detailPage).getLocation().getName().equals(locationName))
		{
			view.clearDetailPage();
		}
		if (view.detailPage != null && view.detailPage instanceof ExtensionPage
				&& ((ExtensionPage) view.detailPage).getTenant() != null
				&& ((ExtensionPage) view.detailPage).getTenant().getLocation().getName().equals(locationName))
		{
			view.clearDetailPage();
		}
		if (view.detailPage != null && view.detailPage instanceof QueuePage
				&& ((QueuePage) view.detailPage).getTenant() != null
				&& ((QueuePage) view.detailPage).getTenant().getLocation().getName().equals(locationName))
		{
			view.clearDetailPage();
		}
		if (view.detailPage != null && view.detailPage instanceof ConferenceRoomPage
				&& ((ConferenceRoomPage) view.detailPage).getTenant() != null
				&& ((ConferenceRoomPage) view.detailPage).getTenant().getLocation().getName().equals(locationName))
		{
			view.clearDetailPage();
		}
		if (view.detailPage != null && view.detailPage instanceof ProfilePage
				&& ((ProfilePage) view.detailPage).getTenant() != null
				&& ((ProfilePage) view.detailPage).getTenant().getLocation().getName().equals(locationName))
		{
			view.clearDetailPage();
		}
		if (view.detailPage != null && view.detailPage instanceof StatusPage
				&& ((StatusPage) view.detailPage).getTenant() != null
				&& ((StatusPage) view.detailPage).getTenant().getLocation().getName().equals(locationName))
		{
			view.clearDetailPage();
		}
		if (view.detailPage != null && view.detailPage instanceof PermissionGroupPage
				&& ((PermissionGroupPage) view.detailPage).getTenant() != null
				&& ((PermissionGroupPage) view.detailPage).getTenant().getLocation().getName().equals(locationName))
		{
			view.clearDetailPage();
		}
	}

	/**
	 * Builds the server form from a reply. Each key in ServerPage.FLAG_KEYS becomes a Boolean that
	 * is true only for "true" in any case, so "TRUE" gives true and "yes" or null gives false.
	 * Progress values are applied right after construction, before the form is laid out.
	 */
	static void showServerPage(AdminNavigatorView view, ServerMessage message)
	{
		Hashtable flags = new Hashtable<>();
		for (int i = 0; i < ServerPage.FLAG_KEYS.length; i++)
		{
			flags.put(ServerPage.FLAG_KEYS[i], new Boolean(message.getValue(ServerPage.FLAG_KEYS[i])));
		}
		view.clearDetailPage();
		view.titleLabel.setText(Messages.AdminNavigatorView_server_label);
		view.detailPage = new ServerPage(view.scrollArea, 0, message.getValue("clientPort"), message.getValue("cliPort"), //$NON-NLS-1$ //$NON-NLS-2$
				message.getValue("httpPort"), message.getValue("adminUserName"), message.getValue("adminPassword"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				message.getValue("updateSiteUrl"), Boolean.parseBoolean(message.getValue("autoInstall")), //$NON-NLS-1$ //$NON-NLS-2$
				message.getValue("remoteHost"), message.getValue("remotePort"), message.getValue("remoteLogin"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				message.getValue("remotePassword"), Boolean.parseBoolean(message.getValue("remoteConnected")), //$NON-NLS-1$ //$NON-NLS-2$
				Boolean.parseBoolean(message.getValue("showRemoteServer")), flags); //$NON-NLS-1$
		((ServerPage) view.detailPage).setProgress(message.getValue("task"), message.getValue("message"), //$NON-NLS-1$ //$NON-NLS-2$
				message.getValue("work"), message.getValue("workDone")); //$NON-NLS-1$ //$NON-NLS-2$
		view.scrollArea.setContent(view.detailPage);
		view.updateScrollMinSize();
		view.scrollArea.layout();
		view.scrollArea.update();
		view.scrollArea.redraw();
	}

	/**
	 * Compared by the form's entered name, so a form for a just-created location is marked saved
	 * before it is bound to a Location.
	 */
	static void onLocationSaved(AdminNavigatorView view, String locationName)
	{
		if (view.detailPage != null && view.detailPage instanceof LocationPage
				&& ((LocationPage) view.detailPage).getLocationName().equals(locationName))
		{
			((LocationPage) view.detailPage).markSaved();
		}
	}

	/**
	 * Only a server form reacts; any other open form ignores server updates.
	 */
	static void onServerUpdated(AdminNavigatorView view, ServerMessage message)
	{
		if (view.detailPage != null && view.detailPage instanceof ServerPage)
		{
			((ServerPage) view.detailPage).update(message);
		}
	}

	/**
	 * Reads the same four progress values as showServerPage, and is ignored unless the server form
	 * is open.
	 */
	static void onServerProgress(AdminNavigatorView view, ServerMessage message)
	{
		if (view.detailPage != null && view.detailPage instanceof ServerPage)
		{
			((ServerPage) view.detailPage).setProgress(message.getValue("task"), message.getValue("message"), //$NON-NLS-1$ //$NON-NLS-2$
					message.getValue("work"), message.getValue("workDone")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Registers for the new tenant's property changes and refreshes the tree. An open tenant form
	 * matches when it has the same Location object and the same entered tenant name; it is
	 * retitled and gets license data from message, or blank license fields and not-activated when
	 * message is null.
	 */
	static void onTenantAdded(AdminNavigatorView view, Tenant tenant, ServerMessage message)
	{
		tenant.addPropertyChangeListener(view);
		view.treeViewer.refresh();
		if (view.detailPage != null && view.detailPage instanceof TenantPage
				&& ((TenantPage) view.detailPage).getLocation() != null
				&& ((TenantPage) view.detailPage).getLocation() == tenant.getLocation()
				&& ((TenantPage) view.detailPage).getTenantName().equals(tenant.getName()))
		{
			view.titleLabel.setText(Messages.AdminNavigatorView_tenant_label + tenant.getName());
			if (message != null)
			{
				((TenantPage) view.detailPage).updateLicense(tenant, message.getValue("licenseType"), //$NON-NLS-1$
						message.getValue("licensedTo"), message.getValue("licenseExpier"), //$NON-NLS-1$ //$NON-NLS-2$
						message.getValue("licenseClients"), message.getValue("licenseQueues"), //$NON-NLS-1$ //$NON-NLS-2$
						message.getValue("serial"), message.getValue("personalEditionClients"), //$NON-NLS-1$ //$NON-NLS-2$
						message.getValue("operatorEditionClients"), message.getValue("callCenterEditionClients"), //$NON-NLS-1$ //$NON-NLS-2$
						Boolean.parseBoolean(message.getValue("isActivated"))); //$NON-NLS-1$
				// Returning here skips the blank-license call below, which serves only the
				// null-message case.
				return;
			}
			((TenantPage) view.detailPage).updateLicense(tenant, "", "", "", "", "", "", "", "", "", false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
		}
	}

	/**
	 * Works like onLocationRemoved but for one tenant: the location is compared by identity and
	 * the tenant by name. A tenant form must already be bound to a Tenant to be closed.
	 */
	static void onTenantRemoved(AdminNavigatorView view, Location location, String tenantName)
	{
		view.treeViewer.refresh();
		if (view.detailPage != null && view.detailPage instanceof TenantPage
				&& ((TenantPage) view.detailPage).getLocation() != null
				&& ((TenantPage) view.detailPage).getLocation() == location
				&& ((TenantPage) view.detailPage).getTenant() != null
				&& ((TenantPage) view.detailPage).getTenant().getName().equals(tenantName))
		{
			view.clearDetailPage();
		}
		if (view.detailPage != null && view.detailPage instanceof ExtensionPage
				&& ((ExtensionPage) view.detailPage).getTenant() != null
				&& ((ExtensionPage) view.detailPage).getTenant().getLocation() == location
				&& ((ExtensionPage) view.detailPage).getTenant().getName().equals(tenantName))
		{
			view.clearDetailPage();
		}
		if (view.detailPage != null && view.detailPage instanceof QueuePage
				&& ((QueuePage) view.detailPage).getTenant() != null
				&& ((QueuePage) view.detailPage).getTenant().getLocation() == location
				&& ((QueuePage) view.detailPage).getTenant().getName().equals(tenantName))
		{
			view.clearDetailPage();
		}
		if (view.detailPage != null && view.detailPage instanceof ConferenceRoomPage
				&& ((ConferenceRoomPage) view.detailPage).getTenant() != null
				&& ((ConferenceRoomPage) view.detailPage).getTenant().getLocation() == location
				&& ((ConferenceRoomPage) view.detailPage).getTenant().getName().equals(tenantName))
		{
			view.clearDetailPage();
		}
		if (view.detailPage != null && view.detailPage instanceof ProfilePage
				&& ((ProfilePage) view.detailPage).getTenant() != null
				&& ((ProfilePage) view.detailPage).getTenant().getLocation() == location
				&& ((ProfilePage) view.detailPage).getTenant().getName().equals(tenantName))
		{
			view.clearDetailPage();
		}
		if (view.detailPage != null && view.detailPage instanceof StatusPage
				&& ((StatusPage) view.detailPage).getTenant() != null
				&& ((StatusPage) view.detailPage).getTenant().getLocation() == location
				&& ((StatusPage) view.detailPage).getTenant().getName().equals(tenantName))
		{
			view.clearDetailPage();
		}
		if (view.detailPage != null && view.detailPage instanceof PermissionGroupPage
				&& ((PermissionGroupPage) view.detailPage).getTenant() != null
				&& ((PermissionGroupPage) view.detailPage).getTenant().getLocation() == location
				&& ((PermissionGroupPage) view.detailPage).getTenant().getName().equals(tenantName))
		{
			view.clearDetailPage();
		}
	}

	/**
	 * Compares the form's Location name with newName, not oldName, so it relies on the Location
	 * object already carrying the new name when this runs.
	 */
	static void onLocationRenamed(AdminNavigatorView view, String oldName, String newName)
	{
		view.treeViewer.refresh();
		if (view.detailPage != null && view.detailPage instanceof LocationPage
				&& ((LocationPage) view.detailPage).getLocation() != null
				&& ((LocationPage) view.detailPage).getLocation().getName().equals(newName))
		{
			((LocationPage) view.detailPage).renameTo(newName);
			view.titleLabel.setText(Messages.AdminNavigatorView_location_label + newName);
		}
	}

	/**
	 * Builds the form for an existing location from the server's reply; true marks it as existing.
	 * Text values are passed as received, and flags go through Boolean.valueOf or parseBoolean,
	 * which both give true only for "true" in any case and false for null.
	 */
	static void showLocationPage(AdminNavigatorView view, Location location, ServerMessage message)
	{
		view.clearDetailPage();
		view.titleLabel.setText(Messages.AdminNavigatorView_location_label + location.getName());
		view.detailPage = new LocationPage(view.scrollArea, 0, true, location, message.getValue("host"), //$NON-NLS-1$
				message.getValue("port"), message.getValue("login"), message.getValue("password"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				message.getValue("originateTimeout"), message.getValue("jabberHost"), //$NON-NLS-1$ //$NON-NLS-2$
				message.getValue("jabberDomain"), message.getValue("jabberResource"), //$NON-NLS-1$ //$NON-NLS-2$
				message.getValue("jabberPort"), Boolean.valueOf(message.getValue("maskJabberUserNameWithProfile")), //$NON-NLS-1$ //$NON-NLS-2$
				Boolean.valueOf(message.getValue("logJabberMessages")), message.getValue("adminPassword"), //$NON-NLS-1$ //$NON-NLS-2$
				Boolean.parseBoolean(message.getValue("deviceUserMode")), //$NON-NLS-1$
				Boolean.parseBoolean(message.getValue("reloadOnDialPlanReload")), //$NON-NLS-1$
				Boolean.parseBoolean(message.getValue("forceClientUpdate")), //$NON-NLS-1$
				Boolean.parseBoolean(message.getValue("useVoiceMailAgent")), message.getValue("voiceMailAgentHost"), //$NON-NLS-1$ //$NON-NLS-2$
				message.getValue("voiceMailAgentPort"), message.getValue("voiceMailAgentUserName"), //$NON-NLS-1$ //$NON-NLS-2$
				message.getValue("voiceMailAgentPassword"), message.getValue("voiceMailDirectory"), //$NON-NLS-1$ //$NON-NLS-2$
				Boolean.parseBoolean(message.getValue("voiceMailAgentConnected")), //$NON-NLS-1$
				Boolean.parseBoolean(message.getValue("connected"))); //$NON-NLS-1$
		view.scrollArea.setContent(view.detailPage);
		view.updateScrollMinSize();
		view.scrollArea.layout();
		view.scrollArea.update();
		view.scrollArea.redraw();
	}

	/**
	 * Matched by Location identity and the entered tenant name, the same test onTenantAdded uses.
	 */
	static void onTenantSaved(AdminNavigatorView view, Location location, String tenantName)
	{
		if (view.detailPage != null && view.detailPage instanceof TenantPage
				&& ((TenantPage) view.detailPage).getLocation() != null
				&& ((TenantPage) view.detailPage).getLocation() == location
				&& ((TenantPage) view.detailPage).getTenantName().equals(tenantName))
		{
			((TenantPage) view.detailPage).markSaved();
		}
	}

	/**
	 * A bound location form matches either the same Location object or one whose entered name
	 * equals this location's name, and only its connected state is updated.
	 */
	static void onLocationConnectionChanged(AdminNavigatorView view, Location location, boolean connected)
	{
		if (view.detailPage != null && view.detailPage instanceof LocationPage
				&& ((LocationPage) view.detailPage).getLocation() != null
				&& (((LocationPage) view.detailPage).getLocation() == location
						|| ((LocationPage) view.detailPage).getLocationName().equals(location.getName())))
		{
			((LocationPage) view.detailPage).setConnected(connected);
		}
	}

	/**
	 * Same match as onLocationConnectionChanged, but it updates the agent connection state
	 * instead.
	 */
	static void onAgentConnectionChanged(AdminNavigatorView view, Location location, boolean connected)
	{
		if (view.detailPage != null && view.detailPage instanceof LocationPage
				&& ((LocationPage) view.detailPage).getLocation() != null
				&& (((LocationPage) view.detailPage).getLocation() == location
						|| ((LocationPage) view.detailPage).getLocationName().equals(location.getName())))
		{
			((LocationPage) view.detailPage).setAgentConnected(connected);
		}
	}

	/**
	 * Matches the open extension form by tenant identity and its current name field, which a
	 * new-extension form has filled in; setOriginalName then gives the form the name that later
	 * remove and rename events compare against.
	 */
	static void onExtensionAdded(AdminNavigatorView view, ModelEntry entry)
	{
		view.treeViewer.refresh();
		if (view.detailPage != null && view.detailPage instanceof ExtensionPage
				&& ((ExtensionPage) view.detailPage).getTenant() != null
				&& ((ExtensionPage) view.detailPage).getTenant() == entry.getTenant()
				&& ((ExtensionPage) view.detailPage).getName().equals(entry.getDescription()))
		{
			view.titleLabel.setText(Messages.AdminNavigatorView_extension_label + entry.getDescription());
			((ExtensionPage) view.detailPage).setOriginalName(entry.getDescription());
		}
	}

	/**
	 * Compares against the form's original name, not the edited one, so a form whose name field
	 * was changed but not saved still closes when its extension is removed. Forms with no original
	 * name stay open.
	 */
	static void onExtensionRemoved(AdminNavigatorView view, Tenant tenant, String name)
	{
		view.treeViewer.refresh();
		if (view.detailPage != null && view.detailPage instanceof ExtensionPage
				&& ((ExtensionPage) view.detailPage).getTenant() != null
				&& ((ExtensionPage) view.detailPage).getTenant() == tenant
				&& ((ExtensionPage) view.detailPage).getOriginalName() != null
				&& ((ExtensionPage) view.detailPage).getOriginalName().equals(name))
		{
			view.clearDetailPage();
		}
	}

	/**
	 * Only the tree is refreshed; the open form keeps the values it already shows.
	 */
	static void onExtensionUpdated(AdminNavigatorView view, Tenant tenant, String name, String value)
	{
		view.treeViewer.refresh();
	}

	/**
	 * Matches by original name against oldName, then renames and retitles the form; an open form
	 * whose original name is "101" follows a rename to "102".
	 */
	static void onExtensionRenamed(AdminNavigatorView view, Tenant tenant, String oldName, String newName)
	{
		view.treeViewer.refresh();
		if (view.detailPage != null && view.detailPage instanceof ExtensionPage
				&& ((ExtensionPage) view.detailPage).getTenant() != null
				&& ((ExtensionPage) view.detailPage).getTenant() == tenant
				&& ((ExtensionPage) view.detailPage).getOriginalName() != null
				&& ((ExtensionPage) view.detailPage).getOriginalName().equals(oldName))
		{
			((ExtensionPage) view.detailPage).renameTo(newName);
			view.titleLabel.setText(Messages.AdminNavigatorView_extension_label + newName);
		}
	}

	/**
	 * Same matching as onExtensionAdded, applied to queue forms and queue names.
	 */
	static void onQueueAdded(AdminNavigatorView view, Queue queue)
	{
		view.treeViewer.refresh();
		if (view.detailPage != null && view.detailPage instanceof QueuePage
				&& ((QueuePage) view.detailPage).getTenant() != null
				&& ((QueuePage) view.detailPage).getTenant() == queue.getTenant()
				&& ((QueuePage) view.detailPage).getName().equals(queue.getName()))
		{
			view.titleLabel.setText(Messages.AdminNavigatorView_queue_label + queue.getName());
			((QueuePage) view.detailPage).setOriginalName(queue.getName());
		}
	}

	/**
	 * Closes a queue form only when its original name equals the removed name under the same
	 * Tenant object.
	 */
	static void onQueueRemoved(AdminNavigatorView view, Tenant tenant, String name)
	{
		view.treeViewer.refresh();
		if (view.detailPage != null && view.detailPage instanceof QueuePage
				&& ((QueuePage) view.detailPage).getTenant() != null
				&& ((QueuePage) view.detailPage).getTenant() == tenant
				&& ((QueuePage) view.detailPage).getOriginalName() != null
				&& ((QueuePage) view.detailPage).getOriginalName().equals(name))
		{
			view.clearDetailPage();
		}
	}

	/**
	 * Rename follows the extension pattern: original name against oldName, then renameTo and a new
	 * title.
	 */
	static void onQueueRenamed(AdminNavigatorView view, Tenant tenant, String oldName, String newName)
	{
		view.treeViewer.refresh();
		if (view.detailPage != null && view.detailPage instanceof QueuePage
				&& ((QueuePage) view.detailPage).getTenant() != null
				&& ((QueuePage) view.detailPage).getTenant() == tenant
				&& ((QueuePage) view.detailPage).getOriginalName() != null
				&& ((QueuePage) view.detailPage).getOriginalName().equals(oldName))
		{
			((QueuePage) view.detailPage).renameTo(newName);
			view.titleLabel.setText(Messages.AdminNavigatorView_queue_label + newName);
		}
	}

	/**
	 * Binds a new-room form to the room the server just added, matching tenant identity and the
	 * entered room name.
	 */
	static void onConferenceRoomAdded(AdminNavigatorView view, MeetMeRoom room)
	{
		view.treeViewer.refresh();
		if (view.detailPage != null && view.detailPage instanceof ConferenceRoomPage
				&& ((ConferenceRoomPage) view.detailPage).getTenant() != null
				&& ((ConferenceRoomPage) view.detailPage).getTenant() == room.getTenant()
				&& ((ConferenceRoomPage) view.detailPage).getName().equals(room.getName()))
		{
			view.titleLabel.setText(Messages.AdminNavigatorView_conference_room_label + room.getName());
			((ConferenceRoomPage) view.detailPage).setOriginalName(room.getName());
		}
	}

	/**
	 * Same original-name test as onQueueRemoved, for conference rooms.
	 */
	static void onConferenceRoomRemoved(AdminNavigatorView view, Tenant tenant, String name)
	{
		view.treeViewer.refresh();
		if (view.detailPage != null && view.detailPage instanceof ConferenceRoomPage
				&& ((ConferenceRoomPage) view.detailPage).getTenant() != null
				&& ((ConferenceRoomPage) view.detailPage).getTenant() == tenant
				&& ((ConferenceRoomPage) view.detailPage).getOriginalName() != null
				&& ((ConferenceRoomPage) view.detailPage).getOriginalName().equals(name))
		{
			view.clearDetailPage();
		}
	}

	/**
	 * Keeps an open room form and its title in step with a rename reported by the server.
	 */
	static void onConferenceRoomRenamed(AdminNavigatorView view, Tenant tenant, String oldName, String newName)
	{
		view.treeViewer.refresh();
		if (view.detailPage != null && view.detailPage instanceof ConferenceRoomPage
				&& ((ConferenceRoomPage) view.detailPage).getTenant() != null
				&& ((ConferenceRoomPage) view.detailPage).getTenant() == tenant
				&& ((ConferenceRoomPage) view.detailPage).getOriginalName() != null
				&& ((ConferenceRoomPage) view.detailPage).getOriginalName().equals(oldName))
		{
			((ConferenceRoomPage) view.detailPage).renameTo(newName);
			view.titleLabel.setText(Messages.AdminNavigatorView_conference_room_label + newName);
		}
	}

	/**
	 * Binds a new-profile form to the added profile by tenant identity and entered name, then sets
	 * its original name.
	 */
	static void onProfileAdded(AdminNavigatorView view, Profile profile)
	{
		view.treeViewer.refresh();
		if (view.detailPage != null && view.detailPage instanceof ProfilePage
				&& ((ProfilePage) view.detailPage).getTenant() != null
				&& ((ProfilePage) view.detailPage).getTenant() == profile.getTenant()
				&& ((ProfilePage) view.detailPage).getName().equals(profile.getName()))
		{
			view.titleLabel.setText(Messages.AdminNavigatorView_profile_label + profile.getName());
			((ProfilePage) view.detailPage).setOriginalName(profile.getName());
		}
	}

	/**
	 * Closes the profile form only when its original name equals the removed one under the same
	 * Tenant object.
	 */
	static void onProfileRemoved(AdminNavigatorView view, Tenant tenant, String name)
	{
		view.treeViewer.refresh();
		if (view.detailPage != null && view.detailPage instanceof ProfilePage
				&& ((ProfilePage) view.detailPage).getTenant() != null
				&& ((ProfilePage) view.detailPage).getTenant() == tenant
				&& ((ProfilePage) view.detailPage).getOriginalName() != null
				&& ((ProfilePage) view.detailPage).getOriginalName().equals(name))
		{
			view.clearDetailPage();
		}
	}

	/**
	 * Renames and retitles the open profile form whose original name equals oldName.
	 */
	static void onProfileRenamed(AdminNavigatorView view, Tenant tenant, String oldName, String newName)
	{
		view.treeViewer.refresh();
		if (view.detailPage != null && view.detailPage instanceof ProfilePage
				&& ((ProfilePage) view.detailPage).getTenant() != null
				&& ((ProfilePage) view.detailPage).getTenant() == tenant
				&& ((ProfilePage) view.detailPage).getOriginalName() != null
				&& ((ProfilePage) view.detailPage).getOriginalName().equals(oldName))
		{
			((ProfilePage) view.detailPage).renameTo(newName);
			view.titleLabel.setText(Messages.AdminNavigatorView_profile_label + newName);
		}
	}

	/**
	 * Binds a new permission group form to the added group by tenant identity and entered name.
	 */
	static void onPermissionGroupAdded(AdminNavigatorView view, PermissionGroup group)
	{
		view.treeViewer.refresh();
		if (view.detailPage != null && view.detailPage instanceof PermissionGroupPage
				&& ((PermissionGroupPage) view.detailPage).getTenant() != null
				&& ((PermissionGroupPage) view.detailPage).getTenant() == group.getTenant()
				&& ((PermissionGroupPage) view.detailPage).getName().equals(group.getName()))
		{
			view.titleLabel.setText(Messages.AdminNavigatorView_permission_group_label + group.getName());
			((PermissionGroupPage) view.detailPage).setOriginalName(group.getName());
		}
	}

	/**
	 * Closes the group form only when its original name matches under the same Tenant object.
	 */
	static void onPermissionGroupRemoved(AdminNavigatorView view, Tenant tenant, String name)
	{
		view.treeViewer.refresh();
		if (view.detailPage != null && view.detailPage instanceof PermissionGroupPage
				&& ((PermissionGroupPage) view.detailPage).getTenant() != null
				&& ((PermissionGroupPage) view.detailPage).getTenant() == tenant
				&& ((PermissionGroupPage) view.detailPage).getOriginalName() != null
				&& ((PermissionGroupPage) view.detailPage).getOriginalName().equals(name))
		{
			view.clearDetailPage();
		}
	}

	/**
	 * Renames and retitles the open group form whose original name equals oldName.
	 */
	static void onPermissionGroupRenamed(AdminNavigatorView view, Tenant tenant, String oldName, String newName)
	{
		view.treeViewer.refresh();
		if (view.detailPage != null && view.detailPage instanceof PermissionGroupPage
				&& ((PermissionGroupPage) view.detailPage).getTenant() != null
				&& ((PermissionGroupPage) view.detailPage).getTenant() == tenant
				&& ((PermissionGroupPage) view.detailPage).getOriginalName() != null
				&& ((PermissionGroupPage) view.detailPage).getOriginalName().equals(oldName))
		{
			((PermissionGroupPage) view.detailPage).renameTo(newName);
			view.titleLabel.setText(Messages.AdminNavigatorView_permission_group_label + newName);
		}
	}

	/**
	 * Like onLocationRenamed, the bound Tenant's name is compared with newName, so the Tenant is
	 * expected to carry the new name already; the location must also be the same object.
	 */
	static void onTenantRenamed(AdminNavigatorView view, Location location, String oldName, String newName)
	{
		view.treeViewer.refresh();
		if (view.detailPage != null && view.detailPage instanceof TenantPage
				&& ((TenantPage) view.detailPage).getLocation() != null
				&& ((TenantPage) view.detailPage).getLocation() == location
				&& ((TenantPage) view.detailPage).getTenant() != null
				&& ((TenantPage) view.detailPage).getTenant().getName().equals(newName))
		{
			((TenantPage) view.detailPage).renameTo(newName);
			view.titleLabel.setText(Messages.AdminNavigatorView_tennat_label + newName);
		}
	}

	/**
	 * Existing tenant form built from a reply; the location comes from the tenant, and the server
	 * license from AdminManager rather than from the reply.
	 */
	static void showTenantPage(AdminNavigatorView view, Tenant tenant, ServerMessage message)
	{
		view.clearDetailPage();
		view.titleLabel.setText(Messages.AdminNavigatorView_tenant_label + tenant.getName());
		view.detailPage = new TenantPage(view.scrollArea, 0, true, tenant, tenant.getLocation(),
				message.getValue("adminPassword"), message.getValue("licenseType"), message.getValue("activated"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				message.getValue("licensedTo"), message.getValue("licenseExpier"), message.getValue("serial"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				message.getValue("licenseClients"), message.getValue("licenseQueues"), //$NON-NLS-1$ //$NON-NLS-2$
				message.getValue("originatingContext"), message.getValue("redirectingContext"), //$NON-NLS-1$ //$NON-NLS-2$
				message.getValue("agentLoginContext"), message.getValue("musicOnHoldClass"), //$NON-NLS-1$ //$NON-NLS-2$
				message.getValue("recordFileNameParseString"), message.getValue("recordFileExtension"), //$NON-NLS-1$ //$NON-NLS-2$
				Boolean.parseBoolean(message.getValue("recordMixMode")), //$NON-NLS-1$
				Boolean.parseBoolean(message.getValue("pageStatusEnabled")), message.getValue("pageContext"), //$NON-NLS-1$ //$NON-NLS-2$
				Boolean.parseBoolean(message.getValue("ringingStatusEnabled")), message.getValue("outsideLineNumber"), //$NON-NLS-1$ //$NON-NLS-2$
				AdminManager.getServerLicense(), message.getValue("personalEditionClients"), //$NON-NLS-1$
				message.getValue("operatorEditionClients"), message.getValue("callCenterEditionClients")); //$NON-NLS-1$ //$NON-NLS-2$
		view.scrollArea.setContent(view.detailPage);
		view.updateScrollMinSize();
		view.scrollArea.layout();
		view.scrollArea.update();
		view.scrollArea.redraw();
	}

	/**
	 * name is used for the title and as the form's original name, while the reply's own name value
	 * fills the editable name field.
	 */
	static void showExtensionPage(AdminNavigatorView view, Tenant tenant, String name, ServerMessage message)
	{
		view.clearDetailPage();
		view.titleLabel.setText(Messages.AdminNavigatorView_extension_label + name);
		Vector agents = new Vector<>();
		// getCount gives the number of "agent" children, and each child's "agent" value is added
		// in index order, so a count of 3 reads indices 0, 1 and 2.
		int count = message.getCount("agent"); //$NON-NLS-1$
		for (int i = 0; i < count; i++)
		{
			agents.add(message.getChildValue("agent", i, "agent")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		view.detailPage = new ExtensionPage(view.scrollArea, 0, true, tenant, name, message.getValue("name"), //$NON-NLS-1$
				message.getValue("peerName"), message.getValue("alternateOriginationMethod"), //$NON-NLS-1$ //$NON-NLS-2$
				message.getValue("voiceMailBox"), message.getValue("voiceMailBoxContext"), //$NON-NLS-1$ //$NON-NLS-2$
				message.getValue("cellPhoneNumber"), message.getValue("email"), //$NON-NLS-1$ //$NON-NLS-2$
				message.getValue("originatingContext"), message.getValue("redirectingContext"), //$NON-NLS-1$ //$NON-NLS-2$
				message.getValue("agentLoginContext"), message.getValue("agentLoginInterface"), //$NON-NLS-1$ //$NON-NLS-2$
				message.getValue("agentLoginName"), message.getValue("agentLoginPenalty"), //$NON-NLS-1$ //$NON-NLS-2$
				message.getValue("musicOnHoldClass"), Boolean.parseBoolean(message.getValue("autoAnswer")), //$NON-NLS-1$ //$NON-NLS-2$
				agents, Boolean.valueOf(message.getValue("deviceUserMode"))); //$NON-NLS-1$
		view.scrollArea.setContent(view.detailPage);
		view.updateScrollMinSize();
		view.scrollArea.layout();
		view.scrollArea.update();
		view.scrollArea.redraw();
	}

	/**
	 * Flags the open tenant form as updated when it has the same Location object and the same
	 * entered name.
	 */
	static void onTenantUpdated(AdminNavigatorView view, Location location, String tenantName)
	{
		if (view.detailPage != null && view.detailPage instanceof TenantPage
				&& ((TenantPage) view.detailPage).getLocation() != null
				&& ((TenantPage) view.detailPage).getLocation() == location
				&& ((TenantPage) view.detailPage).getTenantName().equals(tenantName))
		{
			((TenantPage) view.detailPage).markUpdated();
		}
	}

	/**
	 * Matches the current name rather than the original one, so it reaches a form whose name was
	 * just edited and saved.
	 */
	static void onExtensionSaved(AdminNavigatorView view, Tenant tenant, String name)
	{
		if (view.detailPage != null && view.detailPage instanceof ExtensionPage
				&& ((ExtensionPage) view.detailPage).getTenant() != null
				&& ((ExtensionPage) view.detailPage).getTenant() == tenant
				&& ((ExtensionPage) view.detailPage).getName().equals(name))
		{
			((ExtensionPage) view.detailPage).markSaved();
		}
	}

	/**
	 * The reply's queue, extension and context values fill the form; name becomes the form's
	 * original name.
	 */
	static void showQueuePage(AdminNavigatorView view, Tenant tenant, String name, ServerMessage message)
	{
		view.clearDetailPage();
		view.titleLabel.setText(Messages.AdminNavigatorView_queue_label + name);
		view.detailPage = new QueuePage(view.scrollArea, 0, true, tenant, name, message.getValue("queue"), //$NON-NLS-1$
				message.getValue("extension"), message.getValue("context")); //$NON-NLS-1$ //$NON-NLS-2$
		view.scrollArea.setContent(view.detailPage);
		view.updateScrollMinSize();
		view.scrollArea.layout();
		view.scrollArea.update();
		view.scrollArea.redraw();
	}

	static void onQueueSaved(AdminNavigatorView view, Tenant tenant, String name)
	{
		// Same current-name test as onExtensionSaved, applied to queue forms.
		if (view.detailPage != null && view.detailPage instanceof QueuePage
				&& ((QueuePage) view.detailPage).getTenant() != null
				&& ((QueuePage) view.detailPage).getTenant() == tenant
				&& ((QueuePage) view.detailPage).getName().equals(name))
		{
			((QueuePage) view.detailPage).markSaved();
		}
	}

	/**
	 * Besides the values read here, the whole reply is passed to the form as its last argument.
	 */
	static void showConferenceRoomPage(AdminNavigatorView view, Tenant tenant, String name, ServerMessage message)
	{
		view.clearDetailPage();
		view.titleLabel.setText(Messages.AdminNavigatorView_conference_room_label + name);
		view.detailPage = new ConferenceRoomPage(view.scrollArea, 0, true, tenant, name, message.getValue("number"), //$NON-NLS-1$
				message.getValue("extension"), message.getValue("context"), //$NON-NLS-1$ //$NON-NLS-2$
				Boolean.parseBoolean(message.getValue("peerOriginate")), //$NON-NLS-1$
				Boolean.parseBoolean(message.getValue("predefined")), message); //$NON-NLS-1$
		view.scrollArea.setContent(view.detailPage);
		view.updateScrollMinSize();
		view.scrollArea.layout();
		view.scrollArea.update();
		view.scrollArea.redraw();
	}

	static void onConferenceRoomSaved(AdminNavigatorView view, Tenant tenant, String name)
	{
		// Marks a room form saved by tenant identity and current name.
		if (view.detailPage != null && view.detailPage instanceof ConferenceRoomPage
				&& ((ConferenceRoomPage) view.detailPage).getTenant() != null
				&& ((ConferenceRoomPage) view.detailPage).getTenant() == tenant
				&& ((ConferenceRoomPage) view.detailPage).getName().equals(name))
		{
			((ConferenceRoomPage) view.detailPage).markSaved();
		}
	}

	static void showProfilePage(AdminNavigatorView view, Tenant tenant, String name, ServerMessage message)
	{
		view.clearDetailPage();
		view.titleLabel.setText(Messages.AdminNavigatorView_profile_label + name);
		Vector extensions = new Vector<>();
		// Extension numbers come from each "extension" child's "extNumber" value, in index order.
		int count = message.getCount("extension"); //$NON-NLS-1$
		for (int i = 0; i < count; i++)
		{
			extensions.add(message.getChildValue("extension", i, "extNumber")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// The edition is taken from the reply's "edition" text through Edition.valueOf, and the
		// server license from AdminManager.
		view.detailPage = new ProfilePage(view.scrollArea, 0, true, tenant, name, message.getValue("password"), //$NON-NLS-1$
				message.getValue("jabberHost"), message.getValue("jabberDomain"), //$NON-NLS-1$ //$NON-NLS-2$
				message.getValue("jabberResource"), message.getValue("jabberPort"), //$NON-NLS-1$ //$NON-NLS-2$
				message.getValue("jabberUserName"), message.getValue("jabberPassword"), //$NON-NLS-1$ //$NON-NLS-2$
				Boolean.parseBoolean(message.getValue("canViewEveryone")), //$NON-NLS-1$
				Boolean.parseBoolean(message.getValue("chanSpyBarge")), AdminManager.getServerLicense(), //$NON-NLS-1$
				Edition.valueOf(message.getValue("edition")), message.getValue("unregisteredColor"), //$NON-NLS-1$ //$NON-NLS-2$
				message.getValue("registeredColor"), message.getValue("ringingColor"), //$NON-NLS-1$ //$NON-NLS-2$
				message.getValue("pendingColor"), message.getValue("localLinkedColor"), //$NON-NLS-1$ //$NON-NLS-2$
				message.getValue("outsideLinkedColor"), message.getValue("queueLinkedColor"), extensions); //$NON-NLS-1$ //$NON-NLS-2$
		view.scrollArea.setContent(view.detailPage);
		view.updateScrollMinSize();
		view.scrollArea.layout();
		view.scrollArea.update();
		view.scrollArea.redraw();
	}

	static void onProfileSaved(AdminNavigatorView view, Tenant tenant, String name)
	{
		// Marks a profile form saved by tenant identity and current name.
		if (view.detailPage != null && view.detailPage instanceof ProfilePage
				&& ((ProfilePage) view.detailPage).getTenant() != null
				&& ((ProfilePage) view.detailPage).getTenant() == tenant
				&& ((ProfilePage) view.detailPage).getName().equals(name))
		{
			((ProfilePage) view.detailPage).markSaved();
		}
	}

	/**
	 * Binds a new-status form to the added status by tenant identity and entered name, then
	 * retitles it.
	 */
	static void onStatusAdded(AdminNavigatorView view, Status status)
	{
		view.treeViewer.refresh();
		if (view.detailPage != null && view.detailPage instanceof StatusPage
				&& ((StatusPage) view.detailPage).getTenant() != null
				&& ((StatusPage) view.detailPage).getTenant() == status.getTenant()
				&& ((StatusPage) view.detailPage).getName().equals(status.getName()))
		{
			view.titleLabel.setText(Messages.AdminNavigatorView_status_colon_label + status.getName());
			((StatusPage) view.detailPage).setOriginalName(status.getName());
		}
	}

	/**
	 * Closes the status form only when its original name matches the removed one under the same
	 * Tenant object.
	 */
	static void onStatusRemoved(AdminNavigatorView view, Tenant tenant, String name)
	{
		view.treeViewer.refresh();
		if (view.detailPage != null && view.detailPage instanceof StatusPage
				&& ((StatusPage) view.detailPage).getTenant() != null
				&& ((StatusPage) view.detailPage).getTenant() == tenant
				&& ((StatusPage) view.detailPage).getOriginalName() != null
				&& ((StatusPage) view.detailPage).getOriginalName().equals(name))
		{
			view.clearDetailPage();
		}
	}

	static void showStatusPage(AdminNavigatorView view, Tenant tenant, String name, ServerMessage message)
	{
		view.clearDetailPage();
		view.titleLabel.setText(Messages.AdminNavigatorView_status_colon_label + name);
		// Only the "type" value is read from the reply; name is the form's original name.
		view.detailPage = new StatusPage(view.scrollArea, 0, true, tenant, name, message.getValue("type")); //$NON-NLS-1$
		view.scrollArea.setContent(view.detailPage);
		view.updateScrollMinSize();
		view.scrollArea.layout();
		view.scrollArea.update();
		view.scrollArea.redraw();
	}

	/**
	 * Renames and retitles the open status form whose original name equals oldName.
	 */
	static void onStatusRenamed(AdminNavigatorView view, Tenant tenant, String oldName, String newName)
	{
		view.treeViewer.refresh();
		if (view.detailPage != null && view.detailPage instanceof StatusPage
				&& ((StatusPage) view.detailPage).getTenant() != null
				&& ((StatusPage) view.detailPage).getTenant() == tenant
				&& ((StatusPage) view.detailPage).getOriginalName() != null
				&& ((StatusPage) view.detailPage).getOriginalName().equals(oldName))
		{
			((StatusPage) view.detailPage).renameTo(newName);
			view.titleLabel.setText(Messages.AdminNavigatorView_status_colon_label + newName);
		}
	}

	static void onStatusSaved(AdminNavigatorView view, Tenant tenant, String name)
	{
		// Marks a status form saved by tenant identity and current name.
		if (view.detailPage != null && view.detailPage instanceof StatusPage
				&& ((StatusPage) view.detailPage).getTenant() != null
				&& ((StatusPage) view.detailPage).getTenant() == tenant
				&& ((StatusPage) view.detailPage).getName().equals(name))
		{
			((StatusPage) view.detailPage).markSaved();
		}
	}

	static void showPermissionGroupPage(AdminNavigatorView view, Tenant tenant, String name, ServerMessage message)
	{
		view.clearDetailPage();
		view.titleLabel.setText(Messages.AdminNavigatorView_permission_group_label + name);
		Vector members = new Vector<>();
		// Member names come from each "member" child's "name" value, in index order.
		int count = message.getCount("member"); //$NON-NLS-1$
		for (int i = 0; i < count; i++)
		{
			members.add(message.getChildValue("member", i, "name")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		view.detailPage = new PermissionGroupPage(view.scrollArea, 0, true, tenant, name, members);
		view.scrollArea.setContent(view.detailPage);
		view.updateScrollMinSize();
		view.scrollArea.layout();
		view.scrollArea.update();
		view.scrollArea.redraw();
	}

	static void onPermissionGroupSaved(AdminNavigatorView view, Tenant tenant, String name)
	{
		// Marks a group form saved by tenant identity and current name.
		if (view.detailPage != null && view.detailPage instanceof PermissionGroupPage
				&& ((PermissionGroupPage) view.detailPage).getTenant() != null
				&& ((PermissionGroupPage) view.detailPage).getTenant() == tenant
				&& ((PermissionGroupPage) view.detailPage).getName().equals(name))
		{
			((PermissionGroupPage) view.detailPage).markSaved();
		}
	}

	/**
	 * The permission-group handlers from here on match by original name under the same Tenant
	 * object and pass the whole reply to the form, which applies the change itself; the tree is
	 * not refreshed.
	 */
	static void onPermissionGroupMemberAdded(AdminNavigatorView view, Tenant tenant, String name, ServerMessage message)
	{
		if (view.detailPage != null && view.detailPage instanceof PermissionGroupPage
				&& ((PermissionGroupPage) view.detailPage).getTenant() != null
				&& ((PermissionGroupPage) view.detailPage).getTenant() == tenant
				&& ((PermissionGroupPage) view.detailPage).getOriginalName() != null
				&& ((PermissionGroupPage) view.detailPage).getOriginalName().equals(name))
		{
			((PermissionGroupPage) view.detailPage).addMember(message);
		}
	}

	/**
	 * Forwards a member removal to the open group form whose original name matches.
	 */
	static void onPermissionGroupMemberRemoved(AdminNavigatorView view, Tenant tenant, String name, ServerMessage message)
	{
		if (view.detailPage != null && view.detailPage instanceof PermissionGroupPage
				&& ((PermissionGroupPage) view.detailPage).getTenant() != null
				&& ((PermissionGroupPage) view.detailPage).getTenant() == tenant
				&& ((PermissionGroupPage) view.detailPage).getOriginalName() != null
				&& ((PermissionGroupPage) view.detailPage).getOriginalName().equals(name))
		{
			((PermissionGroupPage) view.detailPage).removeMember(message);
		}
	}

	/**
	 * Forwards a newly added permission to the matching group form.
	 */
	static void onPermissionGroupPermissionAdded(AdminNavigatorView view, Tenant tenant, String name, ServerMessage message)
	{
		if (view.detailPage != null && view.detailPage instanceof PermissionGroupPage
				&& ((PermissionGroupPage) view.detailPage).getTenant() != null
				&& ((PermissionGroupPage) view.detailPage).getTenant() == tenant
				&& ((PermissionGroupPage) view.detailPage).getOriginalName() != null
				&& ((PermissionGroupPage) view.detailPage).getOriginalName().equals(name))
		{
			((PermissionGroupPage) view.detailPage).addPermission(message);
		}
	}

	/**
	 * Forwards a removed permission to the matching group form.
	 */
	static void onPermissionGroupPermissionRemoved(AdminNavigatorView view, Tenant tenant, String name, ServerMessage message)
	{
		if (view.detailPage != null && view.detailPage instanceof PermissionGroupPage
				&& ((PermissionGroupPage) view.detailPage).getTenant() != null
				&& ((PermissionGroupPage) view.detailPage).getTenant() == tenant
				&& ((PermissionGroupPage) view.detailPage).getOriginalName() != null
				&& ((PermissionGroupPage) view.detailPage).getOriginalName().equals(name))
		{
			((PermissionGroupPage) view.detailPage).removePermission(message);
		}
	}

	/**
	 * Forwards a changed permission to the matching group form.
	 */
	static void onPermissionGroupPermissionUpdated(AdminNavigatorView view, Tenant tenant, String name, ServerMessage message)
	{
		if (view.detailPage != null && view.detailPage instanceof PermissionGroupPage
				&& ((PermissionGroupPage) view.detailPage).getTenant() != null
				&& ((PermissionGroupPage) view.detailPage).getTenant() == tenant
				&& ((PermissionGroupPage) view.detailPage).getOriginalName() != null
				&& ((PermissionGroupPage) view.detailPage).getOriginalName().equals(name))
		{
			((PermissionGroupPage) view.detailPage).updatePermission(message);
		}
	}

	/**
	 * The profile sub-item handlers from here on use the same original-name and tenant-identity
	 * test and pass the whole reply to the form; the tree is not refreshed.
	 */
	static void onProfileExtensionAdded(AdminNavigatorView view, Tenant tenant, String name, ServerMessage message)
	{
		if (view.detailPage != null && view.detailPage instanceof ProfilePage
				&& ((ProfilePage) view.detailPage).getTenant() != null
				&& ((ProfilePage) view.detailPage).getTenant() == tenant
				&& ((ProfilePage) view.detailPage).getOriginalName() != null
				&& ((ProfilePage) view.detailPage).getOriginalName().equals(name))
		{
			((ProfilePage) view.detailPage).addExtension(message);
		}
	}

	/**
	 * Forwards an extension removal to the matching profile form.
	 */
	static void onProfileExtensionRemoved(AdminNavigatorView view, Tenant tenant, String name, ServerMessage message)
	{
		if (view.detailPage != null && view.detailPage instanceof ProfilePage
				&& ((ProfilePage) view.detailPage).getTenant() != null
				&& ((ProfilePage) view.detailPage).getTenant() == tenant
				&& ((ProfilePage) view.detailPage).getOriginalName() != null
				&& ((ProfilePage) view.detailPage).getOriginalName().equals(name))
		{
			((ProfilePage) view.detailPage).removeExtension(message);
		}
	}

	/**
	 * Forwards an added group to the matching profile form.
	 */
	static void onProfileGroupAdded(AdminNavigatorView view, Tenant tenant, String name, ServerMessage message)
	{
		if (view.detailPage != null && view.detailPage instanceof ProfilePage
				&& ((ProfilePage) view.detailPage).getTenant() != null
				&& ((ProfilePage) view.detailPage).getTenant() == tenant
				&& ((ProfilePage) view.detailPage).getOriginalName() != null
				&& ((ProfilePage) view.detailPage).getOriginalName().equals(name))
		{
			((ProfilePage) view.detailPage).addGroup(message);
		}
	}

	/**
	 * Forwards a removed group to the matching profile form.
	 */
	static void onProfileGroupRemoved(AdminNavigatorView view, Tenant tenant, String name, ServerMessage message)
	{
		if (view.detailPage != null && view.detailPage instanceof ProfilePage
				&& ((ProfilePage) view.detailPage).getTenant() != null
				&& ((ProfilePage) view.detailPage).getTenant() == tenant
				&& ((ProfilePage) view.detailPage).getOriginalName() != null
				&& ((ProfilePage) view.detailPage).getOriginalName().equals(name))
		{
			((ProfilePage) view.detailPage).removeGroup(message);
		}
	}

	/**
	 * Forwards changed settings to the matching profile form.
	 */
	static void onProfileSettingsUpdated(AdminNavigatorView view, Tenant tenant, String name, ServerMessage message)
	{
		if (view.detailPage != null && view.detailPage instanceof ProfilePage
				&& ((ProfilePage) view.detailPage).getTenant() != null
				&& ((ProfilePage) view.detailPage).getTenant() == tenant
				&& ((ProfilePage) view.detailPage).getOriginalName() != null
				&& ((ProfilePage) view.detailPage).getOriginalName().equals(name))
		{
			((ProfilePage) view.detailPage).updateSettings(message);
		}
	}

	/**
	 * Unlike onTenantAdded, this needs the form bound to this very Tenant and its Location, not
	 * just a matching name. The license values are set first, and refreshLicense is called after
	 * setLicenseInfo.
	 */
	static void onLicenseUpdated(AdminNavigatorView view, Tenant tenant, ServerMessage message)
	{
		if (view.detailPage != null && view.detailPage instanceof TenantPage
				&& ((TenantPage) view.detailPage).getLocation() != null
				&& ((TenantPage) view.detailPage).getLocation() == tenant.getLocation()
				&& ((TenantPage) view.detailPage).getTenant() != null
				&& ((TenantPage) view.detailPage).getTenant() == tenant)
		{
			((TenantPage) view.detailPage).setLicenseInfo(message.getValue("licenseType"), //$NON-NLS-1$
					message.getValue("licensedTo"), message.getValue("licenseExpier"), //$NON-NLS-1$ //$NON-NLS-2$
					message.getValue("licenseClients"), message.getValue("licenseQueues"), //$NON-NLS-1$ //$NON-NLS-2$
					message.getValue("serial"), message.getValue("personalEditionClients"), //$NON-NLS-1$ //$NON-NLS-2$
					message.getValue("operatorEditionClients"), message.getValue("callCenterEditionClients"), //$NON-NLS-1$ //$NON-NLS-2$
					Boolean.parseBoolean(message.getValue("isActivated"))); //$NON-NLS-1$
			((TenantPage) view.detailPage).refreshLicense();
		}
	}
}
