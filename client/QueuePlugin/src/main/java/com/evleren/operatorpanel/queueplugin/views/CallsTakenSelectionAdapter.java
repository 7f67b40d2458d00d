package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

/**
 * Adaptor that implements the method clicked from CustomTableSelectionAdapter for the calls taken TableColumn.
 * 
 *
 */
final class CallsTakenSelectionAdapter extends CustomTableSelectionAdapter 
{
    private QueueMembersPanel queueView;

    /**
     * Creates the CallsTakenSelectionAdapter.
     * 
     * @param queueView The QueueView where this TableColumn is located in.
     */
    CallsTakenSelectionAdapter(final QueueMembersPanel queueView)
    {
        super();
        this.queueView = queueView;
    }

    /**
     * Only button 3, the right mouse button in SWT, opens the column menu for the clicked row.
     * Other buttons are ignored.
     */
    public void clicked(Object object, int button)
    {
        if (button == 3)
        {
            QueueMembersPanel.showCellMenu(this.queueView,this.queueView.callsTakenColumn, object);
        }
    }

};
