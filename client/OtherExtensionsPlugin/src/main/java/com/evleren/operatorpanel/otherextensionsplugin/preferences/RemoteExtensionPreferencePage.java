/*
 * Builds a settings page for the call transfer type, a dynamic or fixed caller ID label width for
 * extension boxes, and whether the extension list shows detail. init binds the plugin's preference
 * store and copies the four stored values into fields. createContents then builds radio buttons, a
 * size text field and a check box from those fields. Widget listeners write each change straight
 * back into the fields, so the fields, not the widgets, hold the pending state. performApply and
 * performOk pass the width through checkValueLimits, then write the fields to the store;
 * performDefaults refills the fields from the store defaults and refreshes the widgets.
 */
package com.evleren.operatorpanel.otherextensionsplugin.preferences;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.otherextensionsplugin.Activator;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class RemoteExtensionPreferencePage
    extends PreferencePage
    implements IWorkbenchPreferencePage {

  /**
   * Pending values for the store keys extensionBoxCallerIdLabelFixed,
   * extensionBoxCallerIdLabelFixedSize, listViewShowDetail and transferType; these initialisers
   * apply only until init calls loadConfig.
   */
  private boolean fixed = false;
  /**
   * Label width in pixels; -1 means the text field was left blank, and checkValueLimits replaces
   * that with the store default before saving.
   */
  private int fixedSize = 200;
  private boolean listViewShowDetail = false;
  /**
   * Holds "blind", "assisted" or "ask", set by the matching radio button.
   */
  private String transferType = "blind";

  /**
   * Kept as fields because setDynamicEnabled, setFixedEnabled, performDefaults and
   * checkValueLimits change these widgets after createContents returns; they stay null until
   * createContents runs.
   */
  Button dynamicButton = null;
  Button fixedButton = null;
  Label fixedSizeLabel = null;
  Text fixedSizeText = null;
  Button listViewShowDetailButton = null;
  private Button blindTransferButton = null;
  private Button assistedTransferButton = null;
  private Button askTransferButton = null;

  @Override
  public Control createContents(Composite parent) {
    // Page layout information
    GridLayout mainCompositeLayout = new GridLayout();
    mainCompositeLayout.numColumns = 1;
    // Three columns put the three transfer radios on one row.
    GridLayout transferTypeGroupLayout = new GridLayout();
    transferTypeGroupLayout.numColumns = 3;
    // Three columns let the size label, text field and px label share one row, while the two mode
    // radios span all three and get a row each.
    GridLayout extensionBoxGroupLayout = new GridLayout();
    extensionBoxGroupLayout.numColumns = 3;
    GridLayout extensionListGroupLayout = new GridLayout();
    extensionListGroupLayout.numColumns = 1;

    // Page component information
    GridData transferTypeGroupData = new GridData();
    transferTypeGroupData.grabExcessHorizontalSpace = true;
    transferTypeGroupData.horizontalAlignment = GridData.FILL;
    GridData extensionBoxGroupData = new GridData();
    extensionBoxGroupData.grabExcessHorizontalSpace = true;
    extensionBoxGroupData.horizontalAlignment = GridData.FILL;
    GridData extensionListGroupData = new GridData();
    extensionListGroupData.grabExcessHorizontalSpace = true;
    extensionListGroupData.horizontalAlignment = GridData.FILL;
    GridData dynamicButtonData = new GridData();
    dynamicButtonData.horizontalSpan = 3;
    GridData fixedButtonData = new GridData();
    fixedButtonData.horizontalSpan = 3;
    GridData fixedSizeLabelData = new GridData();
    // Indents the size label 20 pixels so it sits under the fixed radio.
    fixedSizeLabelData.horizontalIndent = 20;
    GridData rangeMaxLabelData = new GridData();
    rangeMaxLabelData.horizontalIndent = 20;
    GridData rangeMinLabelData = new GridData();
    rangeMinLabelData.horizontalIndent = 20;
    GridData fixedSizeTextData = new GridData();
    fixedSizeTextData.widthHint = 100;
    GridData rangeMaxTextData = new GridData();
    rangeMaxTextData.widthHint = 100;
    GridData rangeMinTextData = new GridData();
    rangeMinTextData.widthHint = 100;
    GridData fixedSizePxLabelData = new GridData();
    GridData rangeMaxPxLabelData = new GridData();
    GridData rangeMinPxLabelData = new GridData();
    GridData listViewShowDetailButtonData = new GridData();

    // Create the composites, etc
    Composite mainComposite = new Composite(parent, SWT.NONE);
    mainComposite.setLayout(mainCompositeLayout);

    Group transferTypeGroup = new Group(mainComposite, SWT.NONE);
    transferTypeGroup.setLayout(transferTypeGroupLayout);
    transferTypeGroup.setLayoutData(transferTypeGroupData);
    transferTypeGroup.setText(Messages.RemoteExtensionBoxSizePreferencePage_transfer_label);

    blindTransferButton = new Button(transferTypeGroup, SWT.RADIO);
    blindTransferButton.setLayoutData(new GridData());
    blindTransferButton.setText(Messages.RemoteExtensionBoxSizePreferencePage_blind_transfer_label);
    // Each radio starts selected only if the loaded transferType equals its string, so an
    // unrecognised stored value leaves none of the three selected.
    blindTransferButton.setSelection(transferType.equals("blind"));
    blindTransferButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        transferType = "blind";
      }
    });
    assistedTransferButton = new Button(transferTypeGroup, SWT.RADIO);
    assistedTransferButton.setLayoutData(new GridData());
    assistedTransferButton.setText(Messages.RemoteExtensionBoxSizePreferencePage_assisted_transfer_label);
    assistedTransferButton.setSelection(transferType.equals("assisted"));
    assistedTransferButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        transferType = "assisted";
      }
    });
    askTransferButton = new Button(transferTypeGroup, SWT.RADIO);
    askTransferButton.setLayoutData(new GridData());
    askTransferButton.setText(Messages.RemoteExtensionBoxSizePreferencePage_ask_transfer_label);
    askTransferButton.setSelection(transferType.equals("ask"));
    askTransferButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        transferType = "ask";
      }
    });

    Group extensionBoxGroup = new Group(mainComposite, SWT.NONE);
    extensionBoxGroup.setLayout(extensionBoxGroupLayout);
    extensionBoxGroup.setLayoutData(extensionBoxGroupData);
    extensionBoxGroup.setText(Messages.RemoteExtensionBoxSizePreferencePage_extension_box_group_label);

    dynamicButton = new Button(extensionBoxGroup, SWT.RADIO);
    dynamicButton.setLayoutData(dynamicButtonData);
    dynamicButton.setText(Messages.RemoteExtensionBoxSizePreferencePage_dynamic_label);
    // Choosing dynamic or fixed goes through setDynamicEnabled or setFixedEnabled, which keep the
    // fixed flag, both radios and the size widgets in step.
    dynamicButton.addSelectionListener(new SelectionListener() {
      public void widgetDefaultSelected(SelectionEvent event) {
      }

      public void widgetSelected(SelectionEvent event) {
        setDynamicEnabled();
      }
    });
    fixedButton = new Button(extensionBoxGroup, SWT.RADIO);
    fixedButton.setLayoutData(fixedButtonData);
    fixedButton.setText(Messages.RemoteExtensionBoxSizePreferencePage_fixed_label);
    fixedButton.addSelectionListener(new SelectionListener() {
      public void widgetDefaultSelected(SelectionEvent event) {
      }

      public void widgetSelected(SelectionEvent event) {
        setFixedEnabled();
      }
    });

    fixedSizeLabel = new Label(extensionBoxGroup, SWT.NONE);
    fixedSizeLabel.setLayoutData(fixedSizeLabelData);
    fixedSizeLabel.setText(Messages.RemoteExtensionBoxSizePreferencePage_size_label);

    fixedSizeText = new Text(extensionBoxGroup, SWT.BORDER);
    fixedSizeText.setLayoutData(fixedSizeTextData);
    fixedSizeText.setText(String.valueOf(fixedSize));
    // Edits are kept only when Utilities.isNumeric accepts the inserted text, which protects the
    // Integer.parseInt in the modify listener below.
    fixedSizeText.addVerifyListener(new VerifyListener() {
      public void verifyText(VerifyEvent e) {
        e.doit = Utilities.isNumeric(e.text);
      }
    });
    fixedSizeText.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent event) {
        // A blank field stores -1 instead of calling parseInt on an empty string; for example
        // typing 250 sets fixedSize to 250, and clearing the field sets -1.
        if (!fixedSizeText.getText().trim().equals("")) {
          fixedSize = Integer.parseInt(fixedSizeText.getText().trim());
        } else {
          fixedSize = -1;
        }
      }
    });

    Label fixedSizePxLabel = new Label(extensionBoxGroup, SWT.NONE);
    fixedSizePxLabel.setLayoutData(fixedSizePxLabelData);
    fixedSizePxLabel.setText(Messages.RemoteExtensionBoxSizePreferencePage_px_label);

    // Must run after fixedSizeLabel and fixedSizeText exist, because both setters enable or
    // disable them; it also gives one of the two mode radios its initial selection, which they
    // were not given when created.
    if (fixed) {
      setFixedEnabled();
    } else {
      setDynamicEnabled();
    }

    Group extensionListGroup = new Group(mainComposite, SWT.NONE);
    extensionListGroup.setLayout(extensionListGroupLayout);
    extensionListGroup.setLayoutData(extensionListGroupData);
    extensionListGroup.setText(Messages.RemoteExtensionBoxSizePreferencePage_extension_list_group_label);

    listViewShowDetailButton = new Button(extensionListGroup, SWT.CHECK);
    listViewShowDetailButton.setLayoutData(listViewShowDetailButtonData);
    listViewShowDetailButton.setSelection(listViewShowDetail);
    listViewShowDetailButton.setText(Messages.RemoteExtensionBoxSizePreferencePage_list_view_show_detail_label);
    listViewShowDetailButton.addSelectionListener(new SelectionListener() {
      public void widgetDefaultSelected(SelectionEvent event) {
      }

      public void widgetSelected(SelectionEvent event) {
        // Copies the check box's current state instead of toggling, so the field always matches
        // the widget.
        listViewShowDetail = listViewShowDetailButton.getSelection();
      }
    });

    return mainComposite;
  }

  @Override
  protected void performApply() {
    // Apply keeps the page open; the store is written only when checkValueLimits returns true.
    if (checkValueLimits()) {
      saveConfig();
    }
  }

  @Override
  public boolean performOk() {
    // Returning false keeps the dialog open; true lets it close after saving.
    if (checkValueLimits()) {
      saveConfig();
      return true;
    }
    return false;
  }

  @Override
  public void performDefaults() {
    // Refills the fields from the store's default values without saving; nothing reaches the store
    // until Apply or OK.
    fixed = getPreferenceStore().getDefaultBoolean("extensionBoxCallerIdLabelFixed");
    fixedSize = getPreferenceStore().getDefaultInt("extensionBoxCallerIdLabelFixedSize");
    listViewShowDetail = getPreferenceStore().getDefaultBoolean("listViewShowDetail");
    transferType = getPreferenceStore().getDefaultString("transferType");
    // Setting the text fires the modify listener, which parses the same number back into
    // fixedSize.
    fixedSizeText.setText(String.valueOf(fixedSize));
    blindTransferButton.setSelection(true);
    assistedTransferButton.setSelection(false);
    askTransferButton.setSelection(false);
    listViewShowDetailButton.setSelection(listViewShowDetail);
    // Reselects the mode radio and enables or disables the size widgets to match the default fixed
    // flag.
    if (fixed) {
      setFixedEnabled();
    } else {
      setDynamicEnabled();
    }
  }

  /**
   * Save the configuration to the eclipse preference store
   */
  private void saveConfig() {
    // Writes all four fields; callers run checkValueLimits first so a blank (-1) or oversized
    // width is not stored.
    getPreferenceStore().setValue("extensionBoxCallerIdLabelFixedSize", fixedSize);
    getPreferenceStore().setValue("extensionBoxCallerIdLabelFixed", fixed);
    getPreferenceStore().setValue("listViewShowDetail", listViewShowDetail);
    getPreferenceStore().setValue("transferType", transferType);
  }

  /**
   * Load the configuration values from the eclipse preference store
   */
  private void loadConfig() {
    // Reads the current stored values into the fields; init calls this so createContents can build
    // the widgets from them.
    fixed = getPreferenceStore().getBoolean("extensionBoxCallerIdLabelFixed");
    fixedSize = getPreferenceStore().getInt("extensionBoxCallerIdLabelFixedSize");
    listViewShowDetail = getPreferenceStore().getBoolean("listViewShowDetail");
    transferType = getPreferenceStore().getString("transferType");
  }

  /**
   * Set dynamic button to selected and disable the fixed related components
   */
  private void setDynamicEnabled() {
    // Updates the flag as well as the widgets, so a later save stores the chosen mode.
    fixed = false;
    dynamicButton.setSelection(true);
    fixedButton.setSelection(false);
    fixedSizeLabel.setEnabled(false);
    fixedSizeText.setEnabled(false);
  }

  /**
   * Set fixed button to selected and enable the fixed related components
   */
  private void setFixedEnabled() {
    fixed = true;
    dynamicButton.setSelection(false);
    fixedButton.setSelection(true);
    fixedSizeLabel.setEnabled(true);
    fixedSizeText.setEnabled(true);
  }

  private boolean checkValueLimits() {
    // Keeps widths from 0 to 3000; a blank field (-1) or anything above 3000 is replaced by the
    // store default in both the field and the text box. For example 4500 becomes the default,
    // while 3000 is kept.
    if (fixedSize == -1 || fixedSize > 3000) {
      fixedSize = getPreferenceStore().getDefaultInt("extensionBoxCallerIdLabelFixedSize");
      fixedSizeText.setText(String.valueOf(getPreferenceStore().getDefaultInt(
          "extensionBoxCallerIdLabelFixedSize")));
    }
    // Clears any error message left on the page before reporting success.
    setErrorMessage(null);
    return true;
  }

  /* (non-Javadoc)
   * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
   */
  public void init(IWorkbench workbench) {
    // loadConfig reads through getPreferenceStore, so the plugin's store must be set first.
    setPreferenceStore(Activator.getDefault().getPreferenceStore());
    loadConfig();
  }
}
