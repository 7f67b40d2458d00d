/*
 * Holds a cell's color and x/y offsets; the constructor stores only the color, leaving both
 * offsets at zero.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.graphics.Color;

final class CellStyle 
{
	public Color color = null;
	public int xOffset = 0;
	public int yOffset = 0;
	
	public CellStyle(CallBoxWidget widget, Color cellColor, int x, int y)
	{
		color = cellColor;
		xOffset = 0;
		yOffset = 0;
	}
}
