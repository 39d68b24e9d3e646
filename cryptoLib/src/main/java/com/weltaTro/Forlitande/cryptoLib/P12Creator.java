package com.weltaTro.Forlitande.cryptoLib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMReader;
import org.bouncycastle.openssl.PasswordFinder;

/**
 * Joins the encrypted private key with the certificate that the bank issued into a PKCS12 file.
 */
public class P12Creator {
	private static Logger log = Logger.getInstance(P12Creator.class);
	private final String keyFileContent;
	private KeyPair keyPair;
	private Certificate certificate;

	/**
	 * @param keyFile The password protected private key file written by P10Generator
	 */
	public P12Creator(String keyFile) throws Exception {
		Security.addProvider(new BouncyCastleProvider());
		log.debug("Reading private key file \"" + keyFile + "\"");
		keyFileContent = FileHelper.readFileString(keyFile);
	}

	/**
	 * @return True if the password decrypts the private key.
	 */
	public boolean verifyPassword(final String password) {
		// On success the decrypted pair is kept, because ExportP12 needs it.
		try {
			PEMReader reader = new PEMReader(new StringReader(keyFileContent), new PasswordFinder() {
				public char[] getPassword() {
					return password.toCharArray();
				}
			});
			// A wrong password ends in the catch, so it also returns false.
			Object obj = reader.readObject();
			reader.close();
			if (obj instanceof KeyPair) {
				keyPair = (KeyPair) obj;
				return true;
			}
			log.warn("No private key found in the key file");
		} catch (Exception exc) {
			log.warn("Could not decrypt the private key: " + exc.toString());
		}
		return false;
	}

	/**
	 * @param pem The certificate file as text
	 * @param bytes The certificate file's bytes, PEM or DER, which the certificate is read from
	 */
	public void importCertificate(String pem, byte[] bytes) throws Exception {
		// Only bytes is read. CertificateFactory accepts both DER and PEM text.
		certificate = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(bytes));
		log.info("Imported certificate: " + certificate.toString());
	}

	/**
	 * @return The PKCS12 with the private key and the certificate, protected by the password, one character a byte.
	 */
	public String ExportP12(String password) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		// A new PKCS12 store must be loaded, here as an empty one, before entries can be set.
		store.load(null, null);
		// keyPair is null until verifyPassword succeeds. The same password protects the key entry
		// and the store.
		store.setKeyEntry("bankid", keyPair.getPrivate(), password.toCharArray(), new Certificate[] { certificate });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		store.store(out, password.toCharArray());
		// One char per byte, so FileHelper.writeBinaryFile writes the bytes back unchanged.
		return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
	}
}
