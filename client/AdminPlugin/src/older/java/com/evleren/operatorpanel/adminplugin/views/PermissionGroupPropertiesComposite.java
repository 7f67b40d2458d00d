package com.evleren.operatorpanel.adminplugin.views;

import java.util.Enumeration;
import java.util.Vector;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;
import com.evleren.operatorpanel.adminplugin.model.Profile;
import com.evleren.operatorpanel.adminplugin.model.SocketMessage;
import com.evleren.operatorpanel.adminplugin.model.Tenant;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * An SWT composite class used to adjust permission group properties.
 *
 * <p>This class is based on the following GUI:</p>
 * <codeblock>
 *
 * +---------------------------------------------------------------+
 * ! General +-------------------------------------------------+  !
 * !         ! Name _________________________________________  !  !
 * !         +-------------------------------------------------+  !
 * !                                                               !
 * ! Members +-------------------------------------------------+  !
 * !         ! _______________________________________________ !  !
 * !         ! _______________________________________________ !  !
 * !         ! _______________________________________________ !  !
 * !         ! _______________________________________________ !  !
 * !         ! _______________________________________________ !  !
 * !         ! _______________________________________________ !  !
 * !         +-------------------------------------------------+  !
 * !                                                               !
 * ! [ Permissions ]-------------------------------------------+  !
 * !         ! [ Local Extension ]        [ Remote Extension ]  !  !
 * !         !                                                 !  !
 * !         ! [ Parking Lot ]                     [ Queue ]   !  !
 * !         !                                                 !  !
 * !         ! [ Conference Room ]                             !  !
 * !         +-------------------------------------------------+  !
 * !                                                               !
 * !                                     [ Add | Edit ]            !
 * +---------------------------------------------------------------+
 *
 * </codeblock>
 */
public final class PermissionGroupPropertiesComposite extends Composite implements IPropertyChangeListener {

    /* Returns a list of the checked members */
    final Vector getCheckedMembers() {
        // Every checked element must be a Profile, or the cast throws. Returns an empty Vector
        // when nothing is checked.
        Object[] selected = membersViewer.getCheckedElements();
        Vector members = new Vector();
        for (int i = 0 ; i < selected.length ; i++) members.add(((Profile)selected[i]).getName());
        return members;
    }

    /* True if in edit mode, false if in add mode */
    boolean editing = false;

    /* Model and current group name */
    Tenant model = null;
    String groupName = null;

    /**
     * Returns the current tenant model.
     */
    public final Tenant getModel() {
        return model;
    }

    /**
     * Returns the current group name.
     */
    public final String getGroupName() {
        return groupName;
    }

    /* Name text and members list */
    Text nameText = null;
    CheckboxTableViewer membersViewer = null;

    /**
     * Returns the trimmed text of the name field.
     */
    public final String getName() {
        // A name made only of spaces comes back as "".
        return nameText.getText().trim();
    }

    /**
     * Updates this GUI and its child windows to represent
     * a permission group with the specified name.
     *
     * @param groupName a permission group name.
     */
    public final void setGroupName(final String groupName) {
        // groupName must not be null, because SWT's Text.setText rejects null. Only the permission
        // windows that are open (non-null) are told the new name.
        this.nameText.setText(groupName);
        this.groupName = groupName;
        if (this.groupWatcher != null) this.groupWatcher.updateGroupTitle(groupName);
        if (this.remoteExtensionWatcher != null) this.remoteExtensionWatcher.updateGroupTitle(groupName);
        if (this.localExtensionWatcher != null) this.localExtensionWatcher.setGroupName(groupName);
        if (this.queueWatcher != null) this.queueWatcher.setGroupName(groupName);
        if (this.conferenceRoomWatcher != null) this.conferenceRoomWatcher.setConferenceName(groupName);
    }

    /* Permissions group and submit button */
    private Group permissionsGroup = null;
    Button submitButton = null;

