package com.weltaTro.Forlitande.guiApp.bankid;

import com.weltaTro.Forlitande.cryptoLib.Logger;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class BankIDGUIApp extends SingleFrameApplication {

    /**
     * At startup create and show the main frame of the application.
     */
    @Override
    protected void startup() {
        Logger.getInstance(BankIDGUIApp.class).info("Starting the BankID application.");
        // SingleFrameApplication's show wraps this view in the application's main frame.
        show(new BankIDMainView(this));
    }

    /**
     * A convenient static getter for the application instance.
     * @return the instance of BankIDGUIApp
     */
    public static BankIDGUIApp getApplication() {
        // Returns the instance started by launch in main. There is one instance per run, so any
        // view can reach the application context through it.
        return Application.getInstance(BankIDGUIApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        // The framework creates the BankIDGUIApp instance and then calls startup on the Swing
        // event thread.
        launch(BankIDGUIApp.class, args);
    }
}
