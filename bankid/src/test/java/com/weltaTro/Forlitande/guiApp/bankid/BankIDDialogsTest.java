/*
 * Tests three dialogs without clicking anything. Fields are filled by reflection on their private
 * names, and each @Action method runs on the event thread through runAction, which returns the
 * texts of the message boxes it closes. The tests first check the empty-field messages, then the
 * files each dialog writes. Requests are checked with P10Validator, and the PKCS12 file is read
 * back with KeyStore. generate() creates a key and request in the temp folder with password
 * "secret123", which the P12 test reuses.
 */
package com.weltaTro.Forlitande.guiApp.bankid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltaTro.Forlitande.cryptoLib.AppConfiguration;
import com.weltaTro.Forlitande.cryptoLib.P10Generator;
import com.weltaTro.Forlitande.cryptoLib.P10Validator;

import java.awt.Window;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.security.auth.x500.X500Principal;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.bouncycastle.openssl.PEMWriter;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Fills each dialog's fields and runs its @Action handler as its button does, closing the message boxes it opens.
 */
public class BankIDDialogsTest {
	/**
	 * TemporaryFolder gives each test a fresh directory and removes it afterwards, so file paths
	 * never collide between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void createRequestListsEmptyFieldsThenWritesRequestAndKey() throws Exception {
		// A null parent gives the dialog no owner frame; only the fields and handlers are used.
		BankIDCreateRequestView view = new BankIDCreateRequestView(null);
		// All validation errors arrive in one message box, so only the first message is checked.
		String errors = runAction(view::createKeysBTN_Click).get(0);
		assertTrue(errors.contains("Organization name cannot be empty\n"));
		assertTrue(errors.contains("Private key path cannot be empty\n"));

		String p10 = folder.getRoot() + "/gui.p10";
		fill(view, "CompanyNameTxt", "Acme AB", "OrgNumberTxt", "5561234567", "NameTxt", "Acme Login",
				"PasswordTxt", "secret123", "VerifyPasswordTxt", "secret123", "ReqPathTxt", p10,
				"PKPathTxt", folder.getRoot() + "/gui.key");
		assertEquals("Certificate request created successfully to\r\n" + p10, runAction(view::createKeysBTN_Click).get(0));
		// An empty array from ValidateFile means the written request passed every check.
		assertEquals(0, new P10Validator().ValidateFile(p10).length);
	}

	@Test
	public void reviewRequestShowsTheRequestAndReportsAnEmptyPath() throws Exception {
		BankIDReviewRequestView view = new BankIDReviewRequestView(null);
		// An empty path yields exactly one error line, with its trailing newline.
		assertEquals("Request path cannot be empty\n", runAction(view::loadRequestBTN_Click).get(0));

		fill(view, "CertAppPathTxt", generate().p10);
		// A successful load opens no message box; its results appear only in the view's fields.
		assertEquals(0, runAction(view::loadRequestBTN_Click).size());
		assertEquals("No errors found", text(view, "ErrorListTxtArea"));
		assertEquals("Acme AB", text(view, "CompanyNameTxt"));
		assertEquals("5561234567", text(view, "OrgNumberTxt"));
		assertEquals("Acme Login", text(view, "DisplayNameTxt"));
		assertEquals(AppConfiguration.getInstance().bankName, text(view, "BankNameTxt"));
	}

	@Test
	public void createP12ReportsWrongPasswordThenWritesKeyWithCertificate() throws Exception {
		// The certificate is signed with the generated key pair's own private key and carries that
		// pair's public key, so it matches the key file.
		Generated generated = generate();
		X509V3CertificateGenerator certGen = new X509V3CertificateGenerator();
		certGen.setSerialNumber(BigInteger.ONE);
		certGen.setIssuerDN(new X500Principal("CN=Test CA"));
		certGen.setSubjectDN(new X500Principal("CN=Acme AB"));
		certGen.setNotBefore(new Date());
		// 86400000 ms is 24 hours, so the certificate is valid from now until a day later.
		certGen.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
		certGen.setPublicKey(generated.generator.getKeyPair().getPublic());
		certGen.setSignatureAlgorithm("SHA256WITHRSA");
		String cer = folder.getRoot() + "/cert.cer";
		PEMWriter pem = new PEMWriter(new FileWriter(cer));
		pem.writeObject(certGen.generate(generated.generator.getKeyPair().getPrivate(), "BC"));
		pem.close();
		String p12 = folder.getRoot() + "/out.p12";

		BankIDGenerateP12View view = new BankIDGenerateP12View(null);
		fill(view, "KeyPathTxt", generated.key, "CertPathTxt", cer, "PasswordTxt", "wrongpass", "P12PathTxt", p12);
		// The same view is reused, and only the password changes before the second run, so the
		// first failed run must not have altered the other fields.
		assertEquals("Wrong password!", runAction(view::createP12BTN_Click).get(0));
		fill(view, "PasswordTxt", "secret123");
		assertEquals("PKCS12 file created successfully to\r\n" + p12, runAction(view::createP12BTN_Click).get(0));

		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(new FileInputStream(p12), "secret123".toCharArray());
		// The PKCS12 file must open with the key's password, and its first alias must hold a
		// private key, not just a certificate.
		assertTrue(store.isKeyEntry(store.aliases().nextElement()));
	}

	/**
	 * This keeps the generator, not just the file paths, so the test can reach the key pair that
	 * signs the certificate.
	 */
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
	 * getDeclaredField searches only the view's own class, so the names must be fields declared
	 * there. setAccessible is needed because they are private.
	 */
	private static JTextComponent field(Object view, String name) throws Exception {
		Field f = view.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (JTextComponent) f.get(view);
	}

