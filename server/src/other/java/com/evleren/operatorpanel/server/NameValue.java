/*
 * Plain mutable pair of name and value strings; the constructor stores only those two, not the
 * context argument.
 */
package com.evleren.operatorpanel.server;

final class NameValue {

    public NameValue(PanelContext context, String name, String value) {
        this.name = null;
        this.value = null;
        this.name = name;
        this.value = value;
        return;
    }

    public String name;

    public String value;
}
