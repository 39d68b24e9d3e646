/*
 * Validates user-entered organization name, registration number, display name and passwords. Each
 * field check calls NotEmpty first and applies its own length or pattern rule only when that
 * passes, so a blank value gets the emptiness message.
 */
package com.weltaTro.Forlitande.cryptoLib;

/**
 * Checks the values that the user enters. Each check returns null for a good value, else the error message.
 */
public class FieldValidator {
	public static final int MAX_ORG_NAME_LENGTH = 64;
	public static final int MIN_PASSWORD_LENGTH = 8;

	public static String NotEmpty(String value, String valueName) {
		// Trimming applies only to this test, so a value of spaces is empty, but later length
		// checks count the untrimmed string.
		if (value == null || value.trim().length() == 0) {
			return valueName + " cannot be empty";
		}
		return null;
	}

	public static String CheckOrgName(String orgName) {
		String error = NotEmpty(orgName, "Organization name");
		if (error == null && orgName.length() > MAX_ORG_NAME_LENGTH) {
			error = "Organization name cannot be longer than " + MAX_ORG_NAME_LENGTH + " characters";
		}
		return error;
	}

	public static String CheckOrgSerial(String orgSerial) {
		String error = NotEmpty(orgSerial, "Registration number");
		// matches needs the whole string to be digits, so 556123-4567 fails on the dash.
		if (error == null && !orgSerial.matches("[0-9]+")) {
			error = "Registration number can only contain digits (enter it without dash)";
		}
		return error;
	}

	public static String CheckDisplayName(String displayName) {
		return NotEmpty(displayName, "Display name");
	}

	public static String CheckPassword(String password) {
		String error = NotEmpty(password, "Password");
		if (error == null && password.length() < MIN_PASSWORD_LENGTH) {
			error = "Password must be at least " + MIN_PASSWORD_LENGTH + " characters long";
		}
		return error;
	}

	public static String ComparePasswords(String password1, String password2) {
		// Two nulls fail as a mismatch, while two empty strings match because emptiness is left to
		// CheckPassword.
		if (password1 == null || !password1.equals(password2)) {
			return "The passwords don't match";
		}
		return null;
	}
}
