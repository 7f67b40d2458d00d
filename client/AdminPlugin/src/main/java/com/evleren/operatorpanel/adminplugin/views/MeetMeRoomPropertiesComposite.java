package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.model.Administrator;
import com.evleren.operatorpanel.adminplugin.model.SocketMessage;
import com.evleren.operatorpanel.adminplugin.model.SocketMessageParser;
import com.evleren.operatorpanel.adminplugin.model.Tenant;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Class implements Composite to add or edit a conference room.
 * <p>
 * In "Add" mode user may enter settings of new conference room.
 * </p>
 * <p>
 * In "Edit" mode user may edit settings of conference room
 * assigned to this Composite.
 * </p>
 */

public class MeetMeRoomPropertiesComposite extends Composite {

	/** Edit mode flag, if it is true, then edit mode, otherwise add mode */
	private boolean editMode = false;
	/** Tenant in which this conference room will be added or edited */
	private Tenant tenant = null;
	/** Name of conference rooms to edit */
	private String name = null;
	/** Text widget that contains name of conference room to edit */
	private Text nameText = null;
	/** Button to run commit action (add or edit conference room) */
	private Button actionButton = null;
	/** Button to activate predefined conference room activation mode */
	private Button predefinedButton = null;
	/** Label with conference room number prompt */
	private Label numberLabel = null;
	/** Text widget to enter conference room number */
	private Text numberText = null;
	/** Label with conference room extension prompt */
	private Label extensionLabel = null;
	/** Text widget to enter conference room extension */
	private Text extensionText = null;
	/** Label with conference room context prompt */
	private Label contextLabel = null;
	/** Text widget to enter conference room context */
	private Text contextText = null;
	/** Check button to select originate from peer mode for conference room */
	private Button peerOriginateButton = null;
	/** Button to activate custom conference room activation mode */
	private Button customButton = null;
	/** Hashtable containing conference room characteristics check buttons */
	private Hashtable<String, Button> customButtons = null;
	/** Array containing conference room characteristics indexes */
	private String[] optionIndexes = {	"announceUserCount", "announceJoinOrLeave",
										"musicOnHoldForOneUser", "quietMode", "allowUserToExitViaPound",
										"record", "presentMenuOnStar"};
	/** Array containing conference room characteristics names */
	private String[] optionNames = {	Messages.MeetMeRoomPropertiesComposite_announce_user_count_label,
										Messages.MeetMeRoomPropertiesComposite_announce_user_join_leave_label,
										Messages.MeetMeRoomPropertiesComposite_music_on_hold_for_single_user_label,
										Messages.MeetMeRoomPropertiesComposite_disbale_join_leave_notification_label,
										Messages.MeetMeRoomPropertiesComposite_exit_room_via_pound_label,
										Messages.MeetMeRoomPropertiesComposite_record_label,
										Messages.MeetMeRoomPropertiesComposite_present_menu_via_star_label};

