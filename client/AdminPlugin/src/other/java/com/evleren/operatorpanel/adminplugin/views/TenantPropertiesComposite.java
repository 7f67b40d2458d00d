/*
 * Builds a tenant property form in SWT with five titled groups (general, license, configuration,
 * page status, record file naming) and a submit button, all stacked in one column. It serves both
 * adding a new tenant and editing an existing one, and the editMode field decides which path is
 * taken. The constructor fills every control from its arguments. submit either runs an
 * EditTenantRunnable on the UI thread or sends TenantRequests.addTenant and leaves the button
 * disabled in a waiting state; updateTenant or resetSubmitButton later re-enables it. The
 * activation dialog and the record file legend are separate shells tracked in fields, and they are
 * reopened, refocused or closed through the methods at the end. Listener classes in the same
 * package receive this composite, so the package-private fields act as their shared state.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Tenant;
import com.evleren.operatorpanel.adminplugin.model.TenantRequests;
import com.evleren.operatorpanel.adminplugin.model.TenantServer;
import com.evleren.operatorpanel.brandingplugin.ProgramInfo;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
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
 * This class is the tenant properties pane composite.
 */
public final class TenantPropertiesComposite extends Composite
{
	/**
	 * The edit mode flag.
	 */
	boolean editMode=false;
	/**
	 * The tenant object.
	 */
	Tenant tenant=null;
	/**
	 * The server object.
	 */
	TenantServer server=null;	
	/**
	 * The tenant name text.
	 */
	Text nameText=null;
	/**
	 * The tenant admin password.
	 */
	Text adminPasswordText=null;
	/**
	 * The originating context text.
	 */
	Text originatingContextText=null;
	/**
	 * The redirecting context text.
	 */
	Text redirectingContextText=null;
	/**
	 * The agent login context text.
	 */
	Text agentLoginContextText=null;
	/**
	 * The record file name text.
	 */
	Text recordFileNameText=null;
	/**
	 * The record file extension text.
	 */
	Text recordFileExtensionText=null;
	/**
	 * The music on hold class text.
	 */
	Text musicOnHoldClassText=null;
	/**
	 * The outside line number text.
	 */
	Text outsideLineNumberText=null;
	/**
	 * The page context text.
	 */
	Text pageContextText=null;	
	/**
	 * The page status enabled button.
	 */
	Button pageStatusEnabledButton=null;
	/**
	 * The record mix button.
	 */
	Button recordMixModeButton=null;
	/**
	 * The submit button.
	 */
	Button submitButton=null;	
	/**
	 * The activate button.
	 */
	private Button activateButton=null;
	/**
	 * The activate button in the activation dialog.
	 */
	Button activationDialogButton=null;
	/**
	 * The activation dialog.
	 */
	Shell activationDialog=null;
	
	/**
	 * The record file legend dialog
	 */
	Shell recordFileLegendShell=null;
	
	/**
	 * The license state label.
	 */
	private Label licenseStateLabel=null;
	/**
	 * The activated label.
	 */
	private Label activatedLabel=null;
	/**
	 * The licensed to label.
	 */
	private Label licensedToLabel=null;
	/**
	 * The expires label.
	 */
	private Label expiresLabel=null;
	/**
	 * The serial text.
	 */
	private Text serialText=null;
	/**
	 * The clients label.
	 */
	private Label clientsLabel=null;
	/**
	 * The queues label.
	 */
	private Label queuesLabel=null;
	/**
	 * The personal edition clients label.
	 */
	private Label personalEditionClientsLabel=null;
	/**
	 * The operator edition clients label.
	 */
	private Label operatorEditionClientsLabel=null;
	/**
	 * The call center edition clients label.
	 */
	private Label callCenterEditionClientsLabel=null;
	
