/*
 * Holds one profile's permission flags and renders them as a single indented Permission XML
 * element, each flag written as allow or deny and ended with the owning registry's newline.
 */
package com.evleren.operatorpanel.server;

public final class Permission
{
    public String profile = null;
    public boolean admin = false;
    public boolean addExtension = false;
    public boolean removeExtension = false;    
    private String header = TextFormat.tabs(2);
    private ExtensionDirectoryRegistry owner = null;
    
    public Permission(ExtensionDirectoryRegistry o, String p, boolean a, boolean ae, boolean re)
    {
        this.owner = o;
        this.profile = p;
        this.admin = a;
        this.addExtension = ae;
        this.removeExtension = re;
    }    
    
    /**
     * Only the profile is XML-escaped. Example: admin true with the others false gives
     * admin="allow" addExtension="deny" removeExtension="deny". A null owner makes this throw
     * NullPointerException.
     */
    public final String toString()
    {
        return this.header + 
               "<Permission profile=\"" + TextFormat.escapeXml(this.profile) +
               "\" admin=\"" + (this.admin ? "allow" : "deny") + 
               "\" addExtension=\"" + (this.addExtension ? "allow" : "deny") + 
               "\" removeExtension=\"" + (this.removeExtension ? "allow" : "deny") + 
               "\"/>" + owner.newline;
    }
}
