package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;

import java.util.Enumeration;
import java.util.Timer;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Scrolling grid of call boxes. slots holds one OtherExtensionSingleCallBox per extension, and
 * cellLabels holds the CallBoxWidget cells. Only the visible page of slots is bound to cells, and
 * cells are reused across rebuilds.
 */
public final class ExtensionGrid extends Composite {
	private Profile profile = null;
	Vector cellLabels = null;
	Vector slots = null;

	private boolean autoWidth = true;
	private int fixedWidth = 0;

	private Point cellSize = null;
	private int visibleRows = 0;
	private int visibleColumns = 0;

	private int hasMore = 0;
	private int pageExtra = 0;

	ScrollBar scrollBar = null;
	Timer refreshTimer = null;

	private GridLayout layout = null;

	public ExtensionGrid(Composite parent, int style, Profile profile) {
		super(parent, SWT.V_SCROLL);
		this.profile = profile;

		this.cellLabels = new Vector();
		this.slots = new Vector();

		this.layout = new GridLayout();
		this.setLayout(this.layout);
		this.cellSize = new Point(0, 0);
		this.setBackground(new Color(Display.getCurrent(), 255, 255, 255));

		this.scrollBar = this.getVerticalBar();
		this.scrollBar.setVisible(false);
		this.scrollBar.setIncrement(1);
		this.scrollBar.setThumb(1);
		this.scrollBar.setPageIncrement(1);
		this.scrollBar.setMinimum(0);
		this.scrollBar.addSelectionListener(new SelectionRefreshListener(this));
		this.addControlListener(new ResizeAdapter(this));
		this.addMouseListener(new FocusMouseAdapter(this));
		this.addDisposeListener(new ViewDisposeListener(this));

		this.refreshTimer = new Timer();
		// AsyncRefreshTask runs at once and then every 1000 ms on the timer's own thread, not the
		// UI thread.
		this.refreshTimer.schedule(new AsyncRefreshTask(this), 0, 1000);
	}

	/**
	 * Replaces the displayed extensions, releasing the previous call boxes.
	 * 
	 * @param extensions
	 */
	public final void setExtensions(Vector extensions) {
		// Old call boxes are released before new ones are built for the same extensions.
		for (final Enumeration enumeration = this.slots.elements(); enumeration
				.hasMoreElements();) {
			((OtherExtensionSingleCallBox) enumeration.nextElement()).release();
		}

		final Vector newSlots = new Vector();
		for (Enumeration enumeration2 = extensions.elements(); enumeration2
				.hasMoreElements();) {
			final OtherExtensionSingleCallBox callBoxWidget = new OtherExtensionSingleCallBox(
					(Extension) enumeration2.nextElement(), this, this.profile);
			newSlots.add(newSlots.size(), callBoxWidget);
		}

		// getSlots copies under this lock, so other threads read a whole list, either old or new.
		synchronized (this.slots) {
			this.slots = newSlots;
		}

		// hasMore is 1 when there is at least one slot. applyGrid adds it to the row count so the
		// bar can scroll one row past the last full row.
		this.hasMore = (this.slots.isEmpty() ? 0 : 1);

		this.measureCells(false);
	}

	final Vector getSlots() {
		Vector vector;
		synchronized (this.slots) {
			vector = new Vector(this.slots);
		}

		return vector;
	}

	/**
	 * Set the width mode for column width calculation
	 * 
	 * @param autoWidth
	 * @param width
	 */
	public final void setColumnWidth(boolean autoWidth, int width) {
		this.autoWidth = autoWidth;
		this.fixedWidth = width;

		this.measureCells(false);
	}

	/**
	 * Recomputes the grid and reapplies it only when the occupied rows or
	 * columns changed.
	 */
	public final void refreshGrid() {
		final OtherExtensionSingleCallBox[][] grid = this.fillGrid(this.computeGrid());

		int rows = 0;
		int columns = 0;
		for (int i = 0; i < grid.length; ++i) {
			for (int j = 0; j < grid[i].length; ++j) {
				if (grid[i][j] != null) {
					if (i + 1 > rows) {
						rows = i + 1;
					}
					if (j + 1 > columns) {
						columns = j + 1;
					}
				}
			}
		}

		if (columns != this.visibleColumns
				|| rows + this.pageExtra != this.visibleRows) {
			this.applyGrid(grid);
		}
	}

