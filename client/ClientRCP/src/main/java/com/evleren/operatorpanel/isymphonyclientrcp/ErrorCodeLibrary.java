/*
 * Maps server error codes to localized message text. initialize fills one static Hashtable with
 * four-digit code strings as keys and Messages fields as values, and lookupError reads it,
 * returning the code itself when no entry matches. The table is shared by every caller and starts
 * empty, so initialize must run before lookups if codes are to be translated; until then every
 * lookup echoes its input. Calling initialize again only overwrites the same keys with the same
 * fields.
 */
package com.evleren.operatorpanel.isymphonyclientrcp;

import java.util.Hashtable;

public class ErrorCodeLibrary
{

	/**
	 * Keys are exact strings, so a lookup must use the four-digit, zero-padded form: "0099"
	 * matches but "99" does not. Hashtable synchronizes each put and get, and it accepts neither
	 * null keys nor null values.
	 */
	private static Hashtable<String, String> errorCodeMap = new Hashtable<String, String>();

	/**
	 * Adds every known code in one pass. Insertion order does not affect lookups, which is why the
	 * codes below need not follow numeric order. If a Messages field were null, Hashtable.put
	 * would throw NullPointerException, the method would stop there, and the codes after that line
	 * would stay untranslated.
	 */
	public static void initialize()
	{
		// Each entry pairs a code with the Messages field of the same suffix, so a new code needs
		// both a line here and a matching Messages field.
		errorCodeMap.put("0000", Messages.ErrorCodeLibrary_0000); //$NON-NLS-1$
		errorCodeMap.put("0001", Messages.ErrorCodeLibrary_0001); //$NON-NLS-1$
		errorCodeMap.put("0002", Messages.ErrorCodeLibrary_0002); //$NON-NLS-1$
		errorCodeMap.put("0003", Messages.ErrorCodeLibrary_0003); //$NON-NLS-1$
		errorCodeMap.put("0004", Messages.ErrorCodeLibrary_0004); //$NON-NLS-1$
		errorCodeMap.put("0005", Messages.ErrorCodeLibrary_0005); //$NON-NLS-1$
		errorCodeMap.put("0006", Messages.ErrorCodeLibrary_0006); //$NON-NLS-1$
		errorCodeMap.put("0007", Messages.ErrorCodeLibrary_0007); //$NON-NLS-1$
		errorCodeMap.put("0008", Messages.ErrorCodeLibrary_0008); //$NON-NLS-1$
		// Codes 0119 to 0121 sit between 0008 and 0009; because lookup is by key, they are found
		// the same way as the numbered run around them.
		errorCodeMap.put("0119", Messages.ErrorCodeLibrary_0119); //$NON-NLS-1$
		errorCodeMap.put("0120", Messages.ErrorCodeLibrary_0120); //$NON-NLS-1$
		errorCodeMap.put("0121", Messages.ErrorCodeLibrary_0121); //$NON-NLS-1$
		errorCodeMap.put("0009", Messages.ErrorCodeLibrary_0009); //$NON-NLS-1$
		errorCodeMap.put("0010", Messages.ErrorCodeLibrary_0010); //$NON-NLS-1$
		errorCodeMap.put("0011", Messages.ErrorCodeLibrary_0011); //$NON-NLS-1$
		errorCodeMap.put("0012", Messages.ErrorCodeLibrary_0012); //$NON-NLS-1$
		errorCodeMap.put("0013", Messages.ErrorCodeLibrary_0013); //$NON-NLS-1$
		errorCodeMap.put("0014", Messages.ErrorCodeLibrary_0014); //$NON-NLS-1$
		errorCodeMap.put("0015", Messages.ErrorCodeLibrary_0015); //$NON-NLS-1$
		errorCodeMap.put("0016", Messages.ErrorCodeLibrary_0016); //$NON-NLS-1$
		errorCodeMap.put("0017", Messages.ErrorCodeLibrary_0017); //$NON-NLS-1$
		errorCodeMap.put("0018", Messages.ErrorCodeLibrary_0018); //$NON-NLS-1$
		errorCodeMap.put("0019", Messages.ErrorCodeLibrary_0019); //$NON-NLS-1$
		errorCodeMap.put("0020", Messages.ErrorCodeLibrary_0020); //$NON-NLS-1$
		errorCodeMap.put("0021", Messages.ErrorCodeLibrary_0021); //$NON-NLS-1$
		errorCodeMap.put("0022", Messages.ErrorCodeLibrary_0022); //$NON-NLS-1$
		errorCodeMap.put("0023", Messages.ErrorCodeLibrary_0023); //$NON-NLS-1$
		errorCodeMap.put("0024", Messages.ErrorCodeLibrary_0024); //$NON-NLS-1$
		errorCodeMap.put("0025", Messages.ErrorCodeLibrary_0025); //$NON-NLS-1$
		errorCodeMap.put("0026", Messages.ErrorCodeLibrary_0026); //$NON-NLS-1$
		errorCodeMap.put("0027", Messages.ErrorCodeLibrary_0027); //$NON-NLS-1$
		errorCodeMap.put("0028", Messages.ErrorCodeLibrary_0028); //$NON-NLS-1$
		errorCodeMap.put("0029", Messages.ErrorCodeLibrary_0029); //$NON-NLS-1$
		errorCodeMap.put("0030", Messages.ErrorCodeLibrary_0030); //$NON-NLS-1$
		errorCodeMap.put("0031", Messages.ErrorCodeLibrary_0031); //$NON-NLS-1$
		errorCodeMap.put("0032", Messages.ErrorCodeLibrary_0032); //$NON-NLS-1$
		errorCodeMap.put("0033", Messages.ErrorCodeLibrary_0033); //$NON-NLS-1$
		errorCodeMap.put("0034", Messages.ErrorCodeLibrary_0034); //$NON-NLS-1$
		errorCodeMap.put("0035", Messages.ErrorCodeLibrary_0035); //$NON-NLS-1$
		errorCodeMap.put("0036", Messages.ErrorCodeLibrary_0036); //$NON-NLS-1$
		errorCodeMap.put("0037", Messages.ErrorCodeLibrary_0037); //$NON-NLS-1$
		errorCodeMap.put("0038", Messages.ErrorCodeLibrary_0038); //$NON-NLS-1$
		errorCodeMap.put("0039", Messages.ErrorCodeLibrary_0039); //$NON-NLS-1$
		errorCodeMap.put("0040", Messages.ErrorCodeLibrary_0040); //$NON-NLS-1$
		errorCodeMap.put("0041", Messages.ErrorCodeLibrary_0041); //$NON-NLS-1$
		errorCodeMap.put("0042", Messages.ErrorCodeLibrary_0042); //$NON-NLS-1$
		errorCodeMap.put("0043", Messages.ErrorCodeLibrary_0043); //$NON-NLS-1$
		errorCodeMap.put("0044", Messages.ErrorCodeLibrary_0044); //$NON-NLS-1$
		errorCodeMap.put("0045", Messages.ErrorCodeLibrary_0045); //$NON-NLS-1$
		errorCodeMap.put("0046", Messages.ErrorCodeLibrary_0046); //$NON-NLS-1$
		errorCodeMap.put("0047", Messages.ErrorCodeLibrary_0047); //$NON-NLS-1$
		errorCodeMap.put("0048", Messages.ErrorCodeLibrary_0048); //$NON-NLS-1$
		errorCodeMap.put("0049", Messages.ErrorCodeLibrary_0049); //$NON-NLS-1$
		errorCodeMap.put("0050", Messages.ErrorCodeLibrary_0050); //$NON-NLS-1$
		errorCodeMap.put("0051", Messages.ErrorCodeLibrary_0051); //$NON-NLS-1$
		errorCodeMap.put("0052", Messages.ErrorCodeLibrary_0052); //$NON-NLS-1$
		errorCodeMap.put("0053", Messages.ErrorCodeLibrary_0053); //$NON-NLS-1$
		errorCodeMap.put("0054", Messages.ErrorCodeLibrary_0054); //$NON-NLS-1$
		errorCodeMap.put("0055", Messages.ErrorCodeLibrary_0055); //$NON-NLS-1$
		errorCodeMap.put("0056", Messages.ErrorCodeLibrary_0056); //$NON-NLS-1$
		errorCodeMap.put("0057", Messages.ErrorCodeLibrary_0057); //$NON-NLS-1$
		errorCodeMap.put("0058", Messages.ErrorCodeLibrary_0058); //$NON-NLS-1$
		errorCodeMap.put("0059", Messages.ErrorCodeLibrary_0059); //$NON-NLS-1$
		errorCodeMap.put("0060", Messages.ErrorCodeLibrary_0060); //$NON-NLS-1$
		errorCodeMap.put("0061", Messages.ErrorCodeLibrary_0061); //$NON-NLS-1$
		errorCodeMap.put("0062", Messages.ErrorCodeLibrary_0062); //$NON-NLS-1$
		errorCodeMap.put("0063", Messages.ErrorCodeLibrary_0063); //$NON-NLS-1$
		errorCodeMap.put("0064", Messages.ErrorCodeLibrary_0064); //$NON-NLS-1$
		errorCodeMap.put("0065", Messages.ErrorCodeLibrary_0065); //$NON-NLS-1$
		errorCodeMap.put("0066", Messages.ErrorCodeLibrary_0066); //$NON-NLS-1$
		errorCodeMap.put("0067", Messages.ErrorCodeLibrary_0067); //$NON-NLS-1$
		errorCodeMap.put("0068", Messages.ErrorCodeLibrary_0068); //$NON-NLS-1$
		errorCodeMap.put("0069", Messages.ErrorCodeLibrary_0069); //$NON-NLS-1$
		errorCodeMap.put("0070", Messages.ErrorCodeLibrary_0070); //$NON-NLS-1$
		errorCodeMap.put("0071", Messages.ErrorCodeLibrary_0071); //$NON-NLS-1$
		errorCodeMap.put("0072", Messages.ErrorCodeLibrary_0072); //$NON-NLS-1$
		// Another out-of-sequence group, 0125 to 0128, placed after 0072; nothing depends on where
		// in this method a code is put.
		errorCodeMap.put("0125", Messages.ErrorCodeLibrary_0125); //$NON-NLS-1$
		errorCodeMap.put("0126", Messages.ErrorCodeLibrary_0126); //$NON-NLS-1$
		errorCodeMap.put("0127", Messages.ErrorCodeLibrary_0127); //$NON-NLS-1$
		errorCodeMap.put("0128", Messages.ErrorCodeLibrary_0128); //$NON-NLS-1$
		errorCodeMap.put("0073", Messages.ErrorCodeLibrary_0073); //$NON-NLS-1$
		errorCodeMap.put("0074", Messages.ErrorCodeLibrary_0074); //$NON-NLS-1$
		errorCodeMap.put("0075", Messages.ErrorCodeLibrary_0075); //$NON-NLS-1$
		errorCodeMap.put("0076", Messages.ErrorCodeLibrary_0076); //$NON-NLS-1$
		errorCodeMap.put("0077", Messages.ErrorCodeLibrary_0077); //$NON-NLS-1$
		errorCodeMap.put("0078", Messages.ErrorCodeLibrary_0078); //$NON-NLS-1$
		errorCodeMap.put("0079", Messages.ErrorCodeLibrary_0079); //$NON-NLS-1$
		errorCodeMap.put("0080", Messages.ErrorCodeLibrary_0080); //$NON-NLS-1$
		errorCodeMap.put("0081", Messages.ErrorCodeLibrary_0081); //$NON-NLS-1$
		errorCodeMap.put("0082", Messages.ErrorCodeLibrary_0082); //$NON-NLS-1$
		errorCodeMap.put("0083", Messages.ErrorCodeLibrary_0083); //$NON-NLS-1$
		errorCodeMap.put("0084", Messages.ErrorCodeLibrary_0084); //$NON-NLS-1$
		errorCodeMap.put("0085", Messages.ErrorCodeLibrary_0085); //$NON-NLS-1$
		errorCodeMap.put("0086", Messages.ErrorCodeLibrary_0086); //$NON-NLS-1$
		// 0114 to 0117 are entered here, ahead of 0087. A code with no line in this method, such
		// as 0118 or 0123, gets no entry, so lookupError("0118") returns "0118".
		errorCodeMap.put("0114", Messages.ErrorCodeLibrary_0114); //$NON-NLS-1$
		errorCodeMap.put("0115", Messages.ErrorCodeLibrary_0115); //$NON-NLS-1$
		errorCodeMap.put("0116", Messages.ErrorCodeLibrary_0116); //$NON-NLS-1$
		errorCodeMap.put("0117", Messages.ErrorCodeLibrary_0117); //$NON-NLS-1$
		errorCodeMap.put("0087", Messages.ErrorCodeLibrary_0087); //$NON-NLS-1$
		errorCodeMap.put("0088", Messages.ErrorCodeLibrary_0088); //$NON-NLS-1$
		errorCodeMap.put("0089", Messages.ErrorCodeLibrary_0089); //$NON-NLS-1$
		errorCodeMap.put("0090", Messages.ErrorCodeLibrary_0090); //$NON-NLS-1$
		errorCodeMap.put("0091", Messages.ErrorCodeLibrary_0091); //$NON-NLS-1$
		errorCodeMap.put("0092", Messages.ErrorCodeLibrary_0092); //$NON-NLS-1$
		errorCodeMap.put("0093", Messages.ErrorCodeLibrary_0093); //$NON-NLS-1$
		errorCodeMap.put("0094", Messages.ErrorCodeLibrary_0094); //$NON-NLS-1$
		errorCodeMap.put("0095", Messages.ErrorCodeLibrary_0095); //$NON-NLS-1$
		errorCodeMap.put("0096", Messages.ErrorCodeLibrary_0096); //$NON-NLS-1$
		errorCodeMap.put("0097", Messages.ErrorCodeLibrary_0097); //$NON-NLS-1$
		errorCodeMap.put("0098", Messages.ErrorCodeLibrary_0098); //$NON-NLS-1$
		// The only value built from several fields: the four parts are joined in order 1 to 4 with
		// nothing added between them, so any spacing or line breaks must come from the fields
		// themselves.
		errorCodeMap.put("0099", Messages.ErrorCodeLibrary_0099_1 + Messages.ErrorCodeLibrary_0099_2 + Messages.ErrorCodeLibrary_0099_3 + Messages.ErrorCodeLibrary_0099_4); //$NON-NLS-1$
		errorCodeMap.put("0100", Messages.ErrorCodeLibrary_0100); //$NON-NLS-1$
		errorCodeMap.put("0101", Messages.ErrorCodeLibrary_0101); //$NON-NLS-1$
		errorCodeMap.put("0102", Messages.ErrorCodeLibrary_0102); //$NON-NLS-1$
		errorCodeMap.put("0103", Messages.ErrorCodeLibrary_0103); //$NON-NLS-1$
		errorCodeMap.put("0104", Messages.ErrorCodeLibrary_0104); //$NON-NLS-1$
		errorCodeMap.put("0105", Messages.ErrorCodeLibrary_0105); //$NON-NLS-1$
		errorCodeMap.put("0106", Messages.ErrorCodeLibrary_0106); //$NON-NLS-1$
		errorCodeMap.put("0107", Messages.ErrorCodeLibrary_0107); //$NON-NLS-1$
		errorCodeMap.put("0108", Messages.ErrorCodeLibrary_0108); //$NON-NLS-1$
		errorCodeMap.put("0109", Messages.ErrorCodeLibrary_0109); //$NON-NLS-1$
		errorCodeMap.put("0110", Messages.ErrorCodeLibrary_0110); //$NON-NLS-1$
		errorCodeMap.put("0111", Messages.ErrorCodeLibrary_0111); //$NON-NLS-1$
		errorCodeMap.put("0112", Messages.ErrorCodeLibrary_0112); //$NON-NLS-1$
		errorCodeMap.put("0113", Messages.ErrorCodeLibrary_0113); //$NON-NLS-1$
		// The last entry. Once initialize returns, the table holds 126 codes: 0000 to 0122 except
		// 0118, plus 0125 to 0128.
		errorCodeMap.put("0122", Messages.ErrorCodeLibrary_0122); //$NON-NLS-1$
	}

	/**
	 * Looks up an error code internally to the application. If it can't find
	 * it, it returns the string passed to it by the caller.
	 * @param code An error code returned from the server.
	 * @return The text version of the error code.
	 */
	public static String lookupError(String code)
	{

		String error = null;
		// Assigns and tests the get result in one step. Because Hashtable stores no null values,
		// null here means only that the code is absent. A null code makes Hashtable.get throw
		// NullPointerException instead of reaching the fallback below.
		if((error = errorCodeMap.get(code)) != null)
		{
			// Example: after initialize, "0099" yields the joined text of its four parts.
			return error;
		}
		// Fallback for unknown codes, including every code looked up before initialize has run:
		// "9999" comes back as "9999". A non-null code therefore always gives callers a non-null
		// string to display.
		return code;
	}

}
