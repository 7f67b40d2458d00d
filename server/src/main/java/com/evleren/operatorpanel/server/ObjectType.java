package com.evleren.operatorpanel.server;

/**
 * Kinds of server objects, from server and location down to per-type permission entries.
 */
enum ObjectType {
    SERVER,
    LOCATION,
    TENANT,
    EXTENSION,
    PROFILE,
    QUEUE,
    MEETME,
    PERMISSION_GROUP,
    STATUS,
    LOCAL_EXTENSION_PERMISSION,
    REMOTE_EXTENSION_PERMISSION,
    PARKING_LOT_PERMISSION,
    QUEUE_PERMISSION,
    MEETME_PERMISSION
}
