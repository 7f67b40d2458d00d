/*
 * Builds the SWT form used to add a new profile to a tenant or edit an existing one: login and
 * Jabber text fields, a checkable list of the tenant's extensions, two permission check boxes,
 * seven extension-state color pickers, optional edition radio buttons, permission-override
 * buttons, and one action button. Pressing that button, or Enter in most inputs, runs
 * runCommitAction, which reads every widget and hands the values to Administrator as an add or an
 * update. After an add the button stays disabled until reenableAddActionButton or setEditMode is
 * called, and setEditMode switches the form to edit mode for good. The composite listens to the
 * tenant so the extension list refreshes when extensions change. It keeps at most one of each
 * permission window, opened through the open methods and closed on dispose. Each color button owns
 * the Color and swatch Image it shows and frees them when they are replaced or the button is
 * disposed.
 */
package com.evleren.operatorpanel.adminplugin.views;

import java.text.ParseException;
import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.AdminLog;
import com.evleren.operatorpanel.adminplugin.model.Administrator;
import com.evleren.operatorpanel.adminplugin.model.Extension;
import com.evleren.operatorpanel.adminplugin.model.SocketMessageParser;
import com.evleren.operatorpanel.adminplugin.model.Tenant;
import com.evleren.operatorpanel.adminplugin.model.Utilities;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Registered as a modification listener on the tenant at the end of the constructor and removed
 * again when the composite is disposed, so propertyChange is only called while the widgets exist.
 */
public class ProfilePropertiesComposite extends Composite implements IPropertyChangeListener {
  /**
   * False means add mode and true means edit mode; in this class only setEditMode changes it, and
   * only from false to true.
   */
  private boolean editMode = false;
  
  /**
   * Supplies the location name and tenant name for every Administrator call and is the input of
   * the extension table; the constructor dereferences it, so it must not be null.
   */
  private Tenant tenant = null;
  /**
   * Profile name used for updates and permission requests. In add mode it is whatever the
   * constructor received and is not read back from userNameText; setName and setEditMode replace
   * it.
   */
  private String name = null;
  
  private Text userNameText = null;
  private Text passwordText = null;
  private Text jabberHostText = null;
  private Text jabberDomainText = null;
  private Text jabberResourceText = null;
  private Text jabberPortText = null;
  private Text jabberUserNameText = null;
  private Text jabberPasswordText = null;
  
  /**
   * Each color button stores its current Color as widget data and shows a swatch image of it;
   * runCommitAction reads the data, not the image.
   */
  private Button unregisteredColorButton = null;
  private Button registeredColorButton = null;
  private Button ringingColorButton = null;
  private Button pendingColorButton = null;
  private Button localLinkedColorButton = null;
  private Button outsideLinkedColorButton = null;
  private Button queueLinkedColorButton = null;
  
  /**
   * When checked, a commit also sends the seven colors to applyColorsToAllProfilesAction for the
   * whole tenant.
   */
  private Button applyColorsToAllProfilesCheckBox = null;
  
  /**
   * Created only when showEditionButtons is true and null otherwise, so every use is guarded by
   * that flag.
   */
  private Button personalEditionRadioButton = null;
  private Button operatorEditionRadioButton = null;
  private Button callCenterEditionRadioButton = null;
  
  private CheckboxTableViewer extensionTable = null;
  private Button canViewEveryoneDirectoryButton = null;
  private Button chanSpyBargeButton = null;
  
  private Button actionButton = null;
  private Group permissionOverrideGroup = null;
  
  /**
   * Each window field is null while its window is not open; the open method creates a window only
   * when the field is null, and the close method resets it to null so it can be opened again.
   */
  private SelfPermissionWindow selfPermissionWindow = null;
  private ParkingLotPermissionWindow parkingLotPermissionWindow = null;
  private ExtensionPermissionWindow extensionPermissionWindow = null;
  private QueuePermissionWindow queuePermissionWindow = null;
  private MeetMeRoomPermissionWindow meetMeRoomPermissionWindow = null;
  
  /**
   * Decides whether the edition radios exist; runCommitAction and the key wiring check it before
   * touching them.
   */
  private boolean showEditionButtons = false;
  
  /**
   * Size in pixels of the solid swatch drawn on each color button: 50 wide by 10 high.
   */
  private static final Point COLOR_BUTTON_IMAGE_SIZE = new Point(50, 10);
  
  
  
  public enum ProfileEdition { PERSONAL, OPERATOR, CALL_CENTER }
  
  
  
  /**
   * Feeds the extension table from a Tenant input: rows are the values of the tenant's extension
   * map, so each row element is an Extension object. Row order comes from the ViewerComparator set
   * in the constructor, not from the map.
   */
  class ExtensionTableContentProvider implements IStructuredContentProvider {
    public Object[] getElements(final Object inputElement) {
      return ((Tenant)inputElement).getExtensions().values().toArray();
    }

    public void dispose() {
    }

