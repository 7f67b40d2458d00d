/*
 * Builds a create-room dialog for a profile with a name field, seven option checkboxes, a checkbox
 * tree of extensions to invite, an invite-yourself box, a public or private choice, and Create and
 * Cancel. The constructor builds every widget and sets the tree input, but nothing shows until
 * open is called. Painting, clicks, checks and creation are handled by helper classes that are
 * given this window, so they reach its package-visible fields directly. getInvitedExtensions turns
 * the tree's checks into extension numbers.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory;
import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory.ExtensionDirectoryExtension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Builds the create-room window. It listens for profile changes while open and detaches itself
 * when the shell is disposed.
 */
public final class AddNewMeetMeRoomWindow implements IPropertyChangeListener {

	/** The dialog window */
	Shell shell = null;
	/** The room option keys */
	private String[] optionKeys = 
		new String[] { "announceUserCount", "announceJoinOrLeave", "musicOnHoldForOneUser",
	    "quietMode", "allowUserToExitViaPound", "record", "presentMenuOnStar" };
	/** the room option labels */
    private String[] optionLabels = 
    	new String[] { Messages.AddNewMeetMeRoomWindow_announce_user_count_label,
    		Messages.AddNewMeetMeRoomWindow_announce_user_join_leave_label,
            Messages.AddNewMeetMeRoomWindow_music_on_hold_for_one_user_label,
            Messages.AddNewMeetMeRoomWindow_disable_user_join_leave_notification_label,
            Messages.AddNewMeetMeRoomWindow_exit_room_via_pound_label,
            Messages.AddNewMeetMeRoomWindow_record_label,
            Messages.AddNewMeetMeRoomWindow_present_menu_via_star_label
    	};
    /** the new room name text */
    Text nameText = null;
    /** create button */
    Button createButton = null;
    /** target extension tree */
    CheckboxTreeViewer extensionTree = null;
    /** public-visibility button */
    private Button publicButton = null;
    /** private-visibility button */
    Button privateButton = null;
    
