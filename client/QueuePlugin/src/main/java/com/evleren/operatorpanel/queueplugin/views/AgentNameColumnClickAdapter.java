/*
 * Mouse-click handler for the agent name column of a QueueMembersPanel. The custom table reports
 * the clicked row object and button, and a right click hands both, with the column, to the panel's
 * static showCellMenu.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

/**
 * Adaptor that implements the method clicked from CustomTableSelectionAdapter for the TableColumn.
 * 
 *
 */
final class AgentNameColumnClickAdapter extends CustomTableSelectionAdapter 
{

    /**
     * The panel whose agentNameColumn is read again at each click.
     */
    private QueueMembersPanel queueView;

    /**
     * Creates the AgentNameColumnClickAdapter.
     * 
     * @param queueView The QueueView where this TableColumn is located in.
     */
    AgentNameColumnClickAdapter(final QueueMembersPanel queueView)
    {
        super();
        this.queueView = queueView;
    }

    /**
     * Only button 3, the right mouse button in SWT, opens a column menu. The menu is passed
     * agentNameColumn.
     */
    public void clicked(Object object, int button)
    {
        if (button == 3)
        {
            QueueMembersPanel.showCellMenu(this.queueView, this.queueView.agentNameColumn, object);
        }
    }

};