	/**
	 * Use the CallBoxWidget to precompute the cell size, then rebuild the
	 * grid if needed.
	 */
	public final void measureCells(boolean doRefresh) {
		// a refresh request with a fixed column width needs no remeasuring
		if ((doRefresh && !this.autoWidth)) {
			return;
		}

		// Sizes are measured on a throwaway widget in an off-screen Shell. Disposing the shell
		// also disposes cellBox. The fixed "00:00:00" time makes every slot measure the same timer
		// width.
		final Shell shell = new Shell(Display.getCurrent());
		final Point point = new Point(0, 0);
		final CallBoxWidget cellBox = new CallBoxWidget(shell, 0);
		cellBox.setRedraw(false);

		boolean changed = false;

		for (Enumeration enumeration = this.slots.elements(); enumeration
				.hasMoreElements();) {
			final OtherExtensionSingleCallBox callBoxWidget = (OtherExtensionSingleCallBox) enumeration
					.nextElement();

			cellBox.setNameText(callBoxWidget.getExtension().getName() + " <"
					+ callBoxWidget.getExtension().getExtension() + ">");

			cellBox.setCallerIdText(callBoxWidget.getCurrentCall() != null ? Utilities
					.formatCallerId(callBoxWidget.getCurrentCall().getTalkingToName(),
							callBoxWidget.getCurrentCall().getTalkingToNumber()) : "");

			cellBox.setStatusText(callBoxWidget.getExtension().isRegisterd() ? callBoxWidget.getStatus().getName() : Messages.OtherExtensionSingleCallBox_logged_off_label);
			cellBox.setTimeText("00:00:00");

			final Point computeSize = cellBox.computeSize(-1, -1);
			// With a fixed width, x is fixedWidth and y comes from the first slot only, because
			// the loop breaks after it.
			point.x = (this.autoWidth ? (point.x < computeSize.x ? computeSize.x
					: point.x)
					: this.fixedWidth);
			point.y = (point.y < computeSize.y ? computeSize.y : point.y);

			// quit early if not autosize
			if (!this.autoWidth) {
				break;
			}
		}

		shell.dispose();

		// With no slots the size stays (0,0), and computeGrid then yields an empty array.
		if (this.cellSize.x != point.x || this.cellSize.y != point.y) {
			changed = true;
			this.cellSize = point;
		}

		// Without a refresh the grid is always reapplied. A refresh reapplies it only when the
		// cell size changed.
		if (!doRefresh || changed) {
			this.applyGrid(this.fillGrid(this.computeGrid()));
		}
	}

	/**
	 * Compute the grid size
	 * 
	 * @return An array representing the grid size
	 */
	final OtherExtensionSingleCallBox[][] computeGrid() {
		final Point size = this.getSize();
		int columns = 0;
		int rows = 0;

		// 5 px gaps and the bar width are reserved. Example: width 640, cell 200, bar 16 gives
		// (640-5-16)/205 = 3 columns. Anything narrower than cell+10+bar gets 1 column.
		if (this.cellSize.x != 0) {
			columns = (size.x < this.cellSize.x + 10
					+ this.scrollBar.getSize().x ? 1 : (size.x - 5 - this.scrollBar
					.getSize().x)
					/ (this.cellSize.x + 5));
		}

		if (this.cellSize.y != 0) {
			// The +1 adds a partly visible row. Example: height 300, cell 60 gives 295/65 + 1 = 5
			// rows.
			rows = (size.y < this.cellSize.y + 10 ? 1 : (size.y - 5)
					/ (this.cellSize.y + 5) + 1);
		}

		final Point point2 = new Point(rows, columns);
		// The Point is used only as a pair with x = rows, so the array is [rows][columns].
		return new OtherExtensionSingleCallBox[point2.x][point2.y];
	}

	/**
	 * populate the array with content based on the grid orientation.
	 * 
	 * @param slotArray
	 *            - row first population
	 */
	private OtherExtensionSingleCallBox[][] fillGrid(
			OtherExtensionSingleCallBox[][] slotArray) {
		this.pageExtra = 0;

		// calculate offset from the end if we're at end
		final int offset = (this.isAtEnd() ? slotArray.length - this.visibleRows
				: 0);

		final int offsetRow = this.scrollBar.getSelection()
				- (offset > 0 ? offset : 0);

		final int n2 = (offsetRow < 0 ? 0 : offsetRow);
		int phantomPadding = 0;

		OtherExtensionSingleCallBox[] array2;
		// for each row, populate based on the offset row
		for (int i = 0; i < slotArray.length; ++i) {
			array2 = slotArray[i];
			for (int j = 0; j < array2.length; ++j) {
				// calculate the index based on the starting row
				// the row length has a fixed column length
				final int index = (i + n2) * slotArray[i].length + j;
				// we can only populate so many rows of data, if we have more
				// that this could take us off the bottom
				// of the cell array
				if (index < this.slots.size()) {
					// the last slot placed before the last row means a
					// phantom row is needed
					slotArray[i][j] = (OtherExtensionSingleCallBox) this.slots
							.get(index);
					// The last slot lands above the final row, so one empty row is counted in
					// pageExtra.
					if (index == this.slots.size() - 1
							&& i != slotArray.length - 1) {
						phantomPadding = 1;
					}
				}
			}
		}

		this.pageExtra = phantomPadding;

		return slotArray;
	}

