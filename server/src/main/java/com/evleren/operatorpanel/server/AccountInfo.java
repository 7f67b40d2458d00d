package com.evleren.operatorpanel.server;

/**
 * Plain holder of an account's name, id and tenant. The owner is not kept.
 */
final class AccountInfo
{

    public AccountInfo(UpdateManager owner, String nm, String aid, String tid)
    {
        name = null;
        id = null;
        tenant = null;
        name = nm;
        id = aid;
        tenant = tid;
    }

    public String name;
    public String id;
    public String tenant;
}
