/*
 * Builds an SWT form for adding or editing one extension of a tenant: four stacked groups
 * (general, configuration, voice mail, agents) followed by a submit button. The constructor stores
 * the tenant, extension number and agent Vector, fills every field from its arguments, and
 * attaches helper listeners, each constructed with this composite so they can call back into it.
 * The agents Vector is shared state: it is the list viewer's input, it is handed to the remove
 * listener, addAgent appends to it, and submit sends it on. On submit, edit mode runs
 * EditExtensionRunnable on the display thread. Add mode calls ExtensionCommands.addExtension with
 * the trimmed field values and then disables the button until enableEditing or showAddMode enables
 * it again.
 */
package com.evleren.operatorpanel.adminplugin.views;

import java.util.Vector;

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

import com.evleren.operatorpanel.adminplugin.model.ExtensionCommands;
import com.evleren.operatorpanel.adminplugin.model.Tenant;

/**
 * Composite for adding or editing the properties of a tenant extension.
 */
public final class ExtensionPropertiesComposite extends Composite {

    /**
     * Mode flag taken from the constructor and set to true by enableEditing; no method here sets
     * it back to false. It picks the submit path, the submit label and whether the extension
     * number can be typed.
     */
    boolean editing = false;

    /* tenant for this extension */
    Tenant tenant = null;

    /* extension number */
    String extension = null;
    /**
     * Enabled only in add mode; its trimmed text is what submit sends as the extension number,
     * while the extension field changes only through the constructor, setExtension and
     * enableEditing.
     */
    Text extensionText = null;

    /* extension properties */
    Text nameText = null;
    /**
     * Input is vetted by a PhoneVerifyListener attached below.
     */
    Text cellPhoneText = null;
    /**
     * Filled from the emailAddress argument.
     */
    Text emailText = null;

    /* configuration properties */
    Text peerText = null;
    /**
     * Both this field and peerText are disabled when the constructor's peerInputLocked flag is
     * true.
     */
    Text altOriginationMethodText = null;
    /**
     * These two voice mail fields live in their own group, not in the configuration group.
     */
    Text voiceMailBoxText = null;
    Text voiceMailBoxContextText = null;

    /**
     * These context, interface, penalty and music fields sit in the configuration group after the
     * peer fields, in this order.
     */
    Text originatingContextText = null;
    Text redirectingContextText = null;
    Text agentLoginContextText = null;
    Text agentLoginInterfaceText = null;
    /**
     * Edits are vetted by a PenaltyVerifyListener.
     */
    Text agentLoginPenaltyText = null;
    Text musicOnHoldClassText = null;
    /**
     * Check box spanning both grid columns; its selection is passed to addExtension as a boolean.
     */
    Button autoAnswerButton = null;

    /* agents */
    ListViewer agentViewer = null;
    /**
     * Agent entry field; it uses AgentKeyListener instead of the shared field key listener, and
     * addAgent clears it.
     */
    Text agentInputText = null;
    /**
     * The caller's Vector itself, not a copy; the viewer, RemoveAgentsListener, addAgent and
     * submit all work on this one object, so it must not be null once agents are added or listed.
     */
    Vector agents = null;

    /**
     * Its text and enabled state track the mode: add or edit label, then a wait label while
     * disabled after an add.
     */
    Button submitButton = null;

