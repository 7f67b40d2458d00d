/*
 * Seven kinds of setting value, from plain strings to RGB colours.
 */
package com.evleren.operatorpanel.server;

enum SettingType
{
	STRING, INTEGER, BOOLEAN, PERMISSSION, STATUS_TYPE, EDITION, RGB;
}
