/*
 * Holds one queue entry made of name, queue, extension and context strings. It renders the entry
 * as a self-closing Queue XML element three indent levels deep, with each attribute XML-escaped
 * and the line ended by the owning Configuration's newline.
 */
package com.evleren.operatorpanel.server;

public final class QueuePermission {

    public QueuePermission(Configuration owner, String name, String queue, String extension, String context) {
        this.name = null;
        this.queue = null;
        this.extension = null;
        this.context = null;
        this.owner = owner;
        this.prefix = ChannelIdentity.indent(3);
        this.name = name;
        this.queue = queue;
        this.extension = extension;
        this.context = context;
        return;
    }

    /**
     * The element carries only these four attributes and no permission attributes, unlike
     * ExtensionPermission output.
     */
    public final String toString() {
        return new StringBuilder(new StringBuilder(String.valueOf(this.prefix)).append("<Queue name=\"").append(ChannelIdentity.escapeXml(this.name)).append("\" queue=\"").append(ChannelIdentity.escapeXml(this.queue)).append("\" extension=\"").append(ChannelIdentity.escapeXml(this.extension)).append("\" context=\"").append(ChannelIdentity.escapeXml(this.context)).append("\"/>").toString()).append(this.owner.newline).toString();
    }

    private String prefix;

    /**
     * Supplies the line terminator that toString appends.
     */
    private Configuration owner;

    public String name;

    public String queue;

    public String extension;

    public String context;
}
