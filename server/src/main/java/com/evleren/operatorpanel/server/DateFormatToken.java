package com.evleren.operatorpanel.server;

/**
 * A date placeholder of a recording file name template and the date format that fills it.
 */
final class DateFormatToken
{
	final String format;
	final String token;

	DateFormatToken(PbxExtension owner, String format, String token)
	{
		this.format = format;
		this.token = token;
	}
}
