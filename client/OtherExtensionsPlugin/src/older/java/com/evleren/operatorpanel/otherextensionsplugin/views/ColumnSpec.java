package com.evleren.operatorpanel.otherextensionsplugin.views;

/**
 * This class contains data defining a column on the screen.
 * <p/>
 */
final class ColumnSpec {
    /**
     * The column name.
     */
    public String name = null;

    /**
     * The column x start point.
     */
    public int x = 0;

    /**
     * The column y start point.
     */
    public int y = 0;

    /**
     * The column width.
     */
    public int width = 0;

    /**
     * The column height.
     */
    public int height = 0;

    /**
     * The constructor keeps the name, width and height; x and y always start at 0.
     *
     * @param widget     The owning widget (unused).
     * @param columnName The name.
     * @param xStart     The starting x (unused).
     * @param yStart     The starting y (unused).
     * @param cellWidth  The cell width.
     * @param cellHeight The cell height.
     * @param basex      The base x (unused).
     * @param basey      The base y (unused).
     */
    public ColumnSpec(final CallBoxWidget widget,
                      final String columnName,
                      final int xStart,
                      final int yStart,
                      final int cellWidth,
                      final int cellHeight,
                      final int basex,
                      final int basey) {
        // The name is stored as given, so a null name stays null.
        name = columnName;
        // Position is always 0 here, whatever xStart, yStart, basex and basey hold; only the
        // public fields can move the column.
        x = 0;
        y = 0;
        // Width and height are kept as passed, with no check for zero or negative values.
        width = cellWidth;
        height = cellHeight;
    }
}
