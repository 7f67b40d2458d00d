/*
 * Presents the model held by the Administrator singleton as a tree, and hosts one property editor
 * at a time beside it. A left click on a node sends a properties request through Administrator. A
 * right click builds a context menu, filtered by admin type and connection status, that connects,
 * disconnects, reloads, shuts down, removes or renames (most of these after a confirmation
 * dialog), or opens a blank form for a new item. The model answers through propertyChange, which
 * runs on the UI thread and dispatches by event name to the open…, add…, remove…, rename… and
 * reenable… handlers. Those handlers refresh the tree and build, retarget or close the editor held
 * in currentEditorWindow, matching it by editor type, owning tenant or location object, and name.
 * The view registers itself as a listener on the Administrator and on each location and tenant in
 * createPartControl, addLocation and addTenant, and dispose removes those registrations.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Administrator;
import com.evleren.operatorpanel.adminplugin.model.Administrator.AdminType;
import com.evleren.operatorpanel.adminplugin.model.Administrator.ConnectionStatus;
import com.evleren.operatorpanel.adminplugin.model.ConferenceRoom;
import com.evleren.operatorpanel.adminplugin.model.ElementContainer;
import com.evleren.operatorpanel.adminplugin.model.Extension;
import com.evleren.operatorpanel.adminplugin.model.Location;
import com.evleren.operatorpanel.adminplugin.model.PauseReason;
import com.evleren.operatorpanel.adminplugin.model.PermissionGroup;
import com.evleren.operatorpanel.adminplugin.model.Profile;
import com.evleren.operatorpanel.adminplugin.model.Queue;
import com.evleren.operatorpanel.adminplugin.model.SocketMessageParser;
import com.evleren.operatorpanel.adminplugin.model.Status;
import com.evleren.operatorpanel.adminplugin.model.Tenant;
import com.evleren.operatorpanel.adminplugin.model.Utilities;
import com.evleren.operatorpanel.adminplugin.views.ProfilePropertiesComposite.ProfileEdition;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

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
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.part.ViewPart;

/**
 * Eclipse view showing the server, its locations, tenants and their items as a tree on the left,
 * and the editor for the chosen node on the right, split by a draggable sash. It listens to model
 * property changes to keep both sides current.
 */
public class AdminNavigatorView extends ViewPart implements IPropertyChangeListener {
	
	/**
	 * limit is the least distance in pixels the sash may come to either side of the view. percent
	 * is the sash's starting position as a share of the view width.
	 */
	private int limit = 20, percent = 30;
    /**
     * Built in createPartControl with this class's label, content and comparator providers. The
     * add, remove and rename handlers refresh it so it rereads the model through the content
     * provider.
     */
    private TreeViewer adminTree = null;
    /**
     * Right-hand pane that holds currentEditorWindow as its content. Its min size decides when
     * scrollbars appear, and every open… method and closePropertyWindow lay it out, update it and
     * redraw it afterwards.
     */
    private ScrolledComposite scrolledComposite = null;
    /**
     * The single editor now in the pane, or null when none is open. Each open… method disposes the
     * previous one through closePropertyWindow before assigning a new one. The event handlers
     * inspect its runtime type, tenant or location object and name to decide whether an event
     * concerns it.
     */
    private Composite currentEditorWindow = null;
    /**
     * Bold header above the editor pane. It is set to a localized type label followed by the item
     * name whenever an editor opens or is retargeted, and cleared to "" when the pane is closed.
     */
    private Label editorTypeLabel = null;
    /**
     * Border colour of the inline rename editor on platforms other than carbon, created once on
     * the default display.
     */
    private static Color black = new Color(Display.getDefault(), 0, 0, 0);
    
    /**
     * True while a rename confirmation dialog is open.
     */
    private boolean confirmationWindowOpen = false;
    
    ///////////////////
    // Inner Classes
    ///////////////////
    
    private class AdminViewerComparator extends ViewerComparator {

    	/**
    	 * Sorts first by category, then by label text within a category, which is
    	 * ViewerComparator's default. Extension, location and tenant containers and all model
    	 * elements fall in category 1. The other containers follow in the order profiles, queues,
    	 * conference rooms, statuses, pause reasons and permission groups. A container's children
    	 * come from Hashtable values in no fixed order, so this is what gives siblings a stable
    	 * alphabetical order.
    	 */
    	@Override
        public int category(Object element) {
    		// Only containers get a category other than 1. Under a tenant, the seven containers
    		// therefore show as extensions first, since the extension container shares category 1,
    		// and then profiles, queues, conference rooms, statuses, pause reasons and permission
    		// groups.
    		if (element instanceof ElementContainer) {
    			ElementContainer data = (ElementContainer)element;
    			// The switch is on the container's type field, so two containers of the same type
    			// always land in the same category and are then ordered by their label text.
    			switch (data.type) {
    				case PROFILE:
    					return 2;
    				case QUEUE:
    					return 3;
    				case CONFERENCE_ROOM:
    					return 4;
    				case STATUS:
    					return 5;
    				case PAUSE_REASON:
    					return 6;
    				case PREMMISION_GROUP:
    					return 7;
    				default:
    					return 1;
    			}
    		}
    		// Every model element shares category 1, so the items under one container sort by
    		// label alone.
    		return 1;
        }
    }
    
    /**
     * Label provider for the navigation view<br>
     * <br>
     */
    private class AdminTreeLabelProvider implements ILabelProvider {
        
        /**
         * Listeners are only stored and removed. Nothing in this class fires them, so label
         * changes reach the tree only through a viewer refresh.
         */
        private List<ILabelProviderListener> listeners = new ArrayList<ILabelProviderListener>();

        public AdminTreeLabelProvider() {
        }

        /**
         * Picks an ImageBank key from the element's runtime type. Model items are tested before
         * ElementContainer, and each container type maps to the same key as its items, so the
         * queue container and every queue both use "queue".
         */
        public Image getImage(Object element) {
        	if (element instanceof Administrator) {
            	// The server icon follows the connection state. CONNECTING and DISCONNECTING share
            	// one icon; any other state gives no icon.
            	switch (Administrator.getConnectionStatus()) {
				case DISCONNECTED:
					return ImageBank.getImage("disconnected");
				case CONNECTED:
					return ImageBank.getImage("connected");
				case CONNECTING:
				case DISCONNECTING:
					return ImageBank.getImage("connecting");
				}
				return null;
            } else if (element instanceof Location) {
            	return ImageBank.getImage("location");
            } else if (element instanceof Tenant) {
            	return ImageBank.getImage("tenant");
            } else if (element instanceof Extension) {
            	return ImageBank.getImage("localExtension");
            } else if (element instanceof Profile) {
            	return ImageBank.getImage("profile");
            } else if (element instanceof Queue) {
            	return ImageBank.getImage("queue");
            } else if (element instanceof ConferenceRoom) {
            	return ImageBank.getImage("meetMeRoom");
            } else if (element instanceof Status) {
            	return ImageBank.getImage("status");
            } else if (element instanceof PauseReason) {
            	// Pause reasons and their container both use the "agentOn" key.
            	return ImageBank.getImage("agentOn");
            } else if (element instanceof PermissionGroup) {
            	return ImageBank.getImage("permissionGroup");
            } else if (element instanceof ElementContainer) {
            	ElementContainer data = (ElementContainer)element;
            	switch (data.type) {
				case LOCATION:
					return ImageBank.getImage("location");
				case TENANT:
					return ImageBank.getImage("tenant");
				case EXTENSION:
					return ImageBank.getImage("localExtension");
				case PROFILE:
					return ImageBank.getImage("profile");
				case QUEUE:
					return ImageBank.getImage("queue");
				case CONFERENCE_ROOM:
					return ImageBank.getImage("meetMeRoom");
				case STATUS:
					return ImageBank.getImage("status");
				case PAUSE_REASON:
					return ImageBank.getImage("agentOn");
				case PREMMISION_GROUP:
					return ImageBank.getImage("permissionGroup");
				}
            }
            
            // Objects of any other type get no icon.
            return null;
        }

        /**
         * Text follows the same type order as getImage. Model items show their own name, an
         * extension adds its number, the server node may carry a status suffix, and containers
         * show a localized heading chosen by container type.
         */
        public String getText(Object element) {
        	if (element instanceof Administrator) {
        		// While not connected, a non-empty status message is appended in brackets: the
        		// server label, then " [", the message and "]". The message must not be null,
        		// since equals is called on it.
        		if ((Administrator.getConnectionStatus() != ConnectionStatus.CONNECTED) && !Administrator.getConnectionStatusMessage().equals("")) {
        			return Messages.TreeServer_server_label + " [" + Administrator.getConnectionStatusMessage() + "]";
        		}
            	return Messages.TreeServer_server_label;
            } else if (element instanceof Location) {
            	// Locations and tenants are labelled by bare name, which is also the key used when
            	// requesting their properties or renaming them.
            	return ((Location)element).getName();
            } else if (element instanceof Tenant) {
            	return ((Tenant)element).getName();
            } else if (element instanceof Extension) {
            	Extension data = (Extension)element;
            	// Shown as the name followed by the number in angle brackets, e.g. name "Front
            	// desk" and number "201" give "Front desk <201>".
            	return data.getName() + " <" + data.getExtension() + ">";
            } else if (element instanceof Profile) {
            	return ((Profile)element).getName();
            } else if (element instanceof Queue) {
            	return ((Queue)element).getName();
            } else if (element instanceof ConferenceRoom) {
            	return ((ConferenceRoom)element).getName();
            } else if (element instanceof Status) {
            	return ((Status)element).getName();
            } else if (element instanceof PauseReason) {
            	return ((PauseReason)element).getName();
            } else if (element instanceof PermissionGroup) {
            	return ((PermissionGroup)element).getName();
            } else if (element instanceof ElementContainer) {
            	ElementContainer data = (ElementContainer)element;
            	switch (data.type) {
				case LOCATION:
					return Messages.TreeServer_locations_label;
				case TENANT:
					return Messages.TreeLocation_tenants_label;
				case EXTENSION:
					return Messages.TreeTenant_extensions_label;
				case PROFILE:
					return Messages.TreeTenant_profiles_label;
				case QUEUE:
					return Messages.TreeTenant_queues_label;
				case CONFERENCE_ROOM:
					return Messages.TreeTenant_conference_rooms_label;
				case STATUS:
					return Messages.TreeLocation_status_label;
				case PAUSE_REASON:
					return Messages.TreeLocation_pause_reasons_label;
				case PREMMISION_GROUP:
					return Messages.TreeTenant_permissions_groups_label;
				}
            } else {
            	// Objects of no known type are labelled with an empty string.
            	return "";
            }

        	// Reached only for a container type with no case above.
        	return "";
        }

        /**
         * Kept so the viewer can register as ILabelProvider requires; duplicates are stored again
         * because the list is an ArrayList.
         */
        public void addListener(ILabelProviderListener listener) {
            listeners.add(listener);
        }

        /**
         * The provider creates no images or fonts of its own; the images it returns come from
         * ImageBank, so there is nothing here to release.
         */
        public void dispose() {
        }

        /**
         * Returning false means no label is updated in place on a property change. Labels change
         * only when the tree is refreshed, which every add, remove and rename handler below does.
         */
        public boolean isLabelProperty(Object element, String property) {
            return false;
        }

        /**
         * ArrayList.remove drops only the first matching entry, so a listener added twice stays
         * registered once.
         */
        public void removeListener(ILabelProviderListener listener) {
            listeners.remove(listener);
        }
    }
    
    /**
     * Content provider for the navigation view<br>
     * <br>
     */
    private class AdminTreeContentProvider implements ITreeContentProvider {

        public AdminTreeContentProvider() {
        }

        /**
         * Tree shape: server, location container, locations, tenant container, tenants, then the
         * seven containers of each tenant, then their items. Every node type is handled here and
         * in hasChildren alike.
         */
        public Object[] getChildren(Object element) {
            // Checked first, since the server node is the single top-level element the input
            // supplies.
            if (element instanceof Administrator) {
            	// While not connected the server node has no children, so the tree shrinks to the
            	// single server item.
            	if (Administrator.getConnectionStatus() != ConnectionStatus.CONNECTED) {
            		return new Object[0];
            	}
                // Once connected, the server node has a single child: the location container held
                // by Administrator.
                return new Object[] {Administrator.getLocationContainer()};
            } else if (element instanceof Location) {
                // A location's only child is its tenant container. The tenants themselves sit one
                // level lower, under that container.
                return new Object[] {((Location)element).getTenantContainer()};
            } else if (element instanceof Tenant) {
                Tenant data = (Tenant)element;
                // The order of this array is not the display order; the comparator's categories
                // reorder the containers.
                return new Object[] {
                	data.getExtensionContainer(), data.getProfileContainer(), 
                	data.getQueueContainer(), data.getConferenceRoomContainer(),
                	data.getStatusContainer(), data.getPauseReasonContainer(),
                	data.getPermissionGroupContainer()};
            } else if (element instanceof ElementContainer) {
                // Hashtable values come in no fixed order; AdminViewerComparator sorts them.
                return ((ElementContainer)element).hashtable.values().toArray();
            }
            // Any other object, including every model item such as an Extension or a Queue, is a
            // leaf with no children.
            return new Object[0];
        }

        /**
         * Items map to their tenant, tenants to their location, locations to the Administrator
         * singleton, and containers to their stored parent field. The server node and unknown
         * objects give null.
         */
        public Object getParent(Object element) {
        	if (element instanceof Location) {
                return Administrator.getInstance();
            } else if (element instanceof Tenant) { 
            	return ((Tenant)element).getLocation();
            } else if (element instanceof Extension) {
                return ((Extension)element).getTenant();
            } else if (element instanceof Profile) {
                return ((Profile)element).getTenant();
            } else if (element instanceof Queue) {
                return ((Queue)element).getTenant();
            } else if (element instanceof ConferenceRoom) {
                return ((ConferenceRoom)element).getTenant();
            } else if (element instanceof Status) {
                return ((Status)element).getTenant();
            } else if (element instanceof PauseReason) {
                return ((PauseReason)element).getTenant();
            } else if (element instanceof PermissionGroup) {
                return ((PermissionGroup)element).getTenant();
            } else if (element instanceof ElementContainer) {
                return ((ElementContainer)element).parent;
            }
            return null;
        }

        /**
         * Must agree with getChildren. The server node expands only while connected, and locations
         * and tenants always have their containers. An empty container shows no expand arrow.
         */
        public boolean hasChildren(Object element) {
        	if (element instanceof Administrator) {
        		if (Administrator.getConnectionStatus() != ConnectionStatus.CONNECTED) {
            		return false;
            	}
        		return true;
            } else if (element instanceof Location) {
                return true;
            } else if (element instanceof Tenant) {
                return true;
            } else if (element instanceof ElementContainer) {
                return !((ElementContainer)element).hashtable.isEmpty();
            }
        	return false;
        }

        /**
         * The viewer input must be an Object[]. setInput passes a one-element Administrator array,
         * which makes the server node the only top-level item.
         */
        public Object[] getElements(Object element) {
            return (Object[])element;
        }

        public void dispose() {
        }

        /**
         * The input is set once in createPartControl and never replaced there, so there is no
         * state to rebuild when it changes.
         */
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {        	
        }
    }
    
    ///////////////////
    // GUI & Actions
    ///////////////////