    /**
     * Sole constructor.
     */
	public AddNewMeetMeRoomWindow(final Profile profile) {
		// The constructor creates SWT widgets, so it has to run on the UI thread. The two images
		// set the canvas size hints and are also handed to the paint listeners.
		Image add = ImageBank.getImage("plus");
		Image minus=ImageBank.getImage("minus");
		
		// Set up layouts
		final GridLayout windowLayout = new GridLayout();
		// The shell stacks its groups in one column, and the name group puts the label and text
		// side by side.
		windowLayout.numColumns = 1;
		final GridLayout nameLayout = new GridLayout();
		nameLayout.numColumns = 2;
		final GridLayout optionsLayout = new GridLayout();
		// Four columns fit two checkbox and label pairs per row, so the seven options take four
		// rows and the last row holds one pair.
		optionsLayout.numColumns = 4;
		final GridLayout extensionLayout = new GridLayout();
		extensionLayout.numColumns = 2;
		extensionLayout.marginTop = 0;
		final GridLayout treeLayout = new GridLayout();
		treeLayout.numColumns = 1;
		final GridLayout visibilityLayout = new GridLayout();
		visibilityLayout.numColumns = 2;
		final GridLayout buttonLayout = new GridLayout();
		buttonLayout.numColumns = 2;
		// With equal column widths and both buttons filling, Create and Cancel take the width of
		// the wider label.
		buttonLayout.makeColumnsEqualWidth = true;
		
		// Set up grid datas
		final GridData nameGroupData  = new GridData();
		nameGroupData.grabExcessHorizontalSpace = true;
		nameGroupData.horizontalAlignment = GridData.FILL;
		final GridData optionsGroupData  = new GridData();
		optionsGroupData.grabExcessHorizontalSpace = true;
		optionsGroupData.horizontalAlignment = GridData.FILL;
		final GridData extensionCompositeData  = new GridData();
		extensionCompositeData.grabExcessHorizontalSpace = true;
		extensionCompositeData.horizontalAlignment = GridData.FILL;
		final GridData addData  = new GridData();
		addData.grabExcessHorizontalSpace = true;
		addData.horizontalAlignment = SWT.END;
		// A Canvas has no natural size, so the hints make it exactly as large as the icon its
		// paint listener draws.
		addData.heightHint = add.getImageData().height;
		addData.widthHint = add.getImageData().width;
		final GridData minusData = new GridData();
		// Only the add canvas grabs the extra width and aligns to the end, which pushes both icons
		// to the right edge.
		minusData.grabExcessHorizontalSpace = false;
		minusData.horizontalAlignment = SWT.END;
		minusData.heightHint = minus.getImageData().height;
		minusData.widthHint = minus.getImageData().width;
		final GridData extensionGroupData = new GridData();
		extensionGroupData.grabExcessHorizontalSpace = true;
		extensionGroupData.horizontalAlignment = GridData.FILL;
		final GridData visibilityGroupData = new GridData();
		visibilityGroupData.grabExcessHorizontalSpace = true;
		visibilityGroupData.horizontalAlignment = GridData.FILL;
		final GridData treeData = new GridData();
		treeData.grabExcessHorizontalSpace = true;
		treeData.horizontalAlignment = GridData.FILL;
		treeData.grabExcessVerticalSpace = true;
		treeData.verticalAlignment = GridData.FILL;
		// Gives the tree a starting height for shell.pack. Without it the tree would be sized to
		// its first rows.
		treeData.heightHint = 150;
		final GridData nameLabelData = new GridData();
		final GridData nameTextData = new GridData();
		nameTextData.grabExcessHorizontalSpace = true;
		nameTextData.horizontalAlignment = GridData.FILL;
		final GridData yourselfData = new GridData();
		final GridData buttonCompositeData = new GridData();
		buttonCompositeData.grabExcessHorizontalSpace = true;
		buttonCompositeData.horizontalAlignment = SWT.END;
		final GridData cancelData = new GridData();
		cancelData.horizontalAlignment = GridData.FILL;
		final GridData createData = new GridData();
		createData.horizontalAlignment = GridData.FILL;
		final GridData publicData = new GridData();
		final GridData privateData = new GridData();
		
		// Set up controls
		shell = new Shell(Display.getCurrent(), SWT.DIALOG_TRIM | SWT.MODELESS |
				SWT.APPLICATION_MODAL);
		shell.setLayout(windowLayout);
		shell.setText(Messages.AddNewMeetMeRoomWindow_create_temp_room_title);
		shell.setImage(ImageBank.getImage("addMeetMeRoom"));
		final Group nameGroup = new Group(shell,SWT.NONE);
		nameGroup.setLayout(nameLayout);
		nameGroup.setLayoutData(nameGroupData);
		nameGroup.setText(Messages.AddNewMeetMeRoomWindow_name_label);
		final Label nameLabel = new Label(nameGroup,SWT.NONE);
		nameLabel.setLayoutData(nameLabelData);
		nameLabel.setText(Messages.AddNewMeetMeRoomWindow_name_colon_label);
		nameText = new Text(nameGroup,SWT.BORDER);
		nameText.setLayoutData(nameTextData);
		final Group optionsGroup = new Group(shell,SWT.NONE);
		optionsGroup.setLayout(optionsLayout);
		optionsGroup.setLayoutData(optionsGroupData);
		optionsGroup.setText(Messages.AddNewMeetMeRoomWindow_room_options_label);
		// This maps each option key to its checkbox, so AddTempRoomListener can read the choices
		// by key rather than by position.
		final Hashtable optionButtons = new Hashtable();
		// Each pass adds a checkbox and then its label. In four columns the first row is option
		// 0's box and label, then option 1's. Key i is paired with label i, so both arrays must
		// stay in the same order.
		for(int index=0; index<optionKeys.length; index++){
			GridData labelData = new GridData();
			labelData.grabExcessHorizontalSpace = true;
			labelData.horizontalAlignment = GridData.FILL;
			GridData data = new GridData();
			final Button optionButton = new Button(optionsGroup,SWT.CHECK);
			optionButton.setData(data);
			// Keyed by the option key, for example "record", which the create listener is given
			// along with the map.
			optionButtons.put(optionKeys[index],optionButton);
			final Label label = new Label(optionsGroup, SWT.NONE);
			label.setLayoutData(labelData);
			label.setText(optionLabels[index]);
		}		
		final Group inviteGroup = new Group(shell,SWT.NONE);
		inviteGroup.setLayout(treeLayout);
		inviteGroup.setLayoutData(extensionGroupData);
		inviteGroup.setText(Messages.AddNewMeetMeRoomWindow_invite_label);
		final Composite expandCollapseComposite = new Composite(inviteGroup,SWT.NONE);
		expandCollapseComposite.setLayout(extensionLayout);
		expandCollapseComposite.setLayoutData(extensionCompositeData);
		final Canvas addCanvas = new Canvas(expandCollapseComposite,SWT.NONE);
		addCanvas.setLayoutData(addData);
		addCanvas.setToolTipText(Messages.MeetMeRoomRow_expand_label);
		// The canvases only draw their icons. A click on add goes to ExpandAllOnClickAdapter and a
		// click on minus to TreeCollapseMouseAdapter.
		addCanvas.addPaintListener(new ExpandIconPaintListener(this,add));
		ExpandAllOnClickAdapter expandAdapter = 
			new ExpandAllOnClickAdapter(this);
		addCanvas.addMouseListener(expandAdapter);
		final Canvas minusCanvas = 
			new Canvas(expandCollapseComposite,SWT.NONE);
		minusCanvas.setLayoutData(minusData);
		minusCanvas.setToolTipText(Messages.MeetMeRoomRow_collapse_label);
		minusCanvas.addPaintListener(new CollapseIconPaintListener(this,minus));
		TreeCollapseMouseAdapter collapseAdapter =
			new TreeCollapseMouseAdapter(this);
		minusCanvas.addMouseListener(collapseAdapter);
		
		extensionTree = new CheckboxTreeViewer(inviteGroup);
		extensionTree.getTree().setLayoutData(treeData);
		RoomTreeContentProvider provider = new RoomTreeContentProvider(this);
		// The providers and the check-state listener are set before any input, so the first render
		// already uses them.
		extensionTree.setContentProvider(provider);
		ExtensionLabelProvider labelProvider = 
			new ExtensionLabelProvider(this);
		extensionTree.setLabelProvider(labelProvider);
		TreeCheckStateListener stateListener =
			new TreeCheckStateListener(this);
		extensionTree.addCheckStateListener(stateListener);
		
		// Holds the top-level nodes, with Everyone first and then the visible directories in name
		// order.
		final Vector directories = new Vector();
		// Directories are shown in name order, and hidden directories are left out.
		Collection subordinates = profile.getExtensionDirectories().values();
		// The sort is done on a copy, so the profile's own collection keeps its order.
		final Vector sortedDirectories = new Vector(subordinates);
		Collections.sort(sortedDirectories, new DirectoryNameComparator(this));
		for (Enumeration e = sortedDirectories.elements(); e.hasMoreElements();) {
			ExtensionDirectory dir = (ExtensionDirectory) e.nextElement();
			if (dir.isVisible()) {
				// A directory node carries an empty extension and is flagged as a directory, so
				// getInvitedExtensions skips it.
				ExtensionTreeNode n = new ExtensionTreeNode(this,null,true,dir.getName(),"",null);
				// The extensions of one directory are sorted on their own, by
				// DirectoryExtensionNameComparator.
				Collection c = dir.getExtensions().values();
				Vector v = new Vector(c);
				Collections.sort(v, new DirectoryExtensionNameComparator(this));
				final Vector children = new Vector();
				for (Enumeration x = v.elements(); x.hasMoreElements();) {
					ExtensionDirectoryExtension ext = (ExtensionDirectoryExtension) x.nextElement();
					// Only extensions also present in the profile's remote extensions are listed,
					// so a directory node can end up with no children.
					if (profile.getRemoteExtensions().containsKey(ext.getExtension())) {
						// Adding at children.size() appends, so the sorted order is kept. The
						// node's parent is the directory node n.
						children.add(children.size(),new ExtensionTreeNode(this,n,false,ext.getName(),ext.getExtension(),null));
					}
				}
				// The directory is listed even if no child matched a remote extension.
				n.children = children;
				directories.add(n);
			}
		}
		// With view-everyone rights the Everyone node lists every remote extension. Otherwise it
		// is the union of the extensions under the visible directories.
		if (profile.canViewEveryone()) {
			// A null parent marks a top-level node, and true marks a directory.
			ExtensionTreeNode x = new ExtensionTreeNode(this,null,true,Messages.AddNewMeetMeRoomWindow_everyone_directory_label,"",null);
			Collection c = profile.getRemoteExtensions().values();
			Vector v = new Vector(c);
			Collections.sort(v, new ExtensionNameComparator(this));
			final Vector children = new Vector();
			for (Enumeration y = v.elements(); y.hasMoreElements();) {
				Extension ext = (Extension) y.nextElement();
				// Each remote extension gets its own node parented to Everyone, apart from any
				// directory copy of it.
				children.add(children.size(),new ExtensionTreeNode(this,x,false,ext.getName(),ext.getExtension(),null));				
			}
			x.children = children;
			// Index 0 puts Everyone above the sorted directories.
			directories.add(0,x);
		}
		else {
			ExtensionTreeNode x = new ExtensionTreeNode(this,null,true,Messages.AddNewMeetMeRoomWindow_everyone_directory_label,"",null);
			Vector children = new Vector();
			// With Sales holding Ann 101 and Bob 102 and Support holding Bob 102 and Cy 103, Bob
			// is gathered once only if the contains check matches his second node.
			for (Enumeration e = directories.elements(); e.hasMoreElements();) {
				ExtensionTreeNode node = (ExtensionTreeNode) e.nextElement();
				Vector nodes = node.children;
				for (Enumeration y = nodes.elements(); y.hasMoreElements();) {
					ExtensionTreeNode n = (ExtensionTreeNode) y.nextElement();
					// n is compared with copies parented to the Everyone node. Whether an
					// extension listed in two directories appears once therefore depends on how
					// ExtensionTreeNode defines equality.
					if (!children.contains(n))
						children.add(new ExtensionTreeNode(this,x,false,n.name,n.extension,null));
				}
			}
			// Sorted after gathering, because the children come from several directories that are
			// each sorted on their own.
			Collections.sort(children, new TreeNodeNameComparator(this));
			x.children = children;
			directories.add(0,x);
		}
		// The input is set only after every node and its children list are complete, since the
		// content provider reads them from here.
		extensionTree.setInput(directories);
		
		// Placed in the invite group below the tree. It is handed to the create listener, which
		// can read its selection.
		final Button yourselfButton = 
			new Button(inviteGroup,SWT.CHECK);
		yourselfButton.setLayoutData(yourselfData);
		yourselfButton.setText(Messages.AddNewMeetMeRoomWindow_invite_yourself_label);
		// Inviting yourself starts checked, so the creator is included unless the box is cleared.
		yourselfButton.setSelection(true);
		
		final Group visibilityGroup = new Group(shell,SWT.NONE);
		visibilityGroup.setLayout(visibilityLayout);
		visibilityGroup.setLayoutData(visibilityGroupData);
		visibilityGroup.setText(Messages.AddNewMeetMeRoomWindow_visibility_label);
		// Exactly one radio in the group is selected, so privateButton alone tells which
		// visibility was chosen.
		publicButton = new Button(visibilityGroup,SWT.RADIO);
		publicButton.setLayoutData(publicData);
		publicButton.setText(Messages.AddNewMeetMeRoomWindow_public_label);
		// Radio buttons in one group exclude each other, and public is the starting choice.
		publicButton.setSelection(true);
		privateButton = new Button(visibilityGroup,SWT.RADIO);
		privateButton.setLayoutData(privateData);
		privateButton.setText(Messages.AddNewMeetMeRoomWindow_private_label);
		
		final Composite buttonComposite = new Composite(shell,SWT.NONE);
		buttonComposite.setLayout(buttonLayout);
		buttonComposite.setLayoutData(buttonCompositeData);
		createButton = new Button(buttonComposite,SWT.PUSH);
		createButton.setLayoutData(createData);
		createButton.setText(Messages.AddNewMeetMeRoomWindow_create_label);
		AddTempRoomListener addRoomListener =
			new AddTempRoomListener(this,yourselfButton,profile,optionButtons);
		createButton.addSelectionListener(addRoomListener);
		final Button cancelButton = new Button(buttonComposite,SWT.PUSH);
		cancelButton.setLayoutData(cancelData);
		cancelButton.setText(Messages.AddNewMeetMeRoomWindow_cancel_label);
		CloseSelectionListener closeListener =
			new CloseSelectionListener(this);
		// Cancel is handled by CloseSelectionListener, which is given this window.
		cancelButton.addSelectionListener(closeListener);
		// Pack sizes the shell to the preferred sizes, including the tree's height hint and the
		// canvases' icon-sized hints.
		shell.pack();
		final AddNewMeetMeRoomWindow thisWindow = this;
		final IPropertyChangeListener listener = this;
		// The dialog is refreshed through propertyChange while the profile changes. The dispose
		// listener below removes this registration.
		profile.addProfileModificationListener(listener);
		
		ProfileListenerRemover profileRemover =
			new ProfileListenerRemover(this, profile, thisWindow);
		// Without this, the profile would keep notifying a disposed window.
		shell.addDisposeListener(profileRemover);
	}
	
