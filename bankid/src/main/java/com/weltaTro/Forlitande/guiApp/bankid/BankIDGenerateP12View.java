/*
 * Takes a private key file path, a certificate file path, the key's password and an output path,
 * then writes a PKCS12 file that holds the key with the certificate. Buttons reach the @Action
 * methods by name through the framework's action map. The three browse buttons fill path fields
 * via one chooser helper that starts in the working directory captured at construction.
 * createP12BTN_Click first runs validateFormInput, which shows all collected field errors in one
 * box. Only on success does it open the key, check the password, import the certificate and write
 * the file, logging and showing any exception's message.
 */
package com.weltaTro.Forlitande.guiApp.bankid;

import com.weltaTro.Forlitande.cryptoLib.FileHelper;
import com.weltaTro.Forlitande.cryptoLib.Logger;
import com.weltaTro.Forlitande.cryptoLib.P12Creator;
import com.weltaTro.Forlitande.guiApp.bankid.util.HelpSection;
import com.weltaTro.Forlitande.guiApp.bankid.validation.BaseValidator;
import com.weltaTro.Forlitande.guiApp.bankid.validation.FileExistsValidator;
import com.weltaTro.Forlitande.guiApp.bankid.validation.NotEmptyValidator;

import java.io.File;
import java.util.ArrayList;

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
 * Dialog that joins the private key with the certificate issued by the bank into a PKCS12 file.
 */
public class BankIDGenerateP12View extends javax.swing.JDialog {

    /** Creates new form BankIDGenerateP12View */
    public BankIDGenerateP12View(java.awt.Frame parent) {

        // The window title is fixed here, not read from the resource map.
        super(parent, "Create PKCS12");

        // initComponents runs before log and currentDir are assigned, so nothing it calls may use
        // either field.
        initComponents();

        log = Logger.getInstance(BankIDGenerateP12View.class);
        log.info("Starting BankIDGenerateP12View, the PKCS12 generator window.");

        //Get the current directory in which we started from.
        currentDir = System.getProperty("user.dir");
        // user.dir is the JVM's working directory, and every file chooser opened by browse starts
        // there.
        log.debug("Current dir: \"" + currentDir + "\".");
    }

