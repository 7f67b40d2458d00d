package com.evleren.operatorpanel.server;

/**
 * States an update run moves through, from checking and downloading to installing, or ERROR.
 */
public enum UpdateStatus {
    NONE,
    CHECKING_FOR_UPDATES,
    UPDATE_AVAILABLE,
    NO_UPDATE_AVAILABLE,
    DOWNLOADING,
    DECOMPRESSING,
    READY_TO_INSTALL,
    INSTALLING,
    ERROR
}
