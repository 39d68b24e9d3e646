/*
 * Swing dialog that lets a user choose a P10 certificate request file, runs it through
 * P10Validator and shows the errors it reports together with details read from the request. The
 * constructor builds two stacked panels, fills the lower one from the shared AppConfiguration and
 * records the JVM working directory as the file chooser's starting folder. Browsing for a file
 * stores its path and immediately calls loadRequestBTN_Click. That method first checks that the
 * path field is not empty, then validates the file and writes the results into read-only fields,
 * including the bank name and country first taken from configuration. Buttons reach the @Action
 * methods through the application framework's action map, so each method name must match the
 * string passed to actionMap.get.
 */
package com.weltaTro.Forlitande.guiApp.bankid;

import com.weltaTro.Forlitande.cryptoLib.AppConfiguration;
import com.weltaTro.Forlitande.cryptoLib.Logger;
import com.weltaTro.Forlitande.cryptoLib.P10Validator;
import com.weltaTro.Forlitande.guiApp.bankid.util.HelpSection;
import com.weltaTro.Forlitande.guiApp.bankid.validation.BaseValidator;
import com.weltaTro.Forlitande.guiApp.bankid.validation.NotEmptyValidator;

import java.util.ArrayList;

import javax.swing.ActionMap;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jdesktop.application.Action;

/**
 * Dialog for reviewing a P10 certificate request.
 */
public class BankIDReviewRequestView extends javax.swing.JDialog {

