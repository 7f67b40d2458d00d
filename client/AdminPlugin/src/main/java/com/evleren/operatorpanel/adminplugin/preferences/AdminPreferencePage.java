/*
 * Builds an Eclipse preference page for the admin connection settings: server host and port, plus
 * an admin type that decides which login fields apply. init binds the plugin's preference store
 * and loads the stored values into the fields. Only then can createContents run, because it fills
 * each widget from those fields and reads adminType. Modify and selection listeners copy every
 * edit back into the fields, so the fields, not the widgets, hold the working state. On OK or
 * Apply, checkValues fills empty fields with store defaults and rejects a port above 65535; only
 * when it passes does saveConfig write the fields back under the same keys loadConfig reads.
 */
package com.evleren.operatorpanel.adminplugin.preferences;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.model.Utilities;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class AdminPreferencePage extends PreferencePage implements
        IWorkbenchPreferencePage {
    /**
     * Holds the lower-cased combo text: "system", "location" or "tenant". Any value other than the
     * first two is handled as tenant, both by the combo selection and by the field enabling.
     */
    private String adminType = null;

    private String host = null;

    private String userName = null;

    private String location = null;

    private String tenant = null;

    private String password = null;

    /**
     * Parsed from the port text. -1 marks an emptied field and Integer.MAX_VALUE an entry too long
     * for an int; checkValues resolves both.
     */
    private int port = 0;

    private Combo adminTypeCombo = null;

    private Text hostText = null;

    private Text portText = null;

    private Text userNameText = null;

    private Text locationText = null;

    private Text tenantText = null;

    private Text passwordText = null;

    /**
     * Lays out a one-column composite that holds a two-column server group and a two-column login
     * group, each row a label followed by its input. Every GridData fills and grabs horizontal
     * space so the inputs stretch with the page. init must have run first, because the widgets are
     * seeded from the loaded fields and adminType is dereferenced.
     */
    protected Control createContents(Composite parent) {
        GridLayout mainCompositeLayout = new GridLayout();
        mainCompositeLayout.numColumns = 1;

        GridLayout serverGroupLayout = new GridLayout();
        serverGroupLayout.numColumns = 2;

        GridLayout loginGroupLayout = new GridLayout();
        loginGroupLayout.numColumns = 2;

        GridData serverGroupData = new GridData();
        serverGroupData.grabExcessHorizontalSpace = true;
        serverGroupData.horizontalAlignment = GridData.FILL;

        GridData loginGroupData = new GridData();
        loginGroupData.grabExcessHorizontalSpace = true;
        loginGroupData.horizontalAlignment = GridData.FILL;

        GridData hostLabelData = new GridData();
        hostLabelData.grabExcessHorizontalSpace = true;
        hostLabelData.horizontalAlignment = GridData.FILL;

        GridData portLabelData = new GridData();
        portLabelData.grabExcessHorizontalSpace = true;
        portLabelData.horizontalAlignment = GridData.FILL;

        GridData adminTypeLabelData = new GridData();
        adminTypeLabelData.grabExcessHorizontalSpace = true;
        adminTypeLabelData.horizontalAlignment = GridData.FILL;

        GridData userNameLabelData = new GridData();
        userNameLabelData.grabExcessHorizontalSpace = true;
        userNameLabelData.horizontalAlignment = GridData.FILL;

        GridData locationLabelData = new GridData();
        locationLabelData.grabExcessHorizontalSpace = true;
        locationLabelData.horizontalAlignment = GridData.FILL;

        GridData tenantLabelData = new GridData();
        tenantLabelData.grabExcessHorizontalSpace = true;
        tenantLabelData.horizontalAlignment = GridData.FILL;

        GridData passwordLabelData = new GridData();
        passwordLabelData.grabExcessHorizontalSpace = true;
        passwordLabelData.horizontalAlignment = GridData.FILL;

        GridData hostTextData = new GridData();
        hostTextData.grabExcessHorizontalSpace = true;
        hostTextData.horizontalAlignment = GridData.FILL;

        GridData portTextData = new GridData();
        portTextData.grabExcessHorizontalSpace = true;
        portTextData.horizontalAlignment = GridData.FILL;

        GridData adminTypeComboData = new GridData();
        adminTypeComboData.grabExcessHorizontalSpace = true;
        adminTypeComboData.horizontalAlignment = GridData.FILL;

        GridData userNameTextData = new GridData();
        userNameTextData.grabExcessHorizontalSpace = true;
        userNameTextData.horizontalAlignment = GridData.FILL;

        GridData locationTextData = new GridData();
        locationTextData.grabExcessHorizontalSpace = true;
        locationTextData.horizontalAlignment = GridData.FILL;

        GridData tenantTextData = new GridData();
        tenantTextData.grabExcessHorizontalSpace = true;
        tenantTextData.horizontalAlignment = GridData.FILL;

        GridData passwordTextData = new GridData();
        passwordTextData.grabExcessHorizontalSpace = true;
        passwordTextData.horizontalAlignment = GridData.FILL;

        Composite mainComposite = new Composite(parent, SWT.NONE);
        mainComposite.setLayout(mainCompositeLayout);

        Group serverGroup = new Group(mainComposite, SWT.NONE);
        serverGroup.setLayout(serverGroupLayout);
        serverGroup.setLayoutData(serverGroupData);
        serverGroup.setText(Messages.AdminPreferencePage_server_label);

        Label hostLabel = new Label(serverGroup, SWT.NONE);
        hostLabel.setLayoutData(hostLabelData);
        hostLabel.setText(Messages.AdminPreferencePage_host_label);

        hostText = new Text(serverGroup, SWT.SINGLE | SWT.BORDER);
        hostText.setLayoutData(hostTextData);
        hostText.setText(host);
        hostText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent event) {
                // Trimmed, so a host of only spaces becomes empty, and checkValues then replaces
                // it with the default.
                host = hostText.getText().trim();
            }
        });

        Label portLabel = new Label(serverGroup, SWT.NONE);
        portLabel.setLayoutData(portLabelData);
        portLabel.setText(Messages.AdminPreferencePage_port_label);

        portText = new Text(serverGroup, SWT.SINGLE | SWT.BORDER);
        portText.setLayoutData(portTextData);
        portText.setText(String.valueOf(port));
        // Each typed or pasted fragment is kept only when Utilities.isNumeric accepts it, so the
        // modify listener below normally sees digits.
        portText.addVerifyListener(new VerifyListener() {
            public void verifyText(VerifyEvent e) {
                e.doit = Utilities.isNumeric(e.text);
            }
        });
        portText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent event) {
                // An emptied field becomes -1 rather than 0 so checkValues can tell "no port" from
                // a typed 0 and swap in the default, which is 50000 from PreferenceInitializer.
                if (portText.getText().trim().equals("")) {
                    port = -1;
                } else {
                    try {
                        port = Integer.parseInt(portText.getText().trim());
                    } catch (NumberFormatException e) {
                        // too many digits for an int; reported as out of range
                        port = Integer.MAX_VALUE;
                    }
                }
            }
        });

        Group loginGroup = new Group(mainComposite, SWT.NONE);
        loginGroup.setLayout(loginGroupLayout);
        loginGroup.setLayoutData(loginGroupData);
        loginGroup.setText(Messages.AdminPreferencePage_login_label);

        Label adminTypeLabel = new Label(loginGroup, SWT.NONE);
        adminTypeLabel.setLayoutData(adminTypeLabelData);
        adminTypeLabel.setText(Messages.AdminPreferencePage_type_label);

        adminTypeCombo = new Combo(loginGroup, SWT.READ_ONLY | SWT.DROP_DOWN);
        adminTypeCombo.setLayoutData(adminTypeComboData);
        // Item order matters: indices 0, 1 and 2 must stay System, Location and Tenant. The select
        // calls below and in performDefaults map adminType to these indices, and the selection
        // listener lower-cases the item text into adminType.
        adminTypeCombo.setItems(new String[] { "System",
                "Location", "Tenant" });
        adminTypeCombo.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent event) {
                // Lower-casing turns "Location" into "location", which matches the stored values
                // compared elsewhere; the login fields are then re-enabled to suit the new type.
                adminType = adminTypeCombo.getText().toLowerCase();
                setEnabledLoginFields();
            }

            public void widgetDefaultSelected(SelectionEvent event) {
            }
        });

        // A programmatic select in SWT sends no selection event, so the listener does not run
        // here. setEnabledLoginFields is called explicitly at the end instead, once all login text
        // fields exist.
        if (adminType.equals("system")) {
            adminTypeCombo.select(0);
        } else if (adminType.equals("location")) {
            adminTypeCombo.select(1);
        } else {
            adminTypeCombo.select(2);
        }

        Label userNameLabel = new Label(loginGroup, SWT.NONE);
        userNameLabel.setLayoutData(userNameLabelData);
        userNameLabel.setText(Messages.AdminPreferencePage_user_name_label);

        userNameText = new Text(loginGroup, SWT.SINGLE | SWT.BORDER);
        userNameText.setLayoutData(userNameTextData);
        userNameText.setText(userName);
        userNameText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent event) {
                userName = userNameText.getText().trim();
            }
        });

        Label locationLabel = new Label(loginGroup, SWT.NONE);
        locationLabel.setLayoutData(locationLabelData);
        locationLabel.setText(Messages.AdminPreferencePage_location_label);

        locationText = new Text(loginGroup, SWT.SINGLE | SWT.BORDER);
        locationText.setLayoutData(locationTextData);
        locationText.setText(location);
        locationText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent event) {
                location = locationText.getText().trim();
            }
        });

        Label tenantLabel = new Label(loginGroup, SWT.NONE);
        tenantLabel.setLayoutData(tenantLabelData);
        tenantLabel.setText(Messages.AdminPreferencePage_tenant_label);

        tenantText = new Text(loginGroup, SWT.SINGLE | SWT.BORDER);
        tenantText.setLayoutData(tenantTextData);
        tenantText.setText(tenant);
        tenantText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent event) {
                tenant = tenantText.getText().trim();
            }
        });

        Label passwordLabel = new Label(loginGroup, SWT.NONE);
        passwordLabel.setLayoutData(passwordLabelData);
        passwordLabel.setText(Messages.AdminPreferencePage_password_label);

        passwordText = new Text(loginGroup, SWT.SINGLE | SWT.BORDER);
        passwordText.setLayoutData(passwordTextData);
        passwordText.setText(password);
        // Masks the password on screen only; the modify listener still keeps the plain trimmed
        // text, which saveConfig writes to the store.
        passwordText.setEchoChar('*');
        passwordText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent event) {
                password = passwordText.getText().trim();
            }
        });

        // Must come after all three login text widgets are created, because it enables or disables
        // each of them.
        setEnabledLoginFields();

        return mainComposite;
    }

    /**
     * Apply saves only when validation passes and keeps the page open either way; on failure the
     * message set by checkValues stays visible.
     */
    protected void performApply() {
        if (checkValues()) {
            saveConfig();
        }
    }

    /**
     * Returning false keeps the preference dialog open so the port error can be corrected, and
     * nothing is saved in that case.
     */
    public boolean performOk() {
        if (checkValues()) {
            saveConfig();
            return true;
        } else {
            return false;
        }

    }

    /**
     * Loads the store's default values, not the saved ones, into the fields and widgets without
     * saving them; they reach the store only through a later OK or Apply.
     */
    public void performDefaults() {
        adminType = getPreferenceStore().getDefaultString(
                "AdminType");
        host = getPreferenceStore().getDefaultString(
                "Host");
        userName = getPreferenceStore().getDefaultString(
                "UserName");
        location = getPreferenceStore().getDefaultString(
                "Location");
        tenant = getPreferenceStore().getDefaultString(
                "Tenant");
        password = getPreferenceStore().getDefaultString(
                "Password");
        port = getPreferenceStore().getDefaultInt(
                "Port");

        // Setting the widget text also fires each modify listener, which writes the trimmed text
        // back into the same field.
        hostText.setText(host);
        portText.setText(String.valueOf(port));
        userNameText.setText(userName);
        locationText.setText(location);
        tenantText.setText(tenant);
        passwordText.setText(password);

        // Uses the same index mapping as createContents, so an unrecognised default falls to
        // Tenant.
        if (adminType.equals("system")) {
            adminTypeCombo.select(0);
        } else if (adminType.equals("location")) {
            adminTypeCombo.select(1);
        } else {
            adminTypeCombo.select(2);
        }

        setEnabledLoginFields();
    }

    /**
     * Writes the working fields under the keys that loadConfig and PreferenceInitializer use, with
     * the port stored as an int; renaming a key means changing it in all three places.
     */
    private void saveConfig() {
        getPreferenceStore().setValue("AdminType", adminType);
        getPreferenceStore().setValue("Host", host);
        getPreferenceStore().setValue("UserName", userName);
        getPreferenceStore().setValue("Location", location);
        getPreferenceStore().setValue("Tenant", tenant);
        getPreferenceStore().setValue("Password", password);
        getPreferenceStore().setValue("Port", port);
    }

    /**
     * Reads the saved values, which fall back to the registered defaults for keys never set. It is
     * called from init, before any widget exists.
     */
    private void loadConfig() {
        adminType = getPreferenceStore().getString("AdminType");
        host = getPreferenceStore().getString("Host");
        userName = getPreferenceStore().getString("UserName");
        location = getPreferenceStore().getString("Location");
        tenant = getPreferenceStore().getString("Tenant");
        password = getPreferenceStore().getString("Password");
        port = getPreferenceStore().getInt("Port");
    }

    /**
     * System admins edit only the user name, location admins only the location, and anything else
     * (tenant) both location and tenant. The password field is left enabled in every case.
     */
    private void setEnabledLoginFields() {
        if (adminType.equals("system")) {
            userNameText.setEnabled(true);
            locationText.setEnabled(false);
            tenantText.setEnabled(false);
        } else if (adminType.equals("location")) {
            userNameText.setEnabled(false);
            locationText.setEnabled(true);
            tenantText.setEnabled(false);
        } else {
            userNameText.setEnabled(false);
            locationText.setEnabled(true);
            tenantText.setEnabled(true);
        }
    }

    /**
     * Repairs empty entries rather than rejecting them, putting the store default into both the
     * field and its widget, and fails only on a port above 65535. Only the login fields relevant
     * to the current admin type are checked. For example, a tenant admin with an empty location
     * gets "default" and keeps whatever user name is set. The password is never checked, so an
     * empty password passes.
     */
    private boolean checkValues() {
        if (host.equals("")) {
            host = getPreferenceStore().getDefaultString("Host");
            hostText.setText(getPreferenceStore().getDefaultString(
                    "Host"));
        }

        // For example, an emptied port field left port at -1; it becomes the default 50000, and
        // the widget shows that number.
        if (port == -1) {
            port = getPreferenceStore().getDefaultInt("Port");
            portText.setText(String.valueOf(getPreferenceStore().getDefaultInt(
                    "Port")));
        }

        // A port of 70000, or an over-long entry mapped to Integer.MAX_VALUE, stops here with the
        // out-of-range message, and nothing is saved.
        if (port > 65535) {
            setErrorMessage(Messages.AdminPreferencePage_port_out_of_range_error);
            return false;
        }

        if (adminType.equals("system")) {

            if (userName.equals("")) {
                userName = getPreferenceStore().getDefaultString(
                        "UserName");
                userNameText.setText(getPreferenceStore().getDefaultString(
                        "UserName"));
            }
        } else if (adminType.equals("location")) {

            if (location.equals("")) {
                location = getPreferenceStore().getDefaultString(
                        "Location");
                locationText.setText(getPreferenceStore().getDefaultString(
                        "Location"));
            }
        } else if (adminType.equals("tenant")) {

            if (location.equals("")) {
                location = getPreferenceStore().getDefaultString(
                        "Location");
                locationText.setText(getPreferenceStore().getDefaultString(
                        "Location"));
            }

            if (tenant.equals("")) {
                tenant = getPreferenceStore().getDefaultString(
                        "Tenant");
                tenantText.setText(getPreferenceStore().getDefaultString(
                        "Tenant"));
            }
        }

        // Clears any message left by an earlier failed check.
        setErrorMessage(null);
        return true;
    }

    /**
     * The workbench calls init before createContents, so the store is bound and the fields are
     * loaded before the widgets read them.
     */
    public void init(IWorkbench workbench) {
        setPreferenceStore(Activator.getDefault().getPreferenceStore());
        loadConfig();
    }
}
