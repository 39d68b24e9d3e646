package com.weltaTro.Forlitande.guiApp.bankid.validation;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * This is an abstract base class for all validators 
 */
public abstract class BaseValidator extends InputVerifier
{
	private JDialog dlg;
	/**
	 * This list is static, so every validator instance writes into one shared list. Messages pile
	 * up across fields and dialogs until clearErrorMessages is called.
	 */
	private static ArrayList<String> errors = new ArrayList<String>();
	
	/**
	 * Each validator must implement this function to return if the input
	 * verify approved or not.
	 * 
	 * @param input
	 * @return true if the validation is approved or false not.
	 */
	abstract protected boolean criteria(JComponent input);

	/**
	 * This constructor must send the JDialog object where the input
	 * validation will be done. If no JDialog object will be used as parent, 
	 * null should be sent as parameter.
	 * 
	 * @param dlg
	 */
	public BaseValidator(JDialog dlg)
	{
		this.dlg = dlg;
	}
	
	/**
	 * If the validation fails it will be indicated by changing the
	 * background color of the input to PINK
	 * 
	 * @param input
	 * @return true if the validation is approved or false not.
	 */
	public boolean verify(JComponent input) {
		// Each validator must implement the "criteria" method for
		// its own criterium 
		if (!criteria(input))
			{
			input.setBackground(Color.PINK);
			return false;
			}
		
			input.setBackground(Color.WHITE);
			return true;
	}
	
	/**
	 * Returns an ArrayList of error messages or null if no errors
	 * @return ArrayList
	 */
	public static ArrayList<String> getErrors(){
		// This returns null rather than an empty list when there are no messages. A non-null
		// result is the live shared list, so clearing it affects every caller.
		if (!errors.isEmpty())
			return errors;
		else
			return null;
	}

	/**
	 * Adds a new error message to the ArrayList of error messages
	 */
	public void setMessage(String message){
		// Duplicates are not filtered. Verifying the same invalid field twice stores its message
		// twice.
		errors.add(message);
	}
	
	/**
	 * Clears any error messages from ArrayList
	 */
	public static void clearErrorMessages(){
		if(!errors.isEmpty())
			errors.clear();
	}
}
