/*
 * Probes each FieldValidator rule on both sides of its limit.
 */
package com.weltaTro.Forlitande.cryptoLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class FieldValidatorTest {

	@Test
	public void organizationNameIsNotEmptyAndAtMost64Characters() {
		assertNotNull(FieldValidator.CheckOrgName(""));
		// Spaces alone count as empty because NotEmpty trims.
		assertNotNull(FieldValidator.CheckOrgName("   "));
		// 64 characters pass and 65 fail, the edge of MAX_ORG_NAME_LENGTH.
		assertNull(FieldValidator.CheckOrgName("x".repeat(64)));
		assertNotNull(FieldValidator.CheckOrgName("x".repeat(65)));
	}

	@Test
	public void registrationNumberHoldsDigitsOnly() {
		assertNull(FieldValidator.CheckOrgSerial("5561234567"));
		assertNotNull(FieldValidator.CheckOrgSerial("556123-4567"));
		assertNotNull(FieldValidator.CheckOrgSerial(""));
	}

	@Test
	public void displayNameIsNotEmpty() {
		assertNull(FieldValidator.CheckDisplayName("Acme Login"));
		// The exact message is asserted, so rewording NotEmpty breaks this.
		assertEquals("Display name cannot be empty", FieldValidator.CheckDisplayName(""));
	}

	@Test
	public void passwordHasTheStatedMinimumLengthAndBothMustMatch() {
		// Lengths come from the constant, so the test follows any change to it; with 8, seven
		// characters fail and eight pass.
		assertNotNull(FieldValidator.CheckPassword("x".repeat(FieldValidator.MIN_PASSWORD_LENGTH - 1)));
		assertNull(FieldValidator.CheckPassword("x".repeat(FieldValidator.MIN_PASSWORD_LENGTH)));
		assertNull(FieldValidator.ComparePasswords("secret123", "secret123"));
		assertNotNull(FieldValidator.ComparePasswords("secret123", "secret124"));
	}
}
