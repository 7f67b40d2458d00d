/*
 * Builds an SWT form for one extension of a tenant and submits it, either as a new extension or as
 * an update of an existing one. The constructor fills four stacked groups of label and field rows
 * from its arguments. It also wires helper listener objects that each receive this composite. The
 * caller's agents Vector is kept as one shared list: the agent viewer displays it, addAgent
 * changes it and saveExtension sends it. editMode, set by the constructor or by setEditMode, picks
 * the save path and the save button label. In add mode saveExtension disables the button until
 * reenableAddActionButton or setEditMode enables it again.
 */
package com.evleren.operatorpanel.adminplugin.views;

import java.util.Vector;

import com.evleren.operatorpanel.adminplugin.model.Administrator;
import com.evleren.operatorpanel.adminplugin.model.Tenant;

import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.ViewerSorter;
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
 * Composite that contains a set of controls for entering properties
 * of an extension. It also contains buttons for editing or adding an
 * extension depending on the composite setting.
 */
public final class ExtensionPropertiesComposite extends Composite
{
	/** Denotes if the composite is in edit mode. */
	boolean editMode = false;

	/** Tenant of the extension. */
	Tenant tenant = null;

	/** Number. */
	String number = null;

	/** Number field. */
	Text numberField = null;

	/** Name. */
	Text nameField = null;

	/** Cell phone. */
	Text cellPhoneField = null;

	/** Email. */
	Text emailField = null;

	/** Peer. */
	Text peerField = null;

	/** Alternative origination method. */
	Text altOriginationField = null;

	/** Voice mail box. */
	Text voiceMailBoxField = null;

	/** Voice mail box context. */
	Text voiceMailContextField = null;

	/** Originating context. */
	Text originatingContextField = null;

	/** Redirecting context. */
	Text redirectingContextField = null;

	/** Agent login context. */
	Text agentLoginContextField = null;

	/** Agent login interface. */
	Text agentLoginInterfaceField = null;

	/** Agent login name. */
	Text agentLoginNameField = null;

	/** Agent login penalty. */
	Text agentLoginPenaltyField = null;

	/** Music on hold class. */
	Text musicOnHoldClassField = null;

	/** Account code. */
	Text accountCodeField = null;

	/** Origination location id. */
	Text originationLocationIdField = null;

	/** Denotes auto answer setting. */
	Button autoAnswerButton = null;

	/** Agent viewer. */
	ListViewer agentViewer = null;

	/** Agent input field. */
	Text agentInputField = null;

	/** Agents. */
	Vector agents = null;

	/** Save button. */
	Button saveButton = null;

