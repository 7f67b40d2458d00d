/*
 * Holds one user's availability note and status. When a setter really changes either value while
 * the owning Tenant is started, it reports the change to the ClientBroadcaster under the tenant's
 * name; setting an equal value does nothing.
 */
package com.evleren.operatorpanel.server;

public final class ExtensionState
{
    private String note = null;
    private AvailabilityStatus status = null;
    private ClientBroadcaster manager = null;
    private Tenant extension = null;

    public ExtensionState(UserStatus userStatus, ClientBroadcaster managerParam, Tenant extensionParam)
    {
        note = userStatus.userName;
        status = userStatus.availability;
        manager = managerParam;
        extension = extensionParam;
    }

    public ExtensionState(String noteParam, AvailabilityStatus statusParam)
    {
        note = noteParam;
        status = statusParam;
    }

    public final String getNote()
    {
        return note;
    }

    public final void setNote(String noteParam)
    {
        // Compared with equals, so setting the same text again sends nothing; the old note is kept
        // so the rename notice can carry both old and new names.
        if (!note.equals(noteParam))
        {
            String oldNote = note;
            note = noteParam;
            if (extension.isStarted())
            {
                manager.notifyUserAvailabilityStatusRenamed(extension.getName(), oldNote, noteParam);
            }
        }
    }

    public final AvailabilityStatus getStatus()
    {
        return status;
    }

    public final void setStatus(AvailabilityStatus statusParam)
    {
        if (status != statusParam)
        {
            status = statusParam;
            if (extension.isStarted())
            {
                manager.notifyUserAvailabilityStatusTypeUpdated(extension.getName(), note, statusParam);
            }
        }
    }
}
