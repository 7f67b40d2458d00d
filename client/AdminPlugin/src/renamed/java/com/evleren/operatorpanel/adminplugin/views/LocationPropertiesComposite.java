/*
 * Builds an SWT form for adding or editing a location. The form stacks these groups above a save
 * button: general (name and admin password), server connection (with a connected/disconnected
 * indicator), configuration, Jabber, voice mail and device user mode. The constructor fills every
 * widget from its arguments and records whether it starts in edit mode, which decides whether the
 * name can be typed and what the save button says. setLocation later switches an add form into
 * edit mode, and setConnected refreshes the status indicator. The static saveLocation either runs
 * an edit runnable on the display thread, or disables the button and passes the trimmed values to
 * LocationService.addLocation; showAddMode undoes that wait state.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Location;
import com.evleren.operatorpanel.adminplugin.model.LocationService;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Composite for editing a location.
 *
 */
public final class LocationPropertiesComposite extends Composite
{
	/**
	 * True when the form edits an existing location rather than adding one. It decides whether the
	 * name field is enabled, what the save button says and which branch saveLocation takes. It is
	 * package-private so the static saveLocation can read it through a composite reference.
	 */
	boolean editing = false;
	/**
	 * The location being edited, or null when the form was built for a new one; the constructor
	 * sets it and setLocation replaces it.
	 */
	private Location location = null;
	/**
	 * The input widgets are package-private because saveLocation, a static method handed the
	 * composite, reads their values directly.
	 */
	Text nameText = null;
	Text adminPasswordText = null;
	Text hostText = null;
	Text portText = null;
	Text loginText = null;
	Text passwordText = null;
	Text originateTimeoutText = null;
	Text jabberHostText = null;
	Text jabberDomainText = null;
	Text jabberResourceText = null;
	Text jabberPortText = null;
	Button maskJabberUserNameButton = null;
	Button logJabberMessagesButton = null;
	Button deviceUserModeButton = null;
	Button reloadOnDialPlanButton = null;
	Button forceClientUpdatesButton = null;
	Text voiceMailDirectoryText = null;
	/**
	 * Canvas fixed at 16 by 16 pixels whose drawing comes from a StatusPaintListener; setConnected
	 * asks it to redraw when the state changes.
	 */
	private Canvas statusCanvas = null;
	private Label statusLabel = null;
	/**
	 * Connection state behind the status label; setConnected keeps this field and the label text
	 * in step.
	 */
	boolean connected = false;
	/**
	 * Push button whose text and enabled state carry the form's mode: add, edit, or the disabled
	 * wait state that saveLocation sets while adding.
	 */
	Button saveButton = null;
	