	/**
	 * Opens the window.
	 */
	public final void open(){
		// Only shows the shell; every widget and the tree input already exist from the
		// constructor.
		shell.open();
	}
	
	/**
	 * Closes the window.
	 */
	public final void close(){
		// A shell close disposes it unless a close listener vetoes that, so ProfileListenerRemover
		// then runs.
		shell.close();
	}
	
	/**
	 * Informs caller if window is closed.
	 * @return True if window is disposed; false otherwise.
	 */
	public final boolean isDisposed(){
		// True once the shell is closed or disposed by any path, which tells callers the window
		// cannot be used again.
		boolean isDisposed = shell.isDisposed();
		return isDisposed;
	}
	
	/**
	 * Makes window's room name available to caller.
	 * @return	Room name
	 */
	public final String getRoomName(){
		// Trimmed, so a name made only of spaces comes back as an empty string.
		String name = nameText.getText().trim();
		return name;
	}
	
	/**
	 * Enables the create button in this window and restores its label.
	 */
	public final void resetCreateButton() {
		// Undoes a disabled or relabelled Create button, so the user can try again.
		createButton.setEnabled(true);
		createButton.setText(Messages.AddNewMeetMeRoomWindow_create_label);
				
		// The layout is run before update and redraw so the restored label is sized and painted at
		// once, even if its width changed.
		shell.layout();
		createButton.update();
		createButton.redraw();
	}

