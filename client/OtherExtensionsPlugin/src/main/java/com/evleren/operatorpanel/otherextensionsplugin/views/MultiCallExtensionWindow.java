package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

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
 * Class that controls the layout and population of multi call view.
 * Handles all the box size calculations, scroll bar interactions and controller GUI updating
 * after control resizes.
 *
 */
public class MultiCallExtensionWindow extends Composite
{
    /** Profile used for all action. */
    private Profile profile = null;

    /** Vector of loaded extension boxes. */
    private Vector<MultiCallExtensionBox> boxes = null;

    /** Vector of loaded controllers. */
    private Vector<MultiCallExtensionBoxController> controllers = null;

    /** True if preferred size is set else false. */
    private boolean preferredSize = true;

    /** Static width in pixels. */
    private int staticWidth = 0;

    /** Loaded box size. */
    private Point boxSize = null;

    /** Number of currently loaded rows. */
    private int rows = 0;

    /** Number of currently loaded columns. */
    private int cols = 0;

    /** Used to track if a row with no controller should exist due to position of scroll bar. */
    private int totalRowCountModifier = 0;
    /** Used to track if a row with out for sure controllers should exist due to position of scroll bar. */
    private int visibleRowCountModifier = 0;

    /** The scroll bar for the view. */
    private ScrollBar scrollBar = null;

    /** Used to track if the scroll bar was clicked. */
    private boolean scrollBarSelected = false;
    /** Used when scroll bar is moved to remember position. */
    private boolean scrollBarAtTop = true;
    /** Used when scroll bar is moved to remember position. */
    private boolean scrollBarAtBottom = false;

    Timer talkTimeTimer = null;
    /**
     * Class that acts as a task running on a timed bases to update all the controllers.
     * So all the call timers can be updated.
     */
    private class TalkTimeTickClass extends TimerTask
    {
        /**
         * Runs on the Timer thread once a second. Widgets may only be touched on the UI thread, so
         * the work is posted with asyncExec.
         */
        public void run()
        {
            // Make sure we are running on the UI thread.
            Display.getDefault().asyncExec(new Runnable()
            {
                public void run()
                {
                    // Iterates a copy, so setExtensions swapping the list does not disturb this
                    // walk.
                    Vector<MultiCallExtensionBoxController> controllers = getControllers();
                    Enumeration<MultiCallExtensionBoxController> e = controllers.elements();
                    while (e.hasMoreElements())
                    {
                        e.nextElement().updateCallTimers();
                    }
                }
            });
        }
    };


    private GridLayout layout = null;
    public MultiCallExtensionWindow(Composite parent, int style, Profile profile)
    {
        // V_SCROLL is added so getVerticalBar() returns a bar. The window scrolls by whole rows of
        // boxes, not by pixels.
        super(parent, style | SWT.V_SCROLL);

        this.profile = profile;

        boxes = new Vector<MultiCallExtensionBox>();
        controllers = new Vector<MultiCallExtensionBoxController>();

        layout = new GridLayout();

        setLayout(layout);

        boxSize = new Point(0,0);

        // Set the background color to white.
        setBackground(new Color(Display.getCurrent(), 255, 255, 255));

        scrollBar = getVerticalBar();
        scrollBar.setVisible(false);
        // Scroll units are rows: one step or one page moves one row, and the selection is the
        // number of rows skipped at the top.
        scrollBar.setIncrement(1);
        scrollBar.setThumb(1);
        scrollBar.setPageIncrement(1);
        scrollBar.setMinimum(0);

        scrollBar.addSelectionListener(new SelectionListener()
        {
            public void widgetSelected(SelectionEvent event)
            {
                // Scrolling keeps the layout size and only reassigns which controllers fill the
                // boxes.
                drawMatrix(populateMatrix(getAvalibleSpaceMatrix()));
                scrollBarAtTop = isScrollBarAtTop();
                scrollBarAtBottom = isScrollBarAtBottom();
            }

            public void widgetDefaultSelected(SelectionEvent event){}
        });

        addControlListener(new ControlAdapter()
        {
           public void controlResized(ControlEvent e)
           {
               MultiCallExtensionWindow.this.controlResized(e);
           }
        });

        addMouseListener(new MouseAdapter()
        {
            public void mouseDown(MouseEvent event)
            {
                forceFocus();
            }

            public void mouseDoubleClick(MouseEvent event)
            {
                forceFocus();
            }
        });

        addDisposeListener(new DisposeListener()
        {
            public void widgetDisposed(DisposeEvent event)
            {
                // Ticks are stopped before the controllers are cleaned and the boxes disposed.
                talkTimeTimer.cancel();

                Enumeration<MultiCallExtensionBoxController> e = controllers.elements();
                while (e.hasMoreElements())
                {
                    e.nextElement().clean();
                }

                Enumeration<MultiCallExtensionBox> e1 = boxes.elements();
                while (e1.hasMoreElements())
                {
                    e1.nextElement().dispose();
                }

            }
        });

        talkTimeTimer = new Timer();
        // First tick at once, then every 1000 ms.
        talkTimeTimer.schedule(new TalkTimeTickClass(), 0, 1000);

    }