	final void applyGrid(OtherExtensionSingleCallBox[][] cellArray) {
		// First, determine the number of cells
		int columns = 0;
		int cellCount = 0;

		// determine the row length and the number of items
		for (int i = 0; i < cellArray.length; ++i) {
			columns = cellArray[i].length;
			for (int j = 0; j < cellArray[i].length; ++j) {
				if (cellArray[i][j] != null) {
					++cellCount;
				}
			}
		}

		this.setRedraw(false);

		// Set the column count and layout
		this.layout.numColumns = columns;
		this.setLayout(this.layout);

		boolean layout = false;

		// Second, grow the cell count to the correct size
		int n3 = cellCount - this.cellLabels.size();
		if (n3 != 0) {
			layout = true;
		}

		CallBoxWidget cellBox = null;
		// going positive
		if (n3 > 0) {
			for (int x = 0; x < n3; ++x) {
				final GridData layoutData = new GridData();
				(cellBox = new CallBoxWidget(this, SWT.BORDER)).setLayoutData(
						layoutData);
				this.cellLabels.add(this.cellLabels.size(), cellBox);
			}
		} else if (n3 < 0) {
			// going negative
			for (int j = n3; j < 0; ++j) {
				cellBox = (CallBoxWidget) this.cellLabels.get(this.cellLabels
						.size() - 1);
				this.cellLabels.remove(this.cellLabels.size() - 1);
				cellBox.dispose();
			}
		}

		// Third, update the layout of cells
		for (Enumeration enumeration = this.cellLabels.elements(); enumeration
				.hasMoreElements();) {
			cellBox = (CallBoxWidget) enumeration.nextElement();

			// all cells share the measured width
			final GridData layoutData = (GridData) cellBox.getLayoutData();
			// Layout is redone only when a count or a width hint actually changed.
			if (layoutData.widthHint != this.cellSize.x + 2) {
				layoutData.widthHint = this.cellSize.x + 2;
				layout = true;
			}
		}

		// Every slot is unbound first, so slots scrolled off the page keep no cell. Then the
		// visible ones are bound in row-major order.
		for (Enumeration enumeration = this.slots.elements(); enumeration
				.hasMoreElements();)
			((OtherExtensionSingleCallBox) enumeration.nextElement()).setCallBox(null);

		int cellCount2 = 0;
		int rows = 0;
		for (int i = 0; i < cellArray.length; ++i) {
			for (int j = 0; j < cellArray[i].length; ++j) {
				if (cellArray[i][j] != null) {
					cellArray[i][j]
							.setCallBox((CallBoxWidget) this.cellLabels
									.get(cellCount2));

					if (i + 1 > rows) {
						rows = i + 1;
					}

					++cellCount2;
				}
			}
		}

		// occupied rows plus a possible phantom row
		this.visibleRows = rows + this.pageExtra;

		// if we have a row
		if (rows > 0) {
			// Columns are capped by the slot count. Example: 2 slots in a 4-column grid gives 2.
			this.visibleColumns = this.slots.size() < cellArray[0].length ? this.slots
					.size() : cellArray[0].length;
		} else {
			this.visibleColumns = 0;
		}

		int rowCount = 0;
		if (this.visibleColumns != 0) {
			// Rounded-up row count. Example: 7 slots in 3 columns gives 2+1 = 3, or 4 with hasMore
			// when the grid has more than one row.
			rowCount = this.slots.size() / this.visibleColumns
					+ ((this.slots.size() % this.visibleColumns > 0) ? 1 : 0);
			rowCount += (((rowCount > 1) && (cellArray.length > 1)) ? this.hasMore
					: 0);
		}

		// The bar shows only when rows exceed the page. Otherwise the selection goes back to 0 so
		// fillGrid starts at the first row.
		if (rowCount > this.visibleRows) {
			this.scrollBar.setMaximum(rowCount);
			this.scrollBar.setThumb(rows + this.pageExtra);
			this.scrollBar.setVisible(true);
		} else {
			this.scrollBar.setSelection(0);
			this.scrollBar.setVisible(false);
		}

		if (layout) {
			this.layout();
		}

		this.setRedraw(true);
	}

	final boolean isAtEnd() {
		// The end means the thumb touches the maximum.
		if (this.scrollBar.getSelection() + this.scrollBar.getThumb() == this.scrollBar
				.getMaximum()) {
			return true;
		}
		else {
			return false;
		}
	}

	final boolean isAtStart() {
		if (this.scrollBar.getSelection() == 0) {
			return true;
		}
		else {
			return false;
		}
	}
}
