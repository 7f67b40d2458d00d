/*
 * Selection handler bound to one queue member that opens a PenaltyDialog for that member each time
 * it fires; it does not keep the members panel it receives.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Otwarcie pola
 * 
 */
final class OpenMemberDetailAdapter extends SelectionAdapter {
    /**
     * QueueMember : var
     */
    private final QueueMember member;

    /**
     * Otwarcie pola
     * 
     * @param membersPanel
     * @param member
     */
    OpenMemberDetailAdapter(final QueueMembersPanel membersPanel, final QueueMember member) {
        this.member = member;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // A new dialog is built on every selection, so no dialog state carries over between
        // openings.
        PenaltyDialog penaltyDialog = new PenaltyDialog(this.member);
        penaltyDialog.open();
    }

}
