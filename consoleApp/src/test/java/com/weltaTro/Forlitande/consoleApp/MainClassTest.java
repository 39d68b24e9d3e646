/*
 * Runs the console program's main with System.in and System.out replaced, checking both printed
 * text and written files. createrequest is fed answers that include bad ones, validaterequest gets
 * a generated file and a missing one, and createp12 gets a wrong password before the right one.
 * run() hands answers out one line per read and restores the real streams afterwards. generate()
 * makes a key and request protected by "secret123", and the P12 test signs a one-day certificate
 * for that key pair.
 */
package com.weltaTro.Forlitande.consoleApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaTro.Forlitande.cryptoLib.AppConfiguration;
import com.weltaTro.Forlitande.cryptoLib.FileHelper;
import com.weltaTro.Forlitande.cryptoLib.P10Generator;
import com.weltaTro.Forlitande.cryptoLib.P10Validator;
import com.weltaTro.Forlitande.cryptoLib.P12Creator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.openssl.PEMWriter;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the console program's three commands as a user does, answering its prompts.
 */
public class MainClassTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void createRequestAsksAgainForBadAnswersAndWritesRequestAndKey() throws Exception {
		String key = folder.getRoot() + "/my.key";
		String p10 = folder.getRoot() + "/my.p10";
		// The empty name, the number with a dash and the unmatched "other1234" are the bad answers
		// whose error lines are asserted below; the answers after each of them are the retries.
		String out = run(new String[] { "-createrequest", key, p10 },
				"", "Acme AB", "556-123", "5561234567", "Acme Login", "secret123", "other1234", "secret123", "secret123", "");

		assertTrue(out.contains("Error: Organization name cannot be empty"));
		assertTrue(out.contains("Error: Registration number can only contain digits"));
		assertTrue(out.contains("The passwords don't match"));
		P10Validator validator = new P10Validator();
		// An empty array from ValidateFile means the written request passed every check, and the
		// getters then show that the answers went into it.
		assertEquals(0, validator.ValidateFile(p10).length);
		assertEquals("Acme AB", validator.getCompanyName());
		assertEquals("5561234567", validator.getVatNumber());
		assertEquals("Acme Login", validator.getDisplayName());
		assertEquals(AppConfiguration.getInstance().bankName, validator.getBankName());
		P12Creator creator = new P12Creator(key);
		// The key file must open only with the password that was confirmed, not with the
		// mismatched one.
		assertFalse(creator.verifyPassword("other1234"));
		assertTrue(creator.verifyPassword("secret123"));
	}

	@Test
	public void validateRequestFindsNoErrorsInGeneratedRequest() throws Exception {
		String p10 = generate().p10;
		// The leading "\n" makes the test require "0 errors found." at the start of a line, so "10
		// errors found." would not match.
		assertTrue(run(new String[] { "-validaterequest", p10 }).contains("\n0 errors found."));
		assertTrue(run(new String[] { "-validaterequest", p10 + ".missing" }).contains("File doesn't exist"));
	}

	@Test
	public void createP12AsksAgainForWrongPasswordAndWritesKeyWithCertificate() throws Exception {
		Generated generated = generate();
		X509V3CertificateGenerator certGen = new X509V3CertificateGenerator();
		certGen.setSerialNumber(BigInteger.ONE);
		certGen.setIssuerDN(new X500Principal("CN=Test CA"));
		certGen.setSubjectDN(new X500Principal("CN=Acme AB"));
		certGen.setNotBefore(new Date());
		certGen.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
		certGen.setPublicKey(generated.generator.getKeyPair().getPublic());
		certGen.setSignatureAlgorithm("SHA256WITHRSA");
		// The certificate is kept so that it can later be compared with the one stored in the
		// PKCS12 file.
		X509Certificate cert = certGen.generate(generated.generator.getKeyPair().getPrivate(), "BC");
		String cer = folder.getRoot() + "/cert.cer";
		PEMWriter pem = new PEMWriter(new java.io.FileWriter(cer));
		pem.writeObject(cert);
		pem.close();
		String p12 = folder.getRoot() + "/out.p12";

		String out = run(new String[] { "-createp12", generated.key, cer, p12 }, "wrongpass", "secret123");

		assertTrue(out.contains("Wrong password!"));
		assertTrue(out.contains("PKCS12 file successfully created!"));
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(new FileInputStream(p12), "secret123".toCharArray());
		String alias = store.aliases().nextElement();
		assertTrue(store.isKeyEntry(alias));
		// This checks that the stored certificate is the one imported from the PEM file, not just
		// any certificate.
		assertEquals(cert, store.getCertificate(alias));
	}

	private static class Generated {
		P10Generator generator = new P10Generator();
		String key, p10;
	}

	private Generated generate() throws Exception {
		AppConfiguration cfg = AppConfiguration.getInstance();
		Generated generated = new Generated();
		generated.key = folder.getRoot() + "/gen.key";
		generated.p10 = folder.getRoot() + "/gen.p10";
		generated.generator.Generate(cfg.country, cfg.bankName, "Acme AB", "5561234567", "Acme Login",
				generated.p10, generated.key, "secret123");
		return generated;
	}

	/**
	 * Runs MainClass with the answers on System.in, handed over one line per read as a terminal does.
	 * @return What the program printed
	 */
	private static String run(String[] args, String... answers) throws Exception {
		// Each answer ends in "\n", including the last; for example, "a","b" becomes "a\nb\n".
		final byte[] input = (String.join("\n", answers) + "\n").getBytes();
		InputStream in = new ByteArrayInputStream(input) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				int n = 0;
				while (n < len && pos < count) {
					int c = read();
					b[off + n++] = (byte) c;
					if (c == '\n') {
						break;
					}
				}
				// -1 is returned only when no byte was left to copy, which marks end of input.
				return n == 0 ? -1 : n;
			}

			@Override
			public synchronized int available() {
				// Reporting nothing available keeps readers from assuming more input is ready to
				// take without blocking.
				return 0;
			}
		};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The real streams are restored in finally, so a failure inside main still leaves later
		// tests with the normal console.
		InputStream savedIn = System.in;
		PrintStream savedOut = System.out;
		System.setIn(in);
		// Autoflush pushes each println into the buffer as it happens.
		System.setOut(new PrintStream(out, true));
		try {
			MainClass.main(args);
		} finally {
			System.setIn(savedIn);
			System.setOut(savedOut);
		}
		return out.toString();
	}
}