	/**
	 * Instantiates a new location properties composite.
	 * 
	 * @param parent
	 * @param style ignored, the composite is always created with SWT.NONE
	 * @param editing
	 * @param location
	 * @param host
	 * @param port
	 * @param login
	 * @param password
	 * @param originateTimeout
	 * @param jabberHost
	 * @param jabberDomain
	 * @param jabberResource
	 * @param jabberPort
	 * @param maskJabberUserName
	 * @param logJabberMessages
	 * @param adminPassword
	 * @param deviceUserMode
	 * @param reloadOnDialPlan
	 * @param forceClientUpdates
	 * @param voiceMailDirectory
	 * @param connected
	 */
	public LocationPropertiesComposite(Composite parent, int style, final boolean editing,
									   final Location location, final String host,
									   final String port, final String login, 
									   final String password, final String originateTimeout,
									   final String jabberHost, final String jabberDomain,
									   final String jabberResource, final String jabberPort,
									   final boolean maskJabberUserName, final boolean logJabberMessages,
									   final String adminPassword, final boolean deviceUserMode,
									   final boolean reloadOnDialPlan, final boolean forceClientUpdates,
									   final String voiceMailDirectory,
									   final boolean connected)
	{
		super(parent,SWT.NONE);

		// Inside the constructor these parameters shadow the fields, so later uses of editing,
		// location and connected read the arguments, which equal the fields once assigned here.
		this.editing = editing;
		this.location = location;
		this.connected = connected;
		
		// Layouts
		GridLayout mainLayout = new GridLayout();
		// A single column stacks the six groups and the save button vertically, in the order they
		// are created below.
		mainLayout.numColumns = 1;

		GridLayout generalLayout = new GridLayout();
		// Two columns pair each label with its text field; the checkboxes in these groups span
		// both columns instead.
		generalLayout.numColumns = 2;
		
		GridLayout serverLayout = new GridLayout();
		serverLayout.numColumns = 2;

		GridLayout configLayout = new GridLayout();
		configLayout.numColumns = 2;

		GridLayout jabberLayout = new GridLayout();
		jabberLayout.numColumns = 2;

		GridLayout voiceMailLayout = new GridLayout();
		voiceMailLayout.numColumns = 2;

		GridLayout deviceUserModeLayout = new GridLayout();
		// One column, since this group holds only the single device user mode checkbox.
		deviceUserModeLayout.numColumns = 1;

		GridLayout statusLayout = new GridLayout();
		statusLayout.numColumns = 2;
		// Zero side margin so the nested status composite adds no extra horizontal inset to its
		// row inside the server group.
		statusLayout.marginWidth = 0;
		
		// Group data
		GridData generalGroupData = new GridData();
		// Every group gets the same 400-pixel width hint, so the stacked groups share one
		// preferred width.
		generalGroupData.widthHint = 400;

		GridData serverGroupData = new GridData();
		serverGroupData.widthHint = 400;

		GridData serverConnectionData = new GridData();
		serverConnectionData.grabExcessHorizontalSpace = true;
		serverConnectionData.horizontalAlignment = GridData.FILL;
		// Spans both server-group columns so the status indicator and its label take a whole line
		// above the host row.
		serverConnectionData.horizontalSpan = 2;

		GridData configGroupData = new GridData();
		configGroupData.widthHint = 400;

		GridData jabberGroupData = new GridData();
		jabberGroupData.widthHint = 400;

		GridData voiceMailGroupData = new GridData();
		voiceMailGroupData.widthHint = 400;

		GridData deviceUserModeGroupData = new GridData();
		deviceUserModeGroupData.widthHint = 400;

		// Button data
		GridData saveButtonData = new GridData();
		// Grabbing excess space both ways, with right and bottom alignment, pushes the save button
		// into the lower right corner of the composite.
		saveButtonData.grabExcessHorizontalSpace = true;
		saveButtonData.horizontalAlignment = SWT.RIGHT;
		saveButtonData.grabExcessVerticalSpace = true;
		saveButtonData.verticalAlignment = SWT.BOTTOM;

		// Label data
		GridData nameLabelData = new GridData();
		// All labels share a 180-pixel width hint, so with equal group widths the text fields in
		// every group start at the same horizontal position.
		nameLabelData.widthHint = 180;
		
		GridData adminPasswordLabelData = new GridData();
		adminPasswordLabelData.widthHint = 180;
		
		GridData hostLabelData = new GridData();
		hostLabelData.widthHint = 180;
		
		GridData portLabelData = new GridData();
		portLabelData.widthHint = 180;
		
		GridData loginLabelData = new GridData();
		loginLabelData.widthHint = 180;
		
		GridData passwordLabelData = new GridData();
		passwordLabelData.widthHint = 180;
		
		GridData originateTimeoutLabelData = new GridData();
		originateTimeoutLabelData.widthHint = 180;
		
		GridData jabberHostLabelData = new GridData();
		jabberHostLabelData.widthHint = 180;
		
		GridData jabberDomainLabelData = new GridData();
		jabberDomainLabelData.widthHint = 180;
		
		GridData jabberResourceLabelData = new GridData();
		jabberResourceLabelData.widthHint = 180;
		
		GridData jabberPortLabelData = new GridData();
		jabberPortLabelData.widthHint = 180;
		
		GridData voiceMailLabelData = new GridData();
		voiceMailLabelData.widthHint = 180;
		
		// Text field data
		GridData nameTextData = new GridData();
		// Each text field fills and grabs the rest of its row, taking whatever the 180-pixel label
		// leaves of the group width.
		nameTextData.grabExcessHorizontalSpace = true;
		nameTextData.horizontalAlignment = GridData.FILL;
		GridData adminPasswordTextData = new GridData();
		adminPasswordTextData.grabExcessHorizontalSpace = true;
		adminPasswordTextData.horizontalAlignment = GridData.FILL;
		GridData statusCanvasData = new GridData();
		// The status canvas gets a fixed 16 by 16 pixel size.
		statusCanvasData.widthHint = 16;
		statusCanvasData.heightHint = 16;
		GridData statusLabelData = new GridData();
		statusLabelData.grabExcessHorizontalSpace = true;
		statusLabelData.horizontalAlignment = GridData.FILL;
		GridData hostTextData = new GridData();
		hostTextData.grabExcessHorizontalSpace = true;
		hostTextData.horizontalAlignment = GridData.FILL;
		GridData portTextData = new GridData();
		portTextData.grabExcessHorizontalSpace = true;
		portTextData.horizontalAlignment = GridData.FILL;
		GridData loginTextData = new GridData();
		loginTextData.grabExcessHorizontalSpace = true;
		loginTextData.horizontalAlignment = GridData.FILL;
		GridData passwordTextData = new GridData();
		passwordTextData.grabExcessHorizontalSpace = true;
		passwordTextData.horizontalAlignment = GridData.FILL;
		GridData originateTimeoutTextData = new GridData();
		originateTimeoutTextData.grabExcessHorizontalSpace = true;
		originateTimeoutTextData.horizontalAlignment = GridData.FILL;
		GridData jabberHostTextData = new GridData();
		jabberHostTextData.grabExcessHorizontalSpace = true;
		jabberHostTextData.horizontalAlignment = GridData.FILL;
		GridData jabberDomainTextData = new GridData();
		jabberDomainTextData.grabExcessHorizontalSpace = true;
		jabberDomainTextData.horizontalAlignment = GridData.FILL;
		GridData jabberResourceTextData = new GridData();
		jabberResourceTextData.grabExcessHorizontalSpace = true;
		jabberResourceTextData.horizontalAlignment = GridData.FILL;
		GridData jabberPortTextData = new GridData();
		jabberPortTextData.grabExcessHorizontalSpace = true;
		jabberPortTextData.horizontalAlignment = GridData.FILL;
		GridData voiceMailDirectoryTextData = new GridData();
		voiceMailDirectoryTextData.grabExcessHorizontalSpace = true;
		voiceMailDirectoryTextData.horizontalAlignment = GridData.FILL;

		// Button field data
		GridData reloadOnDialPlanData = new GridData();
		// Checkboxes in two-column groups span both columns so each sits on its own line below the
		// label and text pairs.
		reloadOnDialPlanData.horizontalSpan = 2;
		reloadOnDialPlanData.grabExcessHorizontalSpace = true;
		reloadOnDialPlanData.horizontalAlignment = GridData.FILL;
		GridData forceClientUpdatesData = new GridData();
		forceClientUpdatesData.horizontalSpan = 2;
		forceClientUpdatesData.grabExcessHorizontalSpace = true;
		forceClientUpdatesData.horizontalAlignment = GridData.FILL;
		GridData maskJabberUserNameData = new GridData();
		maskJabberUserNameData.horizontalSpan = 2;
		maskJabberUserNameData.grabExcessHorizontalSpace = true;
		maskJabberUserNameData.horizontalAlignment = GridData.FILL;
		GridData logJabberMessagesData = new GridData();
		logJabberMessagesData.horizontalSpan = 2;
		logJabberMessagesData.grabExcessHorizontalSpace = true;
		logJabberMessagesData.horizontalAlignment = GridData.FILL;
		GridData deviceUserModeData = new GridData();
		// No span here, since the device user mode group has only one column.
		deviceUserModeData.grabExcessHorizontalSpace = true;
		deviceUserModeData.horizontalAlignment = GridData.FILL;

		// Build the panel
		this.setLayout(mainLayout);
		// Children left with a default background take this composite's background.
		this.setBackgroundMode(SWT.INHERIT_DEFAULT);
		// One mouse listener instance is shared by the composite, every group, every label and the
		// status widgets, but the text fields and checkboxes never get it.
		final PanelMouseListener panelMouseListener = new PanelMouseListener(this);
		this.addMouseListener(panelMouseListener);
		
		// Add the general group
		Group generalGroup = new Group(this,SWT.NONE);
		generalGroup.setLayout(generalLayout);
		generalGroup.setLayoutData(generalGroupData);
		generalGroup.setText(Messages.LocationPropertiesComposite_general_label);
		generalGroup.addMouseListener(panelMouseListener);
		
		// Add name label & text
		Label nameLabel = new Label(generalGroup,SWT.NONE);
		nameLabel.setLayoutData(nameLabelData);
		nameLabel.setText(Messages.LocationPropertiesComposite_name_label);
		nameLabel.addMouseListener(panelMouseListener);
		nameText = new Text(generalGroup,SWT.BORDER);
		nameText.setLayoutData(nameTextData);
		// A null location, as when adding, leaves the name empty.
		nameText.setText(location != null? location.getName() : ""); //$NON-NLS-1$
		// The name can be typed only in add mode; in edit mode it stays disabled, the same state
		// setLocation sets.
		nameText.setEnabled(editing ? false : true);
		
		// Add admin password label & text
		Label adminPasswordLabel = new Label(generalGroup,SWT.NONE);
		adminPasswordLabel.setLayoutData(adminPasswordLabelData);
		adminPasswordLabel.setText(Messages.LocationPropertiesComposite_admin_password_label);
		adminPasswordLabel.addMouseListener(panelMouseListener);
		adminPasswordText = new Text(generalGroup,SWT.BORDER);
		adminPasswordText.setLayoutData(adminPasswordTextData);
		adminPasswordText.setEchoChar('*');
		// SWT's Text.setText rejects null, so adminPassword and the other string arguments used
		// below must not be null.
		adminPasswordText.setText(adminPassword);

		// Add the server group
		Group serverGroup = new Group(this,SWT.NONE);
		serverGroup.setLayout(serverLayout);
		serverGroup.setLayoutData(serverGroupData);
		serverGroup.setText(Messages.LocationPropertiesComposite_asterisk_server_connection_label);
		serverGroup.addMouseListener(panelMouseListener);
		
		// Add connection status canvas and label
		Composite statusComposite = new Composite(serverGroup,SWT.NONE);
		statusComposite.setLayout(statusLayout);
		statusComposite.setLayoutData(serverConnectionData);
		// Forces the canvas and label to take the group's background even where they would
		// otherwise keep their own.
		statusComposite.setBackgroundMode(SWT.INHERIT_FORCE);
		statusComposite.addMouseListener(panelMouseListener);
		statusCanvas = new Canvas(statusComposite,SWT.NONE);
		statusCanvas.setLayoutData(statusCanvasData);
		// The paint listener is given this composite and runs whenever the canvas is painted,
		// including after setConnected calls redraw.
		statusCanvas.addPaintListener(new StatusPaintListener(this));
		statusCanvas.addMouseListener(panelMouseListener);
		statusLabel = new Label(statusComposite,SWT.NONE);
		statusLabel.setLayoutData(statusLabelData);
		// Chooses between the connected and disconnected text from the argument; setConnected
		// makes the same choice later.
		statusLabel.setText(connected ? Messages.LocationPropertiesComposite_status_connected : Messages.LocationPropertiesComposite_status_disconnected);
		statusLabel.addMouseListener(panelMouseListener);
		
		// Add host label & text
		Label hostLabel = new Label(serverGroup,SWT.NONE);
		hostLabel.setLayoutData(hostLabelData);
		hostLabel.setText(Messages.LocationPropertiesComposite_host_label);
		hostLabel.addMouseListener(panelMouseListener);
		hostText = new Text(serverGroup,SWT.BORDER);
		hostText.setLayoutData(hostTextData);
		hostText.setText(host);

		// Add port label & text
		Label portLabel = new Label(serverGroup,SWT.NONE);
		portLabel.setLayoutData(portLabelData);
		portLabel.setText(Messages.LocationPropertiesComposite_port_label);
		portLabel.addMouseListener(panelMouseListener);
		portText = new Text(serverGroup,SWT.BORDER);
		portText.setLayoutData(portTextData);
		portText.setText(port);
		// SWT calls a verify listener with each proposed edit before it is applied, and the
		// listener can cancel the edit; it is added after setText, so the initial port string is
		// not checked by it.
		portText.addVerifyListener(new PortVerifyListener(this));

		// Add username label & text
		Label loginLabel = new Label(serverGroup,SWT.NONE);
		loginLabel.setLayoutData(loginLabelData);
		loginLabel.setText(Messages.LocationPropertiesComposite_login_label);
		loginLabel.addMouseListener(panelMouseListener);
		loginText = new Text(serverGroup,SWT.BORDER);
		loginText.setLayoutData(loginTextData);
		loginText.setText(login);

		// Add password label & text
		Label passwordLabel = new Label(serverGroup,SWT.NONE);
		passwordLabel.setLayoutData(passwordLabelData);
		passwordLabel.setText(Messages.LocationPropertiesComposite_password_label);
		passwordLabel.addMouseListener(panelMouseListener);
		passwordText = new Text(serverGroup,SWT.BORDER);
		passwordText.setLayoutData(passwordTextData);
		passwordText.setEchoChar('*');
		// Masked like the admin password; saveLocation still reads the real text, trimmed.
		passwordText.setText(password);

		// Add the configuration group
		Group configGroup = new Group(this,SWT.NONE);
		configGroup.setLayout(configLayout);
		configGroup.setLayoutData(configGroupData);
		configGroup.setText(Messages.LocationPropertiesComposite_configuration_label);
		configGroup.addMouseListener(panelMouseListener);
		
		// Add originate timeout label and text
		Label originateTimeoutLabel = new Label(configGroup,SWT.NONE);
		originateTimeoutLabel.setLayoutData(originateTimeoutLabelData);
		originateTimeoutLabel.setText(Messages.LocationPropertiesComposite_originate_timeout_label);
		originateTimeoutLabel.addMouseListener(panelMouseListener);
		originateTimeoutText = new Text(configGroup,SWT.BORDER);
		originateTimeoutText.setLayoutData(originateTimeoutTextData);
		originateTimeoutText.setText(originateTimeout);
		// As with the port, this verify listener is added after the initial text is set, so only
		// later edits reach it.
		originateTimeoutText.addVerifyListener(new TimeoutVerifyListener(this));

		// Add reload on dial plan reload
		reloadOnDialPlanButton = new Button(configGroup,SWT.CHECK);
		reloadOnDialPlanButton.setLayoutData(reloadOnDialPlanData);
		reloadOnDialPlanButton.setText(Messages.LocationPropertiesComposite_reload_on_dial_plan_reload_label);
		// Checkbox state starts from the argument, and saveLocation reads it back with
		// getSelection.
		reloadOnDialPlanButton.setSelection(reloadOnDialPlan);
		
		// Add force client update checkbox
		forceClientUpdatesButton = new Button(configGroup,SWT.CHECK);
		forceClientUpdatesButton.setLayoutData(forceClientUpdatesData);
		forceClientUpdatesButton.setText(Messages.LocationPropertiesComposite_force_client_updates_label);
		forceClientUpdatesButton.setSelection(forceClientUpdates);

		// Add the Jabber group
		Group jabberGroup = new Group(this,SWT.NONE);
		jabberGroup.setLayout(jabberLayout);
		jabberGroup.setLayoutData(jabberGroupData);
		jabberGroup.setText(Messages.LocationPropertiesComposite_jabber_label);
		jabberGroup.addMouseListener(panelMouseListener);

		// Add Jabber host label & text
		Label jabberHostLabel = new Label(jabberGroup,SWT.NONE);
		jabberHostLabel.setLayoutData(jabberHostLabelData);
		jabberHostLabel.setText(Messages.LocationPropertiesComposite_host_label);
		jabberHostLabel.addMouseListener(panelMouseListener);
		jabberHostText = new Text(jabberGroup,SWT.BORDER);
		jabberHostText.setLayoutData(jabberHostTextData);
		jabberHostText.setText(jabberHost);

		// Add Jabber domain label & text
		Label jabberDomainLabel = new Label(jabberGroup,SWT.NONE);
		jabberDomainLabel.setLayoutData(jabberDomainLabelData);
		jabberDomainLabel.setText(Messages.LocationPropertiesComposite_jabber_domain_label);
		jabberDomainLabel.addMouseListener(panelMouseListener);
		jabberDomainText = new Text(jabberGroup,SWT.BORDER);
		jabberDomainText.setLayoutData(jabberDomainTextData);
		jabberDomainText.setText(jabberDomain);

		// Add Jabber resource label & text
		Label jabberResourceLabel = new Label(jabberGroup,SWT.NONE);
		jabberResourceLabel.setLayoutData(jabberResourceLabelData);
		jabberResourceLabel.setText(Messages.LocationPropertiesComposite_jabber_resource_label);
		jabberResourceLabel.addMouseListener(panelMouseListener);
		jabberResourceText = new Text(jabberGroup,SWT.BORDER);
		jabberResourceText.setLayoutData(jabberResourceTextData);
		jabberResourceText.setText(jabberResource);

		// Add Jabber port label & text
		Label jabberPortLabel = new Label(jabberGroup,SWT.NONE);
		jabberPortLabel.setLayoutData(jabberPortLabelData);
		jabberPortLabel.setText(Messages.LocationPropertiesComposite_port_label);
		jabberPortLabel.addMouseListener(panelMouseListener);
		jabberPortText = new Text(jabberGroup,SWT.BORDER);
		jabberPortText.setLayoutData(jabberPortTextData);
		jabberPortText.setText(jabberPort);
		// Added after setText, so only edits made after construction reach this verify listener.
		jabberPortText.addVerifyListener(new JabberPortVerifyListener(this));

		// Add mask Jabber user names checkbox
		maskJabberUserNameButton = new Button(jabberGroup,SWT.CHECK);
		maskJabberUserNameButton.setLayoutData(maskJabberUserNameData);
		maskJabberUserNameButton.setText(Messages.LocationPropertiesComposite_mask_jabber_user_name_label);
		maskJabberUserNameButton.setSelection(maskJabberUserName);

		// Add log Jabber messages checkbox
		logJabberMessagesButton = new Button(jabberGroup,SWT.CHECK);
		logJabberMessagesButton.setLayoutData(logJabberMessagesData);
		logJabberMessagesButton.setText(Messages.LocationPropertiesComposite_log_jabber_messages_label);
		logJabberMessagesButton.setSelection(logJabberMessages);

		// Add the voice mail group
		Group voiceMailGroup = new Group(this,SWT.NONE);
		voiceMailGroup.setLayout(voiceMailLayout);
		voiceMailGroup.setLayoutData(voiceMailGroupData);
		voiceMailGroup.setText(Messages.LocationPropertiesComposite_voice_mail_group_label);
		voiceMailGroup.addMouseListener(panelMouseListener);

		// Add voice mail directory label & text
		Label voiceMailDirectoryLabel = new Label(voiceMailGroup,SWT.NONE);
		voiceMailDirectoryLabel.setLayoutData(voiceMailLabelData);
		voiceMailDirectoryLabel.setText(Messages.LocationPropertiesComposite_voice_mail_directory_label);
		voiceMailDirectoryLabel.addMouseListener(panelMouseListener);
		voiceMailDirectoryText = new Text(voiceMailGroup,SWT.BORDER);
		voiceMailDirectoryText.setLayoutData(voiceMailDirectoryTextData);
		// The voice mail directory has no verify listener, so any typed text is accepted and is
		// only trimmed when saved.
		voiceMailDirectoryText.setText(voiceMailDirectory);

		// Add the device user mode group
		Group deviceUserModeGroup = new Group(this,SWT.NONE);
		deviceUserModeGroup.setLayout(deviceUserModeLayout);
		deviceUserModeGroup.setLayoutData(deviceUserModeGroupData);
		deviceUserModeGroup.setText(Messages.LocationPropertiesComposite_device_user_mode_group_label);
		deviceUserModeGroup.addMouseListener(panelMouseListener);

		// Add device user mode button
		deviceUserModeButton = new Button(deviceUserModeGroup,SWT.CHECK);
		deviceUserModeButton.setLayoutData(deviceUserModeData);
		deviceUserModeButton.setText(Messages.LocationPropertiesComposite_device_user_mode_activate_label);
		deviceUserModeButton.setSelection(deviceUserMode);

		// Add save button
		saveButton = new Button(this,SWT.PUSH);
		saveButton.setLayoutData(saveButtonData);
		// The button label follows the starting mode: the edit label for an existing location, the
		// add label otherwise.
		saveButton.setText(editing ? Messages.LocationPropertiesComposite_edit_label : Messages.LocationPropertiesComposite_add_label);
		saveButton.addSelectionListener(new SaveSelectionListener(this));
		
		// All fields listen to key events
		final FieldKeyListener fieldKeyListener = new FieldKeyListener(this);
		nameText.addKeyListener(fieldKeyListener);
		adminPasswordText.addKeyListener(fieldKeyListener);
		hostText.addKeyListener(fieldKeyListener);
		portText.addKeyListener(fieldKeyListener);
		loginText.addKeyListener(fieldKeyListener);
		passwordText.addKeyListener(fieldKeyListener);
		originateTimeoutText.addKeyListener(fieldKeyListener);
		jabberHostText.addKeyListener(fieldKeyListener);
		jabberDomainText.addKeyListener(fieldKeyListener);
		jabberResourceText.addKeyListener(fieldKeyListener);
		jabberPortText.addKeyListener(fieldKeyListener);
		maskJabberUserNameButton.addKeyListener(fieldKeyListener);
		logJabberMessagesButton.addKeyListener(fieldKeyListener);
		deviceUserModeButton.addKeyListener(fieldKeyListener);
		reloadOnDialPlanButton.addKeyListener(fieldKeyListener);
		forceClientUpdatesButton.addKeyListener(fieldKeyListener);
		voiceMailDirectoryText.addKeyListener(fieldKeyListener);
	}	// End constructor

