package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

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

public final class ExtensionCellGrid extends Composite
{
	/*
	 * Persistance data
	 */
	private Profile profile = null;
	Vector labels = null;
	Vector cells = null;
	private boolean autoWidth = true;
	private int fixedWidth = 0;
	private Point cellSize = null;
	private int rowCount = 0;
	private int columnCount = 0;
	private int extraPages = 0;
	private int overflowRow = 0;
	ScrollBar scrollBar = null;
	Timer refreshTimer = null;
	/*
	 * Swt components
	 */
	private GridLayout gridLayout = null;
	
	/**
	 * Constructor
	 * 
	 * @param parent
	 * @param style
	 * @param profile
	 */
	public ExtensionCellGrid(final org.eclipse.swt.widgets.Composite parent, final int style, final Profile profile)
	{
		// Always built with a vertical scroll bar, because paging through rows of cells is driven
		// by that bar.
		super(parent, SWT.V_SCROLL);			
		
		this.profile = profile;
		
		labels = new Vector();
		cells = new Vector();
		
		/*
		 * Set up the layout on this composite
		 */
		
		gridLayout = new GridLayout();
		setLayout(gridLayout);	
		
		cellSize = new Point(0,0);
		
		/*
		 * Set up the default background color 
		 */
		
		setBackground(new Color(Display.getCurrent(), 255, 255, 255));
		/*
		 * Get the scroll handle of this composite and set up a selection
		 * adapter to handle commands
		 */
		
		scrollBar = getVerticalBar();
		// The bar stays hidden until applyGrid finds more rows of cells than fit on screen.
		scrollBar.setVisible(false);

		// All steps are 1, so one scroll step moves the view by exactly one row of cells.
		scrollBar.setIncrement(1);
		scrollBar.setThumb(1);
		scrollBar.setPageIncrement(1);
		scrollBar.setMinimum(0);
			
		scrollBar.addSelectionListener(new ToolbarSelectionListener(this));
		
		addControlListener(new ResizeAdapter2(this));
		addMouseListener(new FocusMouseAdapter2(this));
		
		addDisposeListener(new DisposeCleanupListener(this));
		
		/*
		 * Set up the refresh timer 
		 */
		
		refreshTimer = new Timer();
		// Runs once at once and then every 1000 ms on the Timer's own thread, not on the SWT
		// thread.
		refreshTimer.schedule(new RefreshTimerTask(this), 0, 1000);
	}

	/**
	 * Set extensions
	 * 
	 * @param anExtensionVector
	 */
	public final void setExtensions(final Vector anExtensionVector)
	{
		/*
		 * Dispose all the cells
		 */
		
		final Enumeration e = cells.elements();
		// The old controllers are disposed before the new set is built, so two controllers never
		// exist for one extension.
		while(e.hasMoreElements())
		{
			((ExtensionBoxController)e.nextElement()).dispose();
		}
		
		Vector newCells = new Vector();
		
		Enumeration extensionEnumeration = anExtensionVector.elements();
		while(extensionEnumeration.hasMoreElements())
		{
			/*
			 * Add an call box for each extension
			 */
			
			final Extension extension = (Extension) extensionEnumeration.nextElement();
			
			// Cells keep the order of the given vector, and that order is the row-major order used
			// by placeCells.
			newCells.add(newCells.size(), new ExtensionBoxController(extension, this, profile)); 
		}
		
		// The new vector is filled completely before it replaces the field, so getCells never
		// copies a half-built list.
		synchronized (cells)
		{
			cells = newCells;
		}

		// When there are cells, one extra scroll page is allowed past the last row; applyGrid only
		// adds it if there is more than one page and more than one grid row.
		extraPages = cells.isEmpty() ? 0 : 1;
		
		/* 
		 * Reflow the screen
		 */
		
		updateLayout(false);	
	}
	
	/**
	 * Get the ordered vector of cells
	 * 
	 * @return Vector
	 */
	final Vector getCells()
	{
		synchronized (cells)
		{
			// A copy is returned, so callers can walk it while setExtensions swaps in a new
			// vector.
			return new Vector(cells);
		}
	}
	
	/**
	 * Set the display mode for this component auto sized or fixed width
	 * 
	 * @param doAutoWidth
	 * @param maxWidth
	 */
	public final void setWidthMode(final boolean doAutoWidth, final int maxWidth)
	{		
		// maxWidth is used as the cell width only when doAutoWidth is false.
		autoWidth = doAutoWidth;
		fixedWidth = maxWidth;
		
		updateLayout(false);
	}
	
