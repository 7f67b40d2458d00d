/*
 * An immutable holder of three values fixed at construction, so the pending first half cannot
 * change while it waits for its second half.
 */
package com.evleren.operatorpanel.server;

/**
 * The first half of a file rename seen by FileEventListener (IN_MOVED_FROM), kept until the
 * IN_MOVED_TO with the same cookie arrives.
 */
final class MoveState
{
	/** The watched directory the file left. */
	final String name;
	/** The file's old name. */
	final String path;
	final ValueSetter listener;

	MoveState(String name, String path, ValueSetter listener)
	{
		this.name = name;
		this.path = path;
		this.listener = listener;
	}
}
