/*
 * Builds an Eclipse view that lists one profile's extension directories in a tree, with a text box
 * and an add button above it and expand and collapse actions in its toolbar. The profile is looked
 * up by the view's secondary ID. If no profile is found, no widgets or listeners are created, and
 * the null checks in setFocus and dispose allow for that. Content, labels, sorting, filtering,
 * drag-and-drop and the right-click menu are each handled by a helper class that is given this
 * view and reads its package-visible fields. The view listens to the profile, its directories and
 * the core, replays each change on the UI thread, and removes those listeners again in dispose.
 */
package com.evleren.operatorpanel.extensiondirectorymanagerplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ExtensionTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.extensiondirectorymanagerplugin.Activator;

import java.util.Enumeration;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * The view class represents the entire Extension Directory Manager view stack 
 * of widgets and structures: input handlers, automatic modifiable listeners, 
 * viewers and managers. 
 * 
 */
public class ExtensionDirectoryManagerView extends ViewPart implements 
IPropertyChangeListener {
    /**
     * Profile shown by this view; it stays null when the lookup by secondary ID fails.
     */
    Profile			         profile			= null;
    /**
     * Remains null until createPartControl gets past the profile lookup.
     */
    TreeViewer				treeViewer			= null;
    /**
     * The single permission window currently open, or null; openPermissionWindow uses it to refuse
     * opening a second one.
     */
    PermissionWindow		directoryDialog		= null;
    /**
     * Static, so every instance of the view shares these colors; they are created on the default
     * display when the class is loaded.
     */
    static Color			grayColor			= new Color(Display
            .getDefault(), 180, 180, 180);
    static Color			whiteColor			= new Color(Display
            .getDefault(), 255, 255, 255);
    static Color			blackColor			= new Color(Display
            .getDefault(), 0, 0, 0);
    /**
     * Disposed together with the view when it has been set.
     */
    Image					image				= null;

    @SuppressWarnings("unchecked") //$NON-NLS-1$
    public void createPartControl(Composite parent) {
        // Appends the secondary ID so that several instances can be told apart; a part named
        // "Manager" with secondary ID "p1" becomes "Manager (p1)".
        this.setPartName(this.getPartName() + " ("  //$NON-NLS-1$
                + this.getViewSite().getSecondaryId() + ")"); //$NON-NLS-1$ //$NON-NLS-2$

        // The same secondary ID is the key for the profile lookup, so the title and the shown
        // profile always match.
        profile = CoreProxy.getCore().getProfile(
                this.getViewSite().getSecondaryId());

        // if for some reason we could not find the profile, we return
        if (profile == null) {
            Activator
            .logError("Could not find associated profile"); //$NON-NLS-1$
            return;
        }

        // general layout for the entire view
        GridLayout viewLayout = new GridLayout();
        // One column stacks the search row above the tree; zero spacing and margins let both reach
        // the edges of the view.
        viewLayout.numColumns = 1;
        viewLayout.verticalSpacing = 0;
        viewLayout.marginHeight = 0;
        viewLayout.marginWidth = 0;

        // layout used to format the 1st composite (textbox and button)
        GridLayout compositeLayout = new GridLayout();
        // Two columns place the text box and the add button side by side.
        compositeLayout.numColumns = 2;
        GridData compositeData = new GridData();
        compositeData.grabExcessHorizontalSpace = true;
        compositeData.horizontalAlignment = GridData.FILL;

        // layout used to format the textbox
        GridData textLayoutData = new GridData();
        textLayoutData.grabExcessHorizontalSpace = true;
        textLayoutData.horizontalAlignment = GridData.FILL;

        // layout used to format the add button
        GridData buttonLayoutData = new GridData();

        // layout used to format the tree
        GridData treeViewerLayoutData = new GridData();
        // Lets the tree take all the space that the search row leaves free.
        treeViewerLayoutData.grabExcessHorizontalSpace = true;
        treeViewerLayoutData.grabExcessVerticalSpace = true;
        treeViewerLayoutData.horizontalAlignment = GridData.FILL;
        treeViewerLayoutData.verticalAlignment = GridData.FILL;

        // setting the layout for the view and adding the expand and collapse
        // actions for the directory tree
        IToolBarManager toolBarManager = 
            this.getViewSite().getActionBars().getToolBarManager();
        toolBarManager.add(new ExpandAllAction(this, 
                Messages.ExtensionDirectoryManagerView_expand_all_label));
        toolBarManager.add(new CollapseAllAction(this,
                Messages.ExtensionDirectoryManagerView_collapse_all_label));

        parent.setLayout(viewLayout);

        Composite searchComposite = new Composite(parent, SWT.NONE);
        searchComposite.setLayout(compositeLayout);
        searchComposite.setLayoutData(compositeData);
        searchComposite.addListener(SWT.Resize, new CompositeResizeListener(this, searchComposite));

        Text extensionText = new Text(searchComposite, SWT.BORDER);
        extensionText.setLayoutData(textLayoutData);
        // The same text box is passed to both the key listener and the add button listener, so
        // either one can read what was typed.
        extensionText.addKeyListener(new TextKeyListener(this, extensionText));

        Button addButton = new Button(searchComposite, SWT.PUSH);
        addButton.setLayoutData(buttonLayoutData);
        addButton.setText(Messages.ExtensionDirectoryManagerView_add_label);
        addButton.addSelectionListener(new AddButtonListener(this, extensionText));

        treeViewer = new TreeViewer(parent);
        treeViewer.getTree().setLayoutData(treeViewerLayoutData);
        treeViewer.setLabelProvider(new DirectoryLabelProvider(this));
        treeViewer.setContentProvider(new DirectoryContentProvider(this));
        treeViewer.setComparator(new ViewerComparator(new ExtensionNameComparator(this)));
        treeViewer.setFilters(new ExtensionFilter[] { new ExtensionFilter(this) });
        // The profile becomes the tree's root input, and the content provider turns it into
        // directory and extension rows; JFace requires the content provider to be set before
        // setInput.
        treeViewer.setInput(profile);

        // the Tree editor used for renaming an extension directory
        final TreeEditor editor = new TreeEditor(treeViewer.getTree());

        // Accepts only move drops in the ExtensionTransfer format; the adapter then decides
        // whether a drop is applied.
        treeViewer.addDropSupport(DND.DROP_MOVE,
                new Transfer[] { ExtensionTransfer.getInstance() }, new ExtensionDropAdapter(this));
        // The editor created above is shared with the menu so that a rename can place its text
        // field over the clicked row.
        treeViewer.getTree().addMouseListener(new ContextMenuAdapter(this, editor));

        // adding all the necessary listeners
        profile.addProfileModificationListener(this);
        // Subscribes to each directory the profile holds at this point; dispose walks the same
        // collection to unsubscribe.
        @SuppressWarnings("unchecked") Enumeration<ExtensionDirectory> directories = profile
        .getExtensionDirectories().elements();
        while (directories.hasMoreElements()) {
            ExtensionDirectory directory = directories.nextElement();
            directory
            .addExtensionDirectoryModificationListener(this);
        }

        // The core listener is registered only after a profile was found, which is why dispose
        // removes it inside the profile null check.
        CoreProxy.getCore().addCoreModificationListener(this);
    }

    /**
     * Expands all the subtree items.
     */
    public void expandAll() {
        treeViewer.expandAll();
    }

    /**
     * Collapses all the subtree items.
     */
    public void collapsAll() {
        treeViewer.collapseAll();
    }

    public void propertyChange(final PropertyChangeEvent event) {
        // Change events may arrive off the UI thread; syncExec runs the update on the display
        // thread and blocks the caller until it finishes.
        Display.getDefault().syncExec(new PropertyChangeRunnable(this, event));
    }

    @Override
    public void setFocus() {
        // Guards against the early return in createPartControl, which leaves the tree unset.
        if (treeViewer != null) {
            treeViewer.getTree().setFocus();
        }
    }

    @Override
    public void dispose() {
        // Listeners were added only when the profile was found, so they are removed only in that
        // case.
        if (profile != null) {
            profile.removeProfileModificationListener(this);
            CoreProxy.getCore().removeCoreModificationListener(this);

            @SuppressWarnings("unchecked") Enumeration<ExtensionDirectory> directories = profile
            .getExtensionDirectories().elements();
            while (directories.hasMoreElements()) {
                ExtensionDirectory directory = directories.nextElement();
                directory
                .removeExtensionDirectoryModificationListener(this);
            }
        }

        // Closes a permission window that is still open when the view goes away.
        if (directoryDialog != null && !directoryDialog.isDisposed()) {
            directoryDialog.close();
        }

        if (image != null) {
            image.dispose();
        }
    }

    /**
     * Opens the permission window for the given directory, unless one is
     * already open.
     */
    void openPermissionWindow(ExtensionDirectory directory) {
        // Later calls do nothing until permissionWindowClosed resets the field to null.
        if (directoryDialog == null) {
            // Display.getCurrent returns the display of the calling thread, so this must be called
            // on the UI thread.
            directoryDialog = new PermissionWindow(Display.getCurrent(),
                    SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.TITLE | SWT.RESIZE, directory);
            // Connects the window's disposal back to this view through a listener that is given
            // the view.
            directoryDialog.addDisposeListener(new PermissionWindowCloseListener(this));
            directoryDialog.open();
        }
    }

    /**
     * Closes the permission window if it is still open and refreshes the tree.
     */
    void permissionWindowClosed() {
        if (directoryDialog != null && !directoryDialog.isDisposed()) {
            directoryDialog.close();
        }
        // Cleared even when the window was already disposed, so that a new window can be opened
        // afterwards.
        directoryDialog = null;
        // Re-reads the rows from the content provider once the window has gone.
        treeViewer.refresh();
    }
};