    /**
     * Instantiates a new composite.
     *
     * @param parent parent composite to attach to
     * @param style unused; this composite is always created with <code>SWT.NONE</code>
     * @param editing <code>true</code> if this composite should edit the
     * existing group properties, <code>false</code> if it should add a new
     * group.
     * @param model a <code>Tenant</code> to which this
     * PermissionGroupPropertiesComposite subscribes for property
     * changes
     * @param groupName the name of an existing group to display if
     * <code>editing</code> is <code>true</code>
     * @param checkedNames a list of the names of members in the group
     */
    public PermissionGroupPropertiesComposite(Composite parent, int style, boolean editing, Tenant model, String groupName, Vector checkedNames) {
        // The style argument is ignored and SWT.NONE is always used.
        super(parent, SWT.NONE);

        /* Initialize model */
        this.editing = editing;
        this.model = model;
        this.groupName = groupName;

        final GridLayout mainLayout = new GridLayout(), generalLayout = new GridLayout(), membersLayout = new GridLayout(), permissionsLayout = new GridLayout();
        final GridData generalData = new GridData(), membersData = new GridData(), permissionsData = new GridData(), buttonData = new GridData(), nameLabelData = new GridData(),
         membersTableData = new GridData(), nameTextData = new GridData(), localExtensionButtonData = new GridData(), remoteExtensionButtonData = new GridData(),
         parkingLotButtonData = new GridData(), queueButtonData = new GridData(), conferenceRoomButtonData = new GridData();

        mainLayout.numColumns = 1;
        this.setLayout(mainLayout);

        generalLayout.numColumns = 2;
        membersLayout.numColumns = 1;
        permissionsLayout.numColumns = 2;
        // Equal column widths keep the permission buttons in two even columns.
        permissionsLayout.makeColumnsEqualWidth = true;

        // All three groups share the 400 pixel width hint, so their borders line up.
        generalData.widthHint = 400;
        membersData.widthHint = 400;
        permissionsData.widthHint = 400;

        // Taking the spare space on both axes and aligning right and bottom puts the submit button
        // in the lower right corner.
        buttonData.grabExcessHorizontalSpace = true;
        buttonData.horizontalAlignment = SWT.RIGHT;
        buttonData.grabExcessVerticalSpace = true;
        buttonData.verticalAlignment = SWT.BOTTOM;

        nameLabelData.widthHint = 180;

        membersTableData.grabExcessHorizontalSpace = true;
        membersTableData.horizontalAlignment = SWT.CENTER;
        // The table is fixed at 100 pixels high and scrolls beyond that. It is never narrower than
        // 100 pixels.
        membersTableData.heightHint = 100;
        membersTableData.minimumWidth = 100;

        nameTextData.grabExcessHorizontalSpace = true;
        nameTextData.horizontalAlignment = SWT.FILL;

        localExtensionButtonData.grabExcessHorizontalSpace = true;
        localExtensionButtonData.horizontalAlignment = SWT.FILL;

        remoteExtensionButtonData.grabExcessHorizontalSpace = true;
        remoteExtensionButtonData.horizontalAlignment = SWT.FILL;

        parkingLotButtonData.grabExcessHorizontalSpace = true;
        parkingLotButtonData.horizontalAlignment = SWT.FILL;

        queueButtonData.grabExcessHorizontalSpace = true;
        queueButtonData.horizontalAlignment = SWT.FILL;

        conferenceRoomButtonData.grabExcessHorizontalSpace = true;
        conferenceRoomButtonData.horizontalAlignment = SWT.FILL;

            /* Add the mouse listener to this composite and its groups */
            final FocusMouseAdapter5 listener = new FocusMouseAdapter5(this);
            // The same listener goes on this composite, the groups and the name label, but not on
            // the text field or the table.
            this.addMouseListener(listener);

            {   // General properties

                final Group generalGroup = new Group(this, SWT.NONE);

                generalGroup.setLayout(generalLayout);
                generalGroup.setLayoutData(generalData);
                generalGroup.setText(Messages.PermissionGroupPropertiesComposite_general_label);
                generalGroup.addMouseListener(listener);

                    {   // Name properties
                        final Label nameLabel = new Label(generalGroup, SWT.NONE);
                        nameLabel.setLayoutData(nameLabelData);
                        nameLabel.setText(Messages.PermissionGroupPropertiesComposite_name_label);
                        nameLabel.addMouseListener(listener);

                        nameText = new Text(generalGroup, SWT.BORDER);
                        nameText.setLayoutData(nameTextData);
                        // A null group name shows as an empty field, since setText cannot take
                        // null.
                        nameText.setText(groupName != null ? groupName : ""); //$NON-NLS-1$
                        // In edit mode the name is locked, so the group being edited keeps its
                        // name.
                        nameText.setEnabled(!editing);
                    }

            }

            {   // Membership properties

                final Group membersGroup = new Group(this, SWT.NONE);

                membersGroup.setLayout(membersLayout);
                membersGroup.setLayoutData(membersData);
                membersGroup.setText(Messages.PermissionGroupPropertiesComposite_members_label);
                membersGroup.addMouseListener(listener);

                    // The content and label providers must be set before setInput, because
                    // setInput reads through them.
                    membersViewer = CheckboxTableViewer.newCheckList(membersGroup, SWT.BORDER);
                    membersViewer.getTable().setLayoutData(membersTableData);
                    membersViewer.setContentProvider(new MapContentProvider(this));
                    membersViewer.setLabelProvider(new ProfileLabelProvider(this));
                    // A plain ViewerComparator sorts the rows by their label text.
                    membersViewer.setComparator(new ViewerComparator());
                    membersViewer.setInput(model);

                    /* Check profiles already belonging to the group */
                    Profile checkProfile = null;
                    // This loop runs after setInput, so the profiles already exist as rows and
                    // setChecked can find them. checkedNames must not be null. Names with no
                    // profile in the model are skipped.
                    for (Enumeration e = checkedNames.elements(); e.hasMoreElements();) {
                        if ((checkProfile = (Profile)model.getProfiles().get(e.nextElement())) != null) membersViewer.setChecked(checkProfile, true);
                    }

            }

            {   // Permissions
                permissionsGroup = new Group(this, SWT.NONE);

                permissionsGroup.setLayout(permissionsLayout);
                permissionsGroup.setLayoutData(permissionsData);
                permissionsGroup.setText(Messages.PermissionGroupPropertiesComposite_permissions_label);
                // Permissions are hidden in add mode until startEditing shows them.
                permissionsGroup.setVisible(editing);
                permissionsGroup.addMouseListener(listener);

                    {   // Local Extension button
                        final Button localExtensionButton = new Button(permissionsGroup, SWT.PUSH);
                        localExtensionButton.setLayoutData(localExtensionButtonData);
                        localExtensionButton.setText(Messages.PermissionGroupPropertiesComposite_local_extension_label);
                        localExtensionButton.addSelectionListener(new DeleteSelectionListener(this));
                    }

                    {   // Remote Extension button
                        final Button remoteExtensionButton = new Button(permissionsGroup, SWT.PUSH);
                        remoteExtensionButton.setLayoutData(remoteExtensionButtonData);
                        remoteExtensionButton.setText(Messages.PermissionGroupPropertiesComposite_remote_extension_label);
                        remoteExtensionButton.addSelectionListener(new ResetSelectionListener(this));
                    }

                    {   // Parking Lot button
                        final Button parkingLotButton = new Button(permissionsGroup, SWT.PUSH);
                        parkingLotButton.setLayoutData(parkingLotButtonData);
                        parkingLotButton.setText(Messages.PermissionGroupPropertiesComposite_parking_lot_label);
                        parkingLotButton.addSelectionListener(new ApplySelectionListener2(this));
                    }

                    {   // Queue button
                        final Button queueButton = new Button(permissionsGroup, SWT.PUSH);
                        queueButton.setLayoutData(queueButtonData);
                        queueButton.setText(Messages.PermissionGroupPropertiesComposite_queue_label);
                        queueButton.addSelectionListener(new ConfigureSelectionListener(this));
                    }

                    {   // Conference Room button
                        final Button conferenceRoomButton = new Button(permissionsGroup, SWT.PUSH);
                        conferenceRoomButton.setLayoutData(conferenceRoomButtonData);
                        conferenceRoomButton.setText(Messages.PermissionGroupPropertiesComposite_conference_room_label);
                        conferenceRoomButton.addSelectionListener(new GroupApplyListener(this));
                    }
            }

        /* Add or edit button */
        submitButton = new Button(this, SWT.PUSH);
        submitButton.setLayoutData(buttonData);
        submitButton.setText(editing ? Messages.PermissionGroupPropertiesComposite_edit_label : Messages.PermissionGroupPropertiesComposite_add_label);
        submitButton.addSelectionListener(new PanelRefreshListener(this));

        /* Clean up when this composite is disposed */
        this.addDisposeListener(new PanelDisposeListener(this));
        // Enter in the name field or the member table submits the panel. This needs both widgets,
        // so it comes after they are built.
        final EnterKeySubmitListener2 submitListener = new EnterKeySubmitListener2(this);
        nameText.addKeyListener(submitListener);
        membersViewer.getTable().addKeyListener(submitListener);

        /* Subscribe to tenant property changes */
        model.addPropertyChangeListener(this);
        this.addDisposeListener(new AdminDisposeListener(this, this.model));
    }

