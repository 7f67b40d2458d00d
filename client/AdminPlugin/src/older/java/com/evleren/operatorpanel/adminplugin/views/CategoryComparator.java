/*
 * Sorts navigator entries into fixed bands by record type. A JFace viewer comparator compares the
 * numbers from category before labels, so lower numbers are listed first.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.NodeType;
import com.evleren.operatorpanel.adminplugin.model.TenantRecord;

import org.eclipse.jface.viewers.ViewerComparator;

final class CategoryComparator extends ViewerComparator {
  CategoryComparator(AdminNavigatorView view) {
  }

  /**
   * Compute fixed category.
   */
  public final int category(Object object) {
    if (object instanceof TenantRecord) {
      TenantRecord record = (TenantRecord) object;
      // Profiles get 2, queues 3, conference rooms 4, statuses 5 and permission groups 6. Other
      // record types share 1 with non-record objects, so they come first.
      switch (record.type) {
        case PROFILE:
          return 2;
        case QUEUE:
          return 3;
        case CONFERENCE_ROOM:
          return 4;
        case STATUS:
          return 5;
        case PREMMISION_GROUP:
          return 6;
        default:
          return 1;
      }
    }
    return 1;
  }

}