    public void createPartControl(final Composite parent) {
        // Builds the toolbar, the sash-split layout with the tree on the left and the header plus
        // scrolled editor pane on the right, the tree's mouse and tooltip handlers, and the model
        // listeners.
        final IToolBarManager toolbar = getViewSite().getActionBars().getToolBarManager();
        
        // Both actions receive this view as their target, together with their localized labels.
        toolbar.add(new ExpandAllAction(this, Messages.AdminNavigatorView_expand_all_label));
        toolbar.add(new CollapseAllAction(this, Messages.AdminNavigatorView_collapse_all_label));

        // Sash and layouts
        final Sash sash = new Sash(parent, SWT.VERTICAL);
        // A FormLayout lets the tree and the control pane attach to the sash, so moving the sash's
        // left attachment resizes both sides at once.
        FormLayout form = new FormLayout();

        // One column with no margins or spacing, so the header and the scrolled pane sit flush on
        // top of each other inside the control pane.
        GridLayout controlPaneCompositeLayout = new GridLayout();
        controlPaneCompositeLayout.numColumns = 1;
        controlPaneCompositeLayout.marginHeight = 0;
        controlPaneCompositeLayout.marginWidth = 0;
        controlPaneCompositeLayout.verticalSpacing = 0;
        
        // Held in a final local because the sash listener replaces its left attachment after the
        // first drag.
        final FormData sashData = new FormData();
        // The sash starts at percent of the width, e.g. x 240 in an 800-pixel-wide view with
        // percent at 30.
        sashData.left = new FormAttachment(percent, 0);
        // With top at 0 percent and bottom at 100 percent, the sash spans the full height of the
        // view.
        sashData.top = new FormAttachment(0, 0);
        sashData.bottom = new FormAttachment(100, 0);
        
        // The header holds only the type label, so a single column is enough.
        GridLayout headerCompositeLayout = new GridLayout();
        headerCompositeLayout.numColumns = 1;
        
        // The label fills the header's width, so long names are not cut off at the label's initial
        // width of an empty string.
        GridData editorTypeLabelData = new GridData();
        editorTypeLabelData.grabExcessHorizontalSpace = true;
        editorTypeLabelData.horizontalAlignment = SWT.FILL;
        
        // The tree runs from the view's left edge to the sash, so its width follows the sash
        // position.
        FormData adminTreeData = new FormData();
        adminTreeData.left = new FormAttachment(0, 0);
        adminTreeData.right = new FormAttachment(sash, 0);
        adminTreeData.top = new FormAttachment(0, 0);
        adminTreeData.bottom = new FormAttachment(100, 0);
        
        // The control pane runs from the sash to the right edge and takes all the width the tree
        // does not use.
        FormData controlPaneCompositeData = new FormData();
        controlPaneCompositeData.left = new FormAttachment(sash, 0);
        controlPaneCompositeData.right = new FormAttachment(100, 0);
        controlPaneCompositeData.top = new FormAttachment(0, 0);
        controlPaneCompositeData.bottom = new FormAttachment(100, 0);
        
        // The header grabs only horizontal space, so its height stays at the label's preferred
        // height and the scrolled pane below gets the rest.
        GridData headerCompositeData = new GridData();
        headerCompositeData.grabExcessHorizontalSpace = true;
        headerCompositeData.horizontalAlignment = SWT.FILL;
        
        // The scrolled pane grabs both directions, so it takes all of the control pane below the
        // header.
        GridData scrolledCompositeData = new GridData();
        scrolledCompositeData.grabExcessHorizontalSpace = true;
        scrolledCompositeData.grabExcessVerticalSpace = true;
        scrolledCompositeData.horizontalAlignment = SWT.FILL;
        scrolledCompositeData.verticalAlignment = SWT.FILL;

        // Add the sash
        parent.setLayout(form);
        // The sash must carry its FormData before the first layout, or the tree and pane
        // attachments that refer to it have no position to follow.
        sash.setLayoutData(sashData);
        // Runs while the sash is dragged and on release. Writing the clamped value back into e.x
        // also makes the drag feedback stop at the limits.
        sash.addListener(SWT.Selection, new Listener() {
          public void handleEvent(Event e) {
            // The sash's own width is subtracted when computing the right-hand limit, so the whole
            // sash stays inside the client area.
            Rectangle sashRect = sash.getBounds();
            // The client area of the parent, not its full bounds, so any trim is excluded from the
            // range.
            Rectangle shellRect = parent.getClientArea();
            // Keeps the sash at least limit pixels from both edges. Example: client width 800,
            // sash width 3, limit 20 gives right = 777, so a drag to x 5 lands at 20 and a drag to
            // x 790 lands at 777.
            int right = shellRect.width - sashRect.width - limit;
            e.x = Math.max(Math.min(e.x, right), limit);
            // When the clamped position equals the current one, no new attachment is made and no
            // relayout runs.
            if (e.x != sashRect.x) {
              // The first drag replaces the starting percent attachment with a fixed pixel offset.
              // From then on the tree keeps its pixel width when the view is resized, instead of
              // keeping its share.
              sashData.left = new FormAttachment(0, e.x);
              // Relayout applies the new attachment, which moves the sash and both panes attached
              // to it.
              parent.layout();
            }
          }
        });
		
		// ************
		// Admin Tree
		// ************
        
        adminTree = new TreeViewer(parent);
        // The tree control takes the FormData that attaches its right edge to the sash.
        adminTree.getTree().setLayoutData(adminTreeData);
        // Label and content providers must be set before setInput, which later reads through them.
        adminTree.setLabelProvider(new AdminTreeLabelProvider());
        adminTree.setContentProvider(new AdminTreeContentProvider());
        // Without the comparator, container children would appear in Hashtable order.
        adminTree.setComparator(new AdminViewerComparator());
        // One TreeEditor shared by all rename menu items.
        final TreeEditor editor = new TreeEditor(adminTree.getTree());
        // Works on mouseDown rather than selection events, so a click on an item that is already
        // selected still sends a fresh request, and each right click builds a new menu.
        adminTree.getTree().addMouseListener(new MouseAdapter() {
        	@Override
			public void mouseDown(MouseEvent event) {
        		TreeItem item = null;
				Object data = null;
        		// item and data are assigned inside the condition. A click on blank tree area, or
        		// on an item without data, does nothing.
        		if (((item = adminTree.getTree().getItem(new Point(event.x, event.y))) != null) &&
					((data = item.getData()) != null)) {
        			
        			// A left click only sends a properties request. The editor pane is filled
        			// later by the open…PropertyWindow handler for the event that answers it, not
        			// here.
        			if (event.button == 1) {
    					
    					// The type tests run most specific first; ElementContainer is handled only
    					// by the final else branch.
    					if (data instanceof Administrator) {
    						
    						// Server properties are requested only for SYSTEM admins. For any
    						// other type, a click on the server node leaves the pane as it is.
    						if (Administrator.getAdminType() == AdminType.SYSTEM) {
    							Administrator.getServerPropertiesRequest();
    						}
    						
    					} else if (data instanceof Location) {
    						
    						// Location properties need the SYSTEM or LOCATION type. Tenants and
    						// everything below them are requested for any admin type.
    						if ((Administrator.getAdminType() == AdminType.SYSTEM) || (Administrator.getAdminType() == AdminType.LOCATION)) {
    							// Locations are identified to the server by name alone.
    							Location location = (Location)data;
    							Administrator.getLocationPropertiesRequest(location.getName());
    						}
    						
    					} else if (data instanceof Tenant) {
    					
    						// Tenants are identified by the name of their location plus their own
    						// name.
    						Tenant tenant = (Tenant)data;
    						Administrator.getTenantPropertiesRequest(tenant.getLocation().getName(), tenant.getName());
    					
    					} else if (data instanceof Extension) {
    						
    						// Extensions are identified by number through getExtension, not by the
    						// display name shown in the tree.
    						Extension extension = (Extension)data;
    						Administrator.getExtensionPropertiesRequest(extension.getTenant().getLocation().getName(),
    							extension.getTenant().getName(), extension.getExtension());
    					
    					} else if (data instanceof Profile) {
    						
    						// Each item under a tenant is identified by three names reached by
    						// walking up: the location name, the tenant name and the item's own
    						// name.
    						Profile profile = (Profile)data;
    						Administrator.getProfilePropertiesRequest(profile.getTenant().getLocation().getName(),
    							profile.getTenant().getName(), profile.getName());
    					
    					} else if (data instanceof Queue) {
    					
    						Queue queue = (Queue)data;
    						Administrator.getQueuePropertiesRequest(queue.getTenant().getLocation().getName(),
    							queue.getTenant().getName(), queue.getName());
    					
    					} else if (data instanceof ConferenceRoom) {
    					
    						ConferenceRoom conferenceRoom = (ConferenceRoom)data;
    						// Conference rooms are requested through the MeetMeRoom call, with the
    						// same three-name addressing.
    						Administrator.getMeetMeRoomPropertiesRequest(conferenceRoom.getTenant().getLocation().getName(),
    							conferenceRoom.getTenant().getName(), conferenceRoom.getName());
    					
    					} else if (data instanceof Status) {
    					
    						Status status = (Status)data;
    						Administrator.getStatusPropertiesRequest(status.getTenant().getLocation().getName(),
    							status.getTenant().getName(), status.getName());
    					
    					} else if (data instanceof PauseReason) {
    					
    						PauseReason reason = (PauseReason)data;
    						Administrator.getPauseReasonPropertiesRequest(reason.getTenant().getLocation().getName(),
    							reason.getTenant().getName(), reason.getName());
    					
    					} else if (data instanceof PermissionGroup) {
    					
    						// Permission groups follow the same three-name addressing as the other
    						// tenant items.
    						PermissionGroup permissionGroup = (PermissionGroup)data;
    						Administrator.getPermissionGroupPropertiesRequest(permissionGroup.getTenant().getLocation().getName(),
    							permissionGroup.getTenant().getName(), permissionGroup.getName());
    					
    					} else {
        					// Clicking a container node empties the editor pane.
        					closePropertyWindow();
        				}
        			} else if (event.button == 3) {
        				// Every right click creates a new Shell and pop-up menu, and disposes the
        				// Shell once the menu hides. The menu is shown at the end even when no item
        				// was added, e.g. on the server node while connecting or disconnecting.
        				Shell s = new Shell(Display.getDefault());
        				// The menu belongs to the throwaway shell, so disposing that shell when
        				// the menu hides also disposes the menu and its items.
        				Menu m = new Menu(s, SWT.POP_UP);

        				// The server node's menu depends on the connection state. Only
        				// DISCONNECTED and CONNECTED add items; the other states leave the menu
        				// empty.
        				if (data instanceof Administrator) {
        					switch (Administrator.getConnectionStatus()) {
							case DISCONNECTED:
								// Connect is offered only while disconnected, so it cannot be
								// chosen twice while a connection is in progress.
								MenuItem connect = new MenuItem(m, SWT.NONE);
			        			connect.setText(Messages.AdminNavigatorView_connect_label);
			        			connect.addListener(SWT.Selection, new Listener() {
			        				public void handleEvent(Event event) {
			        					// Start and stop run on a new thread so the UI thread does
			        					// not wait on them.
			        					new Thread() {
			        						@Override
			        						public void run() {
			        							// Runs off the UI thread, so the menu handler
			        							// returns at once. This thread does not touch the
			        							// tree or editor; those change only when events
			        							// reach propertyChange.
			        							Administrator.start();
			        						}
			        					}.start();
			        				}
			        			});
								
								break;

							case CONNECTED:
								MenuItem disconnect = new MenuItem(m, SWT.NONE);
			        			disconnect.setText(Messages.AdminNavigatorView_disconnect_label);
			        			disconnect.addListener(SWT.Selection, new Listener() {
			        				public void handleEvent(Event event) {
			        					new Thread() {
			        						@Override
			        						public void run() {
			        							// Disconnect runs the same way as connect, on a
			        							// thread of its own.
			        							Administrator.stop();
			        						}
			        					}.start();
			        				}
			        			});
			        			
			        			// Reload and shutdown of the server are offered only to SYSTEM
			        			// admins.
			        			if (Administrator.getAdminType() == AdminType.SYSTEM) {
			        				// Reload and shutdown are built only inside the CONNECTED
			        				// case, so a disconnected SYSTEM admin sees just Connect.
			        				MenuItem reload = new MenuItem(m, SWT.NONE);
				        			reload.setText(Messages.AdminNavigatorView_reload_label);
				        			reload.addListener(SWT.Selection, new Listener() {
				        				public void handleEvent(Event event) {
				        					// Selection listeners already run on the UI thread,
				        					// where syncExec runs the runnable at once. The
				        					// confirm dialog is modal, and the action is sent only
				        					// on OK.
				        					Display.getDefault().syncExec(new Runnable() {
												public void run() {
													if (MessageDialog.openConfirm(
															AdminNavigatorView.this.getViewSite().getWorkbenchWindow().getShell(), 
															Messages.AdminNavigatorView_reload_server_title,
															Messages.AdminNavigatorView_reload_server_body)) {
														Administrator.reloadServerAction();
													}
												}
											});
				        				}
				        			});

				        			// Shutdown uses the same confirm-then-act pattern as reload,
				        			// with its own title and body.
				        			MenuItem shutdown = new MenuItem(m, SWT.NONE);
				        			shutdown.setText(Messages.AdminNavigatorView_shutdown_label);
				        			shutdown.addListener(SWT.Selection, new Listener() {
				        				public void handleEvent(Event event) {
				        					Display.getDefault().syncExec(new Runnable() {
												public void run() {
													if (MessageDialog.openConfirm(
															AdminNavigatorView.this.getViewSite().getWorkbenchWindow().getShell(),
															Messages.AdminNavigatorView_shutdown_server_title,
															Messages.AdminNavigatorView_shutdown_server_body)) {
														Administrator.shutdownServerAction();
													}
												}
											});
				        				}
				        			});
			        			}
			        			
								break;
							}
        				} else if (data instanceof Location) {
        					// Final so the nested listeners and runnables can still reach the
        					// clicked location when an item is chosen later.
        					final Location location = (Location)data;
        					
        					// Location reload is offered to SYSTEM and LOCATION admins.
        					if ((Administrator.getAdminType() == AdminType.SYSTEM) || (Administrator.getAdminType() == AdminType.LOCATION)) {
    							// Reload, remove and rename are each added only when the admin
    							// type allows them, so a location menu may end up empty for other
    							// admin types.
    							MenuItem reload = new MenuItem(m, SWT.NONE);
    		        			reload.setText(Messages.AdminNavigatorView_reload_label);
    		        			reload.addListener(SWT.Selection, new Listener() {
    		        				public void handleEvent(Event event) {
    		        					Display.getDefault().syncExec(new Runnable() {
    										public void run() {
    											if (MessageDialog.openConfirm(
    													AdminNavigatorView.this.getViewSite().getWorkbenchWindow().getShell(), 
    													Messages.AdminNavigatorView_reload_location_title,
    													Messages.AdminNavigatorView_reload_location_body)) {
    												Administrator.reloadLocationAction(location.getName());
    											}
    										}
    									});
    		        				}
    		        			});
    						}
        					
    						// Removing and renaming a location are offered only to SYSTEM admins.
    						if (Administrator.getAdminType() == AdminType.SYSTEM) {
	        					// Remove and rename appear only for SYSTEM admins, so a LOCATION
	        					// admin sees only Reload on a location.
	        					MenuItem remove = new MenuItem(m, SWT.NONE);
			        			remove.setText(Messages.AdminNavigatorView_remove_label);
			        			remove.addListener(SWT.Selection, new Listener() {
			        				public void handleEvent(Event event) {
			        					Display.getDefault().syncExec(new Runnable() {
											public void run() {
												if (MessageDialog.openConfirm(
														AdminNavigatorView.this.getViewSite().getWorkbenchWindow().getShell(), 
														Messages.AdminNavigatorView_remove_location_title,
														Messages.AdminNavigatorView_remove_location_body)) {
													// The location is removed by name only. Nothing here
													// changes the tree; it is refreshed when a
													// locationRemoved event reaches propertyChange.
													Administrator.removeLocationAction(location.getName());
												}
											}
										});
			        				}
			        			});
			        			
			        			// Uses the item captured at mouseDown, so the inline editor opens
			        			// over the node that was right-clicked, not the current selection.
			        			MenuItem rename = new MenuItem(m, SWT.NONE);
			        			rename.setText(Messages.AdminNavigatorView_rename_label);
			        			// Every rename item shares the single TreeEditor built for the
			        			// tree; the listener captures the clicked item.
			        			rename.addListener(SWT.Selection, getRenameListener(item, editor));
    						}

        				} else if (data instanceof Tenant) {
        					// Captured as final for the remove runnable, which needs both the
        					// tenant's name and its location's name.
        					final Tenant tenant = (Tenant)data;
        					
        					// Tenant remove and rename need SYSTEM or LOCATION. The items below a
        					// tenant offer remove and rename to every admin type.
        					if ((Administrator.getAdminType() == AdminType.SYSTEM) || (Administrator.getAdminType() == AdminType.LOCATION)) {
	        					MenuItem remove = new MenuItem(m, SWT.NONE);
			        			remove.setText(Messages.AdminNavigatorView_remove_label);
			        			remove.addListener(SWT.Selection, new Listener() {
			        				public void handleEvent(Event event) {
			        					Display.getDefault().syncExec(new Runnable() {
											public void run() {
												if (MessageDialog.openConfirm(
														AdminNavigatorView.this.getViewSite().getWorkbenchWindow().getShell(),
														Messages.AdminNavigatorView_remove_tenant_title,
														Messages.AdminNavigatorView_remove_tenant_body)) {
													// Tenants are removed by location name and tenant
													// name. An open editor for it, or for any item below
													// it, is closed later by removeTenant.
													Administrator.removeTenantAction(
														tenant.getLocation().getName(), tenant.getName());
												}
											}
										});
			        				}
			        			});
			        			
			        			// Offered together with remove under the same admin-type check.
			        			MenuItem rename = new MenuItem(m, SWT.NONE);
			        			rename.setText(Messages.AdminNavigatorView_rename_label);
			        			rename.addListener(SWT.Selection, getRenameListener(item, editor));
        					}

        				} else if (data instanceof Extension) {
        					// Unlike locations and tenants, extension menus carry no admin-type
        					// check, so every admin type sees Remove and Rename.
        					final Extension extension = (Extension)data;
        					
        					MenuItem remove = new MenuItem(m, SWT.NONE);
		        			remove.setText(Messages.AdminNavigatorView_remove_label);
		        			remove.addListener(SWT.Selection, new Listener() {
		        				public void handleEvent(Event event) {
		        					Display.getDefault().syncExec(new Runnable() {
										public void run() {
											if (MessageDialog.openConfirm(
													AdminNavigatorView.this.getViewSite().getWorkbenchWindow().getShell(),
													Messages.AdminNavigatorView_remove_extension_title,
													Messages.AdminNavigatorView_remove_extension_body)) {
												// The extension is removed by its number within the
												// tenant, matching how removeExtension later finds
												// an open editor.
												Administrator.removeExtensionAction(
														extension.getTenant().getLocation().getName(),
														extension.getTenant().getName(),
														extension.getExtension());
											}
										}
									});
		        				}
		        			});
		        			
		        			// For an extension the inline editor starts from its number, so a
		        			// rename here changes the number, not the display name.
		        			MenuItem rename = new MenuItem(m, SWT.NONE);
		        			rename.setText(Messages.AdminNavigatorView_rename_label);
		        			rename.addListener(SWT.Selection, getRenameListener(item, editor));
	        				
        				} else if (data instanceof Profile) {
        					// Profile menus offer remove and rename to every admin type, the same
        					// as extensions.
        					final Profile profile = (Profile)data;
        					
        					MenuItem remove = new MenuItem(m, SWT.NONE);
		        			remove.setText(Messages.AdminNavigatorView_remove_label);
		        			remove.addListener(SWT.Selection, new Listener() {
		        				public void handleEvent(Event event) {
		        					Display.getDefault().syncExec(new Runnable() {
										public void run() {
											if (MessageDialog.openConfirm(
													AdminNavigatorView.this.getViewSite().getWorkbenchWindow().getShell(),
													Messages.AdminNavigatorView_remove_profile_title,
													Messages.AdminNavigatorView_remove_profile_body)) {
												// The profile is named by location, tenant and
												// profile name; a matching open editor is closed
												// later by removeProfile.
												Administrator.removeProfileAction(
														profile.getTenant().getLocation().getName(),
														profile.getTenant().getName(),
														profile.getName());
											}
										}
									});
		        				}
		        			});
		        			
		        			MenuItem rename = new MenuItem(m, SWT.NONE);
		        			rename.setText(Messages.AdminNavigatorView_rename_label);
		        			rename.addListener(SWT.Selection, getRenameListener(item, editor));
        				
        				} else if (data instanceof Queue) {
        					// Queue menus follow the same remove-and-rename pattern as the other
        					// tenant items.
        					final Queue queue = (Queue)data;
        					
        					MenuItem remove = new MenuItem(m, SWT.NONE);
		        			remove.setText(Messages.AdminNavigatorView_remove_label);
		        			remove.addListener(SWT.Selection, new Listener() {
		        				public void handleEvent(Event event) {
		        					Display.getDefault().syncExec(new Runnable() {
										public void run() {
											if (MessageDialog.openConfirm(
													AdminNavigatorView.this.getViewSite().getWorkbenchWindow().getShell(),
													Messages.AdminNavigatorView_remove_queue_title,
													Messages.AdminNavigatorView_remove_queue_body)) {
												Administrator.removeQueueAction(
														queue.getTenant().getLocation().getName(),
														queue.getTenant().getName(),
														queue.getName());
											}
										}
									});
		        				}
		        			});
		        			
		        			MenuItem rename = new MenuItem(m, SWT.NONE);
		        			rename.setText(Messages.AdminNavigatorView_rename_label);
		        			rename.addListener(SWT.Selection, getRenameListener(item, editor));
        				
        				} else if (data instanceof ConferenceRoom) {
        					// Conference room menus differ from the others only in their remove
        					// handler, which asks a second question.
        					final ConferenceRoom conferenceRoom = (ConferenceRoom)data;
        					
        					MenuItem remove = new MenuItem(m, SWT.NONE);
		        			remove.setText(Messages.AdminNavigatorView_remove_label);
		        			remove.addListener(SWT.Selection, new Listener() {
		        				public void handleEvent(Event event) {
		        					Display.getDefault().syncExec(new Runnable() {
										public void run() {
											if (MessageDialog.openConfirm(
													AdminNavigatorView.this.getViewSite().getWorkbenchWindow().getShell(),
													Messages.AdminNavigatorView_remove_conference_room_title,
													Messages.AdminNavigatorView_remove_conference_room_body)) {
												// After the removal is confirmed, a second yes/no
												// question sets removeAllUsers. Answering No still
												// removes the room, with false.
												boolean removeAllUsers = MessageDialog.openQuestion(
														AdminNavigatorView.this.getViewSite().getWorkbenchWindow().getShell(),
														Messages.AdminNavigatorView_remove_all_conference_room_users_title,
														Messages.AdminNavigatorView_remove_all_conference_room_users_body);
												// The room is removed through the MeetMeRoom action
												// with the answer to the second dialog passed as the
												// last argument.
												Administrator.removeMeetMeRoomAction(
														conferenceRoom.getTenant().getLocation().getName(),
														conferenceRoom.getTenant().getName(),
														conferenceRoom.getName(), removeAllUsers);
											}
										}
									});
		        				}
		        			});
		        			
		        			MenuItem rename = new MenuItem(m, SWT.NONE);
		        			rename.setText(Messages.AdminNavigatorView_rename_label);
		        			rename.addListener(SWT.Selection, getRenameListener(item, editor));
        				
        				} else if (data instanceof Status) {
        					// Status menus follow the same remove-and-rename pattern as the other
        					// tenant items.
        					final Status status = (Status)data;
        					
        					MenuItem remove = new MenuItem(m, SWT.NONE);
		        			remove.setText(Messages.AdminNavigatorView_remove_label);
		        			remove.addListener(SWT.Selection, new Listener() {
		        				public void handleEvent(Event event) {
		        					Display.getDefault().syncExec(new Runnable() {
										public void run() {
											if (MessageDialog.openConfirm(
													AdminNavigatorView.this.getViewSite().getWorkbenchWindow().getShell(),
													Messages.AdminNavigatorView_remove_status_title,
													Messages.AdminNavigatorView_remove_status_body)) {
												Administrator.removeStatusAction(
														status.getTenant().getLocation().getName(),
														status.getTenant().getName(),
														status.getName());
											}
										}
									});
		        				}
		        			});
		        			
		        			MenuItem rename = new MenuItem(m, SWT.NONE);
		        			rename.setText(Messages.AdminNavigatorView_rename_label);
		        			rename.addListener(SWT.Selection, getRenameListener(item, editor));
        				
        				} else if (data instanceof PauseReason) {
        					// Pause reason menus follow the same remove-and-rename pattern as the
        					// other tenant items.
        					final PauseReason reason = (PauseReason)data;
        					
        					MenuItem remove = new MenuItem(m, SWT.NONE);
		        			remove.setText(Messages.AdminNavigatorView_remove_label);
		        			remove.addListener(SWT.Selection, new Listener() {
		        				public void handleEvent(Event event) {
		        					Display.getDefault().syncExec(new Runnable() {
										public void run() {
											if (MessageDialog.openConfirm(
													AdminNavigatorView.this.getViewSite().getWorkbenchWindow().getShell(),
													Messages.AdminNavigatorView_remove_pause_reason_title,
													Messages.AdminNavigatorView_remove_pause_reason_body)) {
												Administrator.removePauseReasonAction(
														reason.getTenant().getLocation().getName(),
														reason.getTenant().getName(),
														reason.getName());
											}
										}
									});
		        				}
		        			});
		        			
		        			MenuItem rename = new MenuItem(m, SWT.NONE);
		        			rename.setText(Messages.AdminNavigatorView_rename_label);
		        			rename.addListener(SWT.Selection, getRenameListener(item, editor));
        				
        				} else if (data instanceof PermissionGroup) {
        					// Permission group menus follow the same remove-and-rename pattern as
        					// the other tenant items.
        					final PermissionGroup permissionGroup = (PermissionGroup)data;
        					
        					MenuItem remove = new MenuItem(m, SWT.NONE);
		        			remove.setText(Messages.AdminNavigatorView_remove_label);
		        			remove.addListener(SWT.Selection, new Listener() {
		        				public void handleEvent(Event event) {
		        					Display.getDefault().syncExec(new Runnable() {
										public void run() {
											if (MessageDialog.openConfirm(
													AdminNavigatorView.this.getViewSite().getWorkbenchWindow().getShell(),
													Messages.AdminNavigatorView_remove_permission_group_title,
													Messages.AdminNavigatorView_remove_permission_group_body)) {
												Administrator.removePermissionGroupAction(
														permissionGroup.getTenant().getLocation().getName(),
														permissionGroup.getTenant().getName(),
														permissionGroup.getName());
											}
										}
									});
		        				}
		        			});
		        			
		        			MenuItem rename = new MenuItem(m, SWT.NONE);
		        			rename.setText(Messages.AdminNavigatorView_rename_label);
		        			rename.addListener(SWT.Selection, getRenameListener(item, editor));
        				
        				} else if (data instanceof ElementContainer) {
        					// A container's parent is the Location for TENANT containers and the
        					// owning Tenant for all the others. The casts in the New handlers
        					// below rely on that.
        					final ElementContainer container = (ElementContainer)data;

        					// Each container type offers a single New item that opens a blank form
        					// for that type. A type with no case adds nothing, leaving the menu
        					// empty.
        					switch (container.type) {
							case LOCATION:
								// New locations are offered only to SYSTEM admins and new tenants
								// to SYSTEM or LOCATION. The other New items are offered to every
								// admin type.
								if (Administrator.getAdminType() == AdminType.SYSTEM) {
									// Under LOCATION, an admin who is not SYSTEM gets an empty
									// menu.
									MenuItem newLocation = new MenuItem(m, SWT.NONE);
				        			newLocation.setText(Messages.AdminNavigatorView_new_label);
				        			newLocation.addListener(SWT.Selection, new Listener() {
				        				public void handleEvent(Event event) {
				        					Display.getDefault().syncExec(new Runnable() {
												public void run() {
													// Opens a blank location form in the editor pane,
													// replacing any editor that was open; nothing is
													// sent to the server at this point.
													openNewLocationPropertyWindow();
												}
											});
				        				}
				        			});
								}
								
								break;
							case TENANT:
								if ((Administrator.getAdminType() == AdminType.SYSTEM) || (Administrator.getAdminType() == AdminType.LOCATION)) {
									// Under TENANT, only SYSTEM and LOCATION admins get the New
									// item.
									MenuItem newTenant = new MenuItem(m, SWT.NONE);
				        			newTenant.setText(Messages.AdminNavigatorView_new_label);
				        			newTenant.addListener(SWT.Selection, new Listener() {
				        				public void handleEvent(Event event) {
				        					Display.getDefault().syncExec(new Runnable() {
												public void run() {
													// A TENANT container's parent is its Location, so
													// the new tenant form is tied to the location that
													// owns the clicked container.
													openNewTenantPropertyWindow((Location)container.parent);
												}
											});
				        				}
				        			});
								}
								
								break;
							case EXTENSION:
								// From here on the New items carry no admin-type check, so every
								// admin type can start a new tenant item.
								MenuItem newExtension = new MenuItem(m, SWT.NONE);
			        			newExtension.setText(Messages.AdminNavigatorView_new_label);
			        			newExtension.addListener(SWT.Selection, new Listener() {
			        				public void handleEvent(Event event) {
			        					Display.getDefault().syncExec(new Runnable() {
											public void run() {
												// The blank extension form is tied to the tenant
												// that owns the clicked container.
												openNewExtensionPropertyWindow((Tenant)container.parent);
											}
										});
			        				}
			        			});
			        			
								break;
							case PROFILE:
								MenuItem newProfile = new MenuItem(m, SWT.NONE);
			        			newProfile.setText(Messages.AdminNavigatorView_new_label);
			        			newProfile.addListener(SWT.Selection, new Listener() {
			        				public void handleEvent(Event event) {
			        					Display.getDefault().syncExec(new Runnable() {
											public void run() {
												openNewProfilePropertyWindow((Tenant)container.parent);
											}
										});
			        				}
			        			});
			        			
								break;
							case QUEUE:
								MenuItem newQueue = new MenuItem(m, SWT.NONE);
			        			newQueue.setText(Messages.AdminNavigatorView_new_label);
			        			newQueue.addListener(SWT.Selection, new Listener() {
			        				public void handleEvent(Event event) {
			        					Display.getDefault().syncExec(new Runnable() {
											public void run() {
												openNewQueuePropertyWindow((Tenant)container.parent);
											}
										});
			        				}
			        			});
			        			
								break;
							case CONFERENCE_ROOM:
								// The item text is the shared "new" label; which form opens
								// depends only on the container type captured here.
								MenuItem newMeetMeRoom = new MenuItem(m, SWT.NONE);
			        			newMeetMeRoom.setText(Messages.AdminNavigatorView_new_label);
			        			newMeetMeRoom.addListener(SWT.Selection, new Listener() {
			        				public void handleEvent(Event event) {
			        					Display.getDefault().syncExec(new Runnable() {
											public void run() {
												openNewMeetMeRoomPropertyWindow((Tenant)container.parent);
											}
										});
			        				}
			        			});
			        			
								break;
							case STATUS:
								MenuItem newStatus = new MenuItem(m, SWT.NONE);
			        			newStatus.setText(Messages.AdminNavigatorView_new_label);
			        			newStatus.addListener(SWT.Selection, new Listener() {
			        				public void handleEvent(Event event) {
			        					Display.getDefault().syncExec(new Runnable() {
											public void run() {
												openNewStatusPropertyWindow((Tenant)container.parent);
											}
										});
			        				}
			        			});
			        			
								break;
							case PAUSE_REASON:
								MenuItem newPauseReason = new MenuItem(m, SWT.NONE);
			        			newPauseReason.setText(Messages.AdminNavigatorView_new_label);
			        			newPauseReason.addListener(SWT.Selection, new Listener() {
			        				public void handleEvent(Event event) {
			        					Display.getDefault().syncExec(new Runnable() {
											public void run() {
												openNewPauseReasonPropertyWindow((Tenant)container.parent);
											}
										});
			        				}
			        			});
			        			
								break;
							case PREMMISION_GROUP:
								// The enum constant is named PREMMISION_GROUP, and this case must
								// use that name to match the permission group container.
								MenuItem newPermissionGroup = new MenuItem(m, SWT.NONE);
			        			newPermissionGroup.setText(Messages.AdminNavigatorView_new_label);
			        			newPermissionGroup.addListener(SWT.Selection, new Listener() {
			        				public void handleEvent(Event event) {
			        					Display.getDefault().syncExec(new Runnable() {
											public void run() {
												openNewPermissionGroupPropertyWindow((Tenant)container.parent);
											}
										});
			        				}
			        			});
			        			
								break;
							}

        				}
        				// Disposal is queued with asyncExec rather than done in the Hide handler,
        				// so the shell, the menu and its items outlive the Hide event and the
        				// chosen item's Selection listener can still run.
        				m.addListener(SWT.Hide, new Listener() {
        					public void handleEvent(Event event) {
        						// The runnable runs on a later pass of the UI event loop, after
        						// the current event has been handled.
        						Display.getDefault().asyncExec(new Runnable() {
        							public void run() {
        								s.dispose();
        							}
        						});
        					}
        				});
        				// Shows the pop-up at the pointer and returns. The item listeners above
        				// run later, when the user chooses an item.
        				m.setVisible(true);
        			}
				}
			}
        });
        
        // tool tip
        final Listener labelListener = new Listener () {
    		// Handles the tooltip label. A click selects the item the tip covers; leaving the
    		// label just closes the tip.
    		public void handleEvent(Event event) {
    			// The cast holds because this listener is added only to the tip labels built in
    			// treeListener.
    			Label label = (Label)event.widget;
    			Shell shell = label.getShell ();
    			switch (event.type) {
    				case SWT.MouseDown:
    					Event e = new Event ();
    					// The item is the one treeListener stored on the label under the
    					// "_TABLEITEM" key when it built the tip.
    					e.item = (TreeItem) label.getData ("_TABLEITEM");
    					// setSelection fires no Selection event by itself, so one carrying the
    					// item is sent by hand, and selection listeners see the same as for a real
    					// click.
    					adminTree.getTree().setSelection (new TreeItem [] {(TreeItem) e.item});
    					adminTree.getTree().notifyListeners (SWT.Selection, e);
    					// The tip shell is disposed before focus returns to the tree. treeListener
    					// still holds the disposed shell and checks isDisposed before a new tip
    					// replaces it.
    					shell.dispose ();
    					// Focus goes back to the tree after the tip is gone, so key presses again
    					// reach the tree.
    					adminTree.getTree().setFocus();
    					break;
    				// Leaving the label closes the tip without changing the selection.
    				case SWT.MouseExit:
    					shell.dispose ();
    					break;
    			}
    		}
    	};

        // Shows the connection status message as a tooltip over the server node. tip and label
        // persist between events, so at most one tip is showing.
        Listener treeListener = new Listener () {
        	// The tip shell now showing, or null. It lives in the listener instance, so every tree
        	// event type registered below sees the same tip.
        	Shell tip = null;
    		Label label = null;
    		public void handleEvent(Event event) {
    			switch (event.type) {
    				// Any key, mouse move or disposal of the tree closes the tip, so the tip shell
    				// never outlives the tree.
    				case SWT.Dispose:
    				case SWT.KeyDown:
    				case SWT.MouseMove: {
    					// Nothing to close when no tip is showing, so plain mouse moves cost only
    					// this check.
    					if (tip == null) break;
    					tip.dispose ();
    					tip = null;
    					label = null;
    					break;
    				}
    				case SWT.MouseHover: {
    					// The item under the hover point, or null over blank space, in which case
    					// no tip is shown.
    					TreeItem item = adminTree.getTree().getItem(new Point(event.x, event.y));
    					// Only top-level items get a tip. The input holds only the Administrator,
    					// so that is the server node.
    					if ((item != null) && (item.getParentItem() == null)) {
    						// A second hover can arrive while a tip is up; the old one is disposed
    						// first so only one tip exists.
    						if (tip != null  && !tip.isDisposed ()) tip.dispose ();
    						// ON_TOP keeps the tip above other windows and NO_FOCUS keeps it from
    						// taking focus from the tree, so key presses still reach the tree and
    						// close the tip.
    						tip = new Shell(Display.getDefault(), SWT.ON_TOP | SWT.NO_FOCUS | SWT.TOOL);
    						tip.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
    						// FillLayout stretches the label over the shell, with a 2-pixel margin
    						// on the left and right.
    						FillLayout layout = new FillLayout();
    						layout.marginWidth = 2;
    						tip.setLayout(layout);
    						label = new Label(tip, SWT.NONE);
    						label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
    						label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
    						// Links the label to its tree item so labelListener can select it on a
    						// click.
    						label.setData("_TABLEITEM", item);
    						// The tip shows the status message whatever the connection state, so
    						// an empty message gives a tip with no text.
    						label.setText(Administrator.getConnectionStatusMessage());
    						label.addListener (SWT.MouseExit, labelListener);
    						label.addListener (SWT.MouseDown, labelListener);
    						// The shell's preferred size is computed from the label and its
    						// margins, and the tip is sized to fit its text.
    						Point size = tip.computeSize (SWT.DEFAULT, SWT.DEFAULT);
    						// The tip is laid over the item's first-column bounds, converted to
    						// display coordinates because the tip is a shell of its own.
    						Rectangle rect = item.getBounds (0);
    						Point pt = adminTree.getTree().toDisplay (rect.x, rect.y);
    						// Example: item bounds starting at 4,2 in a tree whose origin is at
    						// display point 100,50 put the tip at 104,52.
    						tip.setBounds (pt.x, pt.y, size.x, size.y);
    						tip.setVisible (true);
    					}
    				}
    			}
    		}
    	};
    	
    	// treeListener is registered for each event type it switches on.
    	adminTree.getTree().addListener(SWT.Dispose, treeListener);
    	adminTree.getTree().addListener(SWT.KeyDown, treeListener);
    	adminTree.getTree().addListener(SWT.MouseMove, treeListener);
    	adminTree.getTree().addListener(SWT.MouseHover, treeListener);
        
		// ***************
		// Control panes
		// ***************
		
    	Composite controlPaneComposite = new Composite(parent, SWT.NONE);
    	// The control pane is the second child attached to the sash, taking the space to its
    	// right.
    	controlPaneComposite.setLayout(controlPaneCompositeLayout);
    	controlPaneComposite.setLayoutData(controlPaneCompositeData);
    	
    	// The border visually separates the header from the scrolled pane below it.
    	Composite headerComposite = new Composite(controlPaneComposite, SWT.BORDER);
    	headerComposite.setLayout(headerCompositeLayout);
    	headerComposite.setLayoutData(headerCompositeData);
    	
    	// The header label is the only child of the header composite.
    	editorTypeLabel = new Label(headerComposite, SWT.NONE);
    	editorTypeLabel.setLayoutData(editorTypeLabelData);
    	// The header label takes the current font's first FontData, set to 14 point bold.
    	FontData font = editorTypeLabel.getFont().getFontData()[0];
    	// Example: a 9-point normal font becomes 14-point bold in the same face.
    	font.setHeight(14);
    	font.setStyle(SWT.BOLD);
    	editorTypeLabel.setFont(new Font(Display.getDefault(), font));
    	// Starts empty. The open… methods set it, and closePropertyWindow clears it again.
    	editorTypeLabel.setText("");

		// scrolledComposite
    	scrolledComposite = new ScrolledComposite(controlPaneComposite, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        // Fills the control pane below the header, through the GridData built above.
        scrolledComposite.setLayoutData(scrolledCompositeData);
        // With expand on both axes the content fills the pane. Scrollbars appear only when the
        // pane is smaller than the min size set by setNewScrolledCompositeMin.
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);         
        // The min size is recomputed on every resize of the pane.
        scrolledComposite.addControlListener(new ControlAdapter() {
        	@Override
            public void controlResized(ControlEvent e) {
        		// Keeps the min size in step with the pane's size, so scrollbars appear or vanish
        		// as the view is resized.
        		setNewScrolledCompositeMin();
            }
        });   
        // Each scroll-arrow step moves 10 pixels.
        scrolledComposite.getVerticalBar().setIncrement(10);
        
		// Wrapped in an array because getElements casts the input to Object[].
		adminTree.setInput(new Administrator[]{Administrator.getInstance()});
		
		// Add initial listeners
		Enumeration<Location> e = Administrator.getLocations().elements();
		Location l;
		// Registers for changes on every location and tenant known now, then on the Administrator.
		// Locations and tenants that arrive later are registered in addLocation and addTenant, and
		// dispose removes them all.
		while (e.hasMoreElements()) {
			// Each location's tenants are registered first, then the location itself.
			l = e.nextElement();
			Enumeration<Tenant> e2 = l.getTenants().elements();
			while (e2.hasMoreElements()) {
				// Tenant listeners carry the item events, such as added, removed and renamed
				// extensions, queues and other items, and the open…PropertyWindow events, all
				// sourced from the tenant.
				e2.nextElement().addModificationListener(this);
			}
			l.addModificationListener(this);
		}
		// Administrator is registered last; it carries the server-level events such as
		// locationAdded and connectionStatusChange.
		Administrator.addModificationListener(this);
		// A connection status that changed after the input was set reached no listener here.
		adminTree.refresh();

	}