    /**
     * The string arguments seed the fields; apart from extensionNumber they are passed straight to
     * Text.setText, which in SWT rejects null, so callers must pass empty strings for blank
     * values.
     */
    public ExtensionPropertiesComposite(Composite parent, int style,
            boolean extensionEditing, Tenant extensionTenant,
            String extensionNumber, String extensionName, String extensionPeer,
            String alternateMethod, String voiceMailBox,
            String voiceMailContext, String callerPhone, String emailAddress,
            String originationContext, String redirectionContext,
            String agentLoginContext, String agentLoginInterface,
            String agentLoginPenalty, String musicClass,
            boolean agentAutoAnswer, Vector extensionAgents,
            boolean peerInputLocked) {

        super(parent, SWT.NONE);

        // Fields are stored before any widget is built because the extension field's text and
        // enabled state, the viewer input and the remove listener read them below.
        editing = extensionEditing;
        tenant = extensionTenant;
        extension = extensionNumber;
        agents = extensionAgents;

        // One column stacks the groups and the submit button vertically; each group below uses two
        // columns, label then input.
        GridLayout mainLayout = new GridLayout();
        mainLayout.numColumns = 1;

        GridLayout generalLayout = new GridLayout();
        generalLayout.numColumns = 2;

        GridLayout configurationLayout = new GridLayout();
        configurationLayout.numColumns = 2;

        GridLayout voiceMailLayout = new GridLayout();
        voiceMailLayout.numColumns = 2;

        GridLayout agentsGroupLayout = new GridLayout();
        agentsGroupLayout.numColumns = 2;

        GridLayout agentInputLayout = new GridLayout();
        agentInputLayout.numColumns = 2;

        // Every group gets the same 400-pixel width hint so the stacked groups line up.
        GridData generalGroupData = new GridData();
        generalGroupData.widthHint = 400;

        GridData configurationGroupData = new GridData();
        configurationGroupData.widthHint = 400;

        GridData voiceMailGroupData = new GridData();
        voiceMailGroupData.widthHint = 400;

        GridData agentsGroupData = new GridData();
        agentsGroupData.widthHint = 400;

        // Grabbing spare space in both directions and aligning right and bottom pushes the submit
        // button into the lower right corner of the composite.
        GridData submitData = new GridData();
        submitData.grabExcessHorizontalSpace = true;
        submitData.horizontalAlignment = SWT.RIGHT;
        submitData.grabExcessVerticalSpace = true;
        submitData.verticalAlignment = SWT.BOTTOM;

        // All labels share a 180-pixel width so the input column starts at the same offset in
        // every group, even though each group has its own grid.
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

        GridData originatingLabelData = new GridData();
        originatingLabelData.widthHint = 180;
        GridData redirectingLabelData = new GridData();
        redirectingLabelData.widthHint = 180;
        GridData agentLoginContextLabelData = new GridData();
        agentLoginContextLabelData.widthHint = 180;
        GridData agentLoginInterfaceLabelData = new GridData();
        agentLoginInterfaceLabelData.widthHint = 180;
        GridData agentLoginPenaltyLabelData = new GridData();
        agentLoginPenaltyLabelData.widthHint = 180;
        GridData musicLabelData = new GridData();
        musicLabelData.widthHint = 180;

        // Each text field fills whatever width of its group is left after the 180-pixel label.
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

        GridData originatingTextData = new GridData();
        originatingTextData.grabExcessHorizontalSpace = true;
        originatingTextData.horizontalAlignment = SWT.FILL;
        GridData redirectingTextData = new GridData();
        redirectingTextData.grabExcessHorizontalSpace = true;
        redirectingTextData.horizontalAlignment = SWT.FILL;
        GridData agentLoginContextTextData = new GridData();
        agentLoginContextTextData.grabExcessHorizontalSpace = true;
        agentLoginContextTextData.horizontalAlignment = SWT.FILL;
        GridData agentLoginInterfaceTextData = new GridData();
        agentLoginInterfaceTextData.grabExcessHorizontalSpace = true;
        agentLoginInterfaceTextData.horizontalAlignment = SWT.FILL;
        GridData agentLoginPenaltyTextData = new GridData();
        agentLoginPenaltyTextData.grabExcessHorizontalSpace = true;
        agentLoginPenaltyTextData.horizontalAlignment = SWT.FILL;
        GridData musicTextData = new GridData();
        musicTextData.grabExcessHorizontalSpace = true;
        musicTextData.horizontalAlignment = SWT.FILL;

        // Spans both columns because the check box carries its own text and has no separate label.
        GridData autoAnswerData = new GridData();
        autoAnswerData.horizontalSpan = 2;
        autoAnswerData.grabExcessHorizontalSpace = true;
        autoAnswerData.horizontalAlignment = SWT.FILL;

        // The agent panel is centered in the agents group with a fixed 175-pixel height hint,
        // which bounds the list that grows inside it.
        GridData agentInputPanelData = new GridData();
        agentInputPanelData.grabExcessHorizontalSpace = true;
        agentInputPanelData.horizontalAlignment = SWT.CENTER;
        agentInputPanelData.heightHint = 175;
        agentInputPanelData.minimumWidth = 150;

        GridData agentTextData = new GridData();
        agentTextData.grabExcessHorizontalSpace = true;
        agentTextData.horizontalAlignment = SWT.FILL;

        GridData addAgentButtonData = new GridData();

        // The list sits on its own row under the input and add button and takes all space left in
        // the panel's height.
        GridData agentListData = new GridData();
        agentListData.horizontalSpan = 2;
        agentListData.grabExcessHorizontalSpace = true;
        agentListData.horizontalAlignment = SWT.FILL;
        agentListData.grabExcessVerticalSpace = true;
        agentListData.verticalAlignment = SWT.FILL;

        // The remove button fills the full row under the list.
        GridData removeAgentsButtonData = new GridData();
        removeAgentsButtonData.horizontalSpan = 2;
        removeAgentsButtonData.grabExcessHorizontalSpace = true;
        removeAgentsButtonData.horizontalAlignment = SWT.FILL;

        setLayout(mainLayout);

        // One mouse listener instance is shared by the composite, its groups, the labels and the
        // agent panel; text fields and buttons do not get it.
        PanelMouseListener pml = new PanelMouseListener(this);
        addMouseListener(pml);

        // create the general group
        Group generalGroup = new Group(this, SWT.NONE);
        generalGroup.setLayout(generalLayout);
        generalGroup.setLayoutData(generalGroupData);
        generalGroup.setText(Messages.ExtensionPropertiesComposite_general_label);
        generalGroup.addMouseListener(pml);

        Label extensionLabel = new Label(generalGroup, SWT.NONE);
        extensionLabel.setLayoutData(extensionLabelData);
        extensionLabel.setText(Messages.ExtensionPropertiesComposite_extension_label);
        extensionLabel.addMouseListener(pml);

        extensionText = new Text(generalGroup, SWT.BORDER);
        extensionText.setLayoutData(extensionTextData);
        // Only the extension number is guarded against null; an empty field is shown when no
        // number is given.
        extensionText.setText(extension != null ? extension : ""); //$NON-NLS-1$
        // In edit mode the number is fixed and cannot be typed over.
        extensionText.setEnabled(! editing);

        Label nameLabel = new Label(generalGroup, SWT.NONE);
        nameLabel.setLayoutData(nameLabelData);
        nameLabel.setText(Messages.ExtensionPropertiesComposite_name_label);
        nameLabel.addMouseListener(pml);

        nameText = new Text(generalGroup, SWT.BORDER);
        nameText.setLayoutData(nameTextData);
        nameText.setText(extensionName);

        Label cellPhoneLabel = new Label(generalGroup, SWT.NONE);
        cellPhoneLabel.setLayoutData(cellPhoneLabelData);
        cellPhoneLabel.setText(Messages.ExtensionPropertiesComposite_cell_phone_label);
        cellPhoneLabel.addMouseListener(pml);

        cellPhoneText = new Text(generalGroup, SWT.BORDER);
        cellPhoneText.setLayoutData(cellPhoneTextData);
        cellPhoneText.setText(callerPhone);
        // A verify listener runs before the change reaches the field and can veto it, so invalid
        // phone input never shows.
        cellPhoneText.addVerifyListener(new PhoneVerifyListener(this));

        Label emailLabel = new Label(generalGroup, SWT.NONE);
        emailLabel.setLayoutData(emailLabelData);
        emailLabel.setText(Messages.ExtensionPropertiesComposite_email_label);
        emailLabel.addMouseListener(pml);

        emailText = new Text(generalGroup, SWT.BORDER);
        emailText.setLayoutData(emailTextData);
        emailText.setText(emailAddress);

        // create the configuration group
        Group configurationGroup = new Group(this, SWT.NONE);
        configurationGroup.setLayout(configurationLayout);
        configurationGroup.setLayoutData(configurationGroupData);
        configurationGroup.setText(Messages.ExtensionPropertiesComposite_configuration_label);
        configurationGroup.addMouseListener(pml);

        Label peerLabel = new Label(configurationGroup, SWT.NONE);
        peerLabel.setLayoutData(peerLabelData);
        peerLabel.setText(Messages.ExtensionPropertiesComposite_peer_label);
        peerLabel.addMouseListener(pml);

        peerText = new Text(configurationGroup, SWT.BORDER);
        peerText.setLayoutData(peerTextData);
        peerText.setText(extensionPeer);
        // The peer and alternate origination fields are locked together by the same flag.
        peerText.setEnabled(! peerInputLocked);

        Label altOriginationLabel = new Label(configurationGroup, SWT.NONE);
        altOriginationLabel.setLayoutData(altOriginationLabelData);
        altOriginationLabel.setText(Messages.ExtensionPropertiesComposite_alt_origination_method_label);
        altOriginationLabel.addMouseListener(pml);

        altOriginationMethodText = new Text(configurationGroup, SWT.BORDER);
        altOriginationMethodText.setLayoutData(altOriginationTextData);
        altOriginationMethodText.setText(alternateMethod);
        altOriginationMethodText.setEnabled(! peerInputLocked);

        Label originatingLabel = new Label(configurationGroup, SWT.NONE);
        originatingLabel.setLayoutData(originatingLabelData);
        originatingLabel.setText(Messages.TenantPropertiesComposite_originating_context_label);
        originatingLabel.addMouseListener(pml);

        originatingContextText = new Text(configurationGroup, SWT.BORDER);
        originatingContextText.setLayoutData(originatingTextData);
        originatingContextText.setText(originationContext);

        Label redirectingLabel = new Label(configurationGroup, SWT.NONE);
        redirectingLabel.setLayoutData(redirectingLabelData);
        redirectingLabel.setText(Messages.TenantPropertiesComposite_redirecting_context_label);
        redirectingLabel.addMouseListener(pml);

        redirectingContextText = new Text(configurationGroup, SWT.BORDER);
        redirectingContextText.setLayoutData(redirectingTextData);
        redirectingContextText.setText(redirectionContext);

        Label agentLoginContextLabel = new Label(configurationGroup, SWT.NONE);
        agentLoginContextLabel.setLayoutData(agentLoginContextLabelData);
        agentLoginContextLabel.setText(Messages.TenantPropertiesComposite_agent_login_context_label);
        agentLoginContextLabel.addMouseListener(pml);

        agentLoginContextText = new Text(configurationGroup, SWT.BORDER);
        agentLoginContextText.setLayoutData(agentLoginContextTextData);
        agentLoginContextText.setText(agentLoginContext);

        Label agentLoginInterfaceLabel = new Label(configurationGroup, SWT.NONE);
        agentLoginInterfaceLabel.setLayoutData(agentLoginInterfaceLabelData);
        agentLoginInterfaceLabel.setText(Messages.TenantPropertiesComposite_agent_login_interface_label);
        agentLoginInterfaceLabel.addMouseListener(pml);

        agentLoginInterfaceText = new Text(configurationGroup, SWT.BORDER);
        agentLoginInterfaceText.setLayoutData(agentLoginInterfaceTextData);
        agentLoginInterfaceText.setText(agentLoginInterface);

        Label agentLoginPenaltyLabel = new Label(configurationGroup, SWT.NONE);
        agentLoginPenaltyLabel.setLayoutData(agentLoginPenaltyLabelData);
        agentLoginPenaltyLabel.setText(Messages.TenantPropertiesComposite_agent_login_penalty_label);
        agentLoginPenaltyLabel.addMouseListener(pml);

        agentLoginPenaltyText = new Text(configurationGroup, SWT.BORDER);
        agentLoginPenaltyText.setLayoutData(agentLoginPenaltyTextData);
        agentLoginPenaltyText.setText(agentLoginPenalty);
        // Attached after the initial setText, so the starting penalty value is not passed through
        // this listener.
        agentLoginPenaltyText.addVerifyListener(new PenaltyVerifyListener(this));

        Label musicLabel = new Label(configurationGroup, SWT.NONE);
        musicLabel.setLayoutData(musicLabelData);
        musicLabel.setText(Messages.TenantPropertiesComposite_music_on_hold_class_label);
        musicLabel.addMouseListener(pml);

        musicOnHoldClassText = new Text(configurationGroup, SWT.BORDER);
        musicOnHoldClassText.setLayoutData(musicTextData);
        musicOnHoldClassText.setText(musicClass);

        autoAnswerButton = new Button(configurationGroup, SWT.CHECK);
        autoAnswerButton.setLayoutData(autoAnswerData);
        autoAnswerButton.setText(Messages.ExtensionPropertiesComposite_auto_answer_label);
        // The initial check state comes from agentAutoAnswer.
        autoAnswerButton.setSelection(agentAutoAnswer);

        // create voice mail group
        Group voiceMailGroup = new Group(this, SWT.NONE);
        voiceMailGroup.setLayout(voiceMailLayout);
        voiceMailGroup.setLayoutData(voiceMailGroupData);
        voiceMailGroup.setText(Messages.LocationPropertiesComposite_voice_mail_group_label);
        voiceMailGroup.addMouseListener(pml);

        Label voiceMailBoxLabel = new Label(voiceMailGroup, SWT.NONE);
        voiceMailBoxLabel.setLayoutData(voiceMailBoxLabelData);
        voiceMailBoxLabel.setText(Messages.ExtensionPropertiesComposite_voice_mail_box_label);
        voiceMailBoxLabel.addMouseListener(pml);

        voiceMailBoxText = new Text(voiceMailGroup, SWT.BORDER);
        voiceMailBoxText.setLayoutData(voiceMailBoxTextData);
        voiceMailBoxText.setText(voiceMailBox);

        Label voiceMailContextLabel = new Label(voiceMailGroup, SWT.NONE);
        voiceMailContextLabel.setLayoutData(voiceMailContextLabelData);
        voiceMailContextLabel.setText(Messages.ExtensionPropertiesComposite_voice_mail_box_context_label);
        voiceMailContextLabel.addMouseListener(pml);

        voiceMailBoxContextText = new Text(voiceMailGroup, SWT.BORDER);
        voiceMailBoxContextText.setLayoutData(voiceMailContextTextData);
        voiceMailBoxContextText.setText(voiceMailContext);

        // create the agents group
        Group agentsGroup = new Group(this, SWT.NONE);
        agentsGroup.setLayout(agentsGroupLayout);
        agentsGroup.setLayoutData(agentsGroupData);
        agentsGroup.setText(Messages.ExtensionPropertiesComposite_agents_label);
        agentsGroup.addMouseListener(pml);

        // create the extension agent input panel
        Composite agentInputPanel = new  Composite(agentsGroup, SWT.NONE);
        agentInputPanel.setLayout(agentInputLayout);
        agentInputPanel.setLayoutData(agentInputPanelData);
        agentInputPanel.addMouseListener(pml);

        // the agent id input text
        agentInputText = new Text(agentInputPanel, SWT.BORDER);
        agentInputText.setLayoutData(agentTextData);

        // the add button
        Button addAgentButton = new Button(agentInputPanel, SWT.PUSH);
        addAgentButton.setLayoutData(addAgentButtonData);
        addAgentButton.setText(Messages.ExtensionPropertiesComposite_add_agent_label);

        // the agent list
        this.agentViewer = new ListViewer(agentInputPanel, SWT.MULTI | SWT.BORDER);
        agentViewer.setLabelProvider(new AgentLabelProvider(this));
        agentViewer.setContentProvider(new AgentContentProvider(this));
        // A default ViewerSorter orders the displayed agents by label text; the order inside the
        // Vector itself is not changed.
        agentViewer.setSorter(new ViewerSorter());
        agentViewer.getList().setLayoutData(agentListData);
        // Providers are set before the input because setInput asks the content provider for
        // elements; since the input is the Vector itself, refresh is enough after it changes.
        agentViewer.setInput(agents);

        // the remove button
        Button removeAgentsButton = new Button(agentInputPanel, SWT.PUSH);
        removeAgentsButton.setLayoutData(removeAgentsButtonData);
        removeAgentsButton.setText(Messages.ExtensionPropertiesComposite_remove_agents_label);
        // Gets the same Vector, so removals act on the list that submit later sends.
        removeAgentsButton.addSelectionListener(new RemoveAgentsListener(this,
                                                                          agents));

        // select listener
        addAgentButton.addSelectionListener(new AddAgentListener(this));

        // modify listener
        extensionText.addModifyListener(new ExtensionModifyListener(this));

        // Created last so it lands below all groups in the one-column layout.
        submitButton = new Button(this, SWT.PUSH);
        submitButton.setLayoutData(submitData);
        // The label reflects the mode at construction; enableEditing and showAddMode change it
        // later.
        submitButton.setText(editing ?
                             Messages.ExtensionPropertiesComposite_edit_label :
                             Messages.ExtensionPropertiesComposite_add_label);
        submitButton.addSelectionListener(new SubmitListener(this));

        // add key listeners
        FieldKeyListener kl = new FieldKeyListener(this);
        AgentKeyListener akl = new AgentKeyListener(this);

        extensionText.addKeyListener(kl);
        nameText.addKeyListener(kl);
        cellPhoneText.addKeyListener(kl);
        emailText.addKeyListener(kl);
        peerText.addKeyListener(kl);
        altOriginationMethodText.addKeyListener(kl);
        voiceMailBoxText.addKeyListener(kl);
        voiceMailBoxContextText.addKeyListener(kl);
        originatingContextText.addKeyListener(kl);
        redirectingContextText.addKeyListener(kl);
        agentLoginContextText.addKeyListener(kl);
        agentLoginInterfaceText.addKeyListener(kl);
        agentLoginPenaltyText.addKeyListener(kl);
        musicOnHoldClassText.addKeyListener(kl);
        autoAnswerButton.addKeyListener(kl);
        agentViewer.getList().addKeyListener(kl);
        addAgentButton.addKeyListener(kl);
        removeAgentsButton.addKeyListener(kl);
        // The agent entry field alone gets the agent key listener.
        agentInputText.addKeyListener(akl);
    }