	/**
	 * Check the grid size
	 */
	public final void checkGridSize()
	{
		/*
		 * Compute the grid set
		 */
		
		final ExtensionBoxController[][] cellGrid = placeCells(computeGridSize());
		
		/*
		 * Compute the grid size
		 */
		
		int rows = 0;
		// This counts the rows and columns that actually hold a cell, not the grid's full
		// capacity.
		int columns = 0;
		
		for(int i = 0; i < cellGrid.length; i++)
		{
			for(int j = 0; j < cellGrid[i].length; j++)
			{
				/*
				 * Only compute non null cells
				 */
				
				if(cellGrid[i][j] != null)
				{
					/*
					 * Compute row size
					 */
					
					if((i + 1) > rows)
					{
						rows = i + 1;
					}
					
					/*
					 * Compute column size
					 */
					
					if((j + 1) > columns)
					{
						columns = j + 1;
					}
				}
			}
		}
		
		/*
		 * See if the size has changed
		 */
		
		if(columns != columnCount || rows + overflowRow != rowCount)
		{
			// rowCount includes overflowRow, so the fresh overflowRow from placeCells is added
			// before comparing. The grid is applied only when the occupied shape has changed.
			applyGrid(cellGrid);
		}
	}
	
	/**
	 * Reflows the layout of the CallPanelCanvas components in the grid
	 */
	public final void updateLayout(final boolean resize)
	{	
		/*
		 * If resize trigger is set with auto-width disabled, 
		 * the layout size has not changed so ignore it.
		 */
		
		if(resize && !autoWidth)
		{
			// With a fixed width, a resize does not remeasure; only auto width reflows on resize.
			return;
		}
		
		/*
		 * Gather the information for the component
		 */
		
		final Shell shell = new Shell(Display.getCurrent()); 
		// This local shadows the field and is stored only once it is complete, so computeGridSize
		// never sees a partial size.
		Point cellSize = new Point(0, 0);
		
		// A throwaway canvas on a shell that is never opened is filled with each extension's
		// content, so its preferred size can be measured.
		final CallPanelCanvas outsizeBox = new CallPanelCanvas(shell, SWT.NONE);
		
		/*
		 * Don't redraw while doing size calculations
		 */
		
		outsizeBox.setRedraw(false);
				
		final Enumeration enumeration = cells.elements();
		while(enumeration.hasMoreElements())
		{
			final ExtensionBoxController controller = (ExtensionBoxController)enumeration.nextElement();  
			
			/*
			 * Pretend to put some lines in the call boxes
			 */
			
			outsizeBox.setTitle(controller.getExtension().getName() + " <" + controller.getExtension().getExtension() + ">");
			outsizeBox.setSubtitle(controller.getExtension().isRegisterd() ? controller.getStatus().getName() : Messages.OtherExtensionSingleCallBox_logged_off_label);
			
			//make sure we include the appropriate lines
			Enumeration rowEnumeration = controller.getExtension().getLinkedCalls().elements();
			while(rowEnumeration.hasMoreElements())
			{											
				Call call = (Call) rowEnumeration.nextElement();								
					
				// A fixed "00:00:00" time is used so the measured width leaves room for the call
				// timer text.
				outsizeBox.addEntry(call.getId(), 
									ColorBank.LOCAL_LINKED_DEFAULT, 
									Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()), 
									"00:00:00", //$NON-NLS-1$
									true, 
									call.getCallStatus() != Call.CallStatus.PENDING && call.getCallStatus() != Call.CallStatus.RINGING, 
									call.getCallStatus() != Call.CallStatus.PENDING && call.getCallStatus() != Call.CallStatus.RINGING);
				
			}
			
			final Point preferredSize = outsizeBox.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			
			/*
			 * Build the cell size
			 */
			
			cellSize.x = autoWidth ? cellSize.x < preferredSize.x ? preferredSize.x : cellSize.x : fixedWidth;
			cellSize.y = cellSize.y < preferredSize.y ? preferredSize.y : cellSize.y;
			
			/*
			 * If this is a fixed width cell break because I only need one box
			 */
			
			if(!autoWidth)
			{
				// In fixed mode only the first extension is measured, so the row height comes from
				// that box alone.
				break;
			}						
		}
		
		/*
		 * Destroy the outside box
		 */
		
		shell.dispose();
		
		/*
		 * Set the cell size
		 */
		
		this.cellSize = cellSize;
		
		/*
		 * Create the new grid
		 */
		