	/**
	 * Constructor.
	 * @param parent Composite's parent.
	 * @param style Style bits (not used).
	 * @param editMode Denotes if the composite is in edit mode.
	 * @param tenant Tenant of the extension.
	 * @param number Extension number.
	 * @param name Extension name.
	 * @param peer Peer setting.
	 * @param altOrigination Alternative origination method setting.
	 * @param voiceMailBox Voice mail box setting.
	 * @param voiceMailContext Voice mail box context setting.
	 * @param cellPhone Cell phone setting.
	 * @param email Email address setting.
	 * @param originatingContext Originating context setting.
	 * @param redirectingContext Redirecting context setting.
	 * @param agentLoginContext Agent login context setting.
	 * @param agentLoginInterface Agent login interface setting.
	 * @param agentLoginName Agent login name setting.
	 * @param agentLoginPenalty Agent login penalty setting.
	 * @param musicOnHoldClass Music on hold class setting.
	 * @param autoAnswer Auto answer setting.
	 * @param agents Extension agents.
	 * @param locked Denotes if the peer and alternative origination fields are disabled.
	 */
	public ExtensionPropertiesComposite(
		Composite parent,
		int style,
		boolean editMode,
		Tenant tenant,
		String number,
		String name,
		String peer,
		String altOrigination,
		String voiceMailBox,
		String voiceMailContext,
		String cellPhone,
		String email,
		String originatingContext,
		String redirectingContext,
		String agentLoginContext,
		String agentLoginInterface,
		String agentLoginName,
		String agentLoginPenalty,
		String accountCode,
		String musicOnHoldClass,
		boolean autoAnswer,
		String originationLocationId,
		boolean inITSPMode,
		Vector agents,
		boolean locked
	) {
		// The agents Vector is stored by plain assignment, not copied. The viewer input, the
		// remove listener, addAgent and saveExtension therefore all work on the caller's own list.
		super(parent, SWT.NONE);
		this.editMode = editMode;
		this.tenant = tenant;
		this.number = number;
		this.agents = agents;

		// The composite itself has one column, so the four groups and the save button stack
		// vertically. Each group uses two columns, so every label sits to the left of its field.
		GridLayout thisLayout = new GridLayout();
		thisLayout.numColumns = 1;

		GridLayout generalGroupLayout = new GridLayout();
		generalGroupLayout.numColumns = 2;

		GridLayout configurationGroupLayout = new GridLayout();
		configurationGroupLayout.numColumns = 2;

		GridLayout voiceMailGroupLayout = new GridLayout();
		voiceMailGroupLayout.numColumns = 2;

		GridLayout agentsGroupLayout = new GridLayout();
		agentsGroupLayout.numColumns = 2;

		GridLayout agentPanelLayout = new GridLayout();
		agentPanelLayout.numColumns = 2;

		// Each group gets the same 400-pixel width hint, so the stacked groups line up at one
		// width.
		GridData generalGroupData = new GridData();
		generalGroupData.widthHint = 400;

		GridData configurationGroupData = new GridData();
		configurationGroupData.widthHint = 400;

		GridData voiceMailGroupData = new GridData();
		voiceMailGroupData.widthHint = 400;

		GridData agentsGroupData = new GridData();
		agentsGroupData.widthHint = 400;

		// The save button grabs leftover space in both directions and aligns right and bottom,
		// which places it in the lower right corner under the agents group.
		GridData editButtonData = new GridData();
		editButtonData.grabExcessHorizontalSpace = true;
		editButtonData.horizontalAlignment = SWT.RIGHT;
		editButtonData.grabExcessVerticalSpace = true;
		editButtonData.verticalAlignment = SWT.BOTTOM;

		// Every label shares a 180-pixel width hint, and every field below fills and grabs the
		// rest of its row. In a 400-pixel group, each field gets what remains after the label
		// column and the margins.
		GridData extensionLabelData = new GridData();
		extensionLabelData.widthHint = 180;

		GridData nameLabelData = new GridData();
		nameLabelData.widthHint = 180;

		GridData cellPhoneLabelData = new GridData();
		cellPhoneLabelData.widthHint = 180;

		GridData emailLabelData = new GridData();
		emailLabelData.widthHint = 180;

		GridData peerLabelData = new GridData();
		peerLabelData.widthHint = 180;

		GridData altOriginationLabelData = new GridData();
		altOriginationLabelData.widthHint = 180;

		GridData voiceMailBoxLabelData = new GridData();
		voiceMailBoxLabelData.widthHint = 180;

		GridData voiceMailContextLabelData = new GridData();
		voiceMailContextLabelData.widthHint = 180;

		GridData originatingContextLabelData = new GridData();
		originatingContextLabelData.widthHint = 180;

		GridData redirectingContextLabelData = new GridData();
		redirectingContextLabelData.widthHint = 180;

		GridData agentLoginContextLabelData = new GridData();
		agentLoginContextLabelData.widthHint = 180;

		GridData agentLoginInterfaceLabelData = new GridData();
		agentLoginInterfaceLabelData.widthHint = 180;

		GridData agentLoginNameLabelData = new GridData();
		agentLoginNameLabelData.widthHint = 180;

		GridData agentLoginPenaltyLabelData = new GridData();
		agentLoginPenaltyLabelData.widthHint = 180;

		GridData musicOnHoldLabelData = new GridData();
		musicOnHoldLabelData.widthHint = 180;

		GridData extensionTextData = new GridData();
		extensionTextData.grabExcessHorizontalSpace = true;
		extensionTextData.horizontalAlignment = SWT.FILL;

		GridData nameTextData = new GridData();
		nameTextData.grabExcessHorizontalSpace = true;
		nameTextData.horizontalAlignment = SWT.FILL;

		GridData cellPhoneTextData = new GridData();
		cellPhoneTextData.grabExcessHorizontalSpace = true;
		cellPhoneTextData.horizontalAlignment = SWT.FILL;

		GridData emailTextData = new GridData();
		emailTextData.grabExcessHorizontalSpace = true;
		emailTextData.horizontalAlignment = SWT.FILL;

		GridData peerTextData = new GridData();
		peerTextData.grabExcessHorizontalSpace = true;
		peerTextData.horizontalAlignment = SWT.FILL;

		GridData altOriginationTextData = new GridData();
		altOriginationTextData.grabExcessHorizontalSpace = true;
		altOriginationTextData.horizontalAlignment = SWT.FILL;

		GridData voiceMailBoxTextData = new GridData();
		voiceMailBoxTextData.grabExcessHorizontalSpace = true;
		voiceMailBoxTextData.horizontalAlignment = SWT.FILL;

		GridData voiceMailContextTextData = new GridData();
		voiceMailContextTextData.grabExcessHorizontalSpace = true;
		voiceMailContextTextData.horizontalAlignment = SWT.FILL;

		GridData originatingContextTextData = new GridData();
		originatingContextTextData.grabExcessHorizontalSpace = true;
		originatingContextTextData.horizontalAlignment = SWT.FILL;

		GridData redirectingContextTextData = new GridData();
		redirectingContextTextData.grabExcessHorizontalSpace = true;
		redirectingContextTextData.horizontalAlignment = SWT.FILL;

		GridData agentLoginContextTextData = new GridData();
		agentLoginContextTextData.grabExcessHorizontalSpace = true;
		agentLoginContextTextData.horizontalAlignment = SWT.FILL;

		GridData agentLoginInterfaceTextData = new GridData();
		agentLoginInterfaceTextData.grabExcessHorizontalSpace = true;
		agentLoginInterfaceTextData.horizontalAlignment = SWT.FILL;

		GridData agentLoginNameTextData = new GridData();
		agentLoginNameTextData.grabExcessHorizontalSpace = true;
		agentLoginNameTextData.horizontalAlignment = SWT.FILL;

		GridData agentLoginPenaltyTextData = new GridData();
		agentLoginPenaltyTextData.grabExcessHorizontalSpace = true;
		agentLoginPenaltyTextData.horizontalAlignment = SWT.FILL;

		GridData musicOnHoldTextData = new GridData();
		musicOnHoldTextData.grabExcessHorizontalSpace = true;
		musicOnHoldTextData.horizontalAlignment = SWT.FILL;

		// Spanning both columns gives the auto answer check box a row of its own instead of a
		// field slot beside a label.
		GridData autoAnswerData = new GridData();
		autoAnswerData.horizontalSpan = 2;
		autoAnswerData.grabExcessHorizontalSpace = true;
		autoAnswerData.horizontalAlignment = SWT.FILL;

		// The agent panel is centered in its group with a height hint of 175 pixels. The viewer
		// fills that height because it grabs excess vertical space.
		GridData agentPanelData = new GridData();
		agentPanelData.grabExcessHorizontalSpace = true;
		agentPanelData.horizontalAlignment = SWT.CENTER;
		agentPanelData.heightHint = 175;
		agentPanelData.minimumWidth = 150;

		GridData agentInputData = new GridData();
		agentInputData.grabExcessHorizontalSpace = true;
		agentInputData.horizontalAlignment = SWT.FILL;

		GridData addAgentButtonData = new GridData();

		// Spanning two columns puts the list on its own row under the input field and the add
		// button. Filling both directions lets it take the panel height that is left.
		GridData agentViewerData = new GridData();
		agentViewerData.horizontalSpan = 2;
		agentViewerData.grabExcessHorizontalSpace = true;
		agentViewerData.horizontalAlignment = SWT.FILL;
		agentViewerData.grabExcessVerticalSpace = true;
		agentViewerData.verticalAlignment = SWT.FILL;

		// The remove button also spans both columns, so it takes a full-width row under the list.
		GridData removeAgentsButtonData = new GridData();
		removeAgentsButtonData.horizontalSpan = 2;
		removeAgentsButtonData.grabExcessHorizontalSpace = true;
		removeAgentsButtonData.horizontalAlignment = SWT.FILL;

		setLayout(thisLayout);

		// One FocusMouseAdapter instance is added to the composite, the groups, the labels and the
		// agent panel, but not to the text fields or the buttons.
		FocusMouseAdapter mouselistener = new FocusMouseAdapter(this);
		addMouseListener(mouselistener);

		Group generalGroup = new Group(this, SWT.NONE);
		generalGroup.setLayout(generalGroupLayout);
		generalGroup.setLayoutData(generalGroupData);
		generalGroup.setText(
			Messages.ExtensionPropertiesComposite_general_label);
		generalGroup.addMouseListener(mouselistener);

		Label extensionLabel = new Label(generalGroup, SWT.NONE);
		extensionLabel.setLayoutData(extensionLabelData);
		extensionLabel.setText(
			Messages.ExtensionPropertiesComposite_extension_label);
		extensionLabel.addMouseListener(mouselistener);

		this.numberField = new Text(generalGroup, SWT.BORDER);
		this.numberField.setLayoutData(extensionTextData);
		// Only the number is guarded against null. The other setText calls pass their arguments
		// straight through, and SWT's Text.setText rejects null, so callers must supply non-null
		// strings for every other text value.
		this.numberField.setText(number != null ? number : ""); //$NON-NLS-1$
		// In edit mode the number cannot be typed over. setEditMode applies the same lock when the
		// composite switches to editing later.
		this.numberField.setEnabled(!editMode);

		Label nameLabel = new Label(generalGroup, SWT.NONE);
		nameLabel.setLayoutData(nameLabelData);
		nameLabel.setText(Messages.ExtensionPropertiesComposite_name_label);
		nameLabel.addMouseListener(mouselistener);

		this.nameField = new Text(generalGroup, SWT.BORDER);
		this.nameField.setLayoutData(nameTextData);
		this.nameField.setText(name);

		Label cellPhoneLabel = new Label(generalGroup, SWT.NONE);
		cellPhoneLabel.setLayoutData(cellPhoneLabelData);
		cellPhoneLabel.setText(
			Messages.ExtensionPropertiesComposite_cell_phone_label);
		cellPhoneLabel.addMouseListener(mouselistener);

		this.cellPhoneField = new Text(generalGroup, SWT.BORDER);
		this.cellPhoneField.setLayoutData(cellPhoneTextData);
		this.cellPhoneField.setText(cellPhone);
		// The verify listener is added after the initial text is set. The value given to the
		// constructor is therefore not run through it; only later edits are.
		this.cellPhoneField.addVerifyListener(new CellPhoneVerifyListener(this));

		Label emailLabel = new Label(generalGroup, SWT.NONE);
		emailLabel.setLayoutData(emailLabelData);
		emailLabel.setText(Messages.ExtensionPropertiesComposite_email_label);
		emailLabel.addMouseListener(mouselistener);

		this.emailField = new Text(generalGroup, SWT.BORDER);
		this.emailField.setLayoutData(emailTextData);
		this.emailField.setText(email);

		// Configuration rows appear in creation order: peer, alternative origination, the four
		// contexts and login settings, penalty, music on hold, account code, origination location
		// id, then auto answer.
		Group configurationGroup = new Group(this, SWT.NONE);
		configurationGroup.setLayout(configurationGroupLayout);
		configurationGroup.setLayoutData(configurationGroupData);
		configurationGroup.setText(
			Messages.ExtensionPropertiesComposite_configuration_label);
		configurationGroup.addMouseListener(mouselistener);

		Label peerLabel = new Label(configurationGroup, SWT.NONE);
		peerLabel.setLayoutData(peerLabelData);
		peerLabel.setText(Messages.ExtensionPropertiesComposite_peer_label);
		peerLabel.addMouseListener(mouselistener);

		this.peerField = new Text(configurationGroup, SWT.BORDER);
		this.peerField.setLayoutData(peerTextData);
		this.peerField.setText(peer);
		// locked disables the peer and alternative origination fields together. saveExtension
		// still reads their text, so their values are still sent.
		this.peerField.setEnabled(!locked);

		Label altOriginationLabel = new Label(configurationGroup, SWT.NONE);
		altOriginationLabel.setLayoutData(altOriginationLabelData);
		altOriginationLabel.setText(
			Messages.ExtensionPropertiesComposite_alt_origination_method_label);
		altOriginationLabel.addMouseListener(mouselistener);

		this.altOriginationField =
			new Text(configurationGroup, SWT.BORDER);
		this.altOriginationField.setLayoutData(altOriginationTextData);
		this.altOriginationField.setText(altOrigination);
		this.altOriginationField.setEnabled(!locked);

		Label originatingContextLabel = new Label(configurationGroup, SWT.NONE);
		originatingContextLabel.setLayoutData(originatingContextLabelData);
		originatingContextLabel.setText(
			Messages.TenantPropertiesComposite_originating_context_label);
		originatingContextLabel.addMouseListener(mouselistener);

		this.originatingContextField =
			new Text(configurationGroup, SWT.BORDER);
		this.originatingContextField.setLayoutData(originatingContextTextData);
		this.originatingContextField.setText(originatingContext);

		Label redirectingContextLabel = new Label(configurationGroup, SWT.NONE);
		redirectingContextLabel.setLayoutData(redirectingContextLabelData);
		redirectingContextLabel.setText(
			Messages.TenantPropertiesComposite_redirecting_context_label);
		redirectingContextLabel.addMouseListener(mouselistener);

		this.redirectingContextField =
			new Text(configurationGroup, SWT.BORDER);
		this.redirectingContextField.setLayoutData(redirectingContextTextData);
		this.redirectingContextField.setText(redirectingContext);

		Label agentLoginContextLabel = new Label(configurationGroup, SWT.NONE);
		agentLoginContextLabel.setLayoutData(agentLoginContextLabelData);
		agentLoginContextLabel.setText(
			Messages.TenantPropertiesComposite_agent_login_context_label);
		agentLoginContextLabel.addMouseListener(mouselistener);

		this.agentLoginContextField =
			new Text(configurationGroup, SWT.BORDER);
		this.agentLoginContextField.setLayoutData(agentLoginContextTextData);
		this.agentLoginContextField.setText(agentLoginContext);

		Label agentLoginInterfaceLabel = new Label(configurationGroup, SWT.NONE);
		agentLoginInterfaceLabel.setLayoutData(agentLoginInterfaceLabelData);
		agentLoginInterfaceLabel.setText(
			Messages.TenantPropertiesComposite_agent_login_interface_label);
		agentLoginInterfaceLabel.addMouseListener(mouselistener);

		this.agentLoginInterfaceField =
			new Text(configurationGroup, SWT.BORDER);
		this.agentLoginInterfaceField.setLayoutData(
			agentLoginInterfaceTextData);
		this.agentLoginInterfaceField.setText(agentLoginInterface);

		Label agentLoginNameLabel = new Label(configurationGroup, SWT.NONE);
		agentLoginNameLabel.setLayoutData(agentLoginNameLabelData);
		agentLoginNameLabel.setText(
			Messages.TenantPropertiesComposite_agent_login_name_label);
		agentLoginNameLabel.addMouseListener(mouselistener);

		this.agentLoginNameField =
			new Text(configurationGroup, SWT.BORDER);
		this.agentLoginNameField.setLayoutData(agentLoginNameTextData);
		this.agentLoginNameField.setText(agentLoginName);

		Label agentLoginPenaltyLabel = new Label(configurationGroup, SWT.NONE);
		agentLoginPenaltyLabel.setLayoutData(agentLoginPenaltyLabelData);
		agentLoginPenaltyLabel.setText(
			Messages.TenantPropertiesComposite_agent_login_penalty_label);
		agentLoginPenaltyLabel.addMouseListener(mouselistener);

		this.agentLoginPenaltyField =
			new Text(configurationGroup, SWT.BORDER);
		this.agentLoginPenaltyField.setLayoutData(agentLoginPenaltyTextData);
		this.agentLoginPenaltyField.setText(agentLoginPenalty);
		// As with the cell phone field, this listener is attached after setText, so the initial
		// penalty value bypasses it.
		this.agentLoginPenaltyField.addVerifyListener(
			new PenaltyVerifyListener(this));

		Label musicOnHoldLabel = new Label(configurationGroup, SWT.NONE);
		musicOnHoldLabel.setLayoutData(musicOnHoldLabelData);
		musicOnHoldLabel.setText(
			Messages.TenantPropertiesComposite_music_on_hold_class_label);
		musicOnHoldLabel.addMouseListener(mouselistener);

		this.musicOnHoldClassField =
			new Text(configurationGroup, SWT.BORDER);
		this.musicOnHoldClassField.setLayoutData(musicOnHoldTextData);
		this.musicOnHoldClassField.setText(musicOnHoldClass);

		Label accountCodeLabel = new Label(configurationGroup, SWT.NONE);
		// The two-argument GridData constructor sets a 180-pixel width hint, the same as the label
		// data objects built above.
		accountCodeLabel.setLayoutData(new GridData(180, SWT.DEFAULT));
		accountCodeLabel.setText(Messages.TenantPropertiesComposite_account_code_label);
		accountCodeLabel.addMouseListener(mouselistener);

		this.accountCodeField = new Text(configurationGroup, SWT.BORDER);
		// Filling horizontally, centering vertically and grabbing horizontal space has the same
		// effect as the field data objects built above.
		this.accountCodeField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		this.accountCodeField.setText(accountCode);

		Label originationLocationIdLabel = new Label(configurationGroup, SWT.NONE);
		originationLocationIdLabel.setLayoutData(new GridData(180, SWT.DEFAULT));
		originationLocationIdLabel.setText(Messages.ExtensionPropertiesComposite_origination_location_id_label);
		originationLocationIdLabel.addMouseListener(mouselistener);

		this.originationLocationIdField = new Text(configurationGroup, SWT.BORDER);
		this.originationLocationIdField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		this.originationLocationIdField.setText(originationLocationId);

		this.autoAnswerButton =
			new Button(configurationGroup, SWT.CHECK);
		this.autoAnswerButton.setLayoutData(autoAnswerData);
		this.autoAnswerButton.setText(
			Messages.ExtensionPropertiesComposite_auto_answer_label);
		this.autoAnswerButton.setSelection(autoAnswer);

		Group voiceMailGroup = new Group(this, SWT.NONE);
		voiceMailGroup.setLayout(voiceMailGroupLayout);
		voiceMailGroup.setLayoutData(voiceMailGroupData);
		voiceMailGroup.setText(
			Messages.LocationPropertiesComposite_voice_mail_group_label);
		voiceMailGroup.addMouseListener(mouselistener);

		Label voiceMailBoxLabel = new Label(voiceMailGroup, SWT.NONE);
		voiceMailBoxLabel.setLayoutData(voiceMailBoxLabelData);
		voiceMailBoxLabel.setText(
			Messages.ExtensionPropertiesComposite_voice_mail_box_label);
		voiceMailBoxLabel.addMouseListener(mouselistener);

		this.voiceMailBoxField =
			new Text(voiceMailGroup, SWT.BORDER);
		this.voiceMailBoxField.setLayoutData(voiceMailBoxTextData);
		this.voiceMailBoxField.setText(voiceMailBox);

		Label voiceMailContextLabel = new Label(voiceMailGroup, SWT.NONE);
		voiceMailContextLabel.setLayoutData(voiceMailContextLabelData);
		voiceMailContextLabel.setText(
			Messages.ExtensionPropertiesComposite_voice_mail_box_context_label);
		voiceMailContextLabel.addMouseListener(mouselistener);

		this.voiceMailContextField =
			new Text(voiceMailGroup, SWT.BORDER);
		this.voiceMailContextField.setLayoutData(voiceMailContextTextData);
		this.voiceMailContextField.setText(voiceMailContext);

		Group agentsGroup = new Group(this, SWT.NONE);
		agentsGroup.setLayout(agentsGroupLayout);
		agentsGroup.setLayoutData(agentsGroupData);
		agentsGroup.setText(Messages.ExtensionPropertiesComposite_agents_label);
		agentsGroup.addMouseListener(mouselistener);

		// The nested panel gives the input field, the add button, the list and the remove button
		// their own two-column grid inside the agents group.
		Composite agentPanel = new Composite(agentsGroup, SWT.NONE);
		agentPanel.setLayout(agentPanelLayout);
		agentPanel.setLayoutData(agentPanelData);
		agentPanel.addMouseListener(mouselistener);

		this.agentInputField = new Text(agentPanel, SWT.BORDER);
		this.agentInputField.setLayoutData(agentInputData);

		// Its selection listener is attached further down, after the viewer and the remove button
		// exist.
		Button addAgentButton = new Button(agentPanel, SWT.PUSH);
		addAgentButton.setLayoutData(addAgentButtonData);
		addAgentButton.setText(
			Messages.ExtensionPropertiesComposite_add_agent_label);

		// SWT.MULTI lets several agents be selected at once.
		this.agentViewer = new ListViewer(agentPanel,
			SWT.MULTI | SWT.BORDER);
		this.agentViewer.setLabelProvider(new StringLabelProvider(this));
		this.agentViewer.setContentProvider(new VectorContentProvider(this));
		// The default ViewerSorter orders entries by their label text. The list is shown sorted
		// while the Vector keeps insertion order.
		this.agentViewer.setSorter(new ViewerSorter());
		this.agentViewer.getList().setLayoutData(agentViewerData);
		// The input is the same Vector object held in the agents field. This is why addAgent can
		// change the Vector and then only call refresh.
		this.agentViewer.setInput(agents);

		Button removeAgentsButton = new Button(agentPanel, SWT.PUSH);
		removeAgentsButton.setLayoutData(removeAgentsButtonData);
		removeAgentsButton.setText(
			Messages.ExtensionPropertiesComposite_remove_agents_label);
		// This listener receives the same Vector that serves as the viewer input and is stored in
		// the agents field.
		removeAgentsButton.addSelectionListener(
			new RemoveSelectedItemsListener(this, agents)
		);

		addAgentButton.addSelectionListener(new SearchSelectionAdapter(this));
		// This modify listener is added after the number's initial setText, so construction does
		// not fire it. setExtension does fire it, because Text.setText sends a modify event.
		this.numberField.addModifyListener(new SipTextModifyListener(this));

		// The save button is created directly in this composite rather than in a group, so it sits
		// below the agents group in the single column.
		this.saveButton = new Button(this, SWT.PUSH);
		this.saveButton.setLayoutData(editButtonData);
		// The starting label follows the constructor's editMode. setEditMode and
		// reenableAddActionButton switch it later.
		this.saveButton.setText(editMode ?
			Messages.ExtensionPropertiesComposite_edit_label :
			Messages.ExtensionPropertiesComposite_add_label);
		this.saveButton.addSelectionListener(new SaveSelectionListener(this));

		// One SaveKeyAdapter instance is shared by every input widget except the agent input
		// field, which gets a SearchKeyAdapter instead. A new field needs its own addKeyListener
		// call here to get the same key handling.
		SaveKeyAdapter enterkeylistener = new SaveKeyAdapter(this);
		SearchKeyAdapter searchkeylistener = new SearchKeyAdapter(this);
		this.numberField.addKeyListener(enterkeylistener);
		this.nameField.addKeyListener(enterkeylistener);
		this.cellPhoneField.addKeyListener(enterkeylistener);
		this.emailField.addKeyListener(enterkeylistener);
		this.peerField.addKeyListener(enterkeylistener);
		this.altOriginationField.addKeyListener(enterkeylistener);
		this.voiceMailBoxField.addKeyListener(enterkeylistener);
		this.voiceMailContextField.addKeyListener(enterkeylistener);
		this.originatingContextField.addKeyListener(enterkeylistener);
		this.redirectingContextField.addKeyListener(enterkeylistener);
		this.agentLoginContextField.addKeyListener(enterkeylistener);
		this.agentLoginInterfaceField.addKeyListener(enterkeylistener);
		this.agentLoginNameField.addKeyListener(enterkeylistener);
		this.agentLoginPenaltyField.addKeyListener(enterkeylistener);
		this.musicOnHoldClassField.addKeyListener(enterkeylistener);
		this.accountCodeField.addKeyListener(enterkeylistener);
		this.originationLocationIdField.addKeyListener(enterkeylistener);
		this.autoAnswerButton.addKeyListener(enterkeylistener);
		this.agentViewer.getList().addKeyListener(enterkeylistener);
		addAgentButton.addKeyListener(enterkeylistener);
		removeAgentsButton.addKeyListener(enterkeylistener);
		this.agentInputField.addKeyListener(searchkeylistener);
	}

