/*
 * Holds one contact's fields and renders them as an XML Contact element with a Note child. Each
 * attribute and the note text go through TextFormat.escapeXml, and the owning ContactList supplies
 * the line separator between the three output lines.
 */
package com.evleren.operatorpanel.server;

public final class Contact
{
    public String id;
    public String firstName;
    public String lastName;
    public String phoneNumber;
    public String note;
    private String indent;
    private ContactList owner;

    public Contact(ContactList ownerParam, String idParam, String firstNameParam, String lastNameParam, String phoneNumberParam, String noteParam)
    {
        indent = null;
        owner = ownerParam;
        // Four tabs is the same depth toString uses for the Note line, so the opening tag, Note
        // and closing tag all start at one indent.
        indent = TextFormat.tabs(4);
        id = idParam;
        firstName = firstNameParam;
        lastName = lastNameParam;
        phoneNumber = phoneNumberParam;
        note = noteParam;
    }

    public final String toString()
    {
        return indent + "<Contact id=\"" + TextFormat.escapeXml(id) + "\" " + "firstName=\"" + TextFormat.escapeXml(firstName) + "\" " + "lastName=\"" + TextFormat.escapeXml(lastName) + "\" " + "phoneNumber=\"" + TextFormat.escapeXml(phoneNumber) + "\">" + owner.lineSeparator + TextFormat.tabs(4) + "<Note>" + TextFormat.escapeXml(note) + "</Note>" + owner.lineSeparator + indent + "</Contact>";
    }
}
