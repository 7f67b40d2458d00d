package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;

import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;

/**
 * This class is charged with containing,organizing and initializing instances of
 * the {@link SingleCallExtensionBox} and {@link SingleCallExtensionBoxController}
 * for extension contained within it's {@link Profile}.
 * 
 */
public class SingleCallExtensionWindow extends Composite 
{

	/**
	 * The {@link Profile} that hold the list of extensions that the {@link SingleCallExtensionBox} are for.
	 */
	private Profile profile = null;
	/**
	 * A list of {@link SingleCallExtensionBox} being held in this composite;
	 */
	private Vector<SingleCallExtensionBox> boxes = null;
	/**
	 * A list of {@link SingleCallExtensionBoxController} being held in this composite.
	 */
	private Vector<SingleCallExtensionBoxController> controllers = null;
	/**
	 * If the boxes are allow to resize them self to accommodate their contents.
	 */
	private boolean preferredSize = true;
	/**
	 * If preferredSize is disabled, this will be used 
	 */
	private int staticWidth = 0;
	/**
	 * The size of each box.
	 */
	private Point boxSize = null;
	/**
	 * The number of row's that the {@link SingleCallExtensionBox}'s are displayed in.
	 */
	private int rows = 0;
	/**
	 * The number of column's that the {@link SingleCallExtensionBox}'s are displayed in.
	 */
	private int cols = 0;
	/**
	 * 1 when there are controllers, otherwise 0.
	 * It is added to the total row count when setting up the scroll bar.
	 */
	private int totalRowCountModifier = 0;
	/**
	 * Usually this value is 0, but when the last row of all elements is displayed partly it becomes 1.
	 * This is used when deciding if the screen should redraw, it is incremented into variables when comparing size.
	 */
	private int visibleRowCountModifier = 0;
	/**
	 * The scroll bar for the composite.
	 */
	private ScrollBar scrollBar = null;
	/**
	 * Is the scroll bar between dragging start and end.
	 */
	private boolean scrollBarSelected = false;
	/**
	 * The scroll bar is at the top of it's range.
	 */
	private boolean scrollBarAtTop = true;
	/**
	 * The scroll bar is at the bottom of it's range.
	 */
	private boolean scrollBarAtBottom = false;
	/**
	 * The timer used to update the talk times for the boxes.
	 */
	private Timer talkTimeTimer = null;
	
	/**
	 * This Task runs a fixed schedules and updates the talk times for the {@link SingleCallExtensionBox}.
	 * 
	 */
	private class TalkTimeTickClass extends TimerTask
	{
		/*
		 * (non-Javadoc)
		 * @see java.util.TimerTask#run()
		 */
		public void run()
		{
			// TimerTask runs on the timer's own thread, so the update is posted to the display
			// thread with asyncExec. SWT widgets may only be touched from that thread.
			Display.getDefault().asyncExec
			(
				new Runnable()
				{					
					public void run()
					{
						// Iterates a copy taken under the lock, so setExtensions can replace the
						// controller list while this tick is running.
						Vector<SingleCallExtensionBoxController> controllers = getControllers();
					
						for(Enumeration<SingleCallExtensionBoxController> e = controllers.elements(); e.hasMoreElements();)
						{
							e.nextElement().updateCallTimer();
						}
					}
				}
			);			
		}		
	}
	
	/**
	 * Used to layout the composite with {@link SingleCallExtensionBox} children. 
	 */
	private GridLayout layout = null;
	
