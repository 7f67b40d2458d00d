package com.evleren.operatorpanel.otherextensionsplugin.views;

/**
 * Fields are public and mutable, so spans can only be set after construction; the constructor
 * leaves them at zero.
 */
final class TableCell {

	/** Label of the cell. */
	public String label = null;

	/** Row span. */
	public int rowSpan = 0;

	/** Column span. */
	public int colSpan = 0;

	/** Cell width. */
	public int width = 0;

	/** Cell height. */
	public int height = 0;

	/**
	 * Only the label, width and height are taken over; both spans are always
	 * reset to zero and the remaining arguments are ignored.
	 */
	public TableCell(CallPanelCanvas owner, String label, int rowSpan,
			int colSpan, int width, int height, int rowHeight, int font) {

		this.label = label;
		this.rowSpan = 0;
		this.colSpan = 0;
		this.width = width;
		this.height = height;
	}
}
