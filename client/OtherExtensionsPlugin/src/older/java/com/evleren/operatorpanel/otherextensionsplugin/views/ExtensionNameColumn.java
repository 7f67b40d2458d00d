package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.columns.CustomTableImageTextColumn;
import com.evleren.operatorpanel.statusutilities.view.StatusNoteBalloon;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class ExtensionNameColumn extends CustomTableImageTextColumn
{
	ExtensionNameColumn(ExtensionTablePanel panel, final String columnName, final int defaultWidth, final boolean leftAligned, final boolean wordWinded, final boolean resizable, final int defaultWeight, final int minimumWidth, final boolean visible)
	{
		// The column is always built with the fixed values passed here; only columnName and
		// defaultWidth are passed through.
		super(columnName, defaultWidth, true, true, false, 5, 5, false);
	}
	
	/**
	 * Get the text for the object
	 * 
	 * @param object
	 * @return String
	 */
	public final String getText(final Object object)
	{
		// Rows that are not extensions get empty text, so they compare equal by name.
		return object instanceof Extension ? ((Extension)object).getName() : ""; //$NON-NLS-1$
	}

	/**
	 * Get the image for the object
	 * 
	 * @param object
	 * @return Image
	 */
	public final Image getImage(final Object object)
	{
		return object instanceof Extension ? ExtensionTablePanel.getStatusImage((Extension)object) : null;
	}

	/**
	 * Color for text
	 * 
	 * @param object
	 * @return Color
	 */
	public final Color getTextColor(final Object object)
	{
		// Do-not-disturb wins over unregistered; other rows return null.
		return object instanceof Extension && ((Extension)object).isDoNotDisturb() ? ExtensionTablePanel.redColor : object instanceof Extension && !((Extension)object).isRegisterd() ? ColorBank.UNREGISTERD_TEXT : null;
	}

	/**
	 * Overide the compare function to do date comparison
	 * 
	 * @param object1
	 * @param object2
	 * @param reverseSort
	 * @return int
	 */
	public final int compareObjectOnSort(final Object object1, final Object object2, final boolean reverseSort)
	{
		/*
		 * Calls are ordered by linked time, latest first
		 */
		
		if(object1 instanceof Call && object2 instanceof Call)
		{
			final Long a = new Long(((Call)object1).getLinkedTime());
			final Long b = new Long(((Call)object2).getLinkedTime());
			
			// Two calls are always ordered by linked time, latest first, whatever reverseSort
			// says.
			return b.compareTo(a);
		}

		final String a = getText(object1);
		final String b = getText(object2);
		
		return reverseSort ? b.compareToIgnoreCase(a) : a.compareToIgnoreCase(b);
	}


	/**
	 * Show tooltip
	 * 
	 * @param object
	 * @param display
	 * @param cellBounds
	 * @param width
	 * @return
	 */
	public final Shell getToolTipShell(final Object object, final Display display, final Rectangle cellBounds, int width) 
	{
		/*
		 * Check tooltip type
		 */
		
		if(!(object instanceof Extension) || (((Extension)object).getNote().equals("") && ((Extension)object).getReturnTime() == 0))
		{
			// No balloon is shown when the extension has an empty note and a zero return time.
			return null;
		}

		final Extension extension = (Extension)object;
		final StatusNoteBalloon b = new StatusNoteBalloon(extension, new Point(cellBounds.x, cellBounds.y));
					
		b.open();
					
		// The balloon opens itself at the cell's top-left, so null is returned in every case.
		return null;
	}

}
