/*
 * Checks a single password field with FieldValidator.CheckPassword; null means acceptable,
 * otherwise the message is stored in the shared error list and verify turns the field pink.
 */
package com.weltaTro.Forlitande.guiApp.bankid.validation;

import com.weltaTro.Forlitande.cryptoLib.FieldValidator;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextField;

public class PasswordValidator extends BaseValidator
{

	public PasswordValidator(JDialog dlg) {
		super(dlg);
	}
	
	@Override
	protected boolean criteria(JComponent input) {
		JTextField pwd = (JTextField)input;		
	    String text = FieldValidator.CheckPassword(pwd.getText());
		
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
