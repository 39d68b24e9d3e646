package com.weltaTro.Forlitande.cryptoLib;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.X509Extensions;

/**
 * Names for the object identifiers found in a request.
 */
public class OidFactory {

	/**
	 * @return The name of the signature algorithm as P10Generator.SignatureAlgorithmEnum names it, else the oid.
	 */
	public static String getSignatureAlgNameFromOid(String oid) {
		// The names returned equal the enum constant names, so valueOf accepts them. An unknown
		// oid comes back unchanged.
		if (oid.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption.getId())) {
			return P10Generator.SignatureAlgorithmEnum.sha1WithRSA.name();
		} else if (oid.equals(PKCSObjectIdentifiers.sha256WithRSAEncryption.getId())) {
			return P10Generator.SignatureAlgorithmEnum.sha256WithRSA.name();
		} else if (oid.equals(PKCSObjectIdentifiers.sha512WithRSAEncryption.getId())) {
			return P10Generator.SignatureAlgorithmEnum.sha512WithRSA.name();
		}
		return oid;
	}

	/**
	 * @return The name of the extension, else the oid.
	 */
	public static String getExtensionNameFromOid(String oid) {
		// The validator matches on these exact strings. Changing one sends that extension to the
		// unknown branch.
		if (oid.equals(X509Extensions.KeyUsage.getId())) {
			return "KeyUsage";
		} else if (oid.equals(X509Extensions.BasicConstraints.getId())) {
			return "BasicConstraints";
		}
		return oid;
	}
}
