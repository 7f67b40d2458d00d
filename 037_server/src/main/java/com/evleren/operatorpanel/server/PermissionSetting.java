package com.evleren.operatorpanel.server;

/**
 * One editable property of a CLI session: the kind of value it takes, whether it may be left
 * blank, and its current value as typed text.
 */
final class PermissionSetting
{
    public SettingType type = null;
    public boolean required = false;
    public String value = null;

    public PermissionSetting(PermissionCommandThread owner, SettingType type, boolean required, String value)
    {
        this.type = type;
        this.required = required;
        this.value = value;
    }
}
