/*
 * Supplies the client's localized user-facing text as static String fields, filled in from a
 * properties bundle by the Eclipse NLS mechanism. When the class is first used, its static
 * initializer passes the bundle name and this class to NLS, which matches each properties key to
 * the public static field of the same name and assigns the translated value. Callers then read the
 * fields directly, so there is no lookup method. Field names are therefore the contract with the
 * properties file: renaming a field without renaming its key leaves that field without its text.
 */
package com.evleren.operatorpanel.isymphonyclientrcp;

import org.eclipse.osgi.util.NLS;

/**
 * Extending NLS is what lets initializeMessages fill these fields by reflection, so they must stay
 * public, static, non-final String fields for the assignment to work.
 */
public class Messages extends NLS {

	/**
	 * Base name of the bundle, resolved as a resource path through the class loader; NLS looks for
	 * the matching .properties file and any locale-specific variants of it. The NON-NLS marker
	 * keeps Eclipse externalization tooling from treating this literal itself as a string to
	 * translate.
	 */
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.isymphonyclientrcp.messages"; //$NON-NLS-1$

	// ApplicationActionBarAdvisor
	public static String ApplicationActionBarAdvisor_file;
	/**
	 * Each field here is filled from the key with exactly the same name, so adding a label means
	 * adding both a field here and a key in the properties file.
	 */
	public static String ApplicationActionBarAdvisor_tools;
	public static String ApplicationActionBarAdvisor_view;
	public static String ApplicationActionBarAdvisor_help;
	