	/**
	 * Initializes controls and listeners.
	 *	 
	 * @param parent the parent {@link Composite} to contain this window.
	 * @param style the style of this window.
	 * @param profile the profile holding the extensions.
	 */
	public SingleCallExtensionWindow(Composite parent, int style, Profile profile)
	{
		// V_SCROLL is added so getVerticalBar returns a bar to drive row scrolling.
		super(parent, style | SWT.V_SCROLL);
		this.profile = profile;
		
		boxes = new Vector<SingleCallExtensionBox>();
		controllers = new Vector<SingleCallExtensionBoxController>();
		
		layout = new GridLayout();
		setLayout(layout);
		
		//Box Initialization
		boxSize = new Point(0,0);
		
		this.setBackground(new Color(Display.getCurrent(), 255, 255, 255));
		
		// scrollbar initialization
		scrollBar = getVerticalBar();
		scrollBar.setVisible(false);
		
		scrollBar.setIncrement(1);
		// The thumb starts at 1 and is reset to the visible row count in drawMatrix.
		scrollBar.setThumb(1);
		scrollBar.setPageIncrement(1);
		scrollBar.setMinimum(0);
		
		scrollBar.addSelectionListener
		(
			new SelectionListener()
			{
				public void widgetSelected(SelectionEvent event)
				{
					// redraw the window for the new scroll position.
					drawMatrix( populateMatrix( getAvalibleSpaceMatrix() ) );
										
					// The top and bottom flags are taken after the redraw, from the bar's new
					// state.
					scrollBarAtTop = isScrollBarAtTop();
					scrollBarAtBottom = isScrollBarAtBottom();
				}
				public void widgetDefaultSelected(SelectionEvent event){}
			}
		);
		
		//Set up listeners							
		this.addControlListener
		(
			new ControlAdapter()
			{
				public void controlResized(ControlEvent e){SingleCallExtensionWindow.this.controlResized(e);}
			}
		);
		
		this.addMouseListener
		(
			new MouseAdapter()
			{
				// Clicks on the empty background move focus to this window.
				public void mouseDown(MouseEvent event){SingleCallExtensionWindow.this.forceFocus();}

				public void mouseDoubleClick(MouseEvent event){SingleCallExtensionWindow.this.forceFocus();}
			}
		);
		
		//Dispose Listener
		this.addDisposeListener
		(
			new DisposeListener()
			{
				public void widgetDisposed(DisposeEvent event)
				{
					// The timer is cancelled first so no further ticks are scheduled for the
					// disposed window.
					talkTimeTimer.cancel();
					//Dispose of controllers
					for(Enumeration<SingleCallExtensionBoxController> e = controllers.elements(); e.hasMoreElements();)
					{
						e.nextElement().clean();
					}
					//Dispose of boxes.
					for(Enumeration<SingleCallExtensionBox> e = boxes.elements(); e.hasMoreElements();)
					{
						e.nextElement().dispose();
					}
				}
			}
		);
		
		//Starting Get Talk Times
		talkTimeTimer = new Timer();
		// The first tick runs at once, then every 1000 ms.
		talkTimeTimer.schedule(new TalkTimeTickClass(), 0, 1000);
			
	}
	
	/**
	 * Sets up the controllers with extensions that this window is to display.
	 * 
	 * @param extension the extensions this window is to display.
	 */
	public void setExtensions(Vector<Extension> extension)
	{
		// The old controllers are cleaned before the list is replaced.
		for(Enumeration<SingleCallExtensionBoxController> e = controllers.elements(); e.hasMoreElements();)
		{
			e.nextElement().clean();
		}
		
		Vector<SingleCallExtensionBoxController> newControllers = new Vector<SingleCallExtensionBoxController>();
				
		for(Enumeration<Extension> e = extension.elements(); e.hasMoreElements();)
		{
			// One controller per extension, in the same order the boxes are laid out.
			newControllers.add(newControllers.size(),  new SingleCallExtensionBoxController( e.nextElement(), this, profile ) );
		}

		synchronized (controllers) 
		{
			controllers = newControllers;
		}
		
		// Adds a row to the scroll range whenever there are controllers.
		totalRowCountModifier = controllers.isEmpty() ? 0 : 1;
		
		rebuild(false);
	}
	
