package com.evleren.operatorpanel.server;

final class NameValuePair2
{
	public String name = null;
	public String value = null;

	/**
	 * Plain name/value holder; the extension argument is not stored.
	 */
	public NameValuePair2(PbxExtension pbxExtension, String name, String value)
	{
		this.name = name;
		this.value = value;
	}
}
