/*
 * Extension command names: get or set an extension's status, note and return time, get its state
 * or the status list, and EXIT.
 */
package com.evleren.operatorpanel.server;

enum ExtensionCommand
{
    GET_EXTENSION_STATE,
    GET_STATUSES,
    GET_EXTENSION_STATUS,
    GET_EXTENSION_NOTE,
    GET_EXTENSION_RETURN_TIME,
    SET_EXTENSION_STATUS,
    SET_EXTENSION_NOTE,
    SET_EXTENSION_RETURN_TIME,
    EXIT
}
