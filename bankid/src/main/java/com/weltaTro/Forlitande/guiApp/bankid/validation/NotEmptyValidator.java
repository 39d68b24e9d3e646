package com.weltaTro.Forlitande.guiApp.bankid.validation;

import com.weltaTro.Forlitande.cryptoLib.FieldValidator;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextField;

/**
 * This class is a validator for checking that a field is not empty,
 * it extends BaseValidator.
 * 
 */
public class NotEmptyValidator extends BaseValidator
{

	/**
	 * This name is passed to FieldValidator.NotEmpty with the field text on every check.
	 */
	String inputValueName;
	
	public NotEmptyValidator(JDialog dlg, String ValueName) {
		super(dlg);
		this.inputValueName = ValueName;
	}
	
	/* This is an abstract method in BaseValidator. Here it has the implementation for
	 * checking the input belongs to a JTextField. It will call FieldValidator 
	 * to check that the input is not empty
	 * 
	 * @param  input
	 * @return true if the validation is approved or false not.
	 */
	protected boolean criteria(JComponent input) 
	{
		// Throws ClassCastException if this verifier is attached to a component that is not a
		// JTextField.
		JTextField txt = (JTextField)input;

		String text = FieldValidator.NotEmpty(txt.getText(), this.inputValueName);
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