    /**
     * Takes a vector of extensions and creates a vector of controllers to add to
     * the multi call view. Causes a rebuild of the entire multi call window.
     * @param extension a vector of extensions to add to the multi call window.
     */
    public void setExtensions(Vector<Extension> extension)
    {
        // Old controllers are cleaned before they are replaced.
        Enumeration<MultiCallExtensionBoxController> e = controllers.elements();
        while (e.hasMoreElements())
        {
            e.nextElement().clean();
        }

        Vector<MultiCallExtensionBoxController> newControllers = new Vector<MultiCallExtensionBoxController>();
        Enumeration<Extension> e1 = extension.elements();
        while (e1.hasMoreElements())
        {
            newControllers.add(newControllers.size(), new MultiCallExtensionBoxController(e1.nextElement(), this, profile));
        }

        synchronized(controllers)
        {
            controllers = newControllers;
        }
        // With any controllers, one extra scroll row is allowed (see drawMatrix) so the last row
        // can be scrolled fully into view.
        totalRowCountModifier = controllers.isEmpty() ? 0 : 1;
        rebuild(false);
    }

    /**
     * Returns a vector of controllers in order.
     * @return a vector of controllers in order.
     */
    private Vector<MultiCallExtensionBoxController> getControllers()
    {
        Vector<MultiCallExtensionBoxController> returnControllers = null;

        synchronized(controllers)
        {
            returnControllers = new Vector<MultiCallExtensionBoxController>(controllers);
        }

        return returnControllers;
    }

    /**
     * Sets the box width and then initiates a rebuild.
     * @param preferredSize true if boxes should try to be the preferred size else false.
     * @param staticWidth the number of x pixels boxes should be if preferredSize is false.
     */
    public void setBoxWidthOptions(boolean preferredSize, int staticWidth)
    {
        this.preferredSize = preferredSize;
        this.staticWidth = staticWidth;
        rebuild(false);
    }

    /**
     * Controller called during a control resize to properly arrange boxes after resize.
     * @param e the control event.
     */
    public void controlResized(ControlEvent e)
    {
       resize();
    }

    /**
     * Resizes the layout, adjusting as needed for new boxes to fit or hiding boxes as needed.
     */
    public void resize()
    {
        // Redraws only when the visible row or column count changes, so small resizes that still
        // fit the same grid cost nothing.
        MultiCallExtensionBoxController[][] matrix = populateMatrix(getAvalibleSpaceMatrix());
        int visibleRowNum = 0;
        int visibleColNum = 0;

        for (int i = 0; i < matrix.length; i++)
        {
            for (int j = 0; j < matrix[i].length; j++)
            {
                if (matrix[i][j] != null)
                {
                    if (i + 1 > visibleRowNum)
                    {
                        visibleRowNum = (i + 1);
                    }

                    if (j + 1 > visibleColNum)
                    {
                        visibleColNum = (j + 1);
                    }
                }
            }
        }

        if (visibleColNum != cols || (visibleRowNum + visibleRowCountModifier) != rows)
        {
            drawMatrix(matrix);
        }
    }

