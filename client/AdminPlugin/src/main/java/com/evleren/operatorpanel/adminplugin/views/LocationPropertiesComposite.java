/*
 * Builds the form an administrator uses to add a new location or edit an existing one, and sends
 * its contents to Administrator. The constructor creates each group of fields, fills it from its
 * arguments and attaches listeners. runCommitAction then reads every field back, trims the text
 * and calls either the add action or, after a confirmation dialog, the update action. The editMode
 * flag chooses between those two paths and between the Add and Edit button labels. Outside code
 * uses the status setters, setEditMode and reenableAddActionButton to refresh the connection icons
 * and to switch the form from add to edit after an add. Extension URL rows are kept in the
 * extensionUrls map so they can be removed one by one and sent with an update.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.model.Administrator;
import com.evleren.operatorpanel.adminplugin.model.Location;
import com.evleren.operatorpanel.adminplugin.model.Utilities;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Hashtable;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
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
 * A form laid out as stacked groups in one column. Adding or removing an extension URL row casts
 * getParent() to ScrolledComposite to recompute the scroll size, so in that case the parent must
 * be a ScrolledComposite or a ClassCastException is thrown.
 */
public class LocationPropertiesComposite extends Composite
{
    /**
     * Chooses the commit path in runCommitAction. False sends an add at once; true asks for
     * confirmation and sends an update. It starts from the constructor argument, and only
     * setEditMode changes it afterwards, always to true.
     */
    private boolean             editMode                                            = false;
    /**
     * Returned through getLocationObject and replaced by setLocation or setEditMode. Inside this
     * class it is only used at construction, to prefill the name field; null there leaves the name
     * empty.
     */
    private Location            location                                            = null;

    // General elements
    private Text                nameText                                            = null;
    private Text                adminPasswordText                                   = null;

    // Asterisk server connection elements
    private Text                hostText                                            = null;
    private Text                portText                                            = null;
    private Text                loginText                                           = null;
    private Text                passwordText                                        = null;

    // General configuration elements
    private Text                originateTimeoutText                                = null;

    // Jabber elements
    private Text                jabberHostText                                      = null;
    private Text                jabberDomainText                                    = null;
    private Text                jabberResourceText                                  = null;
    private Text                jabberPortText                                      = null;

    private Button              maskJabberUserNameWithProfileButton                 = null;
    private Button              logJabberMessagesButton                             = null;

    // Device mode
    private Button              deviceUserModeButton                                = null;

    private Button              forceDNDButton                                      = null;
    private Button              reloadOnDialPlanReloadButton                        = null;
    private Button              forceClientUpdateButton                             = null;

    private Button              confBridgeButton                                    = null;

    // Voice mail elements
    private Button              useFileSystemForVoiceMailButton                     = null;
    private Button              useAgentForVoiceMailButton                          = null;

    private Text                voiceMailAgentHostText                              = null;
    private Text                voiceMailAgentPortText                              = null;
    private Text                voiceMailAgentUserNameText                          = null;
    private Text                voiceMailAgentPasswordText                          = null;

    private Text                voiceMailDirectoryText                              = null;

    private Label               voiceMailAgentHostLabel                             = null;
    private Label               voiceMailAgentPortLabel                             = null;
    private Label               voiceMailAgentUserNameLabel                         = null;
    private Label               voiceMailAgentPasswordLabel                         = null;
    private Label               voiceMailDirectoryLabel                             = null;

    // Extension urls
    private Text                extensionUrlNameText                                = null;
    private Text                extensionUrlText                                    = null;

    // Status elements
    private Canvas              statusCanvas                                        = null;
    private Label               statusText                                          = null;
    /**
     * These flags have package visibility and are read by the status canvas paint listeners on
     * every repaint. The setters change them before calling redraw, so the next paint shows the
     * matching icon.
     */
    boolean                     connected                                           = false;

    private Canvas              voiceMailAgentStatusCanvas                          = null;
    private Label               voiceMailAgentStatusText                            = null;
    boolean                     voiceMailAgentConnected                             = false;

    // Action button
    private Button              actionButton                                        = null;

    // Special data
    public Hashtable<String, ExtensionURL> extensionUrls                             = null;

    // Extension URL class
    private class ExtensionURL
    {
        /**
         * One extension URL row. The name is shown as a fixed label, the URL stays editable, and
         * the delete button removes the row. The three controls are held together so
         * removeExtensionUrl can dispose them as a unit and runCommitAction can read the name from
         * the label and the value from the text.
         */
        public Label nameLabel    = null;
        public Text  urlText      = null;
        public Button deleteButton = null;

        public ExtensionURL(Label nameLabel, Text urlText, Button deleteButton)
        {
            this.nameLabel    = nameLabel;
            this.urlText      = urlText;
            this.deleteButton = deleteButton;
        }
    };

    // Colors
    private final static Color  BLACK                                               = new Color(Display.getDefault(), 0, 0, 0);

