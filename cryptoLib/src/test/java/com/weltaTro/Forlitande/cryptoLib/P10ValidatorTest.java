/*
 * Feeds requests through P10Formatter into P10Validator and checks the exact fault messages
 * against values in the shared AppConfiguration instance. One test maps key usage names to bits
 * and back, one generates a request that differs only in key usage, and one builds a request by
 * hand that breaks eight rules.
 */
package com.weltaTro.Forlitande.cryptoLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.util.Arrays;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;

public class P10ValidatorTest {

	@Test
	public void keyUsageNamesAreTheBitsThatTheValidatorPrints() {
		AppConfiguration cfg = AppConfiguration.getInstance();
		String saved = cfg.keyUsage;
		// keyUsage is changed on the shared instance, so it is restored in finally even when an
		// assertion fails.
		try {
			cfg.keyUsage = "digitalSignature, nonRepudiation";
			assertEquals(KeyUsage.digitalSignature | KeyUsage.nonRepudiation, cfg.getKeyUsageInt());
			// Names come back comma-joined with no space, unlike the input.
			assertEquals("digitalSignature,nonRepudiation", P10ValidatorExtensions.parseKeyUsageValue(cfg.getKeyUsageInt()));
			cfg.keyUsage = "decipherOnly";
			// decipherOnly is the one KeyUsage bit outside the low byte.
			assertEquals("decipherOnly", P10ValidatorExtensions.parseKeyUsageValue(cfg.getKeyUsageInt()));
		} finally {
			cfg.keyUsage = saved;
		}
	}

	@Test
	public void generatedRequestWithOtherKeyUsageIsReported() throws Exception {
		AppConfiguration cfg = AppConfiguration.getInstance();
		P10Generator generator = new P10Generator();
		// Only digitalSignature is set, so the expected list holds the single key usage message.
		generator.keyUsage = KeyUsage.digitalSignature;
		generator.Generate(cfg.country, cfg.bankName, "Acme AB", "5561234567", "Acme Login");
		List<String> errors = validate(generator.getPkcs10Bytes());
		assertEquals(Arrays.asList("KeyUsage extension value is wrong. Expected " + cfg.keyUsage + " and got digitalSignature"), errors);
	}

	@Test
	public void foreignRequestListsEachFault() throws Exception {
		Security.addProvider(new BouncyCastleProvider());
		KeyPairGenerator kpGen = KeyPairGenerator.getInstance("RSA", "BC");
		// 1024 bits trips the key length check.
		kpGen.initialize(1024);
		KeyPair pair = kpGen.generateKeyPair();
		// An empty attribute set gives no extensions, and the DN has an OU and a wrong country and
		// lacks organization, serial number and name.
		PKCS10CertificationRequest request = new PKCS10CertificationRequest("SHA512WITHRSA",
				new X500Principal("CN=Acme AB, OU=IT, C=XX"), pair.getPublic(), new DERSet(), pair.getPrivate());

		List<String> errors = validate(request.getDEREncoded());
		AppConfiguration cfg = AppConfiguration.getInstance();
		assertTrue(errors.contains("Public Key Lengths is 1024 and expected " + cfg.keyLength));
		assertTrue(errors.contains("Signature algorithm is \"sha512WithRSA\" and expected algorithm is \"" + cfg.signingAlgorithm + "\"."));
		assertTrue(errors.contains("Extension KeyUsage was not found"));
		assertTrue(errors.contains("Unknown subject DN part: \"2.5.4.11\""));
		assertTrue(errors.contains("Request has wrong value in countryName.Expected " + cfg.country + " and found XX"));
		assertTrue(errors.contains("Request misses Organization field in Subject DN"));
		assertTrue(errors.contains("Request misses SerialNumber field in Subject DN"));
		assertTrue(errors.contains("Request misses Name field in Subject Name"));
		// The count guards against faults beyond the eight listed.
		assertEquals(8, errors.size());
	}

	private static List<String> validate(byte[] der) throws Exception {
		return Arrays.asList(new P10Validator().Validate(new P10Formatter(der).toString()));
	}
}
