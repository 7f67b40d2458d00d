package com.evleren.operatorpanel.connectioncoreplugin.model;

/**
 * This is a model class which holds definitions of the queue alarms. Each
 * <code>QueueAlarm</code> has a <code>type</code>, a <code>lower</code> and
 * <code>upper</code> values. The two alarm ranges defined with
 * <code>lower</code> and <code>upper</code> values allows more than one
 * alarm ranges to be defined.
 */
public class QueueAlarm {

	/**
	 * Types of queue and queue member alarms
	 */
	public enum Type {
		QUEUE_CALLS, QUEUE_AGENTS, QUEUE_ON_CALL, QUEUE_COMPLEATED, QUEUE_ABANDON, QUEUE_AVERAGE_HOLD_TIME, HIGHEST_CURRENT_HOLD_TIME, CALL_HOLD_TIME, AGENT_TALK_TIME, AGENT_CALLS_TAKEN, AGENT_IDLE_TIME ;
	}

	/**
	 * The alarm user visible name
	 */
	private String name;

	/**
	 * The <code>Type</code> of the alarm
	 */
	private Type type;

	/**
	 * Whether the alarm is enabled
	 */
	private boolean on;

	/**
	 * The lower value. -1 means no lower bound
	 */
	private int lower = -1;

	/**
	 * The upper value. -1 means no upper bound
	 */
	private int upper = -1;

	/**
	 * The alarm color
	 */
	private String color;

	/**
	 * Constructor
	 * 
	 * @param name
	 * @param type
	 * @param on
	 * @param lower
	 * @param upper
	 * @param color
	 */
	public QueueAlarm(String name, Type type, boolean on, int lower, int upper,
			String color) {
		this.name = name;
		this.type = type;
		this.on = on;
		this.lower = lower;
		this.upper = upper;
		this.color = color;
	}

	/**
	 * Get the alarm name
	 * 
	 * @return
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * The alarm is on or off
	 * 
	 * @return
	 */
	public boolean isOn() {
		return on;
	}

	/**
	 * Get the lower range value
	 * 
	 * @return
	 */
	public int getLower() {
		return lower;
	}

	/**
	 * Get the upper range value
	 * 
	 * @return
	 */
	public int getUpper() {
		return upper;
	}

	/**
	 * Get the alarm color
	 * 
	 * @return
	 */
	public String getColor() {
		return color;
	}

	/**
	 * Get the alarm type
	 * 
	 * @return
	 */
	public Type getType() {
		return type;
	}

	/**
	 * Check if an integer value corresponds to an alarm range
	 * 
	 * @param value
	 * @return
	 */
	public boolean isAlarmValue(int value) {
		// A disabled alarm never matches, whatever its bounds.
		if (on == false)
			return false;

		// Both bounds are inclusive. For example, lower 10 and upper 20 match 10 and 20 but not
		// 21. If lower is above upper, nothing matches.
		if (lower != -1 && upper != -1) {
			if (value >= lower && value <= upper)
				return true;
			else
				return false;
		} else
			if (lower != -1) {
				if (value >= lower)
					return true;
				else
					return false;
			} else
				if (upper != -1) {
					if (value <= upper)
						return true;
					else
						return false;
				}
		// With both bounds -1, the alarm never matches.
		return false;
	}

	/**
	 * Check if a long value corresponds to an alarm range
	 * 
	 * @param value
	 * @return
	 */
	public boolean isAlarmValue(long value) {
		// Same rules as the int version. The int bounds are widened to long, so large values
		// compare without overflow.
		if (on == false)
			return false;

		if (lower != -1 && upper != -1) {
			if (value >= lower && value <= upper)
				return true;
			else
				return false;
		} else
			if (lower != -1) {
				if (value >= lower)
					return true;
				else
					return false;
			} else
				if (upper != -1) {
					if (value <= upper)
						return true;
					else
						return false;
				}
		return false;
	}

}
