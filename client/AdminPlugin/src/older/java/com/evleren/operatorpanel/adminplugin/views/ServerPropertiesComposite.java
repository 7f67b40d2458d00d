/*
 * Builds a settings panel for a server, stacked in one column: port and admin-login fields, an
 * optional remote-connection section with a painted status indicator, an update-site field with an
 * update-status widget, a grid of extension-button checkboxes, and two push buttons. Every widget
 * is created once in the constructor from the passed values and kept in fields, most of them
 * package-visible. The remote widgets exist only when the remote flag was set. The checkboxes are
 * stored in a table keyed by the strings in extensionButtonKeys. After construction, updateStatus
 * and the dialog methods act on the built widgets, and updateOnDisplay hands work to the UI
 * thread.
 */
package com.evleren.operatorpanel.adminplugin.views;

import java.util.Enumeration;
import java.util.Hashtable;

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

import com.evleren.operatorpanel.adminplugin.model.SocketMessage;

/**
 * ServerPropertiesComposite user interface container
 * 
 * @see Composite
 */
public final class ServerPropertiesComposite extends Composite {

    /**
     * Constructs a new ServerPropertiesComposite container with the specified
     * properties.
     * 
     * @param parentComposite
     *            - the parent
     * @param style
     *            - the style
     * @param clientPort
     *            - the client port
     * @param cliPort
     *            - the CLI port
     * @param httpPort
     *            - the HTTP port
     * @param adminUser
     *            - the admin username
     * @param adminPassword
     *            - the admin password
     * @param updateSite
     *            - the update site url
     * @param autoInstall
     *            - whether to auto-install updates
     * @param remoteHost
     *            - the remote host
     * @param remotePort
     *            - the remote port
     * @param remoteUser
     *            - the remote user
     * @param remotePassword
     *            - the remote password
     * @param connectedState
     *            - whether the remote server is connected
     * @param remoteFlag
     *            - whether the remote server settings are shown
     * @param extensionButtonStates
     *            - the extension button enablement states
     */
    public ServerPropertiesComposite(final Composite parentComposite, final int style, final String clientPort,
            final String cliPort, final String httpPort, final String adminUser, final String adminPassword,
            final String updateSite, final boolean autoInstall, final String remoteHost, final String remotePort,
            final String remoteUser, final String remotePassword, final boolean connectedState,
            final boolean remoteFlag, final Hashtable extensionButtonStates) {
        super(parentComposite, SWT.NONE);
        // Field initializers run after super() returns and before this line, so the declared
        // defaults of false do not overwrite these values. The flags are set before any listener
        // below is attached, so they already hold the passed values whenever those listeners run.
        connected = connectedState;
        remote = remoteFlag;

        // Each container gets its own GridLayout. The top composite stacks its groups in one
        // column, while the ports, login, remote and update-site groups use two columns so each
        // label sits beside its text field.
        final GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        final GridLayout portsLayout = new GridLayout();
        portsLayout.numColumns = 2;
        final GridLayout loginLayout = new GridLayout();
        loginLayout.numColumns = 2;

        final GridLayout remoteLayout = new GridLayout();
        remoteLayout.numColumns = 2;
        final GridLayout connectionLayout = new GridLayout();
        connectionLayout.numColumns = 2;
        // With zero side margin, the inner status row is not indented beyond the labels of the
        // remote group it sits in.
        connectionLayout.marginWidth = 0;

        final GridLayout updateLayout = new GridLayout();
        updateLayout.numColumns = 1;
        final GridLayout updateSiteLayout = new GridLayout();
        updateSiteLayout.numColumns = 2;
        final GridLayout updateStatusLayout = new GridLayout();
        updateStatusLayout.numColumns = 2;
        final GridLayout extensionButtonGroupLayout = new GridLayout();
        extensionButtonGroupLayout.numColumns = 1;

        final GridLayout extensionLayout = new GridLayout();
        extensionLayout.numColumns = 2;
        final GridLayout defaultLayout = new GridLayout();
        defaultLayout.numColumns = 1;

        // Most top-level groups carry a 400-pixel width hint, so the stacked sections come out at
        // the same width.
        final GridData portsData = new GridData();
        portsData.widthHint = 400;
        final GridData loginData = new GridData();
        loginData.widthHint = 400;

        final GridData remoteData = new GridData();
        remoteData.widthHint = 400;
        // Spanning both columns of the remote group puts the status canvas and its text on a row
        // of their own, above the host, port, login and password rows.
        final GridData connectionData = new GridData();
        connectionData.grabExcessHorizontalSpace = true;
        connectionData.horizontalAlignment = GridData.FILL;
        connectionData.horizontalSpan = 2;

        final GridData updateData = new GridData();
        updateData.widthHint = 400;
        final GridData extensionGroupData = new GridData();
        extensionGroupData.widthHint = 400;

        // The extension checkbox grid takes the spare width of its group and is centred in it.
        final GridData extensionData = new GridData();
        extensionData.grabExcessHorizontalSpace = true;
        extensionData.horizontalAlignment = SWT.CENTER;
        final GridData defaultData = new GridData();
        defaultData.widthHint = 400;

        // Grabbing both spare width and height, with right and bottom alignment, pushes the edit
        // button into the lower-right corner of the composite, below every group.
        final GridData editButtonGridData = new GridData();
        editButtonGridData.grabExcessHorizontalSpace = true;
        editButtonGridData.horizontalAlignment = SWT.RIGHT;
        editButtonGridData.grabExcessVerticalSpace = true;
        editButtonGridData.verticalAlignment = SWT.BOTTOM;

        // Each label gets its own GridData instance, because SWT layout data objects must not be
        // shared between controls. The matching 180-pixel hints make the text fields in the ports,
        // login and remote groups start at the same horizontal position.
        final GridData defaultLabelData = new GridData();
        defaultLabelData.widthHint = 180;
        final GridData cliPortLabelData = new GridData();
        cliPortLabelData.widthHint = 180;
        final GridData httpPortLabelData = new GridData();
        httpPortLabelData.widthHint = 180;
        final GridData usernameLabelData = new GridData();
        usernameLabelData.widthHint = 180;
        final GridData passwordLabelData = new GridData();
        passwordLabelData.widthHint = 180;

        // The status canvas is a fixed 16 by 16 pixel cell; its content comes only from the paint
        // listener attached below.
        final GridData statusCanvasData = new GridData();
        statusCanvasData.widthHint = 16;
        statusCanvasData.heightHint = 16;
        final GridData statusLabelData = new GridData();
        statusLabelData.grabExcessHorizontalSpace = true;
        statusLabelData.horizontalAlignment = GridData.FILL;

        final GridData hostLabelData = new GridData();
        hostLabelData.widthHint = 180;
        final GridData portLabelData = new GridData();
        portLabelData.widthHint = 180;
        final GridData loginLabelData = new GridData();
        loginLabelData.widthHint = 180;
        final GridData remotePasswordLabelData = new GridData();
        remotePasswordLabelData.widthHint = 180;
        final GridData updateSiteLabelData = new GridData();
        updateSiteLabelData.widthHint = 172;
        // The update status widget fills all spare space of its group in both directions.
        final GridData updateStatusData = new GridData();
        updateStatusData.grabExcessHorizontalSpace = true;
        updateStatusData.horizontalAlignment = GridData.FILL;
        updateStatusData.grabExcessVerticalSpace = true;
        updateStatusData.verticalAlignment = GridData.FILL;

        final GridData updateSiteData = new GridData();
        updateSiteData.grabExcessHorizontalSpace = true;
        updateSiteData.horizontalAlignment = GridData.FILL;
        final GridData updateStatusGroupData = new GridData();
        updateStatusGroupData.grabExcessHorizontalSpace = true;
        updateStatusGroupData.horizontalAlignment = GridData.FILL;

        final GridData clientPortData = new GridData();
        clientPortData.grabExcessHorizontalSpace = true;
        clientPortData.horizontalAlignment = GridData.FILL;
        final GridData cliPortData = new GridData();
        cliPortData.grabExcessHorizontalSpace = true;
        cliPortData.horizontalAlignment = GridData.FILL;
        final GridData httpPortData = new GridData();
        httpPortData.grabExcessHorizontalSpace = true;
        httpPortData.horizontalAlignment = GridData.FILL;

        final GridData hostData = new GridData();
        hostData.grabExcessHorizontalSpace = true;
        hostData.horizontalAlignment = GridData.FILL;
        final GridData portData = new GridData();
        portData.grabExcessHorizontalSpace = true;
        portData.horizontalAlignment = GridData.FILL;
        final GridData loginData0 = new GridData();
        loginData0.grabExcessHorizontalSpace = true;
        loginData0.horizontalAlignment = GridData.FILL;
        final GridData passwordData = new GridData();
        passwordData.grabExcessHorizontalSpace = true;
        passwordData.horizontalAlignment = GridData.FILL;
        final GridData usernameData = new GridData();
        usernameData.grabExcessHorizontalSpace = true;
        usernameData.horizontalAlignment = GridData.FILL;
        final GridData remotePasswordData = new GridData();
        remotePasswordData.grabExcessHorizontalSpace = true;
        remotePasswordData.horizontalAlignment = GridData.FILL;
        final GridData updateSiteUrlData = new GridData();
        updateSiteUrlData.grabExcessHorizontalSpace = true;
        updateSiteUrlData.horizontalAlignment = GridData.FILL;
        final GridData defaultPermissionsData = new GridData();
        defaultPermissionsData.grabExcessHorizontalSpace = true;
        defaultPermissionsData.horizontalAlignment = SWT.CENTER;

        this.setLayout(gridLayout);

        // One mouse adapter instance is shared by the composite, its groups, the status row and
        // most labels. The text fields, checkboxes and push buttons do not receive it.
        final FocusMouseAdapter2 mouseAdapter = new FocusMouseAdapter2(this);
        this.addMouseListener(mouseAdapter);
        final Group portsGroup = new Group(this, SWT.NONE);
        portsGroup.setLayout(portsLayout);
        portsGroup.setLayoutData(portsData);
        portsGroup.setText(Messages.ServerPropertiesComposite_ports_label);
        portsGroup.addMouseListener(mouseAdapter);

        final Label clientPortLabel = new Label(portsGroup, SWT.NONE);
        clientPortLabel.setLayoutData(defaultLabelData);
        clientPortLabel.setText(Messages.ServerPropertiesComposite_client_port_label);
        clientPortLabel.addMouseListener(mouseAdapter);
        // SWT calls a verify listener before an edit is applied, and the listener can reject the
        // edit by clearing the event's doit flag. Here the text is set before the listener is
        // added, so the initial value is not checked by it.
        clientPortText = new Text(portsGroup, SWT.BORDER);
        clientPortText.setLayoutData(clientPortData);
        clientPortText.setText(clientPort);
        clientPortText.addVerifyListener(new DigitsVerifyListener(this));

        final Label cliPortLabel = new Label(portsGroup, SWT.NONE);
        cliPortLabel.setLayoutData(cliPortLabelData);
        cliPortLabel.setText(Messages.ServerPropertiesComposite_cli_port_label);
        cliPortLabel.addMouseListener(mouseAdapter);
        cliPortText = new Text(portsGroup, SWT.BORDER);
        cliPortText.setLayoutData(cliPortData);
        cliPortText.setText(cliPort);
        cliPortText.addVerifyListener(new NumericVerifyListener(this));

        final Label httpPortLabel = new Label(portsGroup, SWT.NONE);
        httpPortLabel.setLayoutData(httpPortLabelData);
        httpPortLabel.setText(Messages.ServerPropertiesComposite_http_port_label);
        httpPortLabel.addMouseListener(mouseAdapter);
        httpPortText = new Text(portsGroup, SWT.BORDER);
        httpPortText.setLayoutData(httpPortData);
        httpPortText.setText(httpPort);
        httpPortText.addVerifyListener(new PhoneVerifyListener(this));

        final Group loginGroup = new Group(this, SWT.NONE);
        loginGroup.setLayout(loginLayout);
        loginGroup.setLayoutData(loginData);
        loginGroup.setText(Messages.ServerPropertiesComposite_administration_login_label);
        loginGroup.addMouseListener(mouseAdapter);

        final Label usernameLabel = new Label(loginGroup, SWT.NONE);
        usernameLabel.setLayoutData(usernameLabelData);
        usernameLabel.setText(Messages.ServerPropertiesComposite_username_label);
        usernameLabel.addMouseListener(mouseAdapter);
        adminUserText = new Text(loginGroup, SWT.BORDER);
        adminUserText.setLayoutData(usernameData);
        adminUserText.setText(adminUser);

        final Label passwordLabel = new Label(loginGroup, SWT.NONE);
        passwordLabel.setLayoutData(passwordLabelData);
        passwordLabel.setText(Messages.ServerPropertiesComposite_password_label);
        passwordLabel.addMouseListener(mouseAdapter);
        adminPasswordText = new Text(loginGroup, SWT.BORDER);
        adminPasswordText.setLayoutData(passwordData);
        // The echo character only changes what is drawn; getText still returns the typed password.
        adminPasswordText.setEchoChar('*');
        adminPasswordText.setText(adminPassword);

        // Remote server configuration.
        if (remoteFlag) {
            final Group remoteGroup = new Group(this, SWT.NONE);
            remoteGroup.setLayout(remoteLayout);
            remoteGroup.setLayoutData(remoteData);
            remoteGroup.setText(Messages.LocationPropertiesComposite_remote_server_connection_label);
            remoteGroup.addMouseListener(mouseAdapter);

            final Composite remoteComposite = new Composite(remoteGroup, SWT.NONE);
            remoteComposite.setLayout(connectionLayout);
            remoteComposite.setLayoutData(connectionData);
            // INHERIT_FORCE makes the canvas and label inside draw with this composite's
            // background, so the status row matches the group around it.
            remoteComposite.setBackgroundMode(SWT.INHERIT_FORCE);
            remoteComposite.addMouseListener(mouseAdapter);
            statusCanvas = new Canvas(remoteComposite, SWT.NONE);
            statusCanvas.setLayoutData(statusCanvasData);
            statusCanvas.addPaintListener(new AsteriskStatusPainter(this));
            statusCanvas.addMouseListener(mouseAdapter);
            statusLabel = new Label(remoteComposite, SWT.NONE);
            statusLabel.setLayoutData(statusLabelData);
            // The status text is picked once from connectedState; no code in this class changes
            // statusLabel afterwards.
            statusLabel.setText(connectedState ? Messages.LocationPropertiesComposite_status_connected
                    : Messages.LocationPropertiesComposite_status_disconnected);
            statusLabel.addMouseListener(mouseAdapter);

            final Label hostLabel = new Label(remoteGroup, SWT.NONE);
            hostLabel.setLayoutData(hostLabelData);
            hostLabel.setText(Messages.LocationPropertiesComposite_host_label);
            hostLabel.addMouseListener(mouseAdapter);
            this.remoteHostText = new Text(remoteGroup, SWT.BORDER);
            this.remoteHostText.setLayoutData(hostData);
            this.remoteHostText.setText(remoteHost);

            final Label portLabel = new Label(remoteGroup, SWT.NONE);
            portLabel.setLayoutData(portLabelData);
            portLabel.setText(Messages.LocationPropertiesComposite_port_label);
            portLabel.addMouseListener(mouseAdapter);
            remotePortText = new Text(remoteGroup, SWT.BORDER);
            remotePortText.setLayoutData(portData);
            remotePortText.setText(remotePort);
            remotePortText.addVerifyListener(new TextVerifyListener(this));

            final Label remoteUserLabel = new Label(remoteGroup, SWT.NONE);
            remoteUserLabel.setLayoutData(loginLabelData);
            remoteUserLabel.setText(Messages.LocationPropertiesComposite_login_label);
            remoteUserLabel.addMouseListener(mouseAdapter);
            remoteUserText = new Text(remoteGroup, SWT.BORDER);
            remoteUserText.setLayoutData(loginData0);
            remoteUserText.setText(remoteUser);

            final Label remotePasswordSword = new Label(remoteGroup, SWT.NONE);
            remotePasswordSword.setLayoutData(remotePasswordLabelData);
            remotePasswordSword.setText(Messages.LocationPropertiesComposite_password_label);
            remotePasswordSword.addMouseListener(mouseAdapter);
            remotePasswordText = new Text(remoteGroup, SWT.BORDER);
            remotePasswordText.setLayoutData(remotePasswordData);
            remotePasswordText.setEchoChar('*');
            remotePasswordText.setText(remotePassword);
        }

        // The update group nests two groups: one holds the site URL field and the other holds the
        // update status widget.
        final Group updateGroup = new Group(this, SWT.NONE);
        updateGroup.setLayout(updateLayout);
        updateGroup.setLayoutData(updateData);
        updateGroup.setText(Messages.ServerPropertiesComposite_update_label);
        updateGroup.addMouseListener(mouseAdapter);

        final Group updateSiteGroup = new Group(updateGroup, SWT.NONE);
        updateSiteGroup.setLayout(updateSiteLayout);
        updateSiteGroup.setLayoutData(updateSiteData);
        updateSiteGroup.setText(Messages.ServerPropertiesComposite_update_site_label);
        updateSiteGroup.addMouseListener(mouseAdapter);
        final Label updateSiteLabel = new Label(updateSiteGroup, SWT.NONE);
        updateSiteLabel.setLayoutData(updateSiteLabelData);
        updateSiteLabel.setText(Messages.ServerPropertiesComposite_update_site_url_label);
        updateSiteUrlText = new Text(updateSiteGroup, SWT.BORDER);
        updateSiteUrlText.setLayoutData(updateSiteUrlData);
        updateSiteUrlText.setText(updateSite);

        final Group updateStatusGroup = new Group(updateGroup, SWT.NONE);
        updateStatusGroup.setLayout(updateStatusLayout);
        updateStatusGroup.setLayoutData(updateStatusGroupData);
        updateStatusGroup.setText(Messages.ServerPropertiesComposite_update_status_label);
        updateStatusGroup.addMouseListener(mouseAdapter);

        // The auto-install flag goes straight to the update widget; later status changes reach it
        // only through updateStatus.
        updateStatusWidget = new UpdateComposite(updateStatusGroup, SWT.NONE, autoInstall);
        updateStatusWidget.setLayoutData(updateStatusData);

        updateStatusWidget.addMouseListener(mouseAdapter);

        final Group extButtonGroup = new Group(this, SWT.NONE);
        extButtonGroup.setLayout(extensionButtonGroupLayout);
        extButtonGroup.setLayoutData(extensionGroupData);
        extButtonGroup.setText(Messages.ServerPropertiesComposite_extension_button_group_lable);
        extButtonGroup.addMouseListener(mouseAdapter);

        final Composite extensionComposite = new Composite(extButtonGroup, SWT.NONE);
        extensionComposite.setLayout(extensionLayout);
        extensionComposite.setLayoutData(extensionData);
        extensionComposite.addMouseListener(mouseAdapter);

        // The table maps each string of extensionButtonKeys to its checkbox Button, so other code
        // can read or set a button by its key.
        extensionButtons = new Hashtable();
        // The labels are matched to extensionButtonKeys by index, and both arrays list twelve
        // buttons in the same order. A new button needs a key and a label at the same position;
        // otherwise labels pair with the wrong keys, or the loop throws
        // ArrayIndexOutOfBoundsException if this array is the shorter one.
        final String[] buttonNames = { Messages.ServerPropertiesComposite_hold_button_lable,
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
                Messages.ServerPropertiesComposite_do_not_disturb_button_lable };
        // For each key, for example index 0 with holdExtensionButtonEnabled, the loop creates a
        // checkbox with the first label, ticks it from the passed table, and stores it under that
        // key.
        for (int index = 0; index < extensionButtonKeys.length; index++) {
            final Button button = new Button(extensionComposite, SWT.CHECK);
            button.setLayoutData(new GridData());
            // The passed table must hold a Boolean for every key. A missing key yields null, and
            // unboxing it throws NullPointerException; a value of another type throws
            // ClassCastException.
            button.setSelection((Boolean) extensionButtonStates.get(extensionButtonKeys[index]));
            button.setText(buttonNames[index]);
            extensionButtons.put(extensionButtonKeys[index], button);
        }

        // The default-permissions group holds a single push button, centred by its layout data.
        final Group defaultPermissions = new Group(this, SWT.NONE);
        defaultPermissions.setLayout(defaultLayout);
        defaultPermissions.setLayoutData(defaultData);
        defaultPermissions.setText(Messages.ServerPropertiesComposite_default_permissions_label);
        defaultPermissions.addMouseListener(mouseAdapter);

        final Button defaultPermissionsButton = new Button(defaultPermissions, SWT.PUSH);
        defaultPermissionsButton.setLayoutData(defaultPermissionsData);
        defaultPermissionsButton.setText(Messages.ServerPropertiesComposite_modify_default_permissions_label);
        defaultPermissionsButton.addSelectionListener(new ModelActionListener(this));

        // The edit button is created as the last direct child, so the one-column layout places it
        // after all groups.
        final Button editButton = new Button(this, SWT.PUSH);
        editButton.setLayoutData(editButtonGridData);
        editButton.setText(Messages.ServerPropertiesComposite_edit_label);
        editButton.addSelectionListener(new PanelActionListener(this));

        this.addDisposeListener(new WidgetDisposeListener(this));
        // A single Enter-key adapter instance goes to every text field and every extension
        // checkbox, but not to the two push buttons.
        final EnterKeyAdapter enterKeyAdapter = new EnterKeyAdapter(this);
        clientPortText.addKeyListener(enterKeyAdapter);
        cliPortText.addKeyListener(enterKeyAdapter);
        httpPortText.addKeyListener(enterKeyAdapter);
        adminUserText.addKeyListener(enterKeyAdapter);
        adminPasswordText.addKeyListener(enterKeyAdapter);
        updateSiteUrlText.addKeyListener(enterKeyAdapter);
        // This guard is required because the four remote text fields are null without the remote
        // flag, and adding a listener to them would throw NullPointerException.
        if (remoteFlag) {
            this.remoteHostText.addKeyListener(enterKeyAdapter);
            remotePortText.addKeyListener(enterKeyAdapter);
            remoteUserText.addKeyListener(enterKeyAdapter);
            remotePasswordText.addKeyListener(enterKeyAdapter);
        }
        // Hashtable enumeration order is unspecified, but each checkbox still receives the adapter
        // exactly once.
        Enumeration enumeration = extensionButtons.elements();
        while (enumeration.hasMoreElements()) {
            final Button button = (Button) enumeration.nextElement();
            button.addKeyListener(enterKeyAdapter);
        }
    }