	/**
	 * Composite class constructor
	 * 
	 * @param parent Parent widget
	 * @param style Style of this widget
	 * @param editModeSet Edit mode flag, if it is true, then edit mode, otherwise add mode
	 * @param tenantSet Tenant in which this conference room will be added or edited
	 * @param nameSet Name of conference room to edit
	 * @param number Number of conference room to edit
	 * @param extension Extension of conference room to edit
	 * @param context Context of conference room to edit
	 * @param peerOriginate state of peer originate option for conference room to edit
	 * @param predefined state of preconfigured conference room pattern
	 * @param customOptions conference room characteristics
	 */
	public MeetMeRoomPropertiesComposite(	Composite parent,
											int style,
											boolean editModeSet,
											Tenant tenantSet,
											String nameSet,
											String number,
											String extension,
											String context,
											boolean peerOriginate,
											boolean predefined,
											SocketMessageParser customOptions) {
		// Tenant must be non-null and have a location, because both commit messages read
		// tenant.getLocation().getName(). Extension and context must be non-null, since SWT
		// Text.setText rejects null. Number is read only when predefined is true. A null
		// customOptions leaves every option unchecked, and so does a missing option key, because
		// Boolean.parseBoolean(null) is false. optionIndexes and optionNames are parallel arrays
		// and must keep the same length and order. Their keys are at once the lookup keys in
		// customButtons, the parameter names read from customOptions and the parameter names sent
		// in both commit messages.
		super(parent, style);
		//Assign received values to instance fields
		editMode = editModeSet;
		tenant = tenantSet;
		// This stored name, not the name text, identifies the room in update messages. It can be
		// null in add mode until setName or setEditMode supplies one.
		name = nameSet;
		//Configure layout for this Composite
		GridLayout thisLayout = new GridLayout();
		thisLayout.numColumns = 1;
		//Create conference room layout
		GridLayout generalGroupLayout = new GridLayout();
		// Two columns place each label beside its text field.
		generalGroupLayout.numColumns = 2;
		//Create configuration management layout
		GridLayout configurationGroupLayout = new GridLayout();
		// The first column holds a radio button and the second holds the group it controls; peer
		// originate spans both columns.
		configurationGroupLayout.numColumns = 2;
		//Create predefined configuration selection composite layout
		GridLayout predefinedSelectionCompositeLayout = new GridLayout();
		predefinedSelectionCompositeLayout.numColumns = 2;
		//Create custom configuration selection composite layout
		GridLayout customSelectionCompositeLayout = new GridLayout();
		customSelectionCompositeLayout.numColumns = 2;
		//Create predefined configuration group composite layout
		GridLayout predefinedGroupLayout = new GridLayout();
		predefinedGroupLayout.numColumns = 2;
		//Create custom configuration group composite layout
		GridLayout customGroupLayout = new GridLayout();
		customGroupLayout.numColumns = 2;
		//Create conference room name distribution panel data
		GridData generalGroupData = new GridData();
		// Both outer groups use the same width hint, 500, so their edges line up.
		generalGroupData.widthHint = 500;
		//Create conference room configuration distribution panel data
		GridData configurationGroupData = new GridData();
		configurationGroupData.widthHint = 500;
		//Create predefined configuration mode button data
		GridData predefinedButtonData = new GridData();
		// Top alignment keeps the radio button level with the first row of its taller group, not
		// vertically centred.
		predefinedButtonData.verticalAlignment = SWT.TOP;
		//Create custom configuration mode button data
		GridData customButtonData = new GridData();
		customButtonData.verticalAlignment = SWT.TOP;
		//Create predefined configuration composite data
		GridData predefinedGroupData = new GridData();
		predefinedGroupData.grabExcessHorizontalSpace = true;
		predefinedGroupData.horizontalAlignment = SWT.FILL;
		//Create custom configuration composite data
		GridData customGroupData = new GridData();
		customGroupData.grabExcessHorizontalSpace = true;
		customGroupData.horizontalAlignment = SWT.FILL;
		//Create peer originate button data
		GridData peerOriginateButtonData = new GridData();
		peerOriginateButtonData.horizontalSpan = 2;
		//Create action button data
		GridData actionButtonData = new GridData();
		// Grabbing spare space in both directions and aligning right and bottom pins the button to
		// the lower-right corner of this composite.
		actionButtonData.grabExcessHorizontalSpace = true;
		actionButtonData.horizontalAlignment = SWT.RIGHT;
		actionButtonData.grabExcessVerticalSpace = true;
		actionButtonData.verticalAlignment = SWT.BOTTOM;
		//Create name label data for conference room properties panel
		GridData nameLabelData = new GridData();
		//Create number label data for predefined conference room properties panel
		GridData numberLabelData = new GridData();
		//Create extension label data for predefined conference room properties panel
		GridData extensionLabelData = new GridData();
		//Create context label data for predefined conference room properties panel
		GridData contextLabelData = new GridData();
		//Create name text data for conference room properties panel
		GridData nameTextData = new GridData();
		nameTextData.grabExcessHorizontalSpace = true;
		nameTextData.horizontalAlignment = SWT.FILL;
		//Create number text data for predefined conference room properties panel
		GridData numberTextData = new GridData();
		numberTextData.grabExcessHorizontalSpace = true;
		numberTextData.horizontalAlignment = SWT.FILL;
		//Create extension text data for predefined conference room properties panel
		GridData extensionTextData = new GridData();
		extensionTextData.grabExcessHorizontalSpace = true;
		extensionTextData.horizontalAlignment = SWT.FILL;
		//Create context text data for predefined conference room properties panel
		GridData contextTextData = new GridData();
		contextTextData.grabExcessHorizontalSpace = true;
		contextTextData.horizontalAlignment = SWT.FILL;
		//Assign layout to this composite
		setLayout(thisLayout);
		//Create MouseListener adapter to put focus on mouse-clickable object
		MouseAdapter mouseFocusAdapter = new MouseAdapter() {
			// forceFocus is called on this whole composite, whatever background element was
			// clicked, so focus leaves any text field or checkbox. Only groups, labels and the
			// composite itself get this listener.
			public void mouseDown(MouseEvent event) {
				forceFocus();
			}
			public void mouseDoubleClick(MouseEvent event) {
				forceFocus();
			}
		};
		//Attach mouse listener to enable mouse activation of action elements
		addMouseListener(mouseFocusAdapter);
		//Create conference room properties distribution panel
		Group generalGroup = new Group(this, SWT.NONE);
		//Assign appropriate layout properties to conference room properties panel
		generalGroup.setLayout(generalGroupLayout);
		generalGroup.setLayoutData(generalGroupData);
		//Setup label for the conference room properties panel
		generalGroup.setText(Messages.MeetMeRoomPropertiesComposite_general_label);
		//Attach mouse listener to enable mouse activation of action elements
		generalGroup.addMouseListener(mouseFocusAdapter);		
		//Create name label
		Label nameLabel = new Label(generalGroup, SWT.NONE);
		//Assign layout data to name label
		nameLabel.setLayoutData(nameLabelData);
		//Assign text for name label
		nameLabel.setText(Messages.MeetMeRoomPropertiesComposite_name_label);
		//Attach mouse listener to enable mouse activation of action elements
		nameLabel.addMouseListener(mouseFocusAdapter);
		//Create name text
		nameText = new Text(generalGroup, SWT.BORDER);
		//Assign layout data to name text
		nameText.setLayoutData(nameTextData);
		//Assign name text content (if name given, otherwise leave blank)
		nameText.setText(nameSet != null ? nameSet : "");
		//Disable name text widget in edit mode
		nameText.setEnabled(!editMode);
		//Create conference room configuration distribution panel
		Group configurationGroup = new Group(this, SWT.NONE);
		//Assign appropriate layout properties to conference room configuration panel
		configurationGroup.setLayout(configurationGroupLayout);
		configurationGroup.setLayoutData(configurationGroupData);
		//Setup label for the conference room configuration panel
		configurationGroup.setText(Messages.MeetMeRoomPropertiesComposite_configuration_label);
		//Attach mouse listener to enable mouse activation of action elements
		configurationGroup.addMouseListener(mouseFocusAdapter);		
		//Create predefined configuration mode activation button
		predefinedButton = new Button(configurationGroup, SWT.RADIO);
		//Assign layout data to predefined configuration button
		predefinedButton.setLayoutData(predefinedButtonData);
		//Assign selection state for predefined configuration button
		predefinedButton.setSelection(predefined);
		//Add selection listener to run action for predefined mode selection
		predefinedButton.addSelectionListener(new SelectionListener() {
			// The handler does not check getSelection(). activatePredefinedMode and
			// activateCustomMode each set both radio buttons and all dependent widgets explicitly,
			// so either call on its own leaves the panel consistent.
			public void widgetSelected(SelectionEvent e) {
				activatePredefinedMode();
			}
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});
		//Create group panel to place predefined configuration parameters
		Group predefinedGroup = new Group(configurationGroup, SWT.NONE);
		//Assign appropriate layout properties to predefined configuration panel
		predefinedGroup.setLayout(predefinedGroupLayout);
		predefinedGroup.setLayoutData(predefinedGroupData);
		//Setup label for the predefined configuration panel
		predefinedGroup.setText(Messages.MeetMeRoomPropertiesComposite_predefined_label);
		//Attach mouse listener to enable mouse activation of action elements
		predefinedGroup.addMouseListener(mouseFocusAdapter);
		//Create number label
		numberLabel = new Label(predefinedGroup, SWT.NONE);
		//Assign layout data to number label
		numberLabel.setLayoutData(numberLabelData);
		//Assign text for number label
		numberLabel.setText(Messages.MeetMeRoomPropertiesComposite_room_number_label);
		//Disable number label until predefined mode activated
		numberLabel.setEnabled(predefined);
		//Attach mouse listener to enable mouse activation of action elements
		numberLabel.addMouseListener(mouseFocusAdapter);		
		//Create number text
		numberText = new Text(predefinedGroup, SWT.BORDER);
		//Assign layout data to number text
		numberText.setLayoutData(numberTextData);
		//Assign number text content
		numberText.setText(predefined ? number : "");
		//Disable number text until predefined mode activated
		numberText.setEnabled(predefined);
		//Create extension label
		extensionLabel = new Label(predefinedGroup, SWT.NONE);
		//Assign layout data to extension label
		extensionLabel.setLayoutData(extensionLabelData);
		//Assign text for extension label
		extensionLabel.setText(Messages.MeetMeRoomPropertiesComposite_extension_label);
		//Disable extension label until predefined mode activated
		extensionLabel.setEnabled(predefined);
		//Attach mouse listener to enable mouse activation of action elements
		extensionLabel.addMouseListener(mouseFocusAdapter);		
		//Create extension text
		extensionText = new Text(predefinedGroup, SWT.BORDER);
		//Assign layout data to extension text
		extensionText.setLayoutData(extensionTextData);
		//Assign extension text content
		extensionText.setText(extension);
		//Disable extension text until predefined mode activated
		extensionText.setEnabled(predefined);
		//Create context label
		contextLabel = new Label(predefinedGroup, SWT.NONE);
		//Assign layout data to context label
		contextLabel.setLayoutData(contextLabelData);
		//Assign text for context label
		contextLabel.setText(Messages.MeetMeRoomPropertiesComposite_context_label);
		//Disable context label until predefined mode activated
		contextLabel.setEnabled(predefined);
		//Attach mouse listener to enable mouse activation of action elements
		contextLabel.addMouseListener(mouseFocusAdapter);		
		//Create context text
		contextText = new Text(predefinedGroup, SWT.BORDER);
		//Assign layout data to context text
		contextText.setLayoutData(contextTextData);
		//Assign context text content
		contextText.setText(context);
		//Disable context text until predefined mode activated
		contextText.setEnabled(predefined);
		//Create custom configuration mode activation button
		customButton = new Button(configurationGroup, SWT.RADIO);
		//Assign layout data to custom configuration button
		customButton.setLayoutData(customButtonData);
		//Assign selection state for custom configuration button
		customButton.setSelection(!predefined);
		//Add selection listener to run action for custom mode selection
		customButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				activateCustomMode();
			}
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});
		//Create group panel to place custom configuration parameters
		Group customGroup = new Group(configurationGroup, SWT.NONE);
		//Assign appropriate layout properties to custom configuration panel
		customGroup.setLayout(customGroupLayout);
		customGroup.setLayoutData(customGroupData);
		//Setup label for the custom configuration panel
		customGroup.setText(Messages.MeetMeRoomPropertiesComposite_custom_label);
		//Attach mouse listener to enable mouse activation of action elements
		customGroup.addMouseListener(mouseFocusAdapter);
		//Setup Hashtable of custom configuration buttons
		customButtons = new Hashtable<String, Button>();
		//Create conference room characteristic controls iteratively
		for (int i = 0; i < optionIndexes.length; i++) {
			//Create layout data object for buttons
			GridData buttonData = new GridData();
			//Create checkbox widget for conference room characteristic action
			Button b = new Button(customGroup, SWT.CHECK);
			//Assign layout data to checkbox widget
			b.setData(buttonData);
			//Setup checkbox state
			b.setSelection(customOptions != null ? Boolean.parseBoolean(customOptions.getParam(optionIndexes[i])) : false);
			//Disable checkbox in predefined mode
			b.setEnabled(!predefined);
			//Setup checkbox text
			b.setText(optionNames[i]);
			//Put button in Hashtable
			customButtons.put(optionIndexes[i], b);
		}
		//Create peer originate button for conference room
		peerOriginateButton = new Button(configurationGroup, SWT.CHECK);
		//Assign layout data to peer originate button
		peerOriginateButton.setLayoutData(peerOriginateButtonData);
		//Setup label for peer originate button
		peerOriginateButton.setText(Messages.MeetMeRoomPropertiesComposite_peer_originate_button_label);
		//Setup peer originate button state
		peerOriginateButton.setSelection(peerOriginate);
		//Create button to run action on conference room
		actionButton = new Button(this, SWT.PUSH);
		//Assign layout data to the commit button
		actionButton.setLayoutData(actionButtonData);
		//Setup label for the commit button (This will be Edit, if edit mode selected or Add in other case)
		actionButton.setText(editMode ? Messages.MeetMeRoomPropertiesComposite_edit_label : Messages.MeetMeRoomPropertiesComposite_add_label);
		//Add listener to commit button to handle clicks
		actionButton.addSelectionListener(new SelectionListener() {
			// In edit mode the update is sent only after the user confirms, and the room is
			// identified by the stored name, not the name text. In add mode the request is sent at
			// once, using the trimmed name text. Both messages always carry every field and every
			// option as "true" or "false", whichever radio is selected; "predefined" says which
			// set applies. When called from the UI thread, syncExec runs the confirmation
			// directly.
			public void widgetSelected(SelectionEvent event) {
				//Run commit action (edit or add conference room)
				runCommitAction();
			}
			public void widgetDefaultSelected(SelectionEvent event) {
			
			}
		});
		//Create KeyAdapter to listen for Enter key and activate it as default action
		KeyAdapter keyAdapter = new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				// Both carriage return (13) and line feed (10) count as Enter, since platforms
				// differ in which code the Enter key reports. The same adapter is shared by every
				// text field and option checkbox, so Enter in any of them commits while the action
				// button is enabled.
				if ((event.keyCode == SWT.CR || event.keyCode == SWT.LF) && actionButton.getEnabled()) {
					runCommitAction();			
				}
			}
		};
		//Attach listener to conference room name text to handle Enter key presses
		nameText.addKeyListener(keyAdapter);
		//Attach listener to number text to handle Enter key presses
		numberText.addKeyListener(keyAdapter);
		//Attach listener to extension text to handle Enter key presses
		extensionText.addKeyListener(keyAdapter);
		//Attach listener to context text to handle Enter key presses
		contextText.addKeyListener(keyAdapter);
		//Iteratively attach listener to each custom option button to handle Enter key presses
		Enumeration<Button> e = customButtons.elements();
		//Processing all elements of Hashtable
		while (e.hasMoreElements()) {
			//Attach listener to button to handle Enter key presses
			e.nextElement().addKeyListener(keyAdapter);
		}
	}

	/**
	 * Run conference room edit or add action, depending on edit mode state
	 */
	private void runCommitAction() {
		//Check, if edit or add mode
		if (editMode) {//It is edit mode
			//Commit conference room settings in synchronized mode
			Display.getDefault().syncExec(new Runnable() {
				/** 
				 * Update conference room properties action
				 */
				@Override
				public void run() {
					//Ask user to confirm the update
					if (MessageDialog.openConfirm(	Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), 
													Messages.MeetMeRoomPropertiesComposite_update_conference_room_title, 
													Messages.MeetMeRoomPropertiesComposite_update_conference_room_body)) {
						//Create message to request conference room update
						SocketMessage settings = new SocketMessage("updateMeetMeRoomPropertiesAction");
						//Add location name parameter to message
						settings.addParam("location", tenant.getLocation().getName());
						//Add tenant name parameter to message
						settings.addParam("tenant", tenant.getName());
						//Add name of conference room to message
						settings.addParam("name", name);
						//Add number of conference room to message
						settings.addParam("number", numberText.getText().trim());
						//Add extension of conference room to message
						settings.addParam("extension", extensionText.getText().trim());
						//Add context of conference room to message
						settings.addParam("context", contextText.getText().trim());
						//Add status of predefined mode to message
						settings.addParam("predefined", String.valueOf(predefinedButton.getSelection()));
						//Add status of custom mode "Announce user count" option to message
						settings.addParam("announceUserCount", String.valueOf(customButtons.get("announceUserCount").getSelection()));
						//Add status of custom mode "Announce user join or leave" option to message
						settings.addParam("announceJoinOrLeave", String.valueOf(customButtons.get("announceJoinOrLeave").getSelection()));
						//Add status of custom mode "Music on hold for single user" option to message
						settings.addParam("musicOnHoldForOneUser", String.valueOf(customButtons.get("musicOnHoldForOneUser").getSelection()));
						//Add status of custom mode "Quiet mode" option to message
						settings.addParam("quietMode", String.valueOf(customButtons.get("quietMode").getSelection()));
						//Add status of custom mode "Allow user to exit via pound" option to message
						settings.addParam("allowUserToExitViaPound", String.valueOf(customButtons.get("allowUserToExitViaPound").getSelection()));
						//Add status of custom mode "Record" option to message
						settings.addParam("record", String.valueOf(customButtons.get("record").getSelection()));
						//Add status of custom mode "Present menu on star" option to message
						settings.addParam("presentMenuOnStar", String.valueOf(customButtons.get("presentMenuOnStar").getSelection()));
						//Add status of originate from peer mode to message
						settings.addParam("peerOriginate", String.valueOf(peerOriginateButton.getSelection()));
						//Execute update action
						Administrator.updateMeetMeRoomPropertiesAction(settings);
					}
				}
			});
		} else {//It is add mode
			//Create message to request conference room addition
			SocketMessage settings = new SocketMessage("addMeetMeRoomAction");
			//Add location name parameter to message
			settings.addParam("location", tenant.getLocation().getName());
			//Add tenant name parameter to message
			settings.addParam("tenant", tenant.getName());
			//Add name of conference room to message
			settings.addParam("name", nameText.getText().trim());
			//Add number of conference room to message
			settings.addParam("number", numberText.getText().trim());
			//Add extension of conference room to message
			settings.addParam("extension", extensionText.getText().trim());
			//Add context of conference room to message
			settings.addParam("context", contextText.getText().trim());
			//Add status of predefined mode to message
			settings.addParam("predefined", String.valueOf(predefinedButton.getSelection()));
			//Add status of custom mode "Announce user count" option to message
			settings.addParam("announceUserCount", String.valueOf(customButtons.get("announceUserCount").getSelection()));
			//Add status of custom mode "Announce user join or leave" option to message
			settings.addParam("announceJoinOrLeave", String.valueOf(customButtons.get("announceJoinOrLeave").getSelection()));
			//Add status of custom mode "Music on hold for single user" option to message
			settings.addParam("musicOnHoldForOneUser", String.valueOf(customButtons.get("musicOnHoldForOneUser").getSelection()));
			//Add status of custom mode "Quiet mode" option to message
			settings.addParam("quietMode", String.valueOf(customButtons.get("quietMode").getSelection()));
			//Add status of custom mode "Allow user to exit via pound" option to message
			settings.addParam("allowUserToExitViaPound", String.valueOf(customButtons.get("allowUserToExitViaPound").getSelection()));
			//Add status of custom mode "Record" option to message
			settings.addParam("record", String.valueOf(customButtons.get("record").getSelection()));
			//Add status of custom mode "Present menu on star" option to message
			settings.addParam("presentMenuOnStar", String.valueOf(customButtons.get("presentMenuOnStar").getSelection()));
			//Add status of originate from peer mode to message
			settings.addParam("peerOriginate", String.valueOf(peerOriginateButton.getSelection()));
			//Execute adding action
			Administrator.addmeetMeRoomAction(tenant.getLocation().getName(), tenant.getName(), nameText.getText().trim(), settings);
			//Disable commit button
			actionButton.setText(Messages.MeetMeRoomPropertiesComposite_please_wait_label);
			// The button stays disabled with the wait label until reenableAddActionButton or
			// setEditMode is called. Until then, neither clicks nor Enter presses run
			// runCommitAction again. The add request is sent without a confirmation dialog.
			actionButton.setEnabled(false);
			//Update content of this composite
			actionButton.update();
			actionButton.redraw();
			// The layout is rerun because the wait label can be wider or narrower than the add
			// label it replaces.
			this.layout();
		}
	}
	
	/** 
	 * Return tenant, to which this conference room allocated
	 * 
	 * @return Tenant, to which this conference room allocated
	 */
	public Tenant getTenantObject() {
		return tenant;
	}

	/**
	 * Return string value of conference room name
	 * 
	 * @return String value of conference room name
	 */
	public String getNameString() {
		return name;
	}

	/**
	 * Return text from name text widget
	 * 
	 * @return Text from name text widget
	 */
	public String getNameTextString() {
		// The text is trimmed the same way as the add request name, so callers can compare this
		// value with what was sent.
		return nameText.getText().trim();
	}
	
	/** 
	 * Set new name of conference room
	 * 
	 * @param name New conference room name
	 */
	public void setName(String name) {
		// SWT Text.setText rejects null, so the name must be non-null here.
		nameText.setText(name);
		this.name = name;
	}
	
	/**
	 * Switch this MeetMeRoomPropertiesComposite in edit mode
	 * 
	 * @param name Name of selected conference room
	 */
	public void setEditMode(String name) {
		// Only the stored name changes here; the name text keeps whatever it showed, so the two
		// can differ.
		this.name = name;
		//Activate edit mode
		editMode = true;
		// This re-enables the button left disabled by an add request, so one instance can go from
		// add to edit without being rebuilt.
		actionButton.setEnabled(true);
		//Disable name text component
		nameText.setEnabled(false);
		//Setup label
		actionButton.setText(Messages.MeetMeRoomPropertiesComposite_edit_label);
		//Update content of this composite
		layout();
		// The button is updated and redrawn after layout so its new label and enabled state show
		// at once.
		actionButton.update();
		actionButton.redraw();
		//Set focus to number text widget or conference room check button for predefined and custom mode respectively
		if (predefinedButton.getSelection()) {
			numberText.setFocus();
		} else {
			// "announceUserCount" must remain a key in optionIndexes, or this lookup returns null
			// and throws.
			customButtons.get("announceUserCount").setFocus();	
		}
	}

	/**
	 * Re-enable action button in add mode
	 */
	public void reenableAddActionButton() {
		// This is a no-op in edit mode, so the edit label and state are never replaced by the add
		// label.
		if (!editMode) {
			//Setup commit button
			actionButton.setEnabled(true);
			//Setup label
			actionButton.setText(Messages.MeetMeRoomPropertiesComposite_add_label);
			//Update content of this composite
			layout();
			actionButton.update();
			actionButton.redraw();
		}
	}
	
	/** 
	 * Activate predefined mode selection, offering to configure predefined conference room parameters
	 * Activate text widgets
	 */
	private void activatePredefinedMode() {
		//Activate predefined mode
		predefinedButton.setSelection(true);
		//Activate number label and text widget
		numberLabel.setEnabled(true);
		numberText.setEnabled(true);
		//Activate extension label and text widget
		extensionLabel.setEnabled(true);
		extensionText.setEnabled(true);
		//Activate context label and text widget
		contextLabel.setEnabled(true);
		contextText.setEnabled(true);
		//Deactivate custom mode
		customButton.setSelection(false);
		//Disable all check buttons
		Enumeration<Button> e = customButtons.elements();
		while (e.hasMoreElements()) {
			// Disabled checkboxes keep their checked state, and that state is still sent with the
			// commit message.
			e.nextElement().setEnabled(false);
		}
		//Set focus on number text widget
		numberText.setFocus();
	}

	/** 
	 * Activate custom mode selection, offering to configure custom conference room parameters
	 * Activate check buttons
	 */
	private void activateCustomMode() {
		//Activate custom mode
		customButton.setSelection(true);
		//Enable all check buttons
		Enumeration<Button> e = customButtons.elements();
		while (e.hasMoreElements()) {
			e.nextElement().setEnabled(true);
		}
		//Deactivate predefined mode
		predefinedButton.setSelection(false);
		//Deactivate number label and text widget
		numberLabel.setEnabled(false);
		// Disabled text fields keep their content, and it is still sent with the commit message.
		numberText.setEnabled(false);
		//Deactivate extension label and text widget
		extensionLabel.setEnabled(false);
		extensionText.setEnabled(false);
		//Deactivate context label and text widget
		contextLabel.setEnabled(false);
		contextText.setEnabled(false);
		//Set focus on "Announce user count" button
		customButtons.get("announceUserCount").setFocus();
	}
}