    /**
     * Returns a listener that lays an inline Text over the item. The new name is confirmed by
     * Return or by leaving the field, and dropped by Escape.
     */
    private Listener getRenameListener(final TreeItem item, final TreeEditor editor) {
		// Each call builds a fresh composite and text inside the tree. setEditor then points the
		// shared TreeEditor at them and at the captured item.
		return new Listener() {
			public void handleEvent(Event event) {
				// On carbon the composite gets no black background and the inset is 0, so the text
				// fills it. On other platforms the black background shows through a 1-pixel inset
				// as a border.
				final boolean isCarbon = SWT.getPlatform().equals("carbon");
				// The composite is a child of the tree so the TreeEditor can place it over the
				// item's row.
				final Composite composite = new Composite(adminTree.getTree(), SWT.NONE);
				if (!isCarbon) composite.setBackground(black);
				// The Text is the composite's only child. Its bounds are set by the Resize
				// listener, not by a layout.
				final Text text = new Text(composite, SWT.NONE);
				final int inset = isCarbon ? 0 : 1;
				// Keeps the text inset inside the composite whenever the TreeEditor resizes it.
				// Example: a client area at 0,0 of 100x20 with inset 1 puts the text at 1,1 with
				// size 98x18.
				composite.addListener(SWT.Resize, new Listener() {
					public void handleEvent(Event e) {
						// The client area is read on every resize, so the inset border follows
						// each new size the TreeEditor gives.
						Rectangle rect = composite.getClientArea();
						text.setBounds(rect.x + inset, rect.y + inset,
								rect.width - inset * 2, rect.height - inset * 2);
					}
				});
				// A single listener handles Verify, Traverse and FocusOut, switching on the event
				// type.
				Listener textListener = new Listener() {
					public void handleEvent(final Event e) {
						switch (e.type) {
						// Verify fires before the text changes, so text.getText() still holds the
						// old content. The pending result is rebuilt from the part before e.start,
						// the inserted e.text and the part after e.end, and the editor is sized
						// for it before the keystroke lands.
						case SWT.Verify:
							// Example: old text "Sales" with the caret at the end and "X" typed
							// gives start 5 and end 5, so left is "Sales", right is "" and the
							// measured text is "SalesX". Selecting all and typing "Q" gives start
							// 0 and end 5, and measures "Q".
							String newText = text.getText();
							String leftText = newText.substring(0,
									e.start);
							String rightText = newText.substring(e.end,
									newText.length());
							// The GC measures the pending text in the Text's font and is disposed
							// as soon as the extent is known.
							GC gc = new GC(text);
							Point size = gc.textExtent(leftText + e.text
									+ rightText);
							gc.dispose();
							// computeSize with the measured width adds the Text's trim and gives
							// its preferred height for that width.
							size = text.computeSize(size.x, SWT.DEFAULT);
							editor.horizontalAlignment = SWT.LEFT;
							Rectangle itemRect = item.getBounds(), rect = adminTree.getTree()
									.getClientArea();
							// The width is the larger of the text width and the item width, plus
							// the border on both sides. It is then capped so the editor ends at
							// the tree's right edge. Example: text 150, item 80, inset 1 gives
							// 152. With a client area at x 0 and width 200 and the item at x 70,
							// the cap is 130, so 130 is used.
							editor.minimumWidth = Math.max(size.x,
									itemRect.width)
									+ inset * 2;
							int left = itemRect.x, right = rect.x
									+ rect.width;
							editor.minimumWidth = Math.min(
									editor.minimumWidth, right - left);
							// The height is the text's preferred height plus the border above and
							// below, e.g. 17 + 2 = 19 with inset 1.
							editor.minimumHeight = size.y + inset * 2;
							// layout applies the new minimum width and height, which resizes the
							// composite and, through its Resize listener, the text inside it.
							editor.layout();
							break;
						case SWT.Traverse:
							switch (e.detail) {
							// Return falls through into the Escape case. After the rename is
							// passed on, the editor is disposed just as on Escape, and doit =
							// false keeps the key from going on to normal traversal.
							case SWT.TRAVERSE_RETURN:
								openRenameConfirmationWindow(item.getData(), text.getText().trim());
							case SWT.TRAVERSE_ESCAPE:
								// Disposing the composite also disposes the Text inside it, which
								// removes the inline editor from the tree.
								composite.dispose();
								e.doit = false;
							}
							break;
						// Leaving the field counts as confirming. The trimmed text goes down the
						// same path as Return and the editor is removed. Blank or unchanged text
						// opens no dialog.
						case SWT.FocusOut:
							openRenameConfirmationWindow(item.getData(), text.getText().trim());
							composite.dispose();
							break;
						}
					}
				};
				// All three listeners must be added before setText, so that its Verify event sizes
				// the editor.
				text.addListener(SWT.FocusOut, textListener);
				text.addListener(SWT.Traverse, textListener);
				text.addListener(SWT.Verify, textListener);
				// Attaches the composite to the captured item; the TreeEditor then places it over
				// the item's bounds.
				editor.setEditor(composite, item);
				// setText comes after setEditor and after the Verify listener is added, so the
				// Verify step sizes the editor to the current name straight away.
				text.setText(getElementName(item.getData()));
				// Selecting all lets the first keystroke replace the whole name; focus makes
				// keystrokes land in the text, and a later loss of focus ends the edit.
				text.selectAll();
				text.setFocus();
			}
		};
	}

