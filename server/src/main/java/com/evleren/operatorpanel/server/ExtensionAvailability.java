/*
 * Holds one extension's availability record (location, tenant, extension, availability text, note
 * and return time) and renders it as a single self-closing XML element line. The line ending comes
 * from the owning SessionStore's newline, so toString needs that store to be non-null.
 */
package com.evleren.operatorpanel.server;

public final class ExtensionAvailability
{
    public String location;
    public String tenant;
    public String extension;
    public String availability;
    public String note;
    public long returnTime;
    private String prefix;
    private SessionStore parent;

    /**
     * The prefix is fixed at one indent level from TextFormat.tabs, so every rendered element
     * starts at the same depth.
     */
    public ExtensionAvailability(SessionStore p, String location, String tenant, String extension, String availability, String note, long returnTime)
    {
        parent = p;
        this.location = null;
        this.tenant = null;
        this.extension = null;
        this.availability = null;
        this.note = null;
        this.returnTime = 0L;
        prefix = TextFormat.tabs(1);
        this.location = location;
        this.tenant = tenant;
        this.extension = extension;
        this.availability = availability;
        this.note = note;
        this.returnTime = returnTime;
    }

    /**
     * Each string passes through TextFormat.escapeXml before being quoted, while returnTime is
     * written as a plain number; for example a returnTime of 0 gives returnTime="0". The element
     * closes with "/>" followed by the parent's newline.
     */
    public final String toString()
    {
        String result = prefix;
        result = (new StringBuilder()).append(result).append("<ExtensionAvailability").toString();
        result = (new StringBuilder()).append(result).append(" location=\"").append(TextFormat.escapeXml(location)).append("\"").toString();
        result = (new StringBuilder()).append(result).append(" tenant=\"").append(TextFormat.escapeXml(tenant)).append("\"").toString();
        result = (new StringBuilder()).append(result).append(" extension=\"").append(TextFormat.escapeXml(extension)).append("\"").toString();
        result = (new StringBuilder()).append(result).append(" availability=\"").append(TextFormat.escapeXml(availability)).append("\"").toString();
        result = (new StringBuilder()).append(result).append(" note=\"").append(TextFormat.escapeXml(note)).append("\"").toString();
        result = (new StringBuilder()).append(result).append(" returnTime=\"").append(returnTime).append("\"").toString();
        result = (new StringBuilder()).append(result).append("/>").toString();
        result = (new StringBuilder()).append(result).append(parent.newline).toString();
        return result;
    }
}