	/**
	 * Gets the location.
	 * 
	 * @return the location
	 */
	public final Location getLocationObject()
	{
		// Null when the form was built for a new location and setLocation has not been called
		// since.
		return this.location;
	}

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public final String getName()
	{
		// Trimmed, so " a " reads as "a"; setName stores its text exactly as given.
		return this.nameText.getText().trim();
	}

	/**
	 * Sets the name.
	 * 
	 * @param name the name
	 */
	public final void setName(final String name)
	{
		this.nameText.setText(name);
	}

	/**
	 * Sets the location.
	 * 
	 * @param location
	 */
	public final void setLocation(final Location location)
	{
		// Giving the form a location always moves it into edit mode, whatever mode it was in
		// before.
		this.location = location;
		this.editing = true;
		
		// Enabling here also recovers a button left disabled by the add branch of saveLocation.
		saveButton.setEnabled(true);
		nameText.setEnabled(false);
		saveButton.setText(Messages.LocationPropertiesComposite_edit_label);
		// layout() lets the button resize for its new label, update() paints pending changes at
		// once rather than waiting for the event loop, and redraw() marks the button for a full
		// repaint.
		this.layout();
		saveButton.update();
		saveButton.redraw();
	}

	/**
	 * Show add mode.
	 */
	public final void showAddMode()
	{
		// Acts only in add mode; once editing is true, as after setLocation, the call does
		// nothing.
		if (!editing)
		{
			// Re-enables the button with the add label, reversing the disabled wait state that
			// saveLocation sets before adding.
			saveButton.setEnabled(true);
			saveButton.setText(Messages.LocationPropertiesComposite_add_label);
			this.layout();
			saveButton.update();
			saveButton.redraw();
		}
	}