    /**
     * Each String argument is passed straight to Text.setText, which rejects null, so none of them
     * may be null. The extensionUrls argument is read only when showExtensionUrls is true, and in
     * that case it must not be null. Several parameters share their names with fields (location,
     * connected, voiceMailAgentConnected, extensionUrls), so inside this body the bare names refer
     * to the arguments.
     */
    public LocationPropertiesComposite(Composite parent,
                                       int style,
                                       boolean editModeSet,
                                       Location location,
                                       String host,
                                       String port,
                                       String login,
                                       String password,
                                       String originateTimeout,
                                       String jabberHost,
                                       String jabberDomain,
                                       String jabberResource,
                                       String jabberPort,
                                       boolean maskJabberUserNameWithProfile,
                                       boolean logJabberMessages,
                                       String adminPassword,
                                       boolean deviceUserMode,
                                       boolean forceDND,
                                       boolean reloadOnDialPlanReload,
                                       boolean forceClientUpdate,
                                       boolean useVoiceMailAgent,
                                       String voiceMailAgentHost,
                                       String voiceMailAgentPort,
                                       String voiceMailAgentUserName,
                                       String voiceMailAgentPassword,
                                       String voiceMailDirectory,
                                       boolean confBridge,
                                       boolean showExtensionUrls,
                                       Hashtable<String, String> extensionUrls,
                                       boolean voiceMailAgentConnected,
                                       boolean connected)
    {
        super(parent, style);

        this.editMode               = editModeSet;
        this.location               = location;
        // From here on the listeners and setters use the fields, not these arguments. The copies
        // are made before any control exists, so the first paint already sees the right values.
        this.connected              = connected;
        this.voiceMailAgentConnected = voiceMailAgentConnected;

        // We start with a new list of extension URLs
        this.extensionUrls = new Hashtable<String, ExtensionURL>();

        // Layouts
        GridLayout thisLayout                                                       = new GridLayout();
        GridLayout generalGroupLayout                                               = new GridLayout();
        GridLayout serverConnectionGroupLayout                                      = new GridLayout();
        GridLayout configurationGroupLayout                                         = new GridLayout();
        GridLayout jabberGroupLayout                                                = new GridLayout();
        GridLayout voiceMailGroupLayout                                             = new GridLayout();
        GridLayout deviceUserModeGroupLayout                                        = new GridLayout();
        GridLayout dndGroupLayout                                                   = new GridLayout();
        GridLayout extensionUrlGroupLayout                                          = new GridLayout();
        GridLayout statusCompositeLayout                                            = new GridLayout();
        GridLayout voiceMailAgentStatusCompositeLayout                              = new GridLayout();

        // The outer layout stacks the groups in one column. The two-column groups pair a label
        // with its field, the one-column groups hold a single check box, and the extension URL
        // group uses three columns for name, URL and action.
        thisLayout.numColumns                                                       = 1;
        generalGroupLayout.numColumns                                               = 2;
        serverConnectionGroupLayout.numColumns                                      = 2;
        configurationGroupLayout.numColumns                                         = 2;
        jabberGroupLayout.numColumns                                                = 2;
        voiceMailGroupLayout.numColumns                                             = 2;
        deviceUserModeGroupLayout.numColumns                                        = 1;
        dndGroupLayout.numColumns                                                   = 1;
        extensionUrlGroupLayout.numColumns                                          = 3;
        statusCompositeLayout.numColumns                                            = 2;
        // With a zero margin, the status icon and text get no extra side inset on top of the
        // margin their enclosing group already has.
        statusCompositeLayout.marginWidth                                           = 0;
        voiceMailAgentStatusCompositeLayout.numColumns                              = 2;
        voiceMailAgentStatusCompositeLayout.marginWidth                             = 0;

        // Layout datas
        GridData generalGroupData                                                   = new GridData();
        GridData serverConnectionGroupData                                          = new GridData();

        GridData statusCompositeData                                                = new GridData();
        GridData voiceMailAgentStatusCompositeData                                  = new GridData();

        GridData configurationGroupData                                             = new GridData();
        GridData jabberGroupData                                                    = new GridData();
        GridData voiceMailGroupData                                                 = new GridData();
        GridData deviceUserModeGroupData                                            = new GridData();
        GridData extensionUrlGroupLayoutGroupData                                   = new GridData();
        GridData dndGroupData                                                       = new GridData();

        GridData actionButtonData                                                   = new GridData();

        GridData nameLabelData                                                      = new GridData();
        GridData adminPasswordLabelData                                             = new GridData();

        GridData hostLabelData                                                      = new GridData();
        GridData portLabelData                                                      = new GridData();
        GridData loginLabelData                                                     = new GridData();
        GridData passwordLabelData                                                  = new GridData();

        GridData originateTimeoutLabelData                                          = new GridData();                        

        GridData jabberHostLabelData                                                = new GridData();
        GridData jabberDomianLabelData                                              = new GridData();
        GridData jabberResourceLabelData                                            = new GridData();
        GridData jabberPortLabelData                                                = new GridData();                            

        GridData useFileSystemForVoiceMailButtonData                                = new GridData();
        GridData useAgentForVoiceMailButtonData                                     = new GridData();

        GridData voiceMailDirectoryLabelData                                        = new GridData();
        GridData voiceMailAgentHostLabelData                                        = new GridData();
        GridData voiceMailAgentPortLabelData                                        = new GridData();
        GridData voiceMailAgentUserNameLabelData                                    = new GridData();
        GridData voiceMailAgentPasswordLabelData                                    = new GridData();

        GridData nameTextData                                                       = new GridData();
        GridData adminPasswordTextData                                              = new GridData();

        GridData statusCanvasData                                                   = new GridData();
        GridData statusTextData                                                     = new GridData();

        GridData voiceMailAgentStatusCanvasData                                     = new GridData();
        GridData voiceMailAgentStatusTextData                                       = new GridData();

        GridData hostTextData                                                       = new GridData();
        GridData portTextData                                                       = new GridData();
        GridData loginTextData                                                      = new GridData();
        GridData passwordTextData                                                   = new GridData();

        GridData originateTimeoutTextData                                           = new GridData();

        GridData reloadOnDialPlanReloadButtonData                                   = new GridData();
        GridData forceClientUpdateButtonData                                        = new GridData();
        GridData confBridgeButtonData                                               = new GridData();

        GridData jabberHostTextData                                                 = new GridData();
        GridData jabberDomainTextData                                               = new GridData();
        GridData jabberResourceTextData                                             = new GridData();
        GridData jabberPortTextData                                                 = new GridData();

        GridData maskJabberUserNameWithProfileButtonData                            = new GridData();
        GridData logJabberMessagesButtonData                                        = new GridData();

        GridData voiceMailAgentHostTextData                                         = new GridData();
        GridData voiceMailAgentPortTextData                                         = new GridData();
        GridData voiceMailAgentUserNameTextData                                     = new GridData();
        GridData voiceMailAgentPasswordTextData                                     = new GridData();

        GridData voiceMailDirectoryTextData                                         = new GridData();

        GridData deviceUserModeButtonData                                           = new GridData();
        GridData forceDNDButtonData                                                 = new GridData();

        // Every group gets the same 400-pixel width hint, so the stacked groups come out the same
        // width.
        generalGroupData.widthHint                                                  = 400;
        serverConnectionGroupData.widthHint                                         = 400;

        statusCompositeData.grabExcessHorizontalSpace                               = true;
        statusCompositeData.horizontalAlignment                                     = SWT.FILL;
        // The status row spans both columns of its group. The label and field pairs after it
        // therefore still begin in the first column.
        statusCompositeData.horizontalSpan                                          = 2;
        voiceMailAgentStatusCompositeData.grabExcessHorizontalSpace                 = true;
        voiceMailAgentStatusCompositeData.horizontalAlignment                       = SWT.FILL;
        voiceMailAgentStatusCompositeData.horizontalSpan                            = 2;
        // The 20-pixel indent matches the indent of the voice mail labels below, so the agent
        // status sits nested under its radio button with the agent fields.
        voiceMailAgentStatusCompositeData.horizontalIndent                          = 20;

        configurationGroupData.widthHint                                            = 400;
        jabberGroupData.widthHint                                                   = 400;
        voiceMailGroupData.widthHint                                                = 400;
        deviceUserModeGroupData.widthHint                                           = 400;
        dndGroupData.widthHint                                                      = 400;

        // Grabbing spare space in both directions and aligning right and bottom pushes the action
        // button into the lower right corner, below all the groups.
        actionButtonData.grabExcessHorizontalSpace                                  = true;
        actionButtonData.horizontalAlignment                                        = SWT.RIGHT;
        actionButtonData.grabExcessVerticalSpace                                    = true;
        actionButtonData.verticalAlignment                                          = SWT.BOTTOM;

        // Every label in the two-column groups gets 180 pixels. This keeps the field column at the
        // same x position in each group.
        nameLabelData.widthHint                                                     = 180;
        adminPasswordLabelData.widthHint                                            = 180;

        hostLabelData.widthHint                                                     = 180;
        portLabelData.widthHint                                                     = 180;
        loginLabelData.widthHint                                                    = 180;
        passwordLabelData.widthHint                                                 = 180;

        originateTimeoutLabelData.widthHint                                         = 180;

        jabberHostLabelData.widthHint                                               = 180;
        jabberDomianLabelData.widthHint                                             = 180;
        jabberResourceLabelData.widthHint                                           = 180;
        jabberPortLabelData.widthHint                                               = 180;

        useFileSystemForVoiceMailButtonData.widthHint                               = 180;
        // The radio buttons span both columns, so each one starts a row of its own above the
        // indented fields that belong to it.
        useFileSystemForVoiceMailButtonData.horizontalSpan                          = 2;
        useAgentForVoiceMailButtonData.widthHint                                    = 180;
        useAgentForVoiceMailButtonData.horizontalSpan                               = 2;

        // Voice mail labels are 160 pixels wide plus a 20-pixel indent, which totals the same 180
        // pixels as the other labels. Their fields still line up with the other groups while the
        // labels look nested under a radio button.
        voiceMailDirectoryLabelData.widthHint                                       = 160;
        voiceMailDirectoryLabelData.horizontalIndent                                = 20;
        voiceMailAgentHostLabelData.widthHint                                       = 160;
        voiceMailAgentHostLabelData.horizontalIndent                                = 20;
        voiceMailAgentPortLabelData.widthHint                                       = 160;
        voiceMailAgentPortLabelData.horizontalIndent                                = 20;
        voiceMailAgentUserNameLabelData.widthHint                                   = 160;
        voiceMailAgentUserNameLabelData.horizontalIndent                            = 20;
        voiceMailAgentPasswordLabelData.widthHint                                   = 160;
        voiceMailAgentPasswordLabelData.horizontalIndent                            = 20;

        nameTextData.grabExcessHorizontalSpace                                      = true;
        nameTextData.horizontalAlignment                                            = SWT.FILL;
        adminPasswordTextData.grabExcessHorizontalSpace                             = true;
        adminPasswordTextData.horizontalAlignment                                   = SWT.FILL;

        // A 16 by 16 canvas holds the status icon. The paint listener draws the image at 0,0 with
        // no scaling, so a larger image would be clipped.
        statusCanvasData.widthHint                                                  = 16;
        statusCanvasData.heightHint                                                 = 16;
        statusTextData.grabExcessHorizontalSpace                                    = true;
        statusTextData.horizontalAlignment                                          = SWT.FILL;

        voiceMailAgentStatusCanvasData.widthHint                                    = 16;
        voiceMailAgentStatusCanvasData.heightHint                                   = 16;
        voiceMailAgentStatusTextData.grabExcessHorizontalSpace                      = true;
        voiceMailAgentStatusTextData.horizontalAlignment                            = SWT.FILL;

        hostTextData.grabExcessHorizontalSpace                                      = true;
        hostTextData.horizontalAlignment                                            = SWT.FILL;
        portTextData.grabExcessHorizontalSpace                                      = true;
        portTextData.horizontalAlignment                                            = SWT.FILL;
        loginTextData.grabExcessHorizontalSpace                                     = true;
        loginTextData.horizontalAlignment                                           = SWT.FILL;
        passwordTextData.grabExcessHorizontalSpace                                  = true;
        passwordTextData.horizontalAlignment                                        = SWT.FILL;

        originateTimeoutTextData.grabExcessHorizontalSpace                          = true;
        originateTimeoutTextData.horizontalAlignment                                = SWT.FILL;

        // Check boxes in the two-column groups span both columns because they have no label beside
        // them. Without the span, the next control would fall into the wrong column.
        reloadOnDialPlanReloadButtonData.horizontalSpan                             = 2;
        reloadOnDialPlanReloadButtonData.grabExcessHorizontalSpace                  = true;
        reloadOnDialPlanReloadButtonData.horizontalAlignment                        = SWT.FILL;
        forceClientUpdateButtonData.horizontalSpan                                  = 2;
        forceClientUpdateButtonData.grabExcessHorizontalSpace                       = true;
        forceClientUpdateButtonData.horizontalAlignment                             = SWT.FILL;
        confBridgeButtonData.horizontalSpan                                         = 2;
        confBridgeButtonData.grabExcessHorizontalSpace                              = true;
        confBridgeButtonData.horizontalAlignment                                    = SWT.FILL;

        jabberHostTextData.grabExcessHorizontalSpace                                = true;
        jabberHostTextData.horizontalAlignment                                      = SWT.FILL;
        jabberDomainTextData.grabExcessHorizontalSpace                              = true;
        jabberDomainTextData.horizontalAlignment                                    = SWT.FILL;
        jabberResourceTextData.grabExcessHorizontalSpace                            = true;
        jabberResourceTextData.horizontalAlignment                                  = SWT.FILL;
        jabberPortTextData.grabExcessHorizontalSpace                                = true;
        jabberPortTextData.horizontalAlignment                                      = SWT.FILL;

        maskJabberUserNameWithProfileButtonData.horizontalSpan                      = 2;
        maskJabberUserNameWithProfileButtonData.grabExcessHorizontalSpace           = true;
        maskJabberUserNameWithProfileButtonData.horizontalAlignment                 = SWT.FILL;
        logJabberMessagesButtonData.horizontalSpan                                  = 2;
        logJabberMessagesButtonData.grabExcessHorizontalSpace                       = true;
        logJabberMessagesButtonData.horizontalAlignment                             = SWT.FILL;

        voiceMailAgentHostTextData.grabExcessHorizontalSpace                        = true;
        voiceMailAgentHostTextData.horizontalAlignment                              = SWT.FILL;
        voiceMailAgentPortTextData.grabExcessHorizontalSpace                        = true;
        voiceMailAgentPortTextData.horizontalAlignment                              = SWT.FILL;
        voiceMailAgentUserNameTextData.grabExcessHorizontalSpace                    = true;
        voiceMailAgentUserNameTextData.horizontalAlignment                          = SWT.FILL;
        voiceMailAgentPasswordTextData.grabExcessHorizontalSpace                    = true;
        voiceMailAgentPasswordTextData.horizontalAlignment                          = SWT.FILL;

        voiceMailDirectoryTextData.grabExcessHorizontalSpace                        = true;
        voiceMailDirectoryTextData.horizontalAlignment                              = SWT.FILL;

        deviceUserModeButtonData.grabExcessHorizontalSpace                          = true;
        deviceUserModeButtonData.horizontalAlignment                                = SWT.FILL;
        forceDNDButtonData.grabExcessHorizontalSpace                                = true;
        forceDNDButtonData.horizontalAlignment                                      = SWT.FILL;

        setLayout(thisLayout);

        // With INHERIT_DEFAULT, children that do not set a background of their own show this
        // composite's background.
        this.setBackgroundMode(SWT.INHERIT_DEFAULT);

        // Clicking on the composite or its labels and groups takes the focus
        MouseAdapter mouseFocusAdapter = new MouseAdapter() 
        {
            // A click on an empty area, label, status area or group frame moves keyboard focus to
            // the composite and out of any text field. The adapter is attached only to such
            // controls, never to a text field or button, so those keep their normal click
            // behaviour.
            public void mouseDown(MouseEvent event)
            {
                forceFocus();
            }

            public void mouseDoubleClick(MouseEvent event)
            {
                forceFocus();
            }
        };

        addMouseListener(mouseFocusAdapter);

        //////////////////////
        // General properties

        Group generalGroup = new Group(this, SWT.NONE);
        generalGroup.setLayout(generalGroupLayout);
        generalGroup.setLayoutData(generalGroupData);
        generalGroup.setText(Messages.LocationPropertiesComposite_general_label);
        generalGroup.addMouseListener(mouseFocusAdapter);

        // Name
        Label nameLabel = new Label(generalGroup, SWT.NONE);
        nameLabel.setLayoutData(nameLabelData);
        nameLabel.setText(Messages.LocationPropertiesComposite_name_label);
        nameLabel.addMouseListener(mouseFocusAdapter);

        nameText = new Text(generalGroup, SWT.BORDER);
        nameText.setLayoutData(nameTextData);
        nameText.setText(location == null ? "" : location.getName());
        // In edit mode the name is shown but disabled, so the name sent on commit is the one the
        // form was opened with. setEditMode applies the same lock later.
        nameText.setEnabled(!editMode);

        // Admin password
        Label adminPasswordLabel = new Label(generalGroup, SWT.NONE);
        adminPasswordLabel.setLayoutData(adminPasswordLabelData);
        adminPasswordLabel.setText(Messages.LocationPropertiesComposite_admin_password_label);
        adminPasswordLabel.addMouseListener(mouseFocusAdapter);

        adminPasswordText = new Text(generalGroup, SWT.BORDER);
        adminPasswordText.setLayoutData(adminPasswordTextData);
        // The echo character only masks what is displayed. getText still returns the real
        // password, and that is what runCommitAction sends.
        adminPasswordText.setEchoChar('*');
        adminPasswordText.setText(adminPassword);

        ////////////////////////////////////
        // Asterisk server connection setup

        Group serverConnectionGroup = new Group(this, SWT.NONE);
        serverConnectionGroup.setLayout(serverConnectionGroupLayout);
        serverConnectionGroup.setLayoutData(serverConnectionGroupData);
        serverConnectionGroup.setText(Messages.LocationPropertiesComposite_asterisk_server_connection_label);
        serverConnectionGroup.addMouseListener(mouseFocusAdapter);

        // Connection status (this one spans 2 columns, other controls do not)
        Composite statusComposite = new Composite(serverConnectionGroup, SWT.NONE);
        statusComposite.setLayout(statusCompositeLayout);
        statusComposite.setLayoutData(statusCompositeData);
        // INHERIT_FORCE makes the canvas and label inside take the composite's background even
        // where they would otherwise keep their own.
        statusComposite.setBackgroundMode(SWT.INHERIT_FORCE);
        statusComposite.addMouseListener(mouseFocusAdapter);

        // Connection status
        statusCanvas = new Canvas(statusComposite, SWT.NONE);
        statusCanvas.setLayoutData(statusCanvasData);
        statusCanvas.addPaintListener(new PaintListener()
        {
            public void paintControl(PaintEvent event)
            {
                // The paint listener reads the field through LocationPropertiesComposite.this, not
                // the constructor argument of the same name, so later calls to setConnectionStatus
                // change the icon. The image is looked up by key on every paint.
                event.gc.drawImage(LocationPropertiesComposite.this.connected ? ImageBank.getImage("asteriskConnected") :
                                                                                ImageBank.getImage("asteriskDisconnected"),
                                   0,
                                   0);
            }
        });
        statusCanvas.addMouseListener(mouseFocusAdapter);

        statusText = new Label(statusComposite, SWT.NONE);
        statusText.setLayoutData(statusTextData);
        // The first label text comes from the argument. Afterwards setConnectionStatus keeps the
        // label and the icon in step.
        statusText.setText(connected ? Messages.LocationPropertiesComposite_status_connected : Messages.LocationPropertiesComposite_status_disconnected);
        statusText.addMouseListener(mouseFocusAdapter);

        // Asterisk server host name/address
        Label hostLabel = new Label(serverConnectionGroup, SWT.NONE);
        hostLabel.setLayoutData(hostLabelData);
        hostLabel.setText(Messages.LocationPropertiesComposite_host_label);
        hostLabel.addMouseListener(mouseFocusAdapter);

        hostText = new Text(serverConnectionGroup, SWT.BORDER);
        hostText.setLayoutData(hostTextData);
        hostText.setText(host);

        // Asterisk server port
        Label portLabel = new Label(serverConnectionGroup, SWT.NONE);
        portLabel.setLayoutData(portLabelData);
        portLabel.setText(Messages.LocationPropertiesComposite_port_label);
        portLabel.addMouseListener(mouseFocusAdapter);

        portText = new Text(serverConnectionGroup, SWT.BORDER);
        portText.setLayoutData(portTextData);
        portText.setText(port);
        // Each change to the text, typed or pasted, is kept only if Utilities.isNumeric accepts
        // the inserted text as a whole. The listener is added after setText, so the starting port
        // value is never checked. Whether deletions, which insert no text, are allowed depends on
        // what isNumeric returns for that input.
        portText.addVerifyListener(new VerifyListener()
        {
            public void verifyText(VerifyEvent e)
            {
                e.doit = Utilities.isNumeric(e.text);
            }
        });

        // Asterisk server login
        Label loginLabel = new Label(serverConnectionGroup, SWT.NONE);
        loginLabel.setLayoutData(loginLabelData);
        loginLabel.setText(Messages.LocationPropertiesComposite_login_label);
        loginLabel.addMouseListener(mouseFocusAdapter);

        loginText = new Text(serverConnectionGroup, SWT.BORDER);
        loginText.setLayoutData(loginTextData);
        loginText.setText(login);

        // Asterisk server password
        Label passwordLabel = new Label(serverConnectionGroup, SWT.NONE);
        passwordLabel.setLayoutData(passwordLabelData);
        passwordLabel.setText(Messages.LocationPropertiesComposite_password_label);
        passwordLabel.addMouseListener(mouseFocusAdapter);

        passwordText = new Text(serverConnectionGroup, SWT.BORDER);
        passwordText.setLayoutData(passwordTextData);
        passwordText.setEchoChar('*');
        passwordText.setText(password);

        ////////////////////////////////
        // Configuration

        Group configurationGroup = new Group(this, SWT.NONE);
        configurationGroup.setLayout(configurationGroupLayout);
        configurationGroup.setLayoutData(configurationGroupData);
        configurationGroup.setText(Messages.LocationPropertiesComposite_configuration_label);
        configurationGroup.addMouseListener(mouseFocusAdapter);

        // Timeout
        Label originateTimeoutLabel = new Label(configurationGroup, SWT.NONE);
        originateTimeoutLabel.setLayoutData(originateTimeoutLabelData);
        originateTimeoutLabel.setText(Messages.LocationPropertiesComposite_originate_timeout_label);
        originateTimeoutLabel.addMouseListener(mouseFocusAdapter);

        originateTimeoutText = new Text(configurationGroup, SWT.BORDER);
        originateTimeoutText.setLayoutData(originateTimeoutTextData);
        originateTimeoutText.setText(originateTimeout);
        // This uses the same numeric filter as the port field, and again it is attached after the
        // starting value is set, so that value bypasses it.
        originateTimeoutText.addVerifyListener(new VerifyListener()
        {
             public void verifyText(VerifyEvent e)
             {
                 e.doit = Utilities.isNumeric(e.text);
             }
        });
        
        // Reload on dial plan reload
        reloadOnDialPlanReloadButton = new Button(configurationGroup, SWT.CHECK);
        reloadOnDialPlanReloadButton.setLayoutData(reloadOnDialPlanReloadButtonData);
        reloadOnDialPlanReloadButton.setText(Messages.LocationPropertiesComposite_reload_on_dial_plan_reload_label);
        reloadOnDialPlanReloadButton.setSelection(reloadOnDialPlanReload);

        // Force client update
        forceClientUpdateButton = new Button(configurationGroup, SWT.CHECK);
        forceClientUpdateButton.setLayoutData(forceClientUpdateButtonData);
        forceClientUpdateButton.setText(Messages.LocationPropertiesComposite_force_client_updates_label);
        forceClientUpdateButton.setSelection(forceClientUpdate);

        // Conf bridge
        confBridgeButton = new Button(configurationGroup, SWT.CHECK);
        confBridgeButton.setLayoutData(confBridgeButtonData);
        confBridgeButton.setText(Messages.LocationPropertiesComposite_conf_bridge_label);
        confBridgeButton.setSelection(confBridge);

        ////////////////////
        // Jabber settings

        Group jabberGroup = new Group(this, SWT.NONE);
        jabberGroup.setLayout(jabberGroupLayout);
        jabberGroup.setLayoutData(jabberGroupData);
        jabberGroup.setText(Messages.LocationPropertiesComposite_jabber_label);
        jabberGroup.addMouseListener(mouseFocusAdapter);

        // Host
        Label jabberHostLabel = new Label(jabberGroup, SWT.NONE);
        jabberHostLabel.setLayoutData(jabberHostLabelData);
        // The Jabber host and port labels reuse the server group's message texts, so editing those
        // messages changes the labels in both groups.
        jabberHostLabel.setText(Messages.LocationPropertiesComposite_host_label);
        jabberHostLabel.addMouseListener(mouseFocusAdapter);

        jabberHostText = new Text(jabberGroup, SWT.BORDER);
        jabberHostText.setLayoutData(jabberHostTextData);
        jabberHostText.setText(jabberHost);

        // Domain
        Label jabberDomianLabel = new Label(jabberGroup, SWT.NONE);
        jabberDomianLabel.setLayoutData(jabberDomianLabelData);
        jabberDomianLabel.setText(Messages.LocationPropertiesComposite_jabber_domain_label);
        jabberDomianLabel.addMouseListener(mouseFocusAdapter);

        jabberDomainText = new Text(jabberGroup, SWT.BORDER);
        jabberDomainText.setLayoutData(jabberDomainTextData);
        jabberDomainText.setText(jabberDomain);

        // Resource
        Label jabberResourceLabel = new Label(jabberGroup, SWT.NONE);
        jabberResourceLabel.setLayoutData(jabberResourceLabelData);
        jabberResourceLabel.setText(Messages.LocationPropertiesComposite_jabber_resource_label);
        jabberResourceLabel.addMouseListener(mouseFocusAdapter);

        jabberResourceText = new Text(jabberGroup, SWT.BORDER);
        jabberResourceText.setLayoutData(jabberResourceTextData);
        jabberResourceText.setText(jabberResource);

        // Port
        Label jabberPortLabel = new Label(jabberGroup, SWT.NONE);
        jabberPortLabel.setLayoutData(jabberPortLabelData);
        jabberPortLabel.setText(Messages.LocationPropertiesComposite_port_label);
        jabberPortLabel.addMouseListener(mouseFocusAdapter);

        jabberPortText = new Text(jabberGroup, SWT.BORDER);
        jabberPortText.setLayoutData(jabberPortTextData);
        jabberPortText.setText(jabberPort);
        // The same numeric filter as the other port fields, added after setText, so the starting
        // value is not filtered.
        jabberPortText.addVerifyListener(new VerifyListener()
        {
             public void verifyText(VerifyEvent e)
             {
                 e.doit = Utilities.isNumeric(e.text);
             }
        });

        // Mask user name with profile
        maskJabberUserNameWithProfileButton = new Button(jabberGroup, SWT.CHECK);
        maskJabberUserNameWithProfileButton.setLayoutData(maskJabberUserNameWithProfileButtonData);
        maskJabberUserNameWithProfileButton.setText(Messages.LocationPropertiesComposite_mask_jabber_user_name_label);
        maskJabberUserNameWithProfileButton.setSelection(maskJabberUserNameWithProfile);

        // Log messages
        logJabberMessagesButton = new Button(jabberGroup, SWT.CHECK);
        logJabberMessagesButton.setLayoutData(logJabberMessagesButtonData);
        logJabberMessagesButton.setText(Messages.LocationPropertiesComposite_log_jabber_messages_label);
        logJabberMessagesButton.setSelection(logJabberMessages);

        ////////////////////
        // Voice mail settings

        Group voiceMailGroup = new Group(this, SWT.NONE);
        voiceMailGroup.setLayout(voiceMailGroupLayout);
        voiceMailGroup.setLayoutData(voiceMailGroupData);
        voiceMailGroup.setText(Messages.LocationPropertiesComposite_voice_mail_group_label);
        voiceMailGroup.addMouseListener(mouseFocusAdapter);

        // Use file system
        useFileSystemForVoiceMailButton = new Button(voiceMailGroup, SWT.RADIO);
        useFileSystemForVoiceMailButton.setLayoutData(useFileSystemForVoiceMailButtonData);
        useFileSystemForVoiceMailButton.setText(Messages.LocationPropertiesComposite_file_system_label);
        useFileSystemForVoiceMailButton.setSelection(!useVoiceMailAgent);
        useFileSystemForVoiceMailButton.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // toggleVoiceMailMode sets every dependent control from its argument rather than
                // flipping the current state, so the result does not depend on what was enabled
                // before.
                toggleVoiceMailMode(false);
            }
        });

        // Voice mail directory
        voiceMailDirectoryLabel = new Label(voiceMailGroup, SWT.NONE);
        voiceMailDirectoryLabel.setLayoutData(voiceMailDirectoryLabelData);
        voiceMailDirectoryLabel.setText(Messages.LocationPropertiesComposite_voice_mail_directory_label);
        voiceMailDirectoryLabel.addMouseListener(mouseFocusAdapter);
        // The directory label and field belong to file system mode and start enabled only when the
        // agent is not used. The agent fields below use the opposite flag, the same split
        // toggleVoiceMailMode applies later.
        voiceMailDirectoryLabel.setEnabled(!useVoiceMailAgent);

        voiceMailDirectoryText = new Text(voiceMailGroup, SWT.BORDER);
        voiceMailDirectoryText.setLayoutData(voiceMailDirectoryTextData);
        voiceMailDirectoryText.setText(voiceMailDirectory);
        voiceMailDirectoryText.setEnabled(!useVoiceMailAgent);

        // Use via voice mail agent
        useAgentForVoiceMailButton = new Button(voiceMailGroup, SWT.RADIO);
        useAgentForVoiceMailButton.setLayoutData(useAgentForVoiceMailButtonData);
        useAgentForVoiceMailButton.setText(Messages.LocationPropertiesComposite_voice_mail_agent_label);
        useAgentForVoiceMailButton.setSelection(useVoiceMailAgent);
        useAgentForVoiceMailButton.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                toggleVoiceMailMode(true);
            }
        });

        // Status (this one spans 2 columns, other controls do not)
        Composite voiceMailAgentStatusComposite = new Composite(voiceMailGroup, SWT.NONE);
        voiceMailAgentStatusComposite.setLayout(voiceMailAgentStatusCompositeLayout);
        voiceMailAgentStatusComposite.setLayoutData(voiceMailAgentStatusCompositeData);
        voiceMailAgentStatusComposite.setBackgroundMode(SWT.INHERIT_FORCE);
        voiceMailAgentStatusComposite.addMouseListener(mouseFocusAdapter);

        // Connection status
        voiceMailAgentStatusCanvas = new Canvas(voiceMailAgentStatusComposite, SWT.NONE);
        voiceMailAgentStatusCanvas.setLayoutData(voiceMailAgentStatusCanvasData);
        // In file system mode the canvas is disabled, but the paint listener does not check the
        // enabled state, so the icon still reflects voiceMailAgentConnected.
        voiceMailAgentStatusCanvas.setEnabled(useVoiceMailAgent);
        voiceMailAgentStatusCanvas.addPaintListener(new PaintListener()
        {
            public void paintControl(PaintEvent event)
            {
                // This reads the field through the outer instance, not the constructor argument,
                // so setVoiceMailAgentConnectionStatus can change the icon after construction.
                event.gc.drawImage(LocationPropertiesComposite.this.voiceMailAgentConnected ? ImageBank.getImage("asteriskConnected") :
                                                                                              ImageBank.getImage("asteriskDisconnected"),
                                   0,
                                   0);
            }
        });
        voiceMailAgentStatusCanvas.addMouseListener(mouseFocusAdapter);

        voiceMailAgentStatusText = new Label(voiceMailAgentStatusComposite, SWT.NONE);
        // This label uses the same GridData object as the server status label. Any change to
        // statusTextData therefore affects both status labels.
        voiceMailAgentStatusText.setLayoutData(statusTextData);
        voiceMailAgentStatusText.setEnabled(useVoiceMailAgent);
        voiceMailAgentStatusText.setText(voiceMailAgentConnected ? Messages.LocationPropertiesComposite_status_connected : Messages.LocationPropertiesComposite_status_disconnected);
        voiceMailAgentStatusText.addMouseListener(mouseFocusAdapter);

        // Voice mail agent host name/address
        voiceMailAgentHostLabel = new Label(voiceMailGroup, SWT.NONE);
        voiceMailAgentHostLabel.setLayoutData(voiceMailAgentHostLabelData);
        voiceMailAgentHostLabel.setText(Messages.LocationPropertiesComposite_host_label);
        voiceMailAgentHostLabel.addMouseListener(mouseFocusAdapter);
        voiceMailAgentHostLabel.setEnabled(useVoiceMailAgent);

        voiceMailAgentHostText = new Text(voiceMailGroup, SWT.BORDER);
        voiceMailAgentHostText.setLayoutData(voiceMailAgentHostTextData);
        voiceMailAgentHostText.setText(voiceMailAgentHost);
        voiceMailAgentHostText.setEnabled(useVoiceMailAgent);

        // Voice mail agent port
        voiceMailAgentPortLabel = new Label(voiceMailGroup, SWT.NONE);
        voiceMailAgentPortLabel.setLayoutData(voiceMailAgentPortLabelData);
        voiceMailAgentPortLabel.setText(Messages.LocationPropertiesComposite_port_label);
        voiceMailAgentPortLabel.addMouseListener(mouseFocusAdapter);
        voiceMailAgentPortLabel.setEnabled(useVoiceMailAgent);

        voiceMailAgentPortText = new Text(voiceMailGroup, SWT.BORDER);
        voiceMailAgentPortText.setLayoutData(voiceMailAgentPortTextData);
        voiceMailAgentPortText.setText(voiceMailAgentPort);
        voiceMailAgentPortText.setEnabled(useVoiceMailAgent);
        voiceMailAgentPortText.addVerifyListener(new VerifyListener()
        {
             public void verifyText(VerifyEvent e)
             {
                 e.doit = Utilities.isNumeric(e.text);
             }
        });

        // Voice mail agent login
        voiceMailAgentUserNameLabel = new Label(voiceMailGroup, SWT.NONE);
        voiceMailAgentUserNameLabel.setLayoutData(voiceMailAgentUserNameLabelData);
        voiceMailAgentUserNameLabel.setText(Messages.LocationPropertiesComposite_login_label);
        voiceMailAgentUserNameLabel.addMouseListener(mouseFocusAdapter);
        voiceMailAgentUserNameLabel.setEnabled(useVoiceMailAgent);

        voiceMailAgentUserNameText = new Text(voiceMailGroup, SWT.BORDER);
        voiceMailAgentUserNameText.setLayoutData(voiceMailAgentUserNameTextData);
        voiceMailAgentUserNameText.setText(voiceMailAgentUserName);
        voiceMailAgentUserNameText.setEnabled(useVoiceMailAgent);

        // Voice mail agent password
        voiceMailAgentPasswordLabel = new Label(voiceMailGroup, SWT.NONE);
        voiceMailAgentPasswordLabel.setLayoutData(voiceMailAgentPasswordLabelData);
        voiceMailAgentPasswordLabel.setText(Messages.LocationPropertiesComposite_password_label);
        voiceMailAgentPasswordLabel.addMouseListener(mouseFocusAdapter);
        voiceMailAgentPasswordLabel.setEnabled(useVoiceMailAgent);

        voiceMailAgentPasswordText = new Text(voiceMailGroup, SWT.BORDER);
        voiceMailAgentPasswordText.setLayoutData(voiceMailAgentPasswordTextData);
        // The agent password is masked like the other passwords, and its real text is what gets
        // sent.
        voiceMailAgentPasswordText.setEchoChar('*');
        voiceMailAgentPasswordText.setText(voiceMailAgentPassword);
        voiceMailAgentPasswordText.setEnabled(useVoiceMailAgent);

        ////////////////////////////////
        // Device user mode setting

        Group deviceUserModeGroup = new Group(this, SWT.NONE);
        deviceUserModeGroup.setLayout(deviceUserModeGroupLayout);
        deviceUserModeGroup.setLayoutData(deviceUserModeGroupData);
        deviceUserModeGroup.setText(Messages.LocationPropertiesComposite_device_user_mode_group_label);
        deviceUserModeGroup.addMouseListener(mouseFocusAdapter);

        deviceUserModeButton = new Button(deviceUserModeGroup, SWT.CHECK);
        deviceUserModeButton.setLayoutData(deviceUserModeButtonData);
        deviceUserModeButton.setText(Messages.LocationPropertiesComposite_device_user_mode_activate_label);
        deviceUserModeButton.setSelection(deviceUserMode);

        ////////////////////////////////
        // Do not disturb setting

        Group dndGroup = new Group(this, SWT.NONE);
        dndGroup.setLayout(dndGroupLayout);
        dndGroup.setLayoutData(dndGroupData);
        dndGroup.setText(Messages.LocationPropertiesComposite_dnd_group_label);
        dndGroup.addMouseListener(mouseFocusAdapter);

        forceDNDButton = new Button(dndGroup, SWT.CHECK);
        forceDNDButton.setLayoutData(forceDNDButtonData);
        forceDNDButton.setText(Messages.LocationPropertiesComposite_force_dnd_label);
        forceDNDButton.setSelection(forceDND);

        ////////////////////////////////
        // Extesion URLs

        if(showExtensionUrls == true)
        {
            // The extension URL section exists only when showExtensionUrls is true. When it is
            // false, the extension input fields stay null, no rows are ever added, and an edit
            // commits an empty extension map.
            Group extensionUrlGroup = new Group(this, SWT.NONE);
            extensionUrlGroup.setLayout(extensionUrlGroupLayout);
            extensionUrlGroup.setLayoutData(extensionUrlGroupLayoutGroupData);
            extensionUrlGroup.setText(Messages.LocationPropertiesComposite_extnesion_url_group_label);
            extensionUrlGroup.addMouseListener(mouseFocusAdapter);
    
            // GridLayout fills cells in the order controls are created. These three labels form
            // the header row, the next three controls form the input row, and each later
            // addExtensionUrl call appends one more three-cell row.
            Label extensionUrlNameLabel = new Label(extensionUrlGroup, SWT.NONE);
            extensionUrlNameLabel.setLayoutData(new GridData());
            extensionUrlNameLabel.setText(Messages.LocationPropertiesComposite_extnesion_url_name_label);
            
            Label extensionUrlLabel = new Label(extensionUrlGroup, SWT.NONE);
            extensionUrlLabel.setLayoutData(new GridData());
            extensionUrlLabel.setText(Messages.LocationPropertiesComposite_extnesion_url_label);
    
            Label extensionUrlActionsLabel = new Label(extensionUrlGroup, SWT.NONE);
            extensionUrlActionsLabel.setLayoutData(new GridData());
            extensionUrlActionsLabel.setText(Messages.LocationPropertiesComposite_extnesion_url_actions_label);
    
            extensionUrlNameText = new Text(extensionUrlGroup, SWT.BORDER);
            GridData extensionUrlNameTextData = new GridData();
            extensionUrlNameTextData.widthHint = 100;
            extensionUrlNameText.setLayoutData(extensionUrlNameTextData);
    
            extensionUrlText = new Text(extensionUrlGroup, SWT.BORDER);
            GridData extensionUrlTextData = new GridData();
            // The input URL field is at least 400 pixels wide and takes any spare width. The
            // stored rows below use a 150-pixel width hint instead.
            extensionUrlTextData.minimumWidth = 400;
            extensionUrlTextData.grabExcessHorizontalSpace = true;
            extensionUrlTextData.horizontalAlignment = SWT.FILL;
            extensionUrlText.setLayoutData(extensionUrlTextData);
    
            Button extensionUrlAddButton = new Button(extensionUrlGroup, SWT.PUSH);
            extensionUrlAddButton.setLayoutData(new GridData());
            extensionUrlAddButton.setText(Messages.LocationPropertiesComposite_extnesion_url_add_label);
            extensionUrlAddButton.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent event)
                {
                    // The raw texts are passed on unchanged. addExtensionUrl does the blank and
                    // duplicate checks and clears both input fields only when the row is added.
                    addExtensionUrl(extensionUrlGroup, 
                                    extensionUrlNameText.getText(), 
                                    extensionUrlText.getText());
                }
            });

            // Make empty composite with color...
            // ...to act as a divider
            Composite addAlarmDivider = new Composite(extensionUrlGroup, SWT.NONE);
            // An empty composite one pixel high with a black background, stretched across the
            // group, separates the input row from the stored rows under it.
            GridData addAlarmDividerData = new GridData();
            addAlarmDividerData.grabExcessHorizontalSpace = true;
            addAlarmDividerData.horizontalAlignment = SWT.FILL;
            addAlarmDividerData.heightHint = 1;
            addAlarmDividerData.horizontalSpan = 8;
            addAlarmDivider.setLayoutData(addAlarmDividerData);
            addAlarmDivider.setBackground(BLACK);

            // Set up the existing URLs
            for(Map.Entry<String, String> entries : extensionUrls.entrySet())
            {
                // Here extensionUrls is the constructor's String-to-String argument, not the
                // field. Each entry becomes a row and lands in the field map. This runs
                // addExtensionUrl during construction, so the parent must already be a
                // ScrolledComposite, and a blank key would show a warning dialog. Hashtable
                // iteration order is unspecified, so the rows may not appear in the order the
                // entries were inserted.
                addExtensionUrl(extensionUrlGroup, entries.getKey(), entries.getValue());
            }
        }

        ////////////////////////////////
        // Action button

        actionButton = new Button(this, SWT.PUSH);
        actionButton.setLayoutData(actionButtonData);
        // The label follows the mode the form opened in. setEditMode and reenableAddActionButton
        // reset it later.
        actionButton.setText(editMode ? Messages.LocationPropertiesComposite_edit_label : Messages.LocationPropertiesComposite_add_label);
        actionButton.addSelectionListener(new SelectionListener()
        {
            public void widgetSelected(SelectionEvent event)
            {
                runCommitAction();
            }

            // A default selection event on the button is ignored; only a normal selection commits.
            public void widgetDefaultSelected(SelectionEvent event) {}
        });
        
        KeyAdapter keyAdapter = new KeyAdapter()
        {
            public void keyPressed(KeyEvent event)
            {
                // On of the Enter keys has been pressed--do Commit
                if((event.keyCode == SWT.CR || event.keyCode == SWT.LF) && actionButton.isEnabled())
                {
                   runCommitAction(); 
                }
            }    
        };

        // Only the controls listed here get the Enter handler. The conference bridge and force DND
        // check boxes, the voice mail radios and the extension URL fields do not, so Enter in them
        // does not commit.
        nameText.addKeyListener(keyAdapter);
        adminPasswordText.addKeyListener(keyAdapter);
        hostText.addKeyListener(keyAdapter);
        portText.addKeyListener(keyAdapter);
        loginText.addKeyListener(keyAdapter);
        passwordText.addKeyListener(keyAdapter);
        originateTimeoutText.addKeyListener(keyAdapter);
        jabberHostText.addKeyListener(keyAdapter);
        jabberDomainText.addKeyListener(keyAdapter);
        jabberResourceText.addKeyListener(keyAdapter);
        jabberPortText.addKeyListener(keyAdapter);
        maskJabberUserNameWithProfileButton.addKeyListener(keyAdapter);
        logJabberMessagesButton.addKeyListener(keyAdapter);
        deviceUserModeButton.addKeyListener(keyAdapter);
        
        reloadOnDialPlanReloadButton.addKeyListener(keyAdapter);
        forceClientUpdateButton.addKeyListener(keyAdapter);

        voiceMailAgentHostText.addKeyListener(keyAdapter);
        voiceMailAgentPortText.addKeyListener(keyAdapter);
        voiceMailAgentUserNameText.addKeyListener(keyAdapter);
        voiceMailAgentPasswordText.addKeyListener(keyAdapter);

        voiceMailDirectoryText.addKeyListener(keyAdapter);
    }

    /**
     * Reads every field back and sends the values to Administrator. Every text value is trimmed
     * first, passwords included, so leading and trailing spaces never reach Administrator. Values
     * in disabled fields are sent as well, so both voice mail blocks always travel with the
     * selected mode.
     */
    private void runCommitAction()
    {
        if(editMode)
        {
            // syncExec runs the runnable on the UI thread and waits for it to finish. The button
            // and the Enter key, the only callers, are already on that thread, and in that case
            // SWT runs the runnable at once.
            Display.getDefault().syncExec(new Runnable()
            {
                public void run()
                {
                    // Display confirmation window
                    if (MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
                                                  Messages.LocationPropertiesComposite_update_location_title,
                                                  Messages.LocationPropertiesComposite_update_location_body))
                    {
                        // Prepare data
                        Hashtable<String, String> extensionUrlMap = new Hashtable<String, String>();
                        // Each key is the row label's text trimmed and each value the row's URL
                        // text trimmed. Names that differ only in outer spaces are separate rows,
                        // but here they collapse to one key, and whichever is iterated last wins.
                        for(ExtensionURL extensionUrl : extensionUrls.values())
                        {
                            extensionUrlMap.put(extensionUrl.nameLabel.getText().trim(), extensionUrl.urlText.getText().trim());
                        }

                        // Run the action
                        Administrator.updateLocationPropertiesAction(nameText.getText().trim(), 
                                                                     hostText.getText().trim(),
                                                                     portText.getText().trim(), 
                                                                     loginText.getText().trim(), 
                                                                     passwordText.getText().trim(), 
                                                                     originateTimeoutText.getText().trim(), 
                                                                     jabberHostText.getText().trim(), 
                                                                     jabberDomainText.getText().trim(),
                                                                     jabberResourceText.getText().trim(), 
                                                                     jabberPortText.getText().trim(), 
                                                                     maskJabberUserNameWithProfileButton.getSelection(), 
                                                                     logJabberMessagesButton.getSelection(),
                                                                     adminPasswordText.getText().trim(),
                                                                     deviceUserModeButton.getSelection(),
                                                                     forceDNDButton.getSelection(),
                                                                     reloadOnDialPlanReloadButton.getSelection(),
                                                                     forceClientUpdateButton.getSelection(),
                                                                     useAgentForVoiceMailButton.getSelection(),
                                                                     voiceMailAgentHostText.getText().trim(),
                                                                     voiceMailAgentPortText.getText().trim(), 
                                                                     voiceMailAgentUserNameText.getText().trim(), 
                                                                     voiceMailAgentPasswordText.getText().trim(), 
                                                                     voiceMailDirectoryText.getText().trim(), 
                                                                     confBridgeButton.getSelection(),
                                                                     extensionUrlMap);
                    }
                }
            });
        }
        else
        {
            // Before the add, the button is disabled and relabelled, then update, redraw and
            // layout refresh it so the wait label shows while addLocationAction runs. It stays
            // disabled until reenableAddActionButton or setEditMode enables it again.
            actionButton.setText(Messages.LocationPropertiesComposite_please_wait_label);
            actionButton.setEnabled(false);
            actionButton.update();
            actionButton.redraw();
            layout();

            // Unlike the edit path, this call shows no confirmation and passes no extension URL
            // map, so rows entered before the first add are not sent here.
            Administrator.addLocationAction(nameText.getText().trim(), 
                                            hostText.getText().trim(), 
                                            portText.getText().trim(), 
                                            loginText.getText().trim(), 
                                            passwordText.getText().trim(), 
                                            originateTimeoutText.getText().trim(), 
                                            jabberHostText.getText().trim(), 
                                            jabberDomainText.getText().trim(),
                                            jabberResourceText.getText().trim(), 
                                            jabberPortText.getText().trim(), 
                                            maskJabberUserNameWithProfileButton.getSelection(), 
                                            logJabberMessagesButton.getSelection(), 
                                            adminPasswordText.getText().trim(),
                                            deviceUserModeButton.getSelection(),
                                            forceDNDButton.getSelection(),
                                            reloadOnDialPlanReloadButton.getSelection(),
                                            forceClientUpdateButton.getSelection(),
                                            useAgentForVoiceMailButton.getSelection(),
                                            voiceMailAgentHostText.getText().trim(),
                                            voiceMailAgentPortText.getText().trim(), 
                                            voiceMailAgentUserNameText.getText().trim(), 
                                            voiceMailAgentPasswordText.getText().trim(), 
                                            voiceMailDirectoryText.getText().trim(), 
                                            confBridgeButton.getSelection());
        }
    }

    /**
     * Sets both radios and enables one block of controls from the argument. True enables the agent
     * host, port, login and password fields, their labels and the agent status, and disables the
     * directory field and label; false does the reverse. Text in the disabled fields is kept.
     */
    private void toggleVoiceMailMode(boolean useVoiceMailAgent)
    {
        // Both selections are set explicitly, so the radios stay consistent even when this runs
        // for a button SWT has just deselected.
        useFileSystemForVoiceMailButton.setSelection(!useVoiceMailAgent);
        useAgentForVoiceMailButton.setSelection(useVoiceMailAgent);

        voiceMailAgentHostText.setEnabled(useVoiceMailAgent);
        voiceMailAgentPortText.setEnabled(useVoiceMailAgent);
        voiceMailAgentUserNameText.setEnabled(useVoiceMailAgent);
        voiceMailAgentPasswordText.setEnabled(useVoiceMailAgent);

        voiceMailDirectoryText.setEnabled(!useVoiceMailAgent);

        voiceMailAgentHostLabel.setEnabled(useVoiceMailAgent);
        voiceMailAgentPortLabel.setEnabled(useVoiceMailAgent);
        voiceMailAgentUserNameLabel.setEnabled(useVoiceMailAgent);
        voiceMailAgentPasswordLabel.setEnabled(useVoiceMailAgent);

        voiceMailDirectoryLabel.setEnabled(!useVoiceMailAgent);

        voiceMailAgentStatusCanvas.setEnabled(useVoiceMailAgent);
        voiceMailAgentStatusText.setEnabled(useVoiceMailAgent);
    }

    public Location getLocationObject()
    {
        // Can be null on a form opened for adding until setLocation or setEditMode supplies a
        // location.
        return location;
    }

    public String getNameTextString()
    {
        // Trimmed in the same way as the name runCommitAction sends.
        return nameText.getText().trim();
    }

    public void setName(String name)
    {
        // Replaces the text directly and leaves the field's enabled state as it is. Text.setText
        // rejects null.
        nameText.setText(name);
    }

    public void setLocation(Location location)
    {
        this.location = location;
    }

    /**
     * Switches a form that was opened for adding to edit the given location. It locks the name,
     * enables the button and relabels it Edit, so later commits take the confirm-and-update path.
     * Calling it again just reapplies the same settings.
     */
    public void setEditMode(Location location)
    {
        this.location = location;
        editMode = true;

        actionButton.setEnabled(true);
        nameText.setEnabled(false);
        actionButton.setText(Messages.LocationPropertiesComposite_edit_label);
        // layout lets the button resize for its new label before update and redraw repaint it.
        layout();
        actionButton.update();
        actionButton.redraw();
    }

    public void reenableAddActionButton()
    {
        // In edit mode setEditMode has already enabled the button, so this does nothing there. In
        // add mode it restores the Add label and enables the button again after an add attempt.
        if(!editMode)
        {
            actionButton.setEnabled(true);
            actionButton.setText(Messages.LocationPropertiesComposite_add_label);
            layout();
            actionButton.update();
            actionButton.redraw();
        }
    }

    public void setConnectionStatus(boolean connected)
    {
        // The field is set before redraw because the paint listener reads it. redraw only
        // schedules a paint, so the label text changes at once and the icon on the next paint.
        this.connected = connected;

        statusCanvas.redraw();
        statusText.setText(connected ? Messages.LocationPropertiesComposite_status_connected : Messages.LocationPropertiesComposite_status_disconnected);
    }

    public void setVoiceMailAgentConnectionStatus(boolean voiceMailAgentConnected)
    {
        // The icon and text are updated even while the agent controls are disabled in file system
        // mode.
        this.voiceMailAgentConnected = voiceMailAgentConnected;

        voiceMailAgentStatusCanvas.redraw();
        voiceMailAgentStatusText.setText(voiceMailAgentConnected ? Messages.LocationPropertiesComposite_status_connected : Messages.LocationPropertiesComposite_status_disconnected);
    }

    /**
     * Appends one row (name label, editable URL text, remove button) to the extension URL group
     * and records it in the field map under the name exactly as given. A blank name, or one
     * already in the map, shows a warning and adds nothing; an empty URL is accepted. When a row
     * is added, both input fields are cleared and the scroll size is recomputed.
     */
    private void addExtensionUrl(Group parent, String name, String url)
    {
        // Check for empty string
        if(name.trim().equals(""))
        {
            // A name made only of spaces counts as blank: "  " trims to "" and is rejected with
            // this warning.
            MessageDialog.openWarning(parent.getShell(), 
                                      Messages.LocationPropertiesComposite_no_extension_url_name_given_title,
                                      Messages.LocationPropertiesComposite_no_extension_url_name_given_body);

            return;
        }

        // Check if URL already exists with this name 
        if(extensionUrls.containsKey(name))
        {
            // The duplicate check uses the untrimmed, case-sensitive name. So "sales" and " sales"
            // are both accepted here as different keys.
            MessageDialog.openWarning(parent.getShell(), 
                                      Messages.LocationPropertiesComposite_extension_url_name_already_in_use_title,
                                      Messages.LocationPropertiesComposite_extension_url_name_already_in_use_body);

            return;
        }
        
        // Creating the label, the text and the button in this order fills the three cells of one
        // grid row. Creating them in another order would misalign this row and every row after it.
        Label extensionUrlNameLabel = new Label(parent, SWT.NONE);
        extensionUrlNameLabel.setLayoutData(new GridData());
        extensionUrlNameLabel.setText(name);

        Text extensionUrlText = new Text(parent, SWT.BORDER);
        GridData extensionUrlTextData = new GridData();
        extensionUrlTextData.widthHint = 150;
        extensionUrlTextData.grabExcessHorizontalSpace = true;
        extensionUrlTextData.horizontalAlignment = SWT.FILL;
        extensionUrlText.setLayoutData(extensionUrlTextData);
        extensionUrlText.setText(url);

        Button deleteButton = new Button(parent, SWT.PUSH);
        deleteButton.setLayoutData(new GridData());
        deleteButton.setText(Messages.LocationPropertiesComposite_extnesion_url_remove_label);
        deleteButton.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                // The listener captures this row's name, so each remove button always targets its
                // own entry, whatever rows are added or removed later.
                removeExtensionUrl(parent, name);
            }
        });

        // Add extension to the list
        extensionUrls.put(name, new ExtensionURL(extensionUrlNameLabel, extensionUrlText, deleteButton));
        
        // Clear the input fields
        extensionUrlNameText.setText("");
        // The this. prefix selects the input field; the local variable of the same name is the new
        // row's text control.
        this.extensionUrlText.setText("");

        // layout places the new row. computeSize(-1, -1), that is SWT.DEFAULT in both directions,
        // gives the form's preferred size, and setMinSize uses it so the scrolled parent can
        // scroll to the new row.
        layout();
        ((ScrolledComposite)getParent()).setMinSize(this.computeSize(-1, -1));
    }
    
    /**
     * Asks for confirmation, then disposes the row's three controls and drops the entry from the
     * map; cancelling changes nothing. If the name is no longer in the map after the dialog,
     * nothing happens.
     */
    private void removeExtensionUrl(Group parent, String name)
    {
        // First, verify if user really wants to delete the Extension URL
        if(MessageDialog.openConfirm(parent.getShell(), 
                                     Messages.LocationPropertiesComposite_extension_url_delete_title,
                                     Messages.LocationPropertiesComposite_extension_url_delete_body) == false)
        {
            return;
        }
        
        ExtensionURL extensionURL = null;
        // The assignment inside the condition fetches the row and tests it for null in one step.
        if((extensionURL = extensionUrls.get(name)) != null)
        {
           // Dispose SWT elements
           extensionURL.nameLabel.dispose();
           // Disposing all three controls removes a whole grid row, so the rows after it move up
           // in one piece and stay aligned.
           extensionURL.urlText.dispose();
           // The map entry is removed only after the controls are disposed and the layout is
           // redone, so the name stays taken until its row is gone from the screen.
           extensionURL.deleteButton.dispose();
           
           // Relayout the primary composite
           layout();
           ((ScrolledComposite)getParent()).setMinSize(this.computeSize(-1, -1));
           
           // Remove element from the list (last)
           extensionUrls.remove(name);
        }
    }
};
