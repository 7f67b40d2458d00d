/*
 * Builds a modal window that lists the selected voice mails and offers a checkbox tree of
 * extensions to pick targets from, then waits for open() to show it. The constructor lays out
 * three areas in order: one label per voice mail, a directory tree with expand and collapse image
 * buttons, and an OK and Cancel bar. The tree's input is a list of top-level entries: each visible
 * directory, sorted by name, holding only the extensions that the profile also lists as remote
 * extensions, with an "everyone" entry put first. The shell and treeViewer fields are
 * package-visible and this instance is handed to every listener and provider, so they reach the
 * same tree and window.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory;
import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory.ExtensionDirectoryExtension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile.VoiceMailItem;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/** This represents a window used to forward one or more voice mails to
 *  another extension.
 */
public final class VoiceMailForwardWindow {
  /** The shell representing this window. */
  Shell shell = null;
  /** The tree viewer that is in this window. */
  CheckboxTreeViewer treeViewer = null;

  /** Constructor. */
  public VoiceMailForwardWindow(final Profile profile, final VoiceMailItem[] selectedItems) {
    /* Caches images. */
    Image plusImage = ImageBank.getImage("plus");
    // Each image is fetched once and used both for the canvas size hints and by the paint
    // listeners that draw it.
    Image minusImage = ImageBank.getImage("minus");

    /* Layout configuration. */
    GridLayout gridLayout1 = new GridLayout();
    // Layouts 1 to 5 serve the shell, the voice mail group, the directory group, the
    // expand/collapse row and the button bar; the zero margins on 3 and 4 keep the image row close
    // to the tree.
    gridLayout1.numColumns = 1;
    GridLayout gridLayout2 = new GridLayout();
    gridLayout2.numColumns = 1;
    GridLayout gridLayout3 = new GridLayout();
    gridLayout3.numColumns = 1;
    gridLayout3.marginHeight = 0;
    GridLayout gridLayout4 = new GridLayout();
    gridLayout4.numColumns = 2;
    gridLayout4.marginTop = 0;
    GridLayout gridLayout5 = new GridLayout();
    gridLayout5.numColumns = 2;

    /* Grid data configuration. */
    GridData gridData1 = new GridData();
    gridData1.grabExcessHorizontalSpace = true;
    gridData1.horizontalAlignment = GridData.FILL;
    GridData gridData2 = new GridData();
    gridData2.grabExcessHorizontalSpace = true;
    gridData2.horizontalAlignment = GridData.FILL;
    gridData2.grabExcessVerticalSpace = true;
    gridData2.verticalAlignment = GridData.FILL;
    GridData gridData3 = new GridData();
    gridData3.grabExcessHorizontalSpace = true;
    gridData3.horizontalAlignment = GridData.FILL;
    GridData gridData4 = new GridData();
    gridData4.grabExcessHorizontalSpace = true;
    gridData4.horizontalAlignment = GridData.FILL;
    GridData gridData5 = new GridData();
    gridData5.grabExcessHorizontalSpace = true;
    // The plus canvas grabs the spare width of the two-column row and aligns right, which pushes
    // both images to the right edge next to each other.
    gridData5.horizontalAlignment = SWT.RIGHT;
    // The canvas is sized to the image so the painted image fits it exactly.
    gridData5.heightHint = plusImage.getImageData().height;
    gridData5.widthHint = plusImage.getImageData().width;
    GridData gridData6 = new GridData();
    gridData6.grabExcessHorizontalSpace = false;
    gridData6.horizontalAlignment = SWT.RIGHT;
    gridData6.heightHint = minusImage.getImageData().height;
    gridData6.widthHint = minusImage.getImageData().width;
    GridData gridData7 = new GridData();
    gridData7.grabExcessHorizontalSpace = true;
    gridData7.horizontalAlignment = GridData.FILL;
    gridData7.grabExcessVerticalSpace = true;
    gridData7.verticalAlignment = GridData.FILL;
    // The tree asks for 200 pixels of height when packed and, because it fills and grabs both
    // ways, grows when the window is resized.
    gridData7.heightHint = 200;
    GridData gridData8 = new GridData();
    gridData8.grabExcessHorizontalSpace = false;
    gridData8.horizontalAlignment = SWT.RIGHT;
    GridData gridData9 = new GridData();
    gridData9.widthHint = 100;
    GridData gridData10 = new GridData();
    gridData10.widthHint = 100;

    // Display.getCurrent() returns the display only on the UI thread, so this constructor must run
    // there; APPLICATION_MODAL blocks input to the application's other windows while this one is
    // open.
    shell = new Shell(Display.getCurrent(), SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);
    shell.setLayout(gridLayout1);
    shell.setText(Messages.VoiceMailForwardWindow_forward_window_title);
    shell.setImage(ImageBank.getImage("voiceMail"));

    Group voiceMailGroup = new Group(shell, SWT.NONE);
    voiceMailGroup.setLayout(gridLayout2);
    voiceMailGroup.setLayoutData(gridData1);
    voiceMailGroup.setText(Messages.VoiceMailForwardWindow_voice_mail_group_label);

    // One label per selected voice mail, showing caller name, number and the local date and time;
    // an empty array leaves the group without labels.
    for (int i = 0; i < selectedItems.length; i++) {
      GridData gridData = new GridData();
      gridData.grabExcessHorizontalSpace = true;
      gridData.horizontalAlignment = SWT.LEFT;

      Label label = new Label(voiceMailGroup, SWT.NONE);
      label.setLayoutData(gridData);
      label.setText(
          selectedItems[i].callerIdName + " " +
          selectedItems[i].callerIdNumber + " " +
          DateFormat.getDateTimeInstance().format(new Date(selectedItems[i].time)));
    }

    Group directoryAssistanceGroup = new Group(shell, SWT.NONE);
    directoryAssistanceGroup.setLayout(gridLayout3);
    // gridData2 fills and grabs in both directions, so this group takes the extra space when the
    // window grows.
    directoryAssistanceGroup.setLayoutData(gridData2);
    directoryAssistanceGroup.setText(Messages.VoiceMailForwardWindow_extensions_group_label);

    Composite spacer = new Composite(directoryAssistanceGroup, SWT.NONE);
    spacer.setLayout(gridLayout4);
    spacer.setLayoutData(gridData3);

    Canvas plusCanvas = new Canvas(spacer, SWT.NONE);
    plusCanvas.setLayoutData(gridData5);
    plusCanvas.setToolTipText(Messages.VoiceMailForwardWindow_expand_all_tool_tip_label);
    // The listeners get this window so they can act on treeViewer, which is assigned further down.
    plusCanvas.addPaintListener(new ExpandAllPaintListener(this, plusImage));
    plusCanvas.addMouseListener(new ExpandAllMouseListener(this));

    Canvas minusCanvas = new Canvas(spacer, SWT.NONE);
    minusCanvas.setLayoutData(gridData6);
    minusCanvas.setToolTipText(Messages.VoiceMailForwardWindow_collapse_all_tool_tip_label);
    minusCanvas.addPaintListener(new CollapseAllPaintListener(this, minusImage));
    minusCanvas.addMouseListener(new CollapseAllMouseListener(this));

    treeViewer = new CheckboxTreeViewer(directoryAssistanceGroup);
    treeViewer.getTree().setLayoutData(gridData7);
    // The content provider, label provider and check state listener all receive this window and so
    // share its state.
    treeViewer.setContentProvider(new VoiceMailTreeContentProvider(this));
    treeViewer.setLabelProvider(new VoiceMailLabelProvider(this));
    treeViewer.addCheckStateListener(new FolderCheckStateListener(this));

    /* Create a list of directories to present in the tree. */
    Vector<DirectoryEntry> directories = new Vector<DirectoryEntry>();
    Vector<ExtensionDirectory> sortedDirectories = null;

    /* Build a sorted list for the top level directories. */
    Collections.sort(sortedDirectories = new Vector<ExtensionDirectory>(profile.getExtensionDirectories().values()),
                     new DirectoryNameComparator(this));

    /* Main processing loop that cycles through directories. */
    for (Enumeration<ExtensionDirectory> i = sortedDirectories.elements(); i.hasMoreElements();) {
      ExtensionDirectory current = i.nextElement();

      // Directories that are not visible are left out of the tree completely.
      if (current.isVisible()) {
        // Top-level entries have no parent, an empty path and true for the flag that the extension
        // entries below set to false.
        DirectoryEntry directoryNode = new DirectoryEntry(this, null, true, current.getName(), "", null);
        Vector<ExtensionDirectoryExtension> sortedExtensions = null;

        Collections.sort(sortedExtensions = new Vector<ExtensionDirectoryExtension>(current.getExtensions().values()),
                         new ExtensionNameComparator(this));

        Vector<DirectoryEntry> children = new Vector<DirectoryEntry>();

        for (Enumeration<ExtensionDirectoryExtension> k = sortedExtensions.elements(); k.hasMoreElements();) {
          ExtensionDirectoryExtension extension = k.nextElement();

          // Only extensions present among the remote extensions are kept; for example a directory
          // listing 100 and 101, where only 100 is remote, ends up with one child.
          if (profile.getRemoteExtensions().containsKey(extension.getExtension())) {
            // Adding at children.size() appends, so children keep the sorted order.
            children.add(children.size(), new DirectoryEntry(this, directoryNode, false, extension.getName(), extension.getExtension(), null));
          }
        }

        directoryNode.children = children;
        directories.add(directoryNode);
      }
    }

    // Users who can view everyone get an entry holding every remote extension, sorted by name,
    // even those outside any visible directory.
    if (profile.canViewEveryone()) {
      DirectoryEntry directoryNode = new DirectoryEntry(this, null, true, Messages.VoiceMailForwardWindow_everyone_directory_label, "", null);
      Vector<Extension> sortedExtensions = null;

      Collections.sort(sortedExtensions = new Vector<Extension>(profile.getRemoteExtensions().values()),
                       new RemoteExtensionNameComparator(this));

      Vector<DirectoryEntry> children = new Vector<DirectoryEntry>();

      for (Enumeration<Extension> k = sortedExtensions.elements(); k.hasMoreElements();) {
        Extension extension = k.nextElement();

        children.add(children.size(), new DirectoryEntry(this, directoryNode, false, extension.getName(), extension.getExtension(), null));
      }

      directoryNode.children = children;
      // Inserting at index 0 places the everyone entry above the sorted directories.
      directories.add(0, directoryNode);
    } else {
      // Otherwise the everyone entry is built from the directory entries already collected, so it
      // shows only extensions reachable through visible directories.
      DirectoryEntry directoryNode = new DirectoryEntry(this, null, true, Messages.VoiceMailForwardWindow_everyone_directory_label, "", null);
      Vector<DirectoryEntry> children = new Vector<DirectoryEntry>();

      for (Enumeration<DirectoryEntry> i = directories.elements(); i.hasMoreElements();) {
        DirectoryEntry dir = i.nextElement();

        for (Enumeration<DirectoryEntry> k = dir.children.elements(); k.hasMoreElements();) {
          DirectoryEntry current = k.nextElement();

          // Each child is copied as a new entry whose parent is the everyone node, and the copy is
          // skipped when contains() reports it is already present.
          if (!children.contains(current)) {
            children.add(new DirectoryEntry(this, directoryNode, false, current.name, current.path, null));
          }
        }
      }

      // The gathered children follow directory order, not name order; with directory A holding Zoe
      // and directory B holding Adam they arrive as Zoe, Adam and become Adam, Zoe here.
      Collections.sort(children, new FolderNodeNameComparator(this));

      directoryNode.children = children;

      directories.add(0, directoryNode);
    }

    /* Now that the directory data structures have been built.  Let's display
     * them in the tree viewer.
     */
    treeViewer.setInput(directories);

    /* This is the bottom section of the dialog that contains the OK and Cancel
     * buttons.
     */
    Composite buttonBar = new Composite(shell, SWT.NONE);
    buttonBar.setLayout(gridLayout5);
    buttonBar.setLayoutData(gridData8);

    final Button okButton = new Button(buttonBar, SWT.PUSH);
    okButton.setLayoutData(gridData9);
    okButton.setText(Messages.VoiceMailForwardWindow_ok_button_label);
    // The OK listener receives the selected voice mails and the profile, which this window keeps
    // no field for.
    okButton.addSelectionListener(new ForwardCheckedSelectionListener(this, selectedItems, profile));

    final Button cancelButton = new Button(buttonBar, SWT.PUSH);
    cancelButton.setLayoutData(gridData10);
    cancelButton.setText(Messages.VoiceMailForwardWindow_cancel_button_label);
    cancelButton.addSelectionListener(new CloseDialogSelectionListener(this));

    // pack() sizes the shell from the preferred sizes, including the 200 pixel tree hint and the
    // 100 pixel button widths.
    shell.pack();
  }

  /** Opens the dialog if it has not been disposed. */
  public final void open() {
    // Closing the shell disposes it, and opening a disposed shell throws in SWT, so this guard
    // makes open() do nothing once the window has been closed; a new instance is needed to show it
    // again.
    if (shell != null && !shell.isDisposed()) {
      shell.open();
    }
  }
}
