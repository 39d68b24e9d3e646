/*
 * Validates a text field's organisation number through FieldValidator.CheckOrgSerial, treating a
 * null answer as valid and adding any returned text to the shared error list before failing.
 */
package com.weltaTro.Forlitande.guiApp.bankid.validation;

import com.weltaTro.Forlitande.cryptoLib.FieldValidator;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextField;

public class OrgNumberValidator extends BaseValidator
{

	public OrgNumberValidator(JDialog dlg) {
		super(dlg);
	}
	
	protected boolean criteria(JComponent input) 
	{
        JTextField txt = (JTextField)input;
        String text = FieldValidator.CheckOrgSerial(txt.getText());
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
