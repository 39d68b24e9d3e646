package com.weltaTro.Forlitande.guiApp.bankid.validation;

import com.weltaTro.Forlitande.cryptoLib.FieldValidator;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextField;

/**
 * This class is a validator for checking company name,
 * it is derived from BaseValidator.
 * 
 */
public class CompanyNameValidator extends BaseValidator
{
	public CompanyNameValidator(JDialog dlg) {
		super(dlg);
	}
	
	/**
	 * This is an abstract method in BaseValidator. Here it has the implementation for
	 * checking the input belongs to a JTextField. It will call FieldValidator 
	 * to check company name for validation
	 * 
	 * @param input
	 * @return true if the validation is approved or false not.
	 */
	protected boolean criteria(JComponent input) 
	{
		// Throws ClassCastException if this verifier is attached to a component that is not a
		// JTextField.
		JTextField txt = (JTextField)input;
		String text = FieldValidator.CheckOrgName(txt.getText());
		
		// A null result means the name passed. Any other string is the error message, which is
		// queued for getErrors.
		if(text == null)
			{
			return true;
			}
			else {
			setMessage(text);
			return false;
		}
	}	
}
