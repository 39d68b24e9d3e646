/*
 * Swing dialog that gathers a company name, organisation number, display name, a password and two
 * output paths, checks them, and passes them with read-only bank settings to P10Generator to write
 * a certificate request and a private key. The constructor builds the form, then copies values
 * from the AppConfiguration singleton into the disabled bank fields and records the working
 * directory that seeds the file choosers. Four public @Action methods are bound to the buttons by
 * name through the application's action map. The create action calls the generator only when
 * validateFormInput returns true, the browse actions fill the path fields from save choosers that
 * are created once and kept, and the help action opens a help page. Validation errors pass through
 * static state on BaseValidator and are shown together in one message box.
 */
package com.weltaTro.Forlitande.guiApp.bankid;

import com.weltaTro.Forlitande.cryptoLib.AppConfiguration;
import com.weltaTro.Forlitande.cryptoLib.Logger;
import com.weltaTro.Forlitande.cryptoLib.P10Generator;
import com.weltaTro.Forlitande.guiApp.bankid.util.HelpSection;
import com.weltaTro.Forlitande.guiApp.bankid.validation.BaseValidator;
import com.weltaTro.Forlitande.guiApp.bankid.validation.CompanyNameValidator;
import com.weltaTro.Forlitande.guiApp.bankid.validation.DisplayNameValidator;
import com.weltaTro.Forlitande.guiApp.bankid.validation.FileExistsValidator;
import com.weltaTro.Forlitande.guiApp.bankid.validation.OrgNumberValidator;
import com.weltaTro.Forlitande.guiApp.bankid.validation.PasswordEqualsValidator;
import com.weltaTro.Forlitande.guiApp.bankid.validation.PasswordValidator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jdesktop.application.Action;

/**
 * Each instance owns its own components and choosers; the only state shared between dialogs is the
 * static error list in BaseValidator.
 */
public class BankIDCreateRequestView extends javax.swing.JDialog {

    /** Creates new form BankIDCreateRequestView */
    public BankIDCreateRequestView(java.awt.Frame parent) {

        // The JDialog(Frame, String) constructor makes the dialog modeless, so the parent frame
        // stays usable while it is open.
        super(parent, "Create Certificate Request");
        
        // Components must exist before anything below touches them: populateBankSettings writes
        // into the bank text fields and would throw a NullPointerException if called first.
        initComponents();

        // The logger is assigned after initComponents, which never logs, but before
        // populateBankSettings, which logs every value it copies.
        log = Logger.getInstance(BankIDCreateRequestView.class);
        log.info("Starting BankIDCreateCertView, the P10 generator window.");

        // Both steps share one try. If populateBankSettings throws, currentDir is never assigned
        // and stays null, and the bank fields keep the text the resource map gave them. A
        // JFileChooser given a null directory starts in the user's default directory.
        try {

            populateBankSettings();

            //Get the current directory in which we started from.
            currentDir = System.getProperty("user.dir");
            // currentDir only seeds the two file choosers when they are first built. Because it is
            // read once here, later changes to the user.dir property do not move them.
            log.debug("Current dir: \"" + currentDir + "\".");
            
        } catch (Exception exc) {

            // Only the exception's toString is logged; the dialog still opens and the user gets no
            // notice.
            log.error(exc.toString());

        }
        
    }

