/*
 * Names the server's console commands: version, licence and state queries, reload and shutdown,
 * update control, logging and debug, configuration objects, and actions such as add, remove,
 * commit and activate.
 */
package com.evleren.operatorpanel.server;

enum ServerCommand
{
    VERSION,
    RELOAD,
    SHUTDOWN,
    HELP,
    EXIT,
    TRACE,
    LICENSE,
    CONNECTION,
    STATE,
    CLIENT_CONNECTIONS,
    ITSP_MODE,
    SET_ITSP_MODE,
    CHECK_FOR_UPDATES,
    UPDATE,
    CANCEL_UPDATE,
    UPDATE_STATE,
    LOG,
    DEBUG,
    LOCATION,
    PERMISSION,
    SERVER,
    TENANT,
    EXTENSION,
    PROFILE,
    QUEUE,
    MEETME,
    PERMGROUP,
    STATUS,
    VIEW,
    COMMIT,
    LIST,
    ADD,
    REMOVE,
    NEW,
    USERSTATUS,
    QUERY,
    NOTE,
    RETURNTIME,
    ACTIVATE,
    DEACTIVATE
}
