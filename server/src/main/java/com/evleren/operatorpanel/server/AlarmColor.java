/*
 * A mutable RGB triple used by the settings for status and alarm colours; its text form is the
 * three components joined by commas.
 */
package com.evleren.operatorpanel.server;

/**
 * An RGB colour of the settings (profile status colours, queue alarm colours); written and parsed
 * as "red,green,blue" (see ServerSettings.parseColor).
 */
public final class AlarmColor
{
	public int red;
	public int green;
	public int blue;

	public AlarmColor(ServerSettings owner, int red, int green, int blue)
	{
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/**
	 * Copies the three components, so changing the new colour later leaves the source unchanged.
	 */
	public AlarmColor(ServerSettings owner, AlarmColor color)
	{
		this(owner, color.red, color.green, color.blue);
	}

	@Override
	public final String toString()
	{
		// For example, red 255, green 128 and blue 0 gives "255,128,0".
		return red + "," + green + "," + blue;
	}
}