	/**
	 * The constructor.
	 * 
	 * @param parent The parent composite.
	 * @param style The style (ignored; the composite is created with SWT.NONE).
	 * @param editMode The edit mode flag.
	 * @param tenant_ The tenant object.
	 * @param server_ The server object.
	 * @param adminPassword The tenant admin password.
	 * @param licenseState The tenant license state.
	 * @param activated The activation state.
	 * @param licensedTo The licensed to label.
	 * @param expires The expires label.
	 * @param serial The string serial of the server.
	 * @param clients The allowed clients.
	 * @param queues The allowed queues.
	 * @param originatingContext The originating context.
	 * @param redirectingContext The redirecting context.
	 * @param agentLoginContext The agent login context.
	 * @param musicOnHoldClass The music on hold class.
	 * @param recordFileName The record file name.
	 * @param recordFileExtension The record file extension.
	 * @param recordMixMode The record mix mode toggler.
	 * @param pageStatusEnabled The page status enabled toggle value.
	 * @param pageContext The tenant page status context.
	 * @param outsideLineNumber The tenant outside line number.
	 * @param hasEditionClients Edition license dependent clients flag.
	 * @param _personalClients The personal edition clients.
	 * @param _operatorClients The operator edition clients.
	 * @param _callCenterClients The call center edition clients.
	 */
	@SuppressWarnings("deprecation")
	public TenantPropertiesComposite (Composite parent,int style,boolean editMode,Tenant tenant_,TenantServer server_,String adminPassword,String licenseState,String activated,String licensedTo,String expires,String serial,String clients,String queues,String originatingContext,String redirectingContext,String agentLoginContext,String musicOnHoldClass,String recordFileName,String recordFileExtension,boolean recordMixMode,boolean pageStatusEnabled,String pageContext,String outsideLineNumber,boolean hasEditionClients,String _personalClients,String _operatorClients,String _callCenterClients)
	{
		// All widget construction below uses Display.getCurrent(), which returns null off the SWT
		// UI thread, so this constructor must run on the UI thread. Every String argument shown in
		// a label or text must be non-null, because SWT's setText rejects null and
		// licenseState.equals would throw.
		super(parent,SWT.NONE);
		
		// editMode decides which controls start enabled and what the submit button says. It is
		// only ever switched to true afterwards, in updateTenant, and nothing here sets it back to
		// false.
		this.editMode=editMode;
		// The tenant may be null when adding; in that case the name text falls back to an empty
		// string.
		this.tenant=tenant_;
		this.server=server_;
		
		final GridLayout gridLayout1;
		
		gridLayout1=new GridLayout();
		// The single-column root layout stacks the five groups and then the submit button
		// vertically, in creation order.
		gridLayout1.numColumns=1;
		
		final GridLayout gridLayout2;		
		
		gridLayout2=new GridLayout();
		// Each group gets its own two-column layout: a caption label on the left and its value
		// control on the right. Controls fill the cells in creation order, so every caption must
		// be followed by exactly one value control.
		gridLayout2.numColumns=2;
		
		final GridLayout gridLayout3;		
		
		gridLayout3=new GridLayout();
		gridLayout3.numColumns=2;
		
		final GridLayout gridLayout4;		
		
		gridLayout4=new GridLayout();
		gridLayout4.numColumns=2;

		final GridLayout gridLayout5;		
		
		gridLayout5=new GridLayout();
		gridLayout5.numColumns=2;
		
		final GridLayout gridLayout6;		
		
		gridLayout6=new GridLayout();
		gridLayout6.numColumns=2;		
		
		final GridData gridData1;		
		
		gridData1=new GridData();
		// gridData1 to gridData5 give each of the five groups the same 400-pixel preferred width,
		// so the groups line up as one column.
		gridData1.widthHint=400;
		
		final GridData gridData2;		
		
		gridData2=new GridData();
		gridData2.widthHint=400;

		final GridData gridData3;		
		
		gridData3=new GridData();
		gridData3.widthHint=400;
		
		final GridData gridData4;		
		
		gridData4=new GridData();
		gridData4.widthHint=400;
		
		final GridData gridData5;		
		
		gridData5=new GridData();
		gridData5.widthHint=400;		

		final GridData gridData6;		
		
		gridData6=new GridData();
		// Grabbing excess space in both directions, with right and bottom alignment, pushes the
		// submit button into the bottom-right corner of the pane.
		gridData6.grabExcessHorizontalSpace=true;
		gridData6.horizontalAlignment=SWT.RIGHT;
		gridData6.grabExcessVerticalSpace=true;
		gridData6.verticalAlignment=SWT.BOTTOM;		
		
		final GridData gridData7;		
		
		gridData7=new GridData();
		// These 180-pixel width hints are used by the caption labels and keep the left column the
		// same width in every group.
		gridData7.widthHint=180;
		
		final GridData gridData8;		
		
		gridData8=new GridData();
		gridData8.widthHint=180;
		
		final GridData gridData9;		
		
		gridData9=new GridData();
		gridData9.widthHint=180;	
		
		final GridData gridData10;		
		
		gridData10=new GridData();
		gridData10.widthHint=180;
		
		final GridData gridData11;		
		
		gridData11=new GridData();
		gridData11.widthHint=180;
		
		final GridData gridData12;		
		
		gridData12=new GridData();
		gridData12.widthHint=180;

		final GridData gridData13;		
		
		gridData13=new GridData();
		gridData13.widthHint=180;

		final GridData gridData14;		
		
		gridData14=new GridData();
		gridData14.widthHint=180;
		
		final GridData gridData15;		
		
		gridData15=new GridData();
		gridData15.widthHint=180;
		
		final GridData gridData16;		
		
		gridData16=new GridData();
		gridData16.widthHint=180;		
		
		final GridData gridData17;		
		
		gridData17=new GridData();
		gridData17.widthHint=180;
		
		final GridData gridData18;		
		
		gridData18=new GridData();
		// Spanning both columns lets the activate button, which has no caption, take a whole row
		// of the license group.
		gridData18.horizontalSpan=2;	
		
		final GridData gridData19;		
		
		gridData19=new GridData();
		gridData19.widthHint=180;
		
		final GridData gridData20;		
		
		gridData20=new GridData();
		gridData20.widthHint=180;

		final GridData gridData21;		
		
		gridData21=new GridData();
		gridData21.widthHint=180;
		
		final GridData gridData22;		
		
		gridData22=new GridData();
		gridData22.widthHint=180;
		
		final GridData gridData23;		
		
		gridData23=new GridData();
		gridData23.widthHint=180;
		
		final GridData gridData24;		
		
		gridData24=new GridData();
		gridData24.horizontalSpan=2;
		// Spanning both columns puts the page status check box on its own row above the page
		// context caption and field.
		gridData24.grabExcessHorizontalSpace=true;
		
		final GridData gridData25;		
		
		gridData25=new GridData();
		gridData25.widthHint=180;
		
		final GridData gridData26;		
		
		gridData26=new GridData();
		gridData26.widthHint=180;

		final GridData gridData27;		
		
		gridData27=new GridData();
		gridData27.widthHint=180;
		
		final GridData gridData28;		
		
		gridData28=new GridData();
		gridData28.horizontalSpan=2;
		// The legend link spans both columns and is right-aligned, so it sits alone above the
		// record file name row.
		gridData28.horizontalAlignment=SWT.RIGHT;
		
		final GridData gridData29;		
		
		gridData29=new GridData();
		gridData29.grabExcessHorizontalSpace=true;
		// gridData29 through gridData48 make each value control fill and grab the remaining width
		// of the right column. Each control gets its own instance.
		gridData29.horizontalAlignment=SWT.FILL;	
		
		final GridData gridData30;		
		
		gridData30=new GridData();
		gridData30.grabExcessHorizontalSpace=true;
		gridData30.horizontalAlignment=SWT.FILL;
		
		final GridData gridData31;		
		
		gridData31=new GridData();
		gridData31.grabExcessHorizontalSpace=true;
		gridData31.horizontalAlignment=SWT.FILL;	
		
		final GridData gridData32;		
		
		gridData32=new GridData();
		gridData32.grabExcessHorizontalSpace=true;
		gridData32.horizontalAlignment=SWT.FILL;
		
		final GridData gridData33;		
		
		gridData33=new GridData();
		gridData33.grabExcessHorizontalSpace=true;
		gridData33.horizontalAlignment=SWT.FILL;

		final GridData gridData34;		
		
		gridData34=new GridData();
		gridData34.grabExcessHorizontalSpace=true;
		gridData34.horizontalAlignment=SWT.FILL;
		
		final GridData gridData35;		
		
		gridData35=new GridData();
		gridData35.grabExcessHorizontalSpace=true;
		gridData35.horizontalAlignment=SWT.FILL;
		
		final GridData gridData36;		
		
		gridData36=new GridData();
		gridData36.grabExcessHorizontalSpace=true;
		gridData36.horizontalAlignment=SWT.FILL;
		
		final GridData gridData37;		
		
		gridData37=new GridData();
		gridData37.grabExcessHorizontalSpace=true;
		gridData37.horizontalAlignment=SWT.FILL;
		
		final GridData gridData38;		
		
		gridData38=new GridData();
		gridData38.grabExcessHorizontalSpace=true;
		gridData38.horizontalAlignment=SWT.FILL;
		
		final GridData gridData39;		
		
		gridData39=new GridData();
		gridData39.grabExcessHorizontalSpace=true;
		gridData39.horizontalAlignment=SWT.FILL;		

		final GridData gridData40;		
		
		gridData40=new GridData();
		gridData40.grabExcessHorizontalSpace=true;
		gridData40.horizontalAlignment=SWT.FILL;	
		
		final GridData gridData41;		
		
		gridData41=new GridData();
		gridData41.grabExcessHorizontalSpace=true;
		gridData41.horizontalAlignment=SWT.FILL;
		
		final GridData gridData42;		
		
		gridData42=new GridData();
		gridData42.grabExcessHorizontalSpace=true;
		gridData42.horizontalAlignment=SWT.FILL;		
		
		final GridData gridData43;		
		
		gridData43=new GridData();
		gridData43.grabExcessHorizontalSpace=true;
		gridData43.horizontalAlignment=SWT.FILL;		
		
		final GridData gridData44;		
		
		gridData44=new GridData();
		gridData44.grabExcessHorizontalSpace=true;
		gridData44.horizontalAlignment=SWT.FILL;		
		
		final GridData gridData45;		
		
		gridData45=new GridData();
		gridData45.grabExcessHorizontalSpace=true;
		gridData45.horizontalAlignment=SWT.FILL;		
		
		final GridData gridData46;		
		
		gridData46=new GridData();
		gridData46.grabExcessHorizontalSpace=true;
		gridData46.horizontalAlignment=SWT.FILL;		
		
		final GridData gridData47;		
		
		gridData47=new GridData();
		gridData47.grabExcessHorizontalSpace=true;
		gridData47.horizontalAlignment=SWT.FILL;		
		
		final GridData gridData48;		
		
		gridData48=new GridData();
		gridData48.grabExcessHorizontalSpace=true;
		gridData48.horizontalAlignment=SWT.FILL;		
		
		final GridData gridData49;		
		
		gridData49=new GridData();
		// The record mix mode check box spans both columns, so it gets a full row after the
		// extension field.
		gridData49.horizontalSpan=2;
		gridData49.grabExcessHorizontalSpace=true;
		gridData49.horizontalAlignment=SWT.FILL;		
	
		setLayout(gridLayout1);
		
		final MouseListener listener1;
		
		// One mouse listener instance is shared by the composite, every group and every caption
		// and value label. Text fields, buttons and the legend link do not get it.
		listener1=new TenantPropertiesMouseListener(this);				
		
		addMouseListener(listener1);
		
		final Group group1=new Group(this,SWT.NONE);
		
		group1.setLayout(gridLayout2);
		group1.setLayoutData(gridData1);
		group1.setText(Messages.TenantPropertiesComposite_general_label);
		group1.addMouseListener(listener1);
				
		final Label label1=new Label(group1,SWT.NONE);
		
		label1.setLayoutData(gridData7);
		label1.setText(Messages.TenantPropertiesComposite_name_label);
		label1.addMouseListener(listener1);
		
		// The name can only be typed while adding. In edit mode it is shown disabled, and
		// updateTenant disables it once an add succeeds.
		nameText=new Text(group1,SWT.BORDER);
		nameText.setLayoutData(gridData29);
		nameText.setText((tenant!=null)?tenant.getName():""); //$NON-NLS-1$
		nameText.setEnabled(!editMode);
		
		final Label label2=new Label(group1,SWT.NONE);
		
		label2.setLayoutData(gridData8);
		label2.setText(Messages.TenantPropertiesComposite_admin_password_label);
		label2.addMouseListener(listener1);
		
		adminPasswordText=new Text(group1,SWT.BORDER);
		adminPasswordText.setLayoutData(gridData30);
		// The echo character masks the password with asterisks. The unmasked string is still what
		// submit reads back.
		adminPasswordText.setEchoChar('*');
		adminPasswordText.setText(adminPassword);
				
		final Group group2=new Group(this,SWT.NONE);
		
		group2.setLayout(gridLayout3);
		group2.setLayoutData(gridData2);
		group2.setText(Messages.TenantPropertiesComposite_license_label);
		group2.addMouseListener(listener1);
				
		final Label label3=new Label(group2,SWT.NONE);
		
		label3.setLayoutData(gridData9);
		label3.setText(Messages.TenantPropertiesComposite_type_label);
		label3.addMouseListener(listener1);
				
		licenseStateLabel=new Label(group2,SWT.NONE);
		licenseStateLabel.setLayoutData(gridData31);
		// The license state turns red when it equals the localized deactivated text or is empty,
		// and is black otherwise. For example, "" is shown in red, and any other non-empty state
		// text is shown in black.
		licenseStateLabel.setForeground((licenseState.equals(Messages.TenantPropertiesComposite_deactivated_label) || licenseState.equals("")) ? Display.getCurrent().getSystemColor(SWT.COLOR_RED) : Display.getCurrent().getSystemColor(SWT.COLOR_BLACK)); //$NON-NLS-1$			
		licenseStateLabel.setText(licenseState);
		licenseStateLabel.addMouseListener(listener1);
		
		final Label label4=new Label(group2,SWT.NONE);
		
		label4.setLayoutData(gridData9);
		label4.setText(Messages.TenantPropertiesComposite_activated_label);
		label4.addMouseListener(listener1);
		
		activatedLabel=new Label(group2,SWT.NONE);
		activatedLabel.setLayoutData(gridData32);
		// Here activated arrives as a String. Boolean.valueOf is true only for "true", ignoring
		// case, so "TRUE" shows yes in black, while "1", "yes" or null show no in red.
		activatedLabel.setForeground(Boolean.valueOf(activated).booleanValue() ? Display.getCurrent().getSystemColor(SWT.COLOR_BLACK) : Display.getCurrent().getSystemColor(SWT.COLOR_RED));						
		activatedLabel.setText((Boolean.valueOf(activated).booleanValue()) ? Messages.TenantPropertiesComposite_yes : Messages.TenantPropertiesComposite_no);
		activatedLabel.addMouseListener(listener1);
		
		final Label label5=new Label(group2,SWT.NONE);
		
		label5.setLayoutData(gridData10);
		label5.setText(Messages.TenantPropertiesComposite_licesed_to_label);
		label5.addMouseListener(listener1);
		
		licensedToLabel=new Label(group2,SWT.NONE);
		licensedToLabel.setLayoutData(gridData33);
		licensedToLabel.setText(licensedTo);
		licensedToLabel.addMouseListener(listener1);
		
		final Label label6=new Label(group2,SWT.NONE);
		
		label6.setLayoutData(gridData11);
		label6.setText(Messages.TenantPropertiesComposite_expires_label);
		label6.addMouseListener(listener1);
		
		expiresLabel=new Label(group2,SWT.NONE);
		expiresLabel.setLayoutData(gridData34);
		expiresLabel.setText(expires);
		expiresLabel.addMouseListener(listener1);
		
		final Label label7=new Label(group2,SWT.NONE);
		
		label7.setLayoutData(gridData12);
		label7.setText(Messages.TenantPropertiesComposite_serial_lable);
		label7.addMouseListener(listener1);
		
		// Unlike the labels, the serial uses a read-only Text, so the user can select and copy it.
		// It is upper-cased before display, so "ab12" appears as "AB12".
		serialText=new Text(group2,SWT.ON_TOP | SWT.READ_ONLY);
		serialText.setLayoutData(gridData35);
		serialText.setText(serial.toUpperCase());
				
		final Label label8=new Label(group2,SWT.NONE);
		
		label8.setLayoutData(gridData13);
		label8.setText(Messages.TenantPropertiesComposite_clients_label);
		label8.addMouseListener(listener1);
		
		clientsLabel=new Label(group2,SWT.NONE);
		clientsLabel.setLayoutData(gridData36);
		clientsLabel.setText(clients);
		clientsLabel.addMouseListener(listener1);
		
		final Label label9=new Label(group2,SWT.NONE);
		
		label9.setLayoutData(gridData14);
		label9.setText(Messages.TenantPropertiesComposite_queues_label);
		label9.addMouseListener(listener1);
		
		queuesLabel=new Label(group2,SWT.NONE);
		queuesLabel.setLayoutData(gridData37);
		queuesLabel.setText(queues);
		queuesLabel.addMouseListener(listener1);
		
		// The three edition rows are built only when hasEditionClients is true. Otherwise their
		// label fields stay null, which is why updateLicenseInfo checks each one before writing.
		if(hasEditionClients)
		{
			final Label label10=new Label(group2,SWT.NONE);
		
			label10.setLayoutData(gridData15);
			label10.setText(Messages.TenantPropertiesComposite_personal_edition_clients_lable);
			label10.addMouseListener(listener1);
			
			personalEditionClientsLabel=new Label(group2,SWT.NONE);
			personalEditionClientsLabel.setLayoutData(gridData38);
			personalEditionClientsLabel.setText(_personalClients);
			personalEditionClientsLabel.addMouseListener(listener1);
			
			final Label label11=new Label(group2,SWT.NONE);
		
			label11.setLayoutData(gridData16);
			label11.setText(Messages.TenantPropertiesComposite_operator_edition_clients_lable);
			label11.addMouseListener(listener1);
			
			operatorEditionClientsLabel=new Label(group2,SWT.NONE);
			operatorEditionClientsLabel.setLayoutData(gridData39);
			operatorEditionClientsLabel.setText(_operatorClients);
			operatorEditionClientsLabel.addMouseListener(listener1);
			
			final Label label12=new Label(group2,SWT.NONE);
		
			label12.setLayoutData(gridData17);
			label12.setText(Messages.TenantPropertiesComposite_call_center_edition_clients_lable);
			label12.addMouseListener(listener1);
			
			callCenterEditionClientsLabel=new Label(group2,SWT.NONE);
			callCenterEditionClientsLabel.setLayoutData(gridData40);
			callCenterEditionClientsLabel.setText(_callCenterClients);
			callCenterEditionClientsLabel.addMouseListener(listener1);
		}
		
		// The activate button is usable only in edit mode, that is, once the tenant exists on the
		// server. updateTenant enables it after a successful add.
		activateButton=new Button(group2,SWT.PUSH);
		activateButton.setLayoutData(gridData18);
		activateButton.setImage(ImageBank.getImage("activate"));		 //$NON-NLS-1$
		activateButton.setText(Messages.TenantPropertiesComposite_activate_label);
		activateButton.setEnabled(editMode);	
		
		// The selection listener receives this composite, so it can reach the activation dialog
		// fields and the tenant.
		activateButton.addSelectionListener(new ActivateButtonSelectionListener(this));
		
		final Group group3=new Group(this,SWT.NONE);
		
		group3.setLayout(gridLayout4);
		group3.setLayoutData(gridData3);
		group3.setText(Messages.TenantPropertiesComposite_configuration_label);
		group3.addMouseListener(listener1);
				
		final Label label13=new Label(group3,SWT.NONE);
		
		label13.setLayoutData(gridData19);
		label13.setText(Messages.TenantPropertiesComposite_originating_context_label);
		label13.addMouseListener(listener1);
		
		// Each configuration field below is read back, trimmed, by submit and passed to addTenant
		// in a fixed argument order.
		originatingContextText=new Text(group3,SWT.BORDER);
		originatingContextText.setLayoutData(gridData41);
		originatingContextText.setText(originatingContext);
		
		final Label label14=new Label(group3,SWT.NONE);
		
		label14.setLayoutData(gridData20);
		label14.setText(Messages.TenantPropertiesComposite_redirecting_context_label);
		label14.addMouseListener(listener1);
		
		redirectingContextText=new Text(group3,SWT.BORDER);
		redirectingContextText.setLayoutData(gridData42);
		redirectingContextText.setText(redirectingContext);
		
		final Label label15=new Label(group3,SWT.NONE);
		
		label15.setLayoutData(gridData21);
		label15.setText(Messages.TenantPropertiesComposite_agent_login_context_label);
		label15.addMouseListener(listener1);
		
		agentLoginContextText=new Text(group3,SWT.BORDER);
		agentLoginContextText.setLayoutData(gridData43);
		agentLoginContextText.setText(agentLoginContext);

		final Label label16=new Label(group3,SWT.NONE);
		
		label16.setLayoutData(gridData22);
		label16.setText(Messages.TenantPropertiesComposite_music_on_hold_class_label);
		label16.addMouseListener(listener1);
		
		musicOnHoldClassText=new Text(group3,SWT.BORDER);
		musicOnHoldClassText.setLayoutData(gridData44);
		musicOnHoldClassText.setText(musicOnHoldClass);
		
		final Label label19=new Label(group3,SWT.NONE);
		
		label19.setLayoutData(gridData23);
		label19.setText(Messages.TenantPropertiesComposite_outside_line_number_label);
		label19.addMouseListener(listener1);
		
		outsideLineNumberText=new Text(group3,SWT.BORDER);
		outsideLineNumberText.setLayoutData(gridData45);
		outsideLineNumberText.setText(outsideLineNumber);

		final Group group4=new Group(this,SWT.NONE);
		
		group4.setLayout(gridLayout5);
		group4.setLayoutData(gridData4);
		group4.setText(Messages.TenantPropertiesComposite_page_status_lable);
		group4.addMouseListener(listener1);
		
		// The check box state is read directly by submit through getSelection. Nothing here links
		// it to whether the page context field is enabled.
		pageStatusEnabledButton=new Button(group4,SWT.CHECK);
		pageStatusEnabledButton.setLayoutData(gridData24);
		pageStatusEnabledButton.setText(Messages.TenantPropertiesComposite_page_status_enabled_lable);
		pageStatusEnabledButton.setSelection(pageStatusEnabled);
		
		final Label label17=new Label(group4,SWT.NONE);
		
		label17.setLayoutData(gridData25);
		label17.setText(Messages.TenantPropertiesComposite_page_context_lable);
		label17.addMouseListener(listener1);
		
		pageContextText=new Text(group4,SWT.BORDER);
		pageContextText.setLayoutData(gridData46);
		pageContextText.setText(pageContext);

		final Group group5=new Group(this,SWT.NONE);
		
		group5.setLayout(gridLayout6);
		group5.setLayoutData(gridData5);
		group5.setText(Messages.TenantPropertiesComposite_record_file_name_group_label);
		group5.addMouseListener(listener1);
		
		// The link opens the legend of placeholder codes allowed in the record file name;
		// openRecordFileLegend builds that legend.
		final Link linkLegend=new Link(group5,SWT.NONE);		
		linkLegend.setLayoutData(gridData28);
		linkLegend.setText(Messages.TenantPropertiesComposite_record_file_legend_link_label);
		linkLegend.addSelectionListener(new RecordFileLegendLinkListener(this));
		
		final Label label18=new Label(group5,SWT.NONE);
		
		label18.setLayoutData(gridData26);
		label18.setText(Messages.TenantPropertiesComposite_record_file_name_label);
		label18.addMouseListener(listener1);
		
		recordFileNameText=new Text(group5,SWT.BORDER);
		recordFileNameText.setLayoutData(gridData47);
		recordFileNameText.setText(recordFileName);
		
		final Label label20=new Label(group5,SWT.NONE);
		
		label20.setLayoutData(gridData27);
		label20.setText(Messages.TenantPropertiesComposite_record_file_extension_label);
		label20.addMouseListener(listener1);
		
		recordFileExtensionText=new Text(group5,SWT.BORDER);
		recordFileExtensionText.setLayoutData(gridData48);
		recordFileExtensionText.setText(recordFileExtension);
		
		recordMixModeButton=new Button(group5,SWT.CHECK);
		recordMixModeButton.setLayoutData(gridData49);
		recordMixModeButton.setText(Messages.TenantPropertiesComposite_record_mix_mode_label);
		recordMixModeButton.setSelection(recordMixMode);
						
		// The submit button is parented to the composite itself, not to a group, so it lands in
		// the last row of the single-column layout. Its label is Edit in edit mode and Add
		// otherwise.
		submitButton=new Button(this,SWT.PUSH);		
		submitButton.setLayoutData(gridData6);
		submitButton.setText(editMode ? Messages.TenantPropertiesComposite_edit_label : Messages.TenantPropertiesComposite_add_label);				
		
		// The listener receives this composite, and the static submit method takes a composite for
		// the same reason.
		submitButton.addSelectionListener(new SubmitButtonSelectionListener(this));
		
		final DisposeListener disposeListener=new TenantPropertiesDisposeListener(this);
		
		// The dispose listener is attached to the composite itself, so it fires when this pane is
		// disposed.
		addDisposeListener(disposeListener);
		
		// One key listener is shared by every editable text and both check boxes. The read-only
		// serial text, the labels and the buttons do not get it.
		final KeyListener keyListener=new TenantPropertiesKeyListener(this);
		
		nameText.addKeyListener(keyListener);
		adminPasswordText.addKeyListener(keyListener);
		originatingContextText.addKeyListener(keyListener);
		redirectingContextText.addKeyListener(keyListener);
		agentLoginContextText.addKeyListener(keyListener);
		recordFileNameText.addKeyListener(keyListener);
		recordFileExtensionText.addKeyListener(keyListener);
		musicOnHoldClassText.addKeyListener(keyListener);
		outsideLineNumberText.addKeyListener(keyListener);
		recordMixModeButton.addKeyListener(keyListener);
		pageStatusEnabledButton.addKeyListener(keyListener);
		pageContextText.addKeyListener(keyListener);
	}