	/**
	 * Returns the tenant of the extension.
	 * @return Tenant.
	 */
	public final Tenant getTenantObject() {
		return this.tenant;
	}

	/**
	 * Returns the number.
	 * @return Number.
	 */
	public final String getExtensionString() {
		// Returns the stored number, not the field text. This is the constructor value, the value
		// given to setExtension, or the original passed to setEditMode; typing in the field does
		// not change it.
		return this.number;
	}

	/**
	 * Returns the number text.
	 * @return Number text.
	 */
	public final String getExtensionTextString() {
		// Reads the live field and trims it, so a field holding " 101 " yields "101".
		return this.numberField.getText().trim();
	}

	/**
	 * Sets the extension's number.
	 * @param number Extension's number.
	 */
	public final void setExtension(String number) {
		// The field is set before the stored number, so the modify listener fired by setText still
		// sees the previous value in this.number. Unlike the constructor, this method does not
		// replace a null number with an empty string.
		this.numberField.setText(number);
		this.number = number;
	}

	/**
	 * Denotes the component is in edit mode.
	 */
	public final void setEditMode(String original) {
		// Stores the original number that getExtensionString returns from now on. Nothing in this
		// class sets editMode back to false, so the switch is one-way.
		this.number = original;
		this.editMode = true;

		// Enabling the button undoes the disabled please-wait state that saveExtension leaves
		// behind in add mode.
		this.saveButton.setEnabled(true);
		this.numberField.setEnabled(false);
		this.saveButton.setText(Messages.ExtensionPropertiesComposite_edit_label);

		// layout() recomputes sizes so the button fits its new label, and update and redraw
		// repaint it at once.
		this.layout();
		this.saveButton.update();
		this.saveButton.redraw();
	}

