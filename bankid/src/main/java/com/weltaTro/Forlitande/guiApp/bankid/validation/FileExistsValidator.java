/*
 * Accepts a text field only when it is not empty and names a path that does not exist yet, adding
 * the first failure's message to the shared error list.
 */
package com.weltaTro.Forlitande.guiApp.bankid.validation;

import com.weltaTro.Forlitande.cryptoLib.FieldValidator;

import java.io.File;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextField;

public class FileExistsValidator extends BaseValidator  {

	String inputValueName;
	public FileExistsValidator(JDialog dlg, String ValueName) {
		super(dlg);
		this.inputValueName = ValueName;
	}

	@Override
	protected boolean criteria(JComponent input) {	
		String errorStr = null;
		
		JTextField text = (JTextField)input;
		
		errorStr = FieldValidator.NotEmpty(text.getText(), this.inputValueName);
		// The existence test runs only after the emptiness check passes, so an empty field reports
		// only the NotEmpty message.
		if(errorStr == null){
	        File file = new File(text.getText());
			if(file.exists())
				errorStr = "The file already exist";
		}
		
		if(errorStr == null)
			return true;
		else {
			setMessage(errorStr);
			return false;
		}
	}
}