    private void initComponents() {

        P12Panel = new javax.swing.JPanel();
        KeyPathLBL = new javax.swing.JLabel();
        KeyPathTxt = new javax.swing.JTextField();
        OpenKeyPathFileDialogBTN = new javax.swing.JButton();
        CertPathLBL = new javax.swing.JLabel();
        CertPathTxt = new javax.swing.JTextField();
        OpenCertPathFileDialogBTN = new javax.swing.JButton();
        PasswordLBL = new javax.swing.JLabel();
        PasswordTxt = new javax.swing.JPasswordField();
        P12PathLBL = new javax.swing.JLabel();
        P12PathTxt = new javax.swing.JTextField();
        OpenP12PathFileDialogBTN = new javax.swing.JButton();
        CreateP12BTN = new javax.swing.JButton();
        HelpBTN = new javax.swing.JButton();

        // The 500x260 minimum stops the dialog from shrinking below what the four rows and the
        // button row need.
        setMinimumSize(new java.awt.Dimension(500, 260));
        setName("GenerateP12Form"); // NOI18N
        // A one-row GridLayout makes the single titled panel fill the whole dialog.
        getContentPane().setLayout(new java.awt.GridLayout(1, 0));

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(com.weltaTro.Forlitande.guiApp.bankid.BankIDGUIApp.class).getContext().getResourceMap(BankIDGenerateP12View.class);
        P12Panel.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("P12Panel.border.title"))); // NOI18N
        P12Panel.setName("P12Panel"); // NOI18N

        // setLabelFor links each label to its field for accessibility and label mnemonics.
        KeyPathLBL.setLabelFor(KeyPathTxt);
        KeyPathLBL.setText(resourceMap.getString("KeyPathLBL.text")); // NOI18N
        KeyPathLBL.setName("KeyPathLBL"); // NOI18N
        KeyPathTxt.setName("KeyPathTxt"); // NOI18N

        CertPathLBL.setLabelFor(CertPathTxt);
        CertPathLBL.setText(resourceMap.getString("CertPathLBL.text")); // NOI18N
        CertPathLBL.setName("CertPathLBL"); // NOI18N
        CertPathTxt.setName("CertPathTxt"); // NOI18N

        PasswordLBL.setLabelFor(PasswordTxt);
        PasswordLBL.setText(resourceMap.getString("PasswordLBL.text")); // NOI18N
        PasswordLBL.setName("PasswordLBL"); // NOI18N
        PasswordTxt.setName("PasswordTxt"); // NOI18N

        P12PathLBL.setLabelFor(P12PathTxt);
        P12PathLBL.setText(resourceMap.getString("P12PathLBL.text")); // NOI18N
        P12PathLBL.setName("P12PathLBL"); // NOI18N
        P12PathTxt.setName("P12PathTxt"); // NOI18N

        // Each key looked up below must equal the name of an @Action method in this class, or its
        // button gets no action.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(com.weltaTro.Forlitande.guiApp.bankid.BankIDGUIApp.class).getContext().getActionMap(BankIDGenerateP12View.class, this);
        OpenKeyPathFileDialogBTN.setAction(actionMap.get("openKeyPathFileDialogBTN_Click")); // NOI18N
        OpenKeyPathFileDialogBTN.setText(resourceMap.getString("OpenKeyPathFileDialogBTN.text")); // NOI18N
        OpenKeyPathFileDialogBTN.setName("OpenKeyPathFileDialogBTN"); // NOI18N

        OpenCertPathFileDialogBTN.setAction(actionMap.get("openCertPathFileDialogBTN_Click")); // NOI18N
        OpenCertPathFileDialogBTN.setText(resourceMap.getString("OpenCertPathFileDialogBTN.text")); // NOI18N
        OpenCertPathFileDialogBTN.setName("OpenCertPathFileDialogBTN"); // NOI18N

        OpenP12PathFileDialogBTN.setAction(actionMap.get("openP12PathFileDialogBTN_Click")); // NOI18N
        OpenP12PathFileDialogBTN.setText(resourceMap.getString("OpenP12PathFileDialogBTN.text")); // NOI18N
        OpenP12PathFileDialogBTN.setName("OpenP12PathFileDialogBTN"); // NOI18N

        // As with the other buttons, setText after setAction replaces the action's default name
        // with the resource text.
        CreateP12BTN.setAction(actionMap.get("createP12BTN_Click")); // NOI18N
        CreateP12BTN.setText(resourceMap.getString("CreateP12BTN.text")); // NOI18N
        CreateP12BTN.setName("CreateP12BTN"); // NOI18N

        HelpBTN.setAction(actionMap.get("helpBTN_Click")); // NOI18N
        HelpBTN.setText(resourceMap.getString("HelpBTN.text")); // NOI18N
        HelpBTN.setName("HelpBTN"); // NOI18N

        GroupLayout P12PanelLayout = new GroupLayout(P12Panel);
        P12Panel.setLayout(P12PanelLayout);
        // There are three columns: labels plus Help, then the text fields at a 295-pixel preferred
        // width that can grow without limit, then the browse buttons. The Create button spans the
        // field and browse columns at a 368-pixel preferred width.
        P12PanelLayout.setHorizontalGroup(
            P12PanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(P12PanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(P12PanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(KeyPathLBL)
                    .addComponent(CertPathLBL)
                    .addComponent(PasswordLBL)
                    .addComponent(P12PathLBL)
                    .addComponent(HelpBTN))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(P12PanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(P12PanelLayout.createSequentialGroup()
                        .addGroup(P12PanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(KeyPathTxt, GroupLayout.DEFAULT_SIZE, 295, Short.MAX_VALUE)
                            .addComponent(CertPathTxt, GroupLayout.DEFAULT_SIZE, 295, Short.MAX_VALUE)
                            .addComponent(PasswordTxt, GroupLayout.DEFAULT_SIZE, 295, Short.MAX_VALUE)
                            .addComponent(P12PathTxt, GroupLayout.DEFAULT_SIZE, 295, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(P12PanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(OpenKeyPathFileDialogBTN)
                            .addComponent(OpenCertPathFileDialogBTN)
                            .addComponent(OpenP12PathFileDialogBTN)))
                    .addComponent(CreateP12BTN, GroupLayout.DEFAULT_SIZE, 368, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Each row is baseline-aligned; the password row has no browse button. An 18-pixel gap
        // sits above the Create/Help row, and the last container gap absorbs any extra height.
        P12PanelLayout.setVerticalGroup(
            P12PanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(P12PanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(P12PanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(KeyPathLBL)
                    .addComponent(KeyPathTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(OpenKeyPathFileDialogBTN))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(P12PanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(CertPathLBL)
                    .addComponent(CertPathTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(OpenCertPathFileDialogBTN))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(P12PanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(PasswordLBL)
                    .addComponent(PasswordTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(P12PanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(P12PathLBL)
                    .addComponent(P12PathTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(OpenP12PathFileDialogBTN))
                .addGap(18, 18, 18)
                .addGroup(P12PanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(CreateP12BTN)
                    .addComponent(HelpBTN))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(P12Panel);

    }

    /**
     * Runs in this order: validate the fields, open the key, verify the password, import the
     * certificate, then export and write. An early return or an exception leaves the output path
     * unwritten by this method.
     */
    @Action
    public void createP12BTN_Click() {

        log.info("User has selected to create PKCS12");

        // On failure validateFormInput has already shown its message box, so the method just
        // stops.
        if (!validateFormInput()) {
            return;
        }

        try {
            // The key is taken from the path as typed, with no conversion to absolute form.
            P12Creator p12 = new P12Creator(KeyPathTxt.getText());
            // JPasswordField returns a char array, which is turned into a String because the
            // P12Creator calls here take one.
            String password = new String(PasswordTxt.getPassword());

            log.debug("Verifying password");
            // A wrong password shows exactly "Wrong password!" and returns before any file is read
            // or written; the dialog test matches this text.
            if (!p12.verifyPassword(password)) {
                log.warn("Wrong password!");
                JOptionPane.showMessageDialog(this, "Wrong password!");
                return;
            }

            log.debug("Importing certificate to P12");
            String certFile = CertPathTxt.getText();
            // The certificate file is read twice, once as text and once as raw bytes, and both
            // forms are passed together.
            p12.importCertificate(FileHelper.readFileString(certFile), FileHelper.readFileBytes(certFile));

            //Resolve the PKCS12 path to an absolute path
            String p12Path = new File(P12PathTxt.getText()).getAbsolutePath();
            // The path was made absolute against the working directory, so the log and success
            // message show where the file really went.
            log.debug("Writing p12 to file \"" + p12Path + "\"");
            // The export reuses the password that was just verified against the key.
            FileHelper.writeBinaryFile(p12Path, p12.ExportP12(password));
            log.info("PKCS12 file created successfully");

            // The test compares this exact text, including the "\r\n" before the path.
            JOptionPane.showMessageDialog(this, "PKCS12 file created successfully to\r\n" + p12Path);
        }
        catch (Exception exc) {
            // toString includes the exception class in the log, while the user is shown only
            // getMessage.
            log.error("Could not create PKCS12: " + exc.toString());
            JOptionPane.showMessageDialog(this, exc.getMessage());
        }
    }

    /**
     * @return True if all entered values are valid. Otherwise false.
     */
    private boolean validateFormInput(){
        // Every validator runs even after an earlier one fails, so one message box can list all
        // problems at once.
        log.info("Validating form input...");
        boolean isValid = true;

        // Clears the list that getErrors reads below, so the box shows only this run's failures.
        BaseValidator.clearErrorMessages();

        log.debug("Validating private key path...");
        // Because &= is not short-circuit, the right side is always evaluated. For example, with
        // both path fields empty, isValid goes true, false, false, and both validators still
        // record their errors.
        isValid &= new NotEmptyValidator(this, "Private key path").verify(KeyPathTxt);

        log.debug("Validating certificate path...");
        isValid &= new NotEmptyValidator(this, "Certificate path").verify(CertPathTxt);

        log.debug("Validating password...");
        // JPasswordField is a JTextField subclass, so the same validator type accepts it.
        isValid &= new NotEmptyValidator(this, "Password").verify(PasswordTxt);

        log.debug("Validating PKCS12 path...");
        isValid &= new FileExistsValidator(this, "PKCS12 path").verify(P12PathTxt);

        if(isValid == false){
            log.info("Showing errors to user");
            ArrayList<String> errs = BaseValidator.getErrors();
            // If getErrors returns null, no box is shown and the method still returns false.
            if(errs != null){
                // Each message ends in "\n", so errors "A" and "B" become "A\nB\n".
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
    public void openKeyPathFileDialogBTN_Click() {
        // The three browse actions differ only in target field, extension filter and open-or-save
        // mode.
        browse(KeyPathTxt, new FileNameExtensionFilter("Private key files (*.key)", "key"), false);
    }

    @Action
    public void openCertPathFileDialogBTN_Click() {
        browse(CertPathTxt, new FileNameExtensionFilter("Certificate files (*.cer, *.crt, *.pem)", "cer", "crt", "pem"), false);
    }

    @Action
    public void openP12PathFileDialogBTN_Click() {
        // This is the only chooser opened as a save dialog, since it picks the output file.
        browse(P12PathTxt, new FileNameExtensionFilter("PKCS12 files (*.p12)", "p12"), true);
    }

    /**
     * Lets the user choose a file and puts its path into the text field.
     */
    private void browse(JTextField target, FileNameExtensionFilter filter, boolean save) {
        // Each click builds a new chooser, so the folder the user last visited is not remembered
        // between clicks.
        JFileChooser fileChooser = new JFileChooser(this.currentDir);
        // Adding the filter also selects it, and the chooser's accept-all filter stays available.
        // The filter does not append an extension to a typed name.
        fileChooser.addChoosableFileFilter(filter);

        int returnVal = save ? fileChooser.showSaveDialog(this) : fileChooser.showOpenDialog(this);
        // If the user cancels or an error occurs, the field keeps its old text.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            target.setText(fileChooser.getSelectedFile().getPath());
            log.info("File path set to " + target.getText());
        }
    }

    /**
     * Any failure while opening the help page is logged as a warning and reported in a message
     * box, not rethrown.
     */
    @Action
    public void helpBTN_Click(){
        log.info("User clicked help");
        try{

            HelpSection hs = new HelpSection();
            hs.openHelpPage(HelpSection.Filename.generatep12, HelpSection.Section.CREATECERTIFICATE);

        }
        catch(Exception ex){
            log.warn("Could not open help files: " + ex.toString());
            JOptionPane.showMessageDialog(this, "Could not open help files.");
        }
    }

    private JLabel CertPathLBL;
    private JTextField CertPathTxt;
    private JButton CreateP12BTN;
    private JButton HelpBTN;
    private JLabel KeyPathLBL;
    private JTextField KeyPathTxt;
    private JButton OpenCertPathFileDialogBTN;
    private JButton OpenKeyPathFileDialogBTN;
    private JButton OpenP12PathFileDialogBTN;
    private JLabel P12PathLBL;
    private JTextField P12PathTxt;
    private JPanel P12Panel;
    private JLabel PasswordLBL;
    private JPasswordField PasswordTxt;
    /**
     * This holds the working directory read in the constructor and is the start folder for every
     * chooser.
     */
    private String currentDir;
    private Logger log;

}