	/**
	 * Enables "ADD" button.
	 */
	public final void reenableAddActionButton() {
		// Does nothing in edit mode. In that mode saveExtension never disables the button, and the
		// label must stay the edit label.
		if (!this.editMode) {
			this.saveButton.setEnabled(true);
			this.saveButton.setText(Messages.ExtensionPropertiesComposite_add_label);

			this.layout();
			this.saveButton.update();
			this.saveButton.redraw();
		}
	}

	/**
	 * Adds the agent to the list if it is not empty and not yet
	 * present, then clears the agent input field.
	 * @param composite Extension properties composite.
	 * @param agent Agent to be added.
	 */
	static void addAgent(ExtensionPropertiesComposite composite, String agent) {
		// agent must be non-null, since equals is called on it. The empty check is exact, so a
		// string of spaces passes unless the caller trims it. contains relies on equals, so with
		// agents ["sales"], "sales" is skipped but "Sales" is added.
		if (!agent.equals("") && !composite.agents.contains(agent)) { //$NON-NLS-1$
			composite.agents.add(agent);
			// The viewer does not watch the Vector, so refresh makes it re-read the content and
			// sort again.
			composite.agentViewer.refresh();
		}
		// The input is cleared whether or not the agent was added, so rejected and duplicate
		// entries also disappear from the field.
		composite.agentInputField.setText(""); //$NON-NLS-1$
	}

