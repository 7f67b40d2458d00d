package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Location;
import com.evleren.operatorpanel.adminplugin.model.Tenant;
import com.evleren.operatorpanel.adminplugin.model.TenantManager;
import com.evleren.operatorpanel.brandingplugin.ProgramInfo;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This class is responsible to display cases of Tenant objects.
 * @see Composite
 */
public final class TenantPropertiesComposite extends Composite {
	
	/** Tenant add/edit flag. */
	boolean editing = false;
	
	/** Tenant model object. */
	Tenant tenant = null;
	
	/** Location model object. */
	Location tenantModel = null;
	
	/** Name text control. */
	Text nameText = null;
	
	/** Password text control. */
	Text passwordText = null;
	
	/** Originating context text control. */
	Text originatingContextText = null;
	
	/** Redirecting context text control. */
	Text redirectingContextText = null;
	
	/** Agent login context text control. */
	Text agentLoginContextText = null;
	
	/** Record file name text control. */
	Text recordFileNameText = null;
	
	/** Record file extension text control. */
	Text recordFileExtensionText = null;
	
	/** Music on hold class text text control. */
	Text musicOnHoldClassText = null;
	
	/** Outside line number text text control. */
	Text outsideLineNumberText = null;
	
	/** Page context text control. */
	Text pageContextText = null;
	
	/** Page status enabled button control. */
	Button pageStatusEnabledButton = null;
	
	/** Ringing status enabled button control. */
	Button ringingStatusEnabledButton = null;
	
	/** Record mix mode button control. */
	Button recordMixModeButton = null;
	
	/** Add/Edit button control. */
	Button addEditButton = null;
	
	/** Activate tenant button control. */
	private Button activateTenantButton = null;
	
	/** Activate button control. */
	Button activateButton = null;
	
	/** Activation shell. */
	Shell activationShell = null;
	
	/** Record file shell. */
	Shell recordFileLegendShell = null;
	
	/** License type label. */
	private Label licenseTypeLabel = null;	
	
	/** Activated label. */
	private Label activatedLabel = null;	
	
	/** Licensed to label. */
	private Label licensedToLabel = null;
	
	/** Expires label. */
	private Label expiresLabel = null;
	
	/** Serial text. */
	private Text serialText = null;
	
	/** Clients label. */
	private Label clientsLabel = null;
	
	/** Queues label. */
	private Label queuesLabel = null;
	
	/** Personal edition clients label. */
	private Label personalEditionClientsLabel = null;
	
	/** Operator edition clients label. */
	private Label operatorEditionClientsLabel = null;
	
	/** Call center edition clients label. */
	private Label callCenterEditionClientsLabel = null;