    /**
     * Creates every component, takes texts, tooltips, colours and the help icon from this class's
     * resource map, binds the buttons to actions and lays out the two panels. It sets no values
     * from configuration; populateBankSettings does that afterwards.
     */
    private void initComponents() {

        UserInfoPanel = new javax.swing.JPanel();
        CompanyNameLBL = new javax.swing.JLabel();
        CompanyNameTxt = new javax.swing.JTextField();
        OrgNumberLBL = new javax.swing.JLabel();
        OrgNumberTxt = new javax.swing.JTextField();
        PasswordLBL = new javax.swing.JLabel();
        VerifyPasswordLBL = new javax.swing.JLabel();
        PasswordTxt = new javax.swing.JPasswordField();
        VerifyPasswordTxt = new javax.swing.JPasswordField();
        ReqPathLBL = new javax.swing.JLabel();
        PKPathLBL = new javax.swing.JLabel();
        ReqPathTxt = new javax.swing.JTextField();
        OpenReqPathFileDialogBTN = new javax.swing.JButton();
        PKPathTxt = new javax.swing.JTextField();
        OpenPKPathFileDialogBTN = new javax.swing.JButton();
        CreateKeysBTN = new javax.swing.JButton();
        HelpBTN = new javax.swing.JButton();
        NameLBL = new javax.swing.JLabel();
        NameTxt = new javax.swing.JTextField();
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

        // The content pane is a GridLayout with two rows and a computed column count. The two
        // panels added below therefore stack in one column, each getting half the height: roughly
        // 240 pixels each of the 480-pixel minimum, less the window decorations.
        setMinimumSize(new java.awt.Dimension(500, 480));
        setName("CreateForm"); // NOI18N
        getContentPane().setLayout(new java.awt.GridLayout(2, 0));

        // Several resource keys below differ from the field names, for example VerifyPwdLBL for
        // VerifyPasswordLBL, PathReqTxt for ReqPathTxt and PkTxt for PKPathTxt. Find a component's
        // key from its getString call, not from its field name.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(com.weltaTro.Forlitande.guiApp.bankid.BankIDGUIApp.class).getContext().getResourceMap(BankIDCreateRequestView.class);
        UserInfoPanel.setBackground(resourceMap.getColor("UserInfoPanel.background")); // NOI18N
        UserInfoPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("UserInfoPanel.border.title"))); // NOI18N
        UserInfoPanel.setName("UserInfoPanel"); // NOI18N
        UserInfoPanel.setPreferredSize(new java.awt.Dimension(471, 280));

        CompanyNameLBL.setLabelFor(CompanyNameTxt);
        CompanyNameLBL.setText(resourceMap.getString("CompanyNameLBL.text")); // NOI18N
        CompanyNameLBL.setToolTipText(resourceMap.getString("CompanyNameLBL.toolTipText")); // NOI18N
        CompanyNameLBL.setName("CompanyNameLBL"); // NOI18N

        CompanyNameTxt.setText(resourceMap.getString("CompanyNameTxt.text")); // NOI18N
        CompanyNameTxt.setToolTipText(resourceMap.getString("CompanyNameTxt.toolTipText")); // NOI18N
        CompanyNameTxt.setName("CompanyNameTxt"); // NOI18N

        OrgNumberLBL.setLabelFor(OrgNumberTxt);
        OrgNumberLBL.setText(resourceMap.getString("OrgNumberLBL.text")); // NOI18N
        OrgNumberLBL.setToolTipText(resourceMap.getString("OrgNumberLBL.toolTipText")); // NOI18N
        OrgNumberLBL.setName("OrgNumberLBL"); // NOI18N

        OrgNumberTxt.setText(resourceMap.getString("OrgNumberTxt.text")); // NOI18N
        OrgNumberTxt.setToolTipText(resourceMap.getString("OrgNumberTxt.toolTipText")); // NOI18N
        OrgNumberTxt.setName("OrgNumberTxt"); // NOI18N

        PasswordLBL.setLabelFor(PasswordTxt);
        PasswordLBL.setText(resourceMap.getString("PasswordLBL.text")); // NOI18N
        PasswordLBL.setToolTipText(resourceMap.getString("PasswordLBL.toolTipText")); // NOI18N
        PasswordLBL.setName("PasswordLBL"); // NOI18N

        VerifyPasswordLBL.setLabelFor(VerifyPasswordTxt);
        VerifyPasswordLBL.setText(resourceMap.getString("VerifyPwdLBL.text")); // NOI18N
        VerifyPasswordLBL.setToolTipText(resourceMap.getString("VerifyPwdLBL.toolTipText")); // NOI18N
        VerifyPasswordLBL.setName("VerifyPwdLBL"); // NOI18N

        // The password fields also take initial text from the resource map. Any text placed there
        // counts as input to the validators and the generator unless the user clears it.
        PasswordTxt.setText(resourceMap.getString("PwdTxt.text")); // NOI18N
        PasswordTxt.setToolTipText(resourceMap.getString("PwdTxt.toolTipText")); // NOI18N
        PasswordTxt.setName("PwdTxt"); // NOI18N

        VerifyPasswordTxt.setText(resourceMap.getString("VerifyPwdTxt.text")); // NOI18N
        VerifyPasswordTxt.setToolTipText(resourceMap.getString("VerifyPwdTxt.toolTipText")); // NOI18N
        VerifyPasswordTxt.setName("VerifyPwdTxt"); // NOI18N

        ReqPathLBL.setLabelFor(ReqPathTxt);
        ReqPathLBL.setText(resourceMap.getString("PathReqLBL.text")); // NOI18N
        ReqPathLBL.setToolTipText(resourceMap.getString("PathReqLBL.toolTipText")); // NOI18N
        ReqPathLBL.setName("PathReqLBL"); // NOI18N

        PKPathLBL.setLabelFor(PKPathTxt);
        PKPathLBL.setText(resourceMap.getString("PathPkLBL.text")); // NOI18N
        PKPathLBL.setToolTipText(resourceMap.getString("PathPkLBL.toolTipText")); // NOI18N
        PKPathLBL.setName("PathPkLBL"); // NOI18N

        ReqPathTxt.setText(resourceMap.getString("PathReqTxt.text")); // NOI18N
        ReqPathTxt.setToolTipText(resourceMap.getString("PathReqTxt.toolTipText")); // NOI18N
        ReqPathTxt.setName("PathReqTxt"); // NOI18N

        // Each key passed to actionMap.get must equal the name of an @Action method of this class.
        // ActionMap.get returns null for an unknown key, so renaming a method without updating its
        // key leaves the button with no action.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(com.weltaTro.Forlitande.guiApp.bankid.BankIDGUIApp.class).getContext().getActionMap(BankIDCreateRequestView.class, this);
        OpenReqPathFileDialogBTN.setAction(actionMap.get("openReqPathFileDialogBTN_Click")); // NOI18N
        // setText after setAction replaces the text the action supplied, so the visible caption
        // comes from these resource keys.
        OpenReqPathFileDialogBTN.setText(resourceMap.getString("OpenReqFileDialogBtn.text")); // NOI18N
        OpenReqPathFileDialogBTN.setToolTipText(resourceMap.getString("OpenReqFileDialogBtn.toolTipText")); // NOI18N
        OpenReqPathFileDialogBTN.setName("OpenReqFileDialogBtn"); // NOI18N

        PKPathTxt.setText(resourceMap.getString("PkTxt.text")); // NOI18N
        PKPathTxt.setToolTipText(resourceMap.getString("PkTxt.toolTipText")); // NOI18N
        PKPathTxt.setName("PkTxt"); // NOI18N

        OpenPKPathFileDialogBTN.setAction(actionMap.get("openPKPathFileDialogBTN_Click")); // NOI18N
        OpenPKPathFileDialogBTN.setText(resourceMap.getString("OpenPkFileDialgBtn.text")); // NOI18N
        OpenPKPathFileDialogBTN.setToolTipText(resourceMap.getString("OpenPkFileDialgBtn.toolTipText")); // NOI18N
        OpenPKPathFileDialogBTN.setName("OpenPkFileDialgBtn"); // NOI18N

        CreateKeysBTN.setAction(actionMap.get("createKeysBTN_Click")); // NOI18N
        CreateKeysBTN.setText(resourceMap.getString("CreateKeysBtn.text")); // NOI18N
        CreateKeysBTN.setToolTipText(resourceMap.getString("CreateKeysBtn.toolTipText")); // NOI18N
        CreateKeysBTN.setName("CreateKeysBtn"); // NOI18N

        HelpBTN.setAction(actionMap.get("helpBTN_Click")); // NOI18N
        HelpBTN.setIcon(resourceMap.getIcon("HelpBTN.icon")); // NOI18N
        HelpBTN.setText(resourceMap.getString("HelpBTN.text")); // NOI18N
        HelpBTN.setToolTipText(resourceMap.getString("HelpBTN.toolTipText")); // NOI18N
        HelpBTN.setName("HelpBTN"); // NOI18N

        NameLBL.setLabelFor(NameTxt);
        NameLBL.setText(resourceMap.getString("NameLBL.text")); // NOI18N
        NameLBL.setToolTipText(resourceMap.getString("NameLBL.toolTipText")); // NOI18N
        NameLBL.setName("NameLBL"); // NOI18N

        NameTxt.setText(resourceMap.getString("NameTxt.text")); // NOI18N
        NameTxt.setToolTipText(resourceMap.getString("NameTxt.toolTipText")); // NOI18N
        NameTxt.setName("NameTxt"); // NOI18N

        // Horizontally, the company, org number and help rows share one label column with a fixed
        // 19-pixel gap. The other five labels form a second column with a related gap, so the two
        // groups of fields need not start at the same x position. Most text fields start at 368
        // pixels; the two path fields start at 295, leaving room for their browse buttons. All of
        // them stretch without limit.
        GroupLayout UserInfoPanelLayout = new GroupLayout(UserInfoPanel);
        UserInfoPanel.setLayout(UserInfoPanelLayout);
        UserInfoPanelLayout.setHorizontalGroup(
            UserInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(UserInfoPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(UserInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(UserInfoPanelLayout.createSequentialGroup()
                        .addGroup(UserInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(CompanyNameLBL)
                            .addComponent(OrgNumberLBL)
                            .addComponent(HelpBTN))
                        .addGap(19, 19, 19)
                        .addGroup(UserInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(CreateKeysBTN, GroupLayout.DEFAULT_SIZE, 368, Short.MAX_VALUE)
                            .addComponent(OrgNumberTxt, GroupLayout.DEFAULT_SIZE, 368, Short.MAX_VALUE)
                            .addComponent(CompanyNameTxt, GroupLayout.DEFAULT_SIZE, 368, Short.MAX_VALUE)))
                    .addGroup(UserInfoPanelLayout.createSequentialGroup()
                        .addGroup(UserInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(PasswordLBL)
                            .addComponent(VerifyPasswordLBL)
                            .addComponent(PKPathLBL)
                            .addComponent(ReqPathLBL)
                            .addComponent(NameLBL))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(UserInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(GroupLayout.Alignment.TRAILING, UserInfoPanelLayout.createSequentialGroup()
                                .addGroup(UserInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(PKPathTxt, GroupLayout.DEFAULT_SIZE, 295, Short.MAX_VALUE)
                                    .addComponent(ReqPathTxt, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 295, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(UserInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(OpenReqPathFileDialogBTN)
                                    .addComponent(OpenPKPathFileDialogBTN)))
                            .addComponent(PasswordTxt, GroupLayout.DEFAULT_SIZE, 368, Short.MAX_VALUE)
                            .addComponent(VerifyPasswordTxt, GroupLayout.DEFAULT_SIZE, 368, Short.MAX_VALUE)
                            .addComponent(NameTxt, GroupLayout.DEFAULT_SIZE, 368, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // Vertically, the gap between the name row and the password row is the only one here that
        // can grow to Short.MAX_VALUE, so extra panel height opens there. The two path rows are
        // built as parallel stacks, labels on one side and field-plus-button rows on the other.
        // Labels line up with their fields only through the fixed 22-pixel request label height
        // and the unrelated gap, not by baseline.
        UserInfoPanelLayout.setVerticalGroup(
            UserInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(UserInfoPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(UserInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(CompanyNameLBL)
                    .addComponent(CompanyNameTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(UserInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(OrgNumberLBL)
                    .addComponent(OrgNumberTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(UserInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(NameTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(NameLBL))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(UserInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(PasswordLBL)
                    .addComponent(PasswordTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(UserInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(VerifyPasswordLBL)
                    .addComponent(VerifyPasswordTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(UserInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(UserInfoPanelLayout.createSequentialGroup()
                        .addComponent(ReqPathLBL, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(UserInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(PKPathLBL)
                            .addComponent(PKPathTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(UserInfoPanelLayout.createSequentialGroup()
                        .addGroup(UserInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(ReqPathTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(OpenReqPathFileDialogBTN))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(OpenPKPathFileDialogBTN)))
                .addGap(18, 18, 18)
                .addGroup(UserInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(CreateKeysBTN)
                    .addComponent(HelpBTN))
                .addContainerGap())
        );

        // Only the name label is given an accessible name and description from the resource map.
        NameLBL.getAccessibleContext().setAccessibleName(resourceMap.getString("NameLBL.AccessibleContext.accessibleName")); // NOI18N
        NameLBL.getAccessibleContext().setAccessibleDescription(resourceMap.getString("NameLBL.AccessibleContext.accessibleDescription")); // NOI18N

        // Added first, so it takes the upper grid cell.
        getContentPane().add(UserInfoPanel);

        BankSettingsPanel.setBackground(resourceMap.getColor("BankSettingsPanel.background")); // NOI18N
        BankSettingsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("BankSettingsPanel.border.title"))); // NOI18N
        BankSettingsPanel.setName("BankSettingsPanel"); // NOI18N
        BankSettingsPanel.setPreferredSize(new java.awt.Dimension(500, 150));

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
        SignAlgorithmLBL.setText(resourceMap.getString("KeyAlgorithmLBL.text")); // NOI18N
        SignAlgorithmLBL.setToolTipText(resourceMap.getString("KeyAlgorithmLBL.toolTipText")); // NOI18N
        SignAlgorithmLBL.setName("KeyAlgorithmLBL"); // NOI18N

        KeyUsageLBL.setLabelFor(KeyUsageTxt);
        KeyUsageLBL.setText(resourceMap.getString("KeyUseLBL.text")); // NOI18N
        KeyUsageLBL.setToolTipText(resourceMap.getString("KeyUseLBL.toolTipText")); // NOI18N
        KeyUsageLBL.setName("KeyUseLBL"); // NOI18N

        // The bank fields are disabled so the user cannot edit them. Their resource texts are
        // replaced by populateBankSettings, and createKeysBTN_Click later reads the bank name and
        // country code back from these fields.
        BankNameTxt.setText(resourceMap.getString("BankNameTxt.text")); // NOI18N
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

        GroupLayout BankSettingsPanelLayout = new GroupLayout(BankSettingsPanel);
        BankSettingsPanel.setLayout(BankSettingsPanelLayout);
        // The bank panel uses one label column with a fixed 30-pixel gap. Its fields start at 345
        // pixels and stretch, aligned on their trailing edge.
        BankSettingsPanelLayout.setHorizontalGroup(
            BankSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(BankSettingsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(BankSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(BankNameLBL)
                    .addComponent(KeyUsageLBL)
                    .addComponent(CountryCodeLBL)
                    .addComponent(SignAlgorithmLBL)
                    .addComponent(KeyLengthLBL))
                .addGap(30, 30, 30)
                .addGroup(BankSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(KeyLengthTxt, GroupLayout.DEFAULT_SIZE, 345, Short.MAX_VALUE)
                    .addComponent(CountryCodeTxt, GroupLayout.DEFAULT_SIZE, 345, Short.MAX_VALUE)
                    .addComponent(KeyUsageTxt, GroupLayout.DEFAULT_SIZE, 345, Short.MAX_VALUE)
                    .addComponent(BankNameTxt, GroupLayout.DEFAULT_SIZE, 345, Short.MAX_VALUE)
                    .addComponent(SignAlgorithmTxt, GroupLayout.DEFAULT_SIZE, 345, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Rows are separated by fixed 12-pixel gaps. The key usage label sits 18 pixels below the
        // algorithm row, against 12 pixels for its field. The trailing container gap prefers 97
        // pixels and can grow, so it absorbs any remaining height.
        BankSettingsPanelLayout.setVerticalGroup(
            BankSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(BankSettingsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(BankSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(BankNameLBL)
                    .addComponent(BankNameTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(12, 12, 12)
                .addGroup(BankSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(CountryCodeTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(CountryCodeLBL))
                .addGap(12, 12, 12)
                .addGroup(BankSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(KeyLengthTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(KeyLengthLBL))
                .addGap(12, 12, 12)
                .addGroup(BankSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(SignAlgorithmTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(SignAlgorithmLBL))
                .addGroup(BankSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(BankSettingsPanelLayout.createSequentialGroup()
                        .addGap(12, 12, 12)
                        .addComponent(KeyUsageTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(BankSettingsPanelLayout.createSequentialGroup()
                        .addGap(18, 18, 18)
                        .addComponent(KeyUsageLBL)))
                .addContainerGap(97, Short.MAX_VALUE))
        );

        // Added second, so it fills the lower grid cell.
        getContentPane().add(BankSettingsPanel);

    }

    /**
     * Copies five values from the AppConfiguration singleton into the disabled bank fields,
     * logging each one just before it is set. The key length is numeric and is turned into text,
     * so 2048 becomes "2048"; the other four are set as given, and a null string clears its field.
     * If a step throws, the fields after it keep their resource text and the constructor catches
     * the exception.
     */
    private void populateBankSettings(){
        log.info("Populating bank settings.");

        AppConfiguration appConfig = AppConfiguration.getInstance();

        log.debug("Bankname: \"" + appConfig.bankName + "\"");
        this.BankNameTxt.setText(appConfig.bankName);

        log.debug("country: \"" + appConfig.country + "\"");
        this.CountryCodeTxt.setText(appConfig.country);

        log.debug("keyLength: \"" + appConfig.keyLength + "\"");
        this.KeyLengthTxt.setText(Integer.toString(appConfig.keyLength));

        log.debug("signingAlgorithm: \"" + appConfig.signingAlgorithm + "\"");
        this.SignAlgorithmTxt.setText(appConfig.signingAlgorithm);

        log.debug("keyUsage: \"" + appConfig.keyUsage + "\"");
        this.KeyUsageTxt.setText(appConfig.keyUsage);

    }
    
    /**
     * Does nothing further when validation fails, because validateFormInput has already shown its
     * errors by then.
     */
    @Action
    public void createKeysBTN_Click() {

        log.info("User has selected to create request");
        
        // Every field check runs on each click, so the user sees all problems at once rather than
        // one per attempt.
        boolean valid = validateFormInput();

        if(valid){
            //Input was valid. Proceed.
            try {

                //Resolve the request path to an absolute path
                File reqFile = new File(ReqPathTxt.getText());
                // The request path is resolved against the JVM working directory: "req.p10" with a
                // working directory of /work becomes /work/req.p10. The private key path is passed
                // exactly as typed.
                String reqPath = reqFile.getAbsolutePath();
                
                //Create our P10 generator
                P10Generator p10gen = new P10Generator();

                //Generate the keys
                p10gen.Generate(
                        CountryCodeTxt.getText(), //countrycode
                        BankNameTxt.getText(), //Name of Bank
                        CompanyNameTxt.getText(), //Name of company         
                        OrgNumberTxt.getText(), //Organization number
                        NameTxt.getText(), //Name
                        reqPath, //File path to request file
                        PKPathTxt.getText(), //File path to private key file
                        PasswordTxt.getText() //Password to protect the keys
                        );
                // Reached only if Generate returned without throwing. The bank name and country
                // sent to it come from the disabled fields, so they hold the configuration values
                // or, if loading failed, the resource text. The key length, algorithm and key
                // usage fields are shown but not passed on here.
                log.info("Certificate request created successfully");

                // "\r\n" starts a new line before the absolute path, so the user sees exactly
                // where the request was written.
                JOptionPane.showMessageDialog(this, "Certificate request created successfully to\r\n" + reqPath);
            }
            catch (Exception exc) {
                // Any failure while resolving the path or building or running the generator lands
                // here. Only its message is shown to the user; nothing is logged.
                JOptionPane.showMessageDialog(this, exc.getMessage());
            }
        }
    }

    /**
     * @return True if all entered values are valid. Otherwise false.
     */
    private boolean validateFormInput(){
        log.info("Validating form input...");
        // isValid only ever changes from true to false, and no check stops the others from
        // running.
        boolean isValid = true;

        // The error list lives in static BaseValidator state shared by all validators. It is
        // cleared before this run and read back with getErrors at the end, so the dialog shows
        // only what this run's validators recorded.
        BaseValidator.clearErrorMessages();
        
        log.debug("Validating company name...");
        // New validator objects are built on every run; none is kept between clicks. Each receives
        // the whole field component, not its text.
        CompanyNameValidator cmpCompanyName = new CompanyNameValidator(this);
        if(cmpCompanyName.verify(CompanyNameTxt) == false){
            log.warn("company name is invalid!");
            isValid = false;
        }

        log.debug("Validating display name...");
        DisplayNameValidator cmpDisplayName = new DisplayNameValidator(this);
        if(cmpDisplayName.verify(NameTxt) == false){
            log.warn("display name is invalid!");
            isValid = false;
        }

        log.debug("Validating org number...");
        OrgNumberValidator cmpOrgNumber = new OrgNumberValidator(this);
        if(cmpOrgNumber.verify(OrgNumberTxt) == false){
            log.warn("org number is invalid!");
            isValid = false;
        }
        
        log.debug("Validating password 1...");
        // Only the first password field is checked on its own. The confirmation field is checked
        // only through the equality checks below.
        PasswordValidator cmpPwd1 = new PasswordValidator(this);
        if(cmpPwd1.verify(PasswordTxt) == false){
            log.warn("password 1 is invalid!");
            isValid = false;
        }

        log.debug("Validating request path...");
        // The same validator class checks both path fields; the two are told apart only by the
        // string passed to its constructor.
        FileExistsValidator cmpReqPath = new FileExistsValidator(this, "Request path");
        if(cmpReqPath.verify(ReqPathTxt) == false){
            log.warn("request path is invalid!");
            isValid = false;
        }

        log.debug("Validating private key path...");
        FileExistsValidator cmpPKPath = new FileExistsValidator(this, "Private key path");
        if(cmpPKPath.verify(PKPathTxt) == false){
            log.warn("private key is invalid!");
            isValid = false;
        }

        // Equality is checked only after every single-field check has passed, so a mismatch
        // message never appears next to other field errors. The comparison runs twice with the
        // fields swapped, the second time with an extra false argument, and either one returning
        // false fails the form.
        if(isValid == true){
            //Compare the password strings
            PasswordEqualsValidator cmpPwdCompare = new PasswordEqualsValidator(this);
            if(cmpPwdCompare.verify(PasswordTxt, VerifyPasswordTxt) == false){
                isValid = false;
            }
            PasswordEqualsValidator cmpPwdCompare2 = new PasswordEqualsValidator(this, false);
            if(cmpPwdCompare2.verify(VerifyPasswordTxt, PasswordTxt) == false){
                isValid = false;
            }
        }

        // Errors are joined one per line: messages A and B give "A\nB\n". When getErrors returns
        // null, no dialog appears, yet the method still returns false.
        if(isValid == false){
            log.info("Showing errors to user");
            ArrayList<String> errs = BaseValidator.getErrors();
            if(errs != null){
                String errorStr = "";
                for(String s : errs){
                    errorStr += s + "\n";
                }
                //Print the errors
                JOptionPane.showMessageDialog(this, errorStr);
            }
        }

        return isValid;
    }

    @Action
    public void openReqPathFileDialogBTN_Click() {
        
        // The chooser is built on first use and kept, so later opens keep the folder, filter and
        // selection the user last had. It starts in currentDir.
        if (requestFileChooser == null) {
            requestFileChooser = new JFileChooser(this.currentDir);
            // addChoosableFileFilter also makes the .p10 filter the selected one. The default
            // all-files filter stays available, and the chooser itself adds no extension to a
            // typed name.
            requestFileChooser.addChoosableFileFilter(new FileNameExtensionFilter("P10 files (*.p10)", "p10"));
        }

        // A default name is suggested only when the field is empty. It is a relative name, so the
        // chooser places it in its current folder. For example, company text "My Firm" gives
        // BankID_FP_cert_for_MyFirm_, then the date as yyyy-MM-dd, then .p10. Only space
        // characters are removed, and an empty company field gives a double underscore before the
        // date.
        if(this.ReqPathTxt.getText().length() == 0){
            Date date = new Date();
            SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd");
            String sdate = dformat.format(date);

            //Create the filename
            String str_file = "BankID_FP_cert_for_" + this.CompanyNameTxt.getText().replace(" ", "") + "_" + sdate + ".p10";
            requestFileChooser.setSelectedFile(new File(str_file));
        }

        // The field is written only when the user approves. Cancelling or closing the chooser
        // leaves the current text unchanged.
        int returnVal = requestFileChooser.showSaveDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            ReqPathTxt.setText(requestFileChooser.getSelectedFile().getPath());
        }

    }

    @Action
    public void openPKPathFileDialogBTN_Click() {

        // Works like openReqPathFileDialogBTN_Click but with its own chooser, so the request and
        // key choosers remember separate folders and selections.
        if (privKeyFileChooser == null) {
            privKeyFileChooser = new JFileChooser(this.currentDir);
            privKeyFileChooser.addChoosableFileFilter(new FileNameExtensionFilter("Private key files (*.key)", "key"));
        }
        
        // The suggested key name follows the same pattern as the request name, ending in .key
        // instead of .p10, so both files for one company and day share a stem.
        if(this.PKPathTxt.getText().length() == 0){
            
            Date date = new Date();
            SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd");
            String sdate = dformat.format(date);

            //Create the filename
            String str_file = "BankID_FP_cert_for_" + this.CompanyNameTxt.getText().replace(" ", "") + "_" + sdate + ".key";
            privKeyFileChooser.setSelectedFile(new File(str_file));
        }

        // As with the request path, only an approved choice overwrites the key path field.
        int returnVal = privKeyFileChooser.showSaveDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            PKPathTxt.setText(privKeyFileChooser.getSelectedFile().getPath());
        }
        
    }

    @Action
    public void helpBTN_Click(){
        // Any exception from creating HelpSection or opening the page is logged as a warning and
        // reported with a fixed message, so the dialog stays open.
        log.info("User clicked help");
        try{

            HelpSection hs = new HelpSection();
            hs.openHelpPage(HelpSection.Filename.createrequest, HelpSection.Section.CREATEREQUEST);

        }
        catch(Exception ex){
            log.warn("Cold not open help files: " + ex.toString());
            JOptionPane.showMessageDialog(this, "Could not open help files.");
        }
    }

    /**
     * The component fields are assigned only in initComponents and are null until it runs, which
     * is why the constructor calls it before anything else.
     */
    private JLabel BankNameLBL;
    private JTextField BankNameTxt;
    private JPanel BankSettingsPanel;
    private JLabel CompanyNameLBL;
    private JTextField CompanyNameTxt;
    private JLabel CountryCodeLBL;
    private JTextField CountryCodeTxt;
    private JButton CreateKeysBTN;
    private JButton HelpBTN;
    private JLabel KeyLengthLBL;
    private JTextField KeyLengthTxt;
    private JLabel KeyUsageLBL;
    private JTextField KeyUsageTxt;
    private JTextField NameTxt;
    private JButton OpenPKPathFileDialogBTN;
    private JButton OpenReqPathFileDialogBTN;
    private JLabel OrgNumberLBL;
    private JTextField OrgNumberTxt;
    private JLabel PKPathLBL;
    private JTextField PKPathTxt;
    private JLabel PasswordLBL;
    private JLabel NameLBL;
    private JPasswordField PasswordTxt;
    private JLabel ReqPathLBL;
    private JTextField ReqPathTxt;
    private JLabel SignAlgorithmLBL;
    private JTextField SignAlgorithmTxt;
    private JPanel UserInfoPanel;
    private JLabel VerifyPasswordLBL;
    private JPasswordField VerifyPasswordTxt;
    /**
     * Package-private and null until the matching browse action first runs. After that, each keeps
     * the user's last folder and selection for the life of this dialog.
     */
    JFileChooser privKeyFileChooser = null;
    JFileChooser requestFileChooser = null;
    /**
     * Working directory captured in the constructor; it stays null if the constructor's try failed
     * before reaching that step.
     */
    private String currentDir;
    /**
     * Assigned in the constructor right after initComponents. It is still null while
     * initComponents runs, which never logs.
     */
    private Logger log;
    
}
