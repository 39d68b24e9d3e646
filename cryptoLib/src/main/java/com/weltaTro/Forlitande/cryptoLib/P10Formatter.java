/*
 * Renders request DER bytes as PEM text, Base64 in 64-character lines.
 */
package com.weltaTro.Forlitande.cryptoLib;

import java.util.Base64;

/**
 * Formats a DER encoded PKCS10 request as PEM.
 */
public class P10Formatter {
	private final byte[] der;

	public P10Formatter(byte[] der) {
		this.der = der;
	}

	@Override
	public String toString() {
		// No separator follows the encoder's last line, hence the newline before END.
		return "-----BEGIN CERTIFICATE REQUEST-----\n"
				+ Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(der)
				+ "\n-----END CERTIFICATE REQUEST-----\n";
	}
}