    /**
     * Rebuilds the matrix. When called by a preferred size request it will calculate
     * the preferred size of all boxes and then draw the box size matrix accordingly.
     * @param forPrefSize true if this call originated by a preferred size request.
     */
    public void rebuild(boolean forPrefSize)
    {
        // A preferred-size request is ignored when a static width is set, because box width does
        // not then depend on content.
        if (!forPrefSize || preferredSize)
        {
            calculateBoxSize();
            drawMatrix(populateMatrix(getAvalibleSpaceMatrix()));
        }
    }

    /**
     * Retrieves a matrix representation of the available space. The matrix will be a matrix of
     * null elements with a rows x cols size that is the number of boxes of current size that can fit
     * in the window.
     * @return a matrix representing the available space.
     */
    private MultiCallExtensionBoxController[][] getAvalibleSpaceMatrix()
    {
        Point rowsAndCols = calculateAvailableBoxSpace();
        // The Point carries rows in x and columns in y, so the array is [rows][cols].
        return new MultiCallExtensionBoxController[rowsAndCols.x][rowsAndCols.y];
    }

    /**
     * Populates the row col matrix with entries in the controller vector, and considered the current
     * position of the scroll bar.
     * @param matrix the row col matrix to populate.
     * @return the row col matrix passed in with populations for the entries.
     */
    private MultiCallExtensionBoxController[][] populateMatrix(MultiCallExtensionBoxController[][] matrix)
    {
        visibleRowCountModifier = 0;
        // When scrolled to the bottom and the window grows, fewer rows are skipped so the last row
        // stays at the bottom. For example, selection 5, rows 3, matrix now 5 rows: skip 5 - 2 =
        // 3.
        int skipRowsModifier = isScrollBarAtBottom() ? matrix.length - rows : 0;
        int skipRows = (scrollBar.getSelection() - (skipRowsModifier > 0 ? skipRowsModifier : 0));
        // Keep the start row within the rows the current controllers occupy.
        if (matrix.length > 0 && matrix[0].length > 0)
        {
            int lastRow = (controllers.size() + matrix[0].length - 1) / matrix[0].length;
            int maxSkip = lastRow - (matrix.length > 1 ? matrix.length - 1 : 1);
            skipRows = skipRows > maxSkip ? maxSkip : skipRows;
        }
        skipRows = skipRows < 0 ? 0 : skipRows;

        for (int i = 0; i < matrix.length; i++)
        {

            for (int j = 0; j < matrix[i].length; j++)
            {
                // Row-major index. With 3 columns, skipRows 2, i=1, j=0 gives (1+2)*3+0 = 9.
                int controllerIndex = (i + skipRows) * matrix[i].length + j;
                if (controllerIndex < controllers.size())
                {
                    matrix[i][j] = controllers.get(controllerIndex);
                    // The last controller lands above the last matrix row, so empty space shows
                    // below it. That row still counts toward rows.
                    if (controllerIndex == controllers.size() - 1 && i != matrix.length - 1)
                    {
                        visibleRowCountModifier = 1;
                    }
                }
            }
        }

        return matrix;
    }

