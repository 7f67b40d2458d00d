/*
 * Builds and runs a form for adding or editing a location's settings. It groups them as general
 * name and admin password, the asterisk server connection, configuration flags, Jabber settings,
 * the voice mail source and device user mode. The constructor creates every widget, fills it from
 * its arguments, and attaches listener objects that each receive this composite. The static submit
 * method reads the widgets back, trimming text, and either runs an edit task on the display thread
 * or passes the values to AdminManager.addLocation. The editMode field is the shared state behind
 * that choice: it also sets the submit label and locks the name field, and setLocation is the only
 * place that turns it on after construction. setAsteriskConnected and setVoiceMailConnected keep
 * the stored connection flags, the status canvases and the status labels in step.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;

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

/**
 * Widget fields without a private modifier are package-private, which lets the static
 * setVoiceMailAgentMode and submit methods reach them through their composite argument. Every
 * widget field is null until the constructor assigns it.
 */
final public class LocationPropertiesComposite extends Composite {

  /**
   * True when the form edits an existing location. Submit then runs EditLocationRunnable instead
   * of adding, the button reads Edit and the name field is disabled. The constructor or
   * setLocation can set it to true; no method here sets it back to false.
   */
  boolean
    editMode=false;

  /**
   * The location being edited, or null when the constructor received null. getLocationObject
   * returns it and setLocation replaces it.
   */
  private com.evleren.operatorpanel.adminplugin.model.Location
    location=null;

  /**
   * Text fields that submit reads back, trimming each value; the values put in from constructor
   * arguments are not trimmed.
   */
  Text
    nameText=null, adminPasswordText=null, hostText=null, portText=null,
    loginText=null, passwordText=null,
    originateTimeoutText=null,
    jabberHostText=null, jabberDomainText=null, jabberResourceText=null,
      jabberPortText=null;

  /**
   * Check boxes plus the two voice mail radio buttons. Submit passes their selection states, and
   * voiceMailAgentButton's state alone stands for the voice mail mode.
   */
  Button
    maskJabberUserNameButton=null, logJabberMessagesButton=null,
    deviceUserModeActivateButton=null,
    reloadOnDialPlanReloadButton=null,
    forceClientUpdatesButton=null,
    fileSystemButton=null, voiceMailAgentButton=null;

  /**
   * setVoiceMailAgentMode enables the first four fields only in agent mode and the directory field
   * only in file system mode.
   */
  Text
    voiceMailHostText=null, voiceMailPortText=null,
      voiceMailLoginText=null, voiceMailPasswordText=null,
      voiceMailDirectoryText=null;

  /**
   * Unlike the other labels, these are kept as fields because their enabled state follows the
   * voice mail mode together with their text fields.
   */
  Label
    voiceMailHostLabel=null, voiceMailPortLabel=null,
      voiceMailLoginLabel=null, voiceMailPasswordLabel=null,
      voiceMailDirectoryLabel=null;

  /**
   * A 16 by 16 canvas painted by a ConnectionPaintListener; setAsteriskConnected redraws it after
   * changing asteriskConnected.
   */
  private org.eclipse.swt.widgets.Canvas
    asteriskStatusCanvas=null;

  /**
   * Shows the connected or disconnected text, chosen from asteriskConnected in the constructor and
   * again on each setAsteriskConnected call.
   */
  private org.eclipse.swt.widgets.Label
    asteriskStatusLabel=null;

  /**
   * Last known connection state. The constructor seeds it and setAsteriskConnected replaces it.
   */
  boolean
    asteriskConnected=false;

  /**
   * Status canvas for voice mail, painted by a ChannelPaintListener and enabled only in agent
   * mode.
   */
  org.eclipse.swt.widgets.Canvas
    voiceMailStatusCanvas=null;

  org.eclipse.swt.widgets.Label
    voiceMailStatusLabel=null;

  /**
   * Seeded by the constructor and replaced by setVoiceMailConnected, which also picks the label
   * text from it.
   */
  boolean
    voiceMailConnected=false;

  /**
   * Its label is Add, Edit or the please-wait text. submit, setLocation and resetToAddMode change
   * its label and enabled state.
   */
  Button
    submitButton=null;