    /**
     * Switches this composite to edit mode for the specified group.
     */
    public final void startEditing(String groupName) {
        // Only the fields and widgets change here; the name text is not updated.
        this.groupName = groupName;
        editing = true;
        submitButton.setEnabled(true);
        nameText.setEnabled(false);

        /* Enable permission functions */
        permissionsGroup.setVisible(true);

        /* Set to edit */
        submitButton.setText(Messages.PermissionGroupPropertiesComposite_edit_label);
        // Showing the permissions group and changing the button text both change sizes, so layout
        // is redone. update and redraw then repaint the button at once.
        this.layout();
        submitButton.update();
        submitButton.redraw();
    }

    /**
     * Re-enables the add button, unless the panel is in edit mode.
     */
    public final void resetToAddMode() {

        /* Only reset if not in edit mode */
        if (!this.editing) {

            /* Reset the add button */
            submitButton.setEnabled(true);
            // In edit mode nothing happens, so the Edit label and its enabled state stay as they
            // are.
            submitButton.setText(Messages.PermissionGroupPropertiesComposite_add_label);
            this.layout();
            submitButton.update();
            submitButton.redraw();
        }
    }

    /* Group watching permission dialog */
    private SelfPermissionDialog groupWatcher = null;

    /**
     * Opens a group watching permission dialog, if none is open.
     */
    public final void startGroupWatcher(SocketMessage m) {
        // Only one group watcher can exist at a time. A second call while one is open ignores its
        // message. Display.getCurrent is null off the UI thread, so call this on the UI thread.
        if (groupWatcher == null) {
            groupWatcher = new SelfPermissionDialog(Display.getCurrent(), m, this, null);
            groupWatcher.open();
        }
    }

