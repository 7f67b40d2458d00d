/*
 * Describes one threshold alarm on a queue or agent statistic, identified by name and Type, with a
 * colour and an inclusive lower and upper bound where -1 means that bound is unset. isAlarmValue
 * tests a measured value against the bounds only while the alarm is switched on.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

public class QueueAlarm {

	public enum Type {
		QUEUE_CALLS,
		QUEUE_AGENTS,
		QUEUE_ON_CALL,
		QUEUE_COMPLEATED,
		QUEUE_ABANDON,
		QUEUE_AVERAGE_HOLD_TIME,
		HIGHEST_CURRENT_HOLD_TIME,
		CALL_HOLD_TIME,
		AGENT_TALK_TIME,
		AGENT_CALLS_TAKEN,
		AGENT_IDLE_TIME
	};
	
	private String name;
	private Type type;
	private boolean on;
	private int lower = -1;
	private int upper = -1;
	private String color;
	
	public QueueAlarm(String name, Type type, boolean on, int lower, int upper, String color) {
		this.name = name;
		this.type = type;
		this.on = on;
		this.lower = lower;
		this.upper = upper;
		this.color = color;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isOn() {
		return on;
	}
	
	public int getLower() {
		return lower;
	}
	
	public int getUpper() {
		return upper;
	}
	
	public String getColor() {
		return color;
	}
	
	public Type getType() {
		return type;
	}
	
	/**
	 * With both bounds set the value must lie inside the inclusive range, e.g. 5..10 matches 5
	 * through 10; one bound makes the test open-ended; no bounds or an alarm that is off gives
	 * false.
	 */
	public boolean isAlarmValue(int value) {
		if (!on) {
			return false;
		} 
		if (lower != -1 && upper != -1) {
			if (value >= lower && value <= upper) {
				return true;
			} else {
				return false;
			}
		} else if (lower != -1) {
			if (value >= lower) {
				return true;
			} else {
				return false;
			}
		} else if (upper != -1) {
			if (value <= upper) {
				return true;
			} else {
				return false;
			}
		}		
		return false;
	}

	/**
	 * Same test for long values; the int bounds widen to long before comparing.
	 */
	public boolean isAlarmValue(long value) {
		if (!on) {
			return false;
		} 
		if (lower != -1 && upper != -1) {
			if (value >= lower && value <= upper) {
				return true;
			} else {
				return false;
			}
		} else if (lower != -1) {
			if (value >= lower) {
				return true;
			} else {
				return false;
			}
		} else if (upper != -1) {
			if (value <= upper) {
				return true;
			} else {
				return false;
			}
		}		
		return false;
	}
}
