/*
 * Maps four-digit string codes to user-facing error text through one static ConcurrentHashMap
 * shared by the whole process. populateMessages must run before lookups return text; until then
 * lookupMessage just returns the code it was given. Codes are grouped by area: general actions,
 * directories and permission lists, server and location settings, tenant objects, login and
 * connection checks, and license installation and activation.
 */
package com.evleren.operatorpanel.server;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Provides easy look-up for error message codes.
 */
public final class ErrorMessages
{
	/** Contains all of the possible error message codes. */
	private static ConcurrentHashMap messages = new ConcurrentHashMap();


	/**
	 * Fills the look-up table with all known error messages.
	 */
	public static void populateMessages()
	{
		// Each put replaces any earlier value for the same code, so running populateMessages again
		// leaves the same keys and text. Keys are compared as strings, so "0000" and "0" are
		// different codes, and callers must pass the zero-padded four-digit form.
		messages.put("0000", "You do not have permission to perform that action.");
		messages.put("0001", "This feature is not available in the free version.");
		messages.put("0002", "Could not find the specified conference room.");
		messages.put("0003", "There is no configured chat profile for this extension.");
		messages.put("0004", "Extension does not have an email address configured.");
		messages.put("0005", "Cannot transfer call of that type.");
		messages.put("0006", "Error: Could not translate room name from number.");
		messages.put("0007", "Invalid source type.");
		messages.put("0008", "Invalid target type.");
		// Insertion order has no effect on lookup: 0119 to 0121 sit here among the low codes but
		// are found by key like any other.
		messages.put("0119", "Exception occurred while reading update info. See server error log for more details.");
		messages.put("0120", "Exception occurred while downloading update. See server error log for more details.");
		messages.put("0121", "Invalid revision string while checking server client revision.");
		// Codes 0009 to 0020 cover directories, their owners and their permission lists.
		messages.put("0009", "A directory with the specified name already exists.");
		messages.put("0010", "Directory does not exist.");
		messages.put("0011", "Owner profile does not exist.");
		messages.put("0012", "\"Everyone\" is a reserved name.");
		messages.put("0013", "\"(none)\" is a reserved name.");
		messages.put("0014", "Directory already contains this extension.");
		messages.put("0015", "Directory does not contain removing extension.");
		messages.put("0016", "The new owner profile does not exist.");
		messages.put("0017", "The specified user does not exist.");
		messages.put("0018", "The specified user is already the owner of this directory.");
		messages.put("0019", "The specified user is already in the permission list.");
		messages.put("0020", "Permission does not exist.");
		// Codes 0021 to 0038 are validation messages for server and location settings, such as
		// missing values and ports outside 0-65535.
		messages.put("0021", "Please provide a client port.");
		messages.put("0022", "Please provide a CLI port.");
		messages.put("0023", "Please provide an admin username.");
		messages.put("0024", "Please provide an admin password.");
		messages.put("0025", "Client port is out of range. Use a value from 0-65535.");
		messages.put("0026", "CLI port is out of range. Use a value from 0-65535.");
		messages.put("0027", "Location does not exist.");
		messages.put("0028", "Tenant does not exist.");
		messages.put("0029", "A location with that name already exists.");
		messages.put("0030", "Please provide a server host.");
		messages.put("0031", "Please provide a server port.");
		messages.put("0032", "Please provide a server login.");
		messages.put("0033", "Please provide a server password.");
		messages.put("0034", "Please provide an originate timeout.");
		messages.put("0035", "Please provide a parking extension.");
		messages.put("0036", "Server port is out of range. Use a value from 0-65535.");
		messages.put("0037", "Jabber port is out of range. Use a value from 0-65535.");
		messages.put("0038", "Originating timeout value is to large. Use a value under 2147483647.");
		// From 0039 on come the messages for finding, naming and adding statuses, tenants,
		// extensions, queues, conference rooms and profiles, with separate "already exists" and
		// "does not exist" codes per object type.
		messages.put("0039", "Status does not exist in this location.");
		messages.put("0040", "\"Available\" is a reserved name.");
		messages.put("0041", "A status with that name already exists.");
		messages.put("0042", "Invalid status type.");
		messages.put("0043", "Please provide a status name.");
		messages.put("0044", "An error occurred while adding the status.");
		messages.put("0045", "A tenant with that name already exists.");
		messages.put("0046", "Please provide a name.");
		messages.put("0047", "An error occurred while adding the tenant.");
		messages.put("0048", "Extension does not exist.");
		messages.put("0049", "That extension already exists.");
		messages.put("0050", "Please provide a peer for this extension.");
		messages.put("0051", "An extension in this location is already utilizing that peerName.");
		messages.put("0052", "An extension in this location is already utilizing that agent.");
		messages.put("0053", "Please provide an extension.");
		// 0054 has the same text as 0050; each code resolves to it on its own.
		messages.put("0054", "Please provide a peer for this extension.");
		messages.put("0055", "An error occurred while adding the extension.");
		messages.put("0056", "Queue does not exist.");
		messages.put("0057", "A queue with that name already exists.");
		messages.put("0058", "Please provide an asterisk queue.");
		messages.put("0059", "An error occurred while adding the queue.");
		messages.put("0060", "Conference room does not exist.");
		messages.put("0061", "A conference room with that name already exists.");
		messages.put("0062", "Please provide the number of your predefined room.");
		messages.put("0063", "Please provide the extension of your predefined room.");
		messages.put("0064", "Another conference room is already utilizing that room number.");
		messages.put("0065", "An error occurred while adding the conference room.");
		messages.put("0066", "Profile does not exist.");
		messages.put("0067", "A profile with that name already exists.");
		messages.put("0068", "Please provide a password for this profile.");
		messages.put("0069", "Please provide a user name for this profile.");
		messages.put("0070", "An error occurred while adding the profile.");
		messages.put("0071", "You can only have one free license installed.");
		messages.put("0072", "Another tenant is already utilizing that license.");
		// 0125 to 0128 are voice mail agent settings placed beside the other settings codes,
		// although their numbers are not contiguous with their neighbours.
		messages.put("0125", "Please provide a voice mail agent host.");
		messages.put("0126", "Voice mail agent port is out of range. Use a value from 0-65535.");
		messages.put("0127", "Please provide a voice mail agent user name.");
		messages.put("0128", "Please provide a voice mail agent password.");
		messages.put("0073", "Permission group does not exist.");
		messages.put("0074", "A permission group with that name already exists.");
		messages.put("0075", "One or more of the members specified in the members area are already members of other groups.");
		// 0076 to 0086 are login rejections: license expiry, client limit, credentials, missing
		// tenant or location, unsupported client, and invalid admin or connection type.
		messages.put("0076", "Tenant license expiration has been reached.");
		messages.put("0077", "Tenant client limit reached.");
		messages.put("0078", "Invalid username/password.");
		messages.put("0079", "Tenant Deactivated.");
		messages.put("0080", "Tenant Not Found.");
		messages.put("0081", "Location Not Found.");
		messages.put("0082", "The server you are attempting to connect to does not support this client. " +
			"Try updating your server and client to the latest version.");
		messages.put("0083", "Invalid location/password.");
		messages.put("0084", "Invalid location/tenant/password.");
		messages.put("0085", "Invalid admin type.");
		messages.put("0086", "Invalid Connection Type.");
		// A message built from concatenated literals is stored as the single joined string.
		messages.put("0114", "The server does not currently have a connection with Asterisk. " +
			"Please try again in a few minutes. If the problem persists please contact your system administrator.");
		// 0115 to 0117 split the general client limit of 0077 by edition.
		messages.put("0115", "Tenant personal edition client limit reached.");
		messages.put("0116", "Tenant operator edition client limit reached.");
		messages.put("0117", "Tenant call center edition client limit reached.");

		/// License Manager Support
		messages.put("0087", "The specified license file could not be found.");
		// 0087 to 0113, plus 0122 and 0123, cover license install, verification and activation
		// requests.
		messages.put("0088", "A problem occurred while installing your license.");
		messages.put("0089", "A problem occurred while verifying your license.");
		messages.put("0090", "This license does not match the system.");
		messages.put("0091", "This license is incompatible with the server.");		
		messages.put("0092", "This license is incompatible with the current server version.");
		messages.put("0093", "Invalid license type.");
		messages.put("0094", "An error occurred while verifying the license contents.");
		messages.put("0123", "The expiration date for this license could not be parsed correctly.");
		messages.put("0095", "Please provide a serial key.");
		messages.put("0096", "An error occurred while requesting your license: Some required information could not be found.");
		messages.put("0097", "An error occurred while requesting your license: See server error log for more details.");
		messages.put("0098", "An error occurred while requesting your license: Could not save request license.");
		// The text points the user to a request file written into the lic directory and is
		// returned as one string with no line breaks.
		messages.put("0099", "Could not connect to activation server. A file named request-r.lic has been created in the lic directory of the main server installation directory. If you do not have an active Internet connection please open a ticket at https://www.vendor-support.example/support/ and attach your request-r.lic file" + 
				"with the subject \"License Request\" and an activation license will be sent to you.");		
		messages.put("0100", "An error occurred while sending activation request: See server error log for more details.");
		messages.put("0101", "An error occurred while receiving activation acknowledgement: See server error log for more details.");
		messages.put("0102", "An error occurred while receiving your activation license: See server error log for more details.");
		messages.put("0103", "An invalid response was sent by the license server: See server error log for more details.");
		messages.put("0104", "The license server encountered an error while processing your request: Could not create hash.");
		messages.put("0105", "The license server encountered an error while processing your request: Error while receiving request file.");
		messages.put("0106", "Your license request was denied: Invalid request(install).");
		messages.put("0107", "Your license request was denied: Invalid request(verify).");
		messages.put("0108", "Your license request was denied: Insufficient request information.");
		messages.put("0109", "Your license request was denied: The serial you have entered does not belong to this system.");
		messages.put("0110", "Your license request was denied: Invalid serial key.");
		messages.put("0111", "The license server encountered an error while processing your request: Database error.");
		messages.put("0112", "Your license request was denied: License has expired.");
		messages.put("0113", "The license server encountered an error while processing your request: Could not create license file.");

		// 0122 is added last; codes 0118 and 0124 are never put, so looking them up returns the
		// code itself.
		messages.put("0122", "Your license request was denied: License version numbers do not match.");
	}


	/**
	 * Gets an error message from its code
	 */
	public static String lookupMessage(String code)
	{
		// ConcurrentHashMap.get throws NullPointerException for a null key, so code must not be
		// null.
		String message = (String)messages.get(code);
		// An unknown code falls back to itself, so callers always get a non-null string to show.
		// For example, lookupMessage("0078") returns the credentials message, and
		// lookupMessage("9999") returns "9999".
		if (message != null)	return message; else return code;
	}


}
