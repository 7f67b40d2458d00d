package com.evleren.operatorpanel.themeplugin.model;

import java.util.Hashtable;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Class to be used to get background images.  Call initialize first; getBackground must be run in a UI thread.
 */
public class BackgroundBank
{
	@SuppressWarnings("nls")
	/**
	 * Enum of the different types of views there are.
	 * @enum SINGLE
	 * @enum MULTI
	 * @enum LIST
	 */
	public enum ViewType{SINGLE, MULTI, LIST};
	@SuppressWarnings("nls")
	/**
	 * ColorTypes, each the base color of a gradient from white.
	 * @enum GREY
	 * @enum BLUE
	 * @enum YELLOW
	 * @enum PURPLE
	 * @enum GREEN
	 * @enum DARK_BLUE
	 * @enum ORANGE
	 */
	public enum ColorType{GREY, BLUE, YELLOW, PURPLE, GREEN, DARK_BLUE, ORANGE};
	/**
	 * Indexed by view first, then color, so resizing one view's gradient leaves the other views'
	 * images alone.
	 */
	private static Hashtable<ViewType, Hashtable<ColorType, Image>> images = new Hashtable<ViewType, Hashtable<ColorType,Image>>();
	private static Hashtable<ColorType, Color> colors = new Hashtable<ColorType, Color>();
	/**
	 * The images made for other heights, keyed by view, color and height, e.g. "LIST BLUE 24".
	 */
	private static Hashtable<String, Image> sizedImages = new Hashtable<String, Image>();
	/**
	 * Created when the class loads; Display.getCurrent() only returns a display on the UI thread,
	 * so the class must first be touched there.
	 */
	private static Color white = new Color(Display.getCurrent(), 255, 255, 255);
	
	
	/**
	 * Creates all the static colors and images that we need.
	 */
	public static void initialize()
	{
		//Make all static Colors and Images.
		colors.put(ColorType.GREY, 	new Color(Display.getCurrent(), 200, 200, 200));
		colors.put(ColorType.BLUE, 	new Color(Display.getCurrent(), 119, 136, 204));
		colors.put(ColorType.YELLOW,new Color(Display.getCurrent(), 255, 221, 34));
		colors.put(ColorType.PURPLE,new Color(Display.getCurrent(), 255, 17, 153));
		colors.put(ColorType.GREEN,	new Color(Display.getDefault(), 0, 255, 0));
		colors.put(ColorType.DARK_BLUE,new Color(Display.getDefault(), 0, 0, 225));
		colors.put(ColorType.ORANGE,new Color(Display.getDefault(), 255, 170, 0));
		
		// These arrays must list every ViewType and ColorType; a missing constant leaves no entry,
		// and getBackground then throws a NullPointerException.
		ViewType[] tableTypes = {ViewType.SINGLE, ViewType.MULTI, ViewType.LIST};
		ColorType[] tableColors = {ColorType.GREY, ColorType.BLUE, ColorType.YELLOW, ColorType.PURPLE, ColorType.GREEN, ColorType.DARK_BLUE, ColorType.ORANGE};
		Hashtable<ColorType, Image> colorTable;
		Image newImage;
		GC gc;
		for(int i = 0; i < tableTypes.length; i ++)
		{
			colorTable = new Hashtable<ColorType, Image>();
			for(int j = 0; j < tableColors.length; j ++)
			{
				newImage = new Image(Display.getCurrent(), 1, Math.max(1, 10));
				gc = new GC(newImage);
				gc.setForeground(white);
				gc.setBackground(colors.get(tableColors[j]));
				// Vertical gradient from the white foreground at the top to the base color at the
				// bottom.
				gc.fillGradientRectangle(0, 0, 1, 10, true);
				gc.dispose();
				colorTable.put(tableColors[j], newImage);
			}
			images.put(tableTypes[i], colorTable);
		}
	}
	
	/**
	 * Get an image from the map, making one for each other height requested and keeping it.
	 * @param view - Which Type of images (single, multi, list).  Used as the first level of indexing the Hashtable.
	 * @param color - What color of image (Grey, Blue, Purple, ...), each a gradient from white to the base color.  Used as the second level of the indexing into the Hashtable.
	 * @param dimensions - The size the image should fit; only the height is used.
	 * @return The image you request.
	 */
	public static Image getBackground(ViewType view, ColorType color, Rectangle dimensions)
	{
		Image currentImage = images.get(view).get(color);
		System.err.println("Getting image");
		// A height of 0 keeps the cached image. Example: cached height 10, request 24 builds a new
		// 1x24 image; the next request of 24 reuses it.
		if(currentImage.getImageData().height != dimensions.height && dimensions.height != 0)
		{
			String key = view + " " + color + " " + dimensions.height;
			if(sizedImages.containsKey(key))
				return sizedImages.get(key);
			System.err.println("Making image " + color + " " + view + " " + dimensions);
			Image newImage = new Image(Display.getCurrent(), 1, Math.max(1, dimensions.height));
			GC gc;
			gc = new GC(newImage);
			gc.setForeground(white);
			gc.setBackground(colors.get(color));
			gc.fillGradientRectangle(0, 0, 1, dimensions.height, true);
			gc.dispose();
			// The image is kept per height beside the first one, so an image returned earlier for
			// this view and color stays valid.
			sizedImages.put(key, newImage);
			currentImage = newImage;
		}
		return currentImage;
	}
}
