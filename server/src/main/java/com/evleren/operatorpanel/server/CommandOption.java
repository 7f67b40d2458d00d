/*
 * Several options come as singular and plural pairs, such as LOCATION and LOCATIONS, so a typed
 * word has to match one constant exactly. valueOf on an upper-cased word that is not listed throws
 * IllegalArgumentException.
 */
package com.evleren.operatorpanel.server;

/**
 * The second word of a CLI command (the option Command reads after the command word), e.g.
 * "locations" in "list locations" or "error" in "log error". name() is the typed word in upper
 * case.
 */
enum CommandOption
{
    ERROR,
    CORE,
    AJ,
    COMMUNICATION,
    LOCAL,
    REMOTE,
    PARK,
    QUEUE,
    MEETME,
    LOCATION,
    LOCATIONS,
    TENANT,
    TENANTS,
    EXTENSION,
    EXTENSIONS,
    PROFILE,
    PROFILES,
    QUEUES,
    PERMGROUP,
    PERMGROUPS,
    STATUS,
    STATUSES,
    USERSTATUS,
    NOTE,
    RETURNTIME,
    MEMBER,
    MEMBERS,
    ACTIVATE,
    NAME,
    CLIENTS,
    DAYS,
    AGENTS,
    AGENT,
    SERIAL,
    PROVIDER_STATUS,
    PROVIDER_ACCOUNT,
    PROVIDER_PLAN
}