	/**
	 * Returns the controllers for this class.
	 * 
	 * @return the controllers for this class.
	 */
	private Vector<SingleCallExtensionBoxController> getControllers()
	{
		Vector<SingleCallExtensionBoxController> returnControllers = null;
		
		synchronized (controllers) 
		{
			returnControllers = new Vector<SingleCallExtensionBoxController>(controllers); 
		}
		
		return returnControllers;
	}
	
	/**
	 * Set the preferred size options
	 * 
	 * @param preferredSize is the box size preferred or static
	 * @param staticWidth static width of boxes, used if preferredSize is disabled.
	 */
	public void setBoxWidthOptions(boolean preferredSize, int staticWidth)
	{
		this.preferredSize  = preferredSize;
		this.staticWidth = staticWidth;
		//Set box sizes.
		rebuild(false);
	}
	
	/**
	 * Resize the rows and columns of the grid.
	 * 
	 * @param e the {@link ControlEvent}
	 */
	public void controlResized(ControlEvent e)
	{
		resize();
	}
	
	/**
	 * Re-size the grid of boxes
	 */
	public void resize()
	{
		// Redraws only when the visible column count or the row count (plus the partial-row
		// modifier) differs from the last draw.
		SingleCallExtensionBoxController matrix[][] = populateMatrix( getAvalibleSpaceMatrix() );
		
		int visibleRowNum = 0;
		int visibleColNum = 0;
		
		// determine the number of rows and columns.
		for(int i=0; i<matrix.length; i++)
		{
			for(int j=0; j<matrix[i].length; j++)
			{
				if( matrix[i][j] != null )
				{
					if(i+1 > visibleRowNum)
					{
						visibleRowNum = i+1;
					}
					if(j+1 > visibleColNum)
					{
						visibleColNum = j+1;
					}
				}				
			}			
		}
		
		
		// only redraw if there is a change in the rows and cols.
		if(visibleColNum != cols || (visibleRowNum + visibleRowCountModifier) != rows)
		{
			// draw the controllers in the matrix to the screen.
			drawMatrix(matrix);	
		}
		
	}
	
	/**
	 * rebuild is the method called when a change occurred in the SingleCallExtensionBox, usually its size.
	 * 
	 * @param forPrefSize if true this is only interested if the preferred size changed.
	 */
	public void rebuild(boolean forPrefSize)
	{
		// If this is for preferred size and the preferred size is not selected exit.
		if (!forPrefSize || preferredSize)
		{
			// For a preferred-size request with preferred size disabled, nothing is recalculated.
			// Otherwise the matrix is redrawn unless only the preferred size was asked for and it
			// did not change.
			boolean sizeChanged = calculateBoxSize();
			
			// if forPrefSize, do not redraw if the size does not change.	
			if( !forPrefSize || sizeChanged )
			{
				SingleCallExtensionBoxController matrix[][] = populateMatrix( getAvalibleSpaceMatrix() );
				
				drawMatrix(matrix);	
			}
		}
	}
	
	/**
	 * This method creates a matrix that will contains the controllers.
	 * 
	 * @return the matrix with the dimensions of the whole space possibly available.
	 */
	private SingleCallExtensionBoxController[][] getAvalibleSpaceMatrix()
	{
		Point rowsAndCols = calculateAvailableBoxSpace();
		
		// calculateAvailableBoxSpace returns rows in x and columns in y, so the matrix is indexed
		// [row][column].
		return new SingleCallExtensionBoxController[rowsAndCols.x][rowsAndCols.y];
	}
	