    /**
     * Gets the tenant.
     */
    public final Tenant getTenant() {
        return tenant;
    }

    /**
     * Gets the extension configured by this panel.
     */
    public final String getExtension() {
        return extension;
    }

    /**
     * Gets the text in the extension text field.
     */
    public final String getExtensionText() {
        // Returns the trimmed live text, which can differ from getExtension because typing does
        // not update the extension field.
        return extensionText.getText().trim();
    }

    /**
     * Sets the extension text field.
     */
    public final void setExtension(String s) {
        // Text.setText fires a modify event, so ExtensionModifyListener runs before the extension
        // field is updated on the next line.
        extensionText.setText(s);
        extension = s;
    }

    /**
     * Enables this composite for editing of the specified tenant extension.
     */
    public final void enableEditing(String extensionNumber) {
        // Switches to edit mode for good; the number is locked, the button is enabled again and
        // relabelled for editing.
        extension = extensionNumber;
        editing = true;

        submitButton.setEnabled(true);
        extensionText.setEnabled(false);
        submitButton.setText(Messages.ExtensionPropertiesComposite_edit_label);

        // Relayout comes first because the new label can change the button's size; update and
        // redraw then paint the change at once.
        layout();
        submitButton.update();
        submitButton.redraw();
    }

    /**
     * Enables this composite for adding a tenant extension.
     */
    public final void showAddMode() {
        // Does nothing once editing is true, so it cannot undo edit mode; otherwise it re-enables
        // the button that submit disabled.
        if (! editing) {
            submitButton.setEnabled(true);
            submitButton.setText(Messages.ExtensionPropertiesComposite_add_label);

            layout();
            submitButton.update();
            submitButton.redraw();
        }
    }