  /**
   * Builds the whole form in one pass: layouts and layout data first, then each group from top to
   * bottom, then the submit button and key listeners. Every String argument goes straight into
   * Text.setText, which SWT rejects for null, so callers must pass empty strings for absent
   * values; only location may be null. editMode chooses the button label and the name lock, and
   * voiceMailAgent chooses which voice mail controls start enabled.
   */
  public LocationPropertiesComposite(Composite parent,
                                  int style,
                                  boolean editMode,
            com.evleren.operatorpanel.adminplugin.model.Location location,
                                  String host,
                                  String port,
                                  String login,
                                  String password,
                                  String originateTimeout,
                                  String jabberHost,
                                  String jabberDomain,
                                  String jabberResource,
                                  String jabberPort,
                                  boolean jabberMaskUserName,
                                  boolean jabberLogMessages,
                                  String adminPassword,
                                  boolean deviceUserModeActivate,
                                  boolean reloadOnDialPlanReload,
                                  boolean forceClientUpdates,
                                  boolean voiceMailAgent,
                                  String voiceMailHost,
                                  String voiceMailPort,
                                  String voiceMailLogin,
                                  String voiceMailPassword,
                                  String voiceMailDirectory,
                                  boolean voiceMailConnected,
                                  boolean asteriskConnected) {
    // The style argument is not passed on; the composite is always created with SWT.NULL.
    super(parent,SWT.NULL);

    // The connection flags are stored before any widget exists, so the status label texts chosen
    // below, and any painting of the canvases, can read them.
    this.editMode=editMode;
    this.location=location;
    this.asteriskConnected=asteriskConnected;
    this.voiceMailConnected=voiceMailConnected;

    //layouts..
      //main..
    GridLayout mainLayout=new GridLayout();
    // One column stacks the groups vertically, with the submit button last.
    mainLayout.numColumns=1;

      //groups..
    GridLayout generalLayout=new GridLayout();
    // Two columns pair each label with its field. Check boxes, radio buttons and status rows use
    // horizontalSpan 2 to fill a row alone.
    generalLayout.numColumns=2;
    GridLayout asteriskLayout=new GridLayout();
    asteriskLayout.numColumns=2;
    GridLayout configurationLayout=new GridLayout();
    configurationLayout.numColumns=2;
    GridLayout jabberLayout=new GridLayout();
    jabberLayout.numColumns=2;
    GridLayout voiceMailLayout=new GridLayout();
    voiceMailLayout.numColumns=2;
    GridLayout deviceUserModeLayout=new GridLayout();
    // A single column, because this group holds one check box.
    deviceUserModeLayout.numColumns=1;

      //asterisk connection..
    GridLayout asteriskConnectionLayout=new GridLayout();
    // Two columns place the status canvas and its label side by side. marginWidth 0 drops the
    // inner horizontal margin so the canvas starts where the group's labels start.
    asteriskConnectionLayout.numColumns=2;
    asteriskConnectionLayout.marginWidth=0;

      //voice mail connection..
    GridLayout voiceMailConnectionLayout=new GridLayout();
    voiceMailConnectionLayout.numColumns=2;
    voiceMailConnectionLayout.marginWidth=0;

    //layout data..
      //groups..
    GridData generalGroupData=new GridData();
    // Every group gets the same 400 pixel width hint, so the stacked groups line up and the text
    // fields share the space left after their labels.
    generalGroupData.widthHint=400;
    GridData asteriskGroupData=new GridData();
    asteriskGroupData.widthHint=400;
    GridData asteriskConnectionData=new GridData();
    asteriskConnectionData.grabExcessHorizontalSpace=true;
    asteriskConnectionData.horizontalAlignment=SWT.FILL;
    // Spanning both columns puts the status row on its own line above the host row.
    asteriskConnectionData.horizontalSpan=2;
    GridData voiceMailConnectionData=new GridData();
    voiceMailConnectionData.grabExcessHorizontalSpace=true;
    voiceMailConnectionData.horizontalAlignment=SWT.FILL;
    voiceMailConnectionData.horizontalSpan=2;
    // The 20 pixel indent matches the voice mail labels, so the status row sits nested under the
    // agent radio button.
    voiceMailConnectionData.horizontalIndent=20;
    GridData configurationGroupData=new GridData();
    configurationGroupData.widthHint=400;
    GridData jabberGroupData=new GridData();
    jabberGroupData.widthHint=400;
    GridData voiceMailGroupData=new GridData();
    voiceMailGroupData.widthHint=400;
    GridData deviceUserModeGroupData=new GridData();
    deviceUserModeGroupData.widthHint=400;
      //general..
    GridData submitButtonData=new GridData();
    // Grabbing spare space in both directions with RIGHT and BOTTOM alignment pushes the button to
    // the lower right of the area the groups leave free.
    submitButtonData.grabExcessHorizontalSpace=true;
    submitButtonData.horizontalAlignment=SWT.RIGHT;
    submitButtonData.grabExcessVerticalSpace=true;
    submitButtonData.verticalAlignment=SWT.BOTTOM;
      //labels..
    GridData nameLabelData=new GridData();
    // A 180 pixel width hint for each label makes the fields in every group start at the same x
    // position.
    nameLabelData.widthHint=180;
    GridData adminPasswordLabelData=new GridData();
    adminPasswordLabelData.widthHint=180;
    GridData hostLabelData=new GridData();
    hostLabelData.widthHint=180;
    GridData portLabelData=new GridData();
    portLabelData.widthHint=180;
    GridData loginLabelData=new GridData();
    loginLabelData.widthHint=180;
    GridData passwordLabelData=new GridData();
    passwordLabelData.widthHint=180;
    GridData originateTimeoutLabelData=new GridData();
    originateTimeoutLabelData.widthHint=180;
    GridData jabberHostLabelData=new GridData();
    jabberHostLabelData.widthHint=180;
    GridData jabberDomainLabelData=new GridData();
    jabberDomainLabelData.widthHint=180;
    GridData jabberResourceLabelData=new GridData();
    jabberResourceLabelData.widthHint=180;
    GridData jabberPortLabelData=new GridData();
    jabberPortLabelData.widthHint=180;
    GridData fileSystemButtonData=new GridData();
    // Radio buttons span both columns, so each one heads the rows it controls.
    fileSystemButtonData.widthHint=180;
    fileSystemButtonData.horizontalSpan=2;
    GridData voiceMailAgentButtonData=new GridData();
    voiceMailAgentButtonData.widthHint=180;
    voiceMailAgentButtonData.horizontalSpan=2;
    GridData voiceMailDirectoryLabelData=new GridData();
    // Voice mail labels use 160 pixels plus a 20 pixel indent, which makes 180 like the other
    // labels. Their fields stay aligned with the rest of the form while the labels appear nested
    // under a radio button.
    voiceMailDirectoryLabelData.widthHint=160;
    voiceMailDirectoryLabelData.horizontalIndent=20;
    GridData voiceMailHostLabelData=new GridData();
    voiceMailHostLabelData.widthHint=160;
    voiceMailHostLabelData.horizontalIndent=20;
    GridData voiceMailPortLabelData=new GridData();
    voiceMailPortLabelData.widthHint=160;
    voiceMailPortLabelData.horizontalIndent=20;
    GridData voiceMailLoginLabelData=new GridData();
    voiceMailLoginLabelData.widthHint=160;
    voiceMailLoginLabelData.horizontalIndent=20;
    GridData voiceMailPasswordLabelData=new GridData();
    voiceMailPasswordLabelData.widthHint=160;
    voiceMailPasswordLabelData.horizontalIndent=20;
      //text fields..
    GridData nameTextData=new GridData();
    // Text fields grab spare width and fill their cell, taking what the 400 pixel group leaves
    // after the 180 pixel label.
    nameTextData.grabExcessHorizontalSpace=true;
    nameTextData.horizontalAlignment=SWT.FILL;
    GridData adminPasswordTextData=new GridData();
    adminPasswordTextData.grabExcessHorizontalSpace=true;
    adminPasswordTextData.horizontalAlignment=SWT.FILL;

      // status..
    GridData asteriskStatusCanvasData=new GridData();
    // A fixed size for the status canvas; without a hint, an empty canvas gets SWT's default size
    // for a composite with no children.
    asteriskStatusCanvasData.widthHint=16;
    asteriskStatusCanvasData.heightHint=16;
    GridData statusLabelData=new GridData();
    statusLabelData.grabExcessHorizontalSpace=true;
    statusLabelData.horizontalAlignment=SWT.FILL;
    GridData voiceMailStatusCanvasData=new GridData();
    voiceMailStatusCanvasData.widthHint=16;
    voiceMailStatusCanvasData.heightHint=16;
    GridData spareData=new GridData();
    spareData.grabExcessHorizontalSpace=true;
    spareData.horizontalAlignment=SWT.FILL;

      //connection..
    GridData hostTextData=new GridData();
    hostTextData.grabExcessHorizontalSpace=true;
    hostTextData.horizontalAlignment=SWT.FILL;
    GridData portTextData=new GridData();
    portTextData.grabExcessHorizontalSpace=true;
    portTextData.horizontalAlignment=SWT.FILL;
    GridData loginTextData=new GridData();
    loginTextData.grabExcessHorizontalSpace=true;
    loginTextData.horizontalAlignment=SWT.FILL;
    GridData passwordTextData=new GridData();
    passwordTextData.grabExcessHorizontalSpace=true;
    passwordTextData.horizontalAlignment=SWT.FILL;
      //configuration..
    GridData originateTimeoutTextData=new GridData();
    originateTimeoutTextData.grabExcessHorizontalSpace=true;
    originateTimeoutTextData.horizontalAlignment=SWT.FILL;
    GridData reloadOnDialPlanReloadButtonData=new GridData();
    reloadOnDialPlanReloadButtonData.horizontalSpan=2;
    reloadOnDialPlanReloadButtonData.grabExcessHorizontalSpace=true;
    reloadOnDialPlanReloadButtonData.horizontalAlignment=SWT.FILL;
    GridData forceClientUpdatesButtonData=new GridData();
    forceClientUpdatesButtonData.horizontalSpan=2;
    forceClientUpdatesButtonData.grabExcessHorizontalSpace=true;
    forceClientUpdatesButtonData.horizontalAlignment=SWT.FILL;
      //jabber..
    GridData jabberHostTextData=new GridData();
    jabberHostTextData.grabExcessHorizontalSpace=true;
    jabberHostTextData.horizontalAlignment=SWT.FILL;
    GridData jabberDomainTextData=new GridData();
    jabberDomainTextData.grabExcessHorizontalSpace=true;
    jabberDomainTextData.horizontalAlignment=SWT.FILL;
    GridData jabberResourceTextData=new GridData();
    jabberResourceTextData.grabExcessHorizontalSpace=true;
    jabberResourceTextData.horizontalAlignment=SWT.FILL;
    GridData jabberPortTextData=new GridData();
    jabberPortTextData.grabExcessHorizontalSpace=true;
    jabberPortTextData.horizontalAlignment=SWT.FILL;
    GridData maskJabberUserNameButtonData=new GridData();
    maskJabberUserNameButtonData.horizontalSpan=2;
    maskJabberUserNameButtonData.grabExcessHorizontalSpace=true;
    maskJabberUserNameButtonData.horizontalAlignment=SWT.FILL;
    GridData logJabberMessagesButtonData=new GridData();
    logJabberMessagesButtonData.horizontalSpan=2;
    logJabberMessagesButtonData.grabExcessHorizontalSpace=true;
    logJabberMessagesButtonData.horizontalAlignment=SWT.FILL;
      //voice mail..
    GridData voiceMailHostTextData=new GridData();
    voiceMailHostTextData.grabExcessHorizontalSpace=true;
    voiceMailHostTextData.horizontalAlignment=SWT.FILL;
    GridData voiceMailPortTextData=new GridData();
    voiceMailPortTextData.grabExcessHorizontalSpace=true;
    voiceMailPortTextData.horizontalAlignment=SWT.FILL;
    GridData voiceMailLoginTextData=new GridData();
    voiceMailLoginTextData.grabExcessHorizontalSpace=true;
    voiceMailLoginTextData.horizontalAlignment=SWT.FILL;
    GridData voiceMailPasswordTextData=new GridData();
    voiceMailPasswordTextData.grabExcessHorizontalSpace=true;
    voiceMailPasswordTextData.horizontalAlignment=SWT.FILL;
    GridData voiceMailDirectoryTextData=new GridData();
    voiceMailDirectoryTextData.grabExcessHorizontalSpace=true;
    voiceMailDirectoryTextData.horizontalAlignment=SWT.FILL;
      //device user mode..
    GridData deviceUserModeActivateButtonData=new GridData();
    deviceUserModeActivateButtonData.grabExcessHorizontalSpace=true;
    deviceUserModeActivateButtonData.horizontalAlignment=SWT.FILL;

    this.setLayout(mainLayout);

    // INHERIT_DEFAULT lets children without a background of their own show this composite's
    // background.
    this.setBackgroundMode(SWT.INHERIT_DEFAULT);
    // One adapter instance is shared by this composite, the groups, the labels, the connection
    // composites and the status widgets. The text fields and buttons do not get it.
    FocusMouseAdapter3 focusMouseAdapter=new FocusMouseAdapter3(this);
    this.addMouseListener(focusMouseAdapter);

    // General group: the location name and the admin password.
    Group generalGroup=new Group(this,SWT.NULL);
    generalGroup.setLayout(generalLayout);
    generalGroup.setLayoutData(generalGroupData);
    generalGroup.setText(Messages.
                         LocationPropertiesComposite_general_label);
    generalGroup.addMouseListener(focusMouseAdapter);
          Label label1=new Label(generalGroup,SWT.NULL);
          label1.setLayoutData(nameLabelData);
          label1.setText(Messages.
                         LocationPropertiesComposite_name_label);
          label1.addMouseListener(focusMouseAdapter);
          nameText=new Text(generalGroup,SWT.BORDER);
          nameText.setLayoutData(nameTextData);
          // With no location the name starts empty; only a non-null location supplies it.
          nameText.setText((this.location!=null)?this.location.getName():
                            "");
          // Locked in edit mode; setLocation applies the same lock when the form switches modes
          // later.
          nameText.setEnabled(!this.editMode);
          Label label2=new Label(generalGroup,SWT.NULL);
          label2.setLayoutData(adminPasswordLabelData);
          label2.setText(Messages.
                         LocationPropertiesComposite_admin_password_label);
          label2.addMouseListener(focusMouseAdapter);
          adminPasswordText=new Text(generalGroup,SWT.BORDER);
          adminPasswordText.setLayoutData(adminPasswordTextData);
          // The typed characters are shown as asterisks, but getText still returns the plain text
          // that submit sends.
          adminPasswordText.setEchoChar('*');
          adminPasswordText.setText(adminPassword);

    // Asterisk group: a status row, then host, port, login and password.
    Group asteriskGroup=new Group(this,SWT.NULL);
    asteriskGroup.setLayout(asteriskLayout);
    asteriskGroup.setLayoutData(asteriskGroupData);
    asteriskGroup.setText(Messages.
                          LocationPropertiesComposite_asterisk_server_connection_label);
    asteriskGroup.addMouseListener(focusMouseAdapter);
          Composite asteriskConnectionComposite=new Composite(asteriskGroup,SWT.NULL);
          asteriskConnectionComposite.setLayout(asteriskConnectionLayout);
          asteriskConnectionComposite.setLayoutData(asteriskConnectionData);
          // INHERIT_FORCE makes the canvas and label take the inherited background even where they
          // have a default background of their own.
          asteriskConnectionComposite.setBackgroundMode(SWT.INHERIT_FORCE);
          asteriskConnectionComposite.addMouseListener(focusMouseAdapter);
              asteriskStatusCanvas=new org.eclipse.swt.widgets.Canvas(asteriskConnectionComposite,SWT.NULL);
              asteriskStatusCanvas.setLayoutData(asteriskStatusCanvasData);
              // The paint listener is given this composite rather than a state value, so
              // setAsteriskConnected only changes the field and asks for a redraw.
              asteriskStatusCanvas.addPaintListener(new ConnectionPaintListener(this));
              asteriskStatusCanvas.addMouseListener(focusMouseAdapter);
              asteriskStatusLabel=new org.eclipse.swt.widgets.Label(asteriskConnectionComposite,SWT.NULL);
              asteriskStatusLabel.setLayoutData(statusLabelData);
              // The first status text comes from the flag stored above; setAsteriskConnected
              // repeats the same choice on each change.
              asteriskStatusLabel.setText((this.asteriskConnected)?Messages.LocationPropertiesComposite_status_connected:
                                                                   Messages.LocationPropertiesComposite_status_disconnected);
              asteriskStatusLabel.addMouseListener(focusMouseAdapter);
          Label label3=new Label(asteriskGroup,SWT.NULL);
          label3.setLayoutData(hostLabelData);
          label3.setText(Messages.
                         LocationPropertiesComposite_host_label);
          label3.addMouseListener(focusMouseAdapter);
          hostText=new Text(asteriskGroup,SWT.BORDER);
          hostText.setLayoutData(hostTextData);
          hostText.setText(host);
          Label label4=new Label(asteriskGroup,SWT.NULL);
          label4.setLayoutData(portLabelData);
          label4.setText(Messages.
                         LocationPropertiesComposite_port_label);
          label4.addMouseListener(focusMouseAdapter);
          portText=new Text(asteriskGroup,SWT.BORDER);
          portText.setLayoutData(portTextData);
          portText.setText(port);
          // Edits to the port field pass through an ExtensionVerifier built with this composite.
          portText.addVerifyListener(new com.evleren.operatorpanel.adminplugin.views.ExtensionVerifier(this));
          Label label5=new Label(asteriskGroup,SWT.NULL);
          label5.setLayoutData(loginLabelData);
          label5.setText(Messages.
                         LocationPropertiesComposite_login_label);
          label5.addMouseListener(focusMouseAdapter);
          loginText=new Text(asteriskGroup,SWT.BORDER);
          loginText.setLayoutData(loginTextData);
          loginText.setText(login);
          Label label6=new Label(asteriskGroup,SWT.NULL);
          label6.setLayoutData(passwordLabelData);
          label6.setText(Messages.
                         LocationPropertiesComposite_password_label);
          label6.addMouseListener(focusMouseAdapter);
          passwordText=new Text(asteriskGroup,SWT.BORDER);
          passwordText.setLayoutData(passwordTextData);
          passwordText.setEchoChar('*');
          passwordText.setText(password);

    // Configuration group: the originate timeout and two check boxes.
    Group configurationGroup=new Group(this,SWT.NULL);
    configurationGroup.setLayout(configurationLayout);
    configurationGroup.setLayoutData(configurationGroupData);
    configurationGroup.setText(Messages.
                               LocationPropertiesComposite_configuration_label);
    configurationGroup.addMouseListener(focusMouseAdapter);
          Label label7=new Label(configurationGroup,SWT.NULL);
          label7.setLayoutData(originateTimeoutLabelData);
          label7.setText(Messages.
                         LocationPropertiesComposite_originate_timeout_label);
          label7.addMouseListener(focusMouseAdapter);
          originateTimeoutText=new Text(configurationGroup,SWT.BORDER);
          originateTimeoutText.setLayoutData(originateTimeoutTextData);
          originateTimeoutText.setText(originateTimeout);
          // Edits to the timeout field pass through a SipNameVerifier built with this composite.
          originateTimeoutText.addVerifyListener(new com.evleren.operatorpanel.adminplugin.views.SipNameVerifier(this));
          reloadOnDialPlanReloadButton=new Button(configurationGroup,SWT.CHECK);
          reloadOnDialPlanReloadButton.setLayoutData(reloadOnDialPlanReloadButtonData);
          reloadOnDialPlanReloadButton.setText(Messages.
                                               LocationPropertiesComposite_reload_on_dial_plan_reload_label);
          reloadOnDialPlanReloadButton.setSelection(reloadOnDialPlanReload);
          forceClientUpdatesButton=new Button(configurationGroup,SWT.CHECK);
          forceClientUpdatesButton.setLayoutData(forceClientUpdatesButtonData);
          forceClientUpdatesButton.setText(Messages.
                                           LocationPropertiesComposite_force_client_updates_label);
          forceClientUpdatesButton.setSelection(forceClientUpdates);

    // Jabber group: host, domain, resource, port and two check boxes.
    Group jabberGroup=new Group(this,SWT.NULL);
    jabberGroup.setLayout(jabberLayout);
    jabberGroup.setLayoutData(jabberGroupData);
    jabberGroup.setText(Messages.
                        LocationPropertiesComposite_jabber_label);
    jabberGroup.addMouseListener(focusMouseAdapter);
          Label label8=new Label(jabberGroup,SWT.NULL);
          label8.setLayoutData(jabberHostLabelData);
          label8.setText(Messages.
                         LocationPropertiesComposite_host_label);
          label8.addMouseListener(focusMouseAdapter);
          jabberHostText=new Text(jabberGroup,SWT.BORDER);
          jabberHostText.setLayoutData(jabberHostTextData);
          jabberHostText.setText(jabberHost);
          Label label9=new Label(jabberGroup,SWT.NULL);
          label9.setLayoutData(jabberDomainLabelData);
          label9.setText(Messages.
                         LocationPropertiesComposite_jabber_domain_label);
          label9.addMouseListener(focusMouseAdapter);
          jabberDomainText=new Text(jabberGroup,SWT.BORDER);
          jabberDomainText.setLayoutData(jabberDomainTextData);
          jabberDomainText.setText(jabberDomain);
          Label label10=new Label(jabberGroup,SWT.NULL);
          label10.setLayoutData(jabberResourceLabelData);
          label10.setText(Messages.
                          LocationPropertiesComposite_jabber_resource_label);
          label10.addMouseListener(focusMouseAdapter);
          jabberResourceText=new Text(jabberGroup,SWT.BORDER);
          jabberResourceText.setLayoutData(jabberResourceTextData);
          jabberResourceText.setText(jabberResource);
          Label label11=new Label(jabberGroup,SWT.NULL);
          label11.setLayoutData(jabberPortLabelData);
          label11.setText(Messages.
                          LocationPropertiesComposite_port_label);
          label11.addMouseListener(focusMouseAdapter);
          jabberPortText=new Text(jabberGroup,SWT.BORDER);
          jabberPortText.setLayoutData(jabberPortTextData);
          jabberPortText.setText(jabberPort);
          // Edits to the Jabber port pass through a NumberVerifier.
          jabberPortText.addVerifyListener(new com.evleren.operatorpanel.adminplugin.views.NumberVerifier(this));
          maskJabberUserNameButton=new Button(jabberGroup,SWT.CHECK);
          maskJabberUserNameButton.setLayoutData(maskJabberUserNameButtonData);
          maskJabberUserNameButton.setText(Messages.
                                           LocationPropertiesComposite_mask_jabber_user_name_label);
          maskJabberUserNameButton.setSelection(jabberMaskUserName);
          logJabberMessagesButton=new Button(jabberGroup,SWT.CHECK);
          logJabberMessagesButton.setLayoutData(logJabberMessagesButtonData);
          logJabberMessagesButton.setText(Messages.
                                          LocationPropertiesComposite_log_jabber_messages_label);
          logJabberMessagesButton.setSelection(jabberLogMessages);

    // Voice mail group: a file system radio button with its directory row, then an agent radio
    // button with status, host, port, login and password rows.
    Group voiceMailGroup=new Group(this,SWT.NULL);
    voiceMailGroup.setLayout(voiceMailLayout);
    voiceMailGroup.setLayoutData(voiceMailGroupData);
    voiceMailGroup.setText(Messages.
                           LocationPropertiesComposite_voice_mail_group_label);
    voiceMailGroup.addMouseListener(focusMouseAdapter);
          // Both radio buttons have voiceMailGroup as parent, so SWT keeps only one selected.
          // Their starting states are opposite, taken from voiceMailAgent.
          fileSystemButton=new Button(voiceMailGroup,SWT.RADIO);
          fileSystemButton.setLayoutData(fileSystemButtonData);
          fileSystemButton.setText(Messages.
                                   LocationPropertiesComposite_file_system_label);
          fileSystemButton.setSelection(!voiceMailAgent);
          // The file system button gets a DisableSelectionAdapter and the agent button an
          // EnableSelectionAdapter; each receives this composite.
          fileSystemButton.addSelectionListener(new DisableSelectionAdapter(this));
          voiceMailDirectoryLabel=new Label(voiceMailGroup,SWT.NULL);
          voiceMailDirectoryLabel.setLayoutData(voiceMailDirectoryLabelData);
          voiceMailDirectoryLabel.setText(Messages.
                                          LocationPropertiesComposite_voice_mail_directory_label);
          voiceMailDirectoryLabel.addMouseListener(focusMouseAdapter);
          // Starting enablement follows the same rule as setVoiceMailAgentMode: directory controls
          // only when voiceMailAgent is false, agent controls only when it is true. Any control
          // added here must be handled in both places.
          voiceMailDirectoryLabel.setEnabled(!voiceMailAgent);
          voiceMailDirectoryText=new Text(voiceMailGroup,SWT.BORDER);
          voiceMailDirectoryText.setLayoutData(voiceMailDirectoryTextData);
          voiceMailDirectoryText.setText(voiceMailDirectory);
          voiceMailDirectoryText.setEnabled(!voiceMailAgent);
          voiceMailAgentButton=new Button(voiceMailGroup,SWT.RADIO);
          voiceMailAgentButton.setLayoutData(voiceMailAgentButtonData);
          voiceMailAgentButton.setText(Messages.
                                       LocationPropertiesComposite_voice_mail_agent_label);
          voiceMailAgentButton.setSelection(voiceMailAgent);
          voiceMailAgentButton.addSelectionListener(new EnableSelectionAdapter(this));
          Composite voiceMailConnectionComposite=new Composite(voiceMailGroup,SWT.NULL);
          voiceMailConnectionComposite.setLayout(voiceMailConnectionLayout);
          voiceMailConnectionComposite.setLayoutData(voiceMailConnectionData);
          voiceMailConnectionComposite.setBackgroundMode(SWT.INHERIT_FORCE);
          voiceMailConnectionComposite.addMouseListener(focusMouseAdapter);
              voiceMailStatusCanvas=new org.eclipse.swt.widgets.Canvas(voiceMailConnectionComposite,SWT.NULL);
              voiceMailStatusCanvas.setLayoutData(voiceMailStatusCanvasData);
              // While disabled, the canvas and label still reflect the stored connected state;
              // only their enablement follows the mode.
              voiceMailStatusCanvas.setEnabled(voiceMailAgent);
              voiceMailStatusCanvas.addPaintListener(new ChannelPaintListener(this));
              voiceMailStatusCanvas.addMouseListener(focusMouseAdapter);
              voiceMailStatusLabel=new org.eclipse.swt.widgets.Label(voiceMailConnectionComposite,SWT.NULL);
              voiceMailStatusLabel.setLayoutData(statusLabelData);
              voiceMailStatusLabel.setEnabled(voiceMailAgent);
              voiceMailStatusLabel.setText((this.voiceMailConnected)?Messages.
                                           LocationPropertiesComposite_status_connected:
                                           Messages.
                                           LocationPropertiesComposite_status_disconnected);
              voiceMailStatusLabel.addMouseListener(focusMouseAdapter);
          voiceMailHostLabel=new Label(voiceMailGroup,SWT.NULL);
          voiceMailHostLabel.setLayoutData(voiceMailHostLabelData);
          voiceMailHostLabel.setText(Messages.
                                     LocationPropertiesComposite_host_label);
          voiceMailHostLabel.addMouseListener(focusMouseAdapter);
          voiceMailHostLabel.setEnabled(voiceMailAgent);
          voiceMailHostText=new Text(voiceMailGroup,SWT.BORDER);
          voiceMailHostText.setLayoutData(voiceMailHostTextData);
          voiceMailHostText.setText(voiceMailHost);
          voiceMailHostText.setEnabled(voiceMailAgent);
          voiceMailPortLabel=new Label(voiceMailGroup,SWT.NULL);
          voiceMailPortLabel.setLayoutData(voiceMailPortLabelData);
          voiceMailPortLabel.setText(Messages.
                                     LocationPropertiesComposite_port_label);
          voiceMailPortLabel.addMouseListener(focusMouseAdapter);
          voiceMailPortLabel.setEnabled(voiceMailAgent);
          voiceMailPortText=new Text(voiceMailGroup,SWT.BORDER);
          voiceMailPortText.setLayoutData(voiceMailPortTextData);
          voiceMailPortText.setText(voiceMailPort);
          voiceMailPortText.setEnabled(voiceMailAgent);
          // Edits to the voice mail port pass through a CharacterVerifier.
          voiceMailPortText.addVerifyListener(new CharacterVerifier(this));
          voiceMailLoginLabel=new Label(voiceMailGroup,SWT.NULL);
          voiceMailLoginLabel.setLayoutData(voiceMailLoginLabelData);
          voiceMailLoginLabel.setText(Messages.
                                      LocationPropertiesComposite_login_label);
          voiceMailLoginLabel.addMouseListener(focusMouseAdapter);
          voiceMailLoginLabel.setEnabled(voiceMailAgent);
          voiceMailLoginText=new Text(voiceMailGroup,SWT.BORDER);
          voiceMailLoginText.setLayoutData(voiceMailLoginTextData);
          voiceMailLoginText.setText(voiceMailLogin);
          voiceMailLoginText.setEnabled(voiceMailAgent);
          voiceMailPasswordLabel=new Label(voiceMailGroup,SWT.NULL);
          voiceMailPasswordLabel.setLayoutData(voiceMailPasswordLabelData);
          voiceMailPasswordLabel.setText(Messages.
                                         LocationPropertiesComposite_password_label);
          voiceMailPasswordLabel.addMouseListener(focusMouseAdapter);
          voiceMailPasswordLabel.setEnabled(voiceMailAgent);
          voiceMailPasswordText=new Text(voiceMailGroup,SWT.BORDER);
          voiceMailPasswordText.setLayoutData(voiceMailPasswordTextData);
          voiceMailPasswordText.setEchoChar('*');
          voiceMailPasswordText.setText(voiceMailPassword);
          voiceMailPasswordText.setEnabled(voiceMailAgent);

    // Device user mode group with its single check box.
    Group deviceUserModeGroup=new Group(this,SWT.NULL);
    deviceUserModeGroup.setLayout(deviceUserModeLayout);
    deviceUserModeGroup.setLayoutData(deviceUserModeGroupData);
    deviceUserModeGroup.setText(Messages.
                                LocationPropertiesComposite_device_user_mode_group_label);
    deviceUserModeGroup.addMouseListener(focusMouseAdapter);
          deviceUserModeActivateButton=new Button(deviceUserModeGroup,SWT.CHECK);
          deviceUserModeActivateButton.setLayoutData(deviceUserModeActivateButtonData);
          deviceUserModeActivateButton.setText(Messages.
                                               LocationPropertiesComposite_device_user_mode_activate_label);
          deviceUserModeActivateButton.setSelection(deviceUserModeActivate);

    // Created directly in this composite after all groups, so it takes the last row of the
    // single-column layout.
    submitButton=new Button(this,SWT.PUSH);
    submitButton.setLayoutData(submitButtonData);
    // The starting label comes from editMode; setLocation, resetToAddMode and submit change it
    // later.
    submitButton.setText((this.editMode)?Messages.
                         LocationPropertiesComposite_edit_label:
                         Messages.
                         LocationPropertiesComposite_add_label);
    // A press reaches an OwnerActionSelectionListener built with this composite.
    submitButton.addSelectionListener(new OwnerActionSelectionListener(this));

    // One shared KeyEnterAdapter is attached to every text field and check box. The two radio
    // buttons and the submit button are not included.
    KeyEnterAdapter keyEnterAdapter=new KeyEnterAdapter(this);
    nameText.addKeyListener(keyEnterAdapter);
    adminPasswordText.addKeyListener(keyEnterAdapter);
    hostText.addKeyListener(keyEnterAdapter);
    portText.addKeyListener(keyEnterAdapter);
    loginText.addKeyListener(keyEnterAdapter);
    passwordText.addKeyListener(keyEnterAdapter);
    originateTimeoutText.addKeyListener(keyEnterAdapter);
    jabberHostText.addKeyListener(keyEnterAdapter);
    jabberDomainText.addKeyListener(keyEnterAdapter);
    jabberResourceText.addKeyListener(keyEnterAdapter);
    jabberPortText.addKeyListener(keyEnterAdapter);
    maskJabberUserNameButton.addKeyListener(keyEnterAdapter);
    logJabberMessagesButton.addKeyListener(keyEnterAdapter);
    deviceUserModeActivateButton.addKeyListener(keyEnterAdapter);
    reloadOnDialPlanReloadButton.addKeyListener(keyEnterAdapter);
    forceClientUpdatesButton.addKeyListener(keyEnterAdapter);
    voiceMailHostText.addKeyListener(keyEnterAdapter);
    voiceMailPortText.addKeyListener(keyEnterAdapter);
    voiceMailLoginText.addKeyListener(keyEnterAdapter);
    voiceMailPasswordText.addKeyListener(keyEnterAdapter);
    voiceMailDirectoryText.addKeyListener(keyEnterAdapter);

    return;

  }

