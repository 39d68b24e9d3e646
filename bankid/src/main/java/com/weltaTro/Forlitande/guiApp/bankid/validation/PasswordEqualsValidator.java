/*
 * Compares two password fields through FieldValidator.ComparePasswords; on a mismatch the returned
 * message goes to the shared error list unless showMessage is false, and the base verify colours
 * the first field pink.
 */
package com.weltaTro.Forlitande.guiApp.bankid.validation;

import com.weltaTro.Forlitande.cryptoLib.FieldValidator;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextField;

public class PasswordEqualsValidator extends BaseEqualsValidator  {
	/**
	 * Defaults to true, so the one-argument constructor always reports mismatch messages.
	 */
	private boolean showMessage = true;
	
	public PasswordEqualsValidator(JDialog dlg) {
		super(dlg);
	}
	
	public PasswordEqualsValidator(JDialog dlg, boolean showMessage) {
		super(dlg);
		this.showMessage = showMessage;
	}


	@Override
	protected boolean criteria(JComponent input1, JComponent input2) {
		JTextField pwd1 = (JTextField)input1;
		JTextField pwd2 = (JTextField)input2;
		
		String text1 = FieldValidator.ComparePasswords(pwd1.getText(), pwd2.getText());	
		if(text1  == null)
		{
			return true;
		}
		else {
			if (this.showMessage)
				setMessage(text1 );
			return false;
		}
		
	}
}
