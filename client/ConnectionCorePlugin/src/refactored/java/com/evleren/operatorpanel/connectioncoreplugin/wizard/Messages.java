/*
 * Holds the wizard's localized strings as public static fields that NLS fills from this package's
 * messages bundle when the class loads. Each field name is its lookup key, so a key must match its
 * field exactly, including spellings such as AdminLoginWizardPage_decsription and
 * AdminServerWizardPage_port_lable.
 */
package com.evleren.operatorpanel.connectioncoreplugin.wizard;

import org.eclipse.osgi.util.NLS;

public class Messages 
  extends NLS 
{
	//~ Constructors ...................................................................................................
    static 
    {
        // Runs once when the class loads, so every field is set before any page reads it.
        NLS.initializeMessages("com.evleren.operatorpanel.connectioncoreplugin.wizard.messages", Messages.class); //$NON-NLS-1$
    }

    /**
     * Private, so the class is used only through its static fields.
     */
    private Messages() 
    {
    }

	//~ Static fields/initializers .....................................................................................

	public static String AdminLoginWizardPage_decsription; 

	public static String AdminLoginWizardPage_info_1; 

	public static String AdminLoginWizardPage_location_label; 
	
	public static String AdminLoginWizardPage_password_label; 
	
	public static String AdminLoginWizardPage_tenant_label; 
	
	public static String AdminLoginWizardPage_title; 
	
	public static String AdminLoginWizardPage_type_label; 
	
	public static String AdminLoginWizardPage_user_name_label; 
	
	public static String AdminServerWizardPage_description; 
	
	public static String AdminServerWizardPage_host_label; 
	
	public static String AdminServerWizardPage_info_1; 
	
	public static String AdminServerWizardPage_info_2; 

	public static String AdminServerWizardPage_info_3; 

	public static String AdminServerWizardPage_port_lable; 

	public static String AdminServerWizardPage_port_out_of_range; 

	public static String AdminServerWizardPage_title; 
	
	/**
	 * NewProfileWizard.performFinish uses this value as a preference key rather than as display
	 * text, storing the trimmed text of adminServerPage.b under it.
	 */
	public static String NewProfileWizard_6; 
	
	/**
	 * Window title used when the wizard is built without the welcome page.
	 */
	public static String NewProfileWizard_new_profile; 
	
	/**
	 * Title prefix for the welcome flow; NewProfileWizard appends the running product's name
	 * directly after it, adding no separator.
	 */
	public static String NewProfileWizard_welcome; 
	
	public static String ProfileLoginWizardPage_description; 
	
	public static String ProfileLoginWizardPage_info_1; 
	
	public static String ProfileLoginWizardPage_location_label; 
	
	public static String ProfileLoginWizardPage_password_label; 
	
	public static String ProfileLoginWizardPage_tenant_label; 
	
	public static String ProfileLoginWizardPage_title; 
	
	public static String ProfileLoginWizardPage_username_label; 
	
	public static String ProfileNameWizardPage_description; 
	
	public static String ProfileNameWizardPage_info_1; 
	
	public static String ProfileNameWizardPage_name_label; 
	
	public static String ProfileNameWizardPage_profile_exists; 
	
	public static String ProfileNameWizardPage_title; 
	
	public static String ProfileServerWizardPage_description; 
	
	public static String ProfileServerWizardPage_host_label; 
	
	public static String ProfileServerWizardPage_info_1; 
	
	public static String ProfileServerWizardPage_info_2; 
	
	public static String ProfileServerWizardPage_info_3; 
	
	public static String ProfileServerWizardPage_port_label; 
	
	public static String ProfileServerWizardPage_port_out_of_range; 
	
	public static String ProfileServerWizardPage_title; 
	
	public static String ProfileWelcomeWizardPage_info_1; 
	
	public static String ProfileWelcomeWizardPage_info_2; 
	
	public static String ProfileWelcomeWizardPage_info_3; 
	
	public static String ProfileWelcomeWizardPage_info_4; 
	
	public static String ProfileWelcomeWizardPage_info_5; 
	
	public static String ProfileWelcomeWizardPage_welcome_label; 
}
