/*
 * Builds the form for adding or editing a room of a tenant. It has a general group for the name, a
 * configuration group offering two radio choices, and a submit button; one choice holds predefined
 * number, extension and context fields, the other holds seven custom check-box options. The
 * constructor creates every widget and attaches listener objects that are given this composite,
 * and a single Enter-key listener is shared by all text fields and options. The fields have
 * default access, so other classes in the package can reach them. In add mode, submit sends a
 * request and locks the button until refreshAddButton or enterEditMode unlocks it.
 */
package com.evleren.operatorpanel.adminplugin.views;

import java.util.Enumeration;
import java.util.Hashtable;

import com.evleren.operatorpanel.adminplugin.model.ActionRequest;
import com.evleren.operatorpanel.adminplugin.model.ActionService;
import com.evleren.operatorpanel.adminplugin.model.RoomSettings;
import com.evleren.operatorpanel.adminplugin.model.Tenant;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public final class RoomPropertiesComposite extends Composite
{
	/**
	 * editMode decides whether the name can be edited and which label the submit button shows.
	 * predefined decides which radio button starts selected and which side's inputs start enabled.
	 */
	public RoomPropertiesComposite( Composite parent,
			                        int       style,
			                        boolean   editMode,
			                        Tenant    tenant,
			                        String    name,
			                        String    number,
			                        String    extension,			                                
			                        String    context,
			                        boolean   predefined,
			                        RoomSettings roomSettings )
	{
		super( parent, SWT.NONE );

		this.editMode = editMode;
		this.tenant   = tenant;
		this.name     = name;

	    // A single column stacks the general group, the configuration group and the submit button.
	    // The inner groups use two columns, so each label sits beside its field and each radio
	    // button beside its group.
	    GridLayout    parentLayout       = new GridLayout();
	    
	    parentLayout.numColumns=1;
	   
	    GridLayout generalLayout = new GridLayout();

        generalLayout.numColumns=2;
	        
	    GridLayout configurationLayout = new GridLayout();

	    configurationLayout.numColumns=2;
	        
	    GridLayout predefinedConfigurationLayout = new GridLayout();

	    predefinedConfigurationLayout.numColumns=2;
	        
	    GridLayout customConfigurationLayout = new GridLayout();

	    customConfigurationLayout.numColumns=2;

	    GridData   generalData       = new GridData();
	    
	    // Both outer groups get the same 500-pixel width hint.
	    generalData.widthHint         = 500;    

	    GridData   configurationData = new GridData();
	    
	    configurationData.widthHint  = 500;
	    
	    GridData   predefinedButtonData = new GridData();
	    
	    // Top alignment keeps each radio button level with the top edge of the group beside it
	    // instead of centred against it.
	    predefinedButtonData.verticalAlignment = SWT.TOP;
	    
	    GridData   customButtonData = new GridData();
	    
	    customButtonData.verticalAlignment = SWT.TOP;
        
	    GridData predefinedConfigurationData = new GridData();
	    
	    predefinedConfigurationData.grabExcessHorizontalSpace = true;
	    predefinedConfigurationData.horizontalAlignment       = GridData.FILL;

	    GridData customConfigurationData = new GridData();
	    
	    customConfigurationData.grabExcessHorizontalSpace = true;
	    customConfigurationData.horizontalAlignment       = GridData.FILL;

	    // Grabbing spare space in both directions, with END and BOTTOM alignment, pushes the
	    // submit button into the composite's bottom-right corner.
	    GridData submitButtonData = new GridData();
	    
	    submitButtonData.grabExcessHorizontalSpace = true;
	    submitButtonData.horizontalAlignment       = GridData.END;
	    submitButtonData.grabExcessVerticalSpace   = true;
	    submitButtonData.verticalAlignment         = SWT.BOTTOM;

	    GridData nameLabelData      = new GridData();
	    GridData numberLabelData    = new GridData();
	    GridData extensionLabelData = new GridData();
	    GridData contextLabelData   = new GridData();
	    
	    GridData nameData      = new GridData();
	    GridData numberData    = new GridData();
	    GridData extensionData = new GridData();
	    GridData contextData   = new GridData();
	    
		// The four text fields fill and grab horizontal space so they stretch to the group width.
		// The labels keep default layout data and stay at their natural size.
		nameData.grabExcessHorizontalSpace = true;
		nameData.horizontalAlignment       = GridData.FILL;

		numberData.grabExcessHorizontalSpace = true;
		numberData.horizontalAlignment       = GridData.FILL;

		extensionData.grabExcessHorizontalSpace = true;
		extensionData.horizontalAlignment       = GridData.FILL;

		contextData.grabExcessHorizontalSpace = true;
		contextData.horizontalAlignment       = GridData.FILL;
		
		//    Create the parent
	    this.setLayout( parentLayout );
	    
		//    for click focus...
		final MouseListener clickListener = new FocusMouseListener( this );
		
		// This one listener instance is added to the composite, to every group and to every label,
		// so clicks on areas that take no focus all reach it.
		this.addMouseListener( clickListener );
		
		//    Create the general group
		final Group generalGroup = new Group( this, SWT.NONE );
        
		generalGroup.setLayout( generalLayout );
		generalGroup.setLayoutData( generalData );
		generalGroup.setText( Messages.MeetMeRoomPropertiesComposite_general_label );
		generalGroup.addMouseListener( clickListener );
		
		//....name
		final Label nameLabel = new Label( generalGroup, SWT.NONE );
		
		nameLabel.setLayoutData( nameLabelData );
				
		nameLabel.setText( Messages.MeetMeRoomPropertiesComposite_name_label );
		nameLabel.addMouseListener( clickListener );

        nameText = new Text( generalGroup, SWT.BORDER );

        nameText.setLayoutData( nameData );
        // A null name is shown as empty text. In edit mode the field is disabled, so the name
        // cannot be changed here.
        nameText.setText( ( name != null ? name : "" ) ); //$NON-NLS-1$
        nameText.setEnabled( !editMode );
                    
        //    Create the configuration group
        Group configurationGroup = new Group( this, SWT.NONE );

        configurationGroup.setLayout( configurationLayout );
        configurationGroup.setLayoutData( configurationData );
        configurationGroup.setText( Messages.MeetMeRoomPropertiesComposite_configuration_label );
        configurationGroup.addMouseListener( clickListener );
                
        //....predefined
        predefinedButton = new Button( configurationGroup, SWT.RADIO );

        predefinedButton.setLayoutData( predefinedButtonData );
        // The predefined flag sets this button, and customButton is given the opposite value. Only
        // the matching side's labels, fields or check boxes start enabled.
        predefinedButton.setSelection( predefined );
        predefinedButton.addSelectionListener( new PredefinedSelectionListener( this ) );

        //........Create the predefined config group
        Group predefinedConfigurationGroup = new Group( configurationGroup, SWT.NONE );

        predefinedConfigurationGroup.setLayout( predefinedConfigurationLayout );
        predefinedConfigurationGroup.setLayoutData( predefinedConfigurationData );
        predefinedConfigurationGroup.setText( Messages.MeetMeRoomPropertiesComposite_predefined_label );
        predefinedConfigurationGroup.addMouseListener( clickListener );

        //............number (room number)
        roomNumberLabel = new Label( predefinedConfigurationGroup, SWT.NONE );

        roomNumberLabel.setLayoutData( numberLabelData );
        roomNumberLabel.setText( Messages.MeetMeRoomPropertiesComposite_room_number_label );
        roomNumberLabel.setEnabled( predefined );
        roomNumberLabel.addMouseListener( clickListener );

        //............number
        numberText = new Text( predefinedConfigurationGroup, SWT.BORDER );
	    
	    numberText.setLayoutData( numberData );
        // When the room is not predefined, the number field starts empty whatever number was
        // passed. Extension and context still show their passed values and are only disabled.
        numberText.setText( predefined ? number : "" ); //$NON-NLS-1$
        numberText.setEnabled( predefined );

        //............extension
        extensionLabel = new Label( predefinedConfigurationGroup, SWT.NONE );

        extensionLabel.setLayoutData( extensionLabelData );
        extensionLabel.setText( Messages.MeetMeRoomPropertiesComposite_extension_label );
        extensionLabel.setEnabled( predefined );
        extensionLabel.addMouseListener( clickListener );
        
        extensionText = new Text( predefinedConfigurationGroup, SWT.BORDER );

        extensionText.setLayoutData( extensionData );
        extensionText.setText( extension );
        extensionText.setEnabled( predefined );

        //............context
        contextLabel = new Label( predefinedConfigurationGroup, SWT.NONE );

        contextLabel.setLayoutData( contextLabelData );
        contextLabel.setText( Messages.MeetMeRoomPropertiesComposite_context_label );
        contextLabel.setEnabled( predefined );
        contextLabel.addMouseListener( clickListener );
        
        contextText = new Text( predefinedConfigurationGroup, SWT.BORDER );

        contextText.setLayoutData( contextData );
        contextText.setText( context );
        contextText.setEnabled( predefined );

        //........Custom config...................................................................................................................

        customButton = new Button( configurationGroup, SWT.RADIO );

        customButton.setLayoutData( customButtonData );
        customButton.setSelection( !predefined );
        customButton.addSelectionListener( new CustomSelectionListener( this ) );

        //........Create the custom config group
        Group customConfigurationGroup = new Group( configurationGroup, SWT.NONE );

        customConfigurationGroup.setLayout( customConfigurationLayout );
        customConfigurationGroup.setLayoutData( customConfigurationData );
        customConfigurationGroup.setText( Messages.MeetMeRoomPropertiesComposite_custom_label );
        customConfigurationGroup.addMouseListener( clickListener );

        //............custom fields
        customOptions = new Hashtable();

        // Creates one check box for each key in optionKeys, labelled from optionLabels at the same
        // index, so the two arrays must keep the same length and order. Each box is stored in
        // customOptions under its key, and submit, enterEditMode and selectCustom fetch it by that
        // key.
        for( int i = 0; i < optionKeys.length; i++ )
        {
        	GridData optionData = new GridData();
        	
        	Button button = new Button( customConfigurationGroup, SWT.CHECK );
        	
            button.setData( optionData );
            // Without room settings every option starts unchecked. Otherwise the stored value goes
            // through Boolean.parseBoolean, so anything but "true" (case ignored), including null,
            // leaves the box unchecked.
            button.setSelection( ( roomSettings != null ) ? Boolean.parseBoolean( roomSettings.getValue( optionKeys[ i ] ) ) : false );
            button.setEnabled( !predefined );
            button.setText( optionLabels[ i ] );
            
            customOptions.put( optionKeys[ i ], button );
        }
	    
        //    Create the submit button
	    submitButton = new Button( this, SWT.PUSH );

	    submitButton.setLayoutData( submitButtonData );
	    submitButton.setText( editMode ? Messages.MeetMeRoomPropertiesComposite_edit_label : Messages.MeetMeRoomPropertiesComposite_add_label );
	    submitButton.addSelectionListener( new SubmitSelectionListener( this ) );

	    //    Finally create and set the enter key listener on all the text fields and custom options
	    final KeyListener enterKeyListener = new EnterKeyListener( this );
	    
	    nameText.addKeyListener     ( enterKeyListener );
	    numberText.addKeyListener   ( enterKeyListener );
	    extensionText.addKeyListener( enterKeyListener );
	    contextText.addKeyListener  ( enterKeyListener );
	    
	    for ( final Enumeration e = customOptions.elements(); e.hasMoreElements(); )
	    {
	        ( (Button)e.nextElement() ).addKeyListener( enterKeyListener );
	    }
    }

    final public Tenant getTenant()
    {
        return tenant;
    }

    /**
     * Returns the stored name, not the typed text. The two can differ until setName or
     * enterEditMode updates the stored name; getNameText gives the trimmed current text.
     */
    final public String getName()
    {
        return name;
    }

	final public String getNameText()
	{
		return nameText.getText().trim();
	}

	/**
	 * Updates both the visible field and the stored name, keeping getName and getNameText in
	 * agreement.
	 */
	final public void setName( final String n )
	{
		nameText.setText( n );
		
		name = n;
	}

	/**
	 * Stores the name and locks the name field. It re-enables the submit button that submit
	 * disabled and relabels it for editing. layout runs again because the new label can change the
	 * button's size. Focus then moves to the first input of the selected side: the number field,
	 * or the first custom option.
	 */
	final public void enterEditMode( final String name )
	{
		this.name = name;

		editMode    = true;
		submitButton.setEnabled( true );
		nameText.setEnabled( false );
        submitButton.setText( Messages.MeetMeRoomPropertiesComposite_edit_label );
        this.layout();
        submitButton.update();
        submitButton.redraw();

        if ( predefinedButton.getSelection() )
        {
            numberText.setFocus();
        }
        else
        {
            ((Button)customOptions.get( optionKeys[0] )).setFocus();
        }
	}

	/**
	 * Undoes the wait state that submit set by enabling the button and restoring the add label. In
	 * edit mode it does nothing, so the edit label set by enterEditMode stays.
	 */
	final public void refreshAddButton()
	{
	    if ( !editMode )
	    {
	        submitButton.setEnabled( true );

            submitButton.setText( Messages.MeetMeRoomPropertiesComposite_add_label );
            this.layout();
            submitButton.update();
            submitButton.redraw();

	    }
	}

	//    Switch to the predefined configuration, disabling the custom options
	void selectPredefined()
	{
		predefinedButton.setSelection( true );
		roomNumberLabel.setEnabled( true );
		numberText.setEnabled( true );
		extensionLabel.setEnabled( true );
		extensionText.setEnabled( true );
		contextLabel.setEnabled( true );
		contextText.setEnabled( true );
		customButton.setSelection( false );

		// The custom options are disabled but keep their checked state, and submit still sends
		// them.
		for ( final Enumeration e = customOptions.elements(); e.hasMoreElements(); )
		{
			( (Button)e.nextElement() ).setEnabled( false );
		}

		numberText.setFocus();
	}

	//    Switch to the custom configuration, disabling the predefined fields
	void selectCustom()
	{
		// Mirrors selectPredefined. The predefined fields keep their text while disabled, and
		// focus goes to the "announceUserCount" box, which is the first entry of optionKeys.
		customButton.setSelection( true );

		for ( final Enumeration e = customOptions.elements(); e.hasMoreElements(); )
		{
			( (Button)e.nextElement() ).setEnabled( true );
		}

		predefinedButton.setSelection( false );
		roomNumberLabel.setEnabled( false );
		numberText.setEnabled( false );
		extensionLabel.setEnabled( false );
		extensionText.setEnabled( false );
		contextLabel.setEnabled( false );
		contextText.setEnabled( false );

		((Button)customOptions.get( "announceUserCount" )).setFocus(); //$NON-NLS-1$
	}

	//    Edits the room in edit mode, otherwise sends the add request and waits for the reply
	void submit()
	{
		// In edit mode the change is carried out by EditRoomRunnable, run synchronously on the
		// default display's thread. The submit button is left as it is.
		if ( editMode )
		{
			Display.getDefault().syncExec( new EditRoomRunnable( this ) );
			return;
		}

		// The request always carries both the predefined fields and all seven options, whichever
		// radio button is chosen; the "predefined" value says which set applies. Text values are
		// trimmed, and check boxes are sent as "true" or "false".
		ActionRequest request = new ActionRequest( "addMeetMeRoomAction" ); //$NON-NLS-1$

		request.add( "location",   tenant.getLocation().getId() ); //$NON-NLS-1$
		request.add( "tenant",     tenant.getId() ); //$NON-NLS-1$
		request.add( "name",       nameText.getText().trim() ); //$NON-NLS-1$
		request.add( "number",     numberText.getText().trim() ); //$NON-NLS-1$
		request.add( "extension",  extensionText.getText().trim() ); //$NON-NLS-1$
		request.add( "context",    contextText.getText().trim() ); //$NON-NLS-1$
		request.add( "predefined", String.valueOf( predefinedButton.getSelection() ) ); //$NON-NLS-1$
		request.add( "announceUserCount",       String.valueOf( ((Button)customOptions.get( "announceUserCount" )).getSelection() ) ); //$NON-NLS-1$ //$NON-NLS-2$
		request.add( "announceJoinOrLeave",     String.valueOf( ((Button)customOptions.get( "announceJoinOrLeave" )).getSelection() ) ); //$NON-NLS-1$ //$NON-NLS-2$
		request.add( "musicOnHoldForOneUser",   String.valueOf( ((Button)customOptions.get( "musicOnHoldForOneUser" )).getSelection() ) ); //$NON-NLS-1$ //$NON-NLS-2$
		request.add( "quietMode",               String.valueOf( ((Button)customOptions.get( "quietMode" )).getSelection() ) ); //$NON-NLS-1$ //$NON-NLS-2$
		request.add( "allowUserToExitViaPound", String.valueOf( ((Button)customOptions.get( "allowUserToExitViaPound" )).getSelection() ) ); //$NON-NLS-1$ //$NON-NLS-2$
		request.add( "record",                  String.valueOf( ((Button)customOptions.get( "record" )).getSelection() ) ); //$NON-NLS-1$ //$NON-NLS-2$
		request.add( "presentMenuOnStar",       String.valueOf( ((Button)customOptions.get( "presentMenuOnStar" )).getSelection() ) ); //$NON-NLS-1$ //$NON-NLS-2$

		// Location, tenant and the trimmed name are passed again alongside the request that
		// already holds them.
		ActionService.executeAddRoom( tenant.getLocation().getId(), tenant.getId(), nameText.getText().trim(), request );

		// After sending, the button shows the wait label and is disabled, so the same add cannot
		// be clicked again until refreshAddButton or enterEditMode re-enables it.
		submitButton.setText( Messages.MeetMeRoomPropertiesComposite_please_wait_label );
		submitButton.setEnabled( false );
		submitButton.update();
		submitButton.redraw();
		this.layout();
	}

	/**
	 * false means the form adds a new room; true means it edits the room held in name.
	 */
	boolean                editMode     = false;

	Tenant                 tenant       = null;
	/**
	 * Set from the constructor, setName or enterEditMode; typing in nameText does not change it.
	 */
	String                 name         = null;

	Text                   nameText      = null;

	Button                 submitButton    = null;
	Button                 predefinedButton         = null;

	Label                  roomNumberLabel     = null;
	Text                   numberText      = null;

	Label                  extensionLabel       = null;
	Text                   extensionText        = null;

	Label                  contextLabel      = null;
	Text                   contextText       = null;

    Button                 customButton     = null;
    /**
     * Maps each option key to its check box. The Hashtable is untyped, so every lookup casts the
     * value to Button.
     */
    Hashtable              customOptions    = null;
    
    /**
     * These keys are read from RoomSettings and match the parameter names that submit sends. Their
     * order fixes the order of the check boxes and lines up with optionLabels.
     */
    private    String[]  optionKeys         = {
    		"announceUserCount", //$NON-NLS-1$
    		"announceJoinOrLeave", //$NON-NLS-1$
    		"musicOnHoldForOneUser", //$NON-NLS-1$
    		"quietMode", //$NON-NLS-1$
    		"allowUserToExitViaPound", //$NON-NLS-1$
    		"record", //$NON-NLS-1$
    		"presentMenuOnStar"}; //$NON-NLS-1$
    private    String[]  optionLabels       = {
        	Messages.MeetMeRoomPropertiesComposite_announce_user_count_label,
        	Messages.MeetMeRoomPropertiesComposite_announce_user_join_leave_label,
        	Messages.MeetMeRoomPropertiesComposite_music_on_hold_for_single_user_label,
        	Messages.MeetMeRoomPropertiesComposite_disbale_join_leave_notification_label,
        	Messages.MeetMeRoomPropertiesComposite_exit_room_via_pound_label,
        	Messages.MeetMeRoomPropertiesComposite_record_label,
        	Messages.MeetMeRoomPropertiesComposite_present_menu_via_star_label};
}