    /**
     * Creates frame for reviewing a p10 request.
     * @param parent  Parent window of this dialog
     */
    public BankIDReviewRequestView(java.awt.Frame parent) {
        // The JDialog(Frame, String) constructor sets the owner and title and creates a non-modal
        // dialog, so the parent window stays usable while this one is open.
        super(parent, "Review Certificate Request");
        // initComponents must run before populateBankSettings, because that method writes into
        // text fields that only exist once they are created here; swapping the order would throw a
        // NullPointerException inside the try block below.
        initComponents();

        // log is assigned before populateBankSettings because that method logs every value it
        // copies; initComponents does not use it, so assigning it after the layout is built is
        // harmless.
        log = Logger.getInstance(BankIDReviewRequestView.class);
        log.info("Starting BankIDReviewCertView, the P10 validator window.");

        // A failure while reading configuration is only logged and the dialog still opens. If
        // populateBankSettings throws, the user.dir line is skipped and currentDir stays null, and
        // JFileChooser(null) then opens in the user's default directory.
        try {
            populateBankSettings();
            // user.dir is the directory the JVM was started from; it is read once here and used
            // only as the chooser's first folder.
            currentDir = System.getProperty("user.dir");
            log.debug("Current dir: \"" + currentDir + "\".");
            
        }
        catch (Exception exc) {
            log.error(exc.toString());
        }
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every component is created before any is configured, because later steps refer to each
        // other, such as labels pointing at their fields and the scroll pane wrapping the error
        // area.
        UserInfoPanel = new javax.swing.JPanel();
        CompanyNameLBL = new javax.swing.JLabel();
        CompanyNameTxt = new javax.swing.JTextField();
        OrgNumberLBL = new javax.swing.JLabel();
        OrgNumberTxt = new javax.swing.JTextField();
        CertAppPathLBL = new javax.swing.JLabel();
        CertAppPathTxt = new javax.swing.JTextField();
        CertAppPathBTN = new javax.swing.JButton();
        LoadReqestBTN = new javax.swing.JButton();
        ErrorListScrollPane = new javax.swing.JScrollPane();
        ErrorListTxtArea = new javax.swing.JTextArea();
        ErrorListLBL = new javax.swing.JLabel();
        HelpBTN = new javax.swing.JButton();
        DisplayNameLBL = new javax.swing.JLabel();
        DisplayNameTxt = new javax.swing.JTextField();
        BankSettingsPanel = new javax.swing.JPanel();
        BankNameLBL = new javax.swing.JLabel();
        CountryCodeLBL = new javax.swing.JLabel();
        KeyLengthLBL = new javax.swing.JLabel();
        SignAlgorithmLBL = new javax.swing.JLabel();
        KeyUsageLBL = new javax.swing.JLabel();
        BankNameTxt = new javax.swing.JTextField();
        CountryCodeTxt = new javax.swing.JTextField();
        KeyLengthTxt = new javax.swing.JTextField();
        SignAlgorithmTxt = new javax.swing.JTextField();
        KeyUsageTxt = new javax.swing.JTextField();

        // GridLayout(2, 0) fixes two rows and computes the column count from the number of
        // children. With the two panels added below, that is ceil(2 / 2) = 1 column, so each panel
        // gets half of the dialog's height, which is at least 480 pixels.
        setMinimumSize(new java.awt.Dimension(500, 480));
        setName("ReviewForm");
        getContentPane().setLayout(new java.awt.GridLayout(2, 0));

        // Texts, tooltips, colours, fonts and icons are looked up under literal keys such as
        // "CompanyNameLBL.text". The keys are plain strings, so renaming a component field does
        // not rename its resource entries.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(com.weltaTro.Forlitande.guiApp.bankid.BankIDGUIApp.class).getContext().getResourceMap(BankIDReviewRequestView.class);
        UserInfoPanel.setBackground(resourceMap.getColor("UserInfoPanel.background")); // NOI18N
        UserInfoPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("UserInfoPanel.border.title"))); // NOI18N
        UserInfoPanel.setName("UserInfoPanel"); // NOI18N
        UserInfoPanel.setPreferredSize(new java.awt.Dimension(471, 280));

        CompanyNameLBL.setLabelFor(CompanyNameTxt);
        CompanyNameLBL.setText(resourceMap.getString("CompanyNameLBL.text")); // NOI18N
        CompanyNameLBL.setToolTipText(resourceMap.getString("CompanyNameLBL.toolTipText")); // NOI18N
        CompanyNameLBL.setName("CompanyNameLBL"); // NOI18N

        // The company, organisation number and display name fields are not editable;
        // loadRequestBTN_Click is the only method here that writes to them, using values from the
        // validator.
        CompanyNameTxt.setEditable(false);
        CompanyNameTxt.setText(resourceMap.getString("CompanyNameTxt.text")); // NOI18N
        CompanyNameTxt.setToolTipText(resourceMap.getString("CompanyNameTxt.toolTipText")); // NOI18N
        CompanyNameTxt.setName("CompanyNameTxt"); // NOI18N

        OrgNumberLBL.setLabelFor(OrgNumberTxt);
        OrgNumberLBL.setText(resourceMap.getString("OrgNumberLBL.text")); // NOI18N
        OrgNumberLBL.setToolTipText(resourceMap.getString("OrgNumberLBL.toolTipText")); // NOI18N
        OrgNumberLBL.setName("OrgNumberLBL"); // NOI18N

        OrgNumberTxt.setEditable(false);
        OrgNumberTxt.setText(resourceMap.getString("OrgNumberTxt.text")); // NOI18N
        OrgNumberTxt.setToolTipText(resourceMap.getString("OrgNumberTxt.toolTipText")); // NOI18N
        OrgNumberTxt.setName("OrgNumberTxt"); // NOI18N

        CertAppPathLBL.setText(resourceMap.getString("CertAppPathLBL.text")); // NOI18N
        CertAppPathLBL.setToolTipText(resourceMap.getString("CertAppPathLBL.toolTipText")); // NOI18N
        CertAppPathLBL.setName("CertAppPathLBL"); // NOI18N

        // The path field stays editable, so a path can be typed by hand and checked with the load
        // button without opening the chooser.
        CertAppPathTxt.setText(resourceMap.getString("CertAppPathTxt.text")); // NOI18N
        CertAppPathTxt.setToolTipText(resourceMap.getString("CertAppPathTxt.toolTipText")); // NOI18N
        CertAppPathTxt.setName("CertAppPathTxt"); // NOI18N

        // The action map is built for this instance, so each action name resolves to the @Action
        // method of the same name on this dialog. An unknown name makes ActionMap.get return null,
        // and the button then has no action.
        ActionMap actionMap = org.jdesktop.application.Application.getInstance(com.weltaTro.Forlitande.guiApp.bankid.BankIDGUIApp.class).getContext().getActionMap(BankIDReviewRequestView.class, this);
        CertAppPathBTN.setAction(actionMap.get("certAppPathBTN_Click")); // NOI18N
        // Text and tooltip are set after setAction, so they replace whatever text and tooltip the
        // action supplied; the same order is used for the other two buttons.
        CertAppPathBTN.setText(resourceMap.getString("CertAppPathBTN.text")); // NOI18N
        CertAppPathBTN.setToolTipText(resourceMap.getString("CertAppPathBTN.toolTipText")); // NOI18N
        CertAppPathBTN.setName("CertAppPathBTN"); // NOI18N

        LoadReqestBTN.setAction(actionMap.get("loadRequestBTN_Click")); // NOI18N
        LoadReqestBTN.setText(resourceMap.getString("LoadReqestBTN.text")); // NOI18N
        LoadReqestBTN.setToolTipText(resourceMap.getString("LoadReqestBTN.toolTipText")); // NOI18N
        LoadReqestBTN.setName("LoadReqestBTN"); // NOI18N

        ErrorListScrollPane.setName("ErrorListScrollPane"); // NOI18N

        // Twenty columns by five rows set the area's preferred size; because it sits inside a
        // scroll pane, longer error lists scroll instead of growing the panel.
        ErrorListTxtArea.setColumns(20);
        ErrorListTxtArea.setEditable(false);
        ErrorListTxtArea.setFont(resourceMap.getFont("ErrorListTxtArea.font")); // NOI18N
        ErrorListTxtArea.setRows(5);
        ErrorListTxtArea.setToolTipText(resourceMap.getString("ErrorListTxtArea.toolTipText")); // NOI18N
        ErrorListTxtArea.setName("ErrorListTxtArea"); // NOI18N
        ErrorListScrollPane.setViewportView(ErrorListTxtArea);

        ErrorListLBL.setText(resourceMap.getString("ErrorListLBL.text")); // NOI18N
        ErrorListLBL.setToolTipText(resourceMap.getString("ErrorListLBL.toolTipText")); // NOI18N
        ErrorListLBL.setName("ErrorListLBL"); // NOI18N

        HelpBTN.setAction(actionMap.get("helpBTN_Click")); // NOI18N
        HelpBTN.setIcon(resourceMap.getIcon("HelpBTN.icon")); // NOI18N
        HelpBTN.setText(resourceMap.getString("HelpBTN.text")); // NOI18N
        HelpBTN.setToolTipText(resourceMap.getString("HelpBTN.toolTipText")); // NOI18N
        HelpBTN.setName("HelpBTN"); // NOI18N

        // Resource keys for this label follow the same "<name>.<property>" pattern as the others,
        // so its text comes from the DisplayNameLBL entries.
        DisplayNameLBL.setLabelFor(CompanyNameTxt);
        DisplayNameLBL.setText(resourceMap.getString("DisplayNameLBL.text")); // NOI18N
        DisplayNameLBL.setToolTipText(resourceMap.getString("DisplayNameLBL.toolTipText")); // NOI18N
        DisplayNameLBL.setName("DisplayNameLBL"); // NOI18N

        DisplayNameTxt.setEditable(false);
        DisplayNameTxt.setText(resourceMap.getString("DisplayNameTxt.text")); // NOI18N
        DisplayNameTxt.setToolTipText(resourceMap.getString("DisplayNameTxt.toolTipText")); // NOI18N
        DisplayNameTxt.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        DisplayNameTxt.setName("DisplayNameTxt"); // NOI18N

        // Horizontally, the labels and the help button share one left column and the fields and
        // buttons share a second column. Only the error list and the text fields have a
        // Short.MAX_VALUE maximum, so they take up extra width.
        javax.swing.GroupLayout UserInfoPanelLayout = new javax.swing.GroupLayout(UserInfoPanel);
        UserInfoPanel.setLayout(UserInfoPanelLayout);
        UserInfoPanelLayout.setHorizontalGroup(
            UserInfoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(UserInfoPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(UserInfoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(CompanyNameLBL)
                    .addComponent(OrgNumberLBL)
                    .addComponent(CertAppPathLBL)
                    .addComponent(HelpBTN)
                    .addComponent(ErrorListLBL)
                    .addComponent(DisplayNameLBL, javax.swing.GroupLayout.PREFERRED_SIZE, 84, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(UserInfoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(ErrorListScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .addComponent(LoadReqestBTN, javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(UserInfoPanelLayout.createSequentialGroup()
                        .addComponent(CertAppPathTxt, javax.swing.GroupLayout.DEFAULT_SIZE, 307, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(CertAppPathBTN))
                    .addComponent(OrgNumberTxt, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .addComponent(CompanyNameTxt, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .addComponent(DisplayNameTxt, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Rows from top to bottom: path row, load and help buttons, company, organisation number,
        // display name, then the error list. Only the error list, at 81 pixels by default with no
        // upper limit, grows when the panel gets taller.
        UserInfoPanelLayout.setVerticalGroup(
            UserInfoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(UserInfoPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(UserInfoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(CertAppPathLBL)
                    .addComponent(CertAppPathTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(CertAppPathBTN))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(UserInfoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(LoadReqestBTN)
                    .addComponent(HelpBTN))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(UserInfoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(CompanyNameLBL)
                    .addComponent(CompanyNameTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(UserInfoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(OrgNumberLBL)
                    .addComponent(OrgNumberTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(UserInfoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(DisplayNameTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(DisplayNameLBL))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(UserInfoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(ErrorListScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 81, Short.MAX_VALUE)
                    .addComponent(ErrorListLBL))
                .addContainerGap())
        );

        // First child, so the user panel fills the upper row of the two-row grid.
        getContentPane().add(UserInfoPanel);

        BankSettingsPanel.setBackground(resourceMap.getColor("BankSettingsPanel.background")); // NOI18N
        BankSettingsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("BankSettingsPanel.border.title"))); // NOI18N
        BankSettingsPanel.setName("BankSettingsPanel"); // NOI18N
        BankSettingsPanel.setPreferredSize(new java.awt.Dimension(500, 150));

        // Each label is linked to its field, so the label's mnemonic, if one is set, moves focus
        // to that field.
        BankNameLBL.setLabelFor(BankNameTxt);
        BankNameLBL.setText(resourceMap.getString("BankNameLBL.text")); // NOI18N
        BankNameLBL.setToolTipText(resourceMap.getString("BankNameLBL.toolTipText")); // NOI18N
        BankNameLBL.setName("BankNameLBL"); // NOI18N

        CountryCodeLBL.setLabelFor(CountryCodeTxt);
        CountryCodeLBL.setText(resourceMap.getString("CountryCodeLBL.text")); // NOI18N
        CountryCodeLBL.setToolTipText(resourceMap.getString("CountryCodeLBL.toolTipText")); // NOI18N
        CountryCodeLBL.setName("CountryCodeLBL"); // NOI18N

        KeyLengthLBL.setLabelFor(KeyLengthTxt);
        KeyLengthLBL.setText(resourceMap.getString("KeyLengthLBL.text")); // NOI18N
        KeyLengthLBL.setToolTipText(resourceMap.getString("KeyLengthLBL.toolTipText")); // NOI18N
        KeyLengthLBL.setName("KeyLengthLBL"); // NOI18N

        SignAlgorithmLBL.setLabelFor(SignAlgorithmTxt);
        // This label reads its text and tooltip from the KeyAlgorithmLBL resource keys and is
        // named KeyAlgorithmLBL, so those keys must exist in the resource file for it to show
        // text.
        SignAlgorithmLBL.setText(resourceMap.getString("KeyAlgorithmLBL.text")); // NOI18N
        SignAlgorithmLBL.setToolTipText(resourceMap.getString("KeyAlgorithmLBL.toolTipText")); // NOI18N
        SignAlgorithmLBL.setName("KeyAlgorithmLBL"); // NOI18N

        KeyUsageLBL.setLabelFor(KeyUsageTxt);
        KeyUsageLBL.setText(resourceMap.getString("KeyUseLBL.text")); // NOI18N
        KeyUsageLBL.setToolTipText(resourceMap.getString("KeyUseLBL.toolTipText")); // NOI18N
        KeyUsageLBL.setName("KeyUseLBL"); // NOI18N

        BankNameTxt.setText(resourceMap.getString("BankNameTxt.text")); // NOI18N
        // The bank fields are disabled rather than made read-only, so they cannot take focus and
        // are drawn in the disabled style; their values come from configuration and, for bank name
        // and country, later from the loaded request.
        BankNameTxt.setEnabled(false);
        BankNameTxt.setName("BankNameTxt"); // NOI18N

        CountryCodeTxt.setText(resourceMap.getString("CountryCodeTxt.text")); // NOI18N
        CountryCodeTxt.setEnabled(false);
        CountryCodeTxt.setName("CountryCodeTxt"); // NOI18N

        KeyLengthTxt.setText(resourceMap.getString("KeyLengthTxt.text")); // NOI18N
        KeyLengthTxt.setEnabled(false);
        KeyLengthTxt.setName("KeyLengthTxt"); // NOI18N

        SignAlgorithmTxt.setText(resourceMap.getString("SignAlgorithmTxt.text")); // NOI18N
        SignAlgorithmTxt.setEnabled(false);
        SignAlgorithmTxt.setName("SignAlgorithmTxt"); // NOI18N

        KeyUsageTxt.setText(resourceMap.getString("KeyUsageTxt.text")); // NOI18N
        KeyUsageTxt.setEnabled(false);
        KeyUsageTxt.setName("KeyUsageTxt"); // NOI18N

        javax.swing.GroupLayout BankSettingsPanelLayout = new javax.swing.GroupLayout(BankSettingsPanel);
        BankSettingsPanel.setLayout(BankSettingsPanelLayout);
        // A fixed 30-pixel gap separates the label column from the field column; the fields start
        // at 345 pixels wide and can stretch.
        BankSettingsPanelLayout.setHorizontalGroup(
            BankSettingsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(BankSettingsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(BankSettingsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(BankNameLBL)
                    .addComponent(KeyUsageLBL)
                    .addComponent(CountryCodeLBL)
                    .addComponent(SignAlgorithmLBL)
                    .addComponent(KeyLengthLBL))
                .addGap(30, 30, 30)
                .addGroup(BankSettingsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(KeyLengthTxt, javax.swing.GroupLayout.DEFAULT_SIZE, 345, Short.MAX_VALUE)
                    .addComponent(CountryCodeTxt, javax.swing.GroupLayout.DEFAULT_SIZE, 345, Short.MAX_VALUE)
                    .addComponent(KeyUsageTxt, javax.swing.GroupLayout.DEFAULT_SIZE, 345, Short.MAX_VALUE)
                    .addComponent(BankNameTxt, javax.swing.GroupLayout.DEFAULT_SIZE, 345, Short.MAX_VALUE)
                    .addComponent(SignAlgorithmTxt, javax.swing.GroupLayout.DEFAULT_SIZE, 345, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Rows are spaced by fixed 12-pixel gaps. The key usage label and field sit in a
        // leading-aligned group with 18- and 12-pixel offsets instead of baseline alignment. The
        // bottom container gap prefers 90 pixels and has no upper limit, so extra height collects
        // under the last row.
        BankSettingsPanelLayout.setVerticalGroup(
            BankSettingsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(BankSettingsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(BankSettingsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(BankNameLBL)
                    .addComponent(BankNameTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(12, 12, 12)
                .addGroup(BankSettingsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(CountryCodeTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(CountryCodeLBL))
                .addGap(12, 12, 12)
                .addGroup(BankSettingsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(KeyLengthTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(KeyLengthLBL))
                .addGap(12, 12, 12)
                .addGroup(BankSettingsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(SignAlgorithmTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(SignAlgorithmLBL))
                .addGroup(BankSettingsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(BankSettingsPanelLayout.createSequentialGroup()
                        .addGap(12, 12, 12)
                        .addComponent(KeyUsageTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(BankSettingsPanelLayout.createSequentialGroup()
                        .addGap(18, 18, 18)
                        .addComponent(KeyUsageLBL)))
                .addContainerGap(90, Short.MAX_VALUE))
        );

        // Second child, so the bank settings panel fills the lower row of the grid.
        getContentPane().add(BankSettingsPanel);

        BankSettingsPanel.getAccessibleContext().setAccessibleName(resourceMap.getString("BankSettingsPanel.AccessibleContext.accessibleName")); // NOI18N
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Copies five configuration values into the bank settings fields and logs each one. keyLength
     * is an int, so it is turned into text first; for example, 2048 becomes "2048". These values
     * stay visible until a request is loaded. After that, bank name and country show values from
     * the request, while key length, signing algorithm and key usage keep showing configuration
     * values.
     */
    private void populateBankSettings() {
        log.info("Populating bank settings");
        AppConfiguration config = AppConfiguration.getInstance();
        log.debug("bankName: \"" + config.bankName + "\"");
        this.BankNameTxt.setText(config.bankName);
        log.debug("country: \"" + config.country + "\"");
        this.CountryCodeTxt.setText(config.country);
        log.debug("keyLength: \"" + config.keyLength + "\"");

        this.KeyLengthTxt.setText(Integer.toString(config.keyLength));
        log.debug("signingAlgorithm: \"" + config.signingAlgorithm + "\"");

        this.SignAlgorithmTxt.setText(config.signingAlgorithm);
        log.debug("keyUsage: \"" + config.keyUsage + "\"");
        this.KeyUsageTxt.setText(config.keyUsage);
    }

    /**
     * Handler for the browse button, reached through the action map by the name
     * "certAppPathBTN_Click".
     */
    @Action
    public void certAppPathBTN_Click() {
        log.info("User choosed to browse for the cert file");
        // Old results are cleared first, so they are not left beside a newly chosen path, and the
        // area stays empty if the user cancels.
        this.ErrorListTxtArea.setText("");

        // Create a file chooser
        if (reqFileChooser == null) {
            reqFileChooser = new JFileChooser(currentDir);

            reqFileChooser.addChoosableFileFilter(new FileNameExtensionFilter("Certificate Request Files (*.p10)", "p10"));
        }

        // showOpenDialog blocks until the user confirms or cancels. On cancel or error nothing but
        // the cleared error area changes, and no validation runs.
        int returnVal = reqFileChooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String path = reqFileChooser.getSelectedFile().getPath();
            this.CertAppPathTxt.setText(path);
            log.info("Cert file path set to " + this.CertAppPathTxt.getText());

            // Parse the chosen request right away
            this.loadRequestBTN_Click();
        }
    }

    /**
     * Validates the file named in the path field and displays the outcome. An empty path stops at
     * validateFormInput, which shows a message box and leaves every field unchanged. Otherwise the
     * validator's errors go to the error area and the request details go to the five output
     * fields.
     */
    @Action
    public void loadRequestBTN_Click() {
        log.info("User choose to validate the P10");
        this.ErrorListTxtArea.setText("");
        boolean valid = this.validateFormInput();
        
        if (valid)
        {
            try
            {
                // A new validator is made for each load, and the same instance supplies both the
                // error list and the values read back through its getters, so ValidateFile runs
                // before those getters are called.
                P10Validator validator = new P10Validator();
                String[] errors = validator.ValidateFile(CertAppPathTxt.getText());
                // A null error array is logged and treated as zero errors.
                log.info("P10Validator returned " + (errors == null ? 0 : errors.length) + " errors");
                // The errors are joined one per line with a trailing newline each; for example,
                // {"A", "B"} gives "A\nB\n". A null or empty array leaves "", which is replaced by
                // "No errors found". A single empty string gives "\n", which has length 1 and is
                // shown as is.
                String view = "";
                if (errors != null){
                    for (String err:errors)
                        view += err + "\n";
                }

                if(view.length() == 0)
                    view = "No errors found";

                // The detail fields are filled even when errors were reported, so the user sees
                // what was read from a request that did not pass.
                this.ErrorListTxtArea.setText(view);
                this.CompanyNameTxt.setText(validator.getCompanyName());
                this.OrgNumberTxt.setText(validator.getVatNumber());
                this.DisplayNameTxt.setText(validator.getDisplayName());
                // Bank name and country overwrite the configuration values shown since
                // construction, so after a load these two fields describe the request rather than
                // the settings.
                this.BankNameTxt.setText(validator.getBankName());
                this.CountryCodeTxt.setText(validator.getCountryName());
            }
            catch (Exception ex)
            {
                // Any exception is logged as fatal and its message is shown in a dialog. Fields
                // set before the throwing call keep their new values, and fields after it keep
                // their old ones.
                log.fatal("Exception while parsing P10:" + ex.toString());
                JOptionPane.showMessageDialog(this, ex.getMessage());
            }
        }
    }

    /**
     * Returns true only when the path field passes the not-empty check. On failure it shows all
     * collected messages in one dialog before returning false.
     */
    private boolean validateFormInput() {
        
        log.info("Validating form input");
        // Clear previous errors
        boolean isValid = true;
        
        // The collected messages are read back through static BaseValidator calls, so they are
        // cleared before verifying; the list read below then holds only messages from this check.
        BaseValidator.clearErrorMessages();
            
        // setup the request path validator
        NotEmptyValidator requestPathValidator = new NotEmptyValidator(this, "Request path");

        // The verify result alone decides the return value, replacing the initial true.
        isValid = requestPathValidator.verify(this.CertAppPathTxt);

        // output all the messages
        if (! isValid) {
            log.warn("Showing user form validation errors");
            // If the error list is null, no dialog appears but false is still returned, so the
            // load stops without any message to the user.
            ArrayList<String> errors = BaseValidator.getErrors();
            if (errors != null){

                String view = "";

                // Messages are joined one per line, as in loadRequestBTN_Click, so several failed
                // checks would appear in a single message box.
                for(String error:errors)
                    view += error + "\n";

                JOptionPane.showMessageDialog(this, view);
            }
        }

        return isValid;
    }

    /**
     * Opens the help page using the validaterequest file and the REVIEWREQUEST section constants.
     * Any exception is logged as a warning and replaced with a fixed message, so a help failure
     * never reaches the caller.
     */
    @Action
    public void helpBTN_Click() {
        log.info("User clicked help button");
        try {
            HelpSection section = new HelpSection();
            section.openHelpPage(HelpSection.Filename.validaterequest, HelpSection.Section.REVIEWREQUEST);
        } catch (Exception ex) {
            log.warn("Exception while viewing help file:" + ex.toString());
            javax.swing.JOptionPane.showMessageDialog(this, "Could not open help files.");
        }
    }

    /**
     * Package-private; it stays null until the first browse and is then reused for the life of the
     * dialog.
     */
    JFileChooser reqFileChooser = null;

    /**
     * Assigned in the constructor right after initComponents and used by every handler, so no
     * handler may run before construction finishes.
     */
    private Logger log;
    /**
     * Set from user.dir in the constructor; it stays null if populateBankSettings threw, and it is
     * used only when the chooser is first created.
     */
    private String currentDir;

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel BankSettingsPanel;
    private javax.swing.JTextField BankNameTxt;
    private javax.swing.JLabel BankNameLBL;
    private javax.swing.JLabel CertAppPathLBL;
    private javax.swing.JButton CertAppPathBTN;
    private javax.swing.JTextField CertAppPathTxt;
    private javax.swing.JLabel KeyLengthLBL;
    private javax.swing.JTextField KeyLengthTxt;
    private javax.swing.JLabel KeyUsageLBL;
    private javax.swing.JLabel SignAlgorithmLBL;
    private javax.swing.JTextField KeyUsageTxt;
    private javax.swing.JTextField SignAlgorithmTxt;
    /**
     * The only place validation results appear; both handlers clear it before running.
     */
    private javax.swing.JTextArea ErrorListTxtArea;
    private javax.swing.JButton HelpBTN;
    /**
     * Bound to loadRequestBTN_Click through the action map; the field name and the action name
     * differ, so searching by one will not find the other.
     */
    private javax.swing.JButton LoadReqestBTN;
    private javax.swing.JLabel ErrorListLBL;
    private javax.swing.JLabel CountryCodeLBL;
    private javax.swing.JTextField CountryCodeTxt;
    private javax.swing.JLabel OrgNumberLBL;
    private javax.swing.JLabel CompanyNameLBL;
    private javax.swing.JTextField OrgNumberTxt;
    private javax.swing.JTextField CompanyNameTxt;
    private javax.swing.JPanel UserInfoPanel;
    private javax.swing.JScrollPane ErrorListScrollPane;
    private javax.swing.JLabel DisplayNameLBL;
    private javax.swing.JTextField DisplayNameTxt;
    // End of variables declaration//GEN-END:variables


}
