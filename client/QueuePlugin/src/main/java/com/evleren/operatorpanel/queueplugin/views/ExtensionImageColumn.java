/*
 * Shows a call status image for each queue member row and sorts rows by a numeric rank. Both come
 * from the member's extension through static helpers on QueueMembersPanel. A member without an
 * extension gets a null image and a sort key of -1.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.columns.CustomTableImageColumn;

import org.eclipse.swt.graphics.Image;

/**
 * Column showing the status image of the extension of a queue member.
 */
final class ExtensionImageColumn extends CustomTableImageColumn {

    
    private QueueMembersPanel parentView = null;
    
    /**
     * Constructor.
     */
    ExtensionImageColumn(QueueMembersPanel parentView, String name, int width, boolean sortable, boolean resizable, boolean moveable) {
        
        super(name, width, false, true, false);
        this.parentView = parentView;
    }
    
    
    /**
     * Gets the state of the extension status image.
     */
    public final Image getImage(Object rowObject) {
        
        QueueMember member = (QueueMember)rowObject;
        
        Extension extension = member.getExtension();
        
        if (extension != null) {
            
            // The image lookup takes the panel instance as well as the extension, which is why the
            // column keeps a reference to the panel.
            return QueueMembersPanel.getCallStatusImage(this.parentView, extension);
        }
        
        return null;
    }
    
    
    public final int compareObjectOnSort(Object firstRow, Object secondRow, boolean ascending) {
        
        QueueMember firstQueueMember = (QueueMember)firstRow;
        QueueMember secondQueueMember = (QueueMember)secondRow;
        
        Extension firstExt = firstQueueMember.getExtension();
        Extension secondExt = secondQueueMember.getExtension();
        
        // A member without an extension sorts with key -1, compared against the other rows'
        // getCallStatusRank values.
        Integer firstSort = new Integer((firstExt != null) ? QueueMembersPanel.getCallStatusRank(firstExt) : -1);
        Integer secondSort = new Integer((secondExt != null) ? QueueMembersPanel.getCallStatusRank(secondExt) : -1);
        
        // Ascending inverts the comparison. With ranks 3 and 1, ascending computes 1 compared to
        // 3, a negative result, so the rank 3 row sorts first. Descending puts the rank 1 row
        // first.
        if (ascending) {
            
            return (secondSort.compareTo(firstSort));
            
        } else {
            
            return (firstSort.compareTo(secondSort));
        }
    }
}
