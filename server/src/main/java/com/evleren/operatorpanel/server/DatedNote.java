/*
 * Holds a note's text together with its date, in two public mutable fields.
 */
package com.evleren.operatorpanel.server;

import java.util.Date;

public final class DatedNote
{
	public Date date = null;
	public String note = null;

	public DatedNote(String user, String number, Date date, String noteText)
	{
		this.date = date;
		this.note = noteText;
	}
}