	/**
	 * Class constructor.
	 * @param parent - Parent Composite
	 * @param style
	 * @param editMode Flag defining whether to render a save or edit button.
	 * @param tenant Tenant selected from the table list.
	 */
	public TenantPropertiesComposite(Composite parent, int style, boolean editMode, Tenant tenant, Location tenantModel, String password, String licenseType, String activated, String licensedTo, String expires, String serial, String clients, String queues, String originatingContext, String redirectingContext, String agentLoginContext, String musicOnHoldClass, String recordFileName, String recordFileExtension, boolean recordMixMode, boolean pageStatusEnabled, String pageContext, boolean ringingStatusEnabled, String outsideLineNumber, boolean hasEditionClients, String personalEditionClients, String operatorEditionClients, String callCenterEditionClients) {
		super(parent, SWT.NONE);
		
		// Initialize the class fields
		this.editing = editMode;
		// The tenant is null when a new tenant is being added. tenantModel supplies the id used
		// for the add request, so it must be set in add mode.
		this.tenant = tenant;
		this.tenantModel = tenantModel;
		
		// Setup layouts
		GridLayout mainLayout = new GridLayout();
		// One column stacks the groups from top to bottom in creation order, with the add/edit
		// button last.
		mainLayout.numColumns = 1;
		GridLayout generalLayout = new GridLayout();
		// The group layouts have two columns and are filled strictly as caption then value. A
		// control added out of pairs shifts every later row into the wrong column.
		generalLayout.numColumns = 2;
		GridLayout licenseLayout = new GridLayout();
		licenseLayout.numColumns = 2;
		GridLayout configurationLayout = new GridLayout();
		configurationLayout.numColumns = 2;
		GridLayout pageStatusLayout = new GridLayout();
		pageStatusLayout.numColumns = 2;
		GridLayout ringingStatusLayout = new GridLayout();
		ringingStatusLayout.numColumns = 1;
		GridLayout recordFileLayout = new GridLayout();
        recordFileLayout.numColumns = 2;
		
        // Setup layout data
		GridData generalGroupData = new GridData();
		// Every group gets the same 400 pixel width hint and every caption the same 180 pixel
		// hint, so the value columns line up across groups.
		generalGroupData.widthHint = 400;
		GridData licenseGroupData = new GridData();
		licenseGroupData.widthHint = 400;
		GridData configurationGroupData = new GridData();
		configurationGroupData.widthHint = 400;
		GridData pageStatusGroupData = new GridData();
		pageStatusGroupData.widthHint = 400;
		GridData ringingStatusGroupData = new GridData();
		ringingStatusGroupData.widthHint = 400;
		GridData recordFileGroupData = new GridData();
		recordFileGroupData.widthHint = 400;
		GridData addEditButtonData = new GridData();
		// Grabbing the spare space in both directions and aligning bottom right keeps the add/edit
		// button in the panel's bottom-right corner below the last group.
		addEditButtonData.grabExcessHorizontalSpace = true;
		addEditButtonData.horizontalAlignment = SWT.RIGHT;
		addEditButtonData.grabExcessVerticalSpace = true;
		addEditButtonData.verticalAlignment = SWT.BOTTOM;
		GridData nameLabelData = new GridData();
		nameLabelData.widthHint = 180;
		GridData passwordLabelData = new GridData();
		passwordLabelData.widthHint = 180;
		GridData licenseLabelData = new GridData();
		licenseLabelData.widthHint = 180;
		GridData licensedToLabelData = new GridData();
		licensedToLabelData.widthHint = 180;
		GridData expiresLabelData = new GridData();
		expiresLabelData.widthHint = 180;
		GridData serialLabelData = new GridData();
		serialLabelData.widthHint = 180;
		GridData clientsLabelData = new GridData();
		clientsLabelData.widthHint = 180;
		GridData queuesLabelData = new GridData();
		queuesLabelData.widthHint = 180;
		GridData personalEditionLabelData = new GridData();
		personalEditionLabelData.widthHint = 180;
		GridData operatorEditionLabelData = new GridData();
		operatorEditionLabelData.widthHint = 180;
		GridData callCenterEditionLabelData = new GridData();
		callCenterEditionLabelData.widthHint = 180;
		GridData activateButtonData = new GridData();
		activateButtonData.horizontalSpan = 2;
		GridData originatingContextLabelData = new GridData();
		originatingContextLabelData.widthHint = 180;
		GridData redirectingContextLabelData = new GridData();
		redirectingContextLabelData.widthHint = 180;
		GridData agentLoginContextLabelData = new GridData();
		agentLoginContextLabelData.widthHint = 180;
		GridData musicOnHoldLabelData = new GridData();
		musicOnHoldLabelData.widthHint = 180;
		GridData outsideLineLabelData = new GridData();
		outsideLineLabelData.widthHint = 180;
		GridData pageStatusButtonData = new GridData();
		pageStatusButtonData.horizontalSpan = 2;
		pageStatusButtonData.grabExcessHorizontalSpace = true;
		GridData pageContextLabelData = new GridData();
		pageContextLabelData.widthHint = 180;
		GridData ringingStatusButtonData = new GridData();
        GridData recordFileNameLabelData = new GridData();
        recordFileNameLabelData.widthHint = 180;
        GridData recordFileExtensionLabelData = new GridData();
        recordFileExtensionLabelData.widthHint = 180;
		GridData legendLinkData = new GridData();
        legendLinkData.horizontalSpan = 2;
        legendLinkData.horizontalAlignment = SWT.RIGHT;
		GridData nameTextData = new GridData();
		nameTextData.grabExcessHorizontalSpace = true;
		nameTextData.horizontalAlignment = GridData.FILL;
		GridData passwordTextData = new GridData();
		passwordTextData.grabExcessHorizontalSpace = true;
		passwordTextData.horizontalAlignment = GridData.FILL;
		GridData licenseTypeValueData = new GridData();
		licenseTypeValueData.grabExcessHorizontalSpace = true;
		licenseTypeValueData.horizontalAlignment = GridData.FILL;
		GridData activatedValueData = new GridData();
		activatedValueData.grabExcessHorizontalSpace = true;
		activatedValueData.horizontalAlignment = GridData.FILL;
		GridData licensedToValueData = new GridData();
		licensedToValueData.grabExcessHorizontalSpace = true;
		licensedToValueData.horizontalAlignment = GridData.FILL;
		GridData expiresValueData = new GridData();
		expiresValueData.grabExcessHorizontalSpace = true;
		expiresValueData.horizontalAlignment = GridData.FILL;
		GridData serialTextData = new GridData();
		serialTextData.grabExcessHorizontalSpace = true;
		serialTextData.horizontalAlignment = GridData.FILL;
		GridData clientsValueData = new GridData();
		clientsValueData.grabExcessHorizontalSpace = true;
		clientsValueData.horizontalAlignment = GridData.FILL;
		GridData queuesValueData = new GridData();
		queuesValueData.grabExcessHorizontalSpace = true;
		queuesValueData.horizontalAlignment = GridData.FILL;
		GridData personalEditionValueData = new GridData();
		personalEditionValueData.grabExcessHorizontalSpace = true;
		personalEditionValueData.horizontalAlignment = GridData.FILL;
		GridData operatorEditionValueData = new GridData();
		operatorEditionValueData.grabExcessHorizontalSpace = true;
		operatorEditionValueData.horizontalAlignment = GridData.FILL;
		GridData callCenterEditionValueData = new GridData();
		callCenterEditionValueData.grabExcessHorizontalSpace = true;
		callCenterEditionValueData.horizontalAlignment = GridData.FILL;
		GridData originatingContextTextData = new GridData();
		originatingContextTextData.grabExcessHorizontalSpace = true;
		originatingContextTextData.horizontalAlignment = GridData.FILL;
		GridData redirectingContextTextData = new GridData();
		redirectingContextTextData.grabExcessHorizontalSpace = true;
		redirectingContextTextData.horizontalAlignment = GridData.FILL;
		GridData agentLoginContextTextData = new GridData();
		agentLoginContextTextData.grabExcessHorizontalSpace = true;
		agentLoginContextTextData.horizontalAlignment = GridData.FILL;
		GridData musicOnHoldTextData = new GridData();
		musicOnHoldTextData.grabExcessHorizontalSpace = true;
		musicOnHoldTextData.horizontalAlignment = GridData.FILL;
		GridData outsideLineTextData = new GridData();
		outsideLineTextData.grabExcessHorizontalSpace = true;
		outsideLineTextData.horizontalAlignment = GridData.FILL;
		GridData pageContextTextData = new GridData();
		pageContextTextData.grabExcessHorizontalSpace = true;
		pageContextTextData.horizontalAlignment = GridData.FILL;
		GridData recordFileNameTextData = new GridData();
		recordFileNameTextData.grabExcessHorizontalSpace = true;
		recordFileNameTextData.horizontalAlignment = GridData.FILL;
        GridData recordFileExtensionTextData = new GridData();
        recordFileExtensionTextData.grabExcessHorizontalSpace = true;
        recordFileExtensionTextData.horizontalAlignment = GridData.FILL;
        GridData recordMixModeButtonData = new GridData();
        recordMixModeButtonData.horizontalSpan = 2;
        recordMixModeButtonData.grabExcessHorizontalSpace = true;
        recordMixModeButtonData.horizontalAlignment = GridData.FILL;
        
		setLayout(mainLayout);
		
		// add the focus to the mouse adapter to the composite panel
		FocusMouseAdapter focusMouseAdapter = new FocusMouseAdapter(this);
		// The same adapter goes on the panel, the groups and the caption labels, which are the
		// places with no input of their own. Text fields, check boxes and push buttons do not get
		// it.
		addMouseListener(focusMouseAdapter);
		
		// create the GENERAL group panel
		Group generalGroup = new Group(this, SWT.NONE);
		generalGroup.setLayout(generalLayout);
		generalGroup.setLayoutData(generalGroupData);
		generalGroup.setText(Messages.TenantPropertiesComposite_general_label);
		generalGroup.addMouseListener(focusMouseAdapter);

		//create the tenant label and text field
		Label nameLabel = new Label(generalGroup, SWT.NONE);
		nameLabel.setLayoutData(nameLabelData);
		nameLabel.setText(Messages.TenantPropertiesComposite_name_label);
		nameLabel.addMouseListener(focusMouseAdapter);
		nameText = new Text(generalGroup, SWT.BORDER);
		nameText.setLayoutData(nameTextData);
		
		// check for an edit or save of a tenant
		nameText.setText(tenant != null ? tenant.getName() : "");
		// The name can be typed only in add mode, and editTenant applies the same rule later. In
		// add mode the tenant may be null, so the field starts empty.
		nameText.setEnabled(!editing);
		
		// create the tenant admin password label and text field
		Label passwordLabel = new Label(generalGroup, SWT.NONE);
		passwordLabel.setLayoutData(passwordLabelData);
		passwordLabel.setText(Messages.TenantPropertiesComposite_admin_password_label);
		passwordLabel.addMouseListener(focusMouseAdapter);
		passwordText = new Text(generalGroup, SWT.BORDER);
		passwordText.setLayoutData(passwordTextData);
		// The echo character masks only what is displayed. applyTenant still trims the text, so
		// leading or trailing spaces in a password are not sent.
		passwordText.setEchoChar('*');
		// SWT rejects a null text with IllegalArgumentException. The password and every other
		// String given to this constructor must therefore be non-null, with an empty string
		// meaning nothing to show.
		passwordText.setText(password);
		
		// create the LICENSE group panel
		Group licenseGroup = new Group(this, SWT.NONE);
		licenseGroup.setLayout(licenseLayout);
		licenseGroup.setLayoutData(licenseGroupData);
		licenseGroup.setText(Messages.TenantPropertiesComposite_license_label);
		licenseGroup.addMouseListener(focusMouseAdapter);
		
		// create the license type label and data field
		Label licenseLabel = new Label(licenseGroup, SWT.NONE);
		licenseLabel.setLayoutData(licenseLabelData);
		licenseLabel.setText(Messages.TenantPropertiesComposite_type_label);
		licenseLabel.addMouseListener(focusMouseAdapter);
		
		// create the license type value label
		licenseTypeLabel = new Label(licenseGroup, SWT.NONE);
		licenseTypeLabel.setLayoutData(licenseTypeValueData);
		
		// color the license type by whether it is active
		licenseTypeLabel.setForeground((!licenseType.equals(Messages.TenantPropertiesComposite_deactivated_label) && !licenseType.equals("")) ? Display.getCurrent().getSystemColor(SWT.COLOR_BLACK) : Display.getCurrent().getSystemColor(SWT.COLOR_RED));
		licenseTypeLabel.setText(licenseType);
		licenseTypeLabel.addMouseListener(focusMouseAdapter);
		
		// create the activate label and data field
		Label activatedCaptionLabel = new Label (licenseGroup, SWT.NONE);
		activatedCaptionLabel.setLayoutData (licenseLabelData);
		activatedCaptionLabel.setText (Messages.TenantPropertiesComposite_activated_label);
		activatedCaptionLabel.addMouseListener(focusMouseAdapter);
		
		// create the activated value label
		activatedLabel = new Label (licenseGroup, SWT.NONE);
		activatedLabel.setLayoutData (activatedValueData);
		
		// color and label the activated flag
		activatedLabel.setForeground(!Boolean.valueOf(activated).booleanValue() ? Display.getCurrent().getSystemColor(SWT.COLOR_RED) : Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
		activatedLabel.setText (Boolean.valueOf(activated).booleanValue() ? Messages.TenantPropertiesComposite_yes : Messages.TenantPropertiesComposite_no);
		activatedLabel.addMouseListener(focusMouseAdapter);
		
		// create the licensed to label and data field
		Label licensedToCaptionLabel = new Label(licenseGroup, SWT.NONE);
		licensedToCaptionLabel.setLayoutData(licensedToLabelData);
		licensedToCaptionLabel.setText(Messages.TenantPropertiesComposite_licesed_to_label);
		licensedToCaptionLabel.addMouseListener(focusMouseAdapter);
		
		// create the licensed to text field
		licensedToLabel = new Label(licenseGroup, SWT.NONE);
		licensedToLabel.setLayoutData(licensedToValueData);
		licensedToLabel.setText(licensedTo);
		licensedToLabel.addMouseListener(focusMouseAdapter);
		
		// create the expires label and data field
		Label expiresCaptionLabel = new Label(licenseGroup, SWT.NONE);
		expiresCaptionLabel.setLayoutData(expiresLabelData);
		expiresCaptionLabel.setText(Messages.TenantPropertiesComposite_expires_label);
		expiresCaptionLabel.addMouseListener(focusMouseAdapter);
		
		// create the expires text field
		expiresLabel = new Label(licenseGroup, SWT.NONE);
		expiresLabel.setLayoutData(expiresValueData);
		expiresLabel.setText(expires);
		expiresLabel.addMouseListener(focusMouseAdapter);
		
		// creates the serial label and text field
		Label serialCaptionLabel = new Label(licenseGroup, SWT.NONE);
		serialCaptionLabel.setLayoutData(serialLabelData);
		serialCaptionLabel.setText(Messages.TenantPropertiesComposite_serial_lable);
		serialCaptionLabel.addMouseListener(focusMouseAdapter);
		serialText = new Text(licenseGroup, SWT.READ_ONLY | SWT.LEFT);
		serialText.setLayoutData(serialTextData);
		// toUpperCase uses the default locale and throws on a null serial. A read-only Text,
		// unlike a Label, lets the serial be selected and copied.
		serialText.setText(serial.toUpperCase());
		
		// create the clients label and data field
		Label clientsCaptionLabel = new Label(licenseGroup, SWT.NONE);
		clientsCaptionLabel.setLayoutData(clientsLabelData);
		clientsCaptionLabel.setText(Messages.TenantPropertiesComposite_clients_label);
		clientsCaptionLabel.addMouseListener(focusMouseAdapter);
		
		// create the clients text field
		clientsLabel = new Label(licenseGroup, SWT.NONE);
		clientsLabel.setLayoutData(clientsValueData);
		clientsLabel.setText(clients);
		clientsLabel.addMouseListener(focusMouseAdapter);
		
		// create the queues label and data field
		Label queuesCaptionLabel = new Label(licenseGroup, SWT.NONE);
		queuesCaptionLabel.setLayoutData(queuesLabelData);
		queuesCaptionLabel.setText(Messages.TenantPropertiesComposite_queues_label);
		queuesCaptionLabel.addMouseListener(focusMouseAdapter);
		
		// create the queues text field
		queuesLabel = new Label(licenseGroup, SWT.NONE);
		queuesLabel.setLayoutData(queuesValueData);
		queuesLabel.setText(queues);
		queuesLabel.addMouseListener(focusMouseAdapter);
		
		// check if there are edition clients to show
		if (hasEditionClients) {
			
			// create the personal edition clients label and data field
			Label personalEditionLabel = new Label(licenseGroup, SWT.NONE);
			// The three edition rows are created only when hasEditionClients is true. Otherwise
			// their fields stay null, which is why setDetails checks them before use. Whether they
			// exist is fixed for the life of this panel.
			personalEditionLabel.setLayoutData(personalEditionLabelData);
			personalEditionLabel.setText(Messages.TenantPropertiesComposite_personal_edition_clients_lable);
			personalEditionLabel.addMouseListener(focusMouseAdapter);
			
			// create the personal edition clients text field
			this.personalEditionClientsLabel = new Label(licenseGroup, SWT.NONE);
			this.personalEditionClientsLabel.setLayoutData(personalEditionValueData);
			this.personalEditionClientsLabel.setText(personalEditionClients);
			this.personalEditionClientsLabel.addMouseListener(focusMouseAdapter);
			
			// create the operator edition clients label and data field
			Label operatorEditionLabel = new Label(licenseGroup, SWT.NONE);
			operatorEditionLabel.setLayoutData(operatorEditionLabelData);
			operatorEditionLabel.setText(Messages.TenantPropertiesComposite_operator_edition_clients_lable);
			operatorEditionLabel.addMouseListener(focusMouseAdapter);
			
			// create the operator edition clients text field
			this.operatorEditionClientsLabel = new Label(licenseGroup, SWT.NONE);
			this.operatorEditionClientsLabel.setLayoutData(operatorEditionValueData);
			this.operatorEditionClientsLabel.setText(operatorEditionClients);
			this.operatorEditionClientsLabel.addMouseListener(focusMouseAdapter);
			
			// create the call center edition clients label and data field
			Label callCenterEditionLabel = new Label(licenseGroup, SWT.NONE);
			callCenterEditionLabel.setLayoutData(callCenterEditionLabelData);
			callCenterEditionLabel.setText(Messages.TenantPropertiesComposite_call_center_edition_clients_lable);
			callCenterEditionLabel.addMouseListener(focusMouseAdapter);
			
			// create the call center edition clients text field
			this.callCenterEditionClientsLabel = new Label(licenseGroup, SWT.NONE);
			this.callCenterEditionClientsLabel.setLayoutData(callCenterEditionValueData);
			this.callCenterEditionClientsLabel.setText(callCenterEditionClients);
			this.callCenterEditionClientsLabel.addMouseListener(focusMouseAdapter);
		}
	
		// create the activate button
		activateTenantButton = new Button(licenseGroup, SWT.PUSH);
		// Spanning both columns gives the button its own row after the caption/value pairs,
		// however many edition rows come before it.
		activateTenantButton.setLayoutData(activateButtonData);
		activateTenantButton.setImage(ImageBank.getImage ("activate"));
		activateTenantButton.setText(Messages.TenantPropertiesComposite_activate_label);
		// Activation is offered only in edit mode, for a tenant that already exists. editTenant
		// turns it on once the panel switches to editing.
		activateTenantButton.setEnabled(editing);
		activateTenantButton.addSelectionListener(new ActivateTenantSelectionListener(this));	
		
		// create the CONFIGURATION group panel
		Group configurationGroup = new Group(this, SWT.NONE);
		configurationGroup.setLayout(configurationLayout);
		configurationGroup.setLayoutData(configurationGroupData);
		configurationGroup.setText(Messages.TenantPropertiesComposite_configuration_label);
		configurationGroup.addMouseListener(focusMouseAdapter);
		
		// create the originating context label and data field
		Label originatingLabel = new Label(configurationGroup, SWT.NONE);
		originatingLabel.setLayoutData(originatingContextLabelData);
		originatingLabel.setText(Messages.TenantPropertiesComposite_originating_context_label);
		originatingLabel.addMouseListener(focusMouseAdapter);
		originatingContextText = new Text(configurationGroup, SWT.BORDER);
		originatingContextText.setLayoutData(originatingContextTextData);
		originatingContextText.setText(originatingContext);
		
		// create the redirecting context label and data field
		Label redirectingLabel = new Label(configurationGroup, SWT.NONE);
		redirectingLabel.setLayoutData(redirectingContextLabelData);
		redirectingLabel.setText(Messages.TenantPropertiesComposite_redirecting_context_label);
		redirectingLabel.addMouseListener(focusMouseAdapter);
		redirectingContextText = new Text(configurationGroup, SWT.BORDER);
		redirectingContextText.setLayoutData(redirectingContextTextData);
		redirectingContextText.setText(redirectingContext);
		
		// create the agent login context label and data field
		Label agentLoginLabel = new Label(configurationGroup, SWT.NONE);
		agentLoginLabel.setLayoutData(agentLoginContextLabelData);
		agentLoginLabel.setText(Messages.TenantPropertiesComposite_agent_login_context_label);
		agentLoginLabel.addMouseListener(focusMouseAdapter);
		agentLoginContextText = new Text(configurationGroup, SWT.BORDER);
		agentLoginContextText.setLayoutData(agentLoginContextTextData);
		agentLoginContextText.setText(agentLoginContext);
		
		// create the music on hold label and data field
		Label musicOnHoldLabel = new Label(configurationGroup, SWT.NONE);
		musicOnHoldLabel.setLayoutData(musicOnHoldLabelData);
		musicOnHoldLabel.setText(Messages.TenantPropertiesComposite_music_on_hold_class_label);
		musicOnHoldLabel.addMouseListener(focusMouseAdapter);
		musicOnHoldClassText = new Text(configurationGroup, SWT.BORDER);
		musicOnHoldClassText.setLayoutData(musicOnHoldTextData);
		musicOnHoldClassText.setText(musicOnHoldClass);
	
		// create the outside line label and data field
		Label outsideLineLabel = new Label(configurationGroup, SWT.NONE);
		outsideLineLabel.setLayoutData(outsideLineLabelData);
		outsideLineLabel.setText(Messages.TenantPropertiesComposite_outside_line_number_label);
		outsideLineLabel.addMouseListener(focusMouseAdapter);
		outsideLineNumberText = new Text(configurationGroup, SWT.BORDER);
		outsideLineNumberText.setLayoutData(outsideLineTextData);
		outsideLineNumberText.setText(outsideLineNumber);
		
		// create the PAGE STATUS group panel
		Group pageStatusGroup = new Group(this, SWT.NONE);
		pageStatusGroup.setLayout(pageStatusLayout);
		pageStatusGroup.setLayoutData(pageStatusGroupData);
		pageStatusGroup.setText(Messages.TenantPropertiesComposite_page_status_lable);
		pageStatusGroup.addMouseListener(focusMouseAdapter);
		
		// create the page status check button
		pageStatusEnabledButton = new Button(pageStatusGroup, SWT.CHECK);
		pageStatusEnabledButton.setLayoutData(pageStatusButtonData);
		pageStatusEnabledButton.setText(Messages.TenantPropertiesComposite_page_status_enabled_lable);
		pageStatusEnabledButton.setSelection(pageStatusEnabled);
		
		// create the page context label and data field
		Label pageContextLabel = new Label(pageStatusGroup, SWT.NONE);
		pageContextLabel.setLayoutData(pageContextLabelData);
		pageContextLabel.setText(Messages.TenantPropertiesComposite_page_context_lable);
		pageContextLabel.addMouseListener(focusMouseAdapter);
		pageContextText = new Text(pageStatusGroup, SWT.BORDER);
		pageContextText.setLayoutData(pageContextTextData);
		pageContextText.setText(pageContext);
		
		// create the RINGING STATUS group panel
		Group ringingStatusGroup = new Group(this, SWT.NONE);
		ringingStatusGroup.setLayout(ringingStatusLayout);
		ringingStatusGroup.setLayoutData(ringingStatusGroupData);
		ringingStatusGroup.setText(Messages.TenantPropertiesComposite_ringing_status_lable);
		ringingStatusGroup.addMouseListener(focusMouseAdapter);
		
		// create the ringing status check button
		ringingStatusEnabledButton = new Button(ringingStatusGroup, SWT.CHECK);
		ringingStatusEnabledButton.setLayoutData(ringingStatusButtonData);
		ringingStatusEnabledButton.setText(Messages.TenantPropertiesComposite_page_status_enabled_lable);
		ringingStatusEnabledButton.setSelection(ringingStatusEnabled);
		
        // create the RECORD FILE group panel
        Group recordFileGroup = new Group(this, SWT.NONE);
        recordFileGroup.setLayout(recordFileLayout);
        recordFileGroup.setLayoutData(recordFileGroupData);
        recordFileGroup.setText(Messages.TenantPropertiesComposite_record_file_name_group_label);
        recordFileGroup.addMouseListener(focusMouseAdapter);

        // create the legend link
        Link legendLink = new Link(recordFileGroup, SWT.NONE);
        legendLink.setLayoutData(legendLinkData);
        legendLink.setText(Messages.TenantPropertiesComposite_record_file_legend_link_label);
        legendLink.addSelectionListener(new OwnerRefreshSelectionListener(this));
        
		// create the record file name label and data field
        Label recordFileNameLabel = new Label(recordFileGroup, SWT.NONE);
        recordFileNameLabel.setLayoutData(recordFileNameLabelData);
        recordFileNameLabel.setText(Messages.TenantPropertiesComposite_record_file_name_label);
        recordFileNameLabel.addMouseListener(focusMouseAdapter);
		recordFileNameText = new Text(recordFileGroup, SWT.BORDER);
		recordFileNameText.setLayoutData(recordFileNameTextData);
		recordFileNameText.setText(recordFileName);
		
		// create the record file extension label and data field
        Label recordFileExtensionLabel = new Label(recordFileGroup, SWT.NONE);
        recordFileExtensionLabel.setLayoutData(recordFileExtensionLabelData);
        recordFileExtensionLabel.setText(Messages.TenantPropertiesComposite_record_file_extension_label);
        recordFileExtensionLabel.addMouseListener(focusMouseAdapter);
		recordFileExtensionText = new Text(recordFileGroup, SWT.BORDER);
		recordFileExtensionText.setLayoutData(recordFileExtensionTextData);
		recordFileExtensionText.setText(recordFileExtension);
		
		// create the record mix mode button
		recordMixModeButton = new Button(recordFileGroup, SWT.CHECK);
		recordMixModeButton.setLayoutData(recordMixModeButtonData);
		recordMixModeButton.setText(Messages.TenantPropertiesComposite_record_mix_mode_label);
		recordMixModeButton.setSelection(recordMixMode);

		// create the add/edit button
		addEditButton = new Button(this, SWT.PUSH);
		addEditButton.setLayoutData(addEditButtonData);
		// The button text follows the mode, and applyTenant branches on the same editing flag.
		addEditButton.setText(editing ? Messages.TenantPropertiesComposite_edit_label : Messages.TenantPropertiesComposite_add_label);
		addEditButton.addSelectionListener(new TenantApplySelectionListener(this));
		
		// add the dispose listener
		addDisposeListener(new TenantDisposeCleanupListener(this));

		// set the enter key listener for the text fields
		TenantEnterKeyListener fieldKeyListener = new TenantEnterKeyListener(this);
		// Enter handling is attached to every editable text field and the three check boxes. The
		// read-only serial field and the push buttons are left out.
		nameText.addKeyListener(fieldKeyListener);
		passwordText.addKeyListener(fieldKeyListener);
		originatingContextText.addKeyListener(fieldKeyListener);
		redirectingContextText.addKeyListener(fieldKeyListener);
		agentLoginContextText.addKeyListener(fieldKeyListener);
		recordFileNameText.addKeyListener(fieldKeyListener);
		recordFileExtensionText.addKeyListener(fieldKeyListener);
		musicOnHoldClassText.addKeyListener(fieldKeyListener);
		outsideLineNumberText.addKeyListener(fieldKeyListener);
		recordMixModeButton.addKeyListener(fieldKeyListener);
		pageStatusEnabledButton.addKeyListener(fieldKeyListener);
		ringingStatusEnabledButton.addKeyListener(fieldKeyListener);
		pageContextText.addKeyListener(fieldKeyListener);				
	}
	
	/**
	 * Gets the tenant object.
	 * @return Object
	 */
	public final Tenant getTenant() {
		
		//return the object
		return tenant;
	}
	
	/**
	 * Gets the tenant model object.
	 * @return Object
	 */
	public final Location getTenantModel() {
		
		//return the object
		return tenantModel;
	}
	
	/**
	 * Gets name text.
	 * @return String
	 */
	public final String getName () {
		
		// build the name to return
		return nameText.getText().trim();
	}

	/**
	 * Sets the name text.
	 * @param name Name to set.
	 */
	public final void setName(String name) {
		
		//set the name
		nameText.setText(name);
	}
	
	/** 
	 * Edits a tenant case.
	 * @param tenant Tenant being edited.
	 * @param licenseType License type of the tenant.
	 * @param licensedTo Licensee of the tenant.
	 * @param expires License expiration of the tenant.
	 * @param clients Client count of the tenant.
	 * @param queues Queue count of the tenant.
	 * @param serial License serial of the tenant.
	 * @param personalEditionClients Personal edition client count.
	 * @param operatorEditionClients Operator edition client count.
	 * @param callCenterEditionClients Call center edition client count.
	 * @param activated Whether the license is activated.
	 */
	public final void editTenant(Tenant tenant, String licenseType, String licensedTo, String expires, String clients, String queues, String serial, String personalEditionClients, String operatorEditionClients, String callCenterEditionClients, boolean activated) {
		
		// set the tenant being edited
		this.tenant = tenant;
		
		// set the editing flag
		this.editing = true;

		// set the enabled sections
		addEditButton.setEnabled (true);
		// Activation becomes available together with edit mode, matching the constructor rule that
		// only an existing tenant can be activated.
		activateTenantButton.setEnabled(true);
		
		// set the license details
		setDetails(licenseType, licensedTo, expires, clients, queues, serial, personalEditionClients, operatorEditionClients, callCenterEditionClients, activated);
		
		// disable the tenant name text field
		nameText.setEnabled(false);
		
		// set the add/edit button text to edit
		addEditButton.setText(Messages.TenantPropertiesComposite_edit_label);
		
		// refresh the panel
		layout();
		// update paints the new button text at once instead of waiting for the event loop.
		addEditButton.update();
		addEditButton.redraw();
	}
	
	/** Enable add mode if not already enabled. */
	public final void enableAddMode() {
		
		// check if not already in add mode
		if (!editing) {
			
			// set the enabled sections
			addEditButton.setEnabled(true);
			
			// set the add/edit button text to add
			addEditButton.setText(Messages.TenantPropertiesComposite_add_label);
			
			// refresh the panel
			layout();
			// This block acts only while editing is false, and this class only ever sets editing
			// to true. Once editTenant has run, the call leaves the button as it is. Before that,
			// it re-enables the button that applyTenant disabled while the add request was
			// pending.
			addEditButton.update();
			addEditButton.redraw();
		}	
	}
	
	/**
	 * Sets the license details shown in the panel.
	 * @param licenseType License type to show.
	 * @param licensedTo Licensee to show.
	 * @param expires Expiration to show.
	 * @param clients Client count to show.
	 * @param queues Queue count to show.
	 * @param serial Serial to show.
	 * @param personalEditionClients Personal edition client count to show.
	 * @param operatorEditionClients Operator edition client count to show.
	 * @param callCenterEditionClients Call center edition client count to show.
	 * @param activated Whether the license is activated.
	 */
	public final void setDetails(String licenseType, String licensedTo, String expires, String clients, String queues, String serial, String personalEditionClients, String operatorEditionClients, String callCenterEditionClients, boolean activated) {
		
		// set the license type
		licenseTypeLabel.setForeground ((!licenseType.equals(Messages.TenantPropertiesComposite_deactivated_label) && !licenseType.equals("")) ? Display.getCurrent().getSystemColor(SWT.COLOR_BLACK) : Display.getCurrent().getSystemColor(SWT.COLOR_RED));
		licenseTypeLabel.setText(licenseType);
		
		// set the activated flag
		activatedLabel.setForeground(!activated ? Display.getCurrent().getSystemColor(SWT.COLOR_RED) : Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
		// Unlike in the constructor, activated arrives here as a boolean, so no string parsing
		// takes place.
		activatedLabel.setText(activated ? Messages.TenantPropertiesComposite_yes : Messages.TenantPropertiesComposite_no);
		
		// set the validity elements
		licensedToLabel.setText (licensedTo);
		expiresLabel.setText (expires);
		// This uses the same default-locale uppercasing as the constructor, and a null serial
		// throws here as well.
		serialText.setText (serial.toUpperCase());
		
		// set the client and queue counts
		clientsLabel.setText (clients);
		queuesLabel.setText (queues);
		
		// set the edition client counts
		if (personalEditionClientsLabel != null && !personalEditionClientsLabel.isDisposed()) {
			// The edition labels exist only if the panel was built with hasEditionClients. Without
			// them, the edition counts passed here are ignored.
			personalEditionClientsLabel.setText(personalEditionClients);
		}
		if (operatorEditionClientsLabel != null && !operatorEditionClientsLabel.isDisposed()) {
			operatorEditionClientsLabel.setText(operatorEditionClients);
		}
		if (callCenterEditionClientsLabel != null && !callCenterEditionClientsLabel.isDisposed()) {
			callCenterEditionClientsLabel.setText(callCenterEditionClients);
		}
	}	
	
	/** Closes the activation shell if exists and is active. */
	public final void closeActivationShell() {
		if (activationShell != null && !activationShell.isDisposed()) {
			activationShell.close();
			// With the field cleared, resetActivateButton does nothing until a new activation
			// shell is assigned.
			activationShell = null;
		}
	}
	
	/** Reset the activation button back to initial settings. */
	public final void resetActivateButton() {
		// This acts only while both the activate button and the activation shell are still live.
		// After closeActivationShell the shell field is null, so nothing happens.
		if (activateButton != null && !activateButton.isDisposed()) {
			if (activationShell != null && !activationShell.isDisposed()) {
				activateButton.setEnabled(true);
				activateButton.setText(Messages.TenantPropertiesComposite_activate_label);	
				activateButton.update();
				activateButton.redraw();
				// The new button text can change the button's width, so the shell is packed again
				// to fit before it takes focus.
				activationShell.pack();
				activationShell.setFocus();				
			}
		}
	}
	
	/** Opens a legend shell for the record file name and extension. */
	public final void openRecordFileLegend() {
		
		// check if already opened
		if (recordFileLegendShell != null && !recordFileLegendShell.isDisposed()) {
			// Only one legend shell exists at a time. A second request brings the open shell to
			// the front instead of building another one.
			recordFileLegendShell.forceActive();
		}
		
		// create the shell if first time
		else {
			
			// create the string arrays
			String[] locationParentLabels = {
					Messages.TenantPropertiesComposite_record_file_legend_location_label,
					Messages.TenantPropertiesComposite_record_file_legend_tenant_label};
			String[] locationParentVariables = {
					"%LOCATION%",
					"%TENANT%"};
			String[] extensionParentLabels = {
					Messages.TenantPropertiesComposite_record_file_legend_name_label,
					Messages.TenantPropertiesComposite_record_file_legend_extension_label,
					Messages.TenantPropertiesComposite_record_file_legend_email_label,
					Messages.TenantPropertiesComposite_record_file_legend_cell_phone_label,
					Messages.TenantPropertiesComposite_record_file_legend_agent_label,
					Messages.TenantPropertiesComposite_record_file_legend_peer_label,
					Messages.TenantPropertiesComposite_record_file_legend_voice_mail_label};
			String[] extensionParentVariables = {
					"%NAME%",
					"%EXT%",
					"%EMAIL%",
					"%CELL_PHONE%",
					"%AGENT%",
					"%PEER%",
					"%VOICE_MAIL%"};
			String[] callParentLabels = {
					Messages.TenantPropertiesComposite_record_file_legend_id_label,
					Messages.TenantPropertiesComposite_record_file_legend_linked_id_label,
					Messages.TenantPropertiesComposite_record_file_legend_cid_name_label,
					Messages.TenantPropertiesComposite_record_file_legend_cid_number_label,
					Messages.TenantPropertiesComposite_record_file_legend_call_type_label};
			String[] callParentVariables = {
					"%ID%",
					"%LINKED_ID%",
					"%CID_NAME%",
					"%CID_NUMBER%",
					"%TYPE%"};
			String[] dateParentLabels = {
					Messages.TenantPropertiesComposite_record_file_legend_date_label,
					Messages.TenantPropertiesComposite_record_file_legend_time_label,
					Messages.TenantPropertiesComposite_record_file_legend_time_stamp_label,
					Messages.TenantPropertiesComposite_record_file_legend_date_time_format_label};
			String[] dateParentVariables = {
					"%DATE%",
					"%TIME%",
					"%TIME_STAMP%",
					"%DATE_TIME_FORMAT[<format>]%"};
			// The group titles pair by index with parentLabels and parentVariables. The outer loop
			// runs over this array's length, so all three must list the groups in the same order.
			String[] groupLabels = {
					Messages.TenantPropertiesComposite_record_file_legend_parent_group_label,
					Messages.TenantPropertiesComposite_record_file_legend_extension_group_label,
					Messages.TenantPropertiesComposite_record_file_legend_call_group_label,
					Messages.TenantPropertiesComposite_record_file_legend_date_time_group_label};
			String[][] parentLabels = {
					locationParentLabels,
					extensionParentLabels,
					callParentLabels,
					dateParentLabels};
			// Each labels array pairs by index with the variables array of the same group, so both
			// need the same length and order. The row loop runs over the labels length: a shorter
			// variables array throws ArrayIndexOutOfBoundsException, and a longer one has its
			// extra entries dropped.
			String[][] parentVariables = {
					locationParentVariables,
					extensionParentVariables,
					callParentVariables,
					dateParentVariables};
			
			// setup the layout
			GridLayout recordFileLegendLayout = new GridLayout();
			recordFileLegendLayout.numColumns = 1;
			
			// create and open the shell
			recordFileLegendShell = new Shell(Display.getCurrent(), SWT.TITLE | SWT.CLOSE | SWT.MIN);
			recordFileLegendShell.setLayout(recordFileLegendLayout);
			// createImage allocates a new native image every time the shell is built. A shell does
			// not dispose an image it is given, so the image has to be freed separately once the
			// shell is gone.
			recordFileLegendShell.setImage(AbstractUIPlugin.imageDescriptorFromPlugin(ProgramInfo.brandingPluginId, "/icons/mainico.png").createImage());
			recordFileLegendShell.setText(Messages.TenantPropertiesComposite_record_file_legend_shell_title);
			
			// iterate through the groups
			for (int iGroup = 0; iGroup < groupLabels.length; iGroup++) {

				// setup the layouts
				GridLayout groupLayout = new GridLayout();
				groupLayout.numColumns = 2;
				
				// setup the layout data
				GridData groupData = new GridData();
				groupData.grabExcessHorizontalSpace = true;
				groupData.horizontalAlignment = SWT.FILL;
				
				// build the group
				Group recordFileLegendTempGroup = new Group(recordFileLegendShell, SWT.NONE);
				recordFileLegendTempGroup.setLayout(groupLayout);
				recordFileLegendTempGroup.setLayoutData(groupData);
				recordFileLegendTempGroup.setText(groupLabels[iGroup]);
				
				// iterate through the parents
				for (int iParent = 0; iParent < parentLabels[iGroup].length; iParent++) {
					
					// setup the layout data
					GridData labelData = new GridData();
					// The variable goes in the left column and its label in the right. The 200
					// pixel hint gives the variable column the same width in every group.
					labelData.widthHint = 200;
					GridData variableData = new GridData();
					variableData.grabExcessHorizontalSpace = true;
					variableData.horizontalAlignment = SWT.FILL;
				
					// build the labels
					Label variableLabel = new Label(recordFileLegendTempGroup, SWT.NONE);
					variableLabel.setLayoutData(labelData);
					variableLabel.setText(parentVariables[iGroup][iParent]);
					Label parentLabel = new Label(recordFileLegendTempGroup, SWT.NONE);
					parentLabel.setLayoutData(variableData);
					parentLabel.setText(parentLabels[iGroup][iParent]);
				}
			}
			
			// setup the layout data
			GridData noteLabelLayoutData = new GridData();
			noteLabelLayoutData.grabExcessHorizontalSpace = true;
			noteLabelLayoutData.horizontalAlignment = SWT.FILL;
			
			// setup the note label
			Label noteLabel = new Label(recordFileLegendShell, SWT.NONE);
			noteLabel.setLayoutData(noteLabelLayoutData);
			noteLabel.setText(Messages.TenantPropertiesComposite_record_file_legend_note_label);

			// pack and open the shell
			recordFileLegendShell.addDisposeListener(new ImageDisposeListener(this));
			// No size is set anywhere, so pack sizes the shell to its content before it opens.
			recordFileLegendShell.pack();
			recordFileLegendShell.open();
		}
	}
	
	/** Closes the legend shell for the record file name and extension. */
	public final void closeRecordFileLegend() {
		
		// check if already opened
		if (recordFileLegendShell != null && !recordFileLegendShell.isDisposed()) {
			// The field is cleared whether or not a shell was open, so the next
			// openRecordFileLegend builds a new shell.
			recordFileLegendShell.close();
		}
		
		// clear the field (it has now been disposed)
		recordFileLegendShell = null;
	}
	
	/**
	 * Applies the tenant: edits it on the display thread in edit mode,
	 * otherwise sends the add request and shows the waiting state.
	 * @param composite Composite holding the tenant fields.
	 */
	static void applyTenant(TenantPropertiesComposite composite) {
		
		// edit mode is handled on the display thread
		if (composite.editing) {
			// Only the edit path is moved onto the display thread, and syncExec blocks the caller
			// until it finishes. The add path below reads and changes widgets directly, so it must
			// already run on the display thread, and it needs a non-null tenantModel for the id.
			// All texts are sent trimmed, the password included.
			Display.getDefault().syncExec(new TenantEditRunnable(composite));
			return;
		}
		
		// send the add request with the field values
		TenantManager.addTenant(composite.tenantModel.getId(), composite.nameText.getText().trim(), composite.passwordText.getText().trim(),
				composite.originatingContextText.getText().trim(), composite.redirectingContextText.getText().trim(), composite.agentLoginContextText.getText().trim(), composite.musicOnHoldClassText.getText().trim(),
				composite.recordFileNameText.getText().trim(), composite.recordFileExtensionText.getText().trim(), composite.recordMixModeButton.getSelection(), composite.pageStatusEnabledButton.getSelection(),
				composite.pageContextText.getText().trim(), composite.ringingStatusEnabledButton.getSelection(), composite.outsideLineNumberText.getText().trim());
		
		// show the waiting state on the add/edit button
		composite.addEditButton.setText(Messages.TenantPropertiesComposite_please_wait_lable);
		// While the button is disabled it cannot send a second add request. editTenant or
		// enableAddMode enables it again.
		composite.addEditButton.setEnabled(false);
		composite.addEditButton.update();
		composite.addEditButton.redraw();
		composite.layout();
	}
}
