package com.weltaTro.Forlitande.guiApp.bankid.validation;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JDialog;

public abstract class BaseEqualsValidator extends  BaseValidator
	{
	protected abstract boolean criteria(JComponent input1, JComponent input2);
	
	public BaseEqualsValidator(JDialog dlg) 
	{
		super(dlg);
	}
	/**
	 * The method "criteria" has two parameter, it should not be used in this class.
	 * The method call will result in an "UnsupportedOperationException"
	 */
	protected boolean criteria(JComponent input) {
		// The inherited verify(JComponent), which Swing calls for an InputVerifier, therefore
		// throws. Subclasses must be driven through the two-argument verify.
		throw new UnsupportedOperationException("Not applicable for comparevalidator.");
	}
	
	public boolean verify(JComponent input1, JComponent input2) 
	{
		// Each comparevalidator must implement the "criteria" method for
		// its own criterium 
		if (!criteria(input1, input2))
			{
			// Only the first field is coloured. The second keeps whatever background it had.
			input1.setBackground(Color.PINK);
			return false;
			}
		
		input1.setBackground(Color.WHITE);
		return true;
	}
	

}