    /**
     * Draws the row col matrix on the window by setting all the box locations. Any null entries
     * will cause the corresponding box to be removed.
     * @param matrix the row col matrix to draw.
     */
    private void drawMatrix(MultiCallExtensionBoxController[][] matrix)
    {
        int visibleExtensionNum = 0;
        int colNum = 0;
        for (int i = 0; i < matrix.length; i++)
        {
            // Every row has the same length, so the last row's length is the column count. An
            // empty matrix leaves it 0.
            colNum = matrix[i].length;
            for (int j = 0; j < matrix[i].length; j++)
            {
                if (matrix[i][j] != null)
                {
                    visibleExtensionNum++;
                }
            }
        }

        setRedraw(false);

        // Set number of columns.
        layout.numColumns = colNum;
        setLayout(layout);

        // Now we need to check to see if we need to add or remove any of the boxes.
        int boxNumAdjustment = visibleExtensionNum - boxes.size();
        // A change in box count always needs a new layout.
        boolean forceLayout = boxNumAdjustment != 0;
        if (boxNumAdjustment > 0)
        {
            // Add boxes.
            for (int i = 0; i < boxNumAdjustment; i++)
            {
                GridData newLayoutData = new GridData();
                MultiCallExtensionBox box = new MultiCallExtensionBox(this, SWT.BORDER);
                box.setLayoutData(newLayoutData);
                boxes.add(boxes.size(), box);
            }
        }
        else if (boxNumAdjustment < 0)
        {
            // Remove boxes.
            for (int i = boxNumAdjustment; i < 0; i++)
            {
                // Boxes are taken from the end. Controllers are reassigned to boxes below, so
                // which box goes does not matter.
                MultiCallExtensionBox box = boxes.get(boxes.size() - 1);
                boxes.remove(boxes.size() - 1);
                box.dispose();
            }
        }

        Enumeration<MultiCallExtensionBox> e1 = boxes.elements();
        while(e1.hasMoreElements())
        {
            GridData boxLayoutData = (GridData)e1.nextElement().getLayoutData();
            // Layout is only forced when a box's width hint actually changes.
            if(boxLayoutData.widthHint != boxSize.x + 2)
            {
                boxLayoutData.widthHint = boxSize.x + 2;
                forceLayout = true;
            }
        }

        // Set all the controllers to no box.
        Enumeration<MultiCallExtensionBoxController> e2 = controllers.elements();
        while (e2.hasMoreElements())
        {
            MultiCallExtensionBoxController controller = e2.nextElement();
            // Clearing every controller first leaves those scrolled out of the matrix with no box.
            // The rest get boxes in matrix order.
            controller.setBox(null);
        }

        // Loop through the matrix and set all the controllers to boxes.
        int boxIndex = 0;
        int visibleRowNum = 0;
        for (int i = 0; i < matrix.length; i++)
        {

            for (int j = 0; j < matrix[i].length; j++)
            {
                if (matrix[i][j] != null)
                {
                    matrix[i][j].setBox(boxes.get(boxIndex));
                    if (i + 1 > visibleRowNum)
                    {
                        visibleRowNum = (i + 1);
                    }
                    boxIndex++;
                }
            }
        }
        rows = visibleRowNum + visibleRowCountModifier;
        if (visibleRowNum > 0)
        {
            // cols is never more than the number of controllers.
            cols = controllers.size() < matrix[0].length ? controllers.size() : matrix[0].length;
        }
        else
        {
            cols = 0;
        }

        int totalRows = 0;
        if (cols != 0)
        {
            // Ceiling division. For example, 7 controllers in 3 columns gives 2 + 1 = 3 rows.
            totalRows = (controllers.size()/cols) + ((controllers.size()%cols) > 0 ? 1 : 0);
            totalRows += (totalRows > 1 && matrix.length > 1 ? totalRowCountModifier : 0);
        }

        // Maximum is the total row count and thumb is the visible rows. When everything fits,
        // selection goes back to 0 so no rows are skipped.
        if (totalRows > rows)
        {
            scrollBar.setMaximum(totalRows);
            scrollBar.setThumb(visibleRowNum + visibleRowCountModifier);
            scrollBar.setVisible(true);
        }
        else
        {
            scrollBar.setSelection(0);
            scrollBar.setVisible(false);
        }

        // Redraw stays off from setRedraw(false) until here to avoid flicker while boxes are
        // added, removed and resized.
        if (forceLayout)
        {
            layout();
        }
        setRedraw(true);
    }