  /**
   * Returns the location given to the constructor or to setLocation; null if neither supplied one.
   */
  public final com.evleren.operatorpanel.adminplugin.model.Location getLocationObject() {

    return(this.location);

  }

  /**
   * Returns the name field trimmed, so " Main " gives "Main". setName stores text as given,
   * without trimming.
   */
  public final String getName() {

    return(nameText.getText().trim());

  }

  /**
   * Replaces the name field text. SWT rejects null, so pass an empty string to clear it.
   */
  public final void setName(String name) {

    nameText.setText(name);

    return;

  }

  /**
   * Switches the form into edit mode for the given location: later submits take the edit path, the
   * name becomes read-only and the button reads Edit. It also enables the button again, undoing
   * the disabled please-wait state that an add submit leaves behind.
   */
  public final void setLocation(com.evleren.operatorpanel.adminplugin.model.Location location) {

    this.location=location;

    // Set here because submit reads editMode on the next press to choose the edit path.
    this.editMode=true;
    submitButton.setEnabled(true);
    nameText.setEnabled(false);
    submitButton.setText(Messages.
                         LocationPropertiesComposite_edit_label);
    // layout recomputes sizes because the button label length changed; update and redraw get the
    // button repainted with its new text.
    this.layout();
    submitButton.update();
    submitButton.redraw();

  }

