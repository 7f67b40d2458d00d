/*
 * Builds an SWT form for adding or editing a tenant profile. It has login and Jabber text fields,
 * a check list of the profile's extensions, seven extension-state color swatch buttons, optional
 * client-type radios and a panel of permission-override buttons. The constructor fills every
 * widget from its arguments and registers for property changes on the profile, and those events
 * are run on the UI thread through syncExec. Each color lives as a Color object in its swatch
 * button's data: applyColor writes it and saveProfile reads it back through formatRgb. saveProfile
 * either hands edit-mode saves to a runnable on the UI thread, or sends a new profile through
 * AdminManager and leaves the save button in a please-wait state until updateAddState or
 * startEditing enables it again.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.sun.xml.internal.messaging.saaj.packaging.mime.internet.ParseException;
import com.evleren.operatorpanel.adminplugin.AdminLog;
import com.evleren.operatorpanel.adminplugin.model.AdminManager;
import com.evleren.operatorpanel.adminplugin.model.ModelEntry;
import com.evleren.operatorpanel.adminplugin.model.SocketMessage;
import com.evleren.operatorpanel.adminplugin.model.Tenant;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public final class ProfilePropertiesComposite extends Composite implements IPropertyChangeListener {
	/**
	 * False means add mode, where the user name stays editable and the permission overrides are
	 * hidden. startEditing switches it to true; after that saveProfile takes the edit path and
	 * updateAddState does nothing.
	 */
	boolean editMode = false;
	/**
	 * Package-private, so the static saveProfile and SaveSelectionListener read profile and
	 * profileName directly.
	 */
	Tenant profile = null;
	String profileName = null;
	/**
	 * Every text field is read with trim() when saving, so leading and trailing spaces are never
	 * sent.
	 */
	Text userNameField = null; 
	Text passwordField = null;
	Text hostField = null;
	Text domainField = null;
	Text resourceField = null;
	Text portField = null;
	Text jabberUserField = null;
	Text jabberPasswordField = null;
	/**
	 * Each swatch button's data holds its current Color, set by applyColor; saveProfile converts
	 * that Color back to a string with formatRgb.
	 */
	Button unregisteredButton = null;
	Button registeredButton = null;
	Button ringingButton = null;
	Button pendingButton = null;
	Button localLinkedButton = null;
	Button outsideLinkedButton = null;
	Button queueLinkedButton = null;
	/**
	 * When checked, saveProfile follows addProfile with AdminManager.setColorsForAllProfiles using
	 * the same seven formatted colors.
	 */
	Button applyColorsButton = null;
	/**
	 * The three client-type radios stay null unless the constructor got showKinds true, so every
	 * use of them is guarded by showKinds or showClientTypes.
	 */
	Button personalButton = null;
	Button operatorButton = null;
	Button callCenterButton = null;
	/**
	 * Its check state is the profile's extension selection; getCheckedExtensions turns it into
	 * descriptions for saving.
	 */
	CheckboxTableViewer extensionTable = null;
	Button canViewAllButton = null;
	Button useChanSpyButton = null;
	/**
	 * Assigned near the end of the constructor; startEditing, updateAddState and saveProfile
	 * change its label and enabled state.
	 */
	Button saveButton = null;
	
	/**
	 * Holds the override buttons; it is hidden in add mode and shown by startEditing.
	 */
	private Group permissionGroup = null;

	/**
	 * Each dialog field is null while no window of that kind is open. Its open method creates a
	 * window only when the field is null, and its close method closes the window and clears the
	 * field.
	 */
	private SelfPermissionDialog extensionDialog = null;
	private ParkingLotPermissionDialog locationDialog = null;

	private PermissionWindow permissionDialog = null;
	private QueuePermissionWindow roleDialog = null;
	private PermissionWindow2 queueDialog = null;
	
	/**
	 * Copy of showKinds, which saveProfile needs to know whether the radio fields exist.
	 */
	boolean showClientTypes = false;

	/**
	 * Size in pixels of the swatch image drawn on each color button: 50 wide and 10 high.
	 */
	private static final Point swatchSize = new Point(50,10);
	
	/**
	 * Collects the description of each checked ModelEntry, in the order the viewer returns them,
	 * giving the same kind of values the constructor's extMap supplies. Returns an empty Vector
	 * when nothing is checked.
	 */
	final Vector getCheckedExtensions() {
		Object[] checkedObjects = extensionTable.getCheckedElements();
		Vector checkedVector = new Vector();
		for (int i=0; i<checkedObjects.length; ++i){
			checkedVector.add(((ModelEntry)checkedObjects[i]).getDescription());
		}
		return checkedVector;
	}
	
	/**
	 * Builds the groups top to bottom in one column, so the order of the new Group calls is the
	 * on-screen order. Text.setText rejects null, so password, host, domain, resource, port,
	 * jabberUserName and jabberPassword must be non-null; only profileName may be null. profile
	 * must be non-null because its extensions are read and a listener is added to it. extMap lists
	 * keys into profile.getExtensions() whose entries start checked.
	 */
	public ProfilePropertiesComposite(Composite parent, int style, boolean editMode, Tenant profile, 
			String profileName, String password, 
			String host, String domain, String resource, String port, 
			String jabberUserName, String jabberPassword, boolean canViewAllRemote, boolean useChanSpy, 
			boolean showKinds, PanelKind clientType,
			String unregisteredColor, String registeredColor, 
			String ringingColor, String pendingColor, 
			String localLinkedColor, String outsideLinkedColor, 
			String queueLinkedColor, final Vector extMap) {
		super(parent, SWT.NONE);
		this.editMode = editMode;
		this.profile = profile;
		this.profileName = profileName;
		this.showClientTypes = showKinds;

		// The outer layout stacks the groups in a single column, and each group below gets a
		// 400-pixel width hint.
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;

		GridLayout loginGroupLayout = new GridLayout();
		// Login and Jabber groups use two columns: a label, then a field that fills the rest of
		// the row.
		loginGroupLayout.numColumns = 2;

		GridLayout jabberGroupLayout = new GridLayout();
		jabberGroupLayout.numColumns = 2;

		GridLayout extensionsGroupLayout = new GridLayout();
		extensionsGroupLayout.numColumns = 1;

		GridLayout colorGroupLayout = new GridLayout();
		// Four columns hold two label and swatch pairs per row.
		colorGroupLayout.numColumns = 4;
		
		GridLayout clientTypeGroupLayout = new GridLayout();
		// Three equal-width columns put the three client-type radios on one row.
		clientTypeGroupLayout.numColumns = 3;
		clientTypeGroupLayout.makeColumnsEqualWidth = true;
		
		GridLayout overridesGroupLayout = new GridLayout();
		overridesGroupLayout.numColumns = 2;
		overridesGroupLayout.makeColumnsEqualWidth = true;
		
		GridData loginGroupData = new GridData();
		loginGroupData.widthHint = 400;
		
		GridData jabberGroupData = new GridData();
		jabberGroupData.widthHint = 400;
		
		GridData extensionsGroupData = new GridData();
		extensionsGroupData.widthHint = 400;
		
		GridData colorGroupData = new GridData();
		colorGroupData.widthHint = 400;
		
		GridData clientTypeGroupData = new GridData();
		clientTypeGroupData.widthHint = 400;
		
		GridData overridesGroupData = new GridData();
		overridesGroupData.widthHint = 400;
		
		GridData spacerLabelData = new GridData();
		spacerLabelData.grabExcessVerticalSpace = true;
		spacerLabelData.verticalAlignment = SWT.CENTER;
		
		// Grabbing excess space in both directions with right and bottom alignment keeps the save
		// button in the lower right corner of the form.
		GridData saveButtonData = new GridData();
		saveButtonData.grabExcessHorizontalSpace = true;
		saveButtonData.horizontalAlignment = SWT.RIGHT;
		saveButtonData.grabExcessVerticalSpace = true;
		saveButtonData.verticalAlignment = SWT.BOTTOM;
		
		GridData userNameLabelData = new GridData();
		// Every label gets the same 180-pixel width, so the fields start at the same x in both the
		// login and the Jabber group even though each group has its own layout.
		userNameLabelData.widthHint = 180;
		
		GridData passwordLabelData = new GridData();
		passwordLabelData.widthHint = 180;

		GridData hostLabelData = new GridData();
		hostLabelData.widthHint = 180;

		GridData domainLabelData = new GridData();
		domainLabelData.widthHint = 180;

		GridData resourceLabelData = new GridData();
		resourceLabelData.widthHint = 180;

		GridData portLabelData = new GridData();
		portLabelData.widthHint = 180;
		
		GridData jabberUserLabelData = new GridData();
		jabberUserLabelData.widthHint = 180;
		
		GridData jabberPasswordLabelData = new GridData();
		jabberPasswordLabelData.widthHint = 180;
		
		GridData userNameFieldData = new GridData();
		userNameFieldData.grabExcessHorizontalSpace = true;
		userNameFieldData.horizontalAlignment = SWT.FILL;
		
		GridData passwordFieldData = new GridData();
		passwordFieldData.grabExcessHorizontalSpace = true;
		passwordFieldData.horizontalAlignment = SWT.FILL;
		
		GridData hostFieldData = new GridData();
		hostFieldData.grabExcessHorizontalSpace = true;
		hostFieldData.horizontalAlignment = SWT.FILL;
		
		GridData domainFieldData = new GridData();
		domainFieldData.grabExcessHorizontalSpace = true;
		domainFieldData.horizontalAlignment = SWT.FILL;
		
		GridData resourceFieldData = new GridData();
		resourceFieldData.grabExcessHorizontalSpace = true;
		resourceFieldData.horizontalAlignment = SWT.FILL;
		
		GridData portFieldData = new GridData();
		portFieldData.grabExcessHorizontalSpace = true;
		portFieldData.horizontalAlignment = SWT.FILL;
		
		GridData jabberUserFieldData = new GridData();
		jabberUserFieldData.grabExcessHorizontalSpace = true;
		jabberUserFieldData.horizontalAlignment = SWT.FILL;
		
		GridData jabberPasswordFieldData = new GridData();
		jabberPasswordFieldData.grabExcessHorizontalSpace = true;
		jabberPasswordFieldData.horizontalAlignment = SWT.FILL;
		
		GridData extenstionTableData = new GridData();
		extenstionTableData.grabExcessHorizontalSpace = true;
		extenstionTableData.horizontalAlignment = SWT.CENTER;
		extenstionTableData.heightHint = 100;
		extenstionTableData.minimumWidth = 100;
		
		GridData personalButtonData = new GridData();
		
		GridData operatorButtonData = new GridData();
		
		GridData callCenterButtonData = new GridData();
		
		GridData canViewAllButtonData = new GridData();
		canViewAllButtonData.grabExcessHorizontalSpace = true;
		canViewAllButtonData.horizontalAlignment = SWT.LEFT;
		
		GridData useChanSpyButtonData = new GridData();
		useChanSpyButtonData.grabExcessHorizontalSpace = true;
		useChanSpyButtonData.horizontalAlignment = SWT.LEFT;
		
		GridData localExtensionButtonData = new GridData();
		localExtensionButtonData.grabExcessHorizontalSpace = true;
		localExtensionButtonData.horizontalAlignment = SWT.FILL;

		GridData remoteExtensionButtonData = new GridData();
		remoteExtensionButtonData.grabExcessHorizontalSpace = true;
		remoteExtensionButtonData.horizontalAlignment = SWT.FILL;

		GridData parkingLotButtonData = new GridData();
		parkingLotButtonData.grabExcessHorizontalSpace = true;
		parkingLotButtonData.horizontalAlignment = SWT.FILL;

		GridData queueButtonData = new GridData();
		queueButtonData.grabExcessHorizontalSpace = true;
		queueButtonData.horizontalAlignment = SWT.FILL;

		GridData qdialButtonData = new GridData();
		qdialButtonData.grabExcessHorizontalSpace = true;
		qdialButtonData.horizontalAlignment = SWT.FILL;
		
		GridData applyColorsButtonData = new GridData();
		// Both span all four color columns, so each takes a full row below the swatches.
		applyColorsButtonData.horizontalSpan = 4;
		applyColorsButtonData.horizontalAlignment = SWT.LEFT;
		applyColorsButtonData.grabExcessHorizontalSpace = true;

		GridData restoreDefaultsButtonData = new GridData();
		restoreDefaultsButtonData.horizontalSpan = 4;
		restoreDefaultsButtonData.horizontalAlignment = SWT.RIGHT;
		restoreDefaultsButtonData.grabExcessHorizontalSpace = true;

		// set the composite Layout
		this.setLayout(layout);
		
		// Mouse listener shared by the composite, its groups and labels
		CompositeFocusMouseAdapter fMouseListener = new CompositeFocusMouseAdapter(this);
		this.addMouseListener(fMouseListener);
		
		// create Login Group
		Group loginGroup = new Group(this, SWT.NONE);
		loginGroup.setLayout(loginGroupLayout);
		loginGroup.setLayoutData(loginGroupData);
		loginGroup.setText(Messages.ProfilePropertiesComposite_login_label);
		loginGroup.addMouseListener(fMouseListener);
		
		Label usernameLabel = new Label(loginGroup, SWT.NONE);
		usernameLabel.setLayoutData(userNameLabelData);
		usernameLabel.setText(Messages.ProfilePropertiesComposite_user_name_label);
		usernameLabel.addMouseListener(fMouseListener);

		userNameField = new Text(loginGroup, SWT.BORDER);
		userNameField.setLayoutData(userNameFieldData);
		// A null profileName shows an empty field. In edit mode the field is disabled, so
		// getUserName keeps returning the name it was filled with.
		userNameField.setText(profileName != null ? profileName : "");
		userNameField.setEnabled(!editMode);
		
		Label passwordLabel = new Label(loginGroup, SWT.NONE);
		passwordLabel.setLayoutData(passwordLabelData);
		passwordLabel.setText(Messages.ProfilePropertiesComposite_password_label);
		passwordLabel.addMouseListener(fMouseListener);
			
		passwordField = new Text(loginGroup, SWT.BORDER);
		passwordField.setLayoutData(passwordFieldData);
		passwordField.setEchoChar('*');
		passwordField.setText(password);
		
		// create Jabber Group
		Group jabberGroup = new Group(this, SWT.NONE);
		jabberGroup.setLayout(jabberGroupLayout);
		jabberGroup.setLayoutData(jabberGroupData);
		jabberGroup.setText(Messages.ProfilePropertiesComposite_jabber_label);
		jabberGroup.addMouseListener(fMouseListener);
		
		Label hostLabel = new Label(jabberGroup, SWT.NONE);
		hostLabel.setLayoutData(hostLabelData);
		hostLabel.setText(Messages.LocationPropertiesComposite_host_label);
		hostLabel.addMouseListener(fMouseListener);
	
		hostField = new Text(jabberGroup, SWT.BORDER);
		hostField.setLayoutData(hostFieldData);
		hostField.setText(host);

		Label domainLabel = new Label(jabberGroup, SWT.NONE);
		domainLabel.setLayoutData(domainLabelData);
		domainLabel.setText(Messages.LocationPropertiesComposite_jabber_domain_label);
		domainLabel.addMouseListener(fMouseListener);

		domainField = new Text(jabberGroup, SWT.BORDER);
		domainField.setLayoutData(domainFieldData);
		domainField.setText(domain);

		Label resourceLabel = new Label(jabberGroup, SWT.NONE);
		resourceLabel.setLayoutData(resourceLabelData);
		resourceLabel.setText(Messages.LocationPropertiesComposite_jabber_resource_label);
		resourceLabel.addMouseListener(fMouseListener);

		resourceField = new Text(jabberGroup, SWT.BORDER);
		resourceField.setLayoutData(resourceFieldData);
		resourceField.setText(resource);

		Label portLabel = new Label(jabberGroup, SWT.NONE);
		portLabel.setLayoutData(portLabelData);
		portLabel.setText(Messages.LocationPropertiesComposite_port_label);
		portLabel.addMouseListener(fMouseListener);
		
		portField = new Text(jabberGroup, SWT.BORDER);
		portField.setLayoutData(portFieldData);
		portField.setText(port);
		// Every edit of the port text goes through TextInputVerifier, which receives this
		// composite.
		portField.addVerifyListener(new TextInputVerifier(this));
		
		Label jabberUserLabel = new Label(jabberGroup, SWT.NONE);
		jabberUserLabel.setLayoutData(jabberUserLabelData);
		jabberUserLabel.setText(Messages.ProfilePropertiesComposite_user_name_label);
		jabberUserLabel.addMouseListener(fMouseListener);
		
		jabberUserField = new Text(jabberGroup, SWT.BORDER);
		jabberUserField.setLayoutData(jabberUserFieldData);
		jabberUserField.setText(jabberUserName);
		
		Label jabberPasswordLabel = new Label(jabberGroup, SWT.NONE);
		jabberPasswordLabel.setLayoutData(jabberPasswordLabelData);
		jabberPasswordLabel.setText(Messages.ProfilePropertiesComposite_password_label);
		jabberPasswordLabel.addMouseListener(fMouseListener);
		
		jabberPasswordField = new Text(jabberGroup, SWT.BORDER);
		jabberPasswordField.setLayoutData(jabberPasswordFieldData);
		jabberPasswordField.setEchoChar('*');
		jabberPasswordField.setText(jabberPassword);
		
		// Create extensions group
		Group extensionsGroup = new Group(this, SWT.NONE);
		extensionsGroup.setLayout(extensionsGroupLayout);
		extensionsGroup.setLayoutData(extensionsGroupData);
		extensionsGroup.setText(Messages.ProfilePropertiesComposite_extensions_label);
		extensionsGroup.addMouseListener(fMouseListener);

		// Check-list viewer in which each row has a check box; the checked rows are what
		// getCheckedExtensions returns.
		extensionTable = CheckboxTableViewer.newCheckList(extensionsGroup, SWT.BORDER);
		extensionTable.getTable().setLayoutData(extenstionTableData);
		
		extensionTable.setContentProvider(new ProfileValuesContentProvider(this));
		extensionTable.setLabelProvider(new LocalExtensionLabelProvider(this));
		
		// The default ViewerComparator sorts rows by their label text.
		extensionTable.setComparator(new ViewerComparator());
		// The input must be set before the check loop, because setChecked only affects elements
		// already in the viewer.
		extensionTable.setInput(profile);
		// Each extMap element is looked up in the profile's extension map, and keys with no entry
		// are skipped. For example, three keys with one missing check two rows.
		for (final Enumeration e = extMap.elements(); e.hasMoreElements();) {
			final Object extDescr = e.nextElement();
			final ModelEntry entry = (ModelEntry)profile.getExtensions().get(extDescr);
			if (entry != null) {
				extensionTable.setChecked(entry, true);
			}
		}
		
		canViewAllButton = new Button(extensionsGroup, SWT.CHECK);
		canViewAllButton.setLayoutData(canViewAllButtonData);
		canViewAllButton.setSelection(canViewAllRemote);
		canViewAllButton.setText(Messages.ProfilePropertiesComposite_can_view_all_remote_extensions_label);
		
		useChanSpyButton = new Button(extensionsGroup, SWT.CHECK);
		useChanSpyButton.setLayoutData(useChanSpyButtonData);
		useChanSpyButton.setSelection(useChanSpy);
		useChanSpyButton.setText(Messages.ProfilePropertiesComposite_use_chan_spy_for_barge_label);
		
		// Create color group
		Group colorGroup = new Group(this, SWT.NONE);
		colorGroup.setLayout(colorGroupLayout);
		colorGroup.setLayoutData(colorGroupData);
		colorGroup.setText(Messages.ProfilePropertiesComposite_extension_state_colors_label);
		colorGroup.addMouseListener(fMouseListener);

		Label unregisteredLabel = new Label(colorGroup, SWT.NONE);
		unregisteredLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
		unregisteredLabel.setText(Messages.ProfilePropertiesComposite_unregistered_label);
		unregisteredLabel.addMouseListener(fMouseListener);
		
		// createColorButton leaves the data empty, and applyColor then fills in the Color and
		// swatch. If the string fails to parse, the button stays without a color.
		unregisteredButton = createColorButton(colorGroup);
		applyColor(unregisteredButton, unregisteredColor, getDisplay());
		
		Label registeredLabel = new Label(colorGroup, SWT.NONE);
		registeredLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
		registeredLabel.setText(Messages.ProfilePropertiesComposite_registered_label);
		registeredLabel.addMouseListener(fMouseListener);

		registeredButton = createColorButton(colorGroup);
		applyColor(registeredButton, registeredColor, getDisplay());
		
		Label ringingLabel = new Label(colorGroup, SWT.NONE);
		ringingLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
		ringingLabel.setText(Messages.ProfilePropertiesComposite_ringing_label);
		ringingLabel.addMouseListener(fMouseListener);

		ringingButton = createColorButton(colorGroup);
		applyColor(ringingButton, ringingColor, getDisplay());
		
		Label pendingLabel = new Label(colorGroup, SWT.NONE);
		pendingLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
		pendingLabel.setText(Messages.ProfilePropertiesComposite_pending_label);
		pendingLabel.addMouseListener(fMouseListener);
		
		pendingButton = createColorButton(colorGroup);
		applyColor(pendingButton, pendingColor, getDisplay());
		
		Label localLinkedLabel = new Label(colorGroup, SWT.NONE);
		localLinkedLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
		localLinkedLabel.setText(Messages.ProfilePropertiesComposite_local_linked_label);
		localLinkedLabel.addMouseListener(fMouseListener);
		
		localLinkedButton = createColorButton(colorGroup);
		applyColor(localLinkedButton, localLinkedColor, getDisplay());
		
		Label outsideLinkedLabel = new Label(colorGroup, SWT.NONE);
		outsideLinkedLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
		outsideLinkedLabel.setText(Messages.ProfilePropertiesComposite_outside_linked_label);
		outsideLinkedLabel.addMouseListener(fMouseListener);
		
		outsideLinkedButton = createColorButton(colorGroup);
		applyColor(outsideLinkedButton, outsideLinkedColor, getDisplay());
		
		Label queueLinkedLabel = new Label(colorGroup, SWT.NONE);
		queueLinkedLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
		queueLinkedLabel.setText(Messages.ProfilePropertiesComposite_queue_linked_label);
		queueLinkedLabel.addMouseListener(fMouseListener);
		
		queueLinkedButton = createColorButton(colorGroup);
		applyColor(queueLinkedButton, queueLinkedColor, getDisplay());
		
		// The seven pairs fill 14 of the four-column cells: three full rows plus half of a fourth.
		// This 1x1 composite takes the fifteenth cell. The four-column check box below cannot fit
		// in the single cell left, so it starts its own row.
		Composite spacerComposite = new Composite(colorGroup, SWT.NONE);
		GridData spacerCompositeData = new GridData(1, 1);
		spacerComposite.setLayoutData(spacerCompositeData);
		
		applyColorsButton = new Button(colorGroup, SWT.CHECK);
		applyColorsButton.setLayoutData(applyColorsButtonData);
		applyColorsButton.setText(Messages.ProfilePropertiesComposite_apply_colors_to_all_profiles_label);
		
		Button restoreDefaultsButton = new Button(colorGroup, SWT.PUSH);
		restoreDefaultsButton.setLayoutData(restoreDefaultsButtonData);
		restoreDefaultsButton.setText(Messages.ProfilePropertiesComposite_restore_defaults_label);
		restoreDefaultsButton.addSelectionListener(new ColorDefaultsResetListener(this));
		
		// Radios in one parent are mutually exclusive. If clientType matches none of the three,
		// none is selected and saveProfile falls back to PERSONAL.
		if (showKinds) {
	    	Group clientTypeGroup = new Group(this, SWT.NONE);
	    	clientTypeGroup.setLayout(clientTypeGroupLayout);
	    	clientTypeGroup.setLayoutData(clientTypeGroupData);
	    	clientTypeGroup.setText(Messages.ProfilePropertiesComposite_client_type_label);
	    	clientTypeGroup.addMouseListener(fMouseListener);
	    	
	    	personalButton = new Button(clientTypeGroup, SWT.RADIO);
	    	personalButton.setLayoutData(personalButtonData);
	    	personalButton.setSelection(clientType == PanelKind.PERSONAL);
	    	personalButton.setText(Messages.ProfilePropertiesComposite_personal_label);
	    	
	    	operatorButton = new Button(clientTypeGroup, SWT.RADIO);
	    	operatorButton.setLayoutData(operatorButtonData);
	    	operatorButton.setSelection(clientType == PanelKind.OPERATOR);
	    	operatorButton.setText(Messages.ProfilePropertiesComposite_operator_label);
	    	
	    	callCenterButton = new Button(clientTypeGroup, SWT.RADIO);
	    	callCenterButton.setLayoutData(callCenterButtonData);
	    	callCenterButton.setSelection(clientType == PanelKind.CALL_CENTER);
	    	callCenterButton.setText(Messages.ProfilePropertiesComposite_call_center_label);
		}
		
		// Create overrides group
		this.permissionGroup = new Group(this, SWT.NONE);
		permissionGroup.setLayout(overridesGroupLayout);
		permissionGroup.setLayoutData(overridesGroupData);
		permissionGroup.setText(Messages.ProfilePropertiesComposite_permission_overrides_label);
		// Visible only in edit mode; startEditing shows it later.
		permissionGroup.setVisible(editMode);
		permissionGroup.addMouseListener(fMouseListener);
		
		// Each override button hands this composite to its own selection listener. The parking-lot
		// button's SaveSelectionListener requests parking-lot permissions for this profile.
		final Button localExtensionButton = new Button(permissionGroup, SWT.PUSH);
		localExtensionButton.setLayoutData(localExtensionButtonData);
		localExtensionButton.setText(Messages.ProfilePropertiesComposite_local_extension_label);

		localExtensionButton.addSelectionListener(new ProfileActionListener(this));

		final Button remoteExtensionButton = new Button(permissionGroup, SWT.PUSH);
		remoteExtensionButton.setLayoutData(remoteExtensionButtonData);
		remoteExtensionButton.setText(Messages.ProfilePropertiesComposite_remote_extension_label);

		remoteExtensionButton.addSelectionListener(new EntryActionListener(this));

		final Button parkingLotButton = new Button(permissionGroup, SWT.PUSH);
		parkingLotButton.setLayoutData(parkingLotButtonData);
		parkingLotButton.setText(Messages.ProfilePropertiesComposite_parking_lot_label);

		parkingLotButton.addSelectionListener(new SaveSelectionListener(this));
		
		final Button queueButton = new Button(permissionGroup, SWT.PUSH);
		queueButton.setLayoutData(queueButtonData);
		queueButton.setText(Messages.ProfilePropertiesComposite_queue_label);

		queueButton.addSelectionListener(new ProfileDisableListener(this));

		final Button qdialButton = new Button(permissionGroup, SWT.PUSH);
		qdialButton.setLayoutData(qdialButtonData);
		qdialButton.setText(Messages.ProfilePropertiesComposite_conference_room_label);
		
		qdialButton.addSelectionListener(new ProfileEnableListener(this));
		
		// Create Add/Edit button
		final Button saveButton = new Button(this, SWT.PUSH);
		saveButton.setLayoutData(saveButtonData);
		saveButton.setText(editMode ? Messages.ProfilePropertiesComposite_edit_label : Messages.ProfilePropertiesComposite_add_label);
		this.saveButton = saveButton;

		saveButton.addSelectionListener(new ProfileRefreshListener(this));
		
		addDisposeListener(new ProfileDisposeListener(this));
		
		// Attach KeyListener to children
		ProfileEnterKeyListener enterListener = new ProfileEnterKeyListener(this);
		// The same Enter-key listener goes on every input widget; the radios are included only
		// when they exist.
		userNameField.addKeyListener(enterListener);
		passwordField.addKeyListener(enterListener);
		hostField.addKeyListener(enterListener);
		domainField.addKeyListener(enterListener);
		resourceField.addKeyListener(enterListener);
		portField.addKeyListener(enterListener);
		jabberUserField.addKeyListener(enterListener);
		jabberPasswordField.addKeyListener(enterListener);
		canViewAllButton.addKeyListener(enterListener);
		useChanSpyButton.addKeyListener(enterListener);
		extensionTable.getTable().addKeyListener(enterListener);
		if (showKinds) {
			personalButton.addKeyListener(enterListener);
			operatorButton.addKeyListener(enterListener);
			callCenterButton.addKeyListener(enterListener);
		}
		
		// Registers for profile changes, which propertyChange passes to the UI thread; the dispose
		// listener below receives the same profile.
		this.profile.addPropertyChangeListener(this);
		addDisposeListener(new TenantDisposeListener(this, this.profile));
	}
	
	public final Tenant getProfile() {
		return this.profile;
	}
	
	public final String getProfileName() {
		return this.profileName;
	}
	
	/**
	 * Trimmed, so surrounding spaces never reach a caller.
	 */
	public final String getUserName() {
		return userNameField.getText().trim();
	}

	/**
	 * Does nothing while a window of this kind is already open. Display.getCurrent() is null off
	 * the UI thread, so this has to run on the UI thread for the dialog to get a display.
	 */
	public final void openExtensionDialog(SocketMessage request) {
		if (extensionDialog == null) {
			extensionDialog = new SelfPermissionDialog(Display.getCurrent(), request, null, this);
			extensionDialog.open();
		}
	}

	/**
	 * Clearing the field after close lets the next open call create a fresh window.
	 */
	public final void closeExtensionDialog() {
		if (extensionDialog != null) {
			extensionDialog.close();
			extensionDialog = null;
		}
	}
	
	/**
	 * Follows the same single-window rule as openExtensionDialog, here for a
	 * ParkingLotPermissionDialog.
	 */
	public final void openLocationDialog(SocketMessage request) {
		if (locationDialog == null) {
			locationDialog = new ParkingLotPermissionDialog(Display.getCurrent(), request, null, this);
			locationDialog.open();
		}
	}

	public final void closeLocationDialog() {
		if (locationDialog != null) {
			locationDialog.close();
			locationDialog = null;
		}
	}

	/**
	 * Unlike the first two dialogs, this window and the two below also receive the profile itself.
	 */
	public final void openPermissionDialog(SocketMessage request) {
		if (permissionDialog == null) {
			permissionDialog = new PermissionWindow(Display.getCurrent(), 
					this.profile, request, null, this);
			permissionDialog.open();
		}
	}

	/**
	 * Closing is a no-op when no window of this kind is open.
	 */
	public final void closePermissionDialog() {
		if (permissionDialog != null) {
			permissionDialog.close();
			permissionDialog = null;
		}
	}
	
	public final void openRoleDialog(SocketMessage request) {
		if (roleDialog == null) {
			roleDialog = new QueuePermissionWindow(Display.getCurrent(), 
					this.profile, request, null, this); 
			roleDialog.open();
		}
	}

	public final void closeRoleDialog() {
		if (roleDialog != null) {
			roleDialog.close();
			roleDialog = null;
		}
	}
	
	public final void openQueueDialog(SocketMessage request) {
		if (queueDialog == null) {
			queueDialog = new PermissionWindow2(Display.getCurrent(), 
					this.profile, request, null, this); 
			queueDialog.open();
		}
	}

	public final void closeQueueDialog() {
		if (queueDialog != null) {
			queueDialog.close();
			queueDialog = null;
		}
	}
	
	/**
	 * Keeps the text field, the stored name and the title of every open dialog in step; dialogs
	 * whose field is null are skipped.
	 */
	public final void renameProfile(String newProfileName) {
		this.userNameField.setText(newProfileName);
		this.profileName = newProfileName;
		if (this.extensionDialog != null) {
			this.extensionDialog.updateProfileTitle(newProfileName);
		}
		if (this.locationDialog != null) {
			this.locationDialog.updateProfileTitle(newProfileName);
		}
		if (this.permissionDialog != null) {
			this.permissionDialog.setOverrideName(newProfileName);
		}
		if (this.roleDialog != null) {
			this.roleDialog.setProfileName(newProfileName);
		}
		if (this.queueDialog != null) {
			this.queueDialog.setProfileName(newProfileName);
		}
	}
	
	/**
	 * Switches an add form into edit mode: the name becomes read-only, the overrides appear and
	 * the button reads Edit. layout() reflows the composite for the relabeled button and the shown
	 * group, and update plus redraw repaint the button at once.
	 */
	public final void startEditing(String newProfileName) {
		this.profileName = newProfileName;
		this.editMode = true;
		
		this.saveButton.setEnabled(true);
		this.userNameField.setEnabled(false);
		this.permissionGroup.setVisible(true);
		
		this.saveButton.setText(Messages.ProfilePropertiesComposite_edit_label);
		
		this.layout();

		this.saveButton.update();
		this.saveButton.redraw();
	}

	/**
	 * Undoes the please-wait state that saveProfile leaves in add mode; in edit mode it does
	 * nothing.
	 */
	public final void updateAddState() {
		if (!editMode) {
			this.saveButton.setEnabled(true);
			this.saveButton.setText(Messages.ProfilePropertiesComposite_add_label);
			
			this.layout();
			
			this.saveButton.update();
			this.saveButton.redraw();
		}
	}

	@Override
	public final void propertyChange(final PropertyChangeEvent event) {
		final Display display = Display.getDefault();
		display.syncExec(new ExtensionChangeRefresher(this, event));
	}
	
	/**
	 * Parses rgb into a new Color, paints a 50x10 swatch of it on the button and stores the Color
	 * as the button's data. The old image and Color are disposed only after the new ones are
	 * installed, so the button never refers to a disposed resource. On a parse error nothing is
	 * changed and the error is logged without a popup.
	 */
	static void applyColor(Button button, String rgb, Display display) {
		try {
			Color tmpColor;
			Image oldImage = button.getImage();
			Color oldColor = (Color) button.getData();
			tmpColor = ParkingLotPermissionDialog.parseRgb(rgb, display);
			button.setData(tmpColor);
			Image image = new Image(display, swatchSize.x, swatchSize.y);
			// The GC is disposed as soon as the fill is done because it holds a native handle.
			GC gc = new GC(image);
			gc.setBackground(tmpColor);
			gc.fillRectangle(0, 0, swatchSize.x, swatchSize.y);
			gc.dispose();
			button.setImage(image);
			if (oldImage != null) {
				oldImage.dispose();
			}
			if (oldColor != null) {
				oldColor.dispose();
			}
		} catch (ParseException e) {
			AdminLog.logErrorNoPopup("Failed to parse color", e);
		}
	}
	
	/**
	 * New swatch buttons start with no image or data; the picker listener and the disposer
	 * listener each receive the button itself.
	 */
	private static Button createColorButton(Group colorGroup) {
		Button button = new Button(colorGroup, SWT.PUSH);
		button.setLayoutData(new GridData());
		button.addSelectionListener(new ColorPickerSelectionListener(button));
		button.addDisposeListener(new ButtonResourceDisposer(button));
		return button;
	}

	// Edit mode hands the update to the UI thread; otherwise the form is sent as a new profile.
	static void saveProfile(ProfilePropertiesComposite composite) {
		// Defaults to PERSONAL when the radios are hidden or none is selected. Otherwise the first
		// selected radio wins, checked in the order personal, operator, call center.
		PanelKind clientType = PanelKind.PERSONAL;
		if (composite.showClientTypes) {
			if (composite.personalButton.getSelection()) {
				clientType = PanelKind.PERSONAL;
			} else if (composite.operatorButton.getSelection()) {
				clientType = PanelKind.OPERATOR;
			} else if (composite.callCenterButton.getSelection()) {
				clientType = PanelKind.CALL_CENTER;
			}
		}
		if (composite.editMode) {
			Display.getDefault().syncExec(new ProfileEditRunnable(composite, clientType));
			return;
		}
		// Add path: one call carries the location name, the profile's name, all trimmed text
		// fields, the two flags, the client type, the seven colors as formatted strings and the
		// checked extension descriptions.
		AdminManager.addProfile(composite.profile.getLocation().getName(), composite.profile.getName(),
				composite.userNameField.getText().trim(), composite.passwordField.getText().trim(),
				composite.hostField.getText().trim(), composite.domainField.getText().trim(),
				composite.resourceField.getText().trim(), composite.portField.getText().trim(),
				composite.jabberUserField.getText().trim(), composite.jabberPasswordField.getText().trim(),
				composite.canViewAllButton.getSelection(), composite.useChanSpyButton.getSelection(), clientType,
				ParkingLotPermissionDialog.formatRgb((Color) composite.unregisteredButton.getData()),
				ParkingLotPermissionDialog.formatRgb((Color) composite.registeredButton.getData()),
				ParkingLotPermissionDialog.formatRgb((Color) composite.ringingButton.getData()),
				ParkingLotPermissionDialog.formatRgb((Color) composite.pendingButton.getData()),
				ParkingLotPermissionDialog.formatRgb((Color) composite.localLinkedButton.getData()),
				ParkingLotPermissionDialog.formatRgb((Color) composite.outsideLinkedButton.getData()),
				ParkingLotPermissionDialog.formatRgb((Color) composite.queueLinkedButton.getData()),
				composite.getCheckedExtensions());
		// Runs after addProfile, and only when the apply-colors box is checked.
		if (composite.applyColorsButton.getSelection()) {
			AdminManager.setColorsForAllProfiles(composite.profile.getLocation().getName(), composite.profile.getName(),
					ParkingLotPermissionDialog.formatRgb((Color) composite.unregisteredButton.getData()),
					ParkingLotPermissionDialog.formatRgb((Color) composite.registeredButton.getData()),
					ParkingLotPermissionDialog.formatRgb((Color) composite.ringingButton.getData()),
					ParkingLotPermissionDialog.formatRgb((Color) composite.pendingButton.getData()),
					ParkingLotPermissionDialog.formatRgb((Color) composite.localLinkedButton.getData()),
					ParkingLotPermissionDialog.formatRgb((Color) composite.outsideLinkedButton.getData()),
					ParkingLotPermissionDialog.formatRgb((Color) composite.queueLinkedButton.getData()));
		}
		// Disables the button with a please-wait label; updateAddState or startEditing enables it
		// again.
		composite.saveButton.setText(Messages.ProfilePropertiesComposite_please_wait_label);
		composite.saveButton.setEnabled(false);
		composite.saveButton.update();
		composite.saveButton.redraw();
		composite.layout();
	}
}