	private void openRenameConfirmationWindow(Object data, String newName) {
		// The new name arrives trimmed. An empty name, or one equal to the current name, is
		// dropped without a dialog. The server node and container nodes match no branch and are
		// ignored.
		if (!newName.equals("") && !newName.equals(getElementName(data))) {
			// The old name sent with each rename comes from the element's current model values,
			// not from the text the editor started with.
			if (data instanceof Location) {
				Location location = (Location)data;
				openRenameLocationConfirmationWindow(location.getName(), newName);
			} else if (data instanceof Tenant) {
				Tenant tenant = (Tenant)data;
				// Tenants are addressed by their location's name plus their own name, as in the
				// remove handler.
				openRenameTenantConfirmationWindow(tenant.getLocation().getName(), tenant.getName(), newName);
			} else if (data instanceof Extension) {
				Extension extension = (Extension)data;
				openRenameExtensionConfirmationWindow(extension.getTenant().getLocation().getName(), extension.getTenant().getName(), extension.getExtension(), newName);
			} else if (data instanceof Profile) {
				Profile profile = (Profile)data;
				openRenameProfileConfirmationWindow(profile.getTenant().getLocation().getName(), profile.getTenant().getName(), profile.getName(), newName);
			} else if (data instanceof Queue) {
				Queue queue = (Queue)data;
				openRenameQueueConfirmationWindow(queue.getTenant().getLocation().getName(), queue.getTenant().getName(), queue.getName(), newName);
			} else if (data instanceof ConferenceRoom) {
				ConferenceRoom conferenceRoom = (ConferenceRoom)data;
				openRenameMeetMeRoomConfirmationWindow(conferenceRoom.getTenant().getLocation().getName(), conferenceRoom.getTenant().getName(), conferenceRoom.getName(), newName);
			} else if (data instanceof Status) {
				Status status = (Status)data;
				openRenameStatusConfirmationWindow(status.getTenant().getLocation().getName(), status.getTenant().getName(), status.getName(), newName);
			} else if (data instanceof PauseReason) {
				PauseReason reason = (PauseReason)data;
				openRenamePauseReasonConfirmationWindow(reason.getTenant().getLocation().getName(), reason.getTenant().getName(), reason.getName(), newName);
			} else if (data instanceof PermissionGroup) {
				PermissionGroup permissionGroup = (PermissionGroup)data;
				openRenamePermissionGroupConfirmationWindow(permissionGroup.getTenant().getLocation().getName(), permissionGroup.getTenant().getName(), permissionGroup.getName(), newName);
			}
		}
	}

	/**
	 * The text the inline editor starts from; "" for nodes that cannot be renamed.
	 */
	private String getElementName(Object data) {
		// Mirrors getText for most types, but returns the bare name without decorations, so an
		// unchanged edit matches exactly.
		if (data instanceof Location) {
			return ((Location)data).getName();
		} else if (data instanceof Tenant) {
			return ((Tenant)data).getName();
		} else if (data instanceof Extension) {
			// Extensions are renamed by number. The inline editor starts from getExtension(), not
			// the display name, and the rename path passes that number as the old name.
			return ((Extension)data).getExtension();
		} else if (data instanceof Profile) {
			return ((Profile)data).getName();
		} else if (data instanceof Queue) {
			return ((Queue)data).getName();
		} else if (data instanceof ConferenceRoom) {
			return ((ConferenceRoom)data).getName();
		} else if (data instanceof Status) {
			return ((Status)data).getName();
		} else if (data instanceof PauseReason) {
			return ((PauseReason)data).getName();
		} else if (data instanceof PermissionGroup) {
			return ((PermissionGroup)data).getName();
		}
		// For the server node and containers, openRenameConfirmationWindow compares the new name
		// against this empty string, and no branch there acts on them.
		return "";
	}
	