	/**
	 * Updates this window when an underlying property has changed.
	 */
	public final void propertyChange(PropertyChangeEvent event) {
		// Notifications may arrive off the UI thread. syncExec applies the change on the UI thread
		// and blocks the notifier until it is done.
		Display.getDefault().syncExec(new PropertyChangeRunnable(this,event));
	}

	/**
	 * Collects the extension numbers of the checked tree nodes,
	 * skipping directory nodes and duplicates.
	 * @return The checked extension numbers.
	 */
	final Vector getInvitedExtensions() {
		// A raw Vector of extension strings, which is empty when nothing is checked.
		Vector extensions = new Vector();
		// The checked elements include directory nodes, and the same extension can be checked
		// under Everyone and under a directory.
		Object[] checked = extensionTree.getCheckedElements();
		Vector seen = new Vector();
		for (int i = 0; i < checked.length; i++) {
			// Every checked element is taken as an ExtensionTreeNode, since the tree holds only
			// the nodes built in the constructor.
			ExtensionTreeNode node = (ExtensionTreeNode) checked[i];
			// seen holds nodes, not extension numbers. So a number checked in two places is
			// dropped only when ExtensionTreeNode equality matches the two nodes.
			if (!node.directory && !seen.contains(node)) {
				// For example, with Everyone and Ann 101 under it both checked, Everyone is
				// skipped as a directory and only "101" is added.
				extensions.add(node.extension);
				seen.add(node);
			}
		}
		return extensions;
	}
}