	/**
	 * Sets the connected.
	 * 
	 * @param connected
	 */
	public final void setConnected(final boolean connected)
	{
		this.connected = connected;
		// redraw only queues a repaint; the canvas is painted again later by its paint listener
		// from the event loop.
		statusCanvas.redraw();
		statusLabel.setText(connected ? Messages.LocationPropertiesComposite_status_connected : Messages.LocationPropertiesComposite_status_disconnected);
	}

	/**
	 * Saves the entered values: an edited location is handled on the display
	 * thread, otherwise the button shows a wait state and the location is added.
	 * 
	 * @param composite
	 */
	static void saveLocation(final LocationPropertiesComposite composite)
	{
		// Edit mode hands the work to an EditLocationRunnable built on the composite. syncExec
		// waits until it has run, and when called from the display thread SWT runs it straight
		// away; the return then skips the add path.
		if (composite.editing)
		{
			Display.getDefault().syncExec(new EditLocationRunnable(composite));
			return;
		}
		// Add mode shows the wait label and disables the button so it cannot be pressed again
		// while the location is added; showAddMode reverses this.
		composite.saveButton.setText(Messages.LocationPropertiesComposite_please_wait_label);
		composite.saveButton.setEnabled(false);
		// This method touches widgets, so it runs on the display thread, and the event loop cannot
		// repaint until it returns; update() paints the wait state now instead.
		composite.saveButton.update();
		composite.saveButton.redraw();
		composite.layout();
		// Text values are trimmed and checkboxes are read as booleans. The arguments follow the
		// constructor's parameter order with the name first, so adminPassword comes after the two
		// Jabber checkboxes.
		LocationService.addLocation(composite.nameText.getText().trim(), composite.hostText.getText().trim(),
				composite.portText.getText().trim(), composite.loginText.getText().trim(),
				composite.passwordText.getText().trim(), composite.originateTimeoutText.getText().trim(),
				composite.jabberHostText.getText().trim(), composite.jabberDomainText.getText().trim(),
				composite.jabberResourceText.getText().trim(), composite.jabberPortText.getText().trim(),
				composite.maskJabberUserNameButton.getSelection(), composite.logJabberMessagesButton.getSelection(),
				composite.adminPasswordText.getText().trim(), composite.deviceUserModeButton.getSelection(),
				composite.reloadOnDialPlanButton.getSelection(), composite.forceClientUpdatesButton.getSelection(),
				composite.voiceMailDirectoryText.getText().trim());
	}

}	// End composite class
