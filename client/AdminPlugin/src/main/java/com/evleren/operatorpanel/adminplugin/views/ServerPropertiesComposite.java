/*
 * Builds and runs an SWT settings panel where an administrator edits server properties: three
 * ports, the admin login, an optional remote server connection, the update site, twelve
 * extension-button activation flags, and default permissions. The constructor creates every widget
 * once, fills it from its arguments and wires listeners; nothing is rebuilt later. Pressing Edit,
 * or Enter in any field or checkbox, calls runCommitAction, which asks for confirmation and then
 * passes the trimmed texts and checkbox states to Administrator.updateServerPropertiesAction. The
 * public methods let outside code push update progress and remote connection state into the panel,
 * and open or close the one default-permission window it owns. The showRemoteServer flag, fixed at
 * construction, decides whether the remote widgets exist at all, and every later use of them
 * checks the same flag.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.model.Administrator;
import com.evleren.operatorpanel.adminplugin.model.SocketMessageParser;
import com.evleren.operatorpanel.adminplugin.model.Utilities;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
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
 * A single-column stack of groups, each with a 400-pixel width hint, so the groups line up under
 * each other, followed by the Edit button.
 */
public class ServerPropertiesComposite extends Composite {
	
	/**
	 * At most one permission window is open at a time; null means none.
	 * openDefaultPermissionWindow sets it and closeDefaultPermissionWindow clears it.
	 */
	private DefaultPermissionWindow defaultPermissionWindow = null;
	private Text clientPortText = null;
	private Text cliPortText = null;
	private Text httpPortText = null;
	private Text adminUserNameText = null;
	private Text adminPasswordText = null;
	private Text updateSiteUrlText = null;
	private Text remoteHostText = null;
	private Text remotePortText = null;
	private Text remoteLoginText = null;
	private Text remotePasswordText = null;
	/**
	 * The remote status canvas and label are created only when showRemoteServer is true and stay
	 * null otherwise.
	 */
	private Canvas remoteStatusCanvas = null;
	private Label remoteStatusText = null;
	private UpdateComposite updateComposite = null;
	
	/**
	 * The paint listener reads this field on every repaint, so changing the icon only needs this
	 * field set and then a redraw.
	 */
	private boolean remoteConnected = false;
	/**
	 * Fixed at construction; the constructor, the key wiring and runCommitAction all branch on it,
	 * because the remote Text fields are null when it is false.
	 */
	private boolean showRemoteServer = false;
	
	/**
	 * Maps each id in buttonActivationIds to its checkbox. It is filled once in the constructor
	 * and read in runCommitAction to rebuild the flag map.
	 */
	private Hashtable<String, Button> buttonActivationCheckBoxes = null;
	/**
	 * Shared by every instance. Index i pairs with index i of the label array built in the
	 * constructor, and both the constructor and runCommitAction walk it in this order, so its
	 * length and order must stay matched with those labels.
	 */
	public static String[] buttonActivationIds = {
		"holdExtensionButtonEnabled",
		"parkExtensionButtonEnabled",
		"recordExtensionButtonEnabled",
		"hangupExtensionButtonEnabled",
		"cellPhoneExtensionButtonEnabled",
		"voiceMailExtensionButtonEnabled",
		"agentExtensionButtonEnabled",
		"emailExtensionButtonEnabled",
		"chatExtensionButtonEnabled",
		"muteExtensionButtonEnabled",
		"bargeExtensionButtonEnabled",
		"doNotDisturbExtensionButtonEnabled"
	};