    /**
     * Adds the agent to the agent list if it is not empty and not yet
     * listed, then clears the agent input text.
     */
    void addAgent(String agent) {
        // Empty strings and values already in the Vector are ignored, using equals; no trimming
        // happens here. Adding "200" twice leaves one "200" in the list.
        if (! agent.equals("") && ! agents.contains(agent)) { //$NON-NLS-1$
            agents.add(agent);
            agentViewer.refresh();
        }
        // The input is cleared whether or not the agent was accepted.
        agentInputText.setText(""); //$NON-NLS-1$
    }

    /**
     * Submits the extension; when editing this runs on the display thread,
     * otherwise the extension is added and the submit button is disabled
     * until the request completes.
     */
    void submit() {
        // syncExec blocks the caller until the runnable has run on the display thread; this path
        // leaves the button's label and state unchanged.
        if (editing) {
            Display.getDefault().syncExec(new EditExtensionRunnable(this));
            return;
        }

        // The tenant's parent name and the tenant name identify where to add; note the argument
        // order differs from the form layout, with cell phone and email coming after the voice
        // mail fields, so it must follow addExtension's parameter order.
        ExtensionCommands.addExtension(tenant.getParent().getName(),
                tenant.getName(), extensionText.getText().trim(),
                nameText.getText().trim(), peerText.getText().trim(),
                altOriginationMethodText.getText().trim(),
                voiceMailBoxText.getText().trim(),
                voiceMailBoxContextText.getText().trim(),
                cellPhoneText.getText().trim(), emailText.getText().trim(),
                originatingContextText.getText().trim(),
                redirectingContextText.getText().trim(),
                agentLoginContextText.getText().trim(),
                agentLoginInterfaceText.getText().trim(),
                agentLoginPenaltyText.getText().trim(),
                musicOnHoldClassText.getText().trim(),
                autoAnswerButton.getSelection(), agents);

        // After the add request is issued the button shows a wait label and stays disabled until
        // enableEditing or showAddMode enables it.
        submitButton.setText(Messages.ExtensionPropertiesComposite_please_wait_label);
        submitButton.setEnabled(false);
        submitButton.update();
        submitButton.redraw();
        // Relayout after the label change so the wider or narrower text fits.
        layout();
    }
}
