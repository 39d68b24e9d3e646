/*
 * Checks a text field's display name through FieldValidator.CheckDisplayName, where a null result
 * means valid and any other string is added to the shared error list before failing.
 */
package com.weltaTro.Forlitande.guiApp.bankid.validation;

import com.weltaTro.Forlitande.cryptoLib.FieldValidator;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextField;

public class DisplayNameValidator extends BaseValidator
{
	public DisplayNameValidator(JDialog dlg) {
		super(dlg);
	}
	
	@Override
	protected boolean criteria(JComponent input) {
		JTextField txt = (JTextField)input;
		String text = FieldValidator.CheckDisplayName(txt.getText());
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