	/**
	 * Returns the tenant.
	 * 
	 * @return The tenant.
	 */
	public final com.evleren.operatorpanel.adminplugin.model.Tenant getTenant() 
	{
		// Returns null when the composite was built without a tenant, until updateTenant stores
		// one.
		return tenant;
	}

	/**
	 * Returns the server.
	 * 
	 * @return The server.
	 */
	public final TenantServer getServer() 
	{
		return server;
	}

	/**
	 * Returns the tenant name.
	 * 
	 * @return The tenant name.
	 */
	public final String getName() 
	{
		// The text is trimmed, so "  sales " returns "sales". submit trims the name the same way
		// before sending it.
		return nameText.getText().trim();
	}
	
	/**
	 * Sets the tenant name.
	 * 
	 * @param name The tenant name.
	 */
	public final void setName(String name) 
	{
		// The name is written as given, without trimming; getName trims only when reading it back.
		nameText.setText(name);
	}

	/**
	 * Updates the tenant object in edit modes. 
	 * 
	 * @param tenant_ The tenant.
	 * @param licenseState The tenant license state.
	 * @param licensedTo The licensed to label.
	 * @param expires The expires label. 
	 * @param clients The allowed clients.
	 * @param queues The allowed queues.
	 * @param serial The serial of the tenant server.
	 * @param _personalClients The allowed personal edition clients.
	 * @param _operatorClients The allowed operator edition clients.
	 * @param _callCenterClients The allowed call center edition clients.
	 * @param activated The activation state.
	 */
	public final void updateTenant(Tenant tenant_,String licenseState,String licensedTo,String expires,String clients,String queues,String serial,String _personalClients,String _operatorClients,String _callCenterClients,boolean activated)
	{
		// Switching from add to edit mode: editMode becomes true, so the next submit takes the
		// EditTenantRunnable path instead of addTenant.
		tenant=tenant_;
		editMode=true;
		
		// The submit button is re-enabled here because submit disabled it while the add request
		// was pending.
		submitButton.setEnabled(true);
		activateButton.setEnabled(true);
		
		// The license fields are refreshed before layout below, so the new label widths are
		// measured in the same pass.
		updateLicenseInfo(licenseState,licensedTo,expires,clients,queues,serial,_personalClients,_operatorClients,_callCenterClients,activated);
		
		nameText.setEnabled(false);
		submitButton.setText(Messages.TenantPropertiesComposite_edit_label);
						
		// layout recomputes sizes because the button text and the license labels have changed.
		// update and redraw then repaint the button at once instead of waiting for the next paint
		// event.
		layout();
		
		submitButton.update();
		submitButton.redraw();
	}