    public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
    }
  }
  
  
  
  /**
   * Gives every row the same icon and a label made of the name followed by the number in angle
   * brackets; for example, name Front Desk and extension 101 give "Front Desk <101>".
   * isLabelProperty returns false, so a property update by itself never asks for a new label.
   */
  class ExtensionTableLabelProvider implements ILabelProvider {
    public Image getImage(final Object element) {
      return ImageBank.getImage("localExtension");
    }

    public String getText(final Object element) {
      final Extension extension = (Extension)element;
      return extension.getName()+" <"+extension.getExtension()+">";
    }

    public void addListener(final ILabelProviderListener listener) {
    }

    public void dispose() {
    }

    public boolean isLabelProperty(final Object element, final String property) {
      return false;
    }

    public void removeListener(final ILabelProviderListener listener) {
    }
  }
  
  
  
  /**
   * Every string except nameSet goes straight into Text.setText, which SWT rejects when it is
   * null, and extensions and tenantSet are dereferenced, so the caller must pass non-null values
   * for all of these. Groups are added in one column, and their creation order is their order on
   * screen.
   */
  public ProfilePropertiesComposite(
    final Composite parent, final int style, final boolean editModeSet, final Tenant tenantSet, final String nameSet,
    final String password, final String jabberHost, final String jabberDomain, final String jabberResource,
    final String jabberPort, final String jabberUserName, final String jabberPassword,
    final boolean canViewEveryone, final boolean chanSpyBarge, final boolean showEditionButtons,
    final ProfileEdition edition, final String unregisteredColor, final String registeredColor,
    final String ringingColor, final String pendingColor, final String localLinkedColor,
    final String outsideLinkedColor, final String queueLinkedColor, final Vector<String> extensions
  ) {
    super(parent, style);
    editMode = editModeSet;
    tenant = tenantSet;
    name = nameSet;
    this.showEditionButtons = showEditionButtons;
    
    // Column counts set the grid of each group: the form is a single column, the login and Jabber
    // groups pair a label with a field, the color group holds two label/button pairs per row, the
    // edition group has three equal columns and the override group two equal ones.
    final GridLayout thisLayout = new GridLayout();
    thisLayout.numColumns = 1;
    GridLayout loginGroupLayout = new GridLayout();
    loginGroupLayout.numColumns = 2;
    GridLayout jabberGroupLayout = new GridLayout();
    jabberGroupLayout.numColumns = 2;
    GridLayout extensionGroupLayout = new GridLayout();
    extensionGroupLayout.numColumns = 1;
    GridLayout extensionStateColorsGroupLayout = new GridLayout();
    extensionStateColorsGroupLayout.numColumns = 4;
    GridLayout clientTypeGroupLayout = new GridLayout();
    clientTypeGroupLayout.numColumns = 3;
    clientTypeGroupLayout.makeColumnsEqualWidth = true;
    GridLayout permissionOverrideGroupLayout = new GridLayout();
    permissionOverrideGroupLayout.numColumns = 2;
    permissionOverrideGroupLayout.makeColumnsEqualWidth = true;
    
    // Every group gets the same 400-pixel width hint so the stacked groups line up.
    GridData loginGroupData = new GridData();
    loginGroupData.widthHint = 400;
    GridData jabberGroupData = new GridData();
    jabberGroupData.widthHint = 400;
    GridData extensionGroupData = new GridData();
    extensionGroupData.widthHint = 400;
    GridData extensionStateColorsGroupData = new GridData();
    extensionStateColorsGroupData.widthHint = 400;
    GridData clientTypeGroupData = new GridData();
    clientTypeGroupData.widthHint = 400;
    GridData permissionOverrideGroupData = new GridData();
    permissionOverrideGroupData.widthHint = 400;
    GridData extensionButtonCompositeData = new GridData();
    extensionButtonCompositeData.grabExcessVerticalSpace = true;
    extensionButtonCompositeData.verticalAlignment = SWT.CENTER;
    GridData actionButtonData = new GridData();
    actionButtonData.grabExcessHorizontalSpace = true;
    actionButtonData.horizontalAlignment = SWT.END;
    actionButtonData.grabExcessVerticalSpace = true;
    actionButtonData.verticalAlignment = SWT.BOTTOM;
    
    // A fixed 180-pixel label width makes the text fields in the login and Jabber groups start at
    // the same x position.
    GridData userNameLabelData = new GridData();
    userNameLabelData.widthHint = 180;
    GridData passwordLabelData = new GridData();
    passwordLabelData.widthHint = 180;
    GridData jabberHostLabelData = new GridData();
    jabberHostLabelData.widthHint = 180;
    GridData jabberDomianLabelData = new GridData();
    jabberDomianLabelData.widthHint = 180;
    GridData jabberResourceLabelData = new GridData();
    jabberResourceLabelData.widthHint = 180;
    GridData jabberPortLabelData = new GridData();
    jabberPortLabelData.widthHint = 180;
    GridData jabberUserNameLabelData = new GridData();
    jabberUserNameLabelData.widthHint = 180;
    GridData jabberPasswordLabelData = new GridData();
    jabberPasswordLabelData.widthHint = 180;
    
    GridData userNameTextData = new GridData();
    userNameTextData.grabExcessHorizontalSpace = true;
    userNameTextData.horizontalAlignment = GridData.FILL;
    GridData passwordTextData = new GridData();
    passwordTextData.grabExcessHorizontalSpace = true;
    passwordTextData.horizontalAlignment = GridData.FILL;
    GridData jabberHostTextData = new GridData();
    jabberHostTextData.grabExcessHorizontalSpace = true;
    jabberHostTextData.horizontalAlignment = GridData.FILL;
    GridData jabberDomainTextData = new GridData();
    jabberDomainTextData.grabExcessHorizontalSpace = true;
    jabberDomainTextData.horizontalAlignment = GridData.FILL;
    GridData jabberResourceTextData = new GridData();
    jabberResourceTextData.grabExcessHorizontalSpace = true;
    jabberResourceTextData.horizontalAlignment = GridData.FILL;
    GridData jabberPortTextData = new GridData();
    jabberPortTextData.grabExcessHorizontalSpace = true;
    jabberPortTextData.horizontalAlignment = GridData.FILL;
    GridData jabberUserNameTextData = new GridData();
    jabberUserNameTextData.grabExcessHorizontalSpace = true;
    jabberUserNameTextData.horizontalAlignment = GridData.FILL;
    GridData jabberPasswordTextData = new GridData();
    jabberPasswordTextData.grabExcessHorizontalSpace = true;
    jabberPasswordTextData.horizontalAlignment = GridData.FILL;
    
    
    // The checklist is centered and given a 100-pixel height hint, so longer extension lists
    // scroll inside it.
    GridData extensionTableData = new GridData();
    extensionTableData.grabExcessHorizontalSpace = true;
    extensionTableData.horizontalAlignment = SWT.CENTER;
    extensionTableData.heightHint = 100;
    extensionTableData.minimumWidth = 100;
    
    GridData personalEditionRadioButtonData = new GridData();
    GridData operatorEditionRadioButtonData = new GridData();
    GridData callCenterEditionRadioButtonData = new GridData();
    
    GridData canViewEveryoneDirectoryButtonData = new GridData();
    canViewEveryoneDirectoryButtonData.grabExcessHorizontalSpace = true;
    canViewEveryoneDirectoryButtonData.horizontalAlignment = SWT.LEFT;
    GridData chanSpyBargeButtonData = new GridData();
    chanSpyBargeButtonData.grabExcessHorizontalSpace = true;
    chanSpyBargeButtonData.horizontalAlignment = SWT.LEFT;
    
    GridData selfPermissionButtonData = new GridData();
    selfPermissionButtonData.grabExcessHorizontalSpace = true;
    selfPermissionButtonData.horizontalAlignment = GridData.FILL;
    GridData extensionPermissionButtonData = new GridData();
    extensionPermissionButtonData.grabExcessHorizontalSpace = true;
    extensionPermissionButtonData.horizontalAlignment = GridData.FILL;
    GridData parkingLotPermissionButtonData = new GridData();
    parkingLotPermissionButtonData.grabExcessHorizontalSpace = true;
    parkingLotPermissionButtonData.horizontalAlignment = GridData.FILL;
    GridData queuePermissionButtonData = new GridData();
    queuePermissionButtonData.grabExcessHorizontalSpace = true;
    queuePermissionButtonData.horizontalAlignment = GridData.FILL;
    GridData meetMeRoomPermissionButtonData = new GridData();
    meetMeRoomPermissionButtonData.grabExcessHorizontalSpace = true;
    meetMeRoomPermissionButtonData.horizontalAlignment = GridData.FILL;
    
    // A span of 4 makes the check box and the restore button each take a whole row of the
    // four-column color grid, the restore button pushed to the right end.
    GridData applyColorsToAllProfilesCheckBoxData = new GridData();
    applyColorsToAllProfilesCheckBoxData.horizontalSpan = 4;
    applyColorsToAllProfilesCheckBoxData.horizontalAlignment = SWT.LEFT;
    applyColorsToAllProfilesCheckBoxData.grabExcessHorizontalSpace = true;
    GridData restoreDefaultsButtonData = new GridData();
    restoreDefaultsButtonData.horizontalSpan = 4;
    restoreDefaultsButtonData.horizontalAlignment = SWT.END;
    restoreDefaultsButtonData.grabExcessHorizontalSpace = true;
    
    
    
    
    this.setLayout(thisLayout);
    
    // Clicking or double-clicking on the form background, a group frame or a label moves focus to
    // the composite itself, taking it away from whichever text field had it.
    final MouseAdapter mouseFocusAdapter = new MouseAdapter() {
      public void mouseDown(final MouseEvent event) {
        ProfilePropertiesComposite.this.forceFocus();
      }
      
      public void mouseDoubleClick(final MouseEvent event) {
        ProfilePropertiesComposite.this.forceFocus();
      }
    };
    addMouseListener(mouseFocusAdapter);
    
    
    
    final Group loginGroup = new Group(this, SWT.NONE);
    loginGroup.setLayout(loginGroupLayout);
    loginGroup.setLayoutData(loginGroupData);
    loginGroup.setText(Messages.ProfilePropertiesComposite_login_label);
    loginGroup.addMouseListener(mouseFocusAdapter);
    
    final Label userNameLabel = new Label(loginGroup, SWT.NONE);
    userNameLabel.setLayoutData(userNameLabelData);
    userNameLabel.setText(Messages.ProfilePropertiesComposite_user_name_label);
    userNameLabel.addMouseListener(mouseFocusAdapter);
    userNameText = new Text(loginGroup, SWT.BORDER);
    userNameText.setLayoutData(userNameTextData);
    // A null name shows as an empty field. The field is disabled in edit mode because the update
    // path sends the name field, so typing here would have no effect.
    userNameText.setText((nameSet != null) ? nameSet : ""); //$NON-NLS-1$
    userNameText.setEnabled(! editMode);
    
    final Label passwordLabel = new Label(loginGroup, SWT.NONE);
    passwordLabel.setLayoutData(passwordLabelData);
    passwordLabel.setText(Messages.ProfilePropertiesComposite_password_label);
    passwordLabel.addMouseListener(mouseFocusAdapter);
    passwordText = new Text(loginGroup, SWT.BORDER);
    passwordText.setLayoutData(passwordTextData);
    // Masks the password with asterisks; getText still returns the real characters for the commit.
    passwordText.setEchoChar('*');
    passwordText.setText(password);
    
    
    
    final Group jabberGroup = new Group(this, SWT.NONE);
    jabberGroup.setLayout(jabberGroupLayout);
    jabberGroup.setLayoutData(jabberGroupData);
    jabberGroup.setText(Messages.ProfilePropertiesComposite_jabber_label);
    jabberGroup.addMouseListener(mouseFocusAdapter);
    
    final Label jabberHostLabel = new Label(jabberGroup, SWT.NONE);
    jabberHostLabel.setLayoutData(jabberHostLabelData);
    jabberHostLabel.setText(Messages.LocationPropertiesComposite_host_label);
    jabberHostLabel.addMouseListener(mouseFocusAdapter);
    jabberHostText = new Text(jabberGroup, SWT.BORDER);
    jabberHostText.setLayoutData(jabberHostTextData);
    jabberHostText.setText(jabberHost);

    final Label jabberDomianLabel = new Label(jabberGroup, SWT.NONE);
    jabberDomianLabel.setLayoutData(jabberDomianLabelData);
    jabberDomianLabel.setText(Messages.LocationPropertiesComposite_jabber_domain_label);
    jabberDomianLabel.addMouseListener(mouseFocusAdapter);
    jabberDomainText = new Text(jabberGroup, SWT.BORDER);
    jabberDomainText.setLayoutData(jabberDomainTextData);
    jabberDomainText.setText(jabberDomain);
    
    final Label jabberResourceLabel = new Label(jabberGroup, SWT.NONE);
    jabberResourceLabel.setLayoutData(jabberResourceLabelData);
    jabberResourceLabel.setText(Messages.LocationPropertiesComposite_jabber_resource_label);
    jabberResourceLabel.addMouseListener(mouseFocusAdapter);
    jabberResourceText = new Text(jabberGroup, SWT.BORDER);
    jabberResourceText.setLayoutData(jabberResourceTextData);
    jabberResourceText.setText(jabberResource);
    
    final Label jabberPortLabel = new Label(jabberGroup, SWT.NONE);
    jabberPortLabel.setLayoutData(jabberPortLabelData);
    jabberPortLabel.setText(Messages.LocationPropertiesComposite_port_label);
    jabberPortLabel.addMouseListener(mouseFocusAdapter);
    jabberPortText = new Text(jabberGroup, SWT.BORDER);
    jabberPortText.setLayoutData(jabberPortTextData);
    jabberPortText.setText(jabberPort);
    // Each change to the port field is vetoed unless Utilities.isNumeric accepts the text being
    // inserted, so pasted or typed text that fails the check never reaches the field.
    jabberPortText.addVerifyListener(new VerifyListener() {
      public void verifyText(final VerifyEvent e) {
        e.doit = Utilities.isNumeric(e.text);
      }
    });
    
    final Label jabberUserNameLabel = new Label(jabberGroup, SWT.NONE);
    jabberUserNameLabel.setLayoutData(jabberUserNameLabelData);
    jabberUserNameLabel.setText(Messages.ProfilePropertiesComposite_user_name_label);
    jabberUserNameLabel.addMouseListener(mouseFocusAdapter);
    jabberUserNameText = new Text(jabberGroup, SWT.BORDER);
    jabberUserNameText.setLayoutData(jabberUserNameTextData);
    jabberUserNameText.setText(jabberUserName);

    final Label jabberPasswordLabel = new Label(jabberGroup, SWT.NONE);
    jabberPasswordLabel.setLayoutData(jabberPasswordLabelData);
    jabberPasswordLabel.setText(Messages.ProfilePropertiesComposite_password_label);
    jabberPasswordLabel.addMouseListener(mouseFocusAdapter);
    jabberPasswordText = new Text(jabberGroup, SWT.BORDER);
    jabberPasswordText.setLayoutData(jabberPasswordTextData);
    jabberPasswordText.setEchoChar('*');
    jabberPasswordText.setText(jabberPassword);
    
    
    
    final Group extensionGroup = new Group(this, SWT.NONE);
    extensionGroup.setLayout(extensionGroupLayout);
    extensionGroup.setLayoutData(extensionGroupData);
    extensionGroup.setText(Messages.ProfilePropertiesComposite_extensions_label);
    extensionGroup.addMouseListener(mouseFocusAdapter);
    
    // Check boxes in this table mark the extensions included in the profile;
    // getManagedListAsVector turns the checked rows back into extension numbers.
    extensionTable = CheckboxTableViewer.newCheckList(extensionGroup, SWT.BORDER);
    extensionTable.getTable().setLayoutData(extensionTableData);
    extensionTable.setContentProvider(new ExtensionTableContentProvider());
    extensionTable.setLabelProvider(new ExtensionTableLabelProvider());
    extensionTable.setComparator(new ViewerComparator());
    // Setting the input calls ExtensionTableContentProvider with tenantSet to fill the rows, and
    // that must happen before any setChecked call so that the Extension elements exist in the
    // table.
    extensionTable.setInput(tenantSet);
    Extension extension = null;
    // Each string in extensions is looked up as a key in the tenant's extension map, the same
    // strings getManagedListAsVector produces. Keys with no matching extension are skipped, so
    // stale numbers are dropped without error.
    for(final Enumeration<String> e = extensions.elements(); e.hasMoreElements(); ) {
      if((extension = tenantSet.getExtensions().get(e.nextElement())) != null) {
        extensionTable.setChecked(extension, true);
      }
    }
    
    canViewEveryoneDirectoryButton = new Button(extensionGroup, SWT.CHECK);
    canViewEveryoneDirectoryButton.setLayoutData(canViewEveryoneDirectoryButtonData);
    canViewEveryoneDirectoryButton.setSelection(canViewEveryone);
    canViewEveryoneDirectoryButton.setText(Messages.ProfilePropertiesComposite_can_view_all_remote_extensions_label);
    chanSpyBargeButton = new Button(extensionGroup, SWT.CHECK);
    chanSpyBargeButton.setLayoutData(chanSpyBargeButtonData);
    chanSpyBargeButton.setSelection(chanSpyBarge);
    chanSpyBargeButton.setText(Messages.ProfilePropertiesComposite_use_chan_spy_for_barge_label);
    
    
    
    // Seven label/button pairs fill fourteen cells of this four-column grid; the placeholder below
    // takes the fifteenth, and the span-4 check box and restore button each begin their own row.
    final Group extensionStateColorsGroup = new Group(this, SWT.NONE);
    extensionStateColorsGroup.setLayout(extensionStateColorsGroupLayout);
    extensionStateColorsGroup.setLayoutData(extensionStateColorsGroupData);
    extensionStateColorsGroup.setText(Messages.ProfilePropertiesComposite_extension_state_colors_label);
    extensionStateColorsGroup.addMouseListener(mouseFocusAdapter);
    
    final Label unregisteredColorLabel = new Label(extensionStateColorsGroup, SWT.NONE);
    unregisteredColorLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
    unregisteredColorLabel.setText(Messages.ProfilePropertiesComposite_unregistered_label);
    unregisteredColorLabel.addMouseListener(mouseFocusAdapter);
    unregisteredColorButton = buildColorButton(extensionStateColorsGroup);
    // The initial color string is parsed by setButtonColor. If parsing fails, the error is logged
    // and the button keeps no color data, which also stops its color dialog from opening.
    setButtonColor(unregisteredColorButton, unregisteredColor, getDisplay());

    final Label registeredColorLabel = new Label(extensionStateColorsGroup, SWT.NONE);
    registeredColorLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
    registeredColorLabel.setText(Messages.ProfilePropertiesComposite_registered_label);
    registeredColorLabel.addMouseListener(mouseFocusAdapter);
    registeredColorButton = buildColorButton(extensionStateColorsGroup);
    setButtonColor(registeredColorButton, registeredColor, getDisplay());

    final Label ringingColorLabel = new Label(extensionStateColorsGroup, SWT.NONE);
    ringingColorLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
    ringingColorLabel.setText(Messages.ProfilePropertiesComposite_ringing_label);
    ringingColorLabel.addMouseListener(mouseFocusAdapter);
    ringingColorButton = buildColorButton(extensionStateColorsGroup);
    setButtonColor(ringingColorButton, ringingColor, getDisplay());

    final Label pendingColorLabel = new Label(extensionStateColorsGroup, SWT.NONE);
    pendingColorLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
    pendingColorLabel.setText(Messages.ProfilePropertiesComposite_pending_label);
    pendingColorLabel.addMouseListener(mouseFocusAdapter);
    pendingColorButton = buildColorButton(extensionStateColorsGroup);
    setButtonColor(pendingColorButton, pendingColor, getDisplay());

    final Label localLinkedColorLabel = new Label(extensionStateColorsGroup, SWT.NONE);
    localLinkedColorLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
    localLinkedColorLabel.setText(Messages.ProfilePropertiesComposite_local_linked_label);
    localLinkedColorLabel.addMouseListener(mouseFocusAdapter);
    localLinkedColorButton = buildColorButton(extensionStateColorsGroup);
    setButtonColor(localLinkedColorButton, localLinkedColor, getDisplay());

    final Label outsideLinkedColorLabel = new Label(extensionStateColorsGroup, SWT.NONE);
    outsideLinkedColorLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
    outsideLinkedColorLabel.setText(Messages.ProfilePropertiesComposite_outside_linked_label);
    outsideLinkedColorLabel.addMouseListener(mouseFocusAdapter);
    outsideLinkedColorButton = buildColorButton(extensionStateColorsGroup);
    setButtonColor(outsideLinkedColorButton, outsideLinkedColor, getDisplay());

    final Label queueLinkedColorLabel = new Label(extensionStateColorsGroup, SWT.NONE);
    queueLinkedColorLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
    queueLinkedColorLabel.setText(Messages.ProfilePropertiesComposite_queue_linked_label);
    queueLinkedColorLabel.addMouseListener(mouseFocusAdapter);
    queueLinkedColorButton = buildColorButton(extensionStateColorsGroup);
    setButtonColor(queueLinkedColorButton, queueLinkedColor, getDisplay());
    
    // Empty 1x1 composite used only to occupy a grid cell after the last color button.
    final Composite placeHolderComposite = new Composite(extensionStateColorsGroup, SWT.NONE);
    placeHolderComposite.setLayoutData(new GridData(1, 1));
    
    applyColorsToAllProfilesCheckBox = new Button(extensionStateColorsGroup, SWT.CHECK);
    applyColorsToAllProfilesCheckBox.setLayoutData(applyColorsToAllProfilesCheckBoxData);
    applyColorsToAllProfilesCheckBox.setText(Messages.ProfilePropertiesComposite_apply_colors_to_all_profiles_label);
    
    final Button restoreDefaultsButton = new Button(extensionStateColorsGroup, SWT.PUSH);
    restoreDefaultsButton.setLayoutData(restoreDefaultsButtonData);
    restoreDefaultsButton.setText(Messages.ProfilePropertiesComposite_restore_defaults_label);
    // Restoring defaults only changes the buttons; nothing is sent until the form is committed.
    // Each ColorBank default is turned into its string form first because setButtonColor accepts
    // only strings, and setButtonColor disposes each button's previous color and image.
    restoreDefaultsButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        setButtonColor(unregisteredColorButton,
          Utilities.colorToString(ColorBank.UNREGISTERD_DEFAULT), ProfilePropertiesComposite.this.getDisplay());
        setButtonColor(registeredColorButton,
          Utilities.colorToString(ColorBank.REGISTERD_DEFAULT), ProfilePropertiesComposite.this.getDisplay());
        setButtonColor(ringingColorButton,
          Utilities.colorToString(ColorBank.RINGING_DEFAULT), ProfilePropertiesComposite.this.getDisplay());
        setButtonColor(pendingColorButton,
          Utilities.colorToString(ColorBank.PENDING_DEFAULT), ProfilePropertiesComposite.this.getDisplay());
        setButtonColor(localLinkedColorButton,
          Utilities.colorToString(ColorBank.LOCAL_LINKED_DEFAULT), ProfilePropertiesComposite.this.getDisplay());
        setButtonColor(outsideLinkedColorButton,
          Utilities.colorToString(ColorBank.OUTSIDE_LINKED_DEFAULT), ProfilePropertiesComposite.this.getDisplay());
        setButtonColor(queueLinkedColorButton,
          Utilities.colorToString(ColorBank.QUEUE_LINKED_DEFAULT), ProfilePropertiesComposite.this.getDisplay());
      }
    });
    
    
    
    // Built only when edition buttons are requested. If edition matches no constant (for example
    // null), no radio starts selected and runCommitAction falls back to PERSONAL.
    if(showEditionButtons) {
      final Group clientTypeGroup = new Group(this, SWT.NONE);
      clientTypeGroup.setLayout(clientTypeGroupLayout);
      clientTypeGroup.setLayoutData(clientTypeGroupData);
      clientTypeGroup.setText(Messages.ProfilePropertiesComposite_client_type_label);
      clientTypeGroup.addMouseListener(mouseFocusAdapter);
      
      personalEditionRadioButton = new Button(clientTypeGroup, SWT.RADIO);
      personalEditionRadioButton.setLayoutData(personalEditionRadioButtonData);
      personalEditionRadioButton.setSelection(edition == ProfileEdition.PERSONAL);
      personalEditionRadioButton.setText(Messages.ProfilePropertiesComposite_personal_label);
      
      operatorEditionRadioButton = new Button(clientTypeGroup, SWT.RADIO);
      operatorEditionRadioButton.setLayoutData(operatorEditionRadioButtonData);
      operatorEditionRadioButton.setSelection(edition == ProfileEdition.OPERATOR);
      operatorEditionRadioButton.setText(Messages.ProfilePropertiesComposite_operator_label);
      
      callCenterEditionRadioButton = new Button(clientTypeGroup, SWT.RADIO);
      callCenterEditionRadioButton.setLayoutData(callCenterEditionRadioButtonData);
      callCenterEditionRadioButton.setSelection(edition == ProfileEdition.CALL_CENTER);
      callCenterEditionRadioButton.setText(Messages.ProfilePropertiesComposite_call_center_label);
    }
    
    
    
    // Hidden in add mode and shown by setEditMode. Its buttons send requests for the profile in
    // the name field.
    permissionOverrideGroup = new Group(this, SWT.NONE);
    permissionOverrideGroup.setLayout(permissionOverrideGroupLayout);
    permissionOverrideGroup.setLayoutData(permissionOverrideGroupData);
    permissionOverrideGroup.setText(Messages.ProfilePropertiesComposite_permission_overrides_label);
    permissionOverrideGroup.setVisible(editMode);
    permissionOverrideGroup.addMouseListener(mouseFocusAdapter);
    
    final Button selfPermissionButton = new Button(permissionOverrideGroup, SWT.PUSH);
    selfPermissionButton.setLayoutData(selfPermissionButtonData);
    selfPermissionButton.setText(Messages.ProfilePropertiesComposite_local_extension_label);
    // The buttons in this group only send a request identified by location, tenant and current
    // profile name; they do not open a window. The matching window opens when one of the open
    // methods is called with the parsed permissions.
    selfPermissionButton.addSelectionListener(new SelectionListener() {
      public void widgetSelected(final SelectionEvent event) {
        Administrator.getProfileSelfPermissionsRequest(
          tenant.getLocation().getName(), tenant.getName(), name);
      }
      
      public void widgetDefaultSelected(final SelectionEvent event) {
      }
    });
    
    final Button extensionPermissionButton = new Button(permissionOverrideGroup, SWT.PUSH);
    extensionPermissionButton.setLayoutData(extensionPermissionButtonData);
    extensionPermissionButton.setText(Messages.ProfilePropertiesComposite_remote_extension_label);
    extensionPermissionButton.addSelectionListener(new SelectionListener() {
      public void widgetSelected(final SelectionEvent event) {
        Administrator.getProfileExtensionPermissionsRequest(
          tenant.getLocation().getName(), tenant.getName(), name);
      }
      
      public void widgetDefaultSelected(final SelectionEvent event) {
      }
    });
    
    final Button parkingLotPermissionButton = new Button(permissionOverrideGroup, SWT.PUSH);
    parkingLotPermissionButton.setLayoutData(parkingLotPermissionButtonData);
    parkingLotPermissionButton.setText(Messages.ProfilePropertiesComposite_parking_lot_label);
    parkingLotPermissionButton.addSelectionListener(new SelectionListener() {
      public void widgetSelected(final SelectionEvent event) {
        Administrator.getProfileParkingLotPermissionsRequest(
          tenant.getLocation().getName(), tenant.getName(), name);
      }
      
      public void widgetDefaultSelected(final SelectionEvent event) {
      }
    });
    
    final Button queuePermissionButton = new Button(permissionOverrideGroup, SWT.PUSH);
    queuePermissionButton.setLayoutData(queuePermissionButtonData);
    queuePermissionButton.setText(Messages.ProfilePropertiesComposite_queue_label);
    queuePermissionButton.addSelectionListener(new SelectionListener() {
      public void widgetSelected(final SelectionEvent event) {
        Administrator.getProfileQueuePermissionsRequest(
          tenant.getLocation().getName(), tenant.getName(), name);
      }
      
      public void widgetDefaultSelected(final SelectionEvent event) {
      }
    });
    
    final Button meetMeRoomPermissionButton = new Button(permissionOverrideGroup, SWT.PUSH);
    meetMeRoomPermissionButton.setLayoutData(meetMeRoomPermissionButtonData);
    meetMeRoomPermissionButton.setText(Messages.ProfilePropertiesComposite_conference_room_label);
    meetMeRoomPermissionButton.addSelectionListener(new SelectionListener() {
      public void widgetSelected(final SelectionEvent event) {
        Administrator.getProfileMeetMeRoomPermissionsRequest(
          tenant.getLocation().getName(), tenant.getName(), name);
      }
      
      public void widgetDefaultSelected(final SelectionEvent event) {
      }
    });
    
    
    
    // Add or edit button
    actionButton = new Button(this, SWT.PUSH);
    // Grabbing the spare space on both axes and aligning to END and BOTTOM puts the button in the
    // lower right corner of the form.
    actionButton.setLayoutData(actionButtonData);
    // The label reflects the starting mode; setEditMode and reenableAddActionButton change it
    // later.
    actionButton.setText(editMode ? Messages.ProfilePropertiesComposite_edit_label : Messages.ProfilePropertiesComposite_add_label);
    actionButton.addSelectionListener(new SelectionListener() {
      public void widgetSelected(final SelectionEvent event) {
        runCommitAction();
      }

      public void widgetDefaultSelected(final SelectionEvent event) {
      }
    });
    
    
    // Closes any permission windows still open when the form goes away, since each was created
    // with this composite as its owner argument.
    this.addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent event) {
        closeSelfPermissionWindow();
        closeParkingLotPermissionWindow();
        closeExtensionPermissionWindow();
        closeQueuePermissionWindow();
        closeMeetMeRoomPermissionWindow();
      }
    });
    
    
    // Enter, whether CR or LF, in any text field, the two check boxes, the extension table or the
    // edition radios commits the form while the action button is enabled. Color buttons and the
    // apply-to-all check box are not wired.
    final KeyAdapter keyAdapter = new KeyAdapter() {
      // Checking isEnabled makes Enter behave like a click: after an add-mode commit disables the
      // button, further Enter presses send nothing until the button is re-enabled.
      public void keyPressed(final KeyEvent event) {
        if((event.keyCode == SWT.CR || event.keyCode == SWT.LF) && actionButton.isEnabled()) {
          runCommitAction();
        }
      }
    };
    
    userNameText.addKeyListener(keyAdapter);
    passwordText.addKeyListener(keyAdapter);
    jabberHostText.addKeyListener(keyAdapter);
    jabberDomainText.addKeyListener(keyAdapter);
    jabberResourceText.addKeyListener(keyAdapter);
    jabberPortText.addKeyListener(keyAdapter);
    jabberUserNameText.addKeyListener(keyAdapter);
    jabberPasswordText.addKeyListener(keyAdapter);
    canViewEveryoneDirectoryButton.addKeyListener(keyAdapter);
    chanSpyBargeButton.addKeyListener(keyAdapter);
    extensionTable.getTable().addKeyListener(keyAdapter);
    if(showEditionButtons) {
      personalEditionRadioButton.addKeyListener(keyAdapter);
      operatorEditionRadioButton.addKeyListener(keyAdapter);
      callCenterEditionRadioButton.addKeyListener(keyAdapter);
    }
    
    // Listening lets the extension table follow changes to the tenant's extensions; the dispose
    // listener below unregisters it so the tenant stops calling a disposed composite.
    tenantSet.addModificationListener(this);
    addDisposeListener(new DisposeListener() {
      public void widgetDisposed(final DisposeEvent event) {
        tenantSet.removeModificationListener(ProfilePropertiesComposite.this);
      }
    });
  }
  
  /**
   * Collects the number of each checked Extension in the viewer's checked-element order; with
   * nothing checked it returns an empty Vector, which is still sent with the commit.
   */
  private Vector<String> getManagedListAsVector() {
    final Object[] extensionCheckedList = extensionTable.getCheckedElements();
    final Vector<String> extensions = new Vector<String>();
    for(int i = 0; i < extensionCheckedList.length; i++) {
      extensions.add(((Extension)extensionCheckedList[i]).getExtension());
    }
    return extensions;
  }
  
  /**
   * Reads the edition from the radios, defaulting to PERSONAL when they do not exist or none is
   * selected, then either asks for confirmation and sends an update (edit mode) or sends an add
   * straight away and locks the action button (add mode). The final copy fselectedEdition exists
   * so the anonymous Runnable can read it.
   */
  private void runCommitAction() {
    ProfileEdition selectedEdition = ProfileEdition.PERSONAL;
    if(showEditionButtons) {
      if(personalEditionRadioButton.getSelection()) {
        selectedEdition = ProfileEdition.PERSONAL;
      } else if(operatorEditionRadioButton.getSelection()) {
        selectedEdition = ProfileEdition.OPERATOR;
      } else if(callCenterEditionRadioButton.getSelection()) {
        selectedEdition = ProfileEdition.CALL_CENTER;
      }
    }
    final ProfileEdition fselectedEdition = selectedEdition;
    
    if(editMode) {
      // syncExec runs the Runnable on the UI thread and waits for it. Called from the button or
      // key listeners, which already run on that thread, it runs right away.
      Display.getDefault().syncExec(new Runnable() {
        public void run() {
          // If the user cancels the confirmation, nothing is sent, including the
          // apply-to-all-profiles request.
          if(MessageDialog.openConfirm(
            Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
            Messages.ProfilePropertiesComposite_update_profile_title,
            Messages.ProfilePropertiesComposite_update_profile_body
          )) {
            // The update identifies the profile by the name field, not the disabled user name
            // text, and sends trimmed text from every other field.
            Administrator.updateProfilePropertiesAction(
               tenant.getLocation().getName(), tenant.getName(), name,
              passwordText.getText().trim(), jabberHostText.getText().trim(), jabberDomainText.getText().trim(),
              jabberResourceText.getText().trim(), jabberPortText.getText().trim(), jabberUserNameText.getText().trim(),
              jabberPasswordText.getText().trim(), canViewEveryoneDirectoryButton.getSelection(),
              chanSpyBargeButton.getSelection(), fselectedEdition,
              Utilities.colorToString((Color)unregisteredColorButton.getData()),
              Utilities.colorToString((Color)registeredColorButton.getData()),
              Utilities.colorToString((Color)ringingColorButton.getData()),
              Utilities.colorToString((Color)pendingColorButton.getData()),
              Utilities.colorToString((Color)localLinkedColorButton.getData()),
              Utilities.colorToString((Color)outsideLinkedColorButton.getData()),
              Utilities.colorToString((Color)queueLinkedColorButton.getData()),
              getManagedListAsVector());
            // The tenant-wide color change is sent only after a confirmed update, and only when
            // the check box is ticked.
            if(applyColorsToAllProfilesCheckBox.getSelection()) {
              Administrator.applyColorsToAllProfilesAction(
                tenant.getLocation().getName(), tenant.getName(),
                Utilities.colorToString((Color)unregisteredColorButton.getData()),
                Utilities.colorToString((Color)registeredColorButton.getData()),
                Utilities.colorToString((Color)ringingColorButton.getData()),
                Utilities.colorToString((Color)pendingColorButton.getData()),
                Utilities.colorToString((Color)localLinkedColorButton.getData()),
                Utilities.colorToString((Color)outsideLinkedColorButton.getData()),
                Utilities.colorToString((Color)queueLinkedColorButton.getData())
              );
            }
          }
        }
      });
      
    } else {
      // In add mode the new profile's name is the trimmed user name text, and no confirmation
      // dialog is shown.
      Administrator.addProfileAction(tenant.getLocation().getName(), tenant.getName(), 
        userNameText.getText().trim(), passwordText.getText().trim(), jabberHostText.getText().trim(),
        jabberDomainText.getText().trim(), jabberResourceText.getText().trim(), jabberPortText.getText().trim(),
        jabberUserNameText.getText().trim(), jabberPasswordText.getText().trim(),
        canViewEveryoneDirectoryButton.getSelection(), chanSpyBargeButton.getSelection(), selectedEdition,
        Utilities.colorToString((Color)unregisteredColorButton.getData()),
        Utilities.colorToString((Color)registeredColorButton.getData()),
        Utilities.colorToString((Color)ringingColorButton.getData()),
        Utilities.colorToString((Color)pendingColorButton.getData()),
        Utilities.colorToString((Color)localLinkedColorButton.getData()),
        Utilities.colorToString((Color)outsideLinkedColorButton.getData()),
        Utilities.colorToString((Color)queueLinkedColorButton.getData()),
        getManagedListAsVector()
      );
      // The tenant-wide color change follows the add request when the check box is ticked, using
      // the same seven color strings.
      if(applyColorsToAllProfilesCheckBox.getSelection()) {
        Administrator.applyColorsToAllProfilesAction(
          tenant.getLocation().getName(), tenant.getName(),
          Utilities.colorToString((Color)unregisteredColorButton.getData()),
          Utilities.colorToString((Color)registeredColorButton.getData()),
          Utilities.colorToString((Color)ringingColorButton.getData()),
          Utilities.colorToString((Color)pendingColorButton.getData()),
          Utilities.colorToString((Color)localLinkedColorButton.getData()),
          Utilities.colorToString((Color)outsideLinkedColorButton.getData()),
          Utilities.colorToString((Color)queueLinkedColorButton.getData())
        );
      }
      
      // Locks the button with a waiting label so the add cannot be sent twice. update and redraw
      // repaint it at once, and layout resizes it for the new text. Only reenableAddActionButton
      // or setEditMode re-enables it.
      actionButton.setText(Messages.ProfilePropertiesComposite_please_wait_label);
      actionButton.setEnabled(false);
      actionButton.update();
      actionButton.redraw();
      this.layout();
    }
  }
  
  public Tenant getTenantObject() {
    return tenant;
  }
  
  public String getNameString() {
    return name;
  }
  
  /**
   * Returns the trimmed field text. In add mode this can differ from getNameString, which still
   * holds the constructor's value until setName or setEditMode replaces it.
   */
  public String getUserNameTextString() {
    return userNameText.getText().trim();
  }
  
  /**
   * Opens the window only if none is open. A call while one is open is ignored, new permissions
   * included. Display.getCurrent is null off the UI thread, so this must be called on that thread.
   */
  public void openSelfPermissionWindow(final SocketMessageParser permissions) {
    if(selfPermissionWindow == null) {
      selfPermissionWindow = new SelfPermissionWindow(Display.getCurrent(), permissions, null, this);
      selfPermissionWindow.open();
    }
  }
  
  /**
   * Safe to call when no window is open; resetting the field lets the next open create a fresh
   * window.
   */
  public void closeSelfPermissionWindow() {
    if(selfPermissionWindow != null) {
      selfPermissionWindow.close();
      selfPermissionWindow = null;
    }
  }
  
  public void openParkingLotPermissionWindow(final SocketMessageParser permissions) {
    if(parkingLotPermissionWindow == null) {
      parkingLotPermissionWindow = new ParkingLotPermissionWindow(Display.getCurrent(), permissions, null, this);
      parkingLotPermissionWindow.open();
    }
  }
  
  public void closeParkingLotPermissionWindow() {
    if(parkingLotPermissionWindow != null) {
      parkingLotPermissionWindow.close();
      parkingLotPermissionWindow = null;
    }
  }
  
  /**
   * Unlike the self and parking-lot windows, the extension, queue and conference-room windows also
   * receive the tenant.
   */
  public void openExtensionPermissionWindow(final SocketMessageParser permissions) {
    if(extensionPermissionWindow == null) {
      extensionPermissionWindow = new ExtensionPermissionWindow(Display.getCurrent(), tenant, permissions, null, this);
      extensionPermissionWindow.open();
    }
  }
  
  public void closeExtensionPermissionWindow() {
    if(extensionPermissionWindow != null) {
      extensionPermissionWindow.close();
      extensionPermissionWindow = null;
    }
  }
  
  public void openQueuePermissionWindow(final SocketMessageParser permissions) {
    if(queuePermissionWindow == null) {
      queuePermissionWindow = new QueuePermissionWindow(Display.getCurrent(), tenant, permissions, null, this);
      queuePermissionWindow.open();
    }
  }
  
  public void closeQueuePermissionWindow() {
    if(queuePermissionWindow != null) {
      queuePermissionWindow.close();
      queuePermissionWindow = null;
    }
  }
  
  public void openMeetMeRoomPermissionWindow(final SocketMessageParser permissions) {
    if(meetMeRoomPermissionWindow == null) {
      meetMeRoomPermissionWindow = new MeetMeRoomPermissionWindow(Display.getCurrent(), tenant, permissions, null, this);
      meetMeRoomPermissionWindow.open();
    }
  }
  
  public void closeMeetMeRoomPermissionWindow() {
    if(meetMeRoomPermissionWindow != null) {
      meetMeRoomPermissionWindow.close();
      meetMeRoomPermissionWindow = null;
    }
  }
  
  /**
   * Keeps the text field, the name field and every open permission window in step with the new
   * profile name; windows that are not open are skipped.
   */
  public void setName(final String name) {
    userNameText.setText(name);
    this.name = name;
    if(selfPermissionWindow != null) selfPermissionWindow.updateProfileName(name);
    if(parkingLotPermissionWindow != null) parkingLotPermissionWindow.updateProfileName(name);
    if(extensionPermissionWindow != null) extensionPermissionWindow.updateProfileName(name);
    if(queuePermissionWindow != null) queuePermissionWindow.updateProfileName(name);
    if(meetMeRoomPermissionWindow != null) meetMeRoomPermissionWindow.updateProfileName(name);
  }
  
  /**
   * One-way switch after a profile has been created: it stores the name, re-enables the button an
   * add-mode commit disabled, locks the user name field and shows the override group. layout runs
   * before the repaint so the newly visible group gets space.
   */
  public void setEditMode(final String name) {
    this.name = name;
    editMode = true;
    actionButton.setEnabled(true);
    userNameText.setEnabled(false);
    permissionOverrideGroup.setVisible(true);
    actionButton.setText(Messages.ProfilePropertiesComposite_edit_label);
    this.layout();
    actionButton.update();
    actionButton.redraw();
  }
  
  /**
   * Undoes the lock applied at the end of an add-mode commit and does nothing in edit mode, where
   * the button is never locked by a commit.
   */
  public void reenableAddActionButton() {
    if(! editMode) {
      actionButton.setEnabled(true);
      actionButton.setText(Messages.ProfilePropertiesComposite_add_label);
      this.layout();
      actionButton.update();
      actionButton.redraw();
    }
  }
  
  /**
   * Runs on the UI thread through syncExec, blocking the notifier until it is done. Only the four
   * extension-related property names refresh the table, which re-reads the tenant's extension map
   * through the content provider; any other property is ignored.
   */
  public void propertyChange(final PropertyChangeEvent event) {
    Display.getDefault().syncExec(new Runnable() {
      public void run() {
        if(
          event.getProperty().equals("extensionAddedToTenant") ||
          event.getProperty().equals("extensionRemovedFromTenant") ||
          event.getProperty().equals("extensionRenamed") ||
          event.getProperty().equals("extensionRenumbered")
        ) {
          extensionTable.refresh();
        }
      }
    });
  }
  
  /**
   * The old image and color are read first, the new ones are installed, and only then are the old
   * ones disposed, so the button never points to a freed resource. On a ParseException the error
   * is logged without a popup and the button keeps its previous color and image, with nothing
   * disposed. The color dialog path passes strings such as "255,128,0".
   */
  private static void setButtonColor(final Button button, final String color, final Display display) {
    try {
      final Image oldImage = button.getImage();
      final Color oldColor = (Color)button.getData();
      
      final Color newColor = Utilities.parseColor(color, display);
      button.setData(newColor);
      
      final Image newImage = buildColorBoxImage(newColor, display);
      button.setImage(newImage);
      
      if(oldImage != null) oldImage.dispose();
      if(oldColor != null) oldColor.dispose();
    } catch (final ParseException pe) {
      AdminLog.logErrorNoPopup("Failed to parse color", pe); //$NON-NLS-1$
    }
  }
  
  /**
   * Creates an empty push button whose data and image setButtonColor fills in. Clicking opens a
   * ColorDialog preset to the current RGB only when the button has a color. Cancelling the dialog
   * returns null and changes nothing. A chosen RGB of red 255, green 128 and blue 0 is joined as
   * "255,128,0" and parsed back through setButtonColor.
   */
  private static Button buildColorButton(final Group parent) {
    final Button button = new Button(parent, SWT.PUSH);
    button.setLayoutData(new GridData());
    
    button.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        final Color buttonColor = (Color)button.getData();
        if(buttonColor != null) {
          final ColorDialog cd = new ColorDialog(button.getShell());
          cd.setRGB(buttonColor.getRGB());
          final RGB newColor = cd.open();
          if(newColor != null) {
            setButtonColor(
              button, Integer.toString(newColor.red)+","+Integer.toString(newColor.green)+","+ //$NON-NLS-1$ //$NON-NLS-2$
                Integer.toString(newColor.blue), button.getDisplay());
          }
        }
      }
    });
  
    // The button owns its Color and Image, so both are freed when it is disposed. The image is
    // detached with setImage(null) before disposal so the button never holds a disposed image.
    button.addDisposeListener(new DisposeListener() {
      public void widgetDisposed(final DisposeEvent e) {
        final Color color = (Color)button.getData();
        if(color != null) {
          color.dispose();
        }
        final Image image = button.getImage();
        button.setImage(null);
        if(image != null) {
          image.dispose();
        }
      }
    });
  
    return button;
  }
  
  /**
   * Paints a 50-by-10 image filled with the given color and disposes the GC, leaving the image
   * itself to the caller. setButtonColor puts it on the button, and it is freed on the next color
   * change or when the button is disposed.
   */
  private static Image buildColorBoxImage(final Color color, final Display display) {
    final Image image = new Image(display, COLOR_BUTTON_IMAGE_SIZE.x, COLOR_BUTTON_IMAGE_SIZE.y);
    final GC gc = new GC(image);
    gc.setBackground(color);
    gc.fillRectangle(0, 0, COLOR_BUTTON_IMAGE_SIZE.x, COLOR_BUTTON_IMAGE_SIZE.y);
    gc.dispose();
    return image;
  }
}