	// ErrorCodeLibrary.java	
	public static String ErrorCodeLibrary_0000;
	/**
	 * The codes are not contiguous (0117 is followed by 0119, and 0122 by 0125). Each field
	 * receives only the text of its own key, so a code with no field here has no text reachable
	 * through this class.
	 */
	public static String ErrorCodeLibrary_0001;
	public static String ErrorCodeLibrary_0002;
	public static String ErrorCodeLibrary_0003;
	public static String ErrorCodeLibrary_0004;
	public static String ErrorCodeLibrary_0005;
	public static String ErrorCodeLibrary_0006;
	public static String ErrorCodeLibrary_0007;
	public static String ErrorCodeLibrary_0008;
	public static String ErrorCodeLibrary_0009;
	public static String ErrorCodeLibrary_0010;
	public static String ErrorCodeLibrary_0011;
	public static String ErrorCodeLibrary_0012;
	public static String ErrorCodeLibrary_0013;
	public static String ErrorCodeLibrary_0014;
	public static String ErrorCodeLibrary_0015;
	public static String ErrorCodeLibrary_0016;
	public static String ErrorCodeLibrary_0017;
	public static String ErrorCodeLibrary_0018;
	public static String ErrorCodeLibrary_0019;
	public static String ErrorCodeLibrary_0020;
	public static String ErrorCodeLibrary_0021;
	public static String ErrorCodeLibrary_0022;
	public static String ErrorCodeLibrary_0023;
	public static String ErrorCodeLibrary_0024;
	public static String ErrorCodeLibrary_0025;
	public static String ErrorCodeLibrary_0026;
	public static String ErrorCodeLibrary_0027;
	public static String ErrorCodeLibrary_0028;
	public static String ErrorCodeLibrary_0029;
	public static String ErrorCodeLibrary_0030;
	public static String ErrorCodeLibrary_0031;
	public static String ErrorCodeLibrary_0032;
	public static String ErrorCodeLibrary_0033;
	public static String ErrorCodeLibrary_0034;
	public static String ErrorCodeLibrary_0035;
	public static String ErrorCodeLibrary_0036;
	public static String ErrorCodeLibrary_0037;
	public static String ErrorCodeLibrary_0038;
	public static String ErrorCodeLibrary_0039;
	public static String ErrorCodeLibrary_0040;
	public static String ErrorCodeLibrary_0041;
	public static String ErrorCodeLibrary_0042;
	public static String ErrorCodeLibrary_0043;
	public static String ErrorCodeLibrary_0044;
	public static String ErrorCodeLibrary_0045;
	public static String ErrorCodeLibrary_0046;
	public static String ErrorCodeLibrary_0047;
	public static String ErrorCodeLibrary_0048;
	public static String ErrorCodeLibrary_0049;
	public static String ErrorCodeLibrary_0050;	
	public static String ErrorCodeLibrary_0051;
	public static String ErrorCodeLibrary_0052;
	public static String ErrorCodeLibrary_0053;
	public static String ErrorCodeLibrary_0054;
	public static String ErrorCodeLibrary_0055;
	public static String ErrorCodeLibrary_0056;
	public static String ErrorCodeLibrary_0057;
	public static String ErrorCodeLibrary_0058;
	public static String ErrorCodeLibrary_0059;
	public static String ErrorCodeLibrary_0060;
	public static String ErrorCodeLibrary_0061;
	public static String ErrorCodeLibrary_0062;
	public static String ErrorCodeLibrary_0063;
	public static String ErrorCodeLibrary_0064;
	public static String ErrorCodeLibrary_0065;
	public static String ErrorCodeLibrary_0066;
	public static String ErrorCodeLibrary_0067;
	public static String ErrorCodeLibrary_0068;
	public static String ErrorCodeLibrary_0069;
	public static String ErrorCodeLibrary_0070;
	public static String ErrorCodeLibrary_0071;
	public static String ErrorCodeLibrary_0072;
	public static String ErrorCodeLibrary_0073;
	public static String ErrorCodeLibrary_0074;
	public static String ErrorCodeLibrary_0075;
	public static String ErrorCodeLibrary_0076;
	public static String ErrorCodeLibrary_0077;
	public static String ErrorCodeLibrary_0078;
	public static String ErrorCodeLibrary_0079;
	public static String ErrorCodeLibrary_0080;
	public static String ErrorCodeLibrary_0081;
	public static String ErrorCodeLibrary_0082;
	public static String ErrorCodeLibrary_0083;
	public static String ErrorCodeLibrary_0084;
	public static String ErrorCodeLibrary_0085;
	public static String ErrorCodeLibrary_0086;
	public static String ErrorCodeLibrary_0087;
	public static String ErrorCodeLibrary_0088;
	public static String ErrorCodeLibrary_0089;
	public static String ErrorCodeLibrary_0090;
	public static String ErrorCodeLibrary_0091;
	public static String ErrorCodeLibrary_0092;
	public static String ErrorCodeLibrary_0093;
	public static String ErrorCodeLibrary_0094;
	public static String ErrorCodeLibrary_0095;
	public static String ErrorCodeLibrary_0096;
	public static String ErrorCodeLibrary_0097;
	public static String ErrorCodeLibrary_0098;
	/**
	 * Code 0099 has four separately suffixed fields, and each suffix is a distinct key loaded
	 * independently of the others.
	 */
	public static String ErrorCodeLibrary_0099_1;
	public static String ErrorCodeLibrary_0099_2;
	public static String ErrorCodeLibrary_0099_3;
	public static String ErrorCodeLibrary_0099_4;
	public static String ErrorCodeLibrary_0100;
	public static String ErrorCodeLibrary_0101;
	public static String ErrorCodeLibrary_0102;
	public static String ErrorCodeLibrary_0103;
	public static String ErrorCodeLibrary_0104;
	public static String ErrorCodeLibrary_0105;
	public static String ErrorCodeLibrary_0106;
	public static String ErrorCodeLibrary_0107;
	public static String ErrorCodeLibrary_0108;
	public static String ErrorCodeLibrary_0109;
	public static String ErrorCodeLibrary_0110;
	public static String ErrorCodeLibrary_0111;
	public static String ErrorCodeLibrary_0112;
	public static String ErrorCodeLibrary_0113;
	public static String ErrorCodeLibrary_0114;
	public static String ErrorCodeLibrary_0115;
	public static String ErrorCodeLibrary_0116;
	public static String ErrorCodeLibrary_0117;
	public static String ErrorCodeLibrary_0119;
	public static String ErrorCodeLibrary_0120;
	public static String ErrorCodeLibrary_0121;
	public static String ErrorCodeLibrary_0122;
	public static String ErrorCodeLibrary_0125;
	public static String ErrorCodeLibrary_0126;
	public static String ErrorCodeLibrary_0127;
	public static String ErrorCodeLibrary_0128;
	
	
	/**
	 * These startup-failure texts are read like any other field, so they hold their values only
	 * once the class has been initialized, which happens on first access.
	 */
	public static String ApplicationWorkbenchWindowAdvisor_failed_to_start_label;
	public static String ApplicationWorkbenchWindowAdvisor_instance_already_running_label;
	public static String ApplicationWorkbenchWindowAdvisor_failed_to_acquire_workspace_lock;
	
	public static String ClientRCPLog_unexpectedexception;
	
	// LicenseScreen
	public static String LicenseScreen_title;
	/**
	 * Button captions for the license dialog; as with every field, a key missing from the bundle
	 * leaves an NLS placeholder message in the field rather than null.
	 */
	public static String LicenseScreen_agreement_button_text;
	public static String LicenseScreen_ok_button_text;
	public static String LicenseScreen_cancel_button_text;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor blocks instantiation; everything is reached through the static
	 * fields.
	 */
	private Messages() {
	}
}
