package com.weltaTro.Forlitande.cryptoLib;

import java.io.StringWriter;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.openssl.PEMWriter;

public class CryptoHelper {
	private static Logger log = Logger.getInstance(CryptoHelper.class);

	/**
	 * @return True if the JCE policy allows unlimited key lengths.
	 */
	public static boolean CryptoStrengthIsUnlimited() {
		try {
			// Only an unlimited policy reports Integer.MAX_VALUE for AES; any finite limit counts
			// as restricted.
			return Cipher.getMaxAllowedKeyLength("AES") == Integer.MAX_VALUE;
		} catch (Exception exc) {
			log.error("Could not read the crypto policy: " + exc.toString());
			return false;
		}
	}

	/**
	 * @return The bit length of the request's RSA public key, or -1 if it has no readable RSA key.
	 */
	public static int getPubKeyLen(PKCS10CertificationRequest request) {
		try {
			// A key that is not RSA throws ClassCastException, which is caught and gives -1.
			return ((RSAPublicKey) request.getPublicKey()).getModulus().bitLength();
		} catch (Exception exc) {
			log.error("Could not read the public key of the request: " + exc.toString());
			return -1;
		}
	}

	/**
	 * @return The private key of the pair as a PEM string, encrypted with the password.
	 */
	public static String CreateEncryptedPEM(KeyPair pair, String password) throws Exception {
		StringWriter sw = new StringWriter();
		PEMWriter pemWriter = new PEMWriter(sw);
		// The key is encrypted with triple DES in CBC mode under a random IV; a null password
		// throws NullPointerException.
		pemWriter.writeObject(pair.getPrivate(), "DES-EDE3-CBC", password.toCharArray(), new SecureRandom());
		// Closing flushes the PEM text into sw, so it must come before toString.
		pemWriter.close();
		return sw.toString();
	}
}
