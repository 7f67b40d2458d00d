/*
 * Menu handler that pauses an extension's members in each queue of a list of queue names. For each
 * queue name it reads the member names stored on the extension and looks each one up in that queue
 * through the extension's profile. It requests the pause/unpause action only for members that are
 * found and not already paused, so members that are already paused are left as they are.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class PauseQueueMembersAdapter extends SelectionAdapter {

    /**
     * The extension we are pausing for.
     */
    private final Extension extension;


    private final Vector names;

    PauseQueueMembersAdapter(Vector n, Extension selected) {
        names = n;
        extension = selected;
    }

    public final void widgetSelected(SelectionEvent se) {
        Enumeration enm = names.elements();

        while (enm.hasMoreElements()) {
            String curr = (String) enm.nextElement();

            // get all of the extensions of members belonging to the queue
            Vector member_names = (Vector) (extension.getMembers().get(curr));

            // The member list is used without a null check, so each queue name in names must have
            // an entry in getMembers().
            Enumeration elements = member_names.elements();

            while (elements.hasMoreElements()) {
                String name = (String) elements.nextElement();

                // get the appropriate member object
                Queue queue = extension.getProfile().getQueue(curr);

                // A queue that is missing from the profile, or a name that is not a member of it,
                // is skipped.
                if (queue != null) {
                    QueueMember member = queue.getMember(name);

                    if (member != null && !member.isPaused()) {
                        extension.getProfile().pauseUnpauseQueueMemberAction(curr, name, extension.getExtension());
                    }
                }
            }
        }
    }
}