	/**
	 * This method adds the controllers to the matrix passed to it.
	 * 
	 * @param matrix the matrix that the controllers will be added to.
	 * 
	 * @return the matrix that the controllers are added to.
	 */
	private SingleCallExtensionBoxController[][] populateMatrix(SingleCallExtensionBoxController matrix[][])
	{
		visibleRowCountModifier = 0;
		
		// Enter the controllers into the matrix in the order they should appear.
		
		//Does the scroll bar need adjustment.
		
		int skipRowsModifier = isScrollBarAtBottom() ? matrix.length - this.rows : 0;
		// When the bar sits at the bottom and the matrix has grown past the rows last drawn, the
		// start row moves up by that growth. This fills the new space with earlier rows instead of
		// blanks. Example: selection 5, rows 3, matrix length 5 gives skipRows 5 - 2 = 3.
		int skipRows = scrollBar.getSelection() - ( skipRowsModifier > 0 ? skipRowsModifier : 0 );

		// Keep the start row within the rows the current controllers occupy.
		if(matrix.length > 0 && matrix[0].length > 0)
		{
			int lastRow = (controllers.size() + matrix[0].length - 1) / matrix[0].length;
			int maxSkip = lastRow - (matrix.length > 1 ? matrix.length - 1 : 1);
			skipRows = skipRows > maxSkip ? maxSkip : skipRows;
		}

		skipRows = skipRows < 0 ? 0 : skipRows;
				

		for(int i=0; i<matrix.length; i++)
		{
			for(int j=0; j<matrix[i].length;j++)
			{
				// Row-major index into controllers, offset by the scrolled rows. Example: 4
				// columns, skipRows 2, i=1, j=3 gives (3*4)+3 = 15. Indices past the list leave
				// the cell null.
				int controllerIndex = (((i+skipRows)*matrix[i].length) + j);			
				
				if(controllerIndex < controllers.size())
				{			
					matrix[i][j] = controllers.get(controllerIndex);
					// If the last controller lands before the last row of the matrix, count an extra visible row.
					if(controllerIndex == controllers.size()-1 && i != matrix.length-1)
					{
						// The last controller ends before the matrix's last row, so a partly shown
						// trailing row still counts as visible. resize and drawMatrix add this to
						// their row counts.
						visibleRowCountModifier = 1;
					}
				}				
			}			
		}
				
		return matrix;		
	}
	