    /**
     * Sets the current update state.
     * 
     * @param updateState
     *            - the update state text
     * @param errorText
     *            - the error text
     * @param availableVersion
     *            - the available version
     * @param availableUpdate
     *            - the available update
     */
    public final void updateStatus(final String updateState, final String errorText, final String availableVersion,
            final String availableUpdate) {
        // The widget may already be disposed along with this panel, and SWT throws SWTException on
        // calls to a disposed widget, so a late status report is dropped instead.
        if (updateStatusWidget != null && !updateStatusWidget.isDisposed()) {
            updateStatusWidget.setUpdateState(updateState, errorText, availableVersion, availableUpdate);
        }
    }

    /**
     * Displays the specified administration default permissions edit dialog.
     * 
     * @param sMessage
     *            - the socket message
     */
    public final void openDialog(final SocketMessage sMessage) {
        // Only one dialog exists at a time: while the field is set, further calls are ignored.
        // Display.getCurrent() returns null off the UI thread, so this method must be called from
        // the UI thread.
        if (dialog == null) {
            dialog = new DefaultPermissionWindow(Display.getCurrent(), sMessage, this);
            dialog.open();
        }
    }

    /**
     * Closes the administration default permissions edit dialog.
     */
    public final void closeDialog() {
        // Clearing the field lets the next openDialog build a fresh window from the message passed
        // then; a second call here does nothing, because the field is already null.
        if (dialog != null) {
            dialog.close();
            dialog = null;
        }
    }

