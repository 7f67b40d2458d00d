/*
 * Preference page for the caller ID popup and for the URL or application popup, backed by the
 * plugin's preference store. init() copies the stored values into plain fields, and
 * createContents() builds the widgets from those fields, attaching listener objects that each
 * receive this page. performOk and performApply write the fields to the store. performDefaults
 * loads the store's defaults into the fields and then into the widgets. setUrlAppFieldsEnabled and
 * setDurationEnabled keep the widgets' enabled state in line with the chosen popup mode.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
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

/**
 * This class defines the preference page for the caller ID popup and the
 * URL/application popup settings.
 */
public class CallPopupPreferencePage extends PreferencePage implements
        IWorkbenchPreferencePage {

    /**
     * Working copy of the settings: these initial values are replaced by init(), and nothing
     * reaches the store until savePreferences runs.
     */
    boolean cidPopupEnabled = false;
    /**
     * The popup-on radio buttons match exactly "never", "ringing", "answer" and "click"; any other
     * value leaves none of them selected.
     */
    String urlPopupOn = "never";
    /**
     * Only "url" counts as URL mode in setUrlAppFieldsEnabled; any other value enables the
     * application fields.
     */
    String popupType = "url";
    boolean openUrlFromOfficeCall = true;
    String popupUrl = null;
    String popupApp = null;
    String popupAppArgs = null;
    /**
     * Duration shown in durationText; savePreferences replaces -1 with the store default.
     */
    int cidDuration = 5;

    /**
     * Widget references are package fields so the enable helpers and performDefaults can reach
     * them; they stay null until createContents runs.
     */
    Button enabledButton = null;
    Button neverButton = null;
    Button ringingButton = null;
    Button answerButton = null;
    Button clickButton = null;
    Text urlText = null;
    Text appText = null;
    Text appArgsText = null;
    Text durationText = null;
    Button openUrlButton = null;
    private Button browseButton = null;
    private Button urlRadioButton = null;
    private Button appRadioButton = null;
    private Label appArgsLabel = null;

    /**
     * This method creates the content of the preference page and returns the
     * Control object for the preference page.
     * 
     * @param parent
     *            The parent Composite control for the preference page
     * @return The Control object which is the top-level control for the
     *         preference page
     */
    public Control createContents(Composite parent) {
        // Create the layout of the top-level composite for the preference page
        GridLayout gl = new GridLayout();
        // One column, so the caller ID group and the URL group stack vertically.
        gl.numColumns = 1;

        // Create the CID Group and its layout
        GridLayout glcid = new GridLayout();
        glcid.numColumns = 1;

        // Create the URL Group and its layout
        GridLayout gludi = new GridLayout();
        gludi.numColumns = 1;

        // Create the CID Duration Composite and its layout
        GridLayout glcidDur = new GridLayout();
        // Three columns put the leading label, the duration field and the trailing label on one
        // row.
        glcidDur.numColumns = 3;
        glcidDur.marginWidth = 0;

        // Create the layout of the popup-on composite
        GridLayout glAnswerOn = new GridLayout();
        // Four columns put the four popup-on radio buttons in a single row.
        glAnswerOn.numColumns = 4;
        glAnswerOn.marginWidth = 0;

        // Create the layout of the URL/application composite
        GridLayout glUrlApp = new GridLayout();
        // Three columns give three rows: URL radio and URL text (span 2); app radio, app text and
        // browse button; args label and args text (span 2).
        glUrlApp.numColumns = 3;
        glUrlApp.marginHeight = 0;
        glUrlApp.marginWidth = 0;

        // Create the Grid Data object that control layout of the Fields
        // widgets.
        GridData dr = new GridData();
        dr.grabExcessHorizontalSpace = true;
        dr.horizontalAlignment = GridData.FILL;
        GridData drcid = new GridData();
        drcid.grabExcessHorizontalSpace = true;
        drcid.horizontalAlignment = GridData.FILL;
        GridData drudi = new GridData();
        drudi.grabExcessHorizontalSpace = true;
        drudi.horizontalAlignment = GridData.FILL;

        // Create the Grid Data object that control layout of the Fields
        // widgets.
        GridData drcidDur = new GridData();
        GridData drcidDurLabel1 = new GridData();
        GridData drcidDurLabel2 = new GridData();
        GridData drcidDurTxt = new GridData();
        GridData dGrabEnable = new GridData();
        GridData dAnsOn = new GridData();
        GridData dAnsNever = new GridData();
        GridData dAnsInc = new GridData();
        GridData dAnsAns = new GridData();
        GridData dAnsClick = new GridData();
        GridData openUrlData = new GridData();
        GridData cidStickyNote = new GridData();
        GridData cidArgLabel = new GridData();
        // The 15-pixel indent places the arguments label a little to the right of the app radio
        // above it.
        cidArgLabel.horizontalIndent = 15;
        GridData cidStickyNote2 = new GridData();
        // The 8-pixel gap separates the info labels from the checkbox above them.
        cidStickyNote2.verticalIndent = 8;
        GridData urlStickyNote = new GridData();

        GridData urlTextData = new GridData();
        urlTextData.grabExcessHorizontalSpace = true;
        urlTextData.horizontalAlignment = GridData.FILL;
        // Spanning 2 columns fills the rest of the three-column row after the URL radio.
        urlTextData.horizontalSpan = 2;

        GridData appTextData = new GridData();
        appTextData.grabExcessHorizontalSpace = true;
        appTextData.horizontalAlignment = GridData.FILL;

        GridData appArgsTextData = new GridData();
        appArgsTextData.grabExcessHorizontalSpace = true;
        appArgsTextData.horizontalAlignment = GridData.FILL;
        appArgsTextData.horizontalSpan = 2;

        GridData dr2 = new GridData();
        dr2.grabExcessHorizontalSpace = false;
        GridData dr3 = new GridData();
        dr3.grabExcessHorizontalSpace = false;
        GridData browseButtonData = new GridData();
        GridData extra = new GridData();
        extra.grabExcessHorizontalSpace = true;
        extra.horizontalAlignment = GridData.FILL;

        Composite top = new Composite(parent, SWT.NONE);
        top.setLayout(gl);

        Group cid = new Group(top, SWT.NONE);
        cid.setLayout(glcid);
        cid.setLayoutData(drcid);
        cid.setText(Messages.CallPopupPreferencePage_caller_id_popup_label);

        enabledButton = new Button(cid, SWT.CHECK);
        enabledButton.setLayoutData(dGrabEnable);
        // The selection comes from the value init() read from the store.
        enabledButton.setSelection(cidPopupEnabled);
        enabledButton.setText(Messages.CallPopupPreferencePage_enabled_label);
        enabledButton.addSelectionListener(new EnabledSelectionListener(this));

        Composite durComposite = new Composite(cid, SWT.NONE);
        durComposite.setLayout(glcidDur);
        durComposite.setData(drcidDur);

        Label durlabel1 = new Label(durComposite, SWT.NONE);
        durlabel1.setLayoutData(drcidDurLabel1);
        durlabel1
                .setText(Messages.CallPopupPreferencePage_cid_durration_label_1);

        durationText = new Text(durComposite, SWT.BORDER);
        durationText.setLayoutData(drcidDurTxt);
        durationText.setText(String.valueOf(cidDuration));
        durationText.addVerifyListener(new DurationVerifyListener(this));
        durationText.addModifyListener(new DurationModifyListener(this));

        // Determine the size of text fields
        GC gc = new GC(durationText);
        // Room for three average characters plus 5 pixels; with an average character width of 7,
        // the hint is 21 + 5 = 26 pixels.
        int minWidth = 3 * gc.getFontMetrics().getAverageCharWidth();
        // The GC holds a native resource, so it is disposed once the font metric is read.
        gc.dispose();
        // This cast holds because drcidDurTxt was set as the layout data a few lines above.
        GridData duration = (GridData) durationText.getLayoutData();
        duration.widthHint = minWidth + 5;

        Label durlabel2 = new Label(durComposite, SWT.NONE);
        durlabel2.setLayoutData(drcidDurLabel2);
        durlabel2
                .setText(Messages.CallPopupPreferencePage_cid_durration_label_2);

        Group udi = new Group(top, SWT.NONE);
        udi.setLayout(gludi);
        udi.setLayoutData(drudi);
        udi.setText(Messages.CallPopupPreferencePage_url_popup_label);

        Composite answerOnComposite = new Composite(udi, SWT.NONE);
        answerOnComposite.setLayout(glAnswerOn);
        answerOnComposite.setLayoutData(dAnsOn);

        // SWT treats radio buttons with the same parent as one group, so these four are mutually
        // exclusive but separate from the URL and app radios.
        neverButton = new Button(answerOnComposite, SWT.RADIO);
        neverButton.setData(dAnsNever);
        neverButton.setSelection(urlPopupOn.equals("never"));
        neverButton
                .setText(Messages.CallPopupPreferencePage_url_popup_on_never_label);

        ringingButton = new Button(answerOnComposite, SWT.RADIO);
        ringingButton.setData(dAnsInc);
        ringingButton.setSelection(urlPopupOn.equals("ringing"));
        ringingButton
                .setText(Messages.CallPopupPreferencePage_url_popup_on_ringing_label);

        answerButton = new Button(answerOnComposite, SWT.RADIO);
        answerButton.setData(dAnsAns);
        answerButton.setSelection(urlPopupOn.equals("answer"));
        answerButton
                .setText(Messages.CallPopupPreferencePage_url_popup_on_answer_label);

        clickButton = new Button(answerOnComposite, SWT.RADIO);
        clickButton.setData(dAnsClick);
        clickButton.setSelection(urlPopupOn.equals("click"));
        clickButton
                .setText(Messages.CallPopupPreferencePage_url_popup_on_click_label);

        neverButton.addSelectionListener(new NeverSelectionListener(this));
        ringingButton.addSelectionListener(new RingingSelectionListener(this));
        answerButton.addSelectionListener(new AnswerSelectionListener(this));
        clickButton.addSelectionListener(new ClickSelectionListener(this));

        openUrlButton = new Button(udi, SWT.CHECK);
        openUrlButton.setLayoutData(openUrlData);
        openUrlButton.setSelection(openUrlFromOfficeCall);
        openUrlButton
                .setText(Messages.CallPopupPreferencePage_open_url_from_office_label);
        openUrlButton.addSelectionListener(new OpenUrlSelectionListener(this));

        Label cidStickyNoteLabel = new Label(udi, SWT.NONE);
        cidStickyNoteLabel.setLayoutData(cidStickyNote2);
        cidStickyNoteLabel
                .setText(Messages.CallPopupPreferencePage_cid_name_info);

        Label cidStickyNote2Label = new Label(udi, SWT.NONE);
        cidStickyNote2Label.setLayoutData(urlStickyNote);
        cidStickyNote2Label
                .setText(Messages.CallPopupPreferencePage_cid_number_info);

        Composite urlAppComposite = new Composite(udi, SWT.NONE);
        urlAppComposite.setLayout(glUrlApp);
        urlAppComposite.setLayoutData(dr);

        // The URL and app radios share urlAppComposite, which makes them one exclusive pair.
        urlRadioButton = new Button(urlAppComposite, SWT.RADIO);
        urlRadioButton.setLayoutData(dr2);
        urlRadioButton.setText(Messages.CallPopupPreferencePage_url_label);
        urlRadioButton.setSelection(popupType.equals("url"));
        urlRadioButton.addSelectionListener(new UrlRadioSelectionListener(this));

        urlText = new Text(urlAppComposite, SWT.SINGLE | SWT.BORDER);
        urlText.setLayoutData(urlTextData);
        urlText.setText(this.popupUrl);
        urlText.addModifyListener(new UrlTextModifyListener(this));

        appRadioButton = new Button(urlAppComposite, SWT.RADIO);
        appRadioButton.setLayoutData(dr3);
        appRadioButton.setText(Messages.CallPopupPreferencePage_app_label);
        appRadioButton.setSelection(popupType.equals("app"));
        appRadioButton.addSelectionListener(new AppRadioSelectionListener(this));

        appText = new Text(urlAppComposite, SWT.SINGLE | SWT.BORDER);
        appText.setLayoutData(appTextData);
        appText.setText(this.popupApp);
        appText.addModifyListener(new AppTextModifyListener(this));

        browseButton = new Button(urlAppComposite, SWT.PUSH);
        browseButton.setLayoutData(browseButtonData);
        browseButton.setText("...");
        browseButton.addSelectionListener(new BrowseSelectionListener(this));

        appArgsLabel = new Label(urlAppComposite, SWT.NONE);
        appArgsLabel.setLayoutData(cidArgLabel);
        appArgsLabel.setText(Messages.CallPopupPreferencePage_app_args_label);

        appArgsText = new Text(urlAppComposite, SWT.SINGLE | SWT.BORDER);
        appArgsText.setLayoutData(appArgsTextData);
        appArgsText.setText(this.popupAppArgs);
        appArgsText.addModifyListener(new AppArgsModifyListener(this));

        // Example: with "never", every URL and app control is disabled; with "ringing" and type
        // "url", the checkbox, both radios and the URL text are enabled, and the app text, browse
        // button and args stay disabled.
        setUrlAppFieldsEnabled(!urlPopupOn.equals("never"), !popupType
                .equals("url"));
        // The duration field can be edited only while the caller ID popup is enabled.
        setDurationEnabled(cidPopupEnabled);

        return top;
    }

    /**
     * Apply saves the settings and leaves the page open.
     */
    protected void performApply() {
        savePreferences();
    }

    /**
     * Saves the settings, then returns true so the dialog may close.
     */
    public boolean performOk() {
        savePreferences();

        return true;
    }

    public void performDefaults() {

        // Only the getDefault* readers are used here, so the stored values stay unchanged until
        // the page is saved.
        cidPopupEnabled = getPreferenceStore().getDefaultBoolean(
                "CIDPopupEnable");
        enabledButton.setSelection(cidPopupEnabled);

        cidDuration = getPreferenceStore().getDefaultInt(
                "CIDPopupDuration");
        durationText.setText(String.valueOf(cidDuration));

        urlPopupOn = getPreferenceStore().getDefaultString(
                "PopupURLOn");
        openUrlFromOfficeCall = getPreferenceStore().getDefaultBoolean(
                "PopupOnIncomingOfficeCall");
        openUrlButton.setSelection(openUrlFromOfficeCall);
        popupType = getPreferenceStore().getDefaultString("PopupType");
        popupUrl = getPreferenceStore().getDefaultString("PopupURL");
        urlText.setText(popupUrl);
        popupApp = getPreferenceStore().getDefaultString("PopupApp");
        appText.setText(popupApp);
        popupAppArgs = getPreferenceStore().getDefaultString(
                "PopupAppArgs");
        appArgsText.setText(popupAppArgs);
        urlRadioButton.setSelection(popupType.equals("url"));
        appRadioButton.setSelection(popupType.equals("app"));

        // Enablement is recomputed from the reloaded fields so it matches the default mode.
        this.setUrlAppFieldsEnabled(!urlPopupOn.equals("never"), !popupType
                .equals("url"));
        this.setDurationEnabled(cidPopupEnabled);

        // The popup-on radios are set one by one; exactly one ends up selected when the default is
        // one of the four known strings.
        neverButton.setSelection(urlPopupOn.equals("never"));
        ringingButton.setSelection(urlPopupOn.equals("ringing"));
        answerButton.setSelection(urlPopupOn.equals("answer"));
        clickButton.setSelection(urlPopupOn.equals("click"));

    }

    private void savePreferences() {
        // A duration of -1 is never written; the store's default duration is saved in its place.
        if (cidDuration == -1) {
            cidDuration = getPreferenceStore().getDefaultInt(
                    "CIDPopupDuration");
        }
        // Every field is written on each save, whether or not it changed.
        getPreferenceStore().setValue("CIDPopupEnable",
                cidPopupEnabled);
        getPreferenceStore()
                .setValue("CIDPopupDuration", cidDuration);
        getPreferenceStore().setValue("PopupURLOn", urlPopupOn);
        getPreferenceStore().setValue("PopupOnIncomingOfficeCall",
                openUrlFromOfficeCall);
        getPreferenceStore().setValue("PopupType", popupType);
        getPreferenceStore().setValue("PopupURL", popupUrl);
        getPreferenceStore().setValue("PopupApp", popupApp);
        getPreferenceStore().setValue("PopupAppArgs", popupAppArgs);
    }

    /**
     * enable is true when the popup is not "never", and type is true in app mode. The checkbox and
     * both radios depend on enable alone; the URL text also needs URL mode; the app text, browse
     * button and args need app mode.
     */
    final void setUrlAppFieldsEnabled(boolean enable, boolean type) {
        openUrlButton.setEnabled(enable);
        urlRadioButton.setEnabled(enable);
        urlText.setEnabled(enable && !type);
        appRadioButton.setEnabled(enable);
        appText.setEnabled(enable && type);

        browseButton.setEnabled(enable && type);
        appArgsLabel.setEnabled(enable && type);
        appArgsText.setEnabled(enable && type);
    }

    final void setDurationEnabled(boolean enable) {
        durationText.setEnabled(enable);
    }

    /**
     * Initialize Method <br>
     * 
     * <pre>
     * Initialize the class and set the preference store that defines the preference fields for the preference page.
     * </pre>
     * 
     * @param workbench
     */
    public void init(IWorkbench workbench) {

        // Assign the preference store for the page (it defines preference
        // fields)
        setPreferenceStore(Activator.getDefault().getPreferenceStore());

        // Get stored preferences.
        cidPopupEnabled = getPreferenceStore().getBoolean(
                "CIDPopupEnable");
        // The workbench calls init before createContents, so the values read here are the ones the
        // widgets start with.
        cidDuration = getPreferenceStore().getInt("CIDPopupDuration");
        urlPopupOn = getPreferenceStore().getString("PopupURLOn");
        openUrlFromOfficeCall = getPreferenceStore().getBoolean(
                "PopupOnIncomingOfficeCall");
        popupType = getPreferenceStore().getString("PopupType");
        popupUrl = getPreferenceStore().getString("PopupURL");
        popupApp = getPreferenceStore().getString("PopupApp");
        popupAppArgs = getPreferenceStore().getString("PopupAppArgs");
    }
}
