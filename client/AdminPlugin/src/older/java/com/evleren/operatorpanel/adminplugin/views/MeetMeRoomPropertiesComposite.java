/*
 * Builds the form for adding or editing a MeetMe room of a tenant and sends the add request. The
 * constructor lays out a name group and a configuration group. In the configuration group, two
 * radio buttons choose between predefined fields (room number, extension, context) and custom
 * option checkboxes held in optionButtons by option key, and selectPredefined and selectCustom
 * swap which side is enabled. submit either hands an edit to a confirmation runnable on the
 * display thread, or builds an addMeetMeRoomAction message from every field and passes it to
 * AdminManager. It then disables the save button until enterEditMode or enableAddMode restores it.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;
import com.evleren.operatorpanel.adminplugin.model.OutgoingMessage;
import com.evleren.operatorpanel.adminplugin.model.SocketMessage;
import com.evleren.operatorpanel.adminplugin.model.Tenant;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public final class MeetMeRoomPropertiesComposite extends Composite
{

  /**
   * True once the room exists: the name field is then locked, the save button reads as edit, and
   * submit asks for confirmation instead of sending an add message.
   */
  boolean editMode;
  Tenant tenant;
  /**
   * Room name the form was opened or last renamed with; it is set by the constructor, setName and
   * enterEditMode, while getName reads the live trimmed text.
   */
  String originalName;
  Text nameText;
  Button saveButton;
  Button predefinedButton;
  Label roomNumberLabel;
  Text numberText;
  Label extensionLabel;
  Text extensionText;
  Label contextLabel;
  Text contextText;
  Button peerOriginateButton;
  Button customButton;
  /**
   * Maps each option key to its custom checkbox; it is filled once in the constructor and read by
   * submit, the two select methods and enterEditMode.
   */
  Hashtable optionButtons;
  /**
   * Index-paired with optionLabels: entry j's key belongs to the checkbox labelled
   * optionLabels[j], looks up that box's initial state in the socket message, and names the
   * parameter submit sends for it.
   */
  private String optionKeys[] = {
    "announceUserCount", "announceJoinOrLeave", "musicOnHoldForOneUser", "quietMode", "allowUserToExitViaPound", "record", "presentMenuOnStar"
  };
  private String optionLabels[] = {
    Messages.MeetMeRoomPropertiesComposite_announce_user_count_label, Messages.MeetMeRoomPropertiesComposite_announce_user_join_leave_label, Messages.MeetMeRoomPropertiesComposite_music_on_hold_for_single_user_label, Messages.MeetMeRoomPropertiesComposite_disbale_join_leave_notification_label, Messages.MeetMeRoomPropertiesComposite_exit_room_via_pound_label, Messages.MeetMeRoomPropertiesComposite_record_label, Messages.MeetMeRoomPropertiesComposite_present_menu_via_star_label
  };

  /**
   * flag is edit mode, s the initial name, s1 the room number, s2 the extension, s3 the context,
   * flag1 picks predefined over custom, flag2 sets peer originate, and sockmsg supplies the custom
   * option states.
   */
  public MeetMeRoomPropertiesComposite(Composite composite, int i, boolean flag, Tenant tenant1, String s, String s1, String s2, String s3, 
          boolean flag1, boolean flag2, SocketMessage sockmsg)
  {
    super(composite, 0);
    editMode = false;
    tenant = null;
    originalName = null;
    nameText = null;
    saveButton = null;
    predefinedButton = null;
    roomNumberLabel = null;
    numberText = null;
    extensionLabel = null;
    extensionText = null;
    contextLabel = null;
    contextText = null;
    peerOriginateButton = null;
    customButton = null;
    optionButtons = null;
    editMode = flag;
    tenant = tenant1;
    originalName = s;
    GridLayout gridlayout = new GridLayout();
    gridlayout.numColumns = 1;
    GridLayout gridlayout1 = new GridLayout();
    gridlayout1.numColumns = 2;
    GridLayout gridlayout2 = new GridLayout();
    gridlayout2.numColumns = 2;
    GridLayout gridlayout3 = new GridLayout();
    gridlayout3.numColumns = 2;
    GridLayout gridlayout4 = new GridLayout();
    gridlayout4.numColumns = 2;
    GridLayout gridlayout5 = new GridLayout();
    gridlayout5.numColumns = 2;
    GridLayout gridlayout6 = new GridLayout();
    gridlayout6.numColumns = 2;
    GridData gridata = new GridData();
    // Both outer groups get the same width hint of 500 so they line up.
    gridata.widthHint = 500;
    GridData gridata1 = new GridData();
    gridata1.widthHint = 500;
    GridData gridata2 = new GridData();
    gridata2.verticalAlignment = 128;
    GridData gridata3 = new GridData();
    gridata3.verticalAlignment = 128;
    GridData gridata4 = new GridData();
    gridata4.grabExcessHorizontalSpace = true;
    gridata4.horizontalAlignment = 4;
    GridData gridata5 = new GridData();
    gridata5.grabExcessHorizontalSpace = true;
    gridata5.horizontalAlignment = 4;
    GridData gridata6 = new GridData();
    gridata6.horizontalSpan = 2;
    GridData gridata7 = new GridData();
    gridata7.grabExcessHorizontalSpace = true;
    // Only the save button's layout data grabs spare space in both directions, which pushes it
    // away from the groups.
    gridata7.horizontalAlignment = 0x20000;
    gridata7.grabExcessVerticalSpace = true;
    gridata7.verticalAlignment = 1024;
    GridData gridata8 = new GridData();
    GridData gridata9 = new GridData();
    GridData gridata10 = new GridData();
    GridData gridata11 = new GridData();
    GridData gridata12 = new GridData();
    gridata12.grabExcessHorizontalSpace = true;
    gridata12.horizontalAlignment = 4;
    GridData gridata13 = new GridData();
    gridata13.grabExcessHorizontalSpace = true;
    gridata13.horizontalAlignment = 4;
    GridData gridata14 = new GridData();
    gridata14.grabExcessHorizontalSpace = true;
    gridata14.horizontalAlignment = 4;
    GridData gridata15 = new GridData();
    gridata15.grabExcessHorizontalSpace = true;
    gridata15.horizontalAlignment = 4;
    setLayout(gridlayout);
    ServerFocusMouseAdapter serverfocusmouseadapter = new ServerFocusMouseAdapter(this);
    // One ServerFocusMouseAdapter is shared by the composite, its groups and its labels; the text
    // fields and buttons do not get it.
    addMouseListener(serverfocusmouseadapter);
    Group group = new Group(this, 0);
    group.setLayout(gridlayout1);
    group.setLayoutData(gridata);
    group.setText(Messages.MeetMeRoomPropertiesComposite_general_label);
    group.addMouseListener(serverfocusmouseadapter);
    Label label = new Label(group, 0);
    label.setLayoutData(gridata8);
    label.setText(Messages.MeetMeRoomPropertiesComposite_name_label);
    label.addMouseListener(serverfocusmouseadapter);
    nameText = new Text(group, 2048);
    nameText.setLayoutData(gridata12);
    // A null name shows as an empty field, and in edit mode the name cannot be changed.
    nameText.setText(s != null ? s : "");
    nameText.setEnabled(!editMode);
    Group group1 = new Group(this, 0);
    group1.setLayout(gridlayout2);
    group1.setLayoutData(gridata1);
    group1.setText(Messages.MeetMeRoomPropertiesComposite_configuration_label);
    group1.addMouseListener(serverfocusmouseadapter);
    // group1 has two columns, so each radio button sits in the first column beside the group of
    // fields it governs.
    predefinedButton = new Button(group1, 16);
    predefinedButton.setLayoutData(gridata2);
    // The two radio buttons get opposite selections from flag1, and each widget under them is
    // enabled only on the matching side.
    predefinedButton.setSelection(flag1);
    predefinedButton.addSelectionListener(new ServerSelectionListenerB(this));
    Group group2 = new Group(group1, 0);
    group2.setLayout(gridlayout5);
    group2.setLayoutData(gridata4);
    group2.setText(Messages.MeetMeRoomPropertiesComposite_predefined_label);
    group2.addMouseListener(serverfocusmouseadapter);
    roomNumberLabel = new Label(group2, 0);
    roomNumberLabel.setLayoutData(gridata9);
    roomNumberLabel.setText(Messages.MeetMeRoomPropertiesComposite_room_number_label);
    roomNumberLabel.setEnabled(flag1);
    roomNumberLabel.addMouseListener(serverfocusmouseadapter);
    numberText = new Text(group2, 2048);
    numberText.setLayoutData(gridata13);
    // The room number is shown only for a predefined room, while extension and context show s2 and
    // s3 either way.
    numberText.setText(flag1 ? s1 : "");
    numberText.setEnabled(flag1);
    extensionLabel = new Label(group2, 0);
    extensionLabel.setLayoutData(gridata10);
    extensionLabel.setText(Messages.MeetMeRoomPropertiesComposite_extension_label);
    extensionLabel.setEnabled(flag1);
    extensionLabel.addMouseListener(serverfocusmouseadapter);
    extensionText = new Text(group2, 2048);
    extensionText.setLayoutData(gridata14);
    extensionText.setText(s2);
    extensionText.setEnabled(flag1);
    contextLabel = new Label(group2, 0);
    contextLabel.setLayoutData(gridata11);
    contextLabel.setText(Messages.MeetMeRoomPropertiesComposite_context_label);
    contextLabel.setEnabled(flag1);
    contextLabel.addMouseListener(serverfocusmouseadapter);
    contextText = new Text(group2, 2048);
    contextText.setLayoutData(gridata15);
    contextText.setText(s3);
    contextText.setEnabled(flag1);
    customButton = new Button(group1, 16);
    customButton.setLayoutData(gridata3);
    customButton.setSelection(!flag1);
    customButton.addSelectionListener(new ServerSelectionListener(this));
    Group group3 = new Group(group1, 0);
    group3.setLayout(gridlayout6);
    group3.setLayoutData(gridata5);
    group3.setText(Messages.MeetMeRoomPropertiesComposite_custom_label);
    group3.addMouseListener(serverfocusmouseadapter);
    optionButtons = new Hashtable();
    for (int j = 0; j < optionKeys.length; j++)
    {
      GridData gd = new GridData();
      Button button = new Button(group3, 32);
      button.setData(gd);
      // With no socket message the box starts unchecked; otherwise Boolean.parseBoolean checks it
      // only for the text true in any case, so a null parameter or "yes" leaves it unchecked.
      button.setSelection(sockmsg != null ? Boolean.parseBoolean(sockmsg.getParam(optionKeys[j])) : false);
      button.setEnabled(!flag1);
      button.setText(optionLabels[j]);
      optionButtons.put(optionKeys[j], button);
    } 

    // Peer originate sits outside both radio sides and is never disabled in this class; its
    // horizontal span of 2 gives it a row of its own below them.
    peerOriginateButton = new Button(group1, 32);
    peerOriginateButton.setLayoutData(gridata6);
    peerOriginateButton.setText(Messages.MeetMeRoomPropertiesComposite_peer_originate_button_label);
    peerOriginateButton.setSelection(flag2);
    saveButton = new Button(this, 8);
    saveButton.setLayoutData(gridata7);
    // The save button reads as edit or add according to the edit flag.
    saveButton.setText(flag ? Messages.MeetMeRoomPropertiesComposite_edit_label : Messages.MeetMeRoomPropertiesComposite_add_label);
    saveButton.addSelectionListener(new SubmitSelectionListener(this));
    // One EnterKeyListener instance is attached to the four text fields and, through the loop
    // below, to every option checkbox.
    EnterKeyListener enterkeylistener = new EnterKeyListener(this);
    nameText.addKeyListener(enterkeylistener);
    numberText.addKeyListener(enterkeylistener);
    extensionText.addKeyListener(enterkeylistener);
    contextText.addKeyListener(enterkeylistener);
    Enumeration enumeration = optionButtons.elements();
    do
    {
      // Works as a while loop over the checkboxes; Hashtable order is unspecified, which does not
      // matter since each box just gets the listener.
      if (!enumeration.hasMoreElements())
        break;
      Button button1 = (Button)enumeration.nextElement();
      button1.addKeyListener(enterkeylistener);
    } while (true);
  }

  public final Tenant getTenant()
  {
    return tenant;
  }

  public final String getOriginalName()
  {
    return originalName;
  }

  public final String getName()
  {
    // Trimmed, matching the name that submit sends.
    return nameText.getText().trim();
  }

  public final void setName(String s)
  {
    nameText.setText(s);
    // Keeps originalName equal to the name now shown.
    originalName = s;
  }

  public final void enterEditMode(String s)
  {
    originalName = s;
    editMode = true;
    // Re-enables the save button that submit disabled while waiting, relabels it for editing, and
    // locks the name field.
    saveButton.setEnabled(true);
    nameText.setEnabled(false);
    saveButton.setText(Messages.MeetMeRoomPropertiesComposite_edit_label);
    // Layout, update and redraw make the new label size and text show at once.
    super.layout();
    saveButton.update();
    saveButton.redraw();
    // Focus goes to the first enabled field: the room number for a predefined room, otherwise the
    // first custom option checkbox.
    if (predefinedButton.getSelection())
      numberText.setFocus();
    else
      ((Button)optionButtons.get("announceUserCount")).setFocus();
  }

  public final void enableAddMode()
  {
    // Works only outside edit mode: it restores the add label and re-enables the save button after
    // a pending add, and does nothing once the room is being edited.
    if (!editMode)
    {
      saveButton.setEnabled(true);
      saveButton.setText(Messages.MeetMeRoomPropertiesComposite_add_label);
      super.layout();
      saveButton.update();
      saveButton.redraw();
    }
  }

  // Enables the predefined room fields and disables the custom options
  static void selectPredefined(MeetMeRoomPropertiesComposite composite)
  {
    // Both radio selections are set explicitly because SWT deselects sibling radio buttons only on
    // a user click, not on setSelection.
    composite.predefinedButton.setSelection(true);
    composite.roomNumberLabel.setEnabled(true);
    composite.numberText.setEnabled(true);
    composite.extensionLabel.setEnabled(true);
    composite.extensionText.setEnabled(true);
    composite.contextLabel.setEnabled(true);
    composite.contextText.setEnabled(true);
    composite.customButton.setSelection(false);
    // Disabled checkboxes keep their checked state, and submit still sends it.
    Enumeration enumeration = composite.optionButtons.elements();
    while (enumeration.hasMoreElements())
      ((Button)enumeration.nextElement()).setEnabled(false);
    composite.numberText.setFocus();
  }

  // Enables the custom options and disables the predefined room fields
  static void selectCustom(MeetMeRoomPropertiesComposite composite)
  {
    composite.customButton.setSelection(true);
    Enumeration enumeration = composite.optionButtons.elements();
    while (enumeration.hasMoreElements())
      ((Button)enumeration.nextElement()).setEnabled(true);
    composite.predefinedButton.setSelection(false);
    composite.roomNumberLabel.setEnabled(false);
    composite.numberText.setEnabled(false);
    composite.extensionLabel.setEnabled(false);
    composite.extensionText.setEnabled(false);
    composite.contextLabel.setEnabled(false);
    composite.contextText.setEnabled(false);
    ((Button)composite.optionButtons.get("announceUserCount")).setFocus();
  }

  // In edit mode asks for confirmation, otherwise sends the new room and waits for the reply
  static void submit(MeetMeRoomPropertiesComposite composite)
  {
    if (composite.editMode)
    {
      // syncExec runs the confirmation runnable on the display thread and waits for it; the return
      // keeps an edit from also sending an add message.
      Display.getDefault().syncExec(new MeetMeRoomUpdateConfirmRunnable(composite));
      return;
    }
    // Every field goes into the message whichever radio side is chosen, with texts trimmed and
    // booleans sent as true or false. For example, a predefined room whose number is typed as 100
    // with surrounding spaces sends number=100 and predefined=true.
    OutgoingMessage outgoingmessage = new OutgoingMessage("addMeetMeRoomAction");
    outgoingmessage.setParam("location", composite.tenant.getLocation().getName());
    outgoingmessage.setParam("tenant", composite.tenant.getName());
    outgoingmessage.setParam("name", composite.nameText.getText().trim());
    outgoingmessage.setParam("number", composite.numberText.getText().trim());
    outgoingmessage.setParam("extension", composite.extensionText.getText().trim());
    outgoingmessage.setParam("context", composite.contextText.getText().trim());
    outgoingmessage.setParam("predefined", String.valueOf(composite.predefinedButton.getSelection()));
    outgoingmessage.setParam("announceUserCount", String.valueOf(((Button)composite.optionButtons.get("announceUserCount")).getSelection()));
    outgoingmessage.setParam("announceJoinOrLeave", String.valueOf(((Button)composite.optionButtons.get("announceJoinOrLeave")).getSelection()));
    outgoingmessage.setParam("musicOnHoldForOneUser", String.valueOf(((Button)composite.optionButtons.get("musicOnHoldForOneUser")).getSelection()));
    outgoingmessage.setParam("quietMode", String.valueOf(((Button)composite.optionButtons.get("quietMode")).getSelection()));
    outgoingmessage.setParam("allowUserToExitViaPound", String.valueOf(((Button)composite.optionButtons.get("allowUserToExitViaPound")).getSelection()));
    outgoingmessage.setParam("record", String.valueOf(((Button)composite.optionButtons.get("record")).getSelection()));
    outgoingmessage.setParam("presentMenuOnStar", String.valueOf(((Button)composite.optionButtons.get("presentMenuOnStar")).getSelection()));
    outgoingmessage.setParam("peerOriginate", String.valueOf(composite.peerOriginateButton.getSelection()));
    AdminManager.addMeetMeRoom(composite.tenant.getLocation().getName(), composite.tenant.getName(), composite.nameText.getText().trim(), outgoingmessage);
    // The button stays disabled with the wait label until enterEditMode or enableAddMode
    // re-enables it; layout makes room for the new label.
    composite.saveButton.setText(Messages.MeetMeRoomPropertiesComposite_please_wait_label);
    composite.saveButton.setEnabled(false);
    composite.saveButton.update();
    composite.saveButton.redraw();
    composite.layout();
  }
}