	/**
	 * Resets the submit button status.
	 */
	public final void resetSubmitButton()
	{
		// This only acts in add mode: it undoes the waiting state set by submit, restoring the
		// enabled Add button. In edit mode it does nothing.
		if(!editMode)
		{
			submitButton.setEnabled(true);
			submitButton.setText(Messages.TenantPropertiesComposite_add_label);
			
			layout();
			
			submitButton.update();
			submitButton.redraw();
		}
	}

	/**
	 * Updates the tenant license info.
	 * 
	 * @param licenseState The tenant license state.
	 * @param licensedTo The licensed to label.
	 * @param expires The expires label. 
	 * @param clients The allowed clients.
	 * @param queues The allowed queues.
	 * @param serial The serial of the tenant server.
	 * @param _personalClients The allowed personal edition clients.
	 * @param _operatorClients The allowed operator edition clients.
	 * @param _callCenterClients The allowed call center edition clients.
	 * @param activated The tenant activation state.
	 */
	public final void updateLicenseInfo(String licenseState,String licensedTo,String expires,String clients,String queues,String serial,String _personalClients,String _operatorClients,String _callCenterClients,boolean activated)
	{
		// This uses the same red-or-black rule as the constructor, for example "" gives red. Here
		// activated is already a boolean, so no string parsing is needed.
		licenseStateLabel.setForeground((licenseState.equals(Messages.TenantPropertiesComposite_deactivated_label) || licenseState.equals("")) ? Display.getCurrent().getSystemColor(SWT.COLOR_RED) : Display.getCurrent().getSystemColor(SWT.COLOR_BLACK)); //$NON-NLS-1$			
		licenseStateLabel.setText(licenseState);
		
		activatedLabel.setForeground((activated) ? Display.getCurrent().getSystemColor(SWT.COLOR_BLACK) : Display.getCurrent().getSystemColor(SWT.COLOR_RED));
		activatedLabel.setText((activated) ? Messages.TenantPropertiesComposite_yes : Messages.TenantPropertiesComposite_no);		
		licensedToLabel.setText(licensedTo);
		expiresLabel.setText(expires);
		// The serial must be non-null, since it is upper-cased before display, exactly as in the
		// constructor.
		serialText.setText(serial.toUpperCase());
		clientsLabel.setText(clients);				
		queuesLabel.setText(queues);
		
		// The edition labels exist only if the composite was built with hasEditionClients.
		// Otherwise these three values are dropped without any error. The dispose check also skips
		// labels that are already gone.
		if(personalEditionClientsLabel!=null && !personalEditionClientsLabel.isDisposed())
		{
			personalEditionClientsLabel.setText(_personalClients);
		}
		
		if(operatorEditionClientsLabel!=null && !operatorEditionClientsLabel.isDisposed())
		{
			operatorEditionClientsLabel.setText(_operatorClients);
		}

		if(callCenterEditionClientsLabel!=null && !callCenterEditionClientsLabel.isDisposed())
		{
			callCenterEditionClientsLabel.setText(_callCenterClients);
		}
	}

