/*
 * Shows one profile's local extensions in an Eclipse view, with a dial row on top and a scrollable
 * area holding either a simple or a detailed viewer. The view keeps three tables keyed by
 * extension number: the extensions, their calls by call id, and their availability status objects.
 * It registers itself as listener on every object it stores and removes those listeners in
 * removeExtension, cleanView and dispose. Model changes arrive through propertyChange and are
 * handed to the UI thread. The package-private update methods each check the tables before
 * refreshing whichever viewer is live.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus;
import com.evleren.operatorpanel.localextensionplugin.Activator;
import com.evleren.operatorpanel.localextensionplugin.ErrorLogger;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

public class LocalExtensionView extends ViewPart implements IPropertyChangeListener {
	
	/**
	 * Profile named by the view's secondary id; stays null if the lookup fails, in which case no
	 * controls or listeners are created.
	 */
	Profile profile = null;

	/**
	 * Hosts whichever viewer is live; its minimum size is reset to the viewer's preferred size
	 * after every content change so the scroll bars match the content.
	 */
	ScrolledComposite contentScroller = null;
	
	private SwitchViewAction simpleViewAction = null;
	private DetailedViewAction detailedViewAction = null;
	AllLocalExtensionsStatusAction statusAction = null;

	/**
	 * True while the simple viewer is shown. It starts false, so the first switch in
	 * createPartControl is forced to make sure a viewer gets built.
	 */
	private boolean simpleView = false;
	
	/**
	 * At most one of the two viewers is non-null once switchViewType has run; the update methods
	 * try the simple one first, then the detailed one.
	 */
	ExtensionPanel simpleViewer = null;
	ExtensionListPanel detailedViewer = null;
	
	/**
	 * Extension number (Extension.getExtension()) to the Extension object this view listens to.
	 */
	Hashtable extensions = null;
	/**
	 * Extension number to a Hashtable of that extension's calls keyed by call id; it holds exactly
	 * the calls this view listens to.
	 */
	Hashtable callsByExtension = null;
	/**
	 * Extension number to the status object this view is registered on, kept so that same object
	 * can be unhooked even after the extension swaps it.
	 */
	Hashtable statusByExtension = null;

	Image image = null;

	/**
	 * Created once when the class loads, from the current thread's display, so the class is
	 * expected to load on the UI thread; shared by all instances.
	 */
	static Color grayColor = new Color(Display.getCurrent(), 200, 200, 200);
	static Color whiteColor = new Color(Display.getCurrent(), 255, 255, 255);

	
	/**
	 * The constructor.
	 */
	public LocalExtensionView() {
		
		extensions = new Hashtable();
		callsByExtension = new Hashtable();
		statusByExtension = new Hashtable();

	}

	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	public void createPartControl(final Composite parent) {

		// The secondary id picks the profile, so each open instance of this view shows one
		// profile.
		profile = CoreProxy.getCore().getProfile(getViewSite().getSecondaryId());
		
		if (profile == null) {
			
			ErrorLogger.logError("Could not find associated profile");
			return;
			
		}

		// The suffix tells instances apart: secondary id 2 turns the part name into the old name
		// followed by " (2)".
		setPartName( getPartName() + " (" + getViewSite().getSecondaryId() + ")");
		
		// The status action must exist before addExtension runs below, because that method enables
		// it.
		statusAction = new AllLocalExtensionsStatusAction(this, profile, Messages.LocalExtensionView_set_status_for_all_local_extensions_label);
		
		simpleViewAction = new SwitchViewAction(this, Messages.LocalExtensionView_simple_view_label);
		detailedViewAction = new DetailedViewAction(this, Messages.LocalExtensionView_detailed_view_lable);
		
		IMenuManager menuManager = getViewSite().getActionBars().getMenuManager();
		menuManager.add(simpleViewAction);
		menuManager.add(detailedViewAction);
		
		IToolBarManager toolBarManager = getViewSite().getActionBars().getToolBarManager();
		toolBarManager.add(statusAction);
		toolBarManager.add(new Separator());
		toolBarManager.add(simpleViewAction);
		toolBarManager.add(detailedViewAction);
			
		// Layout: a two-column dial row, where the text field grows and the button keeps its size,
		// above a scroller that takes all remaining space.
		GridLayout parentLayout = new GridLayout();
		parentLayout.numColumns = 1;
		parentLayout.marginHeight = 0;
		parentLayout.marginWidth = 0;
		parentLayout.verticalSpacing = 0;
		GridLayout dialLayout = new GridLayout();
		dialLayout.numColumns = 2;
		GridLayout contentLayout = new GridLayout();
		contentLayout.numColumns = 1;

		GridData parentData = new GridData();
		parentData.grabExcessHorizontalSpace = true;
		parentData.horizontalAlignment = GridData.FILL;
		GridData dialData = new GridData();
		dialData.grabExcessHorizontalSpace = true;
		dialData.horizontalAlignment = GridData.FILL;
    	GridData textData = new GridData();
    	GridData contentData = new GridData();
    	contentData.grabExcessHorizontalSpace = true;
		contentData.grabExcessVerticalSpace = true;
    	contentData.horizontalAlignment = GridData.FILL;
		contentData.verticalAlignment = GridData.FILL;
		
		parent.setLayout(parentLayout);
		
		Composite dialPanel = new Composite(parent, SWT.NONE);
		dialPanel.setLayout(dialLayout);
		dialPanel.setLayoutData(parentData);

		dialPanel.addListener(SWT.Resize, new GradientBackgroundListener(this, dialPanel));
		
		Text destination = new Text(dialPanel, SWT.SINGLE | SWT.BORDER);
    	destination.setLayoutData(dialData);
        destination.addKeyListener(new OriginateKeyListener(this, destination));

        Button button = new Button(dialPanel, SWT.PUSH);
    	button.setLayoutData(textData);
        button.setText(Messages.LocalExtensionView_call_label);
        button.addSelectionListener(new OriginateSelectionListener(this, destination));

    	contentScroller = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);		
    	contentScroller.setExpandHorizontal(true);
    	contentScroller.setExpandVertical(true);
    	contentScroller.setLayoutData(contentData);
    	contentScroller.setBackground(whiteColor);
    	// INHERIT_FORCE passes the white background down to every child of the viewer.
    	contentScroller.setBackgroundMode(SWT.INHERIT_FORCE);

    	// No viewer exists yet, so addExtension only fills the tables and registers listeners;
    	// switchViewType below then copies the tables into the new viewer.
    	for (Extension extension : profile.getLocalExtensions().values()) {
    		
    		addExtension(extension);
    		
        }

		profile.addProfileModificationListener(this);
		
		// Only a stored value of "detailed" gives the detailed view; any other value, including
		// the unset default, gives the simple one. Forcing builds the viewer even when the request
		// matches simpleView.
		switchViewType(!Activator.getDefault().getPreferenceStore().getString("LocalExtensionView.viewType." + getViewSite().getSecondaryId()).equals("detailed"), true);
		
	}

	
	/**
	 * viewType true means simple and false means detailed. Unless forced, asking for the view
	 * already shown does nothing. Otherwise both viewers are disposed, the chosen one is built as
	 * the scroller's content, every tracked extension is added to it, and the choice is saved.
	 * Example: with the simple view showing, switchViewType(false, false) disposes the simple
	 * viewer and builds a detailed one.
	 */
	public void switchViewType(boolean viewType, boolean forceViewType) {
    	
		if (forceViewType || simpleView != viewType) {
		
			if (simpleViewer != null) {
	    		
	    		simpleViewer.dispose();
	    		simpleViewer = null;
	    		
	    	}
	    	
	    	if (detailedViewer != null) {
	    		
	    		detailedViewer.dispose();
	    		detailedViewer = null;
	    		
	    	}
	    	
	    	// Unchecking both first leaves exactly one action checked afterwards.
	    	simpleViewAction.setChecked(false);
	    	detailedViewAction.setChecked(false);

	    	if (viewType){
	    		
	    		// simple view
	    		
	    		simpleViewer = new ExtensionPanel(contentScroller, SWT.NONE, profile);

	    		simpleViewAction.setChecked(true);
	    		
	    		contentScroller.setContent(simpleViewer);
	    		
	    		// The fresh viewer starts empty, so every tracked extension is copied in.
	    		for (Iterator<Extension> i = extensions.values().iterator(); i.hasNext();)
	    			simpleViewer.addExtension(i.next());
	    		
	    		// Resetting the minimum size lets the scroller scroll to the new content's full
	    		// size.
	    		contentScroller.setMinSize(simpleViewer.computeSize(SWT.DEFAULT, SWT.DEFAULT));

	    	}
	    	else {
	    		
	    		// detailed view
	    		
	    		detailedViewer = new ExtensionListPanel(contentScroller, SWT.NONE, profile);

	    		detailedViewAction.setChecked(true);
	    		
	    		contentScroller.setContent(detailedViewer);
	    		
	    		for (Iterator<Extension> i = extensions.values().iterator(); i.hasNext();)
	    			detailedViewer.addExtension(i.next());
	    		
	    		contentScroller.setMinSize(detailedViewer.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	    		
	    	}
	    	
	    	// The key includes the secondary id, so each profile's view remembers its own type.
	    	Activator.getDefault().getPreferenceStore().setValue("LocalExtensionView.viewType." + getViewSite().getSecondaryId(), (viewType ? "simple" : "detailed"));
			
	    	simpleView = viewType;
	    	
	    }
    	
    }

		
	/**
	 * Registers one extension unless its number is already tracked: it listens to the extension,
	 * to each call on its call stack and to its availability status, records all three, then adds
	 * the extension to the live viewer if there is one. Calling it again for a known number
	 * changes nothing.
	 */
	final void addExtension(Extension extension) {
		
		if (!extensions.containsKey(extension.getExtension())) {
			
			extensions.put(extension.getExtension(), extension);
			
			extension.addExtensionModificationListener(this);
			
			Hashtable currentCalls = new Hashtable();
			
			for (Enumeration<Call> e1 = extension.getCallStack().elements(); e1.hasMoreElements();) {

				Call call = e1.nextElement();
	        	currentCalls.put(call.getId(), call);
	        	call.addCallModificationListener(this);
	        	
	        }
			
			// Stored even when empty, because addCall only accepts calls whose extension already
			// has a table here.
			callsByExtension.put(extension.getExtension(), currentCalls);
			
			extension.getUserAvailabilityStatus().addUserAvailabilityStatusModificationListener(this);
        	statusByExtension.put(extension.getExtension(), extension.getUserAvailabilityStatus());

            if (simpleViewer != null) {
            	
            	simpleViewer.addExtension(extension);
            	
            	contentScroller.setMinSize(simpleViewer.computeSize(SWT.DEFAULT, SWT.DEFAULT));
            	
            }
            else if (detailedViewer != null) {

            	detailedViewer.addExtension(extension);
            	contentScroller.setMinSize(detailedViewer.computeSize(SWT.DEFAULT, SWT.DEFAULT));

            }
			
			// removeExtension turns the action off again once the table is empty.
			this.statusAction.setEnabled(true);
			
		}
		
	}

	/**
	 * Status objects are compared by identity, so one object shared by several extensions
	 * refreshes all of them, and an object that no tracked extension holds changes nothing.
	 */
	public void updateUserAvailabilityStatus(UserAvailabilityStatus userAvailabilityStatus) {
	  	
		for (Enumeration<Extension> e = extensions.elements(); e.hasMoreElements();) {
			
			Extension extension = e.nextElement();
			
			if (extension.getUserAvailabilityStatus() == userAvailabilityStatus) {
			
				if (simpleViewer != null)
					simpleViewer.updateStatus(extension, true);
				else if (detailedViewer != null)
					detailedViewer.updateExtensionStatus(extension, true);
				
			}
			
		}
		
    }
	
	/**
	 * Empties the viewer and unhooks every listener the tables record, then starts fresh tables.
	 * The profile listener and the view's controls stay, so addExtension can refill it.
	 */
	public void cleanView() {
	  	
    	if (simpleViewer != null)
    		simpleViewer.clear();
		else if (detailedViewer != null)
			detailedViewer.clear();
	
		for (Enumeration<UserAvailabilityStatus> e1 = statusByExtension.elements(); e1.hasMoreElements();)
			e1.nextElement().removeUserAvailabilityStatusModificationListener(this);
		
		for (Enumeration<Hashtable> h = callsByExtension.elements(); h.hasMoreElements();)
			for (Enumeration<Call> e2 = h.nextElement().elements(); e2.hasMoreElements();)
				e2.nextElement().removeCallModificationListener(this);
		
		for (Enumeration<Extension> e3 = extensions.elements(); e3.hasMoreElements();)
			e3.nextElement().removeExtensionModificationListener(this);
	
    	extensions = new Hashtable();
		callsByExtension = new Hashtable();
		statusByExtension = new Hashtable();
    	
    }
	
	public void setFocus() {
	
	}

	
	/**
	 * Model objects may notify from any thread; syncExec runs the handling on the UI thread, where
	 * SWT widgets may be touched, and blocks the notifying thread until it is done.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		  	
		Display display = Display.getDefault();
		
		if (null != display) {
			
		    display.syncExec(new PropertyChangeRunnable(this, event));
		    
		}
		
	}

	/**
	 * Builds a context menu for one extension on a fresh shell and pops it up. Up to three
	 * cascades appear, each only when its source is non-empty: agent logins, dynamic queue logins,
	 * and pausing by queue. Check marks show the current state; the attached listeners act on
	 * selection. If every source is empty, the menu opens with no items.
	 */
	public static void openMemberMenu(final Extension extension) {
		
		final Shell shell = new Shell(Display.getDefault());
		
		Menu menu = new Menu( shell, SWT.POP_UP );
		Utilities.disposeOnHide(shell, menu);
		
		if (!extension.getAgents().isEmpty()) {
			
			MenuItem loginToAgents = new MenuItem(menu, SWT.CASCADE);
	    	loginToAgents.setText(Messages.LocalExtensionView_agents_label);
	    	
			// Copied into a Vector so that sorting leaves the extension's own collection
			// untouched.
			Vector<String> agents = new Vector<String>(extension.getAgents());
			
			Collections.sort( agents );
		
			Menu agentsMenu = new Menu(menu);
		
			loginToAgents.setMenu(agentsMenu);
			
			for (Iterator<String> i2 = agents.iterator(); i2.hasNext();) {
				
				String agent = i2.next();
				
				MenuItem m = new MenuItem( agentsMenu, SWT.CHECK );
				m.setText(agent);
				m.addSelectionListener( new AgentLoginStatusListener( extension, agent ) );
				m.setSelection(extension.isLoggedIntoAgent( agent ));
				
		    }
	    }

		if (!extension.getProfile().getQueues().isEmpty()) {
			
			MenuItem loginToQueues = new MenuItem(menu, SWT.CASCADE);
	    	loginToQueues.setText(Messages.LocalExtensionView_queues_label);
	    	
			// The queues come from the whole profile, not from the extension, so every queue is
			// offered; sorting uses Queue's own ordering.
			Vector<Queue> queues = new Vector<Queue>(extension.getProfile().getQueues().values());
			
			Collections.sort( queues );
		
			Menu queuesMenu = new Menu(menu);
		
			loginToQueues.setMenu(queuesMenu);
			
			for (Iterator<Queue> i2 = queues.iterator(); i2.hasNext();) {
				
				Queue queue = i2.next();
				
				MenuItem m = new MenuItem( queuesMenu, SWT.CHECK );
				m.setText(queue.getName());
				m.addSelectionListener( new DynamicAgentLoginListener( extension, queue ) );
				m.setSelection(extension.isLoggedIntoQueueDynamicly(queue.getName()));
				
		    }
			
	    }

		if (!extension.getMembers().isEmpty()) {
			
			MenuItem pauseAgents = new MenuItem(menu, SWT.CASCADE);
	    	pauseAgents.setText(Messages.LocalExtensionView_pause_label);
	    	
			// getMembers maps queue id to this extension's member ids; the keys are sorted to
			// order the submenus.
			Vector<String> queues = new Vector<String>(extension.getMembers().keySet());
			
			Collections.sort(queues);
		
			Menu pauseAgentsMenu = new Menu(pauseAgents);
		
			pauseAgents.setMenu(pauseAgentsMenu);
			
			MenuItem pauseAllAgents = new MenuItem( pauseAgentsMenu, SWT.CASCADE );
			pauseAllAgents.setText( Messages.LocalExtensionView_pause_all_label );
			// Both bulk items get the same sorted list of queue ids.
			pauseAllAgents.addSelectionListener(new PauseQueuesListener(queues, extension));
			
			MenuItem unpauseAllAgents = new MenuItem( pauseAgentsMenu, SWT.CASCADE );
			unpauseAllAgents.setText( Messages.LocalExtensionView_unpause_all_label );
			unpauseAllAgents.addSelectionListener(new UnpauseQueuesListener(queues, extension));

			
			new MenuItem( pauseAgentsMenu, SWT.SEPARATOR );
			
			for (Iterator<String> i3 = queues.iterator(); i3.hasNext();) {
				
				String queueId = i3.next();
				
				Vector<String> members = new Vector<String>(extension.getMembers().get(queueId));
		    	
				Collections.sort( members );
			    	
				MenuItem queueName = new MenuItem(pauseAgentsMenu, SWT.CASCADE);
				queueName.setText(queueId);
			
				Menu membersMenu = new Menu(queueName);
			
				queueName.setMenu(membersMenu);
				
				for (Iterator<String> i4 = members.iterator(); i4.hasNext();) {
				
					String agentId = i4.next();
						
					MenuItem m = new MenuItem( membersMenu, SWT.CHECK );
					m.setText(agentId);
					
					// Stays unchecked when the profile has no such queue or the queue has no such
					// member; otherwise the mark mirrors the member's paused flag.
					m.setSelection(false);
					
					Queue queue = extension.getProfile().getQueue(queueId);
					
					if (queue != null) {
						
						QueueMember queueMember = queue.getMember(agentId);
						
						if (queueMember != null)
							m.setSelection(queueMember.isPaused());
						
					}
					
					m.addSelectionListener(new PauseMemberListener(extension, queueId, agentId));
						
			    }
				
			}
			
	    }

		// Shown only here, once all items exist.
		menu.setVisible(true);
		
	}
	
	/**
	 * Unhooks the view from the profile and from every extension, call and status object the
	 * tables list, then frees the image if one is set.
	 */
	public void dispose() {
		
		if (profile != null)
			profile.removeProfileModificationListener(this);
		
		for (Enumeration<UserAvailabilityStatus> e1 = statusByExtension.elements(); e1.hasMoreElements();)
			e1.nextElement().removeUserAvailabilityStatusModificationListener(this);
		
		for (Enumeration<Hashtable> h = callsByExtension.elements(); h.hasMoreElements();)
			for (Enumeration<Call> e2 = h.nextElement().elements(); e2.hasMoreElements();)
				e2.nextElement().removeCallModificationListener(this);
		
		for (Enumeration<Extension> e3 = extensions.elements(); e3.hasMoreElements();)
			e3.nextElement().removeExtensionModificationListener(this);
		
		if (image != null)
			image.dispose();
		
	}
	
	/**
	 * Every tracked extension is refreshed, because the event names none in particular.
	 */
	void selectedOriginatingExtensionChnaged() {
		
		if (simpleViewer != null) {
			
			for (Enumeration<Extension> e = extensions.elements(); e.hasMoreElements();)
				simpleViewer.updateOriginating(e.nextElement());
			
			return;
			
		}
		
		if (detailedViewer != null) {
			
			for (Enumeration<Extension> e = extensions.elements(); e.hasMoreElements();)
				detailedViewer.updateOriginatingSelection(e.nextElement());
			
		}
		
	}
	
	/**
	 * Undoes addExtension for one number: unhooks its calls, status and extension, drops their
	 * table entries and updates the viewer. Unknown numbers are ignored.
	 */
	void removeExtension(String extensionId) {
		
		Extension extension = (Extension) extensions.get(extensionId);
		
		if (extension != null) {
			
			Hashtable currentCalls = (Hashtable) callsByExtension.get(extensionId);
			
			if (currentCalls != null) {
				
				for (Enumeration<Call> e = currentCalls.elements(); e.hasMoreElements();)
					e.nextElement().removeCallModificationListener(this);
				
			}
			
			callsByExtension.remove(extensionId);
			
			UserAvailabilityStatus status = (UserAvailabilityStatus) statusByExtension.get(extensionId);
			
			if (status != null) {
				
				status.removeUserAvailabilityStatusModificationListener(this);
				statusByExtension.remove(extensionId);
				
			}
			
			extension.removeExtensionModificationListener(this);
			extensions.remove(extensionId);
			
			if (simpleViewer != null) {
				
				simpleViewer.removeExtension(extensionId);
				contentScroller.setMinSize(simpleViewer.computeSize(SWT.DEFAULT, SWT.DEFAULT));
				
			}
			else if (detailedViewer != null) {
				
				detailedViewer.removeExtension(extensionId);
				contentScroller.setMinSize(detailedViewer.computeSize(SWT.DEFAULT, SWT.DEFAULT));
				
			}
			
			// Disabled once the last extension is gone; addExtension enables it again.
			statusAction.setEnabled(!extensions.isEmpty());
			
		}
		
	}
	
	/**
	 * Moves each table entry from the old number to the new one. The same objects keep their
	 * listeners, so nothing is registered again. Tables with no entry for the old number are
	 * skipped, and the live viewer is told to rename.
	 */
	void extensionUpdated(String oldExtensionId, String newExtensionId) {
		
		Extension extension = (Extension) extensions.get(oldExtensionId);
		
		if (extension != null) {
			
			extensions.put(newExtensionId, extension);
			extensions.remove(oldExtensionId);
			
		}
		
		Hashtable currentCalls = (Hashtable) callsByExtension.get(oldExtensionId);
		
		if (currentCalls != null) {
			
			callsByExtension.put(newExtensionId, currentCalls);
			callsByExtension.remove(oldExtensionId);
			
		}
		
		UserAvailabilityStatus status = (UserAvailabilityStatus) statusByExtension.get(oldExtensionId);
		
		if (status != null) {
			
			statusByExtension.put(newExtensionId, status);
			statusByExtension.remove(oldExtensionId);
			
		}
		
		if (simpleViewer != null) {
			
			simpleViewer.renameExtension(oldExtensionId, newExtensionId);
			return;
			
		}
		
		if (detailedViewer != null)
			detailedViewer.renameExtension(oldExtensionId, newExtensionId);
		
	}
	
	/**
	 * Extensions this view does not track are ignored, here and in the update methods below.
	 */
	void extensionStatusUpdated(Extension extension) {
		
		if (extensions.containsKey(extension.getExtension())) {
			
			if (simpleViewer != null) {
				
				simpleViewer.updateColor(extension);
				return;
				
			}
			
			if (detailedViewer != null)
				detailedViewer.updateExtensionColor(extension);
			
		}
		
	}
	
	/**
	 * The extension may now hold a different status object. The one stored for it is unhooked and
	 * replaced by the current one, then the display is refreshed. If the object is unchanged, it
	 * is simply unhooked and hooked again.
	 */
	void updateExtensionBoxes(Extension extension) {
		
		if (extensions.containsKey(extension.getExtension())) {
			
			UserAvailabilityStatus status = (UserAvailabilityStatus) statusByExtension.get(extension.getExtension());
			
			if (status != null) {
				
				status.removeUserAvailabilityStatusModificationListener(this);
				statusByExtension.remove(extension.getExtension());
				
			}
			
			extension.getUserAvailabilityStatus().addUserAvailabilityStatusModificationListener(this);
			statusByExtension.put(extension.getExtension(), extension.getUserAvailabilityStatus());
			
			if (simpleViewer != null) {
				
				simpleViewer.updateStatus(extension, true);
				return;
				
			}
			
			if (detailedViewer != null)
				detailedViewer.updateExtensionStatus(extension, true);
			
		}
		
	}
	
	/**
	 * Refreshes the agent login display of a tracked extension in the live viewer.
	 */
	void agentStatusUpdated(Extension extension) {
		
		if (extensions.containsKey(extension.getExtension())) {
			
			if (simpleViewer != null) {
				
				simpleViewer.updateAgentLogin(extension);
				return;
				
			}
			
			if (detailedViewer != null)
				detailedViewer.updateAgentLogin(extension);
			
		}
		
	}
	
	void doNotDisturbUpdated(Extension extension) {
		
		if (extensions.containsKey(extension.getExtension())) {
			
			if (simpleViewer != null) {
				
				simpleViewer.updateDoNotDisturb(extension);
				return;
				
			}
			
			if (detailedViewer != null)
				detailedViewer.updateDoNotDisturb(extension);
			
		}
		
	}
	
	/**
	 * Accepts a call only if its extension is tracked and its id is new. The simple viewer redraws
	 * that extension's call display, while the detailed viewer adds one entry.
	 */
	void addCall(Call call) {
		
		Hashtable currentCalls = (Hashtable) callsByExtension.get(call.getExtension().getExtension());
		
		if (currentCalls != null && !currentCalls.containsKey(call.getId())) {
			
			currentCalls.put(call.getId(), call);
			call.addCallModificationListener(this);
			
			if (simpleViewer != null) {
				
				simpleViewer.updateCall(call.getExtension(), true);
				return;
				
			}
			
			if (detailedViewer != null)
				detailedViewer.addCall(call);
			
		}
		
	}
	
	/**
	 * Looks the call up by the given extension number and call id; unknown ids are ignored. The
	 * listener is removed before the viewer updates.
	 */
	void removeCall(String extensionId, String callId) {
		
		Hashtable currentCalls = (Hashtable) callsByExtension.get(extensionId);
		Call call;
		
		if (currentCalls != null && (call = (Call) currentCalls.get(callId)) != null) {
			
			call.removeCallModificationListener(this);
			currentCalls.remove(call.getId());
			
			if (simpleViewer != null) {
				
				simpleViewer.updateCall(call.getExtension(), true);
				return;
				
			}
			
			if (detailedViewer != null)
				detailedViewer.removeCall(call);
			
		}
		
	}
	
	/**
	 * Files the call under its new id; the same Call object keeps its listener. Only the detailed
	 * viewer is told about the rename.
	 */
	void callIdChanged(String extensionId, String oldCallId, String newCallId) {
		
		Hashtable currentCalls = (Hashtable) callsByExtension.get(extensionId);
		Call call;
		
		if (currentCalls != null && (call = (Call) currentCalls.get(oldCallId)) != null) {
			
			currentCalls.put(newCallId, call);
			currentCalls.remove(oldCallId);
			
			if (detailedViewer != null)
				detailedViewer.renameCall(extensionId, oldCallId, newCallId);
			
		}
		
	}
	
	/**
	 * Refreshes the name of a tracked extension, shown as the name in the simple viewer and as the
	 * label in the detailed one.
	 */
	void updateExtension(Extension extension) {
		
		if (extensions.containsKey(extension.getExtension())) {
			
			if (simpleViewer != null) {
				
				simpleViewer.updateName(extension);
				return;
				
			}
			
			if (detailedViewer != null)
				detailedViewer.updateLabel(extension);
			
		}
		
	}
	
	/**
	 * This handler and the three below share one pattern: calls not in the tracked table are
	 * ignored, the simple viewer refreshes the whole extension, and the detailed viewer refreshes
	 * just this call.
	 */
	void onHoldUpdated(Call call) {
		
		Hashtable currentCalls = (Hashtable) callsByExtension.get(call.getExtension().getExtension());
		
		if (currentCalls != null && currentCalls.containsKey(call.getId())) {
			
			if (simpleViewer != null) {
				
				simpleViewer.updateHold(call.getExtension());
				return;
				
			}
			
			if (detailedViewer != null)
				detailedViewer.updateConnected(call);
			
		}
		
	}
	
	void callerIdUpdated(Call call) {
		
		Hashtable currentCalls = (Hashtable) callsByExtension.get(call.getExtension().getExtension());
		
		if (currentCalls != null && currentCalls.containsKey(call.getId())) {
			
			if (simpleViewer != null) {
				
				simpleViewer.updateCallerId(call.getExtension());
				return;
				
			}
			
			if (detailedViewer != null)
				detailedViewer.updateCallerId(call);
			
		}
		
	}
	
	void muteStatusUpdated(Call call) {
		
		Hashtable currentCalls = (Hashtable) callsByExtension.get(call.getExtension().getExtension());
		
		if (currentCalls != null && currentCalls.containsKey(call.getId())) {
			
			if (simpleViewer != null) {
				
				simpleViewer.updateMuted(call.getExtension());
				return;
				
			}
			
			if (detailedViewer != null)
				detailedViewer.updateMute(call);
			
		}
		
	}
	
	void recordingStatusUpdated(Call call) {
		
		Hashtable currentCalls = (Hashtable) callsByExtension.get(call.getExtension().getExtension());
		
		if (currentCalls != null && currentCalls.containsKey(call.getId())) {
			
			if (simpleViewer != null) {
				
				simpleViewer.updateRecording(call.getExtension());
				return;
				
			}
			
			if (detailedViewer != null)
				detailedViewer.updateRecording(call);
			
		}
		
	}
	
}