  /**
   * Restores the Add label and enables the button again after an add submit disabled it. In edit
   * mode it does nothing, so an edit form keeps its Edit label.
   */
  public final void resetToAddMode() {

    if(!this.editMode) {
      submitButton.setEnabled(true);
      submitButton.setText(Messages.
                           LocationPropertiesComposite_add_label);
      this.layout();
      submitButton.update();
      submitButton.redraw();
    }

  }

  /**
   * Touches widgets, so it must run on the SWT UI thread; callers on other threads have to go
   * through the Display.
   */
  public final void setAsteriskConnected(boolean asteriskConnected) {

    this.asteriskConnected=asteriskConnected;

    // The field is set before redraw, so the repaint, which runs later, sees the new value; the
    // label text is chosen from the same field.
    this.asteriskStatusCanvas.redraw();
    this.asteriskStatusLabel.setText((this.asteriskConnected)?Messages.LocationPropertiesComposite_status_connected:
                                     Messages.LocationPropertiesComposite_status_disconnected);

    return;

  }

  /**
   * Like setAsteriskConnected, it must run on the UI thread and changes the field before any
   * widget update.
   */
  public final void setVoiceMailConnected(boolean voiceMailConnected) {

    this.voiceMailConnected=voiceMailConnected;

    // Redraw only schedules a repaint, so the field set just above is already in place when the
    // canvas paints.
    this.voiceMailStatusCanvas.redraw();
    this.voiceMailStatusLabel.setText((this.voiceMailConnected)?Messages.
                                      LocationPropertiesComposite_status_connected:
                                      Messages.
                                      LocationPropertiesComposite_status_disconnected);

    return;

  }