	/**
	 * Closes the activation dialog. 
	 */
	public final void closeActivationDialog() 
	{
		// The dialog is closed only if it is still live. The field is then cleared so later checks
		// see no open dialog. If the shell was already disposed, the field is left as it was.
		if(activationDialog!=null && !activationDialog.isDisposed())
		{
			activationDialog.close();
			activationDialog=null;						
		}
	}

	/**
	 * Resets the activate button of the activation dialog.
	 */
	public final void resetActivationButton()
	{		
		// The dialog button and the dialog must both exist and be undisposed. After the button's
		// label and enabled state are restored, pack refits the dialog to the new label width and
		// the dialog takes focus.
		if(activationDialogButton!=null && !activationDialogButton.isDisposed() && activationDialog!=null && !activationDialog.isDisposed())
		{
			activationDialogButton.setEnabled(true);
			activationDialogButton.setText(Messages.TenantPropertiesComposite_activate_label);
			activationDialogButton.update();
			activationDialogButton.redraw();
			
			activationDialog.pack();
			activationDialog.setFocus();
		}
	}
	
	/**
	 * Opens the record file legend dialog.
	 */
	@SuppressWarnings("deprecation")
	public final void openRecordFileLegend()
	{
		// Only one legend is kept. If one is still open, the else branch calls forceActive to
		// bring it forward instead of building a second shell.
		if(recordFileLegendShell==null || recordFileLegendShell.isDisposed())
		{						
			// These are parallel tables: groupLabels[i] titles group i, and codeLabels[i][j]
			// describes the code labelCodes[i][j]. The inner loop is bounded by
			// codeLabels[i].length, so each code array must be at least as long as its label
			// array. For example, the extension group has 7 of each.
			final String[] groupLabels={Messages.TenantPropertiesComposite_record_file_legend_parent_group_label,Messages.TenantPropertiesComposite_record_file_legend_extension_group_label,
										Messages.TenantPropertiesComposite_record_file_legend_call_group_label,Messages.TenantPropertiesComposite_record_file_legend_date_time_group_label};
			
			final String[] parentLabels={Messages.TenantPropertiesComposite_record_file_legend_location_label,Messages.TenantPropertiesComposite_record_file_legend_tenant_label};
			final String[] extensionLabels={Messages.TenantPropertiesComposite_record_file_legend_name_label,Messages.TenantPropertiesComposite_record_file_legend_extension_label,Messages.TenantPropertiesComposite_record_file_legend_email_label,Messages.TenantPropertiesComposite_record_file_legend_cell_phone_label,
											Messages.TenantPropertiesComposite_record_file_legend_agent_label,Messages.TenantPropertiesComposite_record_file_legend_peer_label,Messages.TenantPropertiesComposite_record_file_legend_voice_mail_label};
			final String[] callInfoLabels={Messages.TenantPropertiesComposite_record_file_legend_id_label,Messages.TenantPropertiesComposite_record_file_legend_linked_id_label,Messages.TenantPropertiesComposite_record_file_legend_cid_name_label,Messages.TenantPropertiesComposite_record_file_legend_cid_number_label,
										  Messages.TenantPropertiesComposite_record_file_legend_call_type_label};
			final String[] dateTimeLabels={Messages.TenantPropertiesComposite_record_file_legend_date_label,Messages.TenantPropertiesComposite_record_file_legend_time_label,Messages.TenantPropertiesComposite_record_file_legend_time_stamp_label,
										   Messages.TenantPropertiesComposite_record_file_legend_date_time_format_label}; 
			
			final String[] parentCodes={"%LOCATION%","%TENANT%"}; //$NON-NLS-1$ //$NON-NLS-2$
			final String[] extensionCodes={"%NAME%","%EXT%","%EMAIL%","%CELL_PHONE%","%AGENT%","%PEER%","%VOICE_MAIL%"};			 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			final String[] callInfoCodes={"%ID%","%LINKED_ID%","%CID_NAME%","%CID_NUMBER%","%TYPE%"};			 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			// The date-time format code is shown literally, including the "<format>" placeholder
			// inside the brackets.
			final String[] dateTimeCodes={"%DATE%","%TIME%","%TIME_STAMP%","%DATE_TIME_FORMAT[<format>]%"};			 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			
			final String[][] codeLabels={parentLabels,extensionLabels,callInfoLabels,dateTimeLabels};
			final String[][] labelCodes={parentCodes,extensionCodes,callInfoCodes,dateTimeCodes};
			final GridLayout gridLayout1;		
			
			gridLayout1=new GridLayout();
			gridLayout1.numColumns=1;
			
			// The shell is parented to the Display, not to this composite's shell, so it is not
			// disposed along with the pane. closeRecordFileLegend closes it explicitly. The style
			// gives it a title bar with close and minimize buttons.
			recordFileLegendShell=new Shell(Display.getCurrent(),SWT.TITLE | SWT.CLOSE | SWT.MIN);

			recordFileLegendShell.setLayout(gridLayout1);
			// The window icon is loaded from the branding plugin by its id and path, and a new
			// Image is created for this shell.
			final Image image=AbstractUIPlugin.imageDescriptorFromPlugin(ProgramInfo.brandingPluginId,"/icons/mainico.png").createImage(); //$NON-NLS-1$
			recordFileLegendShell.setImage(image);	
			recordFileLegendShell.setText(Messages.TenantPropertiesComposite_record_file_legend_shell_title);
			
			//Loop and draw the label groups			
			for(int i=0;i<groupLabels.length;i++)
			{
				// A new layout and layout data are built on each pass, so every group owns its own
				// instances. Two columns hold a code on the left and its description on the right.
				final GridLayout gridLayout2;		
				
				gridLayout2=new GridLayout();
				gridLayout2.numColumns=2;
				
				final GridData gridData1;
				
				gridData1=new GridData();
				gridData1.grabExcessHorizontalSpace=true;
				gridData1.horizontalAlignment=SWT.FILL;
				
				final Group group1=new Group(recordFileLegendShell,SWT.NONE);
				
				group1.setLayout(gridLayout2);
				group1.setLayoutData(gridData1);
				group1.setText(groupLabels[i]);
			
				//Loop and draw labels for every label group	
				for(int j=0;j<codeLabels[i].length;j++)
				{
					final GridData gridData2;		
					// This 200-pixel hint fixes the width of the code column, so descriptions line
					// up across rows within a group.
					gridData2=new GridData();
					gridData2.widthHint=200;

					final GridData gridData3;		
					gridData3=new GridData();
					gridData3.grabExcessHorizontalSpace=true;
					gridData3.horizontalAlignment=SWT.FILL;
					
					// The two labels per row fill the two grid columns in order: the code first,
					// then its localized description.
					final Label codeLabel=new Label(group1,SWT.NONE);
					codeLabel.setLayoutData(gridData2);					
					codeLabel.setText(labelCodes[i][j]);
					
					final Label label=new Label(group1,SWT.NONE);
					label.setLayoutData(gridData3);					
					label.setText(codeLabels[i][j]);
				}								
			}
			
			final GridData gridData2;		
			gridData2=new GridData();
			gridData2.grabExcessHorizontalSpace=true;
			gridData2.horizontalAlignment=SWT.FILL;
			
			// The closing note label follows the last group in the shell's single-column layout,
			// filling its width.
			final Label label1=new Label(recordFileLegendShell,SWT.NONE);
			label1.setLayoutData(gridData2);					
			label1.setText(Messages.TenantPropertiesComposite_record_file_legend_note_label);
			
			final DisposeListener disposeListener=new RecordFileLegendDisposeListener(this);
			
			// The dispose listener receives this composite, so the composite's state can be
			// updated when the shell goes away.
			recordFileLegendShell.addDisposeListener(disposeListener);
			// pack sizes the shell to fit all groups before it is opened, so no explicit size is
			// needed.
			recordFileLegendShell.pack();
			recordFileLegendShell.open();					
		}
		else
		{
			// If the legend is already showing, it is activated and brought to the front instead
			// of building a second copy.
			recordFileLegendShell.forceActive();
		}					
	}
	
