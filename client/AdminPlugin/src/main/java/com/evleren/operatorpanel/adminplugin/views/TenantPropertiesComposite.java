/*
 * Builds an SWT form of stacked groups for adding a tenant to a location or editing an existing
 * one, prefilled from the constructor's arguments, and passes the trimmed entries to static
 * Administrator actions. The editMode flag picks the path. runCommitAction either asks for
 * confirmation and sends an update for the held tenant, or sends an add request and locks the
 * action button until reenableAddActionButton or setEditMode is called. setEditMode switches a
 * form that has just added a tenant over to editing, and refreshes the license labels through
 * modifyLicenseStatus, which callers can also use on its own. Two child shells are kept in fields:
 * a modal prompt for the activation key and a modeless legend of record-file codes. Each opens at
 * most once at a time, and both are closed when this composite is disposed.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.model.Administrator;
import com.evleren.operatorpanel.adminplugin.model.Location;
import com.evleren.operatorpanel.adminplugin.model.Tenant;
import com.evleren.operatorpanel.brandingplugin.ProgramInfo;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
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
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This class is a UI composite for editing tenant properties
 * 
 */
public class TenantPropertiesComposite
	extends Composite 
{

	//Editing control
	private boolean editMode = false;

	//Referenced tenant object
	private Tenant tenant = null;

	//Parent location object
	private Location location = null;

	//Controls
	private Text nameText = null;
	/**
	 * Editable inputs. Their trimmed text, together with the check box selections below, makes up
	 * the argument list of both the add and the update action in runCommitAction.
	 */
	private Text adminPasswordText = null;
	private Text originatingContextText = null;
	private Text redirectingContextText = null;
	private Text agentLoginContextText = null;
	private Text recordFileNameText = null;
	private Text recordFileExtensionText = null;
	private Text musicOnHoldClassText = null;
	private Text outsideLineNumberText = null;
	private Text pageContextText = null;
	/**
	 * Check boxes whose getSelection values go straight to the add and update actions as booleans,
	 * in the same argument positions on both paths.
	 */
	private Button nativeAssistedTransferEnabledCheckBox = null;
	private Button pageStatusEnabledCheckBox = null;
	private Button ringingStatusEnabledCheckBox = null;
	private Button recordMixModeButton = null;
	/**
	 * Commits the form. In the add flow its label and enabled state also show that a request is in
	 * progress, and the Enter key handler tests isEnabled before it commits.
	 */
	private Button actionButton = null;
	/**
	 * Opens the activation prompt. That prompt sends the held tenant's name, so the button is
	 * enabled only in edit mode, when a tenant is set.
	 */
	private Button activationButton = null;
	/**
	 * Button inside the activation prompt. It is kept in a field so that reenableActivationButton
	 * can restore it, and the prompt's dispose listener sets it back to null.
	 */
	private Button innerActivationButton = null;
	/**
	 * Null or disposed means no activation prompt is open. The activation handler checks both
	 * before it builds a new one.
	 */
	private Shell activationShell = null;
	/**
	 * Legend shell for record file name codes. Null or disposed means it is closed;
	 * openLegendWindow otherwise only brings it to the front.
	 */
	private Shell recordCallLegendShell = null;
	
	//Licence type and status fields
	private Label licenseTypeDisplayLabel = null;
	private Label licenseDescriptionDisplayLabel = null;
	private Label licenseActivatedDisplayLabel = null;
	private Label licensedToDisplayLabel = null;
	private Label licenseExpierDisplayLabel = null;
	/**
	 * A read-only Text instead of a Label, so the upper-cased serial can be selected and copied.
	 * It gets neither the focus mouse listener nor the Enter key listener.
	 */
	private Text licenseSerialDisplayLabel = null;
	private Label licenseClientDisplayLabel = null;
	private Label licenseQueueDisplayLabel = null;
	/**
	 * These three client-type labels are created only when showClientTypeLicenses is true.
	 * Otherwise they stay null, which is why modifyLicenseStatus tests them before each use.
	 */
	private Label licensePersonalEditionClientsDisplayLabel = null;
	private Label licenseOperatorEditionClientsDisplayLabel = null;
	private Label licenseCallCenterEditionClientsDisplayLabel = null;

	/**
	 * This class acts as a source of content for the pause reason list
	 *
	 */
	class PauseReasonListContentProvider implements IStructuredContentProvider
	{

		@Override
		public Object[] getElements(Object inputElement) 
		{
			// Expects the viewer input to be a Set; any other input type throws
			// ClassCastException. An empty set yields an empty array, and the element order is the
			// set's iteration order.
			return ((Set)inputElement).toArray();
		}

		@Override
		public void dispose() {}

		/**
		 * Nothing is cached, because getElements reads the input afresh on each call, so a change
		 * of input needs no handling here.
		 */
		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

	}

	/**
	 * This class acts as a content label provider for the pause reason list
	 *
	 */
	class PauseReasonListLabelProvider implements ILabelProvider
	{

		/**
		 * Listeners are not stored, so this provider never reports label changes to the viewer.
		 */
		@Override
		public void addListener(ILabelProviderListener listener) {}

		@Override
		public void dispose() {}

		@Override
		public boolean isLabelProperty(Object element, String property)
		{
			// Returning false tells the viewer that no property change on an element requires
			// relabelling it.
			return false;
		}

		@Override
		public void removeListener(ILabelProviderListener listener) {}

		@Override
		public Image getImage(Object element)
		{
			// Rows show text only, with no icon.
			return null;
		}

		@Override
		public String getText(Object element)
		{
			// Each element is its own label, so every element in the input set must be a String,
			// or this cast throws ClassCastException.
			return (String)element;
		}
	}

	/**
	 * This constructor instantiates a new TenantPropertiesComposite
	 * @param parent Parent composite
	 * @param style Style
	 * @param editModeSet Edit mode boolean
	 * @param tenantSet Referenced tenant object
	 * @param locationSet Parent location object
	 * @param adminPassword Admin password string
	 * @param licenseType License type string
	 * @param licenseDescription License description string
	 * @param licenseActivation Activation boolean string
	 * @param licensedTo License licensed to string
	 * @param licenseExpier License expiration string
	 * @param serial License serial string
	 * @param licenseClients License allowed clients string
	 * @param licenseQueues License allowed queues string
	 * @param originatingContext Originating context string
	 * @param redirectingContext Redirecting context string
	 * @param agentLoginContext Agent login context string
	 * @param musicOnHoldClass Music on hold class string
	 * @param nativeAssistedTransfer Native assisted transfer mode boolean
	 * @param recordFileNameParseString Records file name parse string
	 * @param recordFileExtension Records file extension
	 * @param recordMixMode Records mix mode boolean
	 * @param pageStatusEnabled Page status enabled boolean
	 * @param pageContext Page context string
	 * @param ringingStatusEnabled Ringing status enabled boolean
	 * @param outsideLineNumber Outside line number string
	 * @param showClientTypeLicenses Show client type licenses boolean
	 * @param personalEditionClients Personal edition clients string
	 * @param operatorEditionClients Operator edition clients string
	 * @param callCenterEditionClients Call center edition clients string
	 */
	public TenantPropertiesComposite(	Composite parent,
										int style,
										boolean editModeSet,
										Tenant tenantSet, 
										Location locationSet,
										String adminPassword,
										String licenseType,
										String licenseDescription,
										String licenseActivation,
										String licensedTo,
										String licenseExpier,
										String serial,
										String licenseClients,
										String licenseQueues,
										String originatingContext,
										String redirectingContext,
										String agentLoginContext,
										String musicOnHoldClass,
										boolean nativeAssistedTransfer,
										String recordFileNameParseString,
										String recordFileExtension,
										boolean recordMixMode,
										boolean pageStatusEnabled,
										String pageContext,
										boolean ringingStatusEnabled,
										String outsideLineNumber,
										boolean showClientTypeLicenses,
										String personalEditionClients,
										String operatorEditionClients,
										String callCenterEditionClients)
	{
		// Stores the mode and the tenant and location references before any control is built,
		// because initial texts and enabled states below read them. tenant may be null when
		// adding. location is dereferenced by both commit paths and by activation, so it must be
		// set.
		super(parent, style);
		editMode = editModeSet;
		tenant = tenantSet;
		location = locationSet;

		//Layout
		GridLayout thisLayout = new GridLayout();
		// The composite stacks its groups and the action button in a single column. Each group
		// then lays out its own rows, with two columns except for the ringing group.
		thisLayout.numColumns = 1;
		
		GridLayout generalGroupLayout = new GridLayout();
		generalGroupLayout.numColumns = 2;

		GridLayout licenseGroupLayout = new GridLayout();
		licenseGroupLayout.numColumns = 2;

		GridLayout configurationGroupLayout = new GridLayout();
		configurationGroupLayout.numColumns = 2;
		
		GridLayout pageStatusGroupLayout = new GridLayout();
		pageStatusGroupLayout.numColumns = 2;
		
		GridLayout ringingStatusGroupLayout = new GridLayout();
		ringingStatusGroupLayout.numColumns = 1;
		
		GridLayout recordFileNameGroupLayout = new GridLayout();
		recordFileNameGroupLayout.numColumns = 2;
		
		GridLayout pauseReasonGroupLayout = new GridLayout();
		pauseReasonGroupLayout.numColumns = 2;
		
		GridLayout pauseReasonListCompositeLayout = new GridLayout();
		pauseReasonListCompositeLayout.numColumns = 2;

		//Layout data
		GridData generalGroupData = new GridData();
		// Every group gets the same 400-pixel width hint so that the stacked groups line up to one
		// width.
		generalGroupData.widthHint = 400;
		
		GridData licenseGroupData = new GridData();
		licenseGroupData.widthHint = 400;

		GridData configurationGroupData = new GridData();
		configurationGroupData.widthHint = 400;

		GridData pageStatusGroupData = new GridData();
		pageStatusGroupData.widthHint = 400;

		GridData ringingStatusGroupData = new GridData();
		ringingStatusGroupData.widthHint = 400;
		
		GridData recordFileNameGroupData = new GridData();
		recordFileNameGroupData.widthHint = 400;

		GridData pauseReasonGroupData = new GridData();
		pauseReasonGroupData.widthHint = 400;

		GridData actionButtonData = new GridData();
		// Grabbing spare space in both directions, with right and bottom alignment, pins the
		// action button to the lower right corner below the last group.
		actionButtonData.grabExcessHorizontalSpace = true;
		actionButtonData.horizontalAlignment = SWT.RIGHT;
		actionButtonData.grabExcessVerticalSpace = true;
		actionButtonData.verticalAlignment = SWT.BOTTOM;

		GridData nameLabelData = new GridData();
		// Caption labels share a 180-pixel width hint so that the value column starts at the same
		// x position in every two-column group.
		nameLabelData.widthHint = 180;

		GridData adminPasswordLabelData = new GridData();
		adminPasswordLabelData.widthHint = 180;

		GridData licenseTypeLabelData = new GridData();
		licenseTypeLabelData.widthHint = 180;

		GridData licensedToLabelData = new GridData();
		licensedToLabelData.widthHint = 180;

		GridData licenseExpierLabelData = new GridData();
		licenseExpierLabelData.widthHint = 180;

		GridData licenseSerialLabelData = new GridData();
		licenseSerialLabelData.widthHint = 180;

		GridData licenseClientLabelData = new GridData();
		licenseClientLabelData.widthHint = 180;

		GridData licenseQueueLabelData = new GridData();
		licenseQueueLabelData.widthHint = 180;

		GridData licensePersonalEditionClientsLabelData = new GridData();
		licensePersonalEditionClientsLabelData.widthHint = 180;

		GridData licenseOperatorEditionClientsLabelData = new GridData();
		licenseOperatorEditionClientsLabelData.widthHint = 180;

		GridData licenseCallCenterEditionClientsLabelData = new GridData();
		licenseCallCenterEditionClientsLabelData.widthHint = 180;

		GridData activationButtonData = new GridData();
		// Spanning both columns puts the activation button on its own row under the last license
		// row.
		activationButtonData.horizontalSpan = 2;

		GridData originatingContextLabelData = new GridData();
		originatingContextLabelData.widthHint = 180;

		GridData redirectingContextLabelData = new GridData();
		redirectingContextLabelData.widthHint = 180;

		GridData agentLoginContextLabelData = new GridData();
		agentLoginContextLabelData.widthHint = 180;

		GridData musicOnHoldClassLabelData = new GridData();
		musicOnHoldClassLabelData.widthHint = 180;

		GridData outsideLineNumberLabelData = new GridData();
		outsideLineNumberLabelData.widthHint = 180;

		GridData pageStatusEnabledCheckBoxData = new GridData();
		pageStatusEnabledCheckBoxData.horizontalSpan = 2;
		pageStatusEnabledCheckBoxData.grabExcessHorizontalSpace = true;

		GridData nativeAssistedTransferEnabledCheckBoxData = new GridData();
		nativeAssistedTransferEnabledCheckBoxData.horizontalSpan = 2;
		nativeAssistedTransferEnabledCheckBoxData.grabExcessHorizontalSpace = true;
		
		GridData pageContextLabelData = new GridData();
		pageContextLabelData.widthHint = 180;
		
		// Left at defaults because the ringing group has a single column holding only this check
		// box.
		GridData ringingStatusEnabledCheckBoxData = new GridData();
		
		GridData recordFileNameLabelData = new GridData();
		recordFileNameLabelData.widthHint = 180;
		
		GridData recordFileExtensionLabelData = new GridData();
		recordFileExtensionLabelData.widthHint = 180;

		GridData recordFileNameLegendLinkData = new GridData();
		recordFileNameLegendLinkData.horizontalSpan = 2;
		// Spans both columns and aligns right, so the legend link sits alone on the first row at
		// the group's right edge.
		recordFileNameLegendLinkData.horizontalAlignment = SWT.RIGHT;

		GridData nameTextData = new GridData();
		nameTextData.grabExcessHorizontalSpace = true;
		// FILL together with grab lets an input stretch across whatever width the 400-pixel group
		// leaves after the 180-pixel caption.
		nameTextData.horizontalAlignment = GridData.FILL;

		GridData adminPasswordTextData = new GridData();
		adminPasswordTextData.grabExcessHorizontalSpace = true;
		adminPasswordTextData.horizontalAlignment = GridData.FILL;

		GridData licenseTypeDisplayLabelData = new GridData();
		licenseTypeDisplayLabelData.grabExcessHorizontalSpace = true;
		licenseTypeDisplayLabelData.horizontalAlignment = GridData.FILL;

		GridData licenseActivatedDisplayLabelData = new GridData();
		licenseActivatedDisplayLabelData.grabExcessHorizontalSpace = true;
		licenseActivatedDisplayLabelData.horizontalAlignment = GridData.FILL;

		GridData licensedToDisplayLabelData = new GridData();
		licensedToDisplayLabelData.grabExcessHorizontalSpace = true;
		licensedToDisplayLabelData.horizontalAlignment = GridData.FILL;

		GridData licenseExpierDisplayLabelData = new GridData();
		licenseExpierDisplayLabelData.grabExcessHorizontalSpace = true;
		licenseExpierDisplayLabelData.horizontalAlignment = GridData.FILL;

		GridData licenseSerialDisplayLabelData = new GridData();
		licenseSerialDisplayLabelData.grabExcessHorizontalSpace = true;
		licenseSerialDisplayLabelData.horizontalAlignment = GridData.FILL;

		GridData licenseClientDisplayLabelData = new GridData();
		licenseClientDisplayLabelData.grabExcessHorizontalSpace = true;
		licenseClientDisplayLabelData.horizontalAlignment = GridData.FILL;

		GridData licenseQueueDisplayLabelData = new GridData();
		licenseQueueDisplayLabelData.grabExcessHorizontalSpace = true;
		licenseQueueDisplayLabelData.horizontalAlignment = GridData.FILL;

		GridData licensePersonalEditionClientsDisplayLabelData = new GridData();
		licensePersonalEditionClientsDisplayLabelData.grabExcessHorizontalSpace = true;
		licensePersonalEditionClientsDisplayLabelData.horizontalAlignment = GridData.FILL;

		GridData licenseOperatorEditionClientsDisplayLabelData = new GridData();
		licenseOperatorEditionClientsDisplayLabelData.grabExcessHorizontalSpace = true;
		licenseOperatorEditionClientsDisplayLabelData.horizontalAlignment = GridData.FILL;

		GridData licenseCallCenterEditionClientsDisplayLabelData = new GridData();
		licenseCallCenterEditionClientsDisplayLabelData.grabExcessHorizontalSpace = true;
		licenseCallCenterEditionClientsDisplayLabelData.horizontalAlignment = GridData.FILL;

		GridData originatingContextTextData = new GridData();
		originatingContextTextData.grabExcessHorizontalSpace = true;
		originatingContextTextData.horizontalAlignment = GridData.FILL;

		GridData redirectingContextTextData = new GridData();
		redirectingContextTextData.grabExcessHorizontalSpace = true;
		redirectingContextTextData.horizontalAlignment = GridData.FILL;

		GridData agentLoginContextTextData = new GridData();
		agentLoginContextTextData.grabExcessHorizontalSpace = true;
		agentLoginContextTextData.horizontalAlignment = GridData.FILL;

		GridData musicOnHoldClassTextData = new GridData();
		musicOnHoldClassTextData.grabExcessHorizontalSpace = true;
		musicOnHoldClassTextData.horizontalAlignment = GridData.FILL;

		GridData outsideLineNumberTextData = new GridData();
		outsideLineNumberTextData.grabExcessHorizontalSpace = true;
		outsideLineNumberTextData.horizontalAlignment = GridData.FILL;
		
		GridData pageContextTextData = new GridData();
		pageContextTextData.grabExcessHorizontalSpace = true;
		pageContextTextData.horizontalAlignment = GridData.FILL;
		
		GridData recordFileNameTextData = new GridData();
		recordFileNameTextData.grabExcessHorizontalSpace = true;
		recordFileNameTextData.horizontalAlignment = GridData.FILL;
		
		GridData recordFileExtensionTextData = new GridData();
		recordFileExtensionTextData.grabExcessHorizontalSpace = true;
		recordFileExtensionTextData.horizontalAlignment = GridData.FILL;

		GridData recordMixModeButtonData = new GridData();
		recordMixModeButtonData.horizontalSpan = 2;
		recordMixModeButtonData.grabExcessHorizontalSpace = true;
		recordMixModeButtonData.horizontalAlignment = GridData.FILL;

		GridData pauseReasonListCompositeData = new GridData();
		pauseReasonListCompositeData.grabExcessHorizontalSpace = true;
		pauseReasonListCompositeData.horizontalAlignment = SWT.CENTER;
		pauseReasonListCompositeData.heightHint = 175;
		pauseReasonListCompositeData.minimumWidth = 150;

		GridData addPauseReasonTextData = new GridData();
		addPauseReasonTextData.grabExcessHorizontalSpace = true;
		addPauseReasonTextData.horizontalAlignment = GridData.FILL;

		@SuppressWarnings("unused")
		GridData addPauseReasonButtonData = new GridData();

		GridData pauseReasonListData = new GridData();
		pauseReasonListData.horizontalSpan = 2;
		pauseReasonListData.grabExcessHorizontalSpace = true;
		pauseReasonListData.horizontalAlignment = GridData.FILL;
		pauseReasonListData.grabExcessVerticalSpace = true;
		pauseReasonListData.verticalAlignment = GridData.FILL;

		GridData removePauseReasonButtonData = new GridData();
		removePauseReasonButtonData.horizontalSpan = 2;
		removePauseReasonButtonData.grabExcessHorizontalSpace = true;
		removePauseReasonButtonData.horizontalAlignment = GridData.FILL;

		//Set GUI layout
		setLayout(thisLayout);

		//Create controls
		//Input focus handler for all controls
		MouseAdapter mouseFocusAdapter = new MouseAdapter()
		{
			// Clicking a label, a group or the composite background moves keyboard focus to this
			// composite itself. The adapter is attached to those passive widgets only; the inputs
			// are left to take focus on their own.
			public void mouseDown(MouseEvent event)
			{
				forceFocus();
			}
			public void mouseDoubleClick(MouseEvent event)
			{
				forceFocus();
			}
		};

		//Mouse listener to set focus
		addMouseListener(mouseFocusAdapter);

		//General group
		Group generalGroup = new Group(this, SWT.NONE);
		generalGroup.setLayout(generalGroupLayout);
		generalGroup.setLayoutData(generalGroupData);
		generalGroup.setText(Messages.TenantPropertiesComposite_general_label);
		generalGroup.addMouseListener(mouseFocusAdapter);

		Label nameLabel = new Label(generalGroup, SWT.NONE);
		nameLabel.setLayoutData(nameLabelData);
		nameLabel.setText(Messages.TenantPropertiesComposite_name_label);
		nameLabel.addMouseListener(mouseFocusAdapter);

		nameText = new Text(generalGroup, SWT.BORDER);
		nameText.setLayoutData(nameTextData);
		// When adding, tenant is null and the name starts empty; when editing, it shows the held
		// tenant's name.
		nameText.setText(tenant != null ? tenant.getName() : "");
		// The name can be typed only when adding. In edit mode the update and activation actions
		// identify the tenant by tenant.getName(), not by this field, and setEditMode locks it
		// later as well.
		nameText.setEnabled(editMode == true ? false : true);

		Label adminPasswordLabel = new Label(generalGroup, SWT.NONE);
		adminPasswordLabel.setLayoutData(adminPasswordLabelData);
		adminPasswordLabel.setText( Messages.TenantPropertiesComposite_admin_password_label );
		adminPasswordLabel.addMouseListener(mouseFocusAdapter);

		adminPasswordText = new Text(generalGroup, SWT.BORDER);
		adminPasswordText.setLayoutData(adminPasswordTextData);
		// Masks the shown characters only; getText still returns the plain text that
		// runCommitAction trims and sends.
		adminPasswordText.setEchoChar('*');
		// adminPassword must not be null, since SWT setText rejects null with
		// IllegalArgumentException. The same precondition holds for every string argument that is
		// passed to setText below.
		adminPasswordText.setText(adminPassword);

		//License group
		Group licenseGroup = new Group(this, SWT.NONE);
		licenseGroup.setLayout(licenseGroupLayout);
		licenseGroup.setLayoutData(licenseGroupData);
		licenseGroup.setText(Messages.TenantPropertiesComposite_license_label);
		licenseGroup.addMouseListener(mouseFocusAdapter);

		Label licenseTypeLabel = new Label(licenseGroup, SWT.NONE);
		licenseTypeLabel.setLayoutData(licenseTypeLabelData);
		licenseTypeLabel.setText(Messages.TenantPropertiesComposite_type_label);
		licenseTypeLabel.addMouseListener(mouseFocusAdapter);

		licenseTypeDisplayLabel = new Label(licenseGroup, SWT.NONE);
		licenseTypeDisplayLabel.setLayoutData(licenseTypeDisplayLabelData);
		// Red marks a missing license: the type is empty or equals the localized deactivated text;
		// anything else is black. For example, licenseType "" gives red. Display.getCurrent()
		// returns a display only on the UI thread, so the constructor must run there, and
		// licenseType must not be null.
		licenseTypeDisplayLabel.setForeground((licenseType.equals(Messages.TenantPropertiesComposite_deactivated_label) == true || licenseType.equals("") == true) ? Display.getCurrent().getSystemColor(SWT.COLOR_RED) : Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
		licenseTypeDisplayLabel.setText(licenseType);
		licenseTypeDisplayLabel.addMouseListener(mouseFocusAdapter);

		Label licenseDescriptionLabel = new Label(licenseGroup, SWT.NONE);
		licenseDescriptionLabel.setLayoutData(licenseTypeLabelData);
		licenseDescriptionLabel.setText("Description");
		licenseDescriptionLabel.addMouseListener(mouseFocusAdapter);

		licenseDescriptionDisplayLabel = new Label(licenseGroup, SWT.NONE);
		licenseDescriptionDisplayLabel.setLayoutData(licenseTypeDisplayLabelData);
		// The description is coloured by the license type rather than by its own text, so the type
		// and the description always turn red together.
		licenseDescriptionDisplayLabel.setForeground((licenseType.equals(Messages.TenantPropertiesComposite_deactivated_label) == true || licenseType.equals("") == true) ? Display.getCurrent().getSystemColor(SWT.COLOR_RED) : Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
		licenseDescriptionDisplayLabel.setText(licenseDescription);
		licenseDescriptionDisplayLabel.addMouseListener(mouseFocusAdapter);

		Label licenseActivatedLabel = new Label(licenseGroup, SWT.NONE);
		licenseActivatedLabel.setLayoutData(licenseTypeLabelData);
		licenseActivatedLabel.setText(Messages.TenantPropertiesComposite_activated_label);
		licenseActivatedLabel.addMouseListener(mouseFocusAdapter);

		licenseActivatedDisplayLabel = new Label(licenseGroup, SWT.NONE);
		licenseActivatedDisplayLabel.setLayoutData(licenseActivatedDisplayLabelData);
		// Boolean.valueOf is true only for "true" in any letter case. "TRUE" gives black and Yes,
		// while "yes", "1" or null give red and No.
		licenseActivatedDisplayLabel.setForeground((Boolean.valueOf(licenseActivation).booleanValue() == false) ? Display.getCurrent().getSystemColor(SWT.COLOR_RED) : Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
		licenseActivatedDisplayLabel.setText((Boolean.valueOf(licenseActivation).booleanValue() == true) ? Messages.TenantPropertiesComposite_yes : Messages.TenantPropertiesComposite_no);
		licenseActivatedDisplayLabel.addMouseListener(mouseFocusAdapter);

		Label licensedToLabel = new Label(licenseGroup, SWT.NONE);
		licensedToLabel.setLayoutData(licensedToLabelData);
		licensedToLabel.setText(Messages.TenantPropertiesComposite_licesed_to_label);
		licensedToLabel.addMouseListener(mouseFocusAdapter);

		licensedToDisplayLabel = new Label(licenseGroup, SWT.NONE);
		licensedToDisplayLabel.setLayoutData(licensedToDisplayLabelData);
		licensedToDisplayLabel.setText(licensedTo);
		licensedToDisplayLabel.addMouseListener(mouseFocusAdapter);
		
		Label licenseExpierLabel = new Label(licenseGroup, SWT.NONE);
		licenseExpierLabel.setLayoutData(licenseExpierLabelData);
		licenseExpierLabel.setText(Messages.TenantPropertiesComposite_expires_label);
		licenseExpierLabel.addMouseListener(mouseFocusAdapter);

		licenseExpierDisplayLabel = new Label(licenseGroup, SWT.NONE);
		licenseExpierDisplayLabel.setLayoutData(licenseExpierDisplayLabelData);
		licenseExpierDisplayLabel.setText(licenseExpier);
		licenseExpierDisplayLabel.addMouseListener(mouseFocusAdapter);

		Label licenseSerialLabel = new Label(licenseGroup, SWT.NONE);
		licenseSerialLabel.setLayoutData(licenseSerialLabelData);
		licenseSerialLabel.setText(Messages.TenantPropertiesComposite_serial_lable);
		licenseSerialLabel.addMouseListener(mouseFocusAdapter);

		licenseSerialDisplayLabel = new Text(licenseGroup, SWT.LEFT | SWT.READ_ONLY);
		licenseSerialDisplayLabel.setLayoutData(licenseSerialDisplayLabelData);
		// Upper-cased for display only; for example "ab-12cd" is shown as "AB-12CD". serial must
		// not be null.
		licenseSerialDisplayLabel.setText(serial.toUpperCase());

		Label licenseClientLabel = new Label(licenseGroup, SWT.NONE);
		licenseClientLabel.setLayoutData(licenseClientLabelData);
		licenseClientLabel.setText(Messages.TenantPropertiesComposite_clients_label);
		licenseClientLabel.addMouseListener(mouseFocusAdapter);

		licenseClientDisplayLabel = new Label(licenseGroup, SWT.NONE);
		licenseClientDisplayLabel.setLayoutData(licenseClientDisplayLabelData);
		licenseClientDisplayLabel.setText(licenseClients);
		licenseClientDisplayLabel.addMouseListener(mouseFocusAdapter);

		Label licenseQueueLabel = new Label(licenseGroup, SWT.NONE);
		licenseQueueLabel.setLayoutData(licenseQueueLabelData);
		licenseQueueLabel.setText(Messages.TenantPropertiesComposite_queues_label);
		licenseQueueLabel.addMouseListener(mouseFocusAdapter);

		licenseQueueDisplayLabel = new Label(licenseGroup, SWT.NONE);
		licenseQueueDisplayLabel.setLayoutData(licenseQueueDisplayLabelData);
		licenseQueueDisplayLabel.setText(licenseQueues);
		licenseQueueDisplayLabel.addMouseListener(mouseFocusAdapter);
	
		//Show client type license fields
		if (showClientTypeLicenses == true)
		{
			// These three rows are added only on request. When they are skipped, the activation
			// button below comes straight after the queue row, and the matching fields stay null.
			Label licensePersonalEditionClientsLabel = new Label(licenseGroup, SWT.NONE);
			licensePersonalEditionClientsLabel.setLayoutData(licensePersonalEditionClientsLabelData);
			licensePersonalEditionClientsLabel.setText(Messages.TenantPropertiesComposite_personal_edition_clients_lable);
			licensePersonalEditionClientsLabel.addMouseListener(mouseFocusAdapter);
	
			licensePersonalEditionClientsDisplayLabel = new Label(licenseGroup, SWT.NONE);
			licensePersonalEditionClientsDisplayLabel.setLayoutData(licensePersonalEditionClientsDisplayLabelData);
			licensePersonalEditionClientsDisplayLabel.setText(personalEditionClients);
			licensePersonalEditionClientsDisplayLabel.addMouseListener(mouseFocusAdapter);

			Label licenseOperatorEditionClientsLabel = new Label(licenseGroup, SWT.NONE);
			licenseOperatorEditionClientsLabel.setLayoutData(licenseOperatorEditionClientsLabelData);
			licenseOperatorEditionClientsLabel.setText(Messages.TenantPropertiesComposite_operator_edition_clients_lable);
			licenseOperatorEditionClientsLabel.addMouseListener(mouseFocusAdapter);
	
			licenseOperatorEditionClientsDisplayLabel = new Label(licenseGroup, SWT.NONE);
			licenseOperatorEditionClientsDisplayLabel.setLayoutData(licenseOperatorEditionClientsDisplayLabelData);
			licenseOperatorEditionClientsDisplayLabel.setText(operatorEditionClients);
			licenseOperatorEditionClientsDisplayLabel.addMouseListener(mouseFocusAdapter);

			Label licenseCallCenterEditionClientsLabel = new Label(licenseGroup, SWT.NONE);
			licenseCallCenterEditionClientsLabel.setLayoutData(licenseCallCenterEditionClientsLabelData);
			licenseCallCenterEditionClientsLabel.setText(Messages.TenantPropertiesComposite_call_center_edition_clients_lable);
			licenseCallCenterEditionClientsLabel.addMouseListener(mouseFocusAdapter);
	
			licenseCallCenterEditionClientsDisplayLabel = new Label(licenseGroup, SWT.NONE);
			licenseCallCenterEditionClientsDisplayLabel.setLayoutData(licenseCallCenterEditionClientsDisplayLabelData);
			licenseCallCenterEditionClientsDisplayLabel.setText(callCenterEditionClients);
			licenseCallCenterEditionClientsDisplayLabel.addMouseListener(mouseFocusAdapter);
		}

		activationButton = new Button(licenseGroup, SWT.PUSH);
		activationButton.setLayoutData(activationButtonData);
		activationButton.setImage(ImageBank.getImage("activate")); //$NON-NLS-1$
		activationButton.setText(Messages.TenantPropertiesComposite_activate_label);
		// Enabled only in edit mode. setEditMode enables it once a tenant exists.
		activationButton.setEnabled(editMode == true ? true : false);
		activationButton.addSelectionListener(new SelectionListener()
		{

			// Builds a new prompt only when none exists or the old one has been disposed, so a
			// second click while the prompt is open does nothing.
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				//Check if already exists
				if (activationShell == null || activationShell.isDisposed() == true)
				{
					//Create layouts
					GridLayout activationShellLayout = new GridLayout();
					// Three columns put the caption, the key field and the button on a single row.
					activationShellLayout.numColumns = 3;

					//Create layout data
					GridData keyLabelData = new GridData();

					GridData keyTextData = new GridData();
					keyTextData.widthHint = 200;

					GridData activationButtonData = new GridData();

					//Create UI
					activationShell = new Shell(Display.getCurrent(), (SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL));
					// The shell is parented to the display, not to this composite's shell.
					// APPLICATION_MODAL blocks input to the application's other windows while the
					// key is entered.
					activationShell.setLayout(activationShellLayout);
					activationShell.setText(Messages.TenantPropertiesComposite_activate_tenant_label);
					activationShell.setImage(ImageBank.getImage("activate")); //$NON-NLS-1$

					Label keyLabel = new Label(activationShell, SWT.NONE);
					keyLabel.setLayoutData(keyLabelData);
					keyLabel.setText(Messages.TenantPropertiesComposite_key_label);

					Text keyText = new Text(activationShell, SWT.BORDER);
					keyText.setLayoutData(keyTextData);
					
					innerActivationButton = new Button(activationShell, SWT.PUSH);
					innerActivationButton.setLayoutData(activationButtonData);
					innerActivationButton.setText(Messages.TenantPropertiesComposite_activate_label);
					// Each click reads the key field at that moment. keyText is a local captured
					// by this listener, so it is reachable only from here.
					innerActivationButton.addSelectionListener(new SelectionListener()
					{

						@Override
						public void widgetSelected(SelectionEvent event)
						{
							// A key that is empty after trimming is ignored silently, and the
							// button stays enabled.
							if (keyText.getText().trim().equals("") == false)
							{
								// Switches to a disabled please-wait state first. update and
								// redraw paint it now, and pack resizes the shell for the longer
								// text, before the action call runs on the UI thread. The button
								// stays disabled until reenableActivationButton restores it or the
								// prompt is closed.
								innerActivationButton.setText(Messages.TenantPropertiesComposite_please_wait_lable);
								innerActivationButton.setEnabled(false);
								innerActivationButton.update();
								innerActivationButton.redraw();
								activationShell.pack();

								//Perform activation action
								Administrator
									.activateTenantAction(location.getName(), tenant.getName(), keyText.getText().trim());
								
								//Set focus
								if (activationShell != null && activationShell.isDisposed() == false)
								{
									// The prompt may have been disposed while the action ran, so
									// it is checked before focus is given back to it.
									activationShell.setFocus();
								}
							}
						}

						@Override
						public void widgetDefaultSelected(SelectionEvent e) {}

					});
					activationShell.addDisposeListener(new DisposeListener()
					{

						@Override
						public void widgetDisposed(DisposeEvent e)
						{
							// Clearing the field makes reenableActivationButton skip its work once
							// the prompt is gone.
							innerActivationButton = null;
						}

					});

					//Pack and show
					activationShell.pack();
					// Centres the packed prompt on the whole display. For example, a 1920×1080
					// display and a 300×80 shell give x = (1920−300)/2 = 810 and y = (1080−80)/2 =
					// 500.
					Rectangle r = Display.getCurrent().getBounds();
					int shellX = ((r.width - activationShell.getSize().x) / 2);
					int shellY = ((r.height - activationShell.getSize().y) / 2);
					activationShell.setLocation(shellX, shellY);
					activationShell.open();
				}

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}

		});

		//Configuration group
		Group configurationGroup = new Group(this, SWT.NONE);
		configurationGroup.setLayout(configurationGroupLayout);
		configurationGroup.setLayoutData(configurationGroupData);
		configurationGroup.setText(Messages.TenantPropertiesComposite_configuration_label);
		configurationGroup.addMouseListener(mouseFocusAdapter);

		Label originatingContextLabel = new Label(configurationGroup, SWT.NONE);
		originatingContextLabel.setLayoutData(originatingContextLabelData);
		originatingContextLabel.setText(Messages.TenantPropertiesComposite_originating_context_label);
		originatingContextLabel.addMouseListener(mouseFocusAdapter);

		originatingContextText = new Text(configurationGroup, SWT.BORDER);
		originatingContextText.setLayoutData(originatingContextTextData);
		originatingContextText.setText(originatingContext);

		Label redirectingContextLabel = new Label(configurationGroup, SWT.NONE);
		redirectingContextLabel.setLayoutData(redirectingContextLabelData);
		redirectingContextLabel.setText(Messages.TenantPropertiesComposite_redirecting_context_label);
		redirectingContextLabel.addMouseListener(mouseFocusAdapter);

		redirectingContextText = new Text(configurationGroup, SWT.BORDER);
		redirectingContextText.setLayoutData(redirectingContextTextData);
		redirectingContextText.setText(redirectingContext);

		Label agentLoginContextLabel = new Label(configurationGroup, SWT.NONE);
		agentLoginContextLabel.setLayoutData(agentLoginContextLabelData);
		agentLoginContextLabel.setText(Messages.TenantPropertiesComposite_agent_login_context_label);
		agentLoginContextLabel.addMouseListener(mouseFocusAdapter);

		agentLoginContextText = new Text(configurationGroup, SWT.BORDER);
		agentLoginContextText.setLayoutData(agentLoginContextTextData);
		agentLoginContextText.setText(agentLoginContext);

		Label musicOnHoldClassLabel = new Label(configurationGroup, SWT.NONE);
		musicOnHoldClassLabel.setLayoutData(musicOnHoldClassLabelData);
		musicOnHoldClassLabel.setText(Messages.TenantPropertiesComposite_music_on_hold_class_label);
		musicOnHoldClassLabel.addMouseListener(mouseFocusAdapter);

		musicOnHoldClassText = new Text(configurationGroup, SWT.BORDER);
		musicOnHoldClassText.setLayoutData(musicOnHoldClassTextData);
		musicOnHoldClassText.setText(musicOnHoldClass);

		Label outsideLineNumberLabel = new Label(configurationGroup, SWT.NONE);
		outsideLineNumberLabel.setLayoutData(outsideLineNumberLabelData);
		outsideLineNumberLabel.setText(Messages.TenantPropertiesComposite_outside_line_number_label);
		outsideLineNumberLabel.addMouseListener(mouseFocusAdapter);

		outsideLineNumberText = new Text(configurationGroup, SWT.BORDER);
		outsideLineNumberText.setLayoutData(outsideLineNumberTextData);
		outsideLineNumberText.setText(outsideLineNumber);

		nativeAssistedTransferEnabledCheckBox = new Button(configurationGroup, SWT.CHECK);
		nativeAssistedTransferEnabledCheckBox.setLayoutData(nativeAssistedTransferEnabledCheckBoxData);
		nativeAssistedTransferEnabledCheckBox.setText(Messages.TenantPropertiesComposite_native_assisted_transfer_lable);
		// Starts from the value passed in; nothing is sent until the user commits.
		nativeAssistedTransferEnabledCheckBox.setSelection(nativeAssistedTransfer);
		
		//Page status group
		Group pageStatusGroup = new Group(this, SWT.NONE);
		pageStatusGroup.setLayout(pageStatusGroupLayout);
		pageStatusGroup.setLayoutData(pageStatusGroupData);
		pageStatusGroup.setText(Messages.TenantPropertiesComposite_page_status_lable);
		pageStatusGroup.addMouseListener(mouseFocusAdapter);
		
		pageStatusEnabledCheckBox = new Button(pageStatusGroup, SWT.CHECK);
		pageStatusEnabledCheckBox.setLayoutData(pageStatusEnabledCheckBoxData);
		pageStatusEnabledCheckBox.setText(Messages.TenantPropertiesComposite_page_status_enabled_lable);
		pageStatusEnabledCheckBox.setSelection(pageStatusEnabled);
		
		Label pageContextLabel = new Label(pageStatusGroup, SWT.NONE);
		pageContextLabel.setLayoutData(pageContextLabelData);
		pageContextLabel.setText(Messages.TenantPropertiesComposite_page_context_lable);
		pageContextLabel.addMouseListener(mouseFocusAdapter);
		
		pageContextText = new Text(pageStatusGroup, SWT.BORDER);
		pageContextText.setLayoutData(pageContextTextData);
		pageContextText.setText(pageContext);

		//Ringing status group
		Group ringingStatusGroup = new Group(this, SWT.NONE);
		ringingStatusGroup.setLayout(ringingStatusGroupLayout);
		ringingStatusGroup.setLayoutData(ringingStatusGroupData);
		ringingStatusGroup.setText(Messages.TenantPropertiesComposite_ringing_status_lable);
		ringingStatusGroup.addMouseListener(mouseFocusAdapter);
		
		ringingStatusEnabledCheckBox = new Button(ringingStatusGroup, SWT.CHECK);
		ringingStatusEnabledCheckBox.setLayoutData(ringingStatusEnabledCheckBoxData);
		ringingStatusEnabledCheckBox.setText(Messages.TenantPropertiesComposite_page_status_enabled_lable);
		ringingStatusEnabledCheckBox.setSelection(ringingStatusEnabled);
		
		//Add record call data group
		Group recordFileNameGroup = new Group(this, SWT.NONE);
		recordFileNameGroup.setLayout(recordFileNameGroupLayout);
		recordFileNameGroup.setLayoutData(recordFileNameGroupData);
		recordFileNameGroup.setText(Messages.TenantPropertiesComposite_record_file_name_group_label);
		recordFileNameGroup.addMouseListener(mouseFocusAdapter);

		Link recordFileNameLegendLink = new Link(recordFileNameGroup, SWT.NONE);
		recordFileNameLegendLink.setLayoutData(recordFileNameLegendLinkData);
		// Selecting the link opens the legend window, or brings it to the front if it is already
		// open.
		recordFileNameLegendLink.setText(Messages.TenantPropertiesComposite_record_file_legend_link_label);
		recordFileNameLegendLink.addSelectionListener(new SelectionListener()
		{

			@Override
			public void widgetSelected(SelectionEvent event)
			{
				//Open legend shell
				openLegendWindow();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {}

		});

		Label recordFileNameLabel = new Label(recordFileNameGroup, SWT.NONE);
		recordFileNameLabel.setLayoutData(recordFileNameLabelData);
		recordFileNameLabel.setText(Messages.TenantPropertiesComposite_record_file_name_label);
		recordFileNameLabel.addMouseListener(mouseFocusAdapter);

		recordFileNameText = new Text(recordFileNameGroup, SWT.BORDER);
		recordFileNameText.setLayoutData(recordFileNameTextData);
		// The legend window opened from the link above lists the %...% placeholder codes used in
		// this field.
		recordFileNameText.setText(recordFileNameParseString);

		Label recordFileExtensionLabel = new Label(recordFileNameGroup, SWT.NONE);
		recordFileExtensionLabel.setLayoutData(recordFileExtensionLabelData);
		recordFileExtensionLabel.setText(Messages.TenantPropertiesComposite_record_file_extension_label);
		recordFileExtensionLabel.addMouseListener(mouseFocusAdapter);

		recordFileExtensionText = new Text(recordFileNameGroup, SWT.BORDER);
		recordFileExtensionText.setLayoutData(recordFileExtensionTextData);
		recordFileExtensionText.setText(recordFileExtension);

		recordMixModeButton = new Button(recordFileNameGroup, SWT.CHECK);
		recordMixModeButton.setLayoutData(recordMixModeButtonData);
		recordMixModeButton.setText(Messages.TenantPropertiesComposite_record_mix_mode_label);
		recordMixModeButton.setSelection(recordMixMode);

		//Action button
		actionButton = new Button(this, SWT.PUSH);
		actionButton.setLayoutData(actionButtonData);
		// The label reflects the mode at construction. setEditMode and reenableAddActionButton
		// change it later.
		actionButton.setText((editMode == true) ? Messages.TenantPropertiesComposite_edit_label : Messages.TenantPropertiesComposite_add_label);
		actionButton.addSelectionListener(new SelectionAdapter()
		{

			public void widgetSelected(SelectionEvent e)
			{
				//Check if adding or editing
				runCommitAction();
			}

		});

		//Handle widget dispose
		addDisposeListener(new DisposeListener()
		{

			@Override
			public void widgetDisposed(DisposeEvent e)
			{
				// Both child shells are parented to the display rather than to this composite, so
				// SWT would not dispose them with it. Closing them here keeps them from outliving
				// the form.
				closeActivationWindow();
				closeLegendWindow();
			}

		});

		//Key adapter for pressing enter to commit action
		KeyAdapter keyAdapter = new KeyAdapter()
		{
			// Either carriage return or line feed commits, but only while the action button is
			// enabled, so pressing Enter cannot resend an add that is still waiting.
			public void keyPressed(KeyEvent e)
			{
				//Check key
				if ((e.keyCode == SWT.CR ||
					e.keyCode == SWT.LF) && actionButton.isEnabled())
				{
					runCommitAction();
				}
			}
		};
		// Attached to every editable input and check box, so Enter commits from any of them. The
		// read-only serial field and the labels do not get it.
		nameText.addKeyListener(keyAdapter);
		adminPasswordText.addKeyListener(keyAdapter);
		originatingContextText.addKeyListener(keyAdapter);
		redirectingContextText.addKeyListener(keyAdapter);
		agentLoginContextText.addKeyListener(keyAdapter);
		recordFileNameText.addKeyListener(keyAdapter);
		recordFileExtensionText.addKeyListener(keyAdapter);
		musicOnHoldClassText.addKeyListener(keyAdapter);
		outsideLineNumberText.addKeyListener(keyAdapter);
		recordMixModeButton.addKeyListener(keyAdapter);
		pageStatusEnabledCheckBox.addKeyListener(keyAdapter);
		ringingStatusEnabledCheckBox.addKeyListener(keyAdapter);
		nativeAssistedTransferEnabledCheckBox.addKeyListener(keyAdapter);
		pageContextText.addKeyListener(keyAdapter);
	}

	/**
	 * This function runs the UI commit action based on the mode of operation
	 */
	private void runCommitAction()
	{
		//Check if adding or editing
		if (editMode == true)
		{
			//Dispatch
			Display.getDefault().syncExec(new Runnable()
			{

				// syncExec called from the UI thread runs this runnable at once, so the dialog and
				// the update finish before runCommitAction returns. Cancelling sends nothing. The
				// update names the tenant through the held object rather than nameText, and the
				// edit path leaves the action button enabled.
				@Override
				public void run()
				{
					//Ask user for confirmation
					if
					(
						MessageDialog.openConfirm
						(
							Activator
								.getDefault()
								.getWorkbench()
								.getActiveWorkbenchWindow()
								.getShell(),
							Messages.TenantPropertiesComposite_update_tenant_title,
							Messages.TenantPropertiesComposite_update_tenant_body)
					)
					{
						//Send update action
						Administrator
							.updateTenantPropertiesAction
							(
								location.getName(),
								tenant.getName(),
								adminPasswordText.getText().trim(),
								originatingContextText.getText().trim(),
								redirectingContextText.getText().trim(),
								agentLoginContextText.getText().trim(),
								musicOnHoldClassText.getText().trim(),
								nativeAssistedTransferEnabledCheckBox.getSelection(),
								recordFileNameText.getText().trim(),
								recordFileExtensionText.getText().trim(),
								recordMixModeButton.getSelection(),
								pageStatusEnabledCheckBox.getSelection(),
								pageContextText.getText().trim(),
								ringingStatusEnabledCheckBox.getSelection(),
								outsideLineNumberText.getText().trim()
							);
					}

				}

			});
		}
		else
		{
			//Dispatch new tenant creation
			Administrator.addTenantAction
			(
				location.getName(),
				nameText.getText().trim(),
				adminPasswordText.getText().trim(),
				originatingContextText.getText().trim(),
				redirectingContextText.getText().trim(),
				agentLoginContextText.getText().trim(),
				musicOnHoldClassText.getText().trim(),
				nativeAssistedTransferEnabledCheckBox.getSelection(),
				recordFileNameText.getText().trim(),
				recordFileExtensionText.getText().trim(),
				recordMixModeButton.getSelection(),
				pageStatusEnabledCheckBox.getSelection(),
				pageContextText.getText().trim(),
				ringingStatusEnabledCheckBox.getSelection(),
				outsideLineNumberText.getText().trim()
			);
			// Only the add path disables the button and shows please-wait. The request is sent
			// first and without confirmation. The button stays locked until
			// reenableAddActionButton or setEditMode is called, and the Enter handler respects
			// that state.
			actionButton.setText(Messages.TenantPropertiesComposite_please_wait_lable);
			actionButton.setEnabled(false);
			actionButton.update();
			actionButton.redraw();
			// Lays the composite out again so that the button can grow to fit the longer
			// please-wait text.
			layout();
		}
	}

	/**
	 * This function gets the current tenant object
	 * @return Current tenant
	 */
	public Tenant getTenantObject()
	{
		// Null while adding, until setTenant or setEditMode supplies a tenant.
		return tenant;
	}

	/**
	 * This function gets the current location object
	 * @return Location object
	 */
	public Location getLocationObject()
	{
		// The location given at construction; no method here replaces it.
		return location;
	}

	/**
	 * This function returns the name text string
	 * @return Name text string
	 */
	public String getNameTextString()
	{
		// Trimmed, so it matches the name that addTenantAction receives.
		return nameText.getText().trim();
	}

	/**
	 * This function sets the name text of the editor 
	 * @param name New name string
	 */
	public void setName(String name)
	{
		// Changes only the shown text; the held tenant is left as it is. name must not be null.
		nameText.setText(name);
	}

	/**
	 * This function sets the current reference tenant
	 * @param tenant Tenant
	 */
	public void setTenant(Tenant tenant)
	{
		// Replaces only the reference. The mode, the enabled states and the shown name stay as
		// they were.
		this.tenant = tenant;
	}

	/**
	 * This function sets edit mode settings
	 * @param tenant Tenant reference
	 * @param licenseType License type string
	 * @param licenseDescription License description string
	 * @param licensedTo Licence licensed to
	 * @param licenseExpier License expires string
	 * @param licenseClients License allowed clients
	 * @param licenseQueues License allowed queues
	 * @param serial Serial
	 * @param licensePersonalEditionClients Licence allowed personal edition clients
	 * @param licenseOperatorEditionClients Licence allowed operator edition clients
	 * @param licenseCallCenterEditionClients Licence allowed call center edition clients
	 * @param activated Licence activated boolean
	 */
	public void setEditMode(Tenant tenant,
							String licenseType,
							String licenseDescription,
							String licensedTo,
							String licenseExpier,
							String licenseClients,
							String licenseQueues,
							String serial,
							String licensePersonalEditionClients,
							String licenseOperatorEditionClients,
							String licenseCallCenterEditionClients,
							boolean activated)
	{
		// From here on, updates and activations target this tenant, and runCommitAction takes the
		// confirm-and-update path.
		this.tenant = tenant;
		editMode = true;
		// Re-enables the action button that the add path disabled, and unlocks activation now that
		// a tenant exists.
		actionButton.setEnabled(true);
		activationButton.setEnabled(true);
		// The client-type values are shown only if those labels were built at construction;
		// otherwise they are dropped.
		modifyLicenseStatus(licenseType, licenseDescription, licensedTo, licenseExpier, licenseClients, licenseQueues, serial, licensePersonalEditionClients, licenseOperatorEditionClients, licenseCallCenterEditionClients, activated);

		// Locks the name, because in edit mode the tenant is identified by the held object.
		nameText.setEnabled(false);
		actionButton.setText(Messages.TenantPropertiesComposite_edit_label);
		// Lays out again before painting, because Edit and Add may differ in width.
		layout();
		actionButton.update();
		actionButton.redraw();
	}

	/**
	 * This function is called to reenable the add button
	 */
	public void reenableAddActionButton()
	{
		//Check if adding or editing
		if (editMode == false)
		{
			// Has no effect in edit mode, so a late call cannot turn an Edit button back into Add
			// or change its state.
			actionButton.setEnabled(true);
			actionButton.setText(Messages.TenantPropertiesComposite_add_label);
			layout();
			actionButton.update();
			actionButton.redraw();
		}
	}

	/**
	 * This function updates the displayed license status fields
	 * @param licenseType License type string
	 * @param licenseDescription License description string
	 * @param licensedTo Licence licensed to
	 * @param licenseExpier License expires string
	 * @param licenseClients License allowed clients
	 * @param licenseQueues License allowed queues
	 * @param serial Serial
	 * @param licensePersonalEditionClients Licence allowed personal edition clients
	 * @param licenseOperatorEditionClients Licence allowed operator edition clients
	 * @param licenseCallCenterEditionClients Licence allowed call center edition clients
	 * @param activated Licence activated boolean
	 */
	public void modifyLicenseStatus(String licenseType,
									String licenseDescription,
									String licensedTo,
									String licenseExpier,
									String licenseClients,
									String licenseQueues,
									String serial,
									String licensePersonalEditionClients,
									String licenseOperatorEditionClients,
									String licenseCallCenterEditionClients,
									boolean activated)
	{
		//Set controls
		licenseTypeDisplayLabel.setForeground((licenseType.equals(Messages.TenantPropertiesComposite_deactivated_label) == true || licenseType.equals("") == true) ? Display.getCurrent().getSystemColor(SWT.COLOR_RED) : Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
		// Uses the same red/black rule as the constructor. Here the activation state arrives as a
		// boolean instead of a string.
		licenseTypeDisplayLabel.setText(licenseType);
		licenseDescriptionDisplayLabel.setForeground((licenseType.equals(Messages.TenantPropertiesComposite_deactivated_label) == true || licenseType.equals("") == true) ? Display.getCurrent().getSystemColor(SWT.COLOR_RED) : Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
		licenseDescriptionDisplayLabel.setText(licenseDescription);
		// false gives red and No; true gives black and Yes.
		licenseActivatedDisplayLabel.setForeground((activated == false) ? Display.getCurrent().getSystemColor(SWT.COLOR_RED) : Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
		licenseActivatedDisplayLabel.setText((activated == true) ? Messages.TenantPropertiesComposite_yes : Messages.TenantPropertiesComposite_no);
		licensedToDisplayLabel.setText(licensedTo);
		licenseExpierDisplayLabel.setText(licenseExpier);
		licenseSerialDisplayLabel.setText(serial.toUpperCase());
		licenseClientDisplayLabel.setText(licenseClients);
		licenseQueueDisplayLabel.setText(licenseQueues);
		// The null and disposed checks skip labels that were never created because client-type
		// licenses were hidden.
		if (licensePersonalEditionClientsDisplayLabel != null && licensePersonalEditionClientsDisplayLabel.isDisposed() == false) licensePersonalEditionClientsDisplayLabel.setText(licensePersonalEditionClients);
		if (licenseOperatorEditionClientsDisplayLabel != null && licenseOperatorEditionClientsDisplayLabel.isDisposed() == false) licenseOperatorEditionClientsDisplayLabel.setText(licenseOperatorEditionClients);
		if (licenseCallCenterEditionClientsDisplayLabel != null && licenseCallCenterEditionClientsDisplayLabel.isDisposed() == false) licenseCallCenterEditionClientsDisplayLabel.setText(licenseCallCenterEditionClients);
	}

	/**
	 * This function is called to close the activation window
	 */
	public void closeActivationWindow()
	{
		// close() disposes the shell, which runs its dispose listener and clears
		// innerActivationButton. The field is cleared only when a live shell was found.
		if (activationShell != null && activationShell.isDisposed() == false)
		{
			activationShell.close();
			activationShell = null;
		}
	}

	/**
	 * This function is called to reenable  the activation button and prompt the user to try again
	 */
	public void reenableActivationButton()
	{
		// Does nothing unless both the prompt and its button are still alive, so it can be called
		// after the user has closed the prompt.
		if (innerActivationButton != null && innerActivationButton.isDisposed() == false && activationShell != null && activationShell.isDisposed() == false)
		{
			innerActivationButton.setEnabled(true);
			innerActivationButton.setText(Messages.TenantPropertiesComposite_activate_label);
			innerActivationButton.update();
			innerActivationButton.redraw();
			// Resizes the prompt for the restored button text and returns focus to it so the key
			// can be entered again.
			activationShell.pack();
			activationShell.setFocus();
		}
	}

	/**
	 * This function opens the legend window
	 */
	public void openLegendWindow()
	{
		//Check if already open
		if (recordCallLegendShell == null || recordCallLegendShell.isDisposed() == true)
		{
			//Create arrays of data
			String[] parentNames = 
			{
				Messages.TenantPropertiesComposite_record_file_legend_location_label,
				Messages.TenantPropertiesComposite_record_file_legend_tenant_label
			};
			// Each code array lines up index by index with the name array before it: row j pairs
			// codes[j] with names[j]. Both arrays must keep the same length and order.
			String[] parentCodes = 
			{
				"%LOCATION%", //$NON-NLS-1$
				"%TENANT%" //$NON-NLS-1$
			};

			String[] extensionNames =
			{
				Messages.TenantPropertiesComposite_record_file_legend_name_label,
				Messages.TenantPropertiesComposite_record_file_legend_extension_label,
				Messages.TenantPropertiesComposite_record_file_legend_email_label,
				Messages.TenantPropertiesComposite_record_file_legend_cell_phone_label,
				Messages.TenantPropertiesComposite_record_file_legend_agent_label,
				Messages.TenantPropertiesComposite_record_file_legend_peer_label,
				Messages.TenantPropertiesComposite_record_file_legend_voice_mail_label
			};
			String[] extensionCodes =
			{
				"%NAME%", //$NON-NLS-1$
				"%EXT%", //$NON-NLS-1$
				"%EMAIL%", //$NON-NLS-1$
				"%CELL_PHONE%", //$NON-NLS-1$
				"%AGENT%", //$NON-NLS-1$
				"%PEER%", //$NON-NLS-1$
				"%VOICE_MAIL%" //$NON-NLS-1$
			};

			String[] callNames = 
			{
				Messages.TenantPropertiesComposite_record_file_legend_id_label,
				Messages.TenantPropertiesComposite_record_file_legend_linked_id_label,
				Messages.TenantPropertiesComposite_record_file_legend_cid_name_label,
				Messages.TenantPropertiesComposite_record_file_legend_cid_number_label,
				Messages.TenantPropertiesComposite_record_file_legend_call_type_label
			};
			String[] callCodes =
			{
				"%ID%", //$NON-NLS-1$
				"%LINKED_ID%", //$NON-NLS-1$
				"%CID_NAME%", //$NON-NLS-1$
				"%CID_NUMBER%", //$NON-NLS-1$
				"%TYPE%" //$NON-NLS-1$
			};

			String[] dateTimeNames =
			{
				Messages.TenantPropertiesComposite_record_file_legend_date_label,
				Messages.TenantPropertiesComposite_record_file_legend_time_label,
				Messages.TenantPropertiesComposite_record_file_legend_time_stamp_label,
				Messages.TenantPropertiesComposite_record_file_legend_date_time_format_label
			};
			String[] dateTimeCodes =
			{
				"%DATE%", //$NON-NLS-1$
				"%TIME%", //$NON-NLS-1$
				"%TIME_STAMP%", //$NON-NLS-1$
				"%DATE_TIME_FORMAT[<format>]%" //$NON-NLS-1$
			};

			//Create main parent array
			String[] groupNames =
			{
				Messages.TenantPropertiesComposite_record_file_legend_parent_group_label,
				Messages.TenantPropertiesComposite_record_file_legend_extension_group_label,
				Messages.TenantPropertiesComposite_record_file_legend_call_group_label,
				Messages.TenantPropertiesComposite_record_file_legend_date_time_group_label
			};
			// groupNames[i] titles a group whose rows come from groupContentNames[i] and
			// groupContentCodes[i], so the three outer arrays share one order. With 2, 7, 5 and 4
			// entries, the window shows 18 rows in 4 groups.
			String[][] groupContentNames = new String[][] { parentNames, extensionNames, callNames, dateTimeNames };
			String[][] groupContentCodes = new String[][] { parentCodes, extensionCodes, callCodes, dateTimeCodes };

			//Create new shell
			GridLayout recordCallLegendShellLayout = new GridLayout();
			recordCallLegendShellLayout.numColumns = 1;

			// MODELESS lets the user keep editing the form while the legend is open. The shell is
			// parented to the display, and closeLegendWindow disposes it when this composite is
			// disposed.
			recordCallLegendShell = new Shell(Display.getCurrent(), (SWT.MODELESS | SWT.TITLE | SWT.CLOSE | SWT.MIN));
			recordCallLegendShell.setLayout(recordCallLegendShellLayout);
			// createImage makes a new image that belongs to this shell. The dispose listener below
			// frees it.
			recordCallLegendShell.setImage(AbstractUIPlugin.imageDescriptorFromPlugin(ProgramInfo.brandingPluginId, "/icons/mainico.png").createImage());
			recordCallLegendShell.setText(Messages.TenantPropertiesComposite_record_file_legend_shell_title);

			//Create groups
			for (int i = 0; i < groupNames.length; i++)
			{
				//Create composite layout
				GridLayout groupLayout = new GridLayout();
				// Each group has two columns: the code on the left and its description on the
				// right.
				groupLayout.numColumns = 2;

				GridData groupData = new GridData();
				groupData.grabExcessHorizontalSpace = true;
				groupData.horizontalAlignment = GridData.FILL;

				//Create group
				Group group = new Group(recordCallLegendShell, SWT.NONE);
				group.setLayout(groupLayout);
				group.setLayoutData(groupData);
				group.setText(groupNames[i]);

				//Create group content
				for (int j = 0; j < groupContentNames[i].length; j++)
				{
					//Create data
					GridData codeData = new GridData();
					codeData.widthHint = 200;

					GridData nameData = new GridData();
					nameData.grabExcessHorizontalSpace = true;
					nameData.horizontalAlignment = GridData.FILL;

					//Create labels
					Label codeLabel = new Label(group, SWT.NONE);
					codeLabel.setLayoutData(codeData);
					// The inner loop runs over the names array, so each codes array must be at
					// least as long as its names array.
					codeLabel.setText(groupContentCodes[i][j]);

					Label nameLabel = new Label(group, SWT.NONE);
					nameLabel.setLayoutData(nameData);
					nameLabel.setText(groupContentNames[i][j]);
				}
			}
			GridData noteLabelData = new GridData();
			noteLabelData.grabExcessHorizontalSpace = true;
			noteLabelData.horizontalAlignment = GridData.FILL;

			Label noteLabel = new Label(recordCallLegendShell, SWT.NONE);
			noteLabel.setLayoutData(noteLabelData);
			// A closing note shown under the last group, across the full width of the shell.
			noteLabel.setText(Messages.TenantPropertiesComposite_record_file_legend_note_label);

			//Handle close
			recordCallLegendShell.addDisposeListener(new DisposeListener()
			{

				@Override
				public void widgetDisposed(DisposeEvent event)
				{
					// The field still refers to this shell while its dispose listener runs, so the
					// image created for it can be freed here.
					if (recordCallLegendShell.getImage() != null)
					{
						recordCallLegendShell.getImage().dispose();
					}
				}

			});

			//Pack and open
			recordCallLegendShell.pack();
			// Packs the shell to the size of its 18 rows and opens it without centring, so the
			// platform chooses where it appears.
			recordCallLegendShell.open();
		}
		else
		{
			// A second request brings the existing legend to the front instead of building another
			// one.
			recordCallLegendShell.forceActive();
		}
	}

	/**
	 * This function closes the legend window
	 */
	public void closeLegendWindow()
	{
		// close() disposes the shell, which runs its dispose listener and frees the icon.
		if (recordCallLegendShell != null && recordCallLegendShell.isDisposed() == false)
		{
			recordCallLegendShell.close();
		}
		// Cleared in every case, so the next openLegendWindow call builds a new shell.
		recordCallLegendShell = null;
	}

}