    /**
     * Runs a display update for the specified composite synchronously on the UI thread.
     * 
     * @param composite
     *            - the composite to update
     */
    static void updateOnDisplay(final ServerPropertiesComposite composite) {
        // syncExec blocks the calling thread until the runnable has finished on the UI thread;
        // when called from the UI thread itself, it runs the runnable directly.
        Display.getDefault().syncExec(new DisplayUpdateRunnable(composite));
    }

    /**
     * Holds the dialog opened by openDialog, and is null while none is open through this
     * composite.
     */
    private DefaultPermissionWindow dialog = null;

    /**
     * Package-visible copies of the constructor's connection and remote flags.
     */
    boolean connected = false;
    boolean remote = false;

    /**
     * Package-visible so other classes in this package can read the entered values. The four
     * remote fields are null unless the composite was built with the remote flag.
     */
    Text adminPasswordText = null;
    Text adminUserText = null;
    Text clientPortText = null;
    Text cliPortText = null;
    Text httpPortText = null;
    Text updateSiteUrlText = null;
    Text remoteHostText = null;
    Text remotePasswordText = null;
    Text remotePortText = null;
    Text remoteUserText = null;
    /**
     * Filled in the constructor with one checkbox for each entry of extensionButtonKeys.
     */
    Hashtable extensionButtons = null;
    private Canvas statusCanvas = null;
    private Label statusLabel = null;
    /**
     * Created once in the constructor and receives every call made through updateStatus.
     */
    private UpdateComposite updateStatusWidget = null;

    /**
     * The extension button keys.
     */
    public static String[] extensionButtonKeys = { "holdExtensionButtonEnabled",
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
            "doNotDisturbExtensionButtonEnabled" };
}