	/**
	 * Closes the record file legend dialog.	 
	 */
	public final void closeRecordFileLegend() 
	{
		if(recordFileLegendShell!=null && !recordFileLegendShell.isDisposed())
		{
			// The close happens only if the shell is live. The field is cleared either way, so the
			// next openRecordFileLegend builds a fresh legend.
			recordFileLegendShell.close();			
		}
		
		recordFileLegendShell=null;
	}

	/**
	 * Submits the tenant properties: in edit mode the edit runs on the UI thread,
	 * otherwise an add tenant request is sent and the submit button waits.
	 * 
	 * @param composite The tenant properties composite.
	 */
	static void submit(TenantPropertiesComposite composite)
	{
		// In edit mode, syncExec runs the EditTenantRunnable on the UI thread and blocks the
		// caller until it finishes. When called from the UI thread, it runs directly. The add path
		// below is then skipped.
		if(composite.editMode)
		{
			Display.getDefault().syncExec(new EditTenantRunnable(composite));
			return;
		}
		
		// The add path: server must be non-null because its id is read. Every text field is
		// trimmed before sending. The arguments follow a fixed order that must match addTenant:
		// name, password, the three contexts, music on hold, record file name and extension, the
		// two check boxes, page context, outside line number.
		TenantRequests.addTenant(composite.server.getId(),composite.nameText.getText().trim(),composite.adminPasswordText.getText().trim(),
				composite.originatingContextText.getText().trim(),composite.redirectingContextText.getText().trim(),composite.agentLoginContextText.getText().trim(),
				composite.musicOnHoldClassText.getText().trim(),composite.recordFileNameText.getText().trim(),composite.recordFileExtensionText.getText().trim(),
				composite.recordMixModeButton.getSelection(),composite.pageStatusEnabledButton.getSelection(),
				composite.pageContextText.getText().trim(),composite.outsideLineNumberText.getText().trim());
		
		// After the request is sent, the button shows the wait text and is disabled, so it cannot
		// be pressed again. updateTenant or resetSubmitButton later restores it.
		composite.submitButton.setText(Messages.TenantPropertiesComposite_please_wait_lable);
		composite.submitButton.setEnabled(false);
		composite.submitButton.update();
		composite.submitButton.redraw();
		
		// layout refits the composite because the wait text can differ in width from the Add label
		// it replaces.
		composite.layout();
	}
}
