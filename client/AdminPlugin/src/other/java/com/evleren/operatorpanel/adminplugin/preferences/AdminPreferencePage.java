/*
 * Preference page for the administrator's server connection and login: host, port, login type,
 * user name, location, tenant and password. init copies the plugin's stored values into plain
 * fields. createContents then builds the widgets from those fields and attaches change listeners
 * that receive this page. Apply or OK runs validate and then saveSettings, which writes the
 * fields, not the widget text, back to the store. The login type decides which of the user name,
 * location and tenant inputs are enabled. validate fills empty required values from the store
 * defaults rather than rejecting them; only a port above 65535 blocks saving.
 */
package com.evleren.operatorpanel.adminplugin.preferences;

import com.evleren.operatorpanel.adminplugin.Activator;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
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

public class AdminPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Working copies of the preferences, loaded in init, reset in performDefaults and written by
	 * saveSettings. adminType is compared against "system", "location" and "tenant". Any other
	 * value is treated like tenant by the combo and the field states, but validate fills no
	 * defaults for it.
	 */
	String adminType = null;
	String host = null;
	String userName = null;
	String location = null;
	String tenant = null;
	String password = null;
	/**
	 * Port as a number; validate replaces -1 with the default and rejects values above 65535.
	 */
	int port = 0;

	/**
	 * Widgets stay null until createContents runs; performDefaults and validate write into them.
	 */
	Combo typeCombo = null;
	Text hostText = null;
	Text portText = null;
	Text userNameText = null;
	Text locationText = null;
	Text tenantText = null;
	Text passwordText = null;

	/**
	 * Builds a server group and a login group, each a two-column grid of label and input, filled
	 * from the fields that init loaded. None of those fields may be null, because they go straight
	 * to setText and equals.
	 */
	protected Control createContents(Composite parent) {

		// Define all layout elements
		final GridLayout pageLayout = new GridLayout();
		pageLayout.numColumns = 1;

		final GridLayout serverLayout = new GridLayout();
		serverLayout.numColumns = 2;

		final GridLayout loginLayout = new GridLayout();
		loginLayout.numColumns = 2;

		// Every control gets its own GridData, because SWT layout data must not be shared between
		// controls; each one fills the available width.
		final GridData groupData = new GridData();
		groupData.grabExcessHorizontalSpace = true;
		groupData.horizontalAlignment = GridData.FILL;

		final GridData loginGroupData = new GridData();
		loginGroupData.grabExcessHorizontalSpace = true;
		loginGroupData.horizontalAlignment = GridData.FILL;

		final GridData hostLabelData = new GridData();
		hostLabelData.grabExcessHorizontalSpace = true;
		hostLabelData.horizontalAlignment = GridData.FILL;

		final GridData portLabelData = new GridData();
		portLabelData.grabExcessHorizontalSpace = true;
		portLabelData.horizontalAlignment = GridData.FILL;

		final GridData typeLabelData = new GridData();
		typeLabelData.grabExcessHorizontalSpace = true;
		typeLabelData.horizontalAlignment = GridData.FILL;

		final GridData userNameLabelData = new GridData();
		userNameLabelData.grabExcessHorizontalSpace = true;
		userNameLabelData.horizontalAlignment = GridData.FILL;

		final GridData locationLabelData = new GridData();
		locationLabelData.grabExcessHorizontalSpace = true;
		locationLabelData.horizontalAlignment = GridData.FILL;

		final GridData tenantLabelData = new GridData();
		tenantLabelData.grabExcessHorizontalSpace = true;
		tenantLabelData.horizontalAlignment = GridData.FILL;

		final GridData passwordLabelData = new GridData();
		passwordLabelData.grabExcessHorizontalSpace = true;
		passwordLabelData.horizontalAlignment = GridData.FILL;

		final GridData hostTextData = new GridData();
		hostTextData.grabExcessHorizontalSpace = true;
		hostTextData.horizontalAlignment = GridData.FILL;

		final GridData portTextData = new GridData();
		portTextData.grabExcessHorizontalSpace = true;
		portTextData.horizontalAlignment = GridData.FILL;

		final GridData typeComboData = new GridData();
		typeComboData.grabExcessHorizontalSpace = true;
		typeComboData.horizontalAlignment = GridData.FILL;

		final GridData userNameTextData = new GridData();
		userNameTextData.grabExcessHorizontalSpace = true;
		userNameTextData.horizontalAlignment = GridData.FILL;

		final GridData locationTextData = new GridData();
		locationTextData.grabExcessHorizontalSpace = true;
		locationTextData.horizontalAlignment = GridData.FILL;

		final GridData tenantTextData = new GridData();
		tenantTextData.grabExcessHorizontalSpace = true;
		tenantTextData.horizontalAlignment = GridData.FILL;

		final GridData passwordTextData = new GridData();
		passwordTextData.grabExcessHorizontalSpace = true;
		passwordTextData.horizontalAlignment = GridData.FILL;

		// Build the page
		final Composite contents = new Composite(parent, SWT.NONE);
		contents.setLayout(pageLayout);

		// Group for the server location widgets
		final Group serverGroup = new Group(contents, SWT.NONE);
		serverGroup.setLayout(serverLayout);
		serverGroup.setLayoutData(groupData);
		serverGroup.setText(Messages.AdminPreferencePage_server_label);

		// Label indicating the name of the host system
		final Label hostLabel = new Label(serverGroup, SWT.NONE);
		hostLabel.setLayoutData(hostLabelData);
		hostLabel.setText(Messages.AdminPreferencePage_host_label);

		// Text box to display / gather the name of the host system
		hostText = new Text(serverGroup, SWT.SINGLE | SWT.BORDER);
		hostText.setLayoutData(hostTextData);
		hostText.setText(host);
		// The listener receives this page; saveSettings stores only the host field, not the widget
		// text.
		hostText.addModifyListener(new HostModifyListener(this));

		// Label indicating the port number at the host system
		final Label portLabel = new Label(serverGroup, SWT.NONE);
		portLabel.setLayoutData(portLabelData);
		portLabel.setText(Messages.AdminPreferencePage_port_label);

		// Text box to display / gather the port number at the host system
		portText = new Text(serverGroup, SWT.SINGLE | SWT.BORDER);
		portText.setLayoutData(portTextData);
		// The port box shows the number as text, for example "50000" for the default.
		portText.setText(String.valueOf(port));
		// The verify listener sees each edit before the text changes, and the modify listener sees
		// the result.
		portText.addVerifyListener(new PortVerifyListener(this));
		portText.addModifyListener(new PortModifyListener(this));

		// Group for the login location widgets
		final Group loginGroup = new Group(contents, SWT.NONE);
		loginGroup.setLayout(loginLayout);
		loginGroup.setLayoutData(loginGroupData);
		loginGroup.setText(Messages.AdminPreferencePage_login_label);

		// Label indicating the user login type
		final Label typeLabel = new Label(loginGroup, SWT.NONE);
		typeLabel.setLayoutData(typeLabelData);
		typeLabel.setText(Messages.AdminPreferencePage_type_label);

		// Combo box to display / gather the user login type
		typeCombo = new Combo(loginGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
		typeCombo.setLayoutData(typeComboData);
		// Item order matters: indexes 0, 1 and 2 stand for "system", "location" and "tenant" here
		// and in performDefaults.
		typeCombo.setItems(new String[] {"System","Location","Tenant"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		typeCombo.addSelectionListener(new AdminTypeSelectionListener(this));
		if (adminType.equals("system")) { //$NON-NLS-1$
			typeCombo.select(0);
		}
		else if (adminType.equals("location")) { //$NON-NLS-1$
			typeCombo.select(1);
		}
		else {
			// Any value other than "system" or "location" selects Tenant.
			typeCombo.select(2);
		}

		// Label indicating the user login name
		final Label userNameLabel = new Label(loginGroup, SWT.NONE);
		userNameLabel.setLayoutData(userNameLabelData);
		userNameLabel.setText(Messages.AdminPreferencePage_user_name_label);

		// Text box to display/gather the user login name
		userNameText = new Text(loginGroup, SWT.SINGLE | SWT.BORDER);
		userNameText.setLayoutData(userNameTextData);
		userNameText.setText(userName);
		userNameText.addModifyListener(new UserNameModifyListener(this));

		// Label indicating the location name for a tenant or location admin
		final Label locationLabel = new Label(loginGroup, SWT.NONE);
		locationLabel.setLayoutData(locationLabelData);
		locationLabel.setText(Messages.AdminPreferencePage_location_label);

		// Text box to display/gather the location name
		locationText = new Text(loginGroup, SWT.SINGLE | SWT.BORDER);
		locationText.setLayoutData(locationTextData);
		locationText.setText(location);
		locationText.addModifyListener(new LocationModifyListener(this));

		// Label indicating the tenant name for a tenant admin
		final Label tenantLabel = new Label(loginGroup, SWT.NONE);
		tenantLabel.setLayoutData(tenantLabelData);
		tenantLabel.setText(Messages.AdminPreferencePage_tenant_label);

		// Text box to display/gather the tenant name
		tenantText = new Text(loginGroup, SWT.SINGLE | SWT.BORDER);
		tenantText.setLayoutData(tenantTextData);
		tenantText.setText(tenant);
		tenantText.addModifyListener(new TenantModifyListener(this));

		// Label indicating the login password
		final Label passwordLabel = new Label(loginGroup, SWT.NONE);
		passwordLabel.setLayoutData(passwordLabelData);
		passwordLabel.setText(Messages.AdminPreferencePage_password_label);

		// Text box to display/gather the login password
		passwordText = new Text(loginGroup, SWT.SINGLE | SWT.BORDER);
		passwordText.setLayoutData(passwordTextData);
		passwordText.setText(password);
		// Only the display is masked; the field and the store hold the plain text.
		passwordText.setEchoChar('*');
		passwordText.addModifyListener(new PasswordModifyListener(this));

		// Enables only the inputs that apply to the loaded login type.
		updateFieldStates();

		return contents;
	}

	@Override
	protected void performApply() {
		// An invalid page saves nothing and keeps the error message that validate set.
		if (validate()) {
			saveSettings();
		}
	}

	@Override
	public boolean performOk() {
		// Returning false keeps the preference dialog open so an out-of-range port can be
		// corrected.
		if (validate()) {
			saveSettings();
			return true;
		}
		return false;
	}

	@Override
	public void performDefaults() {
		
		// Defaults replace the fields and the widgets, but nothing is stored until Apply or OK.
		adminType = this.getPreferenceStore().getDefaultString("AdminType"); //$NON-NLS-1$
		host = this.getPreferenceStore().getDefaultString("Host"); //$NON-NLS-1$
		userName = this.getPreferenceStore().getDefaultString("UserName"); //$NON-NLS-1$
		location = this.getPreferenceStore().getDefaultString("Location"); //$NON-NLS-1$
		tenant = this.getPreferenceStore().getDefaultString("Tenant"); //$NON-NLS-1$
		password = this.getPreferenceStore().getDefaultString("Password"); //$NON-NLS-1$
		port = this.getPreferenceStore().getDefaultInt("Port"); //$NON-NLS-1$
		
		// Setting widget text also raises modify events on those widgets.
		hostText.setText(host);
		portText.setText(String.valueOf(port));
		userNameText.setText(userName);
		locationText.setText(location);
		tenantText.setText(tenant);
		passwordText.setText(password);
		if (adminType.equals("system")) { //$NON-NLS-1$
			typeCombo.select(0);
		}
		else if (adminType.equals("location")) { //$NON-NLS-1$
			typeCombo.select(1);
		}
		else {
			typeCombo.select(2);
		}
		
		// Re-applies the enabled states for the default login type, "system" per
		// PreferenceInitializer.
		updateFieldStates();
	}
	
	/**
	 * Writes all seven keys whatever the login type, so values behind disabled inputs are kept.
	 * The key names must match those given defaults in PreferenceInitializer.
	 */
	private void saveSettings() {
		this.getPreferenceStore().setValue("AdminType", adminType); //$NON-NLS-1$
		this.getPreferenceStore().setValue("Host", host); //$NON-NLS-1$
		this.getPreferenceStore().setValue("UserName", userName); //$NON-NLS-1$
		this.getPreferenceStore().setValue("Location", location); //$NON-NLS-1$
		this.getPreferenceStore().setValue("Tenant", tenant); //$NON-NLS-1$
		this.getPreferenceStore().setValue("Password", password); //$NON-NLS-1$
		this.getPreferenceStore().setValue("Port", port); //$NON-NLS-1$
	}

	/**
	 * Only the user name, location and tenant inputs change state; host, port and password stay
	 * enabled. System enables the user name only, location enables the location only, and tenant
	 * or any other type enables both location and tenant.
	 */
	final void updateFieldStates() {
		if (adminType.equals("system")) { //$NON-NLS-1$
			userNameText.setEnabled(true);
			locationText.setEnabled(false);
			tenantText.setEnabled(false);
		}
		else if (adminType.equals("location")) { //$NON-NLS-1$
			userNameText.setEnabled(false);
			locationText.setEnabled(true);
			tenantText.setEnabled(false);
		}
		else {
			userNameText.setEnabled(false);
			locationText.setEnabled(true);
			tenantText.setEnabled(true);
		}
	}


	/**
	 * Repairs rather than fails: each empty value the current login type needs is reset to its
	 * store default, in both the field and the widget. It returns false only when the port is
	 * above 65535.
	 */
	private boolean validate() {

		// An empty host becomes the default, "localhost", in the field and in the text box.
		if(host.equals("")) { //$NON-NLS-1$
			host = this.getPreferenceStore().getDefaultString("Host"); //$NON-NLS-1$
			hostText.setText(this.getPreferenceStore().getDefaultString("Host")); //$NON-NLS-1$
		}
		// -1 is replaced by the default port, 50000; every other value, including 0, passes this
		// step unchanged.
		if(port==-1) {
			port = this.getPreferenceStore().getDefaultInt("Port"); //$NON-NLS-1$
			portText.setText(String.valueOf(this.getPreferenceStore().getDefaultInt("Port"))); //$NON-NLS-1$
		}
		// 0xFFFF is 65535, the highest TCP port. A port of 70000 sets the error and returns false
		// before any login field is repaired.
		if(port>0xFFFF) {
			setErrorMessage(Messages.AdminPreferencePage_port_out_of_range_error);
			return false;
		}
		
		// Only inputs enabled for the login type are repaired; a location login with an empty user
		// name is left as it is.
		if (adminType.equals("system")) { //$NON-NLS-1$
			if(userName.equals("")) { //$NON-NLS-1$
				userName  = this.getPreferenceStore().getDefaultString("UserName"); //$NON-NLS-1$
				userNameText.setText(this.getPreferenceStore().getDefaultString("UserName")); //$NON-NLS-1$
			}
		}
		else if (adminType.equals("location")) { //$NON-NLS-1$
			if(location.equals("")) { //$NON-NLS-1$
				location  = this.getPreferenceStore().getDefaultString("Location"); //$NON-NLS-1$
				locationText.setText(this.getPreferenceStore().getDefaultString("Location")); //$NON-NLS-1$
			}
		}
		else if (adminType.equals("tenant")) { //$NON-NLS-1$
			if(location.equals("")) { //$NON-NLS-1$
				location  = this.getPreferenceStore().getDefaultString("Location"); //$NON-NLS-1$
				locationText.setText(this.getPreferenceStore().getDefaultString("Location")); //$NON-NLS-1$
			}
			if(tenant.equals("")) { //$NON-NLS-1$
				tenant  = this.getPreferenceStore().getDefaultString("Tenant"); //$NON-NLS-1$
				tenantText.setText(this.getPreferenceStore().getDefaultString("Tenant")); //$NON-NLS-1$
			}
		}

		// Clears any earlier out-of-range message once the page is valid.
		this.setErrorMessage(null);
		return true;
	}

	/**
	 * Runs before createContents, so the fields are ready when the widgets are filled. It uses the
	 * plugin's store, so this page and PreferenceInitializer share the same values and defaults.
	 */
	public void init(IWorkbench workbench) {
		
		this.setPreferenceStore(Activator.getDefault().getPreferenceStore());
		
		adminType = this.getPreferenceStore().getString("AdminType"); //$NON-NLS-1$
		host = this.getPreferenceStore().getString("Host"); //$NON-NLS-1$
		userName = this.getPreferenceStore().getString("UserName"); //$NON-NLS-1$
		location = this.getPreferenceStore().getString("Location"); //$NON-NLS-1$
		tenant = this.getPreferenceStore().getString("Tenant"); //$NON-NLS-1$
		password = this.getPreferenceStore().getString("Password"); //$NON-NLS-1$
		// getString and getInt fall back to the registered defaults when a key has no stored
		// value, so these fields are never null.
		port = this.getPreferenceStore().getInt("Port"); //$NON-NLS-1$
	}

}
