/*
 * Builds the modal dialog for creating a temporary conference room: a name field, seven option
 * checkboxes, an invite tree of extension directories with an Everyone root first, an
 * invite-yourself checkbox, peer-originate and public/private choices, and Create/Cancel buttons.
 * The constructor does all layout and data loading, and open() then shows the dialog. Listeners in
 * this package read the package-visible widget fields, notably CreateRoomSelectionListener, which
 * builds the request from them. The window registers itself as a profile modification listener,
 * and profile events are handed to the UI thread through propertyChange.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory;
import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory.ExtensionDirectoryExtension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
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

public final class AddNewMeetMeRoomWindow implements IPropertyChangeListener {

	/**
	 * The dialog's shell; open, close and the listeners all act on it.
	 */
	Shell shell = null;

	/**
	 * Keys under which the option checkboxes are stored; CreateRoomSelectionListener fetches each
	 * checkbox by these exact strings. Index l of this array pairs with index l of optionLabels,
	 * so both arrays must keep the same order and length.
	 */
	private String[] optionKeys = new String[] { "announceUserCount", "announceJoinOrLeave", "musicOnHoldForOneUser", "quietMode", "allowUserToExitViaPound",
			"record", "presentMenuOnStar" };

	private String[] optionLabels = new String[] { Messages.AddNewMeetMeRoomWindow_announce_user_count_label, Messages.AddNewMeetMeRoomWindow_announce_user_join_leave_label,
			Messages.AddNewMeetMeRoomWindow_music_on_hold_for_one_user_label, Messages.AddNewMeetMeRoomWindow_disable_user_join_leave_notification_label,
			Messages.AddNewMeetMeRoomWindow_exit_room_via_pound_label, Messages.AddNewMeetMeRoomWindow_record_label, Messages.AddNewMeetMeRoomWindow_present_menu_via_star_label };

	/**
	 * Package-visible so the listener classes can read the widgets; these fields are null until
	 * the constructor has built them.
	 */
	Text nameText = null;

	Button createButton = null;

	CheckboxTreeViewer inviteTree = null;

	Button peerOriginateButton = null;

	/**
	 * Private because only its default selection is set here; the request reads privateButton
	 * alone.
	 */
	private Button publicButton = null;

	Button privateButton = null;

	/**
	 * Expects to run on the SWT UI thread, because widgets are created on Display.getCurrent() and
	 * SWT rejects widget creation from other threads.
	 */
	public AddNewMeetMeRoomWindow(final Profile profile) {

		// The plus and minus images set the size hints of the expand and collapse canvases, so
		// each canvas is exactly its icon's size.
		final Image imgPlus = ImageBank.getImage("plus");
		final Image imgMinus = ImageBank.getImage("minus");

		GridLayout shellGridLayout = new GridLayout();
		shellGridLayout.numColumns = 1;

		GridLayout nameGridLayout = new GridLayout();
		nameGridLayout.numColumns = 2;

		GridLayout optionsGridLayout = new GridLayout();
		// Four columns hold two options per row, each option being a checkbox plus its label; the
		// seven options fill three full rows and one half row.
		optionsGridLayout.numColumns = 4;

		GridLayout iconCollapseExpandLayout = new GridLayout();
		iconCollapseExpandLayout.numColumns = 2;
		iconCollapseExpandLayout.marginTop = 0;

		GridLayout inviteGridLayout = new GridLayout();
		inviteGridLayout.numColumns = 1;

		GridLayout visibilityGridLayout = new GridLayout();
		visibilityGridLayout.numColumns = 2;

		GridLayout configurationGridLayout = new GridLayout();
		configurationGridLayout.numColumns = 1;

		GridLayout buttonGridLayout = new GridLayout();
		buttonGridLayout.numColumns = 2;
		// Equal columns keep Create and Cancel the same width.
		buttonGridLayout.makeColumnsEqualWidth = true;

		GridData nameGridData = new GridData();
		nameGridData.grabExcessHorizontalSpace = true;
		nameGridData.horizontalAlignment = GridData.FILL;

		GridData optionsGridData = new GridData();
		optionsGridData.grabExcessHorizontalSpace = true;
		optionsGridData.horizontalAlignment = GridData.FILL;

		GridData iconCollapseExpandLayoutData = new GridData();
		iconCollapseExpandLayoutData.grabExcessHorizontalSpace = true;
		iconCollapseExpandLayoutData.horizontalAlignment = GridData.FILL;

		GridData iconExpandData = new GridData();
		iconExpandData.grabExcessHorizontalSpace = true;
		iconExpandData.horizontalAlignment = SWT.END;
		iconExpandData.heightHint = imgPlus.getImageData().height;
		iconExpandData.widthHint = imgPlus.getImageData().width;

		GridData iconCollapseData = new GridData();
		iconCollapseData.grabExcessHorizontalSpace = false;
		iconCollapseData.horizontalAlignment = SWT.END;
		iconCollapseData.heightHint = imgMinus.getImageData().height;
		iconCollapseData.widthHint = imgMinus.getImageData().width;

		GridData inviteGridData = new GridData();
		inviteGridData.grabExcessHorizontalSpace = true;
		inviteGridData.horizontalAlignment = GridData.FILL;

		GridData visibilityGridData = new GridData();
		visibilityGridData.grabExcessHorizontalSpace = true;
		visibilityGridData.horizontalAlignment = GridData.FILL;

		GridData configurationGridData = new GridData();
		configurationGridData.grabExcessHorizontalSpace = true;
		configurationGridData.horizontalAlignment = GridData.FILL;

		GridData inviteTreeLayoutData = new GridData();
		inviteTreeLayoutData.grabExcessHorizontalSpace = true;
		inviteTreeLayoutData.horizontalAlignment = GridData.FILL;
		inviteTreeLayoutData.grabExcessVerticalSpace = true;
		inviteTreeLayoutData.verticalAlignment = GridData.FILL;
		// Preferred tree height of 150 pixels, used when shell.pack sizes the dialog.
		inviteTreeLayoutData.heightHint = 150;

		GridData nameLabelData = new GridData();
		GridData nameTextData = new GridData();
		nameTextData.grabExcessHorizontalSpace = true;
		nameTextData.horizontalAlignment = GridData.FILL;

		GridData inviteYourselfData = new GridData();

		GridData buttonRowLayoutData = new GridData();
		buttonRowLayoutData.grabExcessHorizontalSpace = true;
		// SWT.END right-aligns the button row under the groups.
		buttonRowLayoutData.horizontalAlignment = SWT.END;

		GridData cancelButtonLayoutData = new GridData();
		cancelButtonLayoutData.horizontalAlignment = GridData.FILL;

		GridData createButtonLayoutData = new GridData();
		createButtonLayoutData.horizontalAlignment = GridData.FILL;

		GridData peerOriginateData = new GridData();
		GridData publicData = new GridData();
		GridData privateData = new GridData();

		// An application-modal shell, so other windows of the application take no input while it
		// is open.
		shell = new Shell(Display.getCurrent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setLayout(shellGridLayout);
		shell.setText(Messages.AddNewMeetMeRoomWindow_create_temp_room_title);
		shell.setImage(ImageBank.getImage("addMeetMeRoom"));

		Group nameGroup = new Group(shell, SWT.NULL);
		nameGroup.setLayout(nameGridLayout);
		nameGroup.setLayoutData(nameGridData);
		nameGroup.setText(Messages.AddNewMeetMeRoomWindow_name_label);

		Label nameLabel = new Label(nameGroup, SWT.NULL);
		nameLabel.setLayoutData(nameLabelData);
		nameLabel.setText(Messages.AddNewMeetMeRoomWindow_name_colon_label);

		nameText = new Text(nameGroup, SWT.BORDER);
		nameText.setLayoutData(nameTextData);

		Group optionsGroup = new Group(shell, SWT.NULL);
		optionsGroup.setLayout(optionsGridLayout);
		optionsGroup.setLayoutData(optionsGridData);
		optionsGroup.setText(Messages.AddNewMeetMeRoomWindow_room_options_label);

		// A local map handed to CreateRoomSelectionListener, which reads each checkbox's state at
		// click time.
		Hashtable<String, Button> optionButtons = new Hashtable<String, Button>();

		for (int l = 0; l < optionKeys.length; ++l) {

			GridData buttonData = new GridData();

			GridData data = new GridData();
			data.grabExcessHorizontalSpace = true;
			data.horizontalAlignment = GridData.FILL;

			Button button = new Button(optionsGroup, SWT.CHECK);
			button.setData(buttonData);
			optionButtons.put(optionKeys[l], button);

			Label label = new Label(optionsGroup, SWT.NULL);
			label.setLayoutData(data);
			label.setText(optionLabels[l]);

		}

		Group inviteGroup = new Group(shell, SWT.NULL);
		inviteGroup.setLayout(inviteGridLayout);
		inviteGroup.setLayoutData(inviteGridData);
		inviteGroup.setText(Messages.AddNewMeetMeRoomWindow_invite_label);

		Composite iconRow = new Composite(inviteGroup, SWT.NULL);
		iconRow.setLayout(iconCollapseExpandLayout);
		iconRow.setLayoutData(iconCollapseExpandLayoutData);

		// The expand and collapse icons are canvases drawn by paint listeners; they react to mouse
		// clicks through listener classes that receive this window.
		Canvas iconExpand = new Canvas(iconRow, SWT.NULL);
		iconExpand.setLayoutData(iconExpandData);
		iconExpand.setToolTipText(Messages.MeetMeRoomRow_expand_label);
		iconExpand.addPaintListener(new ExpandIconPaintListener(this, imgPlus));
		iconExpand.addMouseListener(new ExpandIconClickListener(this));

		Canvas iconCollapse = new Canvas(iconRow, SWT.NULL);
		iconCollapse.setLayoutData(iconCollapseData);
		iconCollapse.setToolTipText(Messages.MeetMeRoomRow_collapse_label);
		iconCollapse.addPaintListener(new CollapseIconPaintListener(this, imgMinus));
		iconCollapse.addMouseListener(new CollapseIconClickListener(this));

		// The tree's nodes are ExtensionTreeNode objects; its content, labels and check-state
		// handling come from classes that get this window as context.
		inviteTree = new CheckboxTreeViewer(inviteGroup);
		inviteTree.getTree().setLayoutData(inviteTreeLayoutData);
		inviteTree.setContentProvider(new RoomTreeContentProvider(this));
		inviteTree.setLabelProvider(new RoomTreeLabelProvider(this));
		inviteTree.addCheckStateListener(new RoomCheckStateListener(this));

		// Top-level nodes of the tree: one root per visible directory, then the Everyone root
		// inserted at index 0.
		Vector<ExtensionTreeNode> roots = new Vector<ExtensionTreeNode>();

		// Copied into a Vector so it can be sorted without touching the profile's own map.
		Vector<ExtensionDirectory> directories = new Vector<ExtensionDirectory>(profile.getExtensionDirectories().values());
		Collections.sort(directories, new DirectoryComparator(this));

		Iterator<ExtensionDirectory> directoryIterator = directories.iterator();

		while (directoryIterator.hasNext()) {

			ExtensionDirectory directory = directoryIterator.next();

			// Hidden directories get no root and, when the user can't view everyone, add nothing
			// to the Everyone list either.
			if (directory.isVisible()) {

				// A root node with no parent and no extension number; its children are filled in
				// below.
				ExtensionTreeNode root = new ExtensionTreeNode(this, null, true, directory.getName(), "", null);

				Vector<ExtensionDirectoryExtension> extensions = new Vector<ExtensionDirectoryExtension>(directory.getExtensions().values());
				Collections.sort(extensions, new ExtensionDirectoryExtensionComparator(this));

				Vector<ExtensionTreeNode> children = new Vector<ExtensionTreeNode>();
				Iterator<ExtensionDirectoryExtension> extensionIterator = extensions.iterator();

				while (extensionIterator.hasNext()) {

					ExtensionDirectoryExtension extension = extensionIterator.next();

					// only extensions known to the server are offered
					if (profile.getRemoteExtensions().containsKey(extension.getExtension())) {
						// Appending at children.size() keeps the comparator's order. A directory
						// entry whose extension is missing from the profile's remote map is left
						// out, so a root can end up with no children.
						children.add(children.size(), new ExtensionTreeNode(this, root, false, extension.getName(), extension.getExtension(), null));
					}

				}

				root.children = children;

				roots.add(root);

			}

		}

		// Everyone holds every remote extension when the profile may view everyone; otherwise it
		// is the union of the visible directories built above, which is why this step runs after
		// the directory loop.
		if (profile.canViewEveryone()) {

			ExtensionTreeNode everyoneRoot = new ExtensionTreeNode(this, null, true, Messages.AddNewMeetMeRoomWindow_everyone_directory_label, "", null);

			Vector<Extension> everyoneExtensions = new Vector<Extension>(profile.getRemoteExtensions().values());
			Collections.sort(everyoneExtensions, new RemoteExtensionComparator(this));

			Vector<ExtensionTreeNode> everyoneChildren = new Vector<ExtensionTreeNode>();

			Iterator<Extension> extensionIterator = everyoneExtensions.iterator();

			while (extensionIterator.hasNext()) {

				Extension extension = extensionIterator.next();

				everyoneChildren.add(everyoneChildren.size(), new ExtensionTreeNode(this, everyoneRoot, false, extension.getName(), extension.getExtension(), null));

			}

			everyoneRoot.children = everyoneChildren;

			// Index 0 places Everyone above the directory roots.
			roots.add(0, everyoneRoot);

		} else {

			// "Everyone" is built from the union of the visible directories
			ExtensionTreeNode everyoneRoot = new ExtensionTreeNode(this, null, true, Messages.AddNewMeetMeRoomWindow_everyone_directory_label, "", null);

			Vector<ExtensionTreeNode> everyoneChildren = new Vector<ExtensionTreeNode>();

			Iterator<ExtensionTreeNode> rootIterator = roots.iterator();

			while (rootIterator.hasNext()) {

				ExtensionTreeNode root = rootIterator.next();

				Iterator<ExtensionTreeNode> childAppendIterator = root.children.iterator();

				while (childAppendIterator.hasNext()) {

					ExtensionTreeNode child = childAppendIterator.next();

					// Duplicates are judged by ExtensionTreeNode.equals between a directory child
					// and the copies already added, each copy being reparented to everyoneRoot.
					if (!everyoneChildren.contains(child)) {

						everyoneChildren.add(new ExtensionTreeNode(this, everyoneRoot, false, child.name, child.extension, null));

					}

				}

			}

			// The union is sorted again because it merges several separately sorted directories.
			Collections.sort(everyoneChildren, new TreeNodeComparator(this));

			everyoneRoot.children = everyoneChildren;

			roots.add(0, everyoneRoot);

		}

		// The input is the roots Vector, which RoomTreeContentProvider turns into tree items.
		inviteTree.setInput(roots);

		Button inviteYourselfButton = new Button(inviteGroup, SWT.CHECK);
		inviteYourselfButton.setLayoutData(inviteYourselfData);
		inviteYourselfButton.setText(Messages.AddNewMeetMeRoomWindow_invite_yourself_label);
		// Checked by default; the create listener then adds the profile's selected originating
		// extension to the invite list.
		inviteYourselfButton.setSelection(true);

		Group configurationGroup = new Group(shell, SWT.NULL);
		configurationGroup.setLayout(configurationGridLayout);
		configurationGroup.setLayoutData(configurationGridData);
		configurationGroup.setText(Messages.AddNewMeetMeRoomWindow_configuration_label);

		peerOriginateButton = new Button(configurationGroup, SWT.CHECK);
		peerOriginateButton.setLayoutData(peerOriginateData);
		peerOriginateButton.setText(Messages.AddNewMeetMeRoomWindow_peer_originate_label);

		Group visibilityGroup = new Group(shell, SWT.NULL);
		visibilityGroup.setLayout(visibilityGridLayout);
		visibilityGroup.setLayoutData(visibilityGridData);
		visibilityGroup.setText(Messages.AddNewMeetMeRoomWindow_visibility_label);

		publicButton = new Button(visibilityGroup, SWT.RADIO);
		publicButton.setLayoutData(publicData);
		publicButton.setText(Messages.AddNewMeetMeRoomWindow_public_label);
		// Public is the default; SWT makes the two radio buttons in this group mutually exclusive.
		publicButton.setSelection(true);

		privateButton = new Button(visibilityGroup, SWT.RADIO);
		privateButton.setLayoutData(privateData);
		privateButton.setText(Messages.AddNewMeetMeRoomWindow_private_label);

		Composite buttonRow = new Composite(shell, SWT.NULL);
		buttonRow.setLayout(buttonGridLayout);
		buttonRow.setLayoutData(buttonRowLayoutData);

		createButton = new Button(buttonRow, SWT.PUSH);
		createButton.setLayoutData(createButtonLayoutData);
		createButton.setText(Messages.AddNewMeetMeRoomWindow_create_label);
		// The invite-yourself checkbox is passed as the listener's originate button, along with
		// the profile and option map used to send the request.
		createButton.addSelectionListener(new CreateRoomSelectionListener(this, inviteYourselfButton, profile, optionButtons));

		Button cancelButton = new Button(buttonRow, SWT.PUSH);
		cancelButton.setLayoutData(cancelButtonLayoutData);
		cancelButton.setText(Messages.AddNewMeetMeRoomWindow_cancel_label);
		cancelButton.addSelectionListener(new CancelSelectionListener(this));

		// pack sizes the shell to its contents' preferred sizes, including the 150-pixel tree
		// hint, before open is called.
		shell.pack();

		// Register the listener
		final AddNewMeetMeRoomWindow thisView = this;
		// From here on the profile calls propertyChange on this window for modifications; the
		// dispose listener receives the profile and this window for its cleanup when the shell is
		// destroyed.
		profile.addProfileModificationListener(this);		
		shell.addDisposeListener(new DisposeCleanupListener(this, profile, thisView));
		
	}

	/**
	 * Shows the dialog and returns at once; it does not run an event loop.
	 */
	public final void open() {
		shell.open();
	}

	/**
	 * Closing normally disposes the shell, which fires the dispose listener registered in the
	 * constructor.
	 */
	public final void close() {
		shell.close();
	}

	public final boolean isWindowDisposed() {
		return shell.isDisposed();
	}

	/**
	 * Surrounding whitespace is removed, so a name made only of spaces gives an empty string.
	 */
	public final String getRoomName() {
		return nameText.getText().trim();
	}

	/**
	 * Undoes the please-wait state set by CreateRoomSelectionListener: it enables Create, restores
	 * its label, then lays out again because the label width may change.
	 */
	public final void resetCreateButton() {
		createButton.setEnabled(true);
		createButton.setText(Messages.AddNewMeetMeRoomWindow_create_label);
		shell.layout();
		createButton.update();
		createButton.redraw();
	}

	public final void propertyChange(PropertyChangeEvent event) {
		// Runs PropertyChangeRunnable on the UI thread through syncExec, blocking the calling
		// thread until it finishes, so calls arriving from other threads can still touch widgets.
		Display.getDefault().syncExec(new PropertyChangeRunnable(this, event));

	}

}