    /**
     * Closes the active group watcher, if one is active.
     */
    public final void stopGroupWatcher() {
        if (groupWatcher != null) {
            groupWatcher.close();
            // Clearing the field lets startGroupWatcher open a new dialog later.
            groupWatcher = null;
        }
    }

    /* Remote extension permission dialog */
    private ParkingLotPermissionDialog remoteExtensionWatcher = null;

    /**
     * Opens a remote extension permission dialog, if none is open.
     */
    public final void startRemoteExtensionWatcher(SocketMessage m) {
        // Only one dialog of this kind can exist at a time, and later messages are dropped while
        // it is open.
        if (remoteExtensionWatcher == null) {
            remoteExtensionWatcher = new ParkingLotPermissionDialog(Display.getCurrent(), m, this, null);
            remoteExtensionWatcher.open();
        }
    }

    /**
     * Closes the active remote extension watcher, if one is active.
     */
    public final void stopRemoteExtensionWatcher() {
        if (remoteExtensionWatcher != null) {
            remoteExtensionWatcher.close();
            remoteExtensionWatcher = null;
        }
    }

    /* Local extension permission window */
    private PermissionWindow localExtensionWatcher = null;

    /**
     * Opens a local extension permission configurator, if none is open.
     */
    public final void startLocalExtensionWatcher(SocketMessage m) {
        // Only one window of this kind can exist at a time, and it also needs to be started on the
        // UI thread.
        if (localExtensionWatcher == null) {
            localExtensionWatcher = new PermissionWindow(Display.getCurrent(), model, m, this, null);
            localExtensionWatcher.open();
        }
    }