  /** Switch voice mail controls between file system and voice mail agent
    * mode.
    */
  static void setVoiceMailAgentMode(LocationPropertiesComposite composite,
                                    boolean voiceMailAgent) {

    // Both radio buttons are set explicitly, so the selection stays consistent even when this runs
    // without a user click.
    composite.fileSystemButton.setSelection(!voiceMailAgent);
    composite.voiceMailAgentButton.setSelection(voiceMailAgent);
    // Agent controls follow voiceMailAgent and directory controls the opposite, matching the
    // constructor's starting rule. With true, host, port, login, password, their labels and the
    // status row are enabled and the directory row is disabled.
    composite.voiceMailHostText.setEnabled(voiceMailAgent);
    composite.voiceMailPortText.setEnabled(voiceMailAgent);
    composite.voiceMailLoginText.setEnabled(voiceMailAgent);
    composite.voiceMailPasswordText.setEnabled(voiceMailAgent);
    composite.voiceMailDirectoryText.setEnabled(!voiceMailAgent);
    composite.voiceMailHostLabel.setEnabled(voiceMailAgent);
    composite.voiceMailPortLabel.setEnabled(voiceMailAgent);
    composite.voiceMailLoginLabel.setEnabled(voiceMailAgent);
    composite.voiceMailPasswordLabel.setEnabled(voiceMailAgent);
    composite.voiceMailDirectoryLabel.setEnabled(!voiceMailAgent);
    composite.voiceMailStatusCanvas.setEnabled(voiceMailAgent);
    composite.voiceMailStatusLabel.setEnabled(voiceMailAgent);

    return;

  }

