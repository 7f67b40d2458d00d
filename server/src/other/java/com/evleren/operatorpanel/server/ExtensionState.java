/*
 * Holds an extension's note and availability. When the session is licensed, it reports real
 * changes to the tenant store; setting an unchanged value sends nothing.
 */
package com.evleren.operatorpanel.server;

public final class ExtensionState
{
    public ExtensionState(UserStatusInfo theStateTuple, TenantStore theStore, Session theContext)
    {
        this.note = theStateTuple.note;
        this.status = theStateTuple.status;
        this.store = theStore;
        this.context = theContext;
    }

    /**
     * Leaves store and context null, so setters on such an object work only when they receive the
     * current value.
     */
    public ExtensionState(String theNote, Availability theStatus)
    {
        this.note = theNote;
        this.status = theStatus;
    }

    public final String getNote()
    {
        return note;
    }

    public final void setNote(String newNote)
    {
        // Calls equals on the current note, so the current note must not be null.
        if (!this.note.equals(newNote))
        {
            String oldNote = this.note;
            
            this.note = newNote;

            if (this.context.isLicensed())
            {
                this.store.noteChanged(this.context.getTenantName(), oldNote, newNote);
            }
        }
    }

    public final Availability getStatus()
    {
        return status;
    }

    public final void setStatus(Availability newStatus)
    {
        // Compared by identity, as enum constants are; the store receives the current note with
        // the new status.
        if (this.status != newStatus)
        {
            this.status = newStatus;

            if (this.context.isLicensed())
            {
                this.store.statusChanged(this.context.getTenantName(), this.note, newStatus);
            }
        }
    }

    private String note = null;

    private Availability status = null;

    private TenantStore store = null;

    private Session context = null;
}