    /**
     * Closes the active local extension watcher, if one is active.
     */
    public final void stopLocalExtensionWatcher() {
        if (localExtensionWatcher != null) {
            localExtensionWatcher.close();
            localExtensionWatcher = null;
        }
    }

    /* Queue permission window */
    private QueuePermissionWindow queueWatcher = null;

    /**
     * Opens a queue permission configurator, if none is open.
     */
    public final void startQueueWatcher(SocketMessage m) {
        // Only one window of this kind can exist at a time, and later messages are dropped while
        // it is open.
        if (queueWatcher == null) {
            queueWatcher = new QueuePermissionWindow(Display.getCurrent(), model, m, this, null);
            queueWatcher.open();
        }
    }

    /**
     * Closes the active queue permission configurator, if one is active.
     */
    public final void stopQueueWatcher() {
        if (queueWatcher != null) {
            queueWatcher.close();
            queueWatcher = null;
        }
    }

    /* Conference room permission window */
    private PermissionWindow2 conferenceRoomWatcher = null;

    /**
     * Opens a conference room permission window, if none is open.
     */
    public final void startConferenceRoomWatcher(SocketMessage m) {
        // Only one window of this kind can exist at a time, and later messages are dropped while
        // it is open.
        if (this.conferenceRoomWatcher == null) {
            conferenceRoomWatcher = new PermissionWindow2(Display.getCurrent(), model, m, this, null);
            conferenceRoomWatcher.open();
        }
    }

    /**
     * Closes the active conference room permission window, if one is active.
     */
    public final void stopConferenceRoomWatcher() {
        if (conferenceRoomWatcher != null) {
            conferenceRoomWatcher.close();
            conferenceRoomWatcher = null;
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
     */
    public final void propertyChange(final PropertyChangeEvent event) {
        final ProfileChangeRefresher runner = new ProfileChangeRefresher(this, event);
        // syncExec blocks the thread that sent the event until the refresher has run on the UI
        // thread. If that thread is the UI thread, the refresher runs at once.
        Display.getDefault().syncExec(runner);
    }

    /**
     * Submits the panel. In edit mode the edit action is run on the display
     * thread; otherwise a new permission group is requested and the submit
     * button shows a wait label.
     *
     * @param composite the composite to submit
     */
    static void submit(PermissionGroupPropertiesComposite composite) {
        // Edit mode runs on the display thread and returns before any of the add-mode steps.
        if (composite.editing) {
            Display.getDefault().syncExec(new EditSubmitRunnable(composite));
            return;
        }
        // The name is trimmed before it is sent.
        AdminManager.addPermissionGroup(composite.model.getServer().getName(), composite.model.getName(), composite.nameText.getText().trim(), composite.getCheckedMembers());
        // The button stays disabled with the wait label until resetToAddMode enables it again. The
        // new label length is why layout is redone.
        composite.submitButton.setText(Messages.PermissionGroupPropertiesComposite_please_wait_label);
        composite.submitButton.setEnabled(false);
        composite.submitButton.update();
        composite.submitButton.redraw();
        composite.layout();
    }

}