	/**
	 * Arguments come in name/value pairs; an odd count throws ArrayIndexOutOfBoundsException on
	 * the last name.
	 */
	private static void fill(Object view, String... namesAndValues) throws Exception {
		for (int i = 0; i < namesAndValues.length; i += 2) {
			field(view, namesAndValues[i]).setText(namesAndValues[i + 1]);
		}
	}

	private static String text(Object view, String name) throws Exception {
		return field(view, name).getText();
	}

	/**
	 * Runs the handler on the event thread and closes each message box that it opens.
	 * @return The messages shown
	 */
	private static List<String> runAction(Runnable action) throws Exception {
		// The closer thread appends to the list while the caller reads it afterwards, so appends
		// are synchronized, and join below makes them visible to the caller.
		final List<String> messages = new ArrayList<String>();
		final AtomicBoolean done = new AtomicBoolean();
		// Every 50 ms the thread scans all windows for a showing dialog whose first content
		// component is a JOptionPane, which is how JOptionPane message dialogs are built.
		Thread closer = new Thread(() -> {
			while (!done.get()) {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getContentPane().getComponentCount() > 0
							&& ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
						JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
						synchronized (messages) {
							messages.add(String.valueOf(pane.getMessage()));
						}
						// dispose is queued onto the event thread, which still dispatches events
						// inside the modal dialog's loop. Waiting until the window is hidden keeps
						// the next scan from recording the same box twice.
						SwingUtilities.invokeLater(window::dispose);
						while (window.isShowing()) {
							pause();
						}
					}
				}
				pause();
			}
		});
		closer.start();
		try {
			// invokeAndWait blocks until the handler returns, and each modal box blocks the
			// handler, so without the closer this call would never return.
			SwingUtilities.invokeAndWait(action);
		} finally {
			// Because this runs in finally, the closer stops even when the handler throws, which
			// invokeAndWait reports as InvocationTargetException.
			done.set(true);
			closer.join();
		}
		return messages;
	}

	private static void pause() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			// The interrupt flag is restored so the loops above can still observe it.
			Thread.currentThread().interrupt();
		}
	}
}
