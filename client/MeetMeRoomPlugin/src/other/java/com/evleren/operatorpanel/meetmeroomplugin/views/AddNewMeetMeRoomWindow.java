/*
 * Builds and runs a modal SWT dialog where the user names a temporary MeetMe room, ticks room
 * options, picks extensions to invite from a checkbox tree, and chooses peer-originate and public
 * or private visibility. The constructor does all the work: it lays out the groups, builds the
 * option checkboxes from two parallel arrays, and turns the profile's directories and remote
 * extensions into an ExtensionData tree whose first node is an "everyone" directory. Pressing
 * create calls profile.addTempMeetMeRoomActionCore and leaves the button disabled with a wait
 * label. The button comes back only when the profile fires a "reenableCreateMeetMeRoomButton"
 * property change, which propertyChange runs on the UI thread. The window registers itself as a
 * profile listener in the constructor and unregisters when its shell is disposed, so callers only
 * need to construct it and then call open().
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory;
import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory.ExtensionDirectoryExtension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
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

public class AddNewMeetMeRoomWindow implements IPropertyChangeListener {
	
	/**
	 * Owns every widget of the dialog; open, close and isDisposed just delegate to it.
	 */
	private Shell shell = null;
	/**
	 * Keys for the option checkboxes, matched by index with optionNames. The create listener looks
	 * buttons up by these exact strings, so renaming a key without changing that lookup makes
	 * get() return null and getSelection() throw. A new option needs an entry here, a label in
	 * optionNames and an argument in the addTempMeetMeRoomActionCore call.
	 */
	private String[] optionIndexes = new String[]{
			"announceUserCount",
			"announceJoinOrLeave",
			"musicOnHoldForOneUser",
			"quietMode",
			"allowUserToExitViaPound",
			"record",
			"presentMenuOnStar"
	};
	/**
	 * Labels shown beside the option checkboxes, in the same order as optionIndexes. The
	 * constructor loop indexes this array with the same counter, so it must be at least as long as
	 * optionIndexes.
	 */
	private String[] optionNames = {
			Messages.AddNewMeetMeRoomWindow_announce_user_count_label,
			Messages.AddNewMeetMeRoomWindow_announce_user_join_leave_label,
			Messages.AddNewMeetMeRoomWindow_music_on_hold_for_one_user_label,
			Messages.AddNewMeetMeRoomWindow_disable_user_join_leave_notification_label,
			Messages.AddNewMeetMeRoomWindow_exit_room_via_pound_label,
			Messages.AddNewMeetMeRoomWindow_record_label,
			Messages.AddNewMeetMeRoomWindow_present_menu_via_star_label
	};
	private Text nameText = null;
	private Button createButton = null;
	/**
	 * Holds ExtensionData nodes; its checked leaves become the invite list in
	 * getInviteListAsVector.
	 */
	private CheckboxTreeViewer extensionTree = null;
	private Button peerOriginateButton = null;
	private Button publicButton = null;
	private Button privateButton = null;
	
	/**
	 * Sorts profile extensions by String.compareTo on the name, which is case-sensitive, so "Zed"
	 * sorts before "adam". The three comparators below use the same rule for their own types.
	 */
	private class ExtensionNameComparator implements Comparator<Extension> {
		public int compare(Extension extensionA, Extension extensionB) {
			return extensionA.getName().compareTo(extensionB.getName());
		}
	}

	private class DirectoryExtensionNameComparator implements Comparator<ExtensionDirectoryExtension> {
		public int compare(ExtensionDirectoryExtension extensionA, ExtensionDirectoryExtension extensionB) {
			return extensionA.getName().compareTo(extensionB.getName());
		}
	}

	private class ExtensionDirectoryNameComparator implements Comparator<ExtensionDirectory> {
		public int compare(ExtensionDirectory directoryA, ExtensionDirectory directoryB) {
			return directoryA.getName().compareTo(directoryB.getName());
		}
	}

	/**
	 * Sorts tree nodes by display name only; two nodes with the same name keep their relative
	 * order because Collections.sort is stable.
	 */
	private class ExtensionDataComparator implements Comparator<ExtensionData> {
		public int compare(ExtensionData extensionA, ExtensionData extensionB) {
			return extensionA.name.compareTo(extensionB.name);
		}
	}

	/**
	 * Node of the invite tree. Directory nodes have number "" and a subExtensions vector. Leaf
	 * nodes have null subExtensions and a parent pointing at their directory. Top-level
	 * directories have a null parent, so the tree is two levels deep.
	 */
	private class ExtensionData {
		public ExtensionData parent = null;
		public boolean isDirectory = false;
		public String name = null;
		public String number = null;
		public Vector<ExtensionData> subExtensions = null;

		/**
		 * subExtensions may be null here; for directories the constructor assigns the vector
		 * afterwards, because each child needs the directory node as its parent first.
		 */
		public ExtensionData(ExtensionData parent, boolean isDirectory, String name, String number, Vector<ExtensionData> subExtensions) {
			this.isDirectory = isDirectory;
			this.name = name;
			this.number = number;
			this.subExtensions = subExtensions;
			this.parent = parent;
		}

		/**
		 * Equality uses isDirectory, name and number and ignores parent, so the same extension
		 * listed under two directories counts as one node. The "everyone" merge and the invite
		 * list dedup both rely on this through Vector.contains. A node with a null name or number
		 * throws here.
		 */
		public boolean equals(Object obj) {
			if (!(obj instanceof ExtensionData)) return false;
			ExtensionData extensionData = (ExtensionData)obj;

			if (this.isDirectory != extensionData.isDirectory) {
				return false;
			}
			else if (!this.name.equals(extensionData.name)) {
				return false;
			}
			else if (!this.number.equals(extensionData.number)) {
				return false;
			}
			else {
				return true;
			}
		}
	}

	/**
	 * Supplies icons and text for the tree. A leaf shows its name followed by its number in angle
	 * brackets, for example "Front Desk <201>", while a directory shows only its name.
	 */
	class ExtensionTreeLabelProvider implements ILabelProvider {
		//listeners registered with this label provider; they are never notified
		private List<ILabelProviderListener> listeners = new ArrayList<ILabelProviderListener>();

		public ExtensionTreeLabelProvider() {}

		public Image getImage(Object element) {
			// The images come from the shared ImageBank by key, so this provider has nothing of
			// its own to dispose.
			return ((ExtensionData)element).isDirectory ? ImageBank.getImage("directory") : ImageBank.getImage("localExtension");
		}

		public String getText(Object element) {
			ExtensionData data = (ExtensionData)element;
			return data.name+(!data.isDirectory ? " <"+data.number+">" : "");
		}

		public void addListener(ILabelProviderListener listener) {
			this.listeners.add(listener);
		}

		public void dispose() {}

		/**
		 * Returning false means no property update makes the viewer refresh a label; labels change
		 * only when elements are refreshed.
		 */
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {
			this.listeners.remove(listener);
		}
	};

	/**
	 * Reads the ExtensionData tree directly, with no copying. The viewer input is the Vector of
	 * top-level directory nodes.
	 */
	class ExtensionTreeContentProvider implements ITreeContentProvider {

		public Object[] getChildren(Object parentElement) {
			ExtensionData data = (ExtensionData)parentElement;
			// A leaf has null subExtensions, so it returns an empty array instead of touching that
			// field.
			return data.isDirectory ? data.subExtensions.toArray() : new Object[0];
		}

		public Object getParent(Object element) {
			return ((ExtensionData)element).parent;
		}

		public boolean hasChildren(Object element) {
			ExtensionData data = (ExtensionData)element;
			// A directory whose vector is empty reports no children, so it gets no expand arrow.
			// This happens when none of its extensions are among the profile's remote extensions.
			return data.isDirectory && !data.subExtensions.isEmpty() ? true : false;
		}

		public Object[] getElements(Object inputElement) {
			// Casts the input to Vector, so setInput must be given a Vector.
			return ((Vector<?>)inputElement).toArray();
		}

		public void dispose() {}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
	};

	/**
	 * The profile supplies the directories, remote extensions, the view-everyone permission, the
	 * selected originating extension and the create action. It is captured by the create and
	 * dispose listeners, so it must stay valid for the dialog's lifetime.
	 */
	public AddNewMeetMeRoomWindow(Profile profile) {
		final Image expandAllImage = ImageBank.getImage("plus");
		final Image collapseAllImage = ImageBank.getImage("minus");

		GridLayout shellLayout = new GridLayout();
		shellLayout.numColumns = 1;
		GridLayout nameGroupLayout = new GridLayout();
		nameGroupLayout.numColumns = 2;
		GridLayout optionGroupLayout = new GridLayout();
		optionGroupLayout.numColumns = 4;
		GridLayout extensionHeaderCompositeLayout = new GridLayout();
		extensionHeaderCompositeLayout.numColumns = 2;
		extensionHeaderCompositeLayout.marginTop = 0;
		GridLayout inviteGroupLayout = new GridLayout();
		inviteGroupLayout.numColumns = 1;
		GridLayout visibilityGroupLayout = new GridLayout();
		visibilityGroupLayout.numColumns = 2;
		GridLayout configurationGroupLayout = new GridLayout();
		configurationGroupLayout.numColumns = 1;
		GridLayout actionButtonCompositeLayout = new GridLayout();
		actionButtonCompositeLayout.numColumns = 2;
		actionButtonCompositeLayout.makeColumnsEqualWidth = true;
		
		GridData nameGroupData = new GridData();
		nameGroupData.grabExcessHorizontalSpace = true;
		nameGroupData.horizontalAlignment = GridData.FILL;
		GridData optionGroupData = new GridData();
		optionGroupData.grabExcessHorizontalSpace = true;
		optionGroupData.horizontalAlignment = GridData.FILL;
		GridData extensionHeaderCompositeData = new GridData();
		extensionHeaderCompositeData.grabExcessHorizontalSpace = true;
		extensionHeaderCompositeData.horizontalAlignment = GridData.FILL;
		GridData expandAllButtonData = new GridData();
		expandAllButtonData.grabExcessHorizontalSpace = true;
		expandAllButtonData.horizontalAlignment = GridData.END;
		// Sizes the canvas exactly to its image, so the paint listener's drawImage at 0,0 fills it
		// with no margin.
		expandAllButtonData.heightHint = expandAllImage.getImageData().height;
		expandAllButtonData.widthHint = expandAllImage.getImageData().width;
		GridData collapseAllButtonData = new GridData();
		collapseAllButtonData.grabExcessHorizontalSpace = false;
		collapseAllButtonData.horizontalAlignment = GridData.END;
		collapseAllButtonData.heightHint = collapseAllImage.getImageData().height;
		collapseAllButtonData.widthHint = collapseAllImage.getImageData().width;
		GridData inviteGroupData = new GridData();
		inviteGroupData.grabExcessHorizontalSpace = true;
		inviteGroupData.horizontalAlignment = GridData.FILL;
		GridData visibilityGroupData = new GridData();
		visibilityGroupData.grabExcessHorizontalSpace = true;
		visibilityGroupData.horizontalAlignment = GridData.FILL;
		GridData configurationGroupData = new GridData();
		configurationGroupData.grabExcessHorizontalSpace = true;
		configurationGroupData.horizontalAlignment = GridData.FILL;
		GridData extensionTreeData = new GridData();
		extensionTreeData.grabExcessHorizontalSpace = true;
		extensionTreeData.horizontalAlignment = GridData.FILL;
		extensionTreeData.grabExcessVerticalSpace = true;
		extensionTreeData.verticalAlignment = GridData.FILL;
		// Gives the tree a starting height of 150 pixels; grabExcessVerticalSpace lets it grow if
		// the shell is resized.
		extensionTreeData.heightHint = 150;
		GridData nameLabelData = new GridData();
		GridData nameTextData = new GridData();
		nameTextData.grabExcessHorizontalSpace = true;
		nameTextData.horizontalAlignment = GridData.FILL;
		GridData inviteSelfButtonData = new GridData();
		GridData actionButtonCompositeData = new GridData();
		actionButtonCompositeData.grabExcessHorizontalSpace = true;
		actionButtonCompositeData.horizontalAlignment = GridData.END;
		GridData cancelButtonData = new GridData();
		cancelButtonData.horizontalAlignment = GridData.FILL;
		GridData createButtonData = new GridData();
		createButtonData.horizontalAlignment = GridData.FILL;
		GridData publicButtonData = new GridData();
		GridData privateButtonData = new GridData();

		// APPLICATION_MODAL blocks input to the application's other shells while this dialog is
		// open.
		shell = new Shell(Display.getCurrent(), SWT.DIALOG_TRIM|SWT.APPLICATION_MODAL);
		shell.setLayout(shellLayout);
		shell.setText(Messages.AddNewMeetMeRoomWindow_create_temp_room_title);
		shell.setImage(ImageBank.getImage("addMeetMeRoom"));
		Group nameGroup = new Group(shell, SWT.NONE);
		nameGroup.setLayout(nameGroupLayout);
		nameGroup.setLayoutData(nameGroupData);
		nameGroup.setText(Messages.AddNewMeetMeRoomWindow_name_label);
		Label nameLabel = new Label(nameGroup, SWT.NONE);
		nameLabel.setLayoutData(nameLabelData);
		nameLabel.setText(Messages.AddNewMeetMeRoomWindow_name_colon_label);
		nameText = new Text(nameGroup, SWT.BORDER);
		nameText.setLayoutData(nameTextData);
		Group optionGroup = new Group(shell, SWT.NONE);
		optionGroup.setLayout(optionGroupLayout);
		optionGroup.setLayoutData(optionGroupData);
		optionGroup.setText(Messages.AddNewMeetMeRoomWindow_room_options_label);

		// Maps each option key to its checkbox. It is final because the create listener reads it
		// after the constructor returns.
		final Hashtable<String, Button> customButtons = new Hashtable<String, Button>();
		GridData buttonData;
		GridData labelData;
		Label optionLabel;
		// Each pass adds a checkbox and then its label. In the four-column option grid that gives
		// two options per row, so seven options fill four rows with the last one half empty.
		for (int optionIndex = 0;optionIndex < this.optionIndexes.length;optionIndex++) {
			buttonData = new GridData();
			labelData = new GridData();
			labelData.grabExcessHorizontalSpace = true;
			labelData.horizontalAlignment = GridData.FILL;
			Button optionButton = new Button(optionGroup, SWT.CHECK);
			optionButton.setData(buttonData);
			customButtons.put(this.optionIndexes[optionIndex], optionButton);
			optionLabel = new Label(optionGroup, SWT.NONE);
			optionLabel.setLayoutData(labelData);
			optionLabel.setText(this.optionNames[optionIndex]);
		}

		Group inviteGroup = new Group(shell, SWT.NONE);
		inviteGroup.setLayout(inviteGroupLayout);
		inviteGroup.setLayoutData(inviteGroupData);
		inviteGroup.setText(Messages.AddNewMeetMeRoomWindow_invite_label);
		Composite extensionHeaderComposite = new Composite(inviteGroup, SWT.NONE);
		extensionHeaderComposite.setLayout(extensionHeaderCompositeLayout);
		extensionHeaderComposite.setLayoutData(extensionHeaderCompositeData);
		// A canvas stands in for an image button. Its paint listener draws the icon, and its mouse
		// listener reacts only to the primary button (button 1) on press.
		Canvas expandAllButton = new Canvas(extensionHeaderComposite, SWT.NONE);
		expandAllButton.setLayoutData(expandAllButtonData);
		expandAllButton.setToolTipText(Messages.MeetMeRoomRow_expand_label);
		expandAllButton.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent paintEvent) {
				paintEvent.gc.drawImage(expandAllImage, 0, 0);
			}
		});
		expandAllButton.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent event) {
				if (event.button == 1) {
					// extensionTree is assigned further down. This still works because the shell
					// is not shown, and so cannot be clicked, until open() is called after the
					// constructor finishes.
					extensionTree.expandAll();
				}
			}
		});
		Canvas collapseAllButton = new Canvas(extensionHeaderComposite, SWT.NONE);
		collapseAllButton.setLayoutData(collapseAllButtonData);
		collapseAllButton.setToolTipText(Messages.MeetMeRoomRow_collapse_label);
		collapseAllButton.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent paintEvent) {
				paintEvent.gc.drawImage(collapseAllImage, 0, 0);
			}
		});
		collapseAllButton.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent event) {
				if (event.button == 1) {
					extensionTree.collapseAll();
				}
			}
		});

		this.extensionTree = new CheckboxTreeViewer(inviteGroup);
		this.extensionTree.getTree().setLayoutData(extensionTreeData);
		this.extensionTree.setContentProvider(new ExtensionTreeContentProvider());
		this.extensionTree.setLabelProvider(new ExtensionTreeLabelProvider());
		// Keeps a directory's check and gray state consistent with its children after any box is
		// toggled.
		this.extensionTree.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				boolean check = event.getChecked();

				//an unchecked element is never shown as grayed
				if (!check) {
					extensionTree.setGrayed(event.getElement(), false);
				}

				//check the subtree
				extensionTree.setSubtreeChecked(event.getElement(), check);

				//update the parent so it appears fully, partially or not selected
				ExtensionData parent = ((ExtensionData)event.getElement()).parent;
				// Top-level directories have no parent, so toggling a directory ends here after
				// its subtree is set. Because the tree has two levels, parents are updated one
				// level up only.
				if (parent == null || !parent.isDirectory) return;
				// Counts the checked siblings, including the element that was just changed.
				int checkNum = 0;
				Enumeration<ExtensionData> siblings = parent.subExtensions.elements();
				ExtensionData sibling;
				while (siblings.hasMoreElements()) {
					sibling = siblings.nextElement();
					if (extensionTree.getChecked(sibling)) checkNum++;
				}
				// Example: a directory with three leaves is checked and not grayed when all three
				// are checked, checked and grayed when one or two are, and cleared when none are.
				if (checkNum == parent.subExtensions.size()) { //every child is selected
					extensionTree.setChecked(parent, true);
					extensionTree.setGrayed(parent, false);
				}
				else if (checkNum > 0) { //at least one child (but not all) are selected
					extensionTree.setChecked(parent, true);
					extensionTree.setGrayed(parent, true);
				}
				else { //no children have been selected
					// setGrayChecked with false clears both the check and the gray state in one
					// call.
					extensionTree.setGrayChecked(parent, false);
				}
			}
		});

		// Top-level nodes in display order: the "everyone" directory is inserted at index 0 later,
		// and the profile's visible directories follow, sorted by name.
		Vector<ExtensionData> directories = new Vector<ExtensionData>();
		// The map values are copied into a Vector so they can be sorted without touching the
		// profile's map.
		Vector<ExtensionDirectory> extensionDirectories = new Vector<ExtensionDirectory>(profile.getExtensionDirectories().values());
		Collections.sort(extensionDirectories, new ExtensionDirectoryNameComparator());
		Enumeration<ExtensionDirectory> directoryEnumeration = extensionDirectories.elements();
		ExtensionDirectory directory;
		ExtensionData extensionDirectoryItem;
		Vector<ExtensionDirectoryExtension> extensions;
		while (directoryEnumeration.hasMoreElements()) {
			directory = directoryEnumeration.nextElement();
			// Hidden directories are left out of the tree entirely, including from the "everyone"
			// union built when canViewEveryone is false.
			if (!directory.isVisible()) continue;
			// The directory node is created before its leaves so that each leaf can point to it as
			// its parent.
			extensionDirectoryItem = new ExtensionData(null, true, directory.getName(), "", null);
			extensions = new Vector<ExtensionDirectoryExtension>(directory.getExtensions().values());
			Collections.sort(extensions, new DirectoryExtensionNameComparator());
			Vector<ExtensionData> extensionDataList = new Vector<ExtensionData>();
			Enumeration<ExtensionDirectoryExtension> directoryExtensionEnumeration = extensions.elements();
			ExtensionDirectoryExtension extensionItem;
			while (directoryExtensionEnumeration.hasMoreElements()) {
				extensionItem = directoryExtensionEnumeration.nextElement();
				// A directory entry is kept only if its extension number is a key of the profile's
				// remote extensions. A directory may therefore end up with no leaves, and it still
				// appears as a childless node.
				if (!profile.getRemoteExtensions().containsKey(extensionItem.getExtension())) continue;
				// Adding at index size() appends, so the leaves keep the name order from the sort
				// above.
				extensionDataList.add(extensionDataList.size() , new ExtensionData(extensionDirectoryItem, false, extensionItem.getName(), extensionItem.getExtension(), null));
			}
			extensionDirectoryItem.subExtensions = extensionDataList;
			directories.add(extensionDirectoryItem);
		}

		// With permission, the "everyone" directory lists every remote extension sorted by name,
		// whether or not any visible directory contains it.
		if (profile.canViewEveryone()) {
			extensionDirectoryItem = new ExtensionData(null, true, Messages.AddNewMeetMeRoomWindow_everyone_directory_label, "", null);
			Vector<Extension> extensions2 = new Vector<Extension>(profile.getRemoteExtensions().values());
			Collections.sort(extensions2, new ExtensionNameComparator());
			Vector<ExtensionData> extensionDataList = new Vector<ExtensionData>();
			Enumeration<Extension> remoteExtensionEnumeration = extensions2.elements();
			Extension extensionItem;
			while (remoteExtensionEnumeration.hasMoreElements()) {
				extensionItem = remoteExtensionEnumeration.nextElement();
				extensionDataList.add(extensionDataList.size() , new ExtensionData(extensionDirectoryItem, false, extensionItem.getName(), extensionItem.getExtension(), null));
			}
			extensionDirectoryItem.subExtensions = extensionDataList;
			// Index 0 puts "everyone" above the alphabetically sorted directories.
			directories.add(0, extensionDirectoryItem);
		}
		else {
			// Without permission, "everyone" is the union of the leaves already placed in the
			// visible directories. For example, "Front Desk <201>" listed under two directories
			// appears once, re-parented to this node.
			extensionDirectoryItem = new ExtensionData(null, true, Messages.AddNewMeetMeRoomWindow_everyone_directory_label, "", null);
			Vector<ExtensionData> extensions2 = new Vector<ExtensionData>();
			ExtensionData extensionData;
			Enumeration<ExtensionData> directoryItemEnumeration = directories.elements();
			ExtensionData directoryItem;
			Enumeration<ExtensionData> subExtensionEnumeration;
			while (directoryItemEnumeration.hasMoreElements()) {
				directoryItem = directoryItemEnumeration.nextElement();
				subExtensionEnumeration = directoryItem.subExtensions.elements();
				while (subExtensionEnumeration.hasMoreElements()) {
					extensionData = subExtensionEnumeration.nextElement();
					// contains uses ExtensionData.equals, which ignores parent, so a copy already
					// added under "everyone" matches the same extension coming from another
					// directory.
					if (extensions2.contains(extensionData)) continue;
					extensions2.add(new ExtensionData(extensionDirectoryItem, false, extensionData.name, extensionData.number, null));
				}
			}
			// The union is built in directory order, so it has to be sorted by name again.
			Collections.sort(extensions2, new ExtensionDataComparator());
			extensionDirectoryItem.subExtensions = extensions2;
			directories.add(0, extensionDirectoryItem);
		}

		// Set only after the whole tree is built; the content provider casts this input to Vector.
		this.extensionTree.setInput(directories);

		// Ticked by default, so the creator's own originating extension is added to the invite
		// list unless they clear it.
		final Button inviteSelfButton = new Button(inviteGroup, SWT.CHECK);
		inviteSelfButton.setLayoutData(inviteSelfButtonData);
		inviteSelfButton.setText(Messages.AddNewMeetMeRoomWindow_invite_yourself_label);
		inviteSelfButton.setSelection(true);
		Group configurationGroup = new Group(shell, SWT.NONE);
		configurationGroup.setLayout(configurationGroupLayout);
		configurationGroup.setLayoutData(configurationGroupData);
		configurationGroup.setText(Messages.AddNewMeetMeRoomWindow_configuration_label);
		this.peerOriginateButton = new Button(configurationGroup, SWT.CHECK);
		this.peerOriginateButton.setLayoutData(new GridData());
		this.peerOriginateButton.setText(Messages.AddNewMeetMeRoomWindow_peer_originate_label);
		Group visibilityGroup = new Group(shell, SWT.NONE);
		visibilityGroup.setLayout(visibilityGroupLayout);
		visibilityGroup.setLayoutData(visibilityGroupData);
		visibilityGroup.setText(Messages.AddNewMeetMeRoomWindow_visibility_label);
		this.publicButton = new Button(visibilityGroup, SWT.RADIO);
		this.publicButton.setLayoutData(publicButtonData);
		this.publicButton.setText(Messages.AddNewMeetMeRoomWindow_public_label);
		// The two radio buttons share visibilityGroup, so they exclude each other; public starts
		// selected, and only privateButton's state is passed on.
		this.publicButton.setSelection(true);
		this.privateButton = new Button(visibilityGroup, SWT.RADIO);
		this.privateButton.setLayoutData(privateButtonData);
		this.privateButton.setText(Messages.AddNewMeetMeRoomWindow_private_label);
		Composite actionButtonComposite = new Composite(shell, SWT.NONE);
		actionButtonComposite.setLayout(actionButtonCompositeLayout);
		actionButtonComposite.setLayoutData(actionButtonCompositeData);
		this.createButton = new Button(actionButtonComposite, SWT.PUSH);
		this.createButton.setLayoutData(createButtonData);	
		this.createButton.setText(Messages.AddNewMeetMeRoomWindow_create_label);
		// Collects the form into one profile action and then puts the button into a busy state.
		// The dialog stays open afterwards; reenableCreateActionButton restores the button when
		// the profile signals.
		this.createButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				Vector<String> inviteList = AddNewMeetMeRoomWindow.this.getInviteListAsVector();
				Extension soe = null;
				// The selected originating extension is queried only when invite-self is ticked;
				// the contains check keeps the number from being listed twice when it was also
				// checked in the tree.
				if (inviteSelfButton.getSelection() && (soe = profile.getSelectedOriginatingExtension()) != null) {
					if (!inviteList.contains(soe.getExtension())) inviteList.add(soe.getExtension());
				}
				// Arguments go positionally: the trimmed name, the seven option flags in
				// optionIndexes order, the private flag, peer-originate, then the invite numbers.
				// Reordering them changes which setting each flag drives.
				profile.addTempMeetMeRoomActionCore(AddNewMeetMeRoomWindow.this.nameText.getText().trim(), ((Button)customButtons.get("announceUserCount")).getSelection(), ((Button)customButtons.get("announceJoinOrLeave")).getSelection(), ((Button)customButtons.get("musicOnHoldForOneUser")).getSelection(), ((Button)customButtons.get("quietMode")).getSelection(), ((Button)customButtons.get("allowUserToExitViaPound")).getSelection(), ((Button)customButtons.get("record")).getSelection(), ((Button)customButtons.get("presentMenuOnStar")).getSelection(), AddNewMeetMeRoomWindow.this.privateButton.getSelection(), AddNewMeetMeRoomWindow.this.peerOriginateButton.getSelection(), inviteList);
				AddNewMeetMeRoomWindow.this.createButton.setText(Messages.AddNewMeetMeRoomWindow_please_wait_label);
				AddNewMeetMeRoomWindow.this.createButton.setEnabled(false);
				// update() paints the new label immediately and layout() re-sizes the row, since
				// the wait text can differ in width from the create text.
				AddNewMeetMeRoomWindow.this.createButton.update();
				AddNewMeetMeRoomWindow.this.createButton.redraw();
				AddNewMeetMeRoomWindow.this.shell.layout();
			}
			public void widgetDefaultSelected(SelectionEvent arg0) {}
		});
		Button cancelButton = new Button(actionButtonComposite, SWT.PUSH);
		cancelButton.setLayoutData(cancelButtonData);
		cancelButton.setText(Messages.AddNewMeetMeRoomWindow_cancel_label);
		cancelButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				// Closing disposes the shell, which fires the dispose listener that unregisters
				// this window from the profile.
				AddNewMeetMeRoomWindow.this.shell.close();
			}
			public void widgetDefaultSelected(SelectionEvent arg0) {}
		});
		// Sizes the shell to the preferred size of everything built above; the tree's height hint
		// sets its share.
		this.shell.pack();

		// Inside the anonymous DisposeListener, "this" means the listener, so the window is
		// captured here for the remove call.
		final AddNewMeetMeRoomWindow window2 = this;

		// Registering lets the profile call propertyChange to restore the create button; the
		// dispose listener below removes this window so a closed dialog receives no more events.
		profile.addProfileModificationListener(this);
		this.shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				profile.removeProfileModificationListener(window2);
			}
		});
	}

	/**
	 * Only shows the shell; no event loop runs here, so the call returns at once.
	 */
	public void open() {
		this.shell.open();
	}

	public void close() {
		this.shell.close();
	}

	/**
	 * Lets owners check whether the dialog is gone before calling other methods, which touch
	 * widgets that SWT refuses to use after disposal.
	 */
	public boolean isDisposed() {
		return this.shell.isDisposed();
	}

	/**
	 * Returns the same trimmed text that create passes as the room name.
	 */
	public String getNameTextString() {
		return this.nameText.getText().trim();
	}

	/**
	 * Undoes the busy state set by the create listener. It is reached through propertyChange,
	 * which runs it on the UI thread.
	 */
	public void reenableCreateActionButton() {
		this.createButton.setEnabled(true);
		this.createButton.setText(Messages.AddNewMeetMeRoomWindow_create_label);
		this.shell.layout();
		this.createButton.update();
		this.createButton.redraw();
	}

	/**
	 * Directory nodes, whether checked or grayed, are skipped, so only leaf numbers are returned,
	 * in the order the viewer reports checked elements. Example: 201 ticked under "everyone" and
	 * under another directory yields ["201"], because the two nodes are equal.
	 */
	private Vector<String> getInviteListAsVector() {
		Vector<String> extensions = new Vector<String>();
		Object[] checkedExtensions = this.extensionTree.getCheckedElements();
		ExtensionData extensionData;
		Vector<ExtensionData> seenExtensions = new Vector<ExtensionData>(); //to avoid possible duplicates
		for (int index = 0;index < checkedExtensions.length;index++) {
			extensionData = (ExtensionData)checkedExtensions[index];
			if (extensionData.isDirectory || seenExtensions.contains(extensionData)) continue;
			extensions.add(extensionData.number);
			seenExtensions.add(extensionData);
		}
		return extensions;
	}

	/**
	 * Profile events may come from any thread, so the work runs through syncExec on the UI thread,
	 * which blocks the caller until it completes. Any property other than
	 * "reenableCreateMeetMeRoomButton" is ignored.
	 */
	public void propertyChange(final PropertyChangeEvent event) {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				if (event.getProperty().equals("reenableCreateMeetMeRoomButton")) {
					reenableCreateActionButton();
				}
			}
		});
	}
}
