package com.evleren.operatorpanel.isymphonyclientrcp;

/**
 * Notified after OK in LicenseScreen stores the accepted EULA version.
 */
public interface ILicenseAcceptListener
{

	/**
	 * Called when the user has accepted the license.
	 */
	public void licenseAccepted();

}
