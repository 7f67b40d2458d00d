package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Queue.QueueChannel;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

final class PositionTextColumn extends CustomTableTextColumn
{
	PositionTextColumn(QueueTableContext owner, String text, int width,
					   boolean visible, boolean supportsSorting,
					   boolean initialSortDirection, int alignment,
					   boolean sortByNumber)
	{
		super(text, width, true, true, false, 5, false);
	}

	@Override
	public final String getText(Object obj)
	{
		// Row objects must be QueueChannel. Any other type throws ClassCastException.
		QueueChannel c = (QueueChannel) obj;
		
		// The position is shown as a plain decimal number.
		return String.valueOf(c.position);
	}
	
	/**
	 * Returns an integer status comparing two objects. The sort column is
	 * taken as criterion.
	 * @return -1 if obj1 is before obj2.<br>0 if obj1 is equal obj2 with respect
	 *         to the sort column.<br>1 if obj1 is behind obj2.
	 */
	public final int compareObjectOnSort(Object obj1, Object obj2, boolean ascending)
	{
		// Both arguments must be QueueChannel objects.
		QueueChannel c1 = (QueueChannel) obj1;
		QueueChannel c2 = (QueueChannel) obj2;

		if (ascending)
		{
			return new Integer(c2.position).compareTo(new Integer(c1.position));
		}
		else
		{
			return new Integer(c1.position).compareTo(new Integer(c2.position));
		}
	}
}
