/*
 * Declares four package-private access modes: DEFAULT, GROUP, OVERRIDE, NONE.
 */
package com.evleren.operatorpanel.server;

enum AccessMode {

	DEFAULT,

	GROUP,

	OVERRIDE,

	NONE
}