	/**
	 * With no editor, or a disposed one, the min size is 50000 by 50000. Otherwise it is the
	 * editor's preferred size, so the pane scrolls whenever it is smaller than the editor.
	 */
	private void setNewScrolledCompositeMin() {
		if ((currentEditorWindow == null) || currentEditorWindow.isDisposed()) {
			scrolledComposite.setMinSize(50000, 50000);
		} else {
			// computeSize with no width or height hint gives the editor's natural size. Example:
			// an editor wanting 600 by 900 in a 500 by 400 pane gets both scrollbars.
			scrolledComposite.setMinSize(currentEditorWindow.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		}
	}
	
	//////////////
	// Externals
	//////////////
    
    public void expandAll() {
    	// Called by the toolbar actions created with this view.
    	adminTree.expandAll();
    }
    
    /**
     * Collapses every node back to the server item; no state is kept, so the next expand starts
     * fresh.
     */
    public void collapseAll() {
    	adminTree.collapseAll();
    }
    
    private void openRenameLocationConfirmationWindow(final String oldName, final String newName) {
    	// The flag is switched on inside the runnable, so it stays on while the modal dialog runs.
    	// Opening the dialog takes focus from the rename text. The FocusOut that follows calls
    	// back into openRenameConfirmationWindow, and with the flag on that nested call does
    	// nothing, so one rename shows one dialog, not two.
    	if (!confirmationWindowOpen) {
    		// syncExec runs the runnable at once on the UI thread, so the flag is set before the
    		// dialog opens and any FocusOut it triggers.
    		Display.getDefault().syncExec(new Runnable() {
				public void run() {
					confirmationWindowOpen = true;
					if (MessageDialog.openConfirm(getViewSite().getWorkbenchWindow().getShell(), Messages.AdminNavigatorView_rename_location_title,
											  Messages.AdminNavigatorView_rename_location_body)) {
						// The location is renamed by old and new name; the tree and editor change
						// later through the locationNameUpdated event and renameLocation.
						Administrator.renameLocationAction(oldName, newName);
					}
					// Cleared after either answer, so the next rename can ask again.
					confirmationWindowOpen = false;
				}
			});   		
		}
	}

	/**
	 * Same guard and flow as the location version, with the tenant addressed by location name and
	 * old tenant name.
	 */
	private void openRenameTenantConfirmationWindow(final String location, final String oldName, final String newName) {
		if (!confirmationWindowOpen) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					confirmationWindowOpen = true;
					if (MessageDialog.openConfirm(getViewSite().getWorkbenchWindow().getShell(), Messages.AdminNavigatorView_rename_tenant_title,
											  Messages.AdminNavigatorView_rename_tenant_body)) {
						Administrator.renameTenantAction(location, oldName, newName);
					}
					confirmationWindowOpen = false;
				}
			});
		}
	}

	/**
	 * For extensions, oldName and newName are extension numbers, because getElementName returns
	 * the number for them.
	 */
	private void openRenameExtensionConfirmationWindow(final String location, final String tenant, final String oldName, final String newName) {
		if (!confirmationWindowOpen) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					confirmationWindowOpen = true;
					if (MessageDialog.openConfirm(getViewSite().getWorkbenchWindow().getShell(), Messages.AdminNavigatorView_rename_extension_title,
											  Messages.AdminNavigatorView_rename_extension_body)) {
						Administrator.renameExtensionAction(location, tenant, oldName, newName);
					}
					confirmationWindowOpen = false;
				}
			});
		}
	}

	/**
	 * Same guard as the others, so a rename confirmed by Return and then by the focus loss shows
	 * one dialog.
	 */
	private void openRenameQueueConfirmationWindow(final String location, final String tenant, final String oldName, final String newName) {
		if (!confirmationWindowOpen) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					confirmationWindowOpen = true;
					if (MessageDialog.openConfirm(getViewSite().getWorkbenchWindow().getShell(), Messages.AdminNavigatorView_rename_queue_title,
											  Messages.AdminNavigatorView_rename_queue_body)) {
						Administrator.renameQueueAction(location, tenant, oldName, newName);
					}
					confirmationWindowOpen = false;
				}
			});
		}
	}

	/**
	 * The conference room goes through the MeetMeRoom rename action with the location, tenant, old
	 * and new names.
	 */
	private void openRenameMeetMeRoomConfirmationWindow(final String location, final String tenant, final String oldName, final String newName) {
		if (!confirmationWindowOpen) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					confirmationWindowOpen = true;
					if (MessageDialog.openConfirm(getViewSite().getWorkbenchWindow().getShell(), Messages.AdminNavigatorView_rename_conference_room_title,
											  Messages.AdminNavigatorView_rename_conference_room_body)) {
						Administrator.renameMeetMeRoomAction(location, tenant, oldName, newName);
					}
					confirmationWindowOpen = false;
				}
			});
		}
	}

	/**
	 * Profiles use the same guarded flow; renameProfile later retargets an open profile editor by
	 * matching oldName.
	 */
	private void openRenameProfileConfirmationWindow(final String location, final String tenant, final String oldName, final String newName) {
		if (!confirmationWindowOpen) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					confirmationWindowOpen = true;
					if (MessageDialog.openConfirm(getViewSite().getWorkbenchWindow().getShell(), Messages.AdminNavigatorView_rename_profile_title,
											  Messages.AdminNavigatorView_rename_profile_body)) {
						Administrator.renameProfileAction(location, tenant, oldName, newName);
					}
					confirmationWindowOpen = false;
				}
			});
		}
	}

	/**
	 * Statuses use the same guarded flow; renameStatus later retargets an open status editor by
	 * matching oldName.
	 */
	private void openRenameStatusConfirmationWindow(final String location, final String tenant, final String oldName, final String newName) {
		if (!confirmationWindowOpen) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					confirmationWindowOpen = true;
					if (MessageDialog.openConfirm(getViewSite().getWorkbenchWindow().getShell(), Messages.AdminNavigatorView_rename_status_title,
											  Messages.AdminNavigatorView_rename_status_body)) {
						Administrator.renameStatusAction(location, tenant, oldName, newName);
					}
					confirmationWindowOpen = false;
				}
			});
		}
	}

	/**
	 * Pause reasons use the same guarded flow; renamePauseReason later retargets an open pause
	 * reason editor by matching oldName.
	 */
	private void openRenamePauseReasonConfirmationWindow(final String location, final String tenant, final String oldName, final String newName) {
		if (!confirmationWindowOpen) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					confirmationWindowOpen = true;
					if (MessageDialog.openConfirm(getViewSite().getWorkbenchWindow().getShell(), Messages.AdminNavigatorView_rename_pause_reason_title,
											  Messages.AdminNavigatorView_rename_pause_reason_body)) {
						Administrator.renamePauseReasonAction(location, tenant, oldName, newName);
					}
					confirmationWindowOpen = false;
				}
			});
		}
	}

	/**
	 * Permission groups use the same guarded flow; renamePermissionGroup later retargets an open
	 * permission group editor by matching oldName.
	 */
	private void openRenamePermissionGroupConfirmationWindow(final String location, final String tenant, final String oldName, final String newName) {
		if (!confirmationWindowOpen) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					confirmationWindowOpen = true;
					if (MessageDialog.openConfirm(getViewSite().getWorkbenchWindow().getShell(), Messages.AdminNavigatorView_rename_permission_group_title,
											  Messages.AdminNavigatorView_rename_permission_group_body)) {
						Administrator.renamePermissionGroupAction(location, tenant, oldName, newName);
					}
					confirmationWindowOpen = false;
				}
			});
		}
	}

	/**
	 * Builds the server editor from a parsed properties message and shows it in the pane. It is
	 * reached from the openServerPropertyWindow event.
	 */
	private void openServerPropertyWindow(SocketMessageParser properties) {
		Hashtable<String, Boolean> buttonActivationFlags = new Hashtable<String, Boolean>();
		// Each button id maps to the Boolean parsed from the param of the same name. A missing
		// value, or anything but "true" in any case, gives false.
		for (int i = 0; i < ServerPropertiesComposite.buttonActivationIds.length; i++) {
			buttonActivationFlags.put(ServerPropertiesComposite.buttonActivationIds[i],
					new Boolean(properties.getParam(ServerPropertiesComposite.buttonActivationIds[i])));
		}
		// Closing disposes the previous editor first, so the pane holds one editor at a time.
		closePropertyWindow();
		editorTypeLabel.setText(Messages.AdminNavigatorView_server_label);
		// String params are passed as getParam returns them. Boolean params go through
		// Boolean.parseBoolean, so a missing or unexpected value becomes false.
		currentEditorWindow = new ServerPropertiesComposite(scrolledComposite, SWT.NONE, 
			properties.getParam("clientPort"), properties.getParam("cliPort"), properties.getParam("httpPort"),
			properties.getParam("adminUserName"), properties.getParam("adminPassword"), 
			properties.getParam("updateSiteUrl"), Boolean.parseBoolean(properties.getParam("autoInstall")), 
			properties.getParam("remoteHost"), properties.getParam("remotePort"), 
			properties.getParam("remoteLogin"), properties.getParam("remotePassword"), 
			Boolean.parseBoolean(properties.getParam("remoteConnected")), 
			Boolean.parseBoolean(properties.getParam("showRemoteServer")), 
			buttonActivationFlags);
		((ServerPropertiesComposite)currentEditorWindow).setUpdateCompositeState(properties.getParam("task"), properties.getParam("message"),
			properties.getParam("work"), properties.getParam("workDone"));
		// This sequence recurs in every open… method: set the content, recompute the min size,
		// then lay out, update and redraw the pane. The min size reads currentEditorWindow, so it
		// must follow the assignment above.
		scrolledComposite.setContent(currentEditorWindow);
		setNewScrolledCompositeMin();
		scrolledComposite.layout();
		scrolledComposite.update();
		scrolledComposite.redraw();
	}

	/**
	 * Builds an edit form for an existing location from the answer to a location properties
	 * request; the event's source Location is passed in.
	 */
	private void openLocationPropertyWindow(Location location, SocketMessageParser properties) {
		Hashtable<String, String> extensionUrls = new Hashtable<String, String>();
		// The tag name is spelled "extenisonUrl" and must match the tag the message carries. A
		// later tag with the same name replaces an earlier one in the table.
		int urlNum = properties.getTagCount("extenisonUrl");
		for (int i = 0; i < urlNum; i++) {
			extensionUrls.put(properties.getTagParam("extenisonUrl", i, "name"),
					properties.getTagParam("extenisonUrl", i, "url"));
		}
		closePropertyWindow();
		// The header is the localized location label followed directly by the location's name.
		editorTypeLabel.setText(Messages.AdminNavigatorView_location_label + location.getName());
        // Boolean.valueOf and Boolean.parseBoolean give the same value for the same string,
        // including false for null; valueOf returns it boxed.
        currentEditorWindow = new LocationPropertiesComposite(
        	scrolledComposite, SWT.NONE, true, location, properties.getParam("host"),
        	properties.getParam("port"), properties.getParam("login"), properties.getParam("password"), 
        	properties.getParam("originateTimeout"), properties.getParam("jabberHost"), 
        	properties.getParam("jabberDomain"), properties.getParam("jabberResource"),
        	properties.getParam("jabberPort"), Boolean.valueOf(properties.getParam("maskJabberUserNameWithProfile")),
        	Boolean.valueOf(properties.getParam("logJabberMessages")), properties.getParam("adminPassword"),
        	Boolean.parseBoolean(properties.getParam("deviceUserMode")), Boolean.parseBoolean(properties.getParam("forceDND")),
        	Boolean.parseBoolean(properties.getParam("reloadOnDialPlanReload")), Boolean.parseBoolean(properties.getParam("forceClientUpdate")),
			Boolean.parseBoolean(properties.getParam("useVoiceMailAgent")),	properties.getParam("voiceMailAgentHost"),
			properties.getParam("voiceMailAgentPort"), properties.getParam("voiceMailAgentUserName"), 
			properties.getParam("voiceMailAgentPassword"), properties.getParam("voiceMailDirectory"),	
			Boolean.parseBoolean(properties.getParam("confBridge")), Boolean.parseBoolean(properties.getParam("showExtensionUrls")),
			extensionUrls, Boolean.parseBoolean(properties.getParam("voiceMailAgentConnected")),
			Boolean.parseBoolean(properties.getParam("connected")));
        scrolledComposite.setContent(currentEditorWindow);
        setNewScrolledCompositeMin();
        scrolledComposite.layout();
        scrolledComposite.update();
        scrolledComposite.redraw();
	}

	private void openNewLocationPropertyWindow() {
		closePropertyWindow();
		editorTypeLabel.setText(Messages.AdminNavigatorView_new_location_label);
        // Positional defaults for a blank location form, in the constructor's parameter order.
        // false and a null location mark it as new until addLocation finds a location with its
        // typed name.
        currentEditorWindow = new LocationPropertiesComposite(
        	scrolledComposite, SWT.NONE, false, null, "", "5038", "", "", "30000", "", "", "", "5222",
        	false, false, "", false, false, true, true,
        	false, "localhost", "51000", "", "", "/var/spool/asterisk/voicemail", false, false, 
        	new Hashtable<String, String>(), false, false);
        scrolledComposite.setContent(currentEditorWindow);
        setNewScrolledCompositeMin();
        scrolledComposite.layout();
        scrolledComposite.update();
        scrolledComposite.redraw();
	}

	/**
	 * Builds an edit form for an existing tenant, passing both the Tenant and its Location so
	 * later events can match the form by those objects.
	 */
	private void openTennatPropertyWindow(Tenant tenant, SocketMessageParser properties) {
		closePropertyWindow();
		editorTypeLabel.setText(Messages.AdminNavigatorView_tenant_label + tenant.getName());
        // Params are looked up by their exact names, including "licenseExpier". The
        // client-type-license flag comes from Administrator, not from this message.
        currentEditorWindow = new TenantPropertiesComposite(
        	scrolledComposite, SWT.NONE, true, tenant, tenant.getLocation(),
        	properties.getParam("adminPassword"), properties.getParam("licenseType"),
        	properties.getParam("licenseDescription"), properties.getParam("activated"), 
        	properties.getParam("licensedTo"), properties.getParam("licenseExpier"),
        	properties.getParam("serial"), properties.getParam("licenseClients"), 
        	properties.getParam("licenseQueues"),
        	properties.getParam("originatingContext"), properties.getParam("redirectingContext"),
        	properties.getParam("agentLoginContext"), properties.getParam("musicOnHoldClass"),
        	Boolean.parseBoolean(properties.getParam("nativeAssistedTransfer")),
        	properties.getParam("recordFileNameParseString"),
        	properties.getParam("recordFileExtension"), Boolean.parseBoolean(properties.getParam("recordMixMode")),
        	Boolean.parseBoolean(properties.getParam("pageStatusEnabled")), properties.getParam("pageContext"),
        	Boolean.parseBoolean(properties.getParam("ringingStatusEnabled")),
        	properties.getParam("outsideLineNumber"), Administrator.isShowClientTypeLicenses(),
        	properties.getParam("personalEditionClients"), properties.getParam("operatorEditionClients"),
        	properties.getParam("callCenterEditionClients"));
        scrolledComposite.setContent(currentEditorWindow);
        setNewScrolledCompositeMin();
        scrolledComposite.layout();
        scrolledComposite.update();
        scrolledComposite.redraw();
	}

	private void openNewTenantPropertyWindow(Location location) {
		closePropertyWindow();
		editorTypeLabel.setText(Messages.AdminNavigatorView_new_tenant_label);
        // Blank tenant form with a null tenant, created under the location that owns the clicked
        // container. The literal defaults follow the constructor's parameter order.
        currentEditorWindow = new TenantPropertiesComposite(
        	scrolledComposite, SWT.NONE, false, null, location, "", 
        	"", "", "", "", "", "", "", "", "", "", "", "", true,
        	"%EXT%-%NAME%-%CID_NAME%-%CID_NUMBER%-%DATE%-%TIME%", "wav", true,
        	true, "page", true, "", Administrator.isShowClientTypeLicenses(), "", "", "");
        scrolledComposite.setContent(currentEditorWindow);
        setNewScrolledCompositeMin();
        scrolledComposite.layout();
        scrolledComposite.update();
        scrolledComposite.redraw();
	}

	/**
	 * Builds an edit form for an existing extension. The extension argument is the number taken
	 * from the event's old value, so the header shows that number.
	 */
	private void openExtensionPropertyWindow(Tenant tenant, String extension, SocketMessageParser properties) {
		closePropertyWindow();
		editorTypeLabel.setText(Messages.AdminNavigatorView_extension_label + extension);
		// The agent names collected below are passed to the form in the order their tags appear in
		// the message.
		Vector<String> agents = new Vector<String>();
		// Collects one name per "agent" tag, in tag order; no tags give an empty list.
		int agentNum = properties.getTagCount("agent");
		for (int i = 0; i < agentNum; i++) {
			agents.add(properties.getTagParam("agent", i, "agent"));
		}
        currentEditorWindow = new ExtensionPropertiesComposite(
        	scrolledComposite, SWT.NONE, true, tenant, extension, 
        	properties.getParam("name"), properties.getParam("peerName"), 
        	properties.getParam("alternateOriginationMethod"), 
          	properties.getParam("voiceMailBox"), properties.getParam("voiceMailBoxContext"),
        	properties.getParam("cellPhoneNumber"), properties.getParam("email"),
        	properties.getParam("originatingContext"), properties.getParam("redirectingContext"),
        	properties.getParam("agentLoginContext"), properties.getParam("agentLoginInterface"),
        	properties.getParam("agentLoginName"), properties.getParam("agentLoginPenalty"),
        	properties.getParam("accountCode"), properties.getParam("musicOnHoldClass"),
        	Boolean.parseBoolean(properties.getParam("autoAnswer")), properties.getParam("originationLocationId"),
        	Boolean.valueOf(properties.getParam("inITSPMode")), agents,
        	Boolean.valueOf(properties.getParam("deviceUserMode")));
        scrolledComposite.setContent(currentEditorWindow);
        setNewScrolledCompositeMin();
        scrolledComposite.layout();
        scrolledComposite.update();
        scrolledComposite.redraw();
	}

	/**
	 * Opens a blank extension form tied to the given tenant, with a null extension number.
	 */
	private void openNewExtensionPropertyWindow(Tenant tenant) {
		closePropertyWindow();
		editorTypeLabel.setText(Messages.AdminNavigatorView_new_extension_label);
        // Positional literal defaults in constructor order. addExtension later matches this form
        // by the typed number once the server reports the extension.
        currentEditorWindow = new ExtensionPropertiesComposite(
        	scrolledComposite, SWT.NONE, false, tenant, null, "", "", "", "", "default", "", "",
        	"", "", "", "", "", "0", "", "", false, "", false, new Vector<String>(), false);
        scrolledComposite.setContent(currentEditorWindow);
        setNewScrolledCompositeMin();
        scrolledComposite.layout();
        scrolledComposite.update();
        scrolledComposite.redraw();
	}

	/**
	 * Builds a queue edit form. Besides the named params, the whole parser is handed over so the
	 * form can read further values itself.
	 */
	private void openQueuePropertyWindow(Tenant tenant, String queue, SocketMessageParser properties) {
		closePropertyWindow();
		editorTypeLabel.setText(Messages.AdminNavigatorView_queue_label + queue);
        currentEditorWindow = new QueuePropertiesComposite(
        	scrolledComposite, SWT.NONE, true, tenant, queue, 
        	properties.getParam("queue"), properties.getParam("extension"),
        	properties.getParam("context"), properties);
        scrolledComposite.setContent(currentEditorWindow);
        setNewScrolledCompositeMin();
        scrolledComposite.layout();
        scrolledComposite.update();
        scrolledComposite.redraw();
	}

	/**
	 * A blank queue form tied to the tenant; addQueue switches it to edit mode when a queue with
	 * the typed name is added.
	 */
	private void openNewQueuePropertyWindow(Tenant tenant) {
		closePropertyWindow();
		editorTypeLabel.setText(Messages.AdminNavigatorView_new_queue_label);
        // A new queue form gets null properties, where the edit path passes the whole parser.
        currentEditorWindow = new QueuePropertiesComposite(
        	scrolledComposite, SWT.NONE, false, tenant, null, "", "", "", null);
        scrolledComposite.setContent(currentEditorWindow);
        setNewScrolledCompositeMin();
        scrolledComposite.layout();
        scrolledComposite.update();
        scrolledComposite.redraw();
	}

	/**
	 * Builds a conference room edit form; the peerOriginate and predefined flags are parsed with
	 * parseBoolean, and the whole parser is passed too.
	 */
	private void openMeetMeRoomPropertyWindow(Tenant tenant, String meetMeRoom, SocketMessageParser properties) {
		closePropertyWindow();
		editorTypeLabel.setText(Messages.AdminNavigatorView_conference_room_label + meetMeRoom);
        currentEditorWindow = new MeetMeRoomPropertiesComposite(
        	scrolledComposite, SWT.NONE, true, tenant, meetMeRoom,
        	properties.getParam("number"), properties.getParam("extension"), 
			properties.getParam("context"), Boolean.parseBoolean(properties.getParam("peerOriginate")),
			Boolean.parseBoolean(properties.getParam("predefined")), properties);
        scrolledComposite.setContent(currentEditorWindow);
        setNewScrolledCompositeMin();
        scrolledComposite.layout();
        scrolledComposite.update();
        scrolledComposite.redraw();
	}

	/**
	 * A blank conference room form. Unlike the other new forms, its name is passed as an empty
	 * string rather than null.
	 */
	private void openNewMeetMeRoomPropertyWindow(Tenant tenant) {
		closePropertyWindow();
		editorTypeLabel.setText(Messages.AdminNavigatorView_new_conference_room_label);
        // The trailing false and true are the two flag arguments, and the null replaces the parser
        // that the edit path passes.
        currentEditorWindow = new MeetMeRoomPropertiesComposite(
        	scrolledComposite, SWT.NONE, false, tenant, "", "", "", "", 
        	false, true, null);
        scrolledComposite.setContent(currentEditorWindow);
        setNewScrolledCompositeMin();
        scrolledComposite.layout();
        scrolledComposite.update();
        scrolledComposite.redraw();
	}

	/**
	 * Calls reenableAddActionButton only when the location form's typed name equals the name in
	 * the event.
	 */
	private void reenableLocationAddActionButton(String location) {
		// Nothing happens unless a location form is open, since the event names the location only
		// by string.
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof LocationPropertiesComposite) {
				if (((LocationPropertiesComposite)currentEditorWindow).getNameTextString().equals(location)) {
		        	((LocationPropertiesComposite)currentEditorWindow).reenableAddActionButton();
		        }
			}
		}
	}

	private void openProfilePropertyWindow(Tenant tenant, String profile, SocketMessageParser properties) {
		closePropertyWindow();
		editorTypeLabel.setText(Messages.AdminNavigatorView_profile_label + profile);
		Vector<String> extensions = new Vector<String>();
		// One extension number is collected per "extension" tag, read from its "extNumber"
		// attribute, and the list is passed to the profile form.
		int extensionNum = properties.getTagCount("extension");
		for (int i = 0; i < extensionNum; i++) {
			extensions.add(properties.getTagParam("extension", i, "extNumber"));
		}
        // ProfileEdition.valueOf throws IllegalArgumentException for an unknown edition and
        // NullPointerException when the param is missing.
        currentEditorWindow = new ProfilePropertiesComposite(
        	scrolledComposite, SWT.NONE, true, tenant, profile, properties.getParam("password"), 
        	properties.getParam("jabberHost"), properties.getParam("jabberDomain"),
        	properties.getParam("jabberResource"), properties.getParam("jabberPort"),
        	properties.getParam("jabberUserName"), properties.getParam("jabberPassword"),
        	Boolean.parseBoolean(properties.getParam("canViewEveryone")),
        	Boolean.parseBoolean(properties.getParam("chanSpyBarge")),
        	Administrator.isShowClientTypeLicenses(), 
        	ProfileEdition.valueOf(properties.getParam("edition")), properties.getParam("unregisteredColor"),
        	properties.getParam("registeredColor"), properties.getParam("ringingColor"), 
			properties.getParam("pendingColor"), properties.getParam("localLinkedColor"),
			properties.getParam("outsideLinkedColor"), properties.getParam("queueLinkedColor"), extensions);
        scrolledComposite.setContent(currentEditorWindow);
        setNewScrolledCompositeMin();
        scrolledComposite.layout();
        scrolledComposite.update();
        scrolledComposite.redraw();
	}

	/**
	 * A blank profile form tied to the tenant, with the PERSONAL edition and the default colours
	 * from ColorBank.
	 */
	private void openNewProfilePropertyWindow(Tenant tenant) {
		closePropertyWindow();
		editorTypeLabel.setText(Messages.AdminNavigatorView_new_profile_label);
        // Each default colour is turned into its string form with Utilities.colorToString, the
        // same string form the edit path reads from the message.
        currentEditorWindow = new ProfilePropertiesComposite(
        	scrolledComposite, SWT.NONE, false, tenant, null, "", "", "", "", "", "", "", 
        	true, true, Administrator.isShowClientTypeLicenses(), 
        	ProfileEdition.PERSONAL,
			Utilities.colorToString(ColorBank.UNREGISTERD_DEFAULT),
			Utilities.colorToString(ColorBank.REGISTERD_DEFAULT),
			Utilities.colorToString(ColorBank.RINGING_DEFAULT),
			Utilities.colorToString(ColorBank.PENDING_DEFAULT),
			Utilities.colorToString(ColorBank.LOCAL_LINKED_DEFAULT),
			Utilities.colorToString(ColorBank.OUTSIDE_LINKED_DEFAULT),
			Utilities.colorToString(ColorBank.QUEUE_LINKED_DEFAULT), new Vector<String>());
        scrolledComposite.setContent(currentEditorWindow);
        setNewScrolledCompositeMin();
        scrolledComposite.layout();
        scrolledComposite.update();
        scrolledComposite.redraw();
	}

	/**
	 * Builds a status edit form from the status name and the single "type" param.
	 */
	private void openStatusPropertyWindow(Tenant tenant, String status, SocketMessageParser properties) {
		closePropertyWindow();
		editorTypeLabel.setText(Messages.AdminNavigatorView_status_colon_label + status);
        currentEditorWindow = new StatusPropertiesComposite(
        		scrolledComposite, SWT.NONE, true, tenant, status, 
        		properties.getParam("type"));
        scrolledComposite.setContent(currentEditorWindow);
        setNewScrolledCompositeMin();
        scrolledComposite.layout();
        scrolledComposite.update();
        scrolledComposite.redraw();
	}

	private void openNewStatusPropertyWindow(Tenant tenant) {
		closePropertyWindow();
		editorTypeLabel.setText(Messages.AdminNavigatorView_new_status_label);
        // A new status form gets null for both name and type.
        currentEditorWindow = new StatusPropertiesComposite(
        		scrolledComposite, SWT.NONE, false, tenant, null, null);
        scrolledComposite.setContent(currentEditorWindow);
        setNewScrolledCompositeMin();
        scrolledComposite.layout();
        scrolledComposite.update();
        scrolledComposite.redraw();
	}

	/**
	 * Builds a pause reason edit form from the tenant and the reason name alone.
	 */
	private void openPauseReasonPropertyWindow(Tenant tenant, String reason, SocketMessageParser properties) {
		closePropertyWindow();
		editorTypeLabel.setText(Messages.AdminNavigatorView_pause_reason_colon_label + reason);
        currentEditorWindow = new PauseReasonPropertiesComposite(scrolledComposite, SWT.NONE, 
        		true, tenant, reason);
        scrolledComposite.setContent(currentEditorWindow);
        setNewScrolledCompositeMin();
        scrolledComposite.layout();
        scrolledComposite.update();
        scrolledComposite.redraw();
	}

	private void openNewPauseReasonPropertyWindow(Tenant tenant) {
		closePropertyWindow();
		editorTypeLabel.setText(Messages.AdminNavigatorView_new_pause_reason_label);
        // A blank pause reason form with a null name; addPauseReason later matches it by the typed
        // name.
        currentEditorWindow = new PauseReasonPropertiesComposite(scrolledComposite, SWT.NONE, 
        		false, tenant, null);
        scrolledComposite.setContent(currentEditorWindow);
        setNewScrolledCompositeMin();
        scrolledComposite.layout();
        scrolledComposite.update();
        scrolledComposite.redraw();
	}

	/**
	 * One member name is collected per "member" tag, read from its "name" attribute, and the list
	 * is passed to the permission group form.
	 */
	private void openPermissionGroupPropertyWindow(Tenant tenant, String permissionGroup, SocketMessageParser properties) {
		closePropertyWindow();
		editorTypeLabel.setText(Messages.AdminNavigatorView_permission_group_label + permissionGroup);
		Vector<String> members = new Vector<String>();
		int memberNum = properties.getTagCount("member");
		for (int i = 0; i < memberNum; i++) {
			members.add(properties.getTagParam("member", i, "name"));
		}
        currentEditorWindow = new PermissionGroupPropertiesComposite(
        		scrolledComposite, SWT.NONE, true, tenant, permissionGroup, members);
        scrolledComposite.setContent(currentEditorWindow);
        setNewScrolledCompositeMin();
        scrolledComposite.layout();
        scrolledComposite.update();
        scrolledComposite.redraw();
	}

	/**
	 * A blank permission group form with a null name and an empty member list.
	 */
	private void openNewPermissionGroupPropertyWindow(Tenant tenant) {
		closePropertyWindow();
		editorTypeLabel.setText(Messages.AdminNavigatorView_new_permission_group_label);
        currentEditorWindow = new PermissionGroupPropertiesComposite(
        		scrolledComposite, SWT.NONE, false, tenant, null, new Vector<String>());
        scrolledComposite.setContent(currentEditorWindow);
        setNewScrolledCompositeMin();
        scrolledComposite.layout();
        scrolledComposite.update();
        scrolledComposite.redraw();
	}	
	
	/**
	 * Permission sets are handed only to an editor already open for the matching item. Otherwise
	 * they are dropped.
	 */
	private void openDefaultPermissionWindow(SocketMessageParser permissions) {
		// Only the server editor takes default permissions. Any other open editor, or none, means
		// the message is dropped.
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof ServerPropertiesComposite) {
				((ServerPropertiesComposite)currentEditorWindow).openDefaultPermissionWindow(permissions);
			}
		}
	}

	/**
	 * Forwards only if the open editor is a permission group editor of the same Tenant object
	 * (compared by identity) with the same stored name. A null name never matches.
	 */
	private void openPermissionGroupSelfPermissionWindow(Tenant tenant, String permissionGroup, SocketMessageParser permissions) {
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof PermissionGroupPropertiesComposite) {
				if (((PermissionGroupPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((PermissionGroupPropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						if (((PermissionGroupPropertiesComposite)currentEditorWindow).getNameString() != null) {
							if (((PermissionGroupPropertiesComposite)currentEditorWindow).getNameString().equals(permissionGroup)) {
								((PermissionGroupPropertiesComposite)currentEditorWindow).openSelfPermissionWindow(permissions);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Same matching as the permission group self-permission handler; only the window opened on the
	 * editor differs.
	 */
	private void openPermissionGroupParkingLotPermissionWindow(Tenant tenant, String permissionGroup, SocketMessageParser permissions) {
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof PermissionGroupPropertiesComposite) {
				if (((PermissionGroupPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((PermissionGroupPropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						if (((PermissionGroupPropertiesComposite)currentEditorWindow).getNameString() != null) {
							if (((PermissionGroupPropertiesComposite)currentEditorWindow).getNameString().equals(permissionGroup)) {
								((PermissionGroupPropertiesComposite)currentEditorWindow).openParkingLotPermissionWindow(permissions);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Same matching again, forwarding the extension permissions to an open permission group editor
	 * for that group.
	 */
	private void openPermissionGroupExtensionPermissionWindow(Tenant tenant, String permissionGroup, SocketMessageParser permissions) {
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof PermissionGroupPropertiesComposite) {
				if (((PermissionGroupPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((PermissionGroupPropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						if (((PermissionGroupPropertiesComposite)currentEditorWindow).getNameString() != null) {
							if (((PermissionGroupPropertiesComposite)currentEditorWindow).getNameString().equals(permissionGroup)) {
								((PermissionGroupPropertiesComposite)currentEditorWindow).openExtensionPermissionWindow(permissions);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Same matching again, forwarding the queue permissions to an open permission group editor for
	 * that group.
	 */
	private void openPermissionGroupQueuePermissionWindow(Tenant tenant, String permissionGroup, SocketMessageParser permissions) {
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof PermissionGroupPropertiesComposite) {
				if (((PermissionGroupPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((PermissionGroupPropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						if (((PermissionGroupPropertiesComposite)currentEditorWindow).getNameString() != null) {
							if (((PermissionGroupPropertiesComposite)currentEditorWindow).getNameString().equals(permissionGroup)) {
								((PermissionGroupPropertiesComposite)currentEditorWindow).openQueuePermissionWindow(permissions);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Same matching again, forwarding the conference room permissions to an open permission group
	 * editor for that group.
	 */
	private void openPermissionGroupMeetMeRoomPermissionWindow(Tenant tenant, String permissionGroup, SocketMessageParser permissions) {
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof PermissionGroupPropertiesComposite) {
				if (((PermissionGroupPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((PermissionGroupPropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						if (((PermissionGroupPropertiesComposite)currentEditorWindow).getNameString() != null) {
							if (((PermissionGroupPropertiesComposite)currentEditorWindow).getNameString().equals(permissionGroup)) {
								((PermissionGroupPropertiesComposite)currentEditorWindow).openMeetMeRoomPermissionWindow(permissions);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Same rule for profile editors: same Tenant object and same stored profile name, or the
	 * permissions are dropped.
	 */
	private void openProfileSelfPermissionWindow(Tenant tenant, String profile, SocketMessageParser permissions) {
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof ProfilePropertiesComposite) {
				if (((ProfilePropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((ProfilePropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						if (((ProfilePropertiesComposite)currentEditorWindow).getNameString() != null) {
							if (((ProfilePropertiesComposite)currentEditorWindow).getNameString().equals(profile)) {
								((ProfilePropertiesComposite)currentEditorWindow).openSelfPermissionWindow(permissions);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Same matching as the profile self-permission handler, forwarding the parking lot
	 * permissions.
	 */
	private void openProfileParkingLotPermissionWindow(Tenant tenant, String profile, SocketMessageParser permissions) {
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof ProfilePropertiesComposite) {
				if (((ProfilePropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((ProfilePropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						if (((ProfilePropertiesComposite)currentEditorWindow).getNameString() != null) {
							if (((ProfilePropertiesComposite)currentEditorWindow).getNameString().equals(profile)) {
								((ProfilePropertiesComposite)currentEditorWindow).openParkingLotPermissionWindow(permissions);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Same matching again, forwarding the extension permissions to an open editor for that
	 * profile.
	 */
	private void openProfileExtensionPermissionWindow(Tenant tenant, String profile, SocketMessageParser permissions) {
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof ProfilePropertiesComposite) {
				if (((ProfilePropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((ProfilePropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						if (((ProfilePropertiesComposite)currentEditorWindow).getNameString() != null) {
							if (((ProfilePropertiesComposite)currentEditorWindow).getNameString().equals(profile)) {
								((ProfilePropertiesComposite)currentEditorWindow).openExtensionPermissionWindow(permissions);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Same matching again, forwarding the queue permissions to an open editor for that profile.
	 */
	private void openProfileQueuePermissionWindow(Tenant tenant, String profile, SocketMessageParser permissions) {
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof ProfilePropertiesComposite) {
				if (((ProfilePropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((ProfilePropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						if (((ProfilePropertiesComposite)currentEditorWindow).getNameString() != null) {
							if (((ProfilePropertiesComposite)currentEditorWindow).getNameString().equals(profile)) {
								((ProfilePropertiesComposite)currentEditorWindow).openQueuePermissionWindow(permissions);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Same matching again, forwarding the conference room permissions to an open editor for that
	 * profile.
	 */
	private void openProfileMeetMeRoomPermissionWindow(Tenant tenant, String profile, SocketMessageParser permissions) {
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof ProfilePropertiesComposite) {
				if (((ProfilePropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((ProfilePropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						if (((ProfilePropertiesComposite)currentEditorWindow).getNameString() != null) {
							if (((ProfilePropertiesComposite)currentEditorWindow).getNameString().equals(profile)) {
								((ProfilePropertiesComposite)currentEditorWindow).openMeetMeRoomPermissionWindow(permissions);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Matches on the name typed in the form (getNameTextString), not on a stored name, and needs
	 * the same Tenant object.
	 */
	private void reenableStatusAddActionButton(Tenant tenant, String status) {
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof StatusPropertiesComposite) {
				if (((StatusPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((StatusPropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						if (((StatusPropertiesComposite)currentEditorWindow).getNameTextString().equals(status)) {
				        	((StatusPropertiesComposite)currentEditorWindow).reenableAddActionButton();
				        }
					}
				}
			}
		}
	}

	/**
	 * Pause reason forms are matched like status forms: same Tenant object and the name typed in
	 * the form.
	 */
	private void reenablePauseReasonAddActionButton(Tenant tenant, String status) {
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof PauseReasonPropertiesComposite) {
				if (((PauseReasonPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((PauseReasonPropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						if (((PauseReasonPropertiesComposite)currentEditorWindow).getNameTextString().equals(status)) {
				        	((PauseReasonPropertiesComposite)currentEditorWindow).reenableAddActionButton();
				        }
					}
				}
			}
		}
	}

	/**
	 * Tenant forms are matched by Location object and typed tenant name, since a new tenant form
	 * has no Tenant object yet.
	 */
	private void reenableTenantAddActionButton(Location location, String tenant) {
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof TenantPropertiesComposite) {
				if (((TenantPropertiesComposite)currentEditorWindow).getLocationObject() != null) {
					if (((TenantPropertiesComposite)currentEditorWindow).getLocationObject() == location) {
						if (((TenantPropertiesComposite)currentEditorWindow).getNameTextString().equals(tenant)) {
				        	((TenantPropertiesComposite)currentEditorWindow).reenableAddActionButton();
				        }
					}
				}
			}
		}
	}
	
	/**
	 * Uses the same match as reenableTenantAddActionButton but re-enables the activation button
	 * instead of the add button.
	 */
	private void reenableTenantActivationButton(Location location, String tenant) {
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof TenantPropertiesComposite) {
				if (((TenantPropertiesComposite)currentEditorWindow).getLocationObject() != null) {
					if (((TenantPropertiesComposite)currentEditorWindow).getLocationObject() == location) {
						if (((TenantPropertiesComposite)currentEditorWindow).getNameTextString().equals(tenant)) {
				        	((TenantPropertiesComposite)currentEditorWindow).reenableActivationButton();
				        }
					}
				}
			}
		}
	}

	/**
	 * Extension forms are matched on the typed extension number, not a name.
	 */
	private void reenableExtensionAddActionButton(Tenant tenant, String extension) {
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof ExtensionPropertiesComposite) {
				if (((ExtensionPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((ExtensionPropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						if (((ExtensionPropertiesComposite)currentEditorWindow).getExtensionTextString().equals(extension)) {
				        	((ExtensionPropertiesComposite)currentEditorWindow).reenableAddActionButton();
				        }
					}
				}
			}
		}
	}

	/**
	 * Queue forms are matched by Tenant object and typed queue name.
	 */
	private void reenableQueueAddActionButton(Tenant tenant, String queue) {
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof QueuePropertiesComposite) {
				if (((QueuePropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((QueuePropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						if (((QueuePropertiesComposite)currentEditorWindow).getNameTextString().equals(queue)) {
				        	((QueuePropertiesComposite)currentEditorWindow).reenableAddActionButton();
				        }
					}
				}
			}
		}
	}

	/**
	 * Conference room forms are matched by Tenant object and typed room name.
	 */
	private void reenableMeetMeRoomAddActionButton(Tenant tenant, String meetMeRoom) {
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof MeetMeRoomPropertiesComposite) {
				if (((MeetMeRoomPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((MeetMeRoomPropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						if (((MeetMeRoomPropertiesComposite)currentEditorWindow).getNameTextString().equals(meetMeRoom)) {
				        	((MeetMeRoomPropertiesComposite)currentEditorWindow).reenableAddActionButton();
				        }
					}
				}
			}
		}
	}

	private void reenableProfileAddActionButton(Tenant tenant, String profile) {
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof ProfilePropertiesComposite) {
				if (((ProfilePropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((ProfilePropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						// Profile forms are matched on the user name text field.
						if (((ProfilePropertiesComposite)currentEditorWindow).getUserNameTextString().equals(profile)) {
				        	((ProfilePropertiesComposite)currentEditorWindow).reenableAddActionButton();
				        }
					}
				}
			}
		}
	}

	/**
	 * Permission group forms are matched by Tenant object and typed group name.
	 */
	private void reenablePermissionGroupAddActionButton(Tenant tenant, String permissionGroup) {
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof PermissionGroupPropertiesComposite) {
				if (((PermissionGroupPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((PermissionGroupPropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						if (((PermissionGroupPropertiesComposite)currentEditorWindow).getNameTextString().equals(permissionGroup)) {
				        	((PermissionGroupPropertiesComposite)currentEditorWindow).reenableAddActionButton();
				        }
					}
				}
			}
		}
	}

	private void updateLocationAsteriskConnectionStatus(Location location, boolean connected) {
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof LocationPropertiesComposite) {
				if (((LocationPropertiesComposite)currentEditorWindow).getLocationObject() != null) {
					// Needs a non-null location object, so a form for a location not yet created
					// never matches, even on an equal typed name. A form whose object differs but
					// whose typed name matches is also updated.
					if ((((LocationPropertiesComposite)currentEditorWindow).getLocationObject() == location) ||
						(((LocationPropertiesComposite)currentEditorWindow).getNameTextString().equals(location.getName()))) {
						((LocationPropertiesComposite)currentEditorWindow).setConnectionStatus(connected);
					}
				}
			}
		}
	}
	
	/**
	 * Same matching as the Asterisk status update, applied to the voice mail agent connection
	 * flag.
	 */
	private void updateLocationVoiceMailAgentConnectionStatus(Location location, boolean connected) {
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof LocationPropertiesComposite) {
				if (((LocationPropertiesComposite)currentEditorWindow).getLocationObject() != null) {
					if ((((LocationPropertiesComposite)currentEditorWindow).getLocationObject() == location) ||
						(((LocationPropertiesComposite)currentEditorWindow).getNameTextString().equals(location.getName()))) {
						((LocationPropertiesComposite)currentEditorWindow).setVoiceMailAgentConnectionStatus(connected);
					}
				}
			}
		}
	}

	/**
	 * Update progress is applied only while the server editor is open; with any other editor, or
	 * none, this event changes nothing.
	 */
	private void setUpdateState(SocketMessageParser properties) {
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof ServerPropertiesComposite) {
				((ServerPropertiesComposite)currentEditorWindow).setUpdateCompositeState(
						properties.getParam("task"), properties.getParam("message"),
						properties.getParam("work"), properties.getParam("workDone"));
			}
		}
	}

	/**
	 * Also runs with no editor open: it still clears the header label and resets the min size.
	 */
	private void closePropertyWindow() {
		if (currentEditorWindow != null) {
			// The old editor is disposed before the pane drops it as content, so no stale widget
			// stays in the scrolled composite.
			currentEditorWindow.dispose();
			// Clearing the content leaves the pane without a reference to the disposed control.
			scrolledComposite.setContent(null);
		}
		// Set to null even when nothing was open, so every later handler sees no editor.
		currentEditorWindow = null;
		editorTypeLabel.setText("");
		// With no editor the min size falls back to 50000 by 50000 before the pane is laid out
		// again.
		setNewScrolledCompositeMin();
        scrolledComposite.layout();
        scrolledComposite.update();
        scrolledComposite.redraw();
	}
	
	/**
	 * Reached from the locationAdded event, whose new value is the added Location.
	 */
	private void addLocation(Location location) {
		// New locations need the listener here, since createPartControl registered only those
		// present at start.
		location.addModificationListener(this);
		// Refreshes first, so the new location appears in the tree even when no form matches it.
		adminTree.refresh();
		// Only a location form, usually a blank one opened from the New item, can be retargeted
		// here.
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof LocationPropertiesComposite) {
				// A new-location form whose typed name equals the added location becomes the
				// editor of that location.
				if (((LocationPropertiesComposite)currentEditorWindow).getNameTextString().equals(location.getName())) {
					// The header switches from the new-location label to the location label plus
					// its name.
					editorTypeLabel.setText(Messages.AdminNavigatorView_location_label + location.getName());
					((LocationPropertiesComposite)currentEditorWindow).setEditMode(location);
				}
			}
		}
	}

	private void removeLocation(String location) {
		// Refreshes first, so the tree stops showing the removed location even when no editor is
		// open.
		adminTree.refresh();
		// The location editor is matched by its location object's name. A blank form with a null
		// object is left open.
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof LocationPropertiesComposite) {
				if (((LocationPropertiesComposite)currentEditorWindow).getLocationObject() != null) {
					if (((LocationPropertiesComposite)currentEditorWindow).getLocationObject().getName().equals(location)) {
						closePropertyWindow();
					}
				}
			}
		}
		// Each block checks for null again because an earlier block may have closed the editor.
		// Matching is by location name, since only the removed location's name is passed.
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof TenantPropertiesComposite) {
				if (((TenantPropertiesComposite)currentEditorWindow).getLocationObject() != null) {
					if (((TenantPropertiesComposite)currentEditorWindow).getLocationObject().getName().equals(location)) {
						closePropertyWindow();
					}
				}
			}
		}
		// Extension, queue, conference room, profile, status, pause reason and permission group
		// editors close when their tenant's location has the removed name.
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof ExtensionPropertiesComposite) {
				if (((ExtensionPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((ExtensionPropertiesComposite)currentEditorWindow).getTenantObject().getLocation().getName().equals(location)) {
						closePropertyWindow();
					}
				}
			}
		}
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof QueuePropertiesComposite) {
				if (((QueuePropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((QueuePropertiesComposite)currentEditorWindow).getTenantObject().getLocation().getName().equals(location)) {
						closePropertyWindow();
					}
				}
			}
		}
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof MeetMeRoomPropertiesComposite) {
				if (((MeetMeRoomPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((MeetMeRoomPropertiesComposite)currentEditorWindow).getTenantObject().getLocation().getName().equals(location)) {
						closePropertyWindow();
					}
				}
			}
		}
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof ProfilePropertiesComposite) {
				if (((ProfilePropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((ProfilePropertiesComposite)currentEditorWindow).getTenantObject().getLocation().getName().equals(location)) {
						closePropertyWindow();
					}
				}
			}
		}
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof StatusPropertiesComposite) {
				if (((StatusPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((StatusPropertiesComposite)currentEditorWindow).getTenantObject().getLocation().getName().equals(location)) {
						closePropertyWindow();
					}
				}
			}
		}
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof PauseReasonPropertiesComposite) {
				if (((PauseReasonPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((PauseReasonPropertiesComposite)currentEditorWindow).getTenantObject().getLocation().getName().equals(location)) {
						closePropertyWindow();
					}
				}
			}
		}
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof PermissionGroupPropertiesComposite) {
				if (((PermissionGroupPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((PermissionGroupPropertiesComposite)currentEditorWindow).getTenantObject().getLocation().getName().equals(location)) {
						closePropertyWindow();
					}
				}
			}
		}
	}

	/**
	 * Reached from the locationNameUpdated event with the old and new names.
	 */
	private void renameLocation(String oldName, String newName) {
		adminTree.refresh();
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof LocationPropertiesComposite) {
				if (((LocationPropertiesComposite)currentEditorWindow).getLocationObject() != null) {
					// Matches on newName, relying on the editor's location object already
					// reporting the new name when this runs; oldName is not used.
					if (((LocationPropertiesComposite)currentEditorWindow).getLocationObject().getName().equals(newName)) {
			        	((LocationPropertiesComposite)currentEditorWindow).setName(newName);
			        	editorTypeLabel.setText(Messages.AdminNavigatorView_location_label + newName);
					}
				}
			}
		}
	}

	/**
	 * Reached from tenantAddedToLocation. The tenant gets this view as listener before the
	 * refresh, so its item events are heard from then on.
	 */
	private void addTenant(Tenant tenant, SocketMessageParser properties) {
		tenant.addModificationListener(this);
		// Refreshes so the new tenant appears under its location's tenant container.
		adminTree.refresh();
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof TenantPropertiesComposite) {
				if (((TenantPropertiesComposite)currentEditorWindow).getLocationObject() != null) {
					// A blank tenant form has no Tenant object but holds the Location it was
					// opened under, so it is matched by that object and the typed name.
					if (((TenantPropertiesComposite)currentEditorWindow).getLocationObject() == tenant.getLocation()) {
						if (((TenantPropertiesComposite)currentEditorWindow).getNameTextString().equals(tenant.getName())) {
							editorTypeLabel.setText(Messages.AdminNavigatorView_tenant_label + tenant.getName());
							// properties comes from the event's old value and may be null. In that
							// case edit mode starts with empty license fields and not activated.
							if (properties != null) {
								((TenantPropertiesComposite)currentEditorWindow).setEditMode(tenant,
										properties.getParam("licenseType"),	properties.getParam("licenseDescription"), 
										properties.getParam("licensedTo"), properties.getParam("licenseExpier"),
										properties.getParam("licenseClients"), properties.getParam("licenseQueues"),
										properties.getParam("serial"), properties.getParam("personalEditionClients"),
										properties.getParam("operatorEditionClients"), properties.getParam("callCenterEditionClients"),
										Boolean.parseBoolean(properties.getParam("isActivated")));
							} else {
								((TenantPropertiesComposite)currentEditorWindow).setEditMode(tenant, 
										"", "", "", "", "", "", "", 
										"", "", "", false);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Reached from tenantRemovedFromLocation with the source Location and the removed tenant's
	 * name.
	 */
	private void removeTenant(Location location, String tenant) {
		adminTree.refresh();
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof TenantPropertiesComposite) {
				if (((TenantPropertiesComposite)currentEditorWindow).getLocationObject() != null) {
					// The tenant editor is matched by location object and tenant name. Editors for
					// items below that tenant are matched the same way through their tenant.
					if ((((TenantPropertiesComposite)currentEditorWindow).getLocationObject() == location)
						&&(((TenantPropertiesComposite)currentEditorWindow).getTenantObject() != null)) {
						if (((TenantPropertiesComposite)currentEditorWindow).getTenantObject().getName().equals(tenant)) {
							closePropertyWindow();
						}
					}
				}
			}
		}
		// Item editors close when their tenant's location is the same object and the tenant's name
		// equals the removed name.
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof ExtensionPropertiesComposite) {
				if (((ExtensionPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if ((((ExtensionPropertiesComposite)currentEditorWindow).getTenantObject().getLocation() == location)
						&&(((ExtensionPropertiesComposite)currentEditorWindow).getTenantObject().getName().equals(tenant))) {
							closePropertyWindow();
					}
				}
			}
		}
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof QueuePropertiesComposite) {
				if (((QueuePropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if ((((QueuePropertiesComposite)currentEditorWindow).getTenantObject().getLocation() == location)
						&&(((QueuePropertiesComposite)currentEditorWindow).getTenantObject().getName().equals(tenant))) {
							closePropertyWindow();
					}
				}
			}
		}
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof MeetMeRoomPropertiesComposite) {
				if (((MeetMeRoomPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if ((((MeetMeRoomPropertiesComposite)currentEditorWindow).getTenantObject().getLocation() == location)
						&&(((MeetMeRoomPropertiesComposite)currentEditorWindow).getTenantObject().getName().equals(tenant))) {
							closePropertyWindow();
					}
				}
			}
		}
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof ProfilePropertiesComposite) {
				if (((ProfilePropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if ((((ProfilePropertiesComposite)currentEditorWindow).getTenantObject().getLocation() == location)
						&&(((ProfilePropertiesComposite)currentEditorWindow).getTenantObject().getName().equals(tenant))) {
							closePropertyWindow();
					}
				}
			}
		}
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof StatusPropertiesComposite) {
				if (((StatusPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if ((((StatusPropertiesComposite)currentEditorWindow).getTenantObject().getLocation() == location)
						&&(((StatusPropertiesComposite)currentEditorWindow).getTenantObject().getName().equals(tenant))) {
							closePropertyWindow();
					}
				}
			}
		}
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof PauseReasonPropertiesComposite) {
				if (((PauseReasonPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if ((((PauseReasonPropertiesComposite)currentEditorWindow).getTenantObject().getLocation() == location)
						&&(((PauseReasonPropertiesComposite)currentEditorWindow).getTenantObject().getName().equals(tenant))) {
							closePropertyWindow();
					}
				}
			}
		}
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof PermissionGroupPropertiesComposite) {
				if (((PermissionGroupPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if ((((PermissionGroupPropertiesComposite)currentEditorWindow).getTenantObject().getLocation() == location)
						&&(((PermissionGroupPropertiesComposite)currentEditorWindow).getTenantObject().getName().equals(tenant))) {
							closePropertyWindow();
					}
				}
			}
		}
	}

	/**
	 * Reached from tenantNameUpdated; the location passed in is the source tenant's own location.
	 */
	private void renameTenant(Location location, String oldName, String newName) {
		adminTree.refresh();
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof TenantPropertiesComposite) {
				// The editor must belong to the same Location object and hold a Tenant object; a
				// blank tenant form is skipped.
				if (((TenantPropertiesComposite)currentEditorWindow).getLocationObject() != null) {
					if ((((TenantPropertiesComposite)currentEditorWindow).getLocationObject() == location)
						&& (((TenantPropertiesComposite)currentEditorWindow).getTenantObject() != null)) {
						// As in renameLocation, the tenant object is expected to report newName
						// already.
						if (((TenantPropertiesComposite)currentEditorWindow).getTenantObject().getName().equals(newName)) {
				        	((TenantPropertiesComposite)currentEditorWindow).setName(newName);
				        	editorTypeLabel.setText(Messages.AdminNavigatorView_tennat_label + newName);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Reached from updateTenantLicenseInfo with the source Tenant and the parsed license fields.
	 */
	private void updateTenantLicenseInfo(Tenant tenant, SocketMessageParser licenseInfo) {
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof TenantPropertiesComposite) {
				if (((TenantPropertiesComposite)currentEditorWindow).getLocationObject() != null) {
					if ((((TenantPropertiesComposite)currentEditorWindow).getLocationObject() == tenant.getLocation())
						&& (((TenantPropertiesComposite)currentEditorWindow).getTenantObject() != null)) {
						// Updates the license status only for the same Tenant object, then closes
						// that editor's activation window.
						if (((TenantPropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
				        	((TenantPropertiesComposite)currentEditorWindow).modifyLicenseStatus(
				        			licenseInfo.getParam("licenseType"),
									licenseInfo.getParam("licenseDescription"),
									licenseInfo.getParam("licensedTo"),
									licenseInfo.getParam("licenseExpier"),
									licenseInfo.getParam("licenseClients"),
									licenseInfo.getParam("licenseQueues"),
									licenseInfo.getParam("serial"), 
									licenseInfo.getParam("personalEditionClients"),
									licenseInfo.getParam("operatorEditionClients"),
									licenseInfo.getParam("callCenterEditionClients"),
									Boolean.parseBoolean(licenseInfo.getParam("isActivated")));
				        	((TenantPropertiesComposite)currentEditorWindow).closeActivationWindow();
						}
					}
				}
			}
		}
	}

	/**
	 * Unlike addLocation and addTenant, no listener is added for the new item. Extension events
	 * arrive with the tenant as their source.
	 */
	private void addExtension(Extension extension) {
		// Refreshes so the new extension appears under its tenant's extension container.
		adminTree.refresh();
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof ExtensionPropertiesComposite) {
				if (((ExtensionPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((ExtensionPropertiesComposite)currentEditorWindow).getTenantObject() == extension.getTenant()) {
						// Compared against the number typed in the form, which is how a blank
						// extension form is matched to the newly added extension.
						if (((ExtensionPropertiesComposite)currentEditorWindow).getExtensionTextString().equals(extension.getExtension())) {
							editorTypeLabel.setText(Messages.AdminNavigatorView_extension_label + extension.getExtension());
							((ExtensionPropertiesComposite)currentEditorWindow).setEditMode(extension.getExtension());
						}
					}
				}
			}
		}
	}

	/**
	 * Reached from extensionRemovedFromTenant with the source Tenant and the removed number.
	 */
	private void removeExtension(Tenant tenant, String extension) {
		adminTree.refresh();
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof ExtensionPropertiesComposite) {
				if (((ExtensionPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((ExtensionPropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						// Matches on the stored extension number, not the typed text, so a blank
						// form whose stored number is null stays open.
						if (((ExtensionPropertiesComposite)currentEditorWindow).getExtensionString() != null) {
							if (((ExtensionPropertiesComposite)currentEditorWindow).getExtensionString().equals(extension)) {
								closePropertyWindow();
							}
						}
					}
				}
			}
		}
	}
	
	private void renumberExtension(Tenant tenant, String oldNumber, String newNumber) {
		// Refreshes first, so the tree label shows the new number even when no editor matches.
		adminTree.refresh();
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof ExtensionPropertiesComposite) {
				if (((ExtensionPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((ExtensionPropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						if (((ExtensionPropertiesComposite)currentEditorWindow).getExtensionString() != null) {
							// Extension editors are keyed by number, so a renumber updates the
							// editor and the header.
							if (((ExtensionPropertiesComposite)currentEditorWindow).getExtensionString().equals(oldNumber)) {
								((ExtensionPropertiesComposite)currentEditorWindow).setExtension(newNumber);
								editorTypeLabel.setText(Messages.AdminNavigatorView_extension_label + newNumber);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Only the display name changes, and that shows in the tree label. The open editor is keyed by
	 * number and stays as it is.
	 */
	private void renameExtension(Tenant tenant, String oldName, String newName) {
		adminTree.refresh();
	}
	
	/**
	 * Reached from profileAddedToTenant; the Tenant object is read from the profile itself.
	 */
	private void addProfile(Profile profile) {
		adminTree.refresh();
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof ProfilePropertiesComposite) {
				if (((ProfilePropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((ProfilePropertiesComposite)currentEditorWindow).getTenantObject() == profile.getTenant()) {
						// Profile forms are matched on the typed user name field, as in
						// reenableProfileAddActionButton.
						if (((ProfilePropertiesComposite)currentEditorWindow).getUserNameTextString().equals(profile.getName())) {
							editorTypeLabel.setText(Messages.AdminNavigatorView_profile_label + profile.getName());
							((ProfilePropertiesComposite)currentEditorWindow).setEditMode(profile.getName());
						}
					}
				}
			}
		}
	}

	/**
	 * Reached from profileRemovedFromTenant with the source Tenant and the removed profile's name.
	 */
	private void removeProfile(Tenant tenant, String profile) {
		adminTree.refresh();
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof ProfilePropertiesComposite) {
				if (((ProfilePropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((ProfilePropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						// A blank profile form holds no stored name, so it never matches and stays
						// open.
						if (((ProfilePropertiesComposite)currentEditorWindow).getNameString() != null) {
							if (((ProfilePropertiesComposite)currentEditorWindow).getNameString().equals(profile)) {
								closePropertyWindow();
							}
						}
					}
				}
			}
		}
	}

	private void renameProfile(Tenant tenant, String oldName, String newName) {
		adminTree.refresh();
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof ProfilePropertiesComposite) {
				if (((ProfilePropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((ProfilePropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						if (((ProfilePropertiesComposite)currentEditorWindow).getNameString() != null) {
							// Matches the editor's stored name against oldName, unlike
							// renameLocation and renameTenant, which match on newName.
							if (((ProfilePropertiesComposite)currentEditorWindow).getNameString().equals(oldName)) {
								((ProfilePropertiesComposite)currentEditorWindow).setName(newName);
								editorTypeLabel.setText(Messages.AdminNavigatorView_profile_label + newName);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Reached from queueAddedToTenant; a blank queue form with the same typed name under the same
	 * Tenant object becomes the editor of that queue.
	 */
	private void addQueue(Queue queue) {
		adminTree.refresh();
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof QueuePropertiesComposite) {
				if (((QueuePropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((QueuePropertiesComposite)currentEditorWindow).getTenantObject() == queue.getTenant()) {
						if (((QueuePropertiesComposite)currentEditorWindow).getNameTextString().equals(queue.getName())) {
							editorTypeLabel.setText(Messages.AdminNavigatorView_queue_label + queue.getName());
							((QueuePropertiesComposite)currentEditorWindow).setEditMode(queue.getName());
						}
					}
				}
			}
		}
	}

	/**
	 * Closes an open editor only when its stored queue name equals the removed name under the same
	 * Tenant object.
	 */
	private void removeQueue(Tenant tenant, String queue) {
		adminTree.refresh();
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof QueuePropertiesComposite) {
				if (((QueuePropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((QueuePropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						if (((QueuePropertiesComposite)currentEditorWindow).getNameString() != null) {
							if (((QueuePropertiesComposite)currentEditorWindow).getNameString().equals(queue)) {
								closePropertyWindow();
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Retargets the open queue editor when its stored name equals oldName, then updates the
	 * header.
	 */
	private void renameQueue(Tenant tenant, String oldName, String newName) {
		adminTree.refresh();
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof QueuePropertiesComposite) {
				if (((QueuePropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((QueuePropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						if (((QueuePropertiesComposite)currentEditorWindow).getNameString() != null) {
							if (((QueuePropertiesComposite)currentEditorWindow).getNameString().equals(oldName)) {
								((QueuePropertiesComposite)currentEditorWindow).setName(newName);
								editorTypeLabel.setText(Messages.AdminNavigatorView_queue_label + newName);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Reached from conferenceRoomAddedToTenant; a blank room form with the same typed name becomes
	 * the room's editor.
	 */
	private void addConferenceRoom(ConferenceRoom conferenceRoom) {
		adminTree.refresh();
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof MeetMeRoomPropertiesComposite) {
				if (((MeetMeRoomPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((MeetMeRoomPropertiesComposite)currentEditorWindow).getTenantObject() == conferenceRoom.getTenant()) {
						if (((MeetMeRoomPropertiesComposite)currentEditorWindow).getNameTextString().equals(conferenceRoom.getName())) {
							editorTypeLabel.setText(Messages.AdminNavigatorView_conference_room_label + conferenceRoom.getName());
							((MeetMeRoomPropertiesComposite)currentEditorWindow).setEditMode(conferenceRoom.getName());
						}
					}
				}
			}
		}
	}

	/**
	 * Closes the open room editor when its stored name equals the removed name under the same
	 * Tenant object.
	 */
	private void removeConferenceRoom(Tenant tenant, String conferenceRoom) {
		adminTree.refresh();
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof MeetMeRoomPropertiesComposite) {
				if (((MeetMeRoomPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((MeetMeRoomPropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						if (((MeetMeRoomPropertiesComposite)currentEditorWindow).getNameString() != null) {
							if (((MeetMeRoomPropertiesComposite)currentEditorWindow).getNameString().equals(conferenceRoom)) {
								closePropertyWindow();
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Retargets the open room editor when its stored name equals oldName, then updates the header.
	 */
	private void renameConferenceRoom(Tenant tenant, String oldName, String newName) {
		adminTree.refresh();
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof MeetMeRoomPropertiesComposite) {
				if (((MeetMeRoomPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((MeetMeRoomPropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						if (((MeetMeRoomPropertiesComposite)currentEditorWindow).getNameString() != null) {
							if (((MeetMeRoomPropertiesComposite)currentEditorWindow).getNameString().equals(oldName)) {
								((MeetMeRoomPropertiesComposite)currentEditorWindow).setName(newName);
								editorTypeLabel.setText(Messages.AdminNavigatorView_conference_room_label + newName);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Reached from statusAddedToTenant; a blank status form with the same typed name becomes that
	 * status's editor.
	 */
	private void addStatus(Status status) {
		adminTree.refresh();
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof StatusPropertiesComposite) {
				if (((StatusPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((StatusPropertiesComposite)currentEditorWindow).getTenantObject() == status.getTenant()) {
						if (((StatusPropertiesComposite)currentEditorWindow).getNameTextString().equals(status.getName())) {
							editorTypeLabel.setText(Messages.AdminNavigatorView_status_colon_label + status.getName());
							((StatusPropertiesComposite)currentEditorWindow).setEditMode(status.getName());
						}
					}
				}
			}
		}
	}

	/**
	 * Closes the open status editor when its stored name equals the removed name under the same
	 * Tenant object.
	 */
	private void removeStatus(Tenant tenant, String status) {
		adminTree.refresh();
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof StatusPropertiesComposite) {
				if (((StatusPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((StatusPropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						if (((StatusPropertiesComposite)currentEditorWindow).getNameString() != null) {
							if (((StatusPropertiesComposite)currentEditorWindow).getNameString().equals(status)) {
								closePropertyWindow();
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Retargets the open status editor when its stored name equals oldName, then updates the
	 * header.
	 */
	private void renameStatus(Tenant tenant, String oldName, String newName) {
		adminTree.refresh();
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof StatusPropertiesComposite) {
				if (((StatusPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((StatusPropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						if (((StatusPropertiesComposite)currentEditorWindow).getNameString() != null) {
							if (((StatusPropertiesComposite)currentEditorWindow).getNameString().equals(oldName)) {
								((StatusPropertiesComposite)currentEditorWindow).setName(newName);
								editorTypeLabel.setText(Messages.AdminNavigatorView_status_colon_label + newName);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Reached from pauseReasonAddedToTenant; a blank pause reason form with the same typed name
	 * becomes its editor.
	 */
	private void addPauseReason(PauseReason pauseReason) {
		adminTree.refresh();
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof PauseReasonPropertiesComposite) {
				if (((PauseReasonPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((PauseReasonPropertiesComposite)currentEditorWindow).getTenantObject() == pauseReason.getTenant()) {
						if (((PauseReasonPropertiesComposite)currentEditorWindow).getNameTextString().equals(pauseReason.getName())) {
							editorTypeLabel.setText(Messages.AdminNavigatorView_pause_reason_colon_label + pauseReason.getName());
							((PauseReasonPropertiesComposite)currentEditorWindow).setEditMode(pauseReason.getName());
						}
					}
				}
			}
		}
	}

	/**
	 * Closes the open pause reason editor when its stored name equals the removed name under the
	 * same Tenant object.
	 */
	private void removePauseReason(Tenant tenant, String reason) {
		adminTree.refresh();
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof PauseReasonPropertiesComposite) {
				if (((PauseReasonPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((PauseReasonPropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						if (((PauseReasonPropertiesComposite)currentEditorWindow).getNameString() != null) {
							if (((PauseReasonPropertiesComposite)currentEditorWindow).getNameString().equals(reason)) {
								closePropertyWindow();
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Retargets the open pause reason editor when its stored name equals oldName, then updates the
	 * header.
	 */
	private void renamePauseReason(Tenant tenant, String oldName, String newName) {
		adminTree.refresh();
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof PauseReasonPropertiesComposite) {
				if (((PauseReasonPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((PauseReasonPropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						if (((PauseReasonPropertiesComposite)currentEditorWindow).getNameString() != null) {
							if (((PauseReasonPropertiesComposite)currentEditorWindow).getNameString().equals(oldName)) {
								((PauseReasonPropertiesComposite)currentEditorWindow).setName(newName);
								editorTypeLabel.setText(Messages.AdminNavigatorView_pause_reason_colon_label + newName);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Reached from permissionGroupAddedToTenant; a blank group form with the same typed name
	 * becomes its editor.
	 */
	private void addPermissionGroup(PermissionGroup permissionGroup) {
		adminTree.refresh();
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof PermissionGroupPropertiesComposite) {
				if (((PermissionGroupPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((PermissionGroupPropertiesComposite)currentEditorWindow).getTenantObject() == permissionGroup.getTenant()) {
						if (((PermissionGroupPropertiesComposite)currentEditorWindow).getNameTextString().equals(permissionGroup.getName())) {
							editorTypeLabel.setText(Messages.AdminNavigatorView_permission_group_label + permissionGroup.getName());
							((PermissionGroupPropertiesComposite)currentEditorWindow).setEditMode(permissionGroup.getName());
						}
					}
				}
			}
		}
	}

	/**
	 * Closes the open group editor when its stored name equals the removed name under the same
	 * Tenant object.
	 */
	private void removePermissionGroup(Tenant tenant, String permissionGroup) {
		adminTree.refresh();
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof PermissionGroupPropertiesComposite) {
				if (((PermissionGroupPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((PermissionGroupPropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						if (((PermissionGroupPropertiesComposite)currentEditorWindow).getNameString() != null) {
							if (((PermissionGroupPropertiesComposite)currentEditorWindow).getNameString().equals(permissionGroup)) {
								closePropertyWindow();
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Retargets the open group editor when its stored name equals oldName, then updates the
	 * header.
	 */
	private void renamePermissionGroup(Tenant tenant, String oldName, String newName) {
		adminTree.refresh();
		if (currentEditorWindow != null) {
			if (currentEditorWindow instanceof PermissionGroupPropertiesComposite) {
				if (((PermissionGroupPropertiesComposite)currentEditorWindow).getTenantObject() != null) {
					if (((PermissionGroupPropertiesComposite)currentEditorWindow).getTenantObject() == tenant) {
						if (((PermissionGroupPropertiesComposite)currentEditorWindow).getNameString() != null) {
							if (((PermissionGroupPropertiesComposite)currentEditorWindow).getNameString().equals(oldName)) {
								((PermissionGroupPropertiesComposite)currentEditorWindow).setName(newName);
								editorTypeLabel.setText(Messages.AdminNavigatorView_permission_group_label + newName);
							}
						}
					}
				}
			}
		}
	}

	private void modifyConnectionStatus() {
		// DISCONNECTING closes the editor and refreshes. Every other state only refreshes, which
		// shows or hides the server node's children as getChildren decides.
		if (Administrator.getConnectionStatus() == ConnectionStatus.DISCONNECTING) {
			// The status is read again when the queued runnable runs, not when the event fired, so
			// the state acted on is the one current at that moment.
			cleanup();
        } else {
        	// Refresh rereads hasChildren and getChildren for the server node, and getImage and
        	// getText update its icon and status suffix.
        	adminTree.refresh();
        }
    }
    
    /**
     * Clears the editor pane and refreshes the tree, which then shows only the server node if no
     * longer connected.
     */
    private void cleanup() {
    	// The editor is closed before the refresh, so no open form is left pointing at model items
    	// that are about to leave the tree.
    	closePropertyWindow();
    	adminTree.refresh();
    }
    
    ///////////////////////
    // Callback listeners
    ///////////////////////
	
	public void propertyChange(PropertyChangeEvent event) {
    	// Event names are matched as strings and must equal the names the model fires; a name with
    	// no branch is ignored. Where used, the source is the owning Location or Tenant, the old
    	// value is the item name for open… events, and the new value is the parser, the new item
    	// or the removed name. A value of another type throws ClassCastException on the UI thread.
    	if (event.getProperty().equals("connectionStatusChange")) {//$NON-NLS-1$
        	// Connection-status changes are queued with asyncExec, so the thread that fires them
        	// never waits for the UI. All other events use syncExec, so their firing thread waits
        	// until the tree and editor have been updated.
        	Display.getDefault().asyncExec(new Runnable() {
                // Runs later on the UI thread through the event loop, so the firing thread returns
                // at once.
                public void run() {
                    modifyConnectionStatus();
                }
            });
    	} else {
	        // event is read inside the runnable, which Java allows because the parameter is never
	        // reassigned and so counts as effectively final.
	        Display.getDefault().syncExec(new Runnable() {
	            public void run() {
	        		// Branches are tried in order and the first name that matches wins; a name
	        		// that matches none is ignored.
	        		if (event.getProperty().equals("locationAdded")) {//$NON-NLS-1$
	        			addLocation((Location)event.getNewValue());
	        		} else if (event.getProperty().equals("locationRemoved")) {//$NON-NLS-1$
	        			// For a removal, the new value is the removed location's name, not a
	        			// Location object.
	        			removeLocation((String)event.getNewValue());
	        		} else if (event.getProperty().equals("openServerPropertyWindow")) {//$NON-NLS-1$
	        			openServerPropertyWindow((SocketMessageParser)event.getNewValue());
	        		} else if (event.getProperty().equals("reenableLocationAddActionButton")) {//$NON-NLS-1$
	        			reenableLocationAddActionButton((String)event.getNewValue());
	        		} else if (event.getProperty().equals("openDefaultPermissionWindow")) {//$NON-NLS-1$
	        			openDefaultPermissionWindow((SocketMessageParser)event.getNewValue());
	        		} else if (event.getProperty().equals("setUpdateState")) {//$NON-NLS-1$
	        			setUpdateState((SocketMessageParser)event.getNewValue());
	        		} else if (event.getProperty().equals("tenantAddedToLocation")) {//$NON-NLS-1$
	        			// For a tenant add, the new value is the Tenant and the old value the
	        			// license parser, which may be null.
	        			addTenant((Tenant)event.getNewValue(), (SocketMessageParser)event.getOldValue());
	        		} else if (event.getProperty().equals("tenantRemovedFromLocation")) {//$NON-NLS-1$
	        			// The source is the Location that lost the tenant, so tenant and item
	        			// editors can be matched against that object.
	        			removeTenant((Location)event.getSource(), (String)event.getNewValue());
	        		} else if (event.getProperty().equals("locationNameUpdated")) {//$NON-NLS-1$
	        			// Old and new values are both name strings.
	        			renameLocation((String)event.getOldValue(), (String)event.getNewValue());
	        		} else if (event.getProperty().equals("openLocationPropertyWindow")) {//$NON-NLS-1$
	        			openLocationPropertyWindow((Location)event.getSource(), (SocketMessageParser)event.getNewValue());
	        		} else if (event.getProperty().equals("reenableTenantAddActionButton")) {//$NON-NLS-1$
	        			reenableTenantAddActionButton((Location)event.getSource(), (String)event.getNewValue());
	        		} else if (event.getProperty().equals("updateLocationAsteriskConnectionStatus")) {//$NON-NLS-1$
	        			// The new value is unboxed, so it must be a non-null Boolean; a null value
	        			// would throw NullPointerException here.
	        			updateLocationAsteriskConnectionStatus((Location)event.getSource(), ((Boolean)event.getNewValue()).booleanValue());
	        		} else if (event.getProperty().equals("updateVoiceMailAgentConnectionStatus")) {//$NON-NLS-1$
	        			updateLocationVoiceMailAgentConnectionStatus((Location)event.getSource(), ((Boolean)event.getNewValue()).booleanValue());
	        		} else if (event.getProperty().equals("extensionAddedToTenant")) {//$NON-NLS-1$
	        			// Extension adds carry the Extension itself as the new value; its tenant
	        			// is read from it, not from the source.
	        			addExtension((Extension)event.getNewValue());
	        		} else if (event.getProperty().equals("extensionRemovedFromTenant")) {//$NON-NLS-1$
	        			removeExtension((Tenant)event.getSource(), (String)event.getNewValue());
	        		} else if (event.getProperty().equals("extensionRenamed")) {//$NON-NLS-1$
	        			// The old and new values are display names; only the tree is refreshed.
	        			renameExtension((Tenant)event.getSource(), (String)event.getOldValue(), (String)event.getNewValue());
	        		} else if (event.getProperty().equals("extensionRenumbered")) {//$NON-NLS-1$
	        			renumberExtension((Tenant)event.getSource(), (String)event.getOldValue(), (String)event.getNewValue());
	        		} else if (event.getProperty().equals("queueAddedToTenant")) {//$NON-NLS-1$
	        			addQueue((Queue)event.getNewValue());
	        		} else if (event.getProperty().equals("queueRemovedFromTenant")) {//$NON-NLS-1$
	        			removeQueue((Tenant)event.getSource(), (String)event.getNewValue());
	        		} else if (event.getProperty().equals("queueRenamed")) {//$NON-NLS-1$
	        			renameQueue((Tenant)event.getSource(), (String)event.getOldValue(), (String)event.getNewValue());
	        		} else if (event.getProperty().equals("conferenceRoomAddedToTenant")) {//$NON-NLS-1$
	        			addConferenceRoom((ConferenceRoom)event.getNewValue());
	        		} else if (event.getProperty().equals("conferenceRoomRemovedFromTenant")) {//$NON-NLS-1$
	        			removeConferenceRoom((Tenant)event.getSource(), (String)event.getNewValue());
	        		} else if (event.getProperty().equals("conferenceRoomRenamed")) {//$NON-NLS-1$
	        			renameConferenceRoom((Tenant)event.getSource(), (String)event.getOldValue(), (String)event.getNewValue());
	        		} else if (event.getProperty().equals("profileAddedToTenant")) {//$NON-NLS-1$
	        			addProfile((Profile)event.getNewValue());
	        		} else if (event.getProperty().equals("profileRemovedFromTenant")) {//$NON-NLS-1$
	        			removeProfile((Tenant)event.getSource(), (String)event.getNewValue());
	        		} else if (event.getProperty().equals("profileRenamed")) {//$NON-NLS-1$
	        			renameProfile((Tenant)event.getSource(), (String)event.getOldValue(), (String)event.getNewValue());
	        		} else if (event.getProperty().equals("permissionGroupAddedToTenant")) {//$NON-NLS-1$
	        			addPermissionGroup((PermissionGroup)event.getNewValue());
	        		} else if (event.getProperty().equals("permissionGroupRemovedFromTenant")) {//$NON-NLS-1$
	        			removePermissionGroup((Tenant)event.getSource(), (String)event.getNewValue());
	        		} else if (event.getProperty().equals("permissionGroupRenamed")) {//$NON-NLS-1$
	        			renamePermissionGroup((Tenant)event.getSource(), (String)event.getOldValue(), (String)event.getNewValue());
	        		} else if (event.getProperty().equals("tenantNameUpdated")) {//$NON-NLS-1$
	        			// The source is the renamed Tenant, and its location is passed so tenant
	        			// editors can be matched by Location object.
	        			renameTenant(((Tenant)event.getSource()).getLocation(), (String)event.getOldValue(), (String)event.getNewValue());
	        		} else if (event.getProperty().equals("openTenantPropertyWindow")) {//$NON-NLS-1$
	        			// The source Tenant and the parsed message are passed to
	        			// openTennatPropertyWindow under this event name.
	        			openTennatPropertyWindow((Tenant)event.getSource(), (SocketMessageParser)event.getNewValue());
	        		} else if (event.getProperty().equals("openExtensionPropertyWindow")) {//$NON-NLS-1$
	        			// For item open… events, the old value carries the item's name or number
	        			// and the new value carries the parsed properties.
	        			openExtensionPropertyWindow((Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessageParser)event.getNewValue());
	        		} else if (event.getProperty().equals("reenableTenantActivationButton")) {//$NON-NLS-1$
	        			// Takes both the location and the name from the source Tenant; the event's
	        			// values are not read.
	        			reenableTenantActivationButton(((Tenant)event.getSource()).getLocation(), ((Tenant)event.getSource()).getName());
	        		} else if (event.getProperty().equals("reenableExtensionAddActionButton")) {//$NON-NLS-1$
	        			reenableExtensionAddActionButton((Tenant)event.getSource(), (String)event.getNewValue());
	        		} else if (event.getProperty().equals("openQueuePropertyWindow")) {//$NON-NLS-1$
	        			openQueuePropertyWindow((Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessageParser)event.getNewValue());
	        		} else if (event.getProperty().equals("reenableQueueAddActionButton")) {//$NON-NLS-1$
	        			reenableQueueAddActionButton((Tenant)event.getSource(), (String)event.getNewValue());
	        		} else if (event.getProperty().equals("openMeetMeRoomPropertyWindow")) {//$NON-NLS-1$
	        			openMeetMeRoomPropertyWindow((Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessageParser)event.getNewValue());
	        		} else if (event.getProperty().equals("reenableMeetMeRoomAddActionButton")) {//$NON-NLS-1$
	        			reenableMeetMeRoomAddActionButton((Tenant)event.getSource(), (String)event.getNewValue());
	        		} else if (event.getProperty().equals("openProfilePropertyWindow")) {//$NON-NLS-1$
	        			openProfilePropertyWindow((Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessageParser)event.getNewValue());
	        		} else if (event.getProperty().equals("reenableProfileAddActionButton")) {//$NON-NLS-1$
	        			reenableProfileAddActionButton((Tenant)event.getSource(), (String)event.getNewValue());
	        		} else if (event.getProperty().equals("statusAddedToTenant")) {//$NON-NLS-1$
	        			addStatus((Status)event.getNewValue());
	        		} else if (event.getProperty().equals("statusRemovedFromTenant")) {//$NON-NLS-1$
	        			removeStatus((Tenant)event.getSource(), (String)event.getNewValue());
	        		} else if (event.getProperty().equals("openStatusPropertyWindow")) {//$NON-NLS-1$
	        			openStatusPropertyWindow((Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessageParser)event.getNewValue());
	        		} else if (event.getProperty().equals("statusRenamed")) {//$NON-NLS-1$
	        			renameStatus((Tenant)event.getSource(), (String)event.getOldValue(), (String)event.getNewValue());
	        		} else if (event.getProperty().equals("reenableStatusAddActionButton")) {//$NON-NLS-1$
	        			reenableStatusAddActionButton((Tenant)event.getSource(), (String)event.getNewValue());
	        		} else if (event.getProperty().equals("pauseReasonAddedToTenant")) {//$NON-NLS-1$
	        			addPauseReason((PauseReason)event.getNewValue());
	        		} else if (event.getProperty().equals("pauseReasonRemovedFromTenant")) {//$NON-NLS-1$
	        			removePauseReason((Tenant)event.getSource(), (String)event.getNewValue());
	        		} else if (event.getProperty().equals("openPauseReasonPropertyWindow")) {//$NON-NLS-1$
	        			openPauseReasonPropertyWindow((Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessageParser)event.getNewValue());
	        		} else if (event.getProperty().equals("pauseReasonRenamed")) {//$NON-NLS-1$
	        			renamePauseReason((Tenant)event.getSource(), (String)event.getOldValue(), (String)event.getNewValue());
	        		} else if (event.getProperty().equals("reenablePauseReasonAddActionButton")) {//$NON-NLS-1$
	        			reenablePauseReasonAddActionButton((Tenant)event.getSource(), (String)event.getNewValue());
	        		} else if (event.getProperty().equals("openPermissionGroupPropertyWindow")) {//$NON-NLS-1$
	        			openPermissionGroupPropertyWindow((Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessageParser)event.getNewValue());
	        		} else if (event.getProperty().equals("reenablePermissionGroupAddActionButton")) {//$NON-NLS-1$
	        			reenablePermissionGroupAddActionButton((Tenant)event.getSource(), (String)event.getNewValue());
	        		} else if (event.getProperty().equals("openPermissionGroupSelfPermissionWindow")) {//$NON-NLS-1$
	        			openPermissionGroupSelfPermissionWindow((Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessageParser)event.getNewValue());
	        		} else if (event.getProperty().equals("openPermissionGroupParkingLotPermissionWindow")) {//$NON-NLS-1$
	        			openPermissionGroupParkingLotPermissionWindow((Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessageParser)event.getNewValue());
	        		} else if (event.getProperty().equals("openPermissionGroupExtensionPermissionWindow")) {//$NON-NLS-1$
	        			openPermissionGroupExtensionPermissionWindow((Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessageParser)event.getNewValue());
	        		} else if (event.getProperty().equals("openPermissionGroupQueuePermissionWindow")) {//$NON-NLS-1$
	        			openPermissionGroupQueuePermissionWindow((Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessageParser)event.getNewValue());
	        		} else if (event.getProperty().equals("openPermissionGroupMeetMeRoomPermissionWindow")) {//$NON-NLS-1$
	        			openPermissionGroupMeetMeRoomPermissionWindow((Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessageParser)event.getNewValue());
	        		} else if (event.getProperty().equals("openProfileSelfPermissionWindow")) {//$NON-NLS-1$
	        			openProfileSelfPermissionWindow((Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessageParser)event.getNewValue());
	        		} else if (event.getProperty().equals("openProfileParkingLotPermissionWindow")) {//$NON-NLS-1$
	        			openProfileParkingLotPermissionWindow((Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessageParser)event.getNewValue());
	        		} else if (event.getProperty().equals("openProfileExtensionPermissionWindow")) {//$NON-NLS-1$
	        			openProfileExtensionPermissionWindow((Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessageParser)event.getNewValue());
	        		} else if (event.getProperty().equals("openProfileQueuePermissionWindow")) {//$NON-NLS-1$
	        			openProfileQueuePermissionWindow((Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessageParser)event.getNewValue());
	        		} else if (event.getProperty().equals("openProfileMeetMeRoomPermissionWindow")) {//$NON-NLS-1$
	        			openProfileMeetMeRoomPermissionWindow((Tenant)event.getSource(), (String)event.getOldValue(), (SocketMessageParser)event.getNewValue());
	        		} else if (event.getProperty().equals("updateTenantLicenseInfo")) {//$NON-NLS-1$
	        			// The source Tenant is compared by identity against the open tenant
	        			// editor's Tenant object.
	        			updateTenantLicenseInfo((Tenant)event.getSource(), (SocketMessageParser)event.getNewValue());
	        		}
	        	}
	        });
    	}
    }

    //////////////
    // Externals
    //////////////
	
    @Override
	public void setFocus() {
    	// Focus goes to the tree when the view is activated.
    	adminTree.getTree().setFocus();
    }
    
    /**
     * Unregisters in the reverse order of createPartControl: Administrator first, then each
     * location and its tenants.
     */
    @Override
	public void dispose() {
		// Mirrors the registration in createPartControl, addLocation and addTenant, walking the
		// locations and tenants present now.
		Administrator.removeModificationListener(this);

		// Walks the locations present now, so each one added since start through addLocation is
		// included.
		Enumeration<Location> e = Administrator.getLocations().elements();
		Location l;
		while (e.hasMoreElements()) {
			l = e.nextElement();
			// Each location is unregistered before its tenants, and each tenant present now is
			// then unregistered in turn.
			l.removeModificationListener(this);
			Enumeration<Tenant> e2 = l.getTenants().elements();
			while (e2.hasMoreElements()) {
				e2.nextElement().removeModificationListener(this);
			}
		}
    }
}