  /** Edit the location in edit mode, otherwise add a new location from the
    * entered values.
    */
  static void submit(LocationPropertiesComposite composite) {

    // Edit mode hands the work to EditLocationRunnable through syncExec, which waits until it has
    // run on the UI thread. The please-wait steps below are skipped, so the button keeps its Edit
    // label and stays enabled.
    if(composite.editMode) {
      Display.getDefault().syncExec(new EditLocationRunnable(composite));
      return;
    }

    // The button is relabelled and disabled before adding, so a second press cannot start another
    // add while this one is in progress.
    composite.submitButton.setText(Messages.
                                   LocationPropertiesComposite_please_wait_label);
    composite.submitButton.setEnabled(false);
    // update, redraw and layout push the please-wait state to the screen before the add call below
    // runs on the current thread.
    composite.submitButton.update();
    composite.submitButton.redraw();
    composite.layout();
    // The arguments are positional and mostly Strings. After the name they follow the
    // constructor's parameter order from host to voiceMailDirectory, so the compiler would not
    // catch two swapped values. Every text value is trimmed. The button stays disabled until
    // resetToAddMode or setLocation enables it again.
    AdminManager.addLocation(composite.nameText.getText().trim(),
                             composite.hostText.getText().trim(),
                             composite.portText.getText().trim(),
                             composite.loginText.getText().trim(),
                             composite.passwordText.getText().trim(),
                             composite.originateTimeoutText.getText().trim(),
                             composite.jabberHostText.getText().trim(),
                             composite.jabberDomainText.getText().trim(),
                             composite.jabberResourceText.getText().trim(),
                             composite.jabberPortText.getText().trim(),
                             composite.maskJabberUserNameButton.getSelection(),
                             composite.logJabberMessagesButton.getSelection(),
                             composite.adminPasswordText.getText().trim(),
                             composite.deviceUserModeActivateButton.getSelection(),
                             composite.reloadOnDialPlanReloadButton.getSelection(),
                             composite.forceClientUpdatesButton.getSelection(),
                             composite.voiceMailAgentButton.getSelection(),
                             composite.voiceMailHostText.getText().trim(),
                             composite.voiceMailPortText.getText().trim(),
                             composite.voiceMailLoginText.getText().trim(),
                             composite.voiceMailPasswordText.getText().trim(),
                             composite.voiceMailDirectoryText.getText().trim());

  }

}