		final ExtensionBoxController[][] newGrid = placeCells(computeGridSize());
		applyGrid(newGrid);
	}
	
	/**
	 * Get the size of the grid
	 * 
	 * @return ExtensionBoxController[][]
	 */
	final ExtensionBoxController[][] computeGridSize()
	{
		// With no cells, cellSize stays 0x0 and this returns an empty grid.
		final Point guiSize = getSize();
		int gridX = 0;
		int gridY = 0;
		
		/*
		 * Compute grid size
		 */
		
		if(cellSize.x != 0)
		{
			// Cells are spaced by 5 px and room is left for the scroll bar, with at least one
			// column. Example: width 500, bar 16, cell 100 gives (500-5-16)/105 = 4 columns.
			gridX = (guiSize.x < cellSize.x + 10 + scrollBar.getSize().x) ? 1 : (guiSize.x - 5 - scrollBar.getSize().x) / (cellSize.x + 5); 
		}
		if(cellSize.y != 0)
		{
			// The +1 adds a partly visible bottom row. Example: height 300, cell 60 gives 295/65+1
			// = 5 rows.
			gridY = (guiSize.y < cellSize.y + 10) ? 1 : (guiSize.y - 5) / (cellSize.y + 5) + 1;
		}
		
		/*
		 * Create the grid
		 */
		
		final Point size = new Point(gridY, gridX);
		// The array is indexed [row][column]; the Point holds rows in x and columns in y.
		final ExtensionBoxController[][] grid = new ExtensionBoxController[size.x][size.y];
		
		return grid;
	}
	
	/**
	 * Place cells into grid
	 * 
	 * @param g ExtensionBoxController[][]
	 * @return ExtensionBoxController[][]
	 */
	private ExtensionBoxController[][] placeCells(ExtensionBoxController[][] g)
	{
		/*
		 * Figure out the starting row offset
		 */
		
		overflowRow = 0;
		
		// When scrolled to the end, the view is shifted back by the rows gained since the last
		// apply, so the last row stays in view.
		final int startOffset = isScrolledToEnd() ? g.length - rowCount : 0;
		
		/*
		 * Place the cells
		 */
		
		int cellOrdinal = startOffset > 0 ? scrollBar.getSelection() - startOffset : scrollBar.getSelection();
		cellOrdinal = cellOrdinal < 0 ? 0 : cellOrdinal;
		
		for(int i = 0; i < g.length; i++)
		{
			for(int j = 0; j < g[i].length; j++)
			{				
				// cellOrdinal is a row offset. Example: 3 columns and selection 2 put cell 6 in
				// the top-left slot.
				int cellIndex = (i + cellOrdinal) * g[i].length + j;
				
				if(cellIndex < cells.size())
				{
					g[i][j] = (ExtensionBoxController)cells.get(cellIndex);
					
					// This marks that the list ends before the grid's last row; applyGrid counts
					// that as one extra row.
					if(cellIndex == cells.size() - 1 && i != g.length - 1)
					{
						overflowRow = 1;
					}
				}
			}
		}
		
		/*
		 * Return updated arrangement
		 */
		
		return g;
	}

	/**
	 * Apply to the gui the grid built here
	 * 
	 * @param grid ExtensionBoxController[][]
	 */
	final void applyGrid(final ExtensionBoxController[][] grid)
	{		
		/*
		 * Compute the number of labels needed
		 */
		
		int labelsNeeded = 0;
		// Every row has the same length, so size ends up as the column count. It stays 0 for an
		// empty grid.
		int size = 0;
		int diff = 0;
		boolean doLayout = false;
		
		for(int i = 0; i < grid.length; i++)
		{
			size = grid[i].length;
			
			for(int j = 0; j < grid[i].length; j++)
			{
				if(grid[i][j] != null)
				{
					labelsNeeded++;
				}
			}
		}
		
		/*
		 * Turn off redrawing
		 */
		
		setRedraw(false);
		
		/*
		 * Set gui size
		 */
		
		gridLayout.numColumns = size;
		
		setLayout(gridLayout);
		
		/*
		 * Do we need more labels or less
		 */
		
		CallPanelCanvas labelCanvas = null;
		
		// There is one canvas per occupied slot. Canvases are reused between calls and only added
		// or removed at the end of the list.
		if((diff = labelsNeeded - labels.size()) != 0)
		{
			/*
			 * I need to layout
			 */
			
			doLayout = true;
			
			/*
			 * Add labels
			 */
			
			if(diff > 0)
			{
				for(int i = 0; i < diff; i++)
				{
					GridData data = new GridData();

					labelCanvas = new CallPanelCanvas(this, SWT.BORDER);
					labelCanvas.setLayoutData(data);

					labels.add(labels.size(), labelCanvas);
				}
			}
			/*
			 * Remove labels
			 */
			
			else if(diff < 0)
			{
				for(int i = diff; i < 0; i++)
				{
					labelCanvas = (CallPanelCanvas) labels.get(labels.size() - 1);
					labels.remove(labels.size() - 1);
					
					labelCanvas.dispose();
				}
			}
		}
		
		/*
		 * Set the layout data for the labels
		 */
		
		Enumeration labelEnumeration = labels.elements();
		while(labelEnumeration.hasMoreElements())
		{			
			final GridData data = (GridData)((CallPanelCanvas)labelEnumeration.nextElement()).getLayoutData();
			
			// A relayout happens only when a width hint actually changes or canvases were added or
			// removed.
			if(data.widthHint != cellSize.x + 2)
			{
				data.widthHint = cellSize.x + 2;
				
				doLayout = true;
			}
		}
		
		/*
		 * Clear all the cells for null
		 */
		
		Enumeration e = cells.elements();
		// Every controller is detached first, so controllers scrolled out of view hold no canvas.
		// The rest are then reattached in row-major order.
		while(e.hasMoreElements())
		{
			((ExtensionBoxController)e.nextElement()).setCanvas(null);
		}
		
		/*
		 * Put labels back in cells
		 */
		
		int labelIndex = 0;
		int gridX = 0;
		
		for(int i = 0; i < grid.length; i++)
		{
			for(int j = 0; j < grid[i].length; j++)
			{	
				if(grid[i][j] != null)
				{
					grid[i][j].setCanvas((CallPanelCanvas) labels.get(labelIndex));
					
					/*
					 * Compute row size
					 */
					
					gridX = ((i + 1) > gridX) ? i + 1 : gridX;
					
					/*
					 * Increment the label index
					 */
					
					labelIndex++;
				}
			}
		}	
		
		/*
		 * Compute the row and column count
		 */
		
		rowCount = gridX + overflowRow;
		// The column count is the smaller of the cell count and the grid width. Example: 2 cells
		// on a 4-column grid gives 2.
		columnCount = gridX > 0 ? (cells.size() < grid[0].length ? cells.size() : grid[0].length) : 0;
		
		/*
		 * Compute the number of pages in the grid model
		 */
		
		int pageCount = 0;
		
		if(columnCount != 0)
		{
			// This is the number of rows the cells need, rounded up. Example: 10 cells in 4
			// columns gives 3.
			pageCount = cells.size() / columnCount + ((cells.size() % columnCount) > 0 ? 1 : 0);
			pageCount = pageCount + (pageCount > 1 && grid.length > 1 ? extraPages : 0);
		}
		
		/*
		 * Build the scroll handle
		 */
		
		final boolean visible =  pageCount > rowCount;
		
		if(visible)
		{
			// The maximum is the number of pages and the thumb is the number of visible rows, so
			// isScrolledToEnd holds when the last row is shown.
			scrollBar.setMaximum(pageCount);
			scrollBar.setThumb(gridX + overflowRow);
			scrollBar.setVisible(true);
		}
		else
		{
			// The selection is reset so the next placement starts at the first cell.
			scrollBar.setSelection(0);
			scrollBar.setVisible(false);
		}	
		
		/*
		 * Layout if necessary
		 */
		
		if(doLayout)
		{
			layout();
		}
		
		/*
		 * Turn on redrawing
		 */
		
		setRedraw(true);
	}
	
	/**
	 * Is scrolled to end
	 * 
	 * @return boolean
	 */
	final boolean isScrolledToEnd()
	{
		return scrollBar.getSelection() + scrollBar.getThumb() == scrollBar.getMaximum() ? true : false;
	}

	/**
	 * Place cells into the given grid on behalf of the listeners
	 * 
	 * @param grid ExtensionCellGrid
	 * @param g ExtensionBoxController[][]
	 * @return ExtensionBoxController[][]
	 */
	static ExtensionBoxController[][] placeCellsFor(final ExtensionCellGrid grid, final ExtensionBoxController[][] g)
	{
		// This gives listener classes access to the private placeCells.
		return grid.placeCells(g);
	}

	/**
	 * Is scrolled to start
	 * 
	 * @param grid ExtensionCellGrid
	 * @return boolean
	 */
	static boolean isScrolledToStart(final ExtensionCellGrid grid)
	{
		return grid.scrollBar.getSelection() == 0 ? true : false;
	}
}