    /**
     * Calculates the maximum box size to be used for all boxes. If there are no controllers
     * the size will be 0.
     */
    private void calculateBoxSize()
    {
        // Measuring happens in a hidden Shell. Disposing it also disposes the scratch box.
        Shell s = new Shell(Display.getCurrent());
        Point calcValue = new Point(0,0);

        MultiCallExtensionBox box = new MultiCallExtensionBox(s, SWT.NONE);
        box.setRedraw(false);

        Enumeration<MultiCallExtensionBoxController> e = controllers.elements();
        while (e.hasMoreElements())
        {
            MultiCallExtensionBoxController extension = e.nextElement();

            box.setExtensionHeader(extension.getExtension().getName() + " <" +
                extension.getExtension().getExtension() + ">");
            box.setStatus(extension.getExtension().isRegisterd() ? extension.getStatus().getName() : Messages.OtherExtensionSingleCallBox_logged_off_label);

            Enumeration<Call> e2 = extension.getExtension().getLinkedCalls().elements();
            while (e2.hasMoreElements())
            {
                Call call = e2.nextElement();
                // A fixed timer text is used so every box is measured with the same timer width.
                box.addCall(call.getId(), ColorBank.LOCAL_LINKED_DEFAULT, Utilities.formatCallerId(call.getTalkingToName(), call.getTalkingToNumber()),
                    "00:00:00", true, call.getCallStatus() != Call.CallStatus.PENDING && call.getCallStatus() != Call.CallStatus.RINGING, call.getCallStatus() != Call.CallStatus.PENDING && call.getCallStatus() != Call.CallStatus.RINGING); //$NON-NLS-1$
            }

            Point currentPreferredSize = box.computeSize(-1, -1);
            // With a static width, x is staticWidth and the loop stops after the first controller,
            // so height comes from that one box alone. With no controllers the size stays 0,0.
            calcValue.x =  preferredSize ? (calcValue.x < currentPreferredSize.x ? currentPreferredSize.x : calcValue.x) : staticWidth;
            calcValue.y = calcValue.y < currentPreferredSize.y ? currentPreferredSize.y : calcValue.y;
            if (!preferredSize)
            {
                break;
            }
        }

        s.dispose();

        boxSize = calcValue;
    }

    /**
     * Returns the number of boxes the remaining space can hold.
     * @return the number of boxes the remaining space can hold.
     */
    private Point calculateAvailableBoxSpace()
    {
        Point area = getSize();
        int colNum = 0;
        int rowNum = 0;

        if (boxSize.x != 0)
        {
            // The minimum is one column when even one box plus margins and the scroll bar don't
            // fit. For example, width 500, bar 15, box 100 gives (500-5-15)/105 = 4.
            colNum = area.x < boxSize.x + 10 + (scrollBar.getSize().x) ? 1 : (area.x - 5 - (scrollBar.getSize().x)) / (boxSize.x + 5);
        }
        if (boxSize.y != 0)
        {
            // The +1 adds a partly visible row. For example, height 400, box 90 gives 395/95 + 1 =
            // 5. A zero box size gives 0 rows.
            rowNum = area.y < boxSize.y + 10 ? 1 : (area.y - 5) / (boxSize.y + 5) + 1;
        }

        return new Point(rowNum, colNum);
    }

    /**
     * Compares the scroll bar values to the starting point to decide if the scroll bar is at
     * top of scroll field or not.
     * @return true if the scroll bar is at the top of its scroll field or false otherwise.
     */
    private boolean isScrollBarAtTop()
    {
        if (scrollBar.getSelection() == 0)
        {
            return true;
        }

        return false;
    }

    /**
     * Compares the scroll bar values to the ending point to decide if the scroll bar is at
     * bottom of scroll field or not.
     * @return true if the scroll bar is at the bottom of its scroll field or false otherwise.
     */
    private boolean isScrollBarAtBottom()
    {
        // At the bottom when the thumb's end reaches the maximum, which is the total row count.
        if (scrollBar.getSelection() + scrollBar.getThumb() == scrollBar.getMaximum())
        {
            return true;
        }

        return false;
    }
}