	/**
	 * Each string argument goes straight into a Text or Label setText, and SWT rejects null there
	 * with IllegalArgumentException. The remote strings are used only when showRemoteServer is
	 * true. buttonActivationFlags must hold an entry for every id in buttonActivationIds, or
	 * unboxing its value throws NullPointerException.
	 */
	public ServerPropertiesComposite(Composite parent, int style, String clientPort, String cliPort, String httpPort, String adminUserName, String adminPassword, String updateSiteUrl, boolean autoInstall, String remoteHost, String remotePort, String remoteLogin, String remotePassword, boolean remoteConnected, boolean showRemoteServer, Hashtable<String, Boolean> buttonActivationFlags) {
		super(parent, style);

		this.remoteConnected = remoteConnected;
		this.showRemoteServer = showRemoteServer;
		
		// All layouts and layout data are created up front and attached below. The two-column
		// layouts put a label and its field on the same row.
		GridLayout thisLayout = new GridLayout();
		thisLayout.numColumns = 1;
		
		GridLayout portGroupLayout = new GridLayout();
		portGroupLayout.numColumns = 2;
		
		GridLayout adminGroupLayout = new GridLayout();
		adminGroupLayout.numColumns = 2;
		
		GridLayout remoteServerConnectionGroupLayout = new GridLayout();
		remoteServerConnectionGroupLayout.numColumns = 2;
		
		GridLayout remoteStatusCompositeLayout = new GridLayout();
		remoteStatusCompositeLayout.numColumns = 2;
		remoteStatusCompositeLayout.marginWidth = 0;
		
		GridLayout updateGroupLayout = new GridLayout();
		updateGroupLayout.numColumns = 1;
		
		GridLayout updateSiteUrlGroupLayout = new GridLayout();
		updateSiteUrlGroupLayout.numColumns = 2;
		
		GridLayout updateStatusGroupLayout = new GridLayout();
		updateStatusGroupLayout.numColumns = 2;
		
		GridLayout extensionButtonGroupLayout = new GridLayout();
		extensionButtonGroupLayout.numColumns = 1;
		
		GridLayout extensionButtonCompositeLayout = new GridLayout();
		extensionButtonCompositeLayout.numColumns = 2;
		
		GridLayout defaultPermissionGroupLayout = new GridLayout();
		defaultPermissionGroupLayout.numColumns = 1;
		
		// Every top-level group gets the same 400-pixel width hint so their borders line up.
		GridData portGroupData = new GridData();
		portGroupData.widthHint = 400;
		
		GridData adminGroupData = new GridData();
		adminGroupData.widthHint = 400;
		
		GridData remoteServerConnectionGroupData = new GridData();
		remoteServerConnectionGroupData.widthHint = 400;
		
		GridData remoteStatusCompositeData = new GridData();
		remoteStatusCompositeData.grabExcessHorizontalSpace = true;
		remoteStatusCompositeData.horizontalAlignment = GridData.FILL;
		remoteStatusCompositeData.horizontalSpan = 2;
		
		GridData updateGroupData = new GridData();
		updateGroupData.widthHint = 400;
		
		GridData extensionButtonGroupData = new GridData();
		extensionButtonGroupData.widthHint = 400;
		
		GridData extensionButtonCompositeData = new GridData();
		extensionButtonCompositeData.grabExcessHorizontalSpace = true;
		extensionButtonCompositeData.horizontalAlignment = GridData.CENTER;
		
		GridData defaultPermissionGroupData = new GridData();
		defaultPermissionGroupData.widthHint = 400;
		
		// Grabbing excess space in both directions, with END and BOTTOM alignment, pushes the Edit
		// button to the bottom-right corner of the panel, below all groups.
		GridData actionButtonData = new GridData();
		actionButtonData.grabExcessHorizontalSpace = true;
		actionButtonData.horizontalAlignment = GridData.END;
		actionButtonData.grabExcessVerticalSpace = true;
		actionButtonData.verticalAlignment = SWT.BOTTOM;
		
		// Labels in every two-column group share a 180-pixel width, so the input fields start at
		// the same x position across groups.
		GridData clientPortLabelData = new GridData();
		clientPortLabelData.widthHint = 180;
		
		GridData cliPortLabelData = new GridData();
		cliPortLabelData.widthHint = 180;
		
		GridData httpPortLabelData = new GridData();
		httpPortLabelData.widthHint = 180;
		
		GridData adminUserNameLabelData = new GridData();
		adminUserNameLabelData.widthHint = 180;
		
		GridData adminPasswordLabelData = new GridData();
		adminPasswordLabelData.widthHint = 180;
		
		// The status icon is drawn at 0,0 without scaling, so this 16 by 16 cell shows only that
		// much of the image.
		GridData remoteStatusCanvasData = new GridData();
		remoteStatusCanvasData.widthHint = 16;
		remoteStatusCanvasData.heightHint = 16;
		
		GridData remoteStatusTextData = new GridData();
		remoteStatusTextData.grabExcessHorizontalSpace = true;
		remoteStatusTextData.horizontalAlignment = GridData.FILL;
		
		GridData remoteHostLabelData = new GridData();		
		remoteHostLabelData.widthHint = 180;
		
		GridData remotePortLabelData = new GridData();		
		remotePortLabelData.widthHint = 180;
		
		GridData remoteLoginLabelData = new GridData();		
		remoteLoginLabelData.widthHint = 180;
		
		GridData remotePasswordLabelData = new GridData();		
		remotePasswordLabelData.widthHint = 180;
		
		// The update-site label uses 172 rather than the 180 of the other labels.
		GridData updateSiteUrlLabelData = new GridData();
		updateSiteUrlLabelData.widthHint = 172;
		
		GridData updateCompositeData = new GridData();
		updateCompositeData.grabExcessHorizontalSpace = true;
		updateCompositeData.horizontalAlignment = GridData.FILL;
		updateCompositeData.grabExcessVerticalSpace = true;
		updateCompositeData.verticalAlignment = GridData.FILL;
		
		GridData updateSiteUrlGroupData = new GridData();
		updateSiteUrlGroupData.grabExcessHorizontalSpace = true;
		updateSiteUrlGroupData.horizontalAlignment = GridData.FILL;
		
		GridData updateStatusGroupData = new GridData();
		updateStatusGroupData.grabExcessHorizontalSpace = true;
		updateStatusGroupData.horizontalAlignment = GridData.FILL;
		
		GridData clientPortTextData = new GridData();
		clientPortTextData.grabExcessHorizontalSpace = true;
		clientPortTextData.horizontalAlignment = GridData.FILL;
		
		GridData cliPortTextData = new GridData();
		cliPortTextData.grabExcessHorizontalSpace = true;
		cliPortTextData.horizontalAlignment = GridData.FILL;
		
		GridData httpPortTextData = new GridData();
		httpPortTextData.grabExcessHorizontalSpace = true;
		httpPortTextData.horizontalAlignment = GridData.FILL;
		
		GridData remoteHostTextData = new GridData();
		remoteHostTextData.grabExcessHorizontalSpace = true;
		remoteHostTextData.horizontalAlignment = GridData.FILL;
		
		GridData remotePortTextData = new GridData();
		remotePortTextData.grabExcessHorizontalSpace = true;
		remotePortTextData.horizontalAlignment = GridData.FILL;
		
		GridData remoteLoginTextData = new GridData();
		remoteLoginTextData.grabExcessHorizontalSpace = true;
		remoteLoginTextData.horizontalAlignment = GridData.FILL;
		
		GridData remotePasswordTextData = new GridData();
		remotePasswordTextData.grabExcessHorizontalSpace = true;
		remotePasswordTextData.horizontalAlignment = GridData.FILL;
		
		GridData updateSiteUrlTextData = new GridData();
		updateSiteUrlTextData.grabExcessHorizontalSpace = true;
		updateSiteUrlTextData.horizontalAlignment = GridData.FILL;
		
		GridData adminUserNameTextData = new GridData();
		adminUserNameTextData.grabExcessHorizontalSpace = true;
		adminUserNameTextData.horizontalAlignment = GridData.FILL;
		
		GridData adminPasswordTextData = new GridData();
		adminPasswordTextData.grabExcessHorizontalSpace = true;
		adminPasswordTextData.horizontalAlignment = GridData.FILL;
		
		GridData defaultPermissionButtonData = new GridData();
		defaultPermissionButtonData.grabExcessHorizontalSpace = true;
		defaultPermissionButtonData.horizontalAlignment = GridData.CENTER;
		
		this.setLayout(thisLayout);

		// Clicking or double-clicking on the panel background, a group or a label calls forceFocus
		// on the panel, which takes keyboard focus away from whichever text field held it. The
		// same adapter is attached to most non-input widgets below.
		MouseAdapter mouseFocusAdapter = new MouseAdapter() {
			public void mouseDown(MouseEvent event) {
				ServerPropertiesComposite.this.forceFocus();
			}
			public void mouseDoubleClick(MouseEvent event) {
				ServerPropertiesComposite.this.forceFocus();
			}			
		};
		this.addMouseListener(mouseFocusAdapter);

		// Build Port Group
		Group portGroup = new Group(this, SWT.NONE);
		portGroup.setLayout(portGroupLayout);
		portGroup.setLayoutData(portGroupData);
		portGroup.setText(Messages.ServerPropertiesComposite_ports_label);
		portGroup.addMouseListener(mouseFocusAdapter);
		
		Label clientPortLabel = new Label(portGroup, SWT.NONE);
		clientPortLabel.setLayoutData(clientPortLabelData);
		clientPortLabel.setText(Messages.ServerPropertiesComposite_client_port_label);
		clientPortLabel.addMouseListener(mouseFocusAdapter);
		
		clientPortText = new Text(portGroup, SWT.BORDER);
		clientPortText.setLayoutData(clientPortTextData);
		clientPortText.setText(clientPort);
		// Setting doit to false cancels the typed or pasted text. The edit is kept only when
		// Utilities.isNumeric accepts the inserted text. The same check guards the CLI, HTTP and
		// remote port fields.
		clientPortText.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				e.doit = Utilities.isNumeric(e.text);
			}
		});

		Label cliPortLabel = new Label(portGroup, SWT.NONE);
		cliPortLabel.setLayoutData(cliPortLabelData);
		cliPortLabel.setText(Messages.ServerPropertiesComposite_cli_port_label);
		cliPortLabel.addMouseListener(mouseFocusAdapter);
		
		cliPortText = new Text(portGroup, SWT.BORDER);
		cliPortText.setLayoutData(cliPortTextData);
		cliPortText.setText(cliPort);
		cliPortText.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				e.doit = Utilities.isNumeric(e.text);
			}
		});

		Label httpPortLabel = new Label(portGroup, SWT.NONE);
		httpPortLabel.setLayoutData(httpPortLabelData);
		httpPortLabel.setText(Messages.ServerPropertiesComposite_http_port_label);
		httpPortLabel.addMouseListener(mouseFocusAdapter);
		
		httpPortText = new Text(portGroup, SWT.BORDER);
		httpPortText.setLayoutData(httpPortTextData);
		httpPortText.setText(httpPort);
		httpPortText.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				e.doit = Utilities.isNumeric(e.text);
			}
		});

		// Admin Group
		Group adminGroup = new Group(this, SWT.NONE);
		adminGroup.setLayout(adminGroupLayout);
		adminGroup.setLayoutData(adminGroupData);
		adminGroup.setText(Messages.ServerPropertiesComposite_administration_login_label);
		adminGroup.addMouseListener(mouseFocusAdapter);

		Label adminUserNameLabel = new Label(adminGroup, SWT.NONE);
		adminUserNameLabel.setLayoutData(adminUserNameLabelData);
		adminUserNameLabel.setText(Messages.ServerPropertiesComposite_username_label);
		adminUserNameLabel.addMouseListener(mouseFocusAdapter);
		
		adminUserNameText = new Text(adminGroup, SWT.BORDER);
		adminUserNameText.setLayoutData(adminUserNameTextData);
		adminUserNameText.setText(adminUserName);

		Label adminPasswordLabel = new Label(adminGroup, SWT.NONE);
		adminPasswordLabel.setLayoutData(adminPasswordLabelData);
		adminPasswordLabel.setText(Messages.ServerPropertiesComposite_password_label);
		adminPasswordLabel.addMouseListener(mouseFocusAdapter);
		
		adminPasswordText = new Text(adminGroup, SWT.BORDER);
		adminPasswordText.setLayoutData(adminPasswordTextData);
		// The echo character only masks what is shown; getText still returns the real characters,
		// which runCommitAction reads.
		adminPasswordText.setEchoChar('*');
		adminPasswordText.setText(adminPassword);
		
		// The remote connection group and its fields exist only in this branch. Later code that
		// touches remoteHostText and the other remote fields repeats this check, because they stay
		// null otherwise.
		if (showRemoteServer) {
			///////////////////////////
			// Remote Server Connection
			///////////////////////////
			Group remoteServerConnectionGroup = new Group(this, SWT.NONE);
			remoteServerConnectionGroup.setLayout(remoteServerConnectionGroupLayout);
			remoteServerConnectionGroup.setLayoutData(remoteServerConnectionGroupData);
			remoteServerConnectionGroup.setText(Messages.LocationPropertiesComposite_remote_server_connection_label);
			remoteServerConnectionGroup.addMouseListener(mouseFocusAdapter);			

			// Remote Server Connection Status
			Composite remoteStatusComposite = new Composite(remoteServerConnectionGroup, SWT.NONE);
			remoteStatusComposite.setLayout(remoteStatusCompositeLayout);
			remoteStatusComposite.setLayoutData(remoteStatusCompositeData);
			// INHERIT_FORCE makes the status canvas and label paint with the group's background
			// instead of their own.
			remoteStatusComposite.setBackgroundMode(SWT.INHERIT_FORCE);
			remoteStatusComposite.addMouseListener(mouseFocusAdapter);
			
			remoteStatusCanvas = new Canvas(remoteStatusComposite, SWT.NONE);
			remoteStatusCanvas.setLayoutData(remoteStatusCanvasData);
			remoteStatusCanvas.addPaintListener(new PaintListener() {
				public void paintControl(PaintEvent event)
				{
					// The image is picked on each paint from the current value of remoteConnected.
					// Because of this, setRemoteConnectionStatus only needs to update the field
					// and call redraw.
					event.gc.drawImage((ServerPropertiesComposite.this.remoteConnected ? ImageBank.getImage("asteriskConnected") : ImageBank.getImage("asteriskDisconnected")), 0, 0); //$NON-NLS-1$ //$NON-NLS-2$
				}
			});
			remoteStatusCanvas.addMouseListener(mouseFocusAdapter);
			
			remoteStatusText = new Label(remoteStatusComposite, SWT.NONE);
			remoteStatusText.setLayoutData(remoteStatusTextData);
			// This initial text comes from the constructor argument. Afterward, only
			// setRemoteConnectionStatus changes it.
			remoteStatusText.setText((remoteConnected ? Messages.LocationPropertiesComposite_status_connected : Messages.LocationPropertiesComposite_status_disconnected));
			remoteStatusText.addMouseListener(mouseFocusAdapter);
			
			// Remote Host
			Label remoteHostLabel = new Label(remoteServerConnectionGroup, SWT.NONE);
			remoteHostLabel.setLayoutData(remoteHostLabelData);
			remoteHostLabel.setText(Messages.LocationPropertiesComposite_host_label);
			remoteHostLabel.addMouseListener(mouseFocusAdapter);
			
			remoteHostText = new Text(remoteServerConnectionGroup, SWT.BORDER);
			remoteHostText.setLayoutData(remoteHostTextData);
			remoteHostText.setText(remoteHost);
			
			// Remote Port
			Label remotePortLabel = new Label(remoteServerConnectionGroup, SWT.NONE);
			remotePortLabel.setLayoutData(remotePortLabelData);
			remotePortLabel.setText(Messages.LocationPropertiesComposite_port_label);
			remotePortLabel.addMouseListener(mouseFocusAdapter);
			
			remotePortText = new Text(remoteServerConnectionGroup, SWT.BORDER);
			remotePortText.setLayoutData(remotePortTextData);
			remotePortText.setText(remotePort);
	        remotePortText.addVerifyListener(new VerifyListener() {
	        	public void verifyText(VerifyEvent e) {
	        		e.doit = Utilities.isNumeric(e.text);
	        	}
	        });
			
			// Remote Login
			Label remoteLoginLabel = new Label(remoteServerConnectionGroup, SWT.NONE);
			remoteLoginLabel.setLayoutData(remoteLoginLabelData);
			remoteLoginLabel.setText(Messages.LocationPropertiesComposite_login_label);
			remoteLoginLabel.addMouseListener(mouseFocusAdapter);
			
			remoteLoginText = new Text(remoteServerConnectionGroup, SWT.BORDER);
			remoteLoginText.setLayoutData(remoteLoginTextData);
			remoteLoginText.setText(remoteLogin);
			
			// Remote Login Password
			Label remotePasswordLabel = new Label(remoteServerConnectionGroup, SWT.NONE);
			remotePasswordLabel.setLayoutData(remotePasswordLabelData);
			remotePasswordLabel.setText(Messages.LocationPropertiesComposite_password_label);
			remotePasswordLabel.addMouseListener(mouseFocusAdapter);
			
			remotePasswordText = new Text(remoteServerConnectionGroup, SWT.BORDER);
			remotePasswordText.setLayoutData(remotePasswordTextData);
			remotePasswordText.setEchoChar('*');
			remotePasswordText.setText(remotePassword);
		}
		
		// Update Group
		Group updateGroup = new Group(this, SWT.NONE);
		updateGroup.setLayout(updateGroupLayout);
		updateGroup.setLayoutData(updateGroupData);
		updateGroup.setText(Messages.ServerPropertiesComposite_update_label);
		updateGroup.addMouseListener(mouseFocusAdapter);	
		
		// Update Site URL Group
		Group updateSiteUrlGroup = new Group(updateGroup, SWT.NONE);
		updateSiteUrlGroup.setLayout(updateSiteUrlGroupLayout);
		updateSiteUrlGroup.setLayoutData(updateSiteUrlGroupData);
		updateSiteUrlGroup.setText(Messages.ServerPropertiesComposite_update_site_label);
		updateSiteUrlGroup.addMouseListener(mouseFocusAdapter);

		Label updateSiteUrlLabel = new Label(updateSiteUrlGroup, SWT.NONE);
		updateSiteUrlLabel.setLayoutData(updateSiteUrlLabelData);
		updateSiteUrlLabel.setText(Messages.ServerPropertiesComposite_update_site_url_label);
		
		updateSiteUrlText = new Text(updateSiteUrlGroup, SWT.BORDER);
		updateSiteUrlText.setLayoutData(updateSiteUrlTextData);
		updateSiteUrlText.setText(updateSiteUrl);

		// Update Status
		Group updateStatusGroup = new Group(updateGroup, SWT.NONE);
		updateStatusGroup.setLayout(updateStatusGroupLayout);
		updateStatusGroup.setLayoutData(updateStatusGroupData);
		updateStatusGroup.setText(Messages.ServerPropertiesComposite_update_status_label);
		updateStatusGroup.addMouseListener(mouseFocusAdapter);

		// Update composite
		updateComposite = new UpdateComposite(updateStatusGroup, SWT.NONE, autoInstall);
		updateComposite.setLayoutData(updateCompositeData);
		updateComposite.addMouseListener(mouseFocusAdapter);
		
		// Extension Button Activations
		Group extensionButtonGroup = new Group(this, SWT.NONE);
		extensionButtonGroup.setLayout(extensionButtonGroupLayout);
		extensionButtonGroup.setLayoutData(extensionButtonGroupData);
		extensionButtonGroup.setText(Messages.ServerPropertiesComposite_extension_button_group_lable);
		extensionButtonGroup.addMouseListener(mouseFocusAdapter);
		
		// The two-column layout with CENTER alignment places the checkboxes in pairs, centered in
		// the group: the 12 ids give 6 rows.
		Composite extensionButtonComposite = new Composite(extensionButtonGroup, SWT.NONE);
		extensionButtonComposite.setLayout(extensionButtonCompositeLayout);
		extensionButtonComposite.setLayoutData(extensionButtonCompositeData);
		extensionButtonComposite.addMouseListener(mouseFocusAdapter);
				
		buttonActivationCheckBoxes = new Hashtable<>();
		
		// Parallel to buttonActivationIds: the label at index i is shown beside the checkbox for
		// the id at index i, so both arrays must keep the same length and order.
		String[] buttonActivationLables = {
				Messages.ServerPropertiesComposite_hold_button_lable,
				Messages.ServerPropertiesComposite_park_button_lable,
				Messages.ServerPropertiesComposite_record_button_lable,
				Messages.ServerPropertiesComposite_hangup_button_lable,
				Messages.ServerPropertiesComposite_cell_phone_button_lable,
				Messages.ServerPropertiesComposite_voice_mail_button_lable,
				Messages.ServerPropertiesComposite_agent_button_lable,
				Messages.ServerPropertiesComposite_email_button_lable,
				Messages.ServerPropertiesComposite_chat_button_lable,
				Messages.ServerPropertiesComposite_mute_button_lable,
				Messages.ServerPropertiesComposite_barge_button_lable,
				Messages.ServerPropertiesComposite_do_not_disturb_button_lable
		};

		// Each id gets one checkbox, set from its flag and stored under its id. If an id is
		// missing from buttonActivationFlags, get returns null and booleanValue throws before the
		// panel finishes building.
		for (int i = 0; i < buttonActivationIds.length; i++) {
			Button buttonActivationCheckBox = new Button(extensionButtonComposite, SWT.CHECK);
			buttonActivationCheckBox.setLayoutData(new GridData());
			buttonActivationCheckBox.setSelection(buttonActivationFlags.get(buttonActivationIds[i]).booleanValue());
			buttonActivationCheckBox.setText(buttonActivationLables[i]);
			buttonActivationCheckBoxes.put(buttonActivationIds[i], buttonActivationCheckBox);
		}		
		
		// Default Permission Button
		Group defaultPermissionGroup = new Group(this, SWT.NONE);
		defaultPermissionGroup.setLayout(defaultPermissionGroupLayout);
		defaultPermissionGroup.setLayoutData(defaultPermissionGroupData);
		defaultPermissionGroup.setText(Messages.ServerPropertiesComposite_default_permissions_label);
		defaultPermissionGroup.addMouseListener(mouseFocusAdapter);
		
		Button defaultPermissionButton = new Button(defaultPermissionGroup, SWT.PUSH);
		defaultPermissionButton.setLayoutData(defaultPermissionButtonData);
		defaultPermissionButton.setText(Messages.ServerPropertiesComposite_modify_default_permissions_label);
		defaultPermissionButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				// The button only issues the request; it does not open a window itself. The window
				// appears only when openDefaultPermissionWindow is called.
				Administrator.getDefaultPermissionsRequest();
			}
			public void widgetDefaultSelected(SelectionEvent event) {}
		});

		// Edit button
		Button actionButton = new Button(this, SWT.PUSH);
		actionButton.setLayoutData(actionButtonData);
		actionButton.setText(Messages.ServerPropertiesComposite_edit_label);
		actionButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				// The Edit button and the Enter key listener below both go through
				// runCommitAction, so both ask for confirmation in the same way.
				runCommitAction();
			}
			public void widgetDefaultSelected(SelectionEvent event) {}
		});
		
		// When the panel is disposed, any permission window it opened is closed, so that window
		// does not outlive the panel that holds its reference.
		this.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				closeDefaultPermissionWindow();
			}			
		});

		// Both CR and LF key codes count as Enter and trigger the same confirm-and-commit path as
		// the Edit button.
		KeyAdapter keyAdapter = new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.keyCode == SWT.CR || event.keyCode == SWT.LF) {
					runCommitAction();
				}
			}
		};
		clientPortText.addKeyListener(keyAdapter);
		cliPortText.addKeyListener(keyAdapter);
		httpPortText.addKeyListener(keyAdapter);
		adminUserNameText.addKeyListener(keyAdapter);
		adminPasswordText.addKeyListener(keyAdapter);
		updateSiteUrlText.addKeyListener(keyAdapter);
		// The remote fields are null when showRemoteServer is false, so they get the listener only
		// under the same check used when they were built.
		if (showRemoteServer) {
			remoteHostText.addKeyListener(keyAdapter);
			remotePortText.addKeyListener(keyAdapter);
			remoteLoginText.addKeyListener(keyAdapter);
			remotePasswordText.addKeyListener(keyAdapter);
		}
		// The checkboxes also commit on Enter. The Hashtable's enumeration order does not matter
		// here, because each checkbox gets the same listener.
		for (Enumeration<Button> e = buttonActivationCheckBoxes.elements(); e.hasMoreElements();) {
			e.nextElement().addKeyListener(keyAdapter);
		}
	}
	
	/**
	 * Runs the commit on the display thread via syncExec, which blocks the caller until the dialog
	 * is answered. When it is already called on that thread, as from the listeners above, it runs
	 * in place.
	 */
	private void runCommitAction() {
		Display.getDefault().syncExec(
			new Runnable() {
				@Override
				public void run() {
					// The confirmation dialog is parented to the active workbench window's shell.
					// If the user cancels, nothing is read or sent.
					if (MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.ServerPropertiesComposite_update_server_title, Messages.ServerPropertiesComposite_update_server_body)) {
						// A fresh map is built on each commit from the current checkbox states,
						// keyed by the same ids the constructor used. This way the caller receives
						// exactly one entry per id.
						Hashtable<String, Boolean> buttonActivationFlags = new Hashtable<>();
						for (int i = 0; i < buttonActivationIds.length; i++) {
							buttonActivationFlags.put(buttonActivationIds[i], new Boolean(buttonActivationCheckBoxes.get(buttonActivationIds[i]).getSelection()));
						}
						// Every text value is trimmed before it is sent, passwords included. For
						// example, " 5038 " in a port field becomes "5038". When the remote
						// section is hidden, its four values are sent as empty strings instead of
						// being read from the null fields.
						Administrator.updateServerPropertiesAction(clientPortText.getText().trim(),
								cliPortText.getText().trim(),
								httpPortText.getText().trim(),
								adminUserNameText.getText().trim(),
								adminPasswordText.getText().trim(),
								updateSiteUrlText.getText().trim(),
								(showRemoteServer ? remoteHostText.getText().trim() : ""),
								(showRemoteServer ? remotePortText.getText().trim() : ""),
								(showRemoteServer ? remoteLoginText.getText().trim() : ""),
								(showRemoteServer ? remotePasswordText.getText().trim() : ""),
								buttonActivationFlags);
					}
				}
			}
		);
	}
	
	/**
	 * Outside code uses this to push update progress into the status area. The disposed check
	 * matters because calling a disposed SWT widget throws; after the panel closes, these calls
	 * are silently dropped.
	 */
	public void setUpdateCompositeState(String task, String message, String work, String workDone) {
		if (updateComposite != null && !updateComposite.isDisposed()) {
			updateComposite.setState(task, message, work, workDone);
		}
	}
	
	/**
	 * Opens a window only if none is open. A second call while one is open is ignored, and its
	 * permissions argument is not used. Display.getCurrent returns null off the UI thread, so this
	 * must be called on that thread.
	 */
	public void openDefaultPermissionWindow(SocketMessageParser permissions) {
		if (defaultPermissionWindow == null) {
			defaultPermissionWindow = new DefaultPermissionWindow(Display.getCurrent(), permissions, this);
			defaultPermissionWindow.open();
		}
	}
	
	/**
	 * Clearing the field after close lets the next openDefaultPermissionWindow create a new
	 * window. Calling it when no window is open does nothing, so the dispose listener can call it
	 * unconditionally.
	 */
	public void closeDefaultPermissionWindow() {
		if (defaultPermissionWindow != null) {
			defaultPermissionWindow.close();
			defaultPermissionWindow = null;
		}
	}
	
	/**
	 * Call this only on a panel built with showRemoteServer true, because the canvas and status
	 * label are null otherwise. As with any SWT widget access, it must run on the UI thread. The
	 * field is set before redraw because the repaint reads it to choose the icon.
	 */
	public void setRemoteConnectionStatus(boolean connected) {
		remoteConnected = connected;
		remoteStatusCanvas.redraw();
		remoteStatusText.setText((connected ? Messages.LocationPropertiesComposite_status_connected : Messages.LocationPropertiesComposite_status_disconnected));
	}
}
