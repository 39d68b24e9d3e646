package com.weltaTro.Forlitande.guiApp.bankid;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

import org.jdesktop.application.Action;

/**
 * The dialog of Help > About: the program's name, version and copyright.
 */
public class BankIDAboutBox extends javax.swing.JDialog {

    public BankIDAboutBox(java.awt.Frame parent) {
        super(parent);
        initComponents();
        // This must follow initComponents, because CloseBTN is still null before it runs.
        getRootPane().setDefaultButton(CloseBTN);
    }

    /**
     * The framework lists this method in the action map under its method name, "closeAboutBox",
     * and initComponents looks it up by that string. Renaming the method without changing the
     * lookup unbinds the Close button.
     */
    @Action
    public void closeAboutBox() {
        dispose();
    }

    private void initComponents() {

        AppTitleLBL = new javax.swing.JLabel();
        VersionLBL = new javax.swing.JLabel();
        CopyrightLBL = new javax.swing.JLabel();
        CloseBTN = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // While modal, the box blocks input to its owner frame until it is disposed.
        setModal(true);
        setResizable(false);

        // Resources are looked up for this class, so keys such as "title" and "AppTitleLBL.text"
        // resolve against this dialog's own resource file.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(com.weltaTro.Forlitande.guiApp.bankid.BankIDGUIApp.class).getContext().getResourceMap(BankIDAboutBox.class);
        setTitle(resourceMap.getString("title")); // NOI18N
        setName("aboutBox"); // NOI18N

        // ORing BOLD into the current style keeps any italic already set, rather than replacing
        // the style.
        AppTitleLBL.setFont(AppTitleLBL.getFont().deriveFont(AppTitleLBL.getFont().getStyle() | java.awt.Font.BOLD));
        AppTitleLBL.setText(resourceMap.getString("AppTitleLBL.text")); // NOI18N
        AppTitleLBL.setName("AppTitleLBL"); // NOI18N

        VersionLBL.setText(resourceMap.getString("VersionLBL.text")); // NOI18N
        VersionLBL.setName("VersionLBL"); // NOI18N

        CopyrightLBL.setText(resourceMap.getString("CopyrightLBL.text")); // NOI18N
        CopyrightLBL.setName("CopyrightLBL"); // NOI18N

        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(com.weltaTro.Forlitande.guiApp.bankid.BankIDGUIApp.class).getContext().getActionMap(BankIDAboutBox.class, this);
        CloseBTN.setAction(actionMap.get("closeAboutBox")); // NOI18N
        // setAction already copied the action's name into the button, and this call overrides it
        // with the resource text.
        CloseBTN.setText(resourceMap.getString("CloseBTN.text")); // NOI18N
        CloseBTN.setName("CloseBTN"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the three labels share one left-aligned column and the Close button sits
        // at that column's trailing edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(AppTitleLBL)
                    .addComponent(VersionLBL)
                    .addComponent(CopyrightLBL)
                    .addComponent(CloseBTN, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(AppTitleLBL)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(VersionLBL)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(CopyrightLBL)
                .addGap(18, 18, 18)
                .addComponent(CloseBTN)
                .addContainerGap())
        );

        // pack fixes the size from preferred sizes, and setResizable(false) keeps it.
        pack();
    }

    private JLabel AppTitleLBL;
    private JButton CloseBTN;
    private JLabel CopyrightLBL;
    private JLabel VersionLBL;
}