	/**
	 * Draws the controllers in the matrix to the screen.
	 * 
	 * @param matrix a matrix based on available space filled with box controllers for non-null values.
	 */
	private void drawMatrix(SingleCallExtensionBoxController matrix[][])
	{
		int visibleExtensionNum = 0;
		int colNum = 0;
		
		// determine the number of filled extensions and columns.
		for(int i=0; i<matrix.length; i++)
		{
			colNum = matrix[i].length;
			
			for(int j=0; j<matrix[i].length;j++)
			{
				if( matrix[i][j] != null)
				{
					visibleExtensionNum++;			
				}
			}			
		}
		
		//TODO Make the adding and removing of the box more efficient by searching for unneeded ones in the matrix.
		
		//Disable redraw while drawing boxes and removing.
		setRedraw(false);
		
		// Set the new column amount
		layout.numColumns = colNum;
		
		// Reassigned so the changed numColumns takes effect on the next layout.
		setLayout(layout);
		
		//Determine if we need more or less boxes.
		int boxNumAdjustment = visibleExtensionNum - boxes.size();
		
		//Layout is needed whenever the number of boxes changes.
		boolean forceLayout = boxNumAdjustment != 0;
		
		if(boxNumAdjustment > 0)
		{
			// We have too few boxes so add more.
			for(int i=0; i<boxNumAdjustment; i++)
			{
				GridData newLayoutData = new GridData(); //TODO reuse layout
				SingleCallExtensionBox box = new SingleCallExtensionBox(this, SWT.BORDER);
				box.setLayoutData(newLayoutData);
				boxes.add(boxes.size(), box);				
			}
		}
		else if(boxNumAdjustment < 0)
		{
			// We have too many boxes so get rid of some.
			for(int i=boxNumAdjustment; i<0;i++)
			{
				// Surplus boxes are taken from the end of the list and disposed.
				SingleCallExtensionBox box = boxes.get( boxes.size() - 1 );
				boxes.remove( boxes.size() - 1 );
				box.dispose();
			}
		}
		else
		{
			// We have the correct number of boxes so just reuse.
		}
		
		//Forces all boxes to the designated width.
		for(Enumeration<SingleCallExtensionBox> e = boxes.elements(); e.hasMoreElements();)
		{	
			GridData boxLayoutData = (GridData)e.nextElement().getLayoutData();		

			// The width hint is only written when it differs, and a change forces a layout.
			if(boxLayoutData.widthHint != (boxSize.x + 2))
			{
				boxLayoutData.widthHint = boxSize.x + 2;
				forceLayout = true;
			}
		}
		
		//Reset all controllers to reference no box.
		for(Enumeration<SingleCallExtensionBoxController> e = controllers.elements(); e.hasMoreElements();)
		{
			// Every controller is detached first, so controllers scrolled out of view keep no box.
			e.nextElement().setBox(null);
		}
		
		int boxIndex = 0; 
		int visibleRowNum = 0;
		
		// Assign the boxes to the controllers in the matrix in order.
		for(int i=0; i<matrix.length; i++)
		{
			for(int j=0; j<matrix[i].length;j++)
			{
				if(matrix[i][j] != null)
				{					
					// Boxes are handed out in matrix order, and their count always equals the
					// number of non-null cells.
					matrix[i][j].setBox(  boxes.get(boxIndex)  );
					
					if(i+1 > visibleRowNum)
					{
						visibleRowNum = i+1;
					}
					
					boxIndex++;
				}				
			}
		}
		
		// Set the current row number;
		rows = visibleRowNum + visibleRowCountModifier;
		// set the current collum number, do not read from matrix as it does not show the correct number. 
		if(visibleRowNum > 0)
		{
			// The matrix width can exceed the number of extensions when they fill less than one
			// row, so the column count is capped by the controller count.
			cols = (controllers.size() < matrix[0].length) ? controllers.size() : matrix[0].length ;
		}
		else
		{
			cols = 0;
		}
		
		// Determine the total number of rows in the window
		int totalRows = 0;
		
		if(cols != 0)
		{
			// Ceiling division of controllers by columns. Example: 10 controllers in 3 columns
			// gives 4 rows.
			totalRows = (controllers.size()/cols + ( (controllers.size()%cols) > 0 ? 1 : 0 ) );
			// The extra row is only added when there is more than one row in total and the matrix
			// can show more than one row.
			totalRows += totalRows > 1 && matrix.length > 1 ? totalRowCountModifier : 0;
		}
		
		// Assign the scroll bar for this window its correct values, depending if it should be shown or not.
		if(totalRows > rows)
		{
			// Scroll units are rows. The maximum is the total row count, the thumb is the visible
			// row count, and the selection is the first row shown.
			scrollBar.setMaximum(totalRows);
			scrollBar.setThumb(visibleRowNum + visibleRowCountModifier);
			scrollBar.setVisible(true);
		}
		else
		{
			// Everything fits, so scrolling restarts at the first row and the bar is hidden.
			scrollBar.setSelection(0);
			scrollBar.setVisible(false);
		}

		// Lay out the children only when boxes were added, removed or resized.
		if(forceLayout)
		{
			this.layout();
		}
				
		// Pairs with the setRedraw(false) above, so boxes are added, removed and reassigned
		// without intermediate repaints.
		setRedraw(true);
	}
		