	/**
	 * Updates the extension in edit mode, otherwise sends the
	 * new extension to the server and disables the save button.
	 * @param composite Extension properties composite.
	 */
	static void saveExtension(ExtensionPropertiesComposite composite) {
		// Edit mode hands off to ConfirmedExtensionUpdate through syncExec on the default display.
		// That runnable completes before this method returns, and the save button is left as it
		// was.
		if (composite.editMode) {
			Display.getDefault().syncExec(new ConfirmedExtensionUpdate(composite));
			return;
		}
		// Arguments follow the constructor's parameter order. Almost all of them are Strings, so a
		// swapped pair would still compile and send values to the wrong settings. The tenant and
		// its location must be non-null, and each text is trimmed before sending.
		Administrator.addExtensionAction(
			composite.tenant.getLocation().getName(),
			composite.tenant.getName(),
			composite.numberField.getText().trim(),
			composite.nameField.getText().trim(),
			composite.peerField.getText().trim(),
			composite.altOriginationField.getText().trim(),
			composite.voiceMailBoxField.getText().trim(),
			composite.voiceMailContextField.getText().trim(),
			composite.cellPhoneField.getText().trim(),
			composite.emailField.getText().trim(),
			composite.originatingContextField.getText().trim(),
			composite.redirectingContextField.getText().trim(),
			composite.agentLoginContextField.getText().trim(),
			composite.agentLoginInterfaceField.getText().trim(),
			composite.agentLoginNameField.getText().trim(),
			composite.agentLoginPenaltyField.getText().trim(),
			composite.accountCodeField.getText().trim(),
			composite.musicOnHoldClassField.getText().trim(),
			composite.autoAnswerButton.getSelection(),
			composite.originationLocationIdField.getText().trim(),
			composite.agents);
		// After the add request is sent, the button shows a wait label and is disabled. It accepts
		// no further clicks until reenableAddActionButton or setEditMode enables it.
		composite.saveButton.setText(
			Messages.ExtensionPropertiesComposite_please_wait_label);
		composite.saveButton.setEnabled(false);
		composite.saveButton.update();
		composite.saveButton.redraw();
		composite.layout();
	}
}
