/*
 * A settings record for one queue alarm: which statistic it watches, whether it is on, its bounds
 * and its colour. All fields are public and mutable, and toString writes the alarm as one XML
 * element.
 */
package com.evleren.operatorpanel.server;

/**
 * A queue alarm of the settings: when the statistic leaves the range lower..upper (a bound of -1
 * is not set) the clients show the queue in the colour.
 */
public final class Alarm
{
	public String name;
	public StatisticType type;
	public boolean on;
	public int upper;
	public int lower;
	public AlarmColor color;

	public Alarm(String name, StatisticType type, boolean on, int upper, int lower, AlarmColor color)
	{
		this.name = name;
		this.type = type;
		this.on = on;
		this.upper = upper;
		this.lower = lower;
		this.color = color;
	}

	@Override
	public final String toString()
	{
		// Only the name is XML-escaped; the others are enums, numbers and the colour's "r,g,b"
		// text. For example, color 255,0,0 gives color="255,0,0".
		return "<Alarm name=\"" + TextFormat.escapeXml(name) + "\" type=\"" + type + "\" on=\"" + on + "\" upper=\""
				+ upper + "\" lower=\"" + lower + "\" color=\"" + color + "\"/>";
	}
}