	/**
	 * Determines the size of all possible {@link SingleCallExtensionBox}'s.
	 * 
	 * @return weather or not the preferred size changed.
	 */
	private boolean calculateBoxSize()
	{
		// Make a shell for box to be parented to (gfx purposes only). will not be displayed.
		Shell s = new Shell( Display.getCurrent() ); 
		Point calcValue = new Point(0,0);
		
		// Create the box that will be used to get the preferred size.
		SingleCallExtensionBox box = new SingleCallExtensionBox(s, SWT.NULL);
		// The box only serves computeSize on a hidden shell that is disposed afterwards.
		box.setRedraw(false); // prevents the box from being rendered on screen.
		
		// Cycle through all the extensions.
		for(Enumeration<SingleCallExtensionBoxController> e = controllers.elements(); e.hasMoreElements();)
		{
			SingleCallExtensionBoxController extension = e.nextElement();
			
			//Set the data in the box.
			box.setExtensionHeader( extension.getExtension().getName() + " <" + extension.getExtension().getExtension() +">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			box.setCallerId( extension.getTopCall() != null ? Utilities.formatCallerId(extension.getTopCall().getTalkingToName(), extension.getTopCall().getTalkingToNumber()) : ""); //$NON-NLS-1$
			box.setStatus( extension.getExtension().isRegisterd() ? extension.getStatus().getName() : Messages.OtherExtensionSingleCallBox_logged_off_label);//$NON-NLS-1$
			box.setTalkTime("00:00:00"); //TODO need to be programmatically set. //$NON-NLS-1$
			
			//Compute with the information we have set.
			Point currentPreferredSize = box.computeSize(-1, -1);
			
			//Record the biggest we have seen.
			calcValue.x = preferredSize ? (calcValue.x < currentPreferredSize.x ? currentPreferredSize.x : calcValue.x) : staticWidth;
			calcValue.y = calcValue.y < currentPreferredSize.y ? currentPreferredSize.y : calcValue.y;
						
			//If we are not in preferred size we have what we need.
			if(!preferredSize)
			{
				// With a static width every box gets staticWidth, so the first controller is
				// enough to get a height. With no controllers the size stays 0,0.
				break;
			}
		}	
		
		// Clean up.
		s.dispose();
		
		//Determine if the new sized is different from the last set size.
		if(boxSize.x != calcValue.x || boxSize.y != calcValue.y)
		{
			// The size is replaced only when it differs, and the return value tells rebuild(true)
			// whether a redraw is needed.
			boxSize = calcValue;
			return true;
		}
		
		return false;
	}
	
	/**
	 * Calculates the total possible space in the {@link Composite} for {@link SingleCallExtensionBox}'s to be drawn.
	 * 
	 * @return as the opposing x,y value. (i.e. return the x value to be the number of y's for example: x == row, y == column)
	 */
	private Point calculateAvailableBoxSpace()
	{
		Point area = getSize();		
		int colNum = 0;
		int rowNum = 0;
		
		// A zero box size, as with no controllers, gives 0 rows or columns and so an empty matrix.
		if(boxSize.x != 0)
		{
			// Leaves room for the scroll bar and 5 pixels per gap. Example: width 400, box 100,
			// bar 15 gives 380/105 = 3. Any area narrower than one box still yields 1 column.
			colNum = (area.x < (boxSize.x + 10 + scrollBar.getSize().x)) ? 1 :((area.x - 5 - scrollBar.getSize().x) / (boxSize.x + 5));
		}
		
		if(boxSize.y != 0)
		{
		    // The +1 counts a final, partly visible row. Example: height 300, box height 80 gives
		    // 295/85 + 1 = 4. An area shorter than one box plus 10 still yields 1 row.
		    rowNum = (area.y < (boxSize.y + 10)) ? 1 : (area.y - 5)/ (boxSize.y + 5) + 1;
		}		

		return new Point(rowNum, colNum);
	}
	
	/**
	 * @return if the scroll bar is at the top most position.
	 */
	private boolean isScrollBarAtTop()
	{
		if( scrollBar.getSelection() == 0)
		{
			return true;			
		}
		
		return false;
	}
	
	/**
	 * @return if the scroll bar is at the bottom most position.
	 */
	private boolean isScrollBarAtBottom()
	{
		// At the bottom when the last visible row reaches the maximum, e.g. selection 7, thumb 3,
		// maximum 10.
		if( scrollBar.getSelection() + scrollBar.getThumb() == scrollBar.getMaximum() )
		{
			return true;			
		}
		
		return false;
	}
}
