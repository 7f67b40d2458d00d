/*
 * Maintains a set of named connection profiles, each holding host, port, location, tenant,
 * username and password, on a workbench preference page. init parses the profiles from an XML
 * string in the preference store into a map keyed by name. createContents builds a table of them
 * and an editor form, then wires listeners that share this page's package-visible fields.
 * saveProfile checks the form and either adds a profile or updates selectedProfile, keeping map
 * keys, table rows and entries in step. storeProfiles then writes every entry back as XML together
 * with the auto-connect flag; init must run before createContents, since the table is filled from
 * the map.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This class represents the preference page used in the Profile UI. It contains
 * all the GUI controls, listeners and entry data relevant to representing the
 * profile data.
 */
public class ProfilePreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * Profile entries keyed by profile name; saveProfile keeps each key equal to its entry's name
	 * field and re-keys an entry when it is renamed.
	 */
	Hashtable profiles = new Hashtable();

	/**
	 * Entry the editor form is bound to; while it is null, the next save creates a new profile
	 * rather than editing one.
	 */
	ProfileEntry selectedProfile = null;

	/**
	 * Every row's first column holds the profile name, which the table selection listener uses as
	 * the key into profiles.
	 */
	Table profileTable = null;

	/**
	 * Loaded in init, refreshed from the check button at the start of each save, and written back
	 * by storeProfiles.
	 */
	private boolean autoConnect = true;

	private Button autoConnectButton = null;

	/**
	 * Editor fields are package-visible so this package's listeners can fill and read them;
	 * saveProfile checks them in the order name, host, port, location, tenant, username, password.
	 */
	Text nameText = null;

	Text hostText = null;

	Text portText = null;

	Text locationText = null;

	Text tenantText = null;

	Text usernameText = null;

	Text passwordText = null;

	/**
	 * Shows validation messages in red; it is emptied on a successful save and when a profile is
	 * selected.
	 */
	Label statusLabel = null;

	/**
	 * Builds two stacked areas in a one-column root: first the profile table with its New and
	 * Remove buttons and the auto-connect check, then the editor form. The GridData objects are
	 * all made up front and attached as each control is created.
	 */
	public Control createContents(Composite aParent) {
		// Layouts
		GridLayout rootLayout = new GridLayout();
		rootLayout.numColumns = 1;

		GridLayout profileGroupLayout = new GridLayout();
		// Two columns put the table and the button bar side by side.
		profileGroupLayout.numColumns = 2;

		GridLayout buttonBarLayout = new GridLayout();
		buttonBarLayout.numColumns = 1;

		GridLayout profileEditorGroupLayout = new GridLayout();
		profileEditorGroupLayout.makeColumnsEqualWidth = true;
		profileEditorGroupLayout.numColumns = 2;

		GridLayout serverGroupLayout = new GridLayout();
		serverGroupLayout.numColumns = 2;

		GridLayout loginGroupLayout = new GridLayout();
		loginGroupLayout.numColumns = 2;

		GridLayout nameRowLayout = new GridLayout();
		nameRowLayout.numColumns = 2;

		// Grid Datas
		GridData profileGroupData = new GridData();
		profileGroupData.grabExcessHorizontalSpace = true;
		profileGroupData.grabExcessVerticalSpace = true;
		profileGroupData.horizontalAlignment = GridData.FILL;
		profileGroupData.verticalAlignment = GridData.FILL;

		GridData profileTableData = new GridData();
		profileTableData.grabExcessHorizontalSpace = true;
		profileTableData.grabExcessVerticalSpace = true;
		profileTableData.horizontalAlignment = GridData.FILL;
		profileTableData.verticalAlignment = GridData.FILL;

		GridData buttonBarData = new GridData();
		buttonBarData.grabExcessVerticalSpace = true;
		buttonBarData.verticalAlignment = SWT.TOP;

		GridData newProfileButtonData = new GridData();
		newProfileButtonData.grabExcessHorizontalSpace = true;
		newProfileButtonData.horizontalAlignment = GridData.FILL;

		GridData removeProfileButtonData = new GridData();
		removeProfileButtonData.grabExcessHorizontalSpace = true;
		removeProfileButtonData.horizontalAlignment = GridData.FILL;

		GridData autoConnectButtonData = new GridData();
		// Spans both columns of the profile group, so the check button gets its own row under the
		// table and button bar.
		autoConnectButtonData.horizontalSpan = 2;

		GridData statusLabelData = new GridData();
		statusLabelData.grabExcessHorizontalSpace = true;
		statusLabelData.horizontalAlignment = GridData.FILL;

		GridData profileEditorGroupData = new GridData();
		profileEditorGroupData.grabExcessHorizontalSpace = true;
		profileEditorGroupData.grabExcessVerticalSpace = true;
		profileEditorGroupData.horizontalAlignment = GridData.FILL;
		profileEditorGroupData.verticalAlignment = GridData.FILL;

		GridData serverGroupData = new GridData();
		serverGroupData.grabExcessHorizontalSpace = true;
		serverGroupData.grabExcessVerticalSpace = true;
		serverGroupData.horizontalAlignment = GridData.FILL;
		serverGroupData.verticalAlignment = GridData.FILL;

		GridData loginGroupData = new GridData();
		loginGroupData.grabExcessHorizontalSpace = true;
		loginGroupData.grabExcessVerticalSpace = true;
		loginGroupData.horizontalAlignment = GridData.FILL;
		loginGroupData.verticalAlignment = GridData.FILL;

		GridData nameRowData = new GridData();
		// Spans both columns of the editor group, so the name row stretches across above the
		// side-by-side server and login groups.
		nameRowData.horizontalSpan = 2;
		nameRowData.grabExcessHorizontalSpace = true;
		nameRowData.horizontalAlignment = GridData.FILL;

		GridData nameLabelData = new GridData();
		GridData hostLabelData = new GridData();
		GridData portLabelData = new GridData();
		GridData locationLabelData = new GridData();
		GridData tenantLabelData = new GridData();
		GridData usernameLabelData = new GridData();
		GridData passwordLabelData = new GridData();

		GridData applyButtonData = new GridData();
		applyButtonData.grabExcessHorizontalSpace = true;
		applyButtonData.horizontalAlignment = SWT.RIGHT;
		applyButtonData.widthHint = 76;

		GridData nameTextData = new GridData();
		nameTextData.grabExcessHorizontalSpace = true;
		nameTextData.horizontalAlignment = GridData.FILL;

		GridData hostTextData = new GridData();
		hostTextData.grabExcessHorizontalSpace = true;
		hostTextData.horizontalAlignment = GridData.FILL;

		GridData portTextData = new GridData();
		portTextData.grabExcessHorizontalSpace = true;
		portTextData.horizontalAlignment = GridData.FILL;

		GridData locationTextData = new GridData();
		locationTextData.grabExcessHorizontalSpace = true;
		locationTextData.horizontalAlignment = GridData.FILL;

		GridData tenantTextData = new GridData();
		tenantTextData.grabExcessHorizontalSpace = true;
		tenantTextData.horizontalAlignment = GridData.FILL;

		GridData usernameTextData = new GridData();
		usernameTextData.grabExcessHorizontalSpace = true;
		usernameTextData.horizontalAlignment = GridData.FILL;

		GridData passwordTextData = new GridData();
		passwordTextData.grabExcessHorizontalSpace = true;
		passwordTextData.horizontalAlignment = GridData.FILL;

		GridData spareData = new GridData();
		spareData.horizontalAlignment = SWT.RIGHT;

		// Root Composite
		Composite rootComposite = new Composite(aParent, SWT.NONE);
		rootComposite.setLayout(rootLayout);

		// Profile Group
		Group profileGroup = new Group(rootComposite, SWT.NONE);
		profileGroup.setLayout(profileGroupLayout);
		profileGroup.setLayoutData(profileGroupData);
		profileGroup
				.setText(Messages.ProfilePreferencePage_profiles_label);

		// FULL_SELECTION lets a click anywhere in a row select it; the five columns follow the
		// order of the strings that populateTable and saveProfile write into each row.
		this.profileTable = new Table(profileGroup, SWT.BORDER | SWT.FULL_SELECTION);
		profileTable.setLayoutData(profileTableData);
		profileTable.setLinesVisible(true);
		profileTable.setHeaderVisible(true);

		TableColumn nameColumn = new TableColumn(profileTable, SWT.NONE);
		nameColumn
				.setText(Messages.ProfilePreferencePage_name_column);
		nameColumn.pack();

		TableColumn hostColumn = new TableColumn(profileTable, SWT.NONE);
		hostColumn
				.setText(Messages.ProfilePreferencePage_host_column);
		hostColumn.pack();

		TableColumn locationColumn = new TableColumn(profileTable, SWT.NONE);
		locationColumn
				.setText(Messages.ProfilePreferencePage_location_column);
		locationColumn.pack();

		TableColumn tenantColumn = new TableColumn(profileTable, SWT.NONE);
		tenantColumn
				.setText(Messages.ProfilePreferencePage_tenant_column);
		tenantColumn.pack();

		TableColumn userColumn = new TableColumn(profileTable, SWT.NONE);
		userColumn
				.setText(Messages.ProfilePreferencePage_user_column);
		userColumn.pack();

		Composite buttonBar = new Composite(profileGroup, SWT.NONE);
		buttonBar.setLayout(buttonBarLayout);
		buttonBar.setLayoutData(buttonBarData);

		Button newProfileButton = new Button(buttonBar, SWT.PUSH);
		newProfileButton.setLayoutData(newProfileButtonData);
		newProfileButton
				.setText(Messages.ProfilePreferencePage_new_label);

		Button removeProfileButton = new Button(buttonBar, SWT.PUSH);
		removeProfileButton.setLayoutData(removeProfileButtonData);
		removeProfileButton
				.setText(Messages.ProfilePreferencePage_remove_label);

		autoConnectButton = new Button(profileGroup, SWT.CHECK);
		autoConnectButton.setLayoutData(autoConnectButtonData);
		autoConnectButton.setSelection(autoConnect);
		autoConnectButton
				.setText(Messages.ProfilePreferencePage_auto_connect_profiles_label);

		this.statusLabel = new Label(rootComposite, SWT.NONE);
		statusLabel.setLayoutData(statusLabelData);
		// Starts empty; saveProfile puts its check messages here.
		statusLabel.setText("");
		statusLabel.setForeground(Display.getDefault().getSystemColor(
				SWT.COLOR_RED));

		// Profile Editor Group
		Group profileEditorGroup = new Group(rootComposite, SWT.NONE);
		profileEditorGroup
				.setText(Messages.ProfilePreferencePage_profile_editor_label);
		profileEditorGroup.setLayout(profileEditorGroupLayout);
		profileEditorGroup.setLayoutData(profileEditorGroupData);

		Composite nameRowComposite = new Composite(profileEditorGroup,
				SWT.NONE);
		nameRowComposite.setLayout(nameRowLayout);
		nameRowComposite.setLayoutData(nameRowData);

		Label nameLabel = new Label(nameRowComposite, SWT.NONE);
		nameLabel.setLayoutData(nameLabelData);
		nameLabel.setText(Messages.ProfilePreferencePage_name_label);

		this.nameText = new Text(nameRowComposite, SWT.BORDER);
		nameText.setLayoutData(nameTextData);

		Group serverGroup = new Group(profileEditorGroup, SWT.NONE);
		serverGroup.setLayout(serverGroupLayout);
		serverGroup.setLayoutData(serverGroupData);
		serverGroup
				.setText(Messages.ProfilePreferencePage_server_label);

		Label hostLabel = new Label(serverGroup, SWT.NONE);
		hostLabel.setLayoutData(hostLabelData);
		hostLabel.setText(Messages.ProfilePreferencePage_host_label);

		this.hostText = new Text(serverGroup, SWT.BORDER);
		hostText.setLayoutData(hostTextData);

		Label portLabel = new Label(serverGroup, SWT.NONE);
		portLabel.setLayoutData(portLabelData);
		portLabel.setText(Messages.ProfilePreferencePage_port_label);

		this.portText = new Text(serverGroup, SWT.BORDER);
		portText.setLayoutData(portTextData);
		// Port shown before any profile has been selected.
		portText.setText("50000");

		Group loginGroup = new Group(profileEditorGroup, SWT.NONE);
		loginGroup.setLayout(loginGroupLayout);
		loginGroup.setLayoutData(profileEditorGroupData);
		loginGroup.setText(Messages.ProfilePreferencePage_login_label);

		Label locationLabel = new Label(loginGroup, SWT.NONE);
		locationLabel.setLayoutData(locationLabelData);
		locationLabel.setText(Messages.ProfilePreferencePage_location_label);

		this.locationText = new Text(loginGroup, SWT.BORDER);
		locationText.setLayoutData(locationTextData);

		Label tenantLabel = new Label(loginGroup, SWT.NONE);
		tenantLabel.setLayoutData(tenantLabelData);
		tenantLabel.setText(Messages.ProfilePreferencePage_tenant_label);

		this.tenantText = new Text(loginGroup, SWT.BORDER);
		tenantText.setLayoutData(tenantTextData);

		Label usernameLabel = new Label(loginGroup, SWT.NONE);
		usernameLabel.setLayoutData(usernameLabelData);
		usernameLabel.setText(Messages.ProfilePreferencePage_username_label);

		this.usernameText = new Text(loginGroup, SWT.BORDER);
		usernameText.setLayoutData(usernameTextData);

		Label passwordLabel = new Label(loginGroup, SWT.NONE);
		passwordLabel.setLayoutData(passwordLabelData);
		passwordLabel.setText(Messages.ProfilePreferencePage_password_label);

		this.passwordText = new Text(loginGroup, SWT.BORDER);
		passwordText.setLayoutData(passwordTextData);
		// Shows asterisks in place of the typed password.
		passwordText.setEchoChar('*');
		
		// This button is created in aParent, next to the root composite rather than inside it.
		Button applyButton = new Button(aParent, SWT.PUSH);
		applyButton.setLayoutData(applyButtonData);
		applyButton.setText(Messages.ProfilePreferencePage_apply_label);

		rootComposite.pack();

		// Runs after the table exists; it also gives each entry loaded by init its table row,
		// which saveProfile later rewrites in place.
		populateTable(profileTable);

		// Listeners
		portText.addVerifyListener(new ProfileNumericVerifier(this));
		profileTable.addControlListener(new ProfileColumnResizeListener(this, nameColumn,
				hostColumn, locationColumn, tenantColumn, userColumn));
		newProfileButton.addSelectionListener(new ProfileResetDefaultsListener(this));
		removeProfileButton.addSelectionListener(new ProfileClearSelectedListener(this));
		profileTable.addListener(SWT.Selection, new ProfileTableSelectionListener(this));
		applyButton.addSelectionListener(new ProfileApplyListener(this));
		return rootComposite;
	}

	/**
	 * Validates the form and copies it into the profile map, then returns whether the caller may
	 * go on to store. Checks run in order: any blank field, then a port above 65535, then a name
	 * clash. Each failure writes a message to statusLabel and skips the later steps. Example:
	 * saving a new profile named "a" while "a" already exists shows profile_exists, yet the method
	 * returns true because selectedProfile is null.
	 */
	final boolean saveProfile() {
		// Read before any check, so even a save that fails validation records the check button's
		// state.
		autoConnect = autoConnectButton.getSelection();

		boolean success = true;
		boolean saveError = false;
		Text valueTextArray[] = { nameText, hostText, portText, locationText,
				tenantText, usernameText, passwordText };
		String msgArray[] = {
				Messages.ProfilePreferencePage_name_check,
				Messages.ProfilePreferencePage_host_check,
				Messages.ProfilePreferencePage_port_check,
				Messages.ProfilePreferencePage_location_check,
				Messages.ProfilePreferencePage_tenant_check,
				Messages.ProfilePreferencePage_user_name_check,
				Messages.ProfilePreferencePage_password_check};
		// Trimmed text is tested, so a field of spaces counts as blank; the loop breaks so only
		// the first blank field's message shows.
		for (int c = 0; c < valueTextArray.length; ++c) {
			if (valueTextArray[c].getText().trim().equals("")) {
				success = false;
				statusLabel
						.setText(Messages.ProfilePreferencePage_check_header
								+ msgArray[c] + ".");
				saveError = true;
				break;
			}
		}
		// Check port
		if (saveError == false) {
			// Parsed as a long, so a value such as "70000" reaches the range check and sets
			// port_is_out_of_range.
			long value = Long.parseLong(portText.getText());
			if (value > 65535) {
				success = false;
				statusLabel
						.setText(Messages.ProfilePreferencePage_port_is_out_of_range);
				saveError = true;
			}
		}
		if (saveError == false) {
			// Trimmed values indexed like valueTextArray: 0 name, 1 host, 2 port, 3 location, 4
			// tenant, 5 username, 6 password.
			String[] valueList = new String[valueTextArray.length];
			for (int c = 0; c < valueList.length; ++c) {
				valueList[c] = valueTextArray[c].getText().trim();
			}

			// Create a new profile if selected is null
			if (selectedProfile == null) {
				// Names are the map keys, so a new profile may not reuse an existing one.
				if (profiles.containsKey(valueList[0])) {
					success = false;
					statusLabel
							.setText(Messages.ProfilePreferencePage_profile_exists);
					saveError = true;
				} else {
					// The row gets the five displayed values, skipping port at index 2 and
					// password at index 6, to match the column order.
					TableItem item = new TableItem(profileTable, SWT.NONE);
					item.setText(new String[] { valueList[0], valueList[1],
							valueList[3], valueList[4], valueList[5] });
					ProfileEntry profileEntry = new ProfileEntry(this,valueList[0], valueList[1],
							Integer.parseInt(valueList[2]), valueList[3],
							valueList[4], valueList[5], valueList[6], item);
					profiles.put(valueList[0], profileEntry);
					// The new entry becomes selected, so saving again with the same form edits it
					// instead of reporting a clash.
					selectedProfile = profileEntry;
				}
			} else {
				// Only a rename needs the clash check; saving under the same name just overwrites
				// the fields below.
				if (!selectedProfile.name.equals(valueList[0])) {
					if (profiles.containsKey(valueList[0])) {
						success = false;
						statusLabel
								.setText(Messages.ProfilePreferencePage_profile_exists);
						saveError = true;
					} else {
						// The entry goes under the new key before the old key is removed, while
						// selectedProfile.name still holds the old name. Example: renaming "a" to
						// "b" maps "b" to the entry, then drops "a".
						profiles.put(valueList[0], selectedProfile);
						profiles.remove(selectedProfile.name);
					}
				}
				if (saveError == false) {
					// Row and entry are updated together, so the table, the map key and the
					// entry's name stay in step.
					selectedProfile.tableItem.setText(new String[] {
							valueList[0], valueList[1], valueList[3],
							valueList[4], valueList[5] });
					selectedProfile.name = valueList[0];
					selectedProfile.host = valueList[1];
					selectedProfile.port = Integer.parseInt(valueList[2]);
					selectedProfile.location = valueList[3];
					selectedProfile.tenant = valueList[4];
					selectedProfile.username = valueList[5];
					selectedProfile.password = valueList[6];
				}
			}
		}

		// Only a fully successful save clears a message left over from an earlier attempt.
		if (success) {
			statusLabel.setText("");
			return true;
		}
		// With no profile selected, a failed check does not block saving
		return selectedProfile == null;
	}

	/**
	 * Writes to the preference store only when saveProfile allows it.
	 */
	protected void performApply() {
		if (saveProfile()) {
			storeProfiles();
		}
	}

	/**
	 * A false result keeps the preference dialog open, so the status message stays visible.
	 */
	public boolean performOk() {
		boolean success = false;
		if (saveProfile()) {
			storeProfiles();
			success = true;
		}
		return success;
	}

	/**
	 * Adds one row per entry in the map's enumeration order and links each entry to its row, which
	 * saveProfile needs in order to update rows in place.
	 */
	private void populateTable(Table table) {
		for (Enumeration e = profiles.elements(); e.hasMoreElements();) {
			ProfileEntry profileEntry = (ProfileEntry) e.nextElement();
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(new String[] { profileEntry.name, profileEntry.host,
					profileEntry.location, profileEntry.tenant,
					profileEntry.username });
			profileEntry.tableItem = item;
		}
	}

	/**
	 * Serialises each entry as a Profile element whose attributes hold its fields, under one
	 * Profiles root. It writes the XML text and the auto-connect flag to the preference store
	 * under the same keys that init reads.
	 */
	final void storeProfiles() {
		DocumentBuilder builder = null;
		try {
			builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (ParserConfigurationException ex) {
			ConnectionCoreLog.logError("Error occured while saving profiles", ex);
		}
		Document doc = builder.newDocument();
		Element profilesElem = doc.createElement("Profiles");
		doc.appendChild(profilesElem);
		for (Enumeration e = profiles.elements(); e.hasMoreElements();) {
			ProfileEntry profile = (ProfileEntry) e.nextElement();
			Element profileElem = doc.createElement("Profile");
			profileElem.setAttribute("name", profile.name);
			profileElem.setAttribute("host", profile.host);
			// Port is stored as text and turned back into an int with Integer.parseInt in init.
			profileElem.setAttribute("port", String.valueOf(profile.port));
			profileElem.setAttribute("location", profile.location);
			profileElem.setAttribute("tenant", profile.tenant);
			profileElem.setAttribute("username", profile.username);
			profileElem.setAttribute("password", profile.password);
			profilesElem.appendChild(profileElem);
		}

		Transformer transformer = null;
		try {
			transformer = TransformerFactory.newInstance().newTransformer();
		} catch (TransformerConfigurationException ex) {
			ConnectionCoreLog.logError("Error occured while saving profiles", ex);
		}
		
		// The transform writes into memory, so the whole document can be saved as one string
		// preference.
		StringWriter stringWriter = new StringWriter();
		StreamResult result = new StreamResult(stringWriter);
		DOMSource source = new DOMSource(doc);
		try
		{
			transformer.transform(source, result);
		}
		catch (TransformerException e1)
		{
			ConnectionCoreLog.logError("Error occured while saving profiles", e1);
		}
        

		getPreferenceStore().setValue("Profiles", result.getWriter().toString());
		getPreferenceStore().setValue("AutoConnectProfiles", autoConnect);
	}

	/**
	 * Loads the stored profiles XML into the map, with null table items that populateTable fills
	 * in later, and loads the auto-connect flag.
	 */
	public void init(IWorkbench workbench) {
		// Set a preference store
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		String profileXml = getPreferenceStore().getString("Profiles");
		// An empty preference is replaced by an empty Profiles root, so the first run yields no
		// profiles.
		if (profileXml.equals("")) {
			profileXml = "<Profiles></Profiles>";
		}

		Document profileXmlDoc = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setValidating(false);
			dbf.setIgnoringComments(true);
			// This parser feature makes any DOCTYPE declaration in the stored text a parse error.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder db = dbf.newDocumentBuilder();

			StringReader reader = new StringReader(profileXml);
			profileXmlDoc = db.parse(new InputSource(reader));

			} catch (Exception ex) {
			ConnectionCoreLog.logError("Error occured while loading profiles", ex);
		}

		Element root = profileXmlDoc.getDocumentElement();
		// getElementsByTagName returns Profile elements at any depth below the root, in document
		// order.
		NodeList profilesList = root.getElementsByTagName("Profile");
		if (profilesList != null && profilesList.getLength() > 0) {
			for (int c = 0; c < profilesList.getLength(); ++c) {
				Element profileElement = (Element) profilesList.item(c);
				// A later Profile with the same name replaces an earlier one in the map.
				this.profiles.put(profileElement.getAttribute("name"),
						new ProfileEntry(this,profileElement.getAttribute("name"),
								profileElement.getAttribute("host"),
								Integer.parseInt(profileElement
										.getAttribute("port")), profileElement
										.getAttribute("location"),
								profileElement.getAttribute("tenant"),
								profileElement.getAttribute("username"),
								profileElement.getAttribute("password"), null));
			}
		}
		autoConnect = getPreferenceStore().getBoolean("AutoConnectProfiles");
		// Hides the page's standard Restore Defaults and Apply buttons; createContents adds its
		// own apply button.
		noDefaultAndApplyButton();
	}
}
