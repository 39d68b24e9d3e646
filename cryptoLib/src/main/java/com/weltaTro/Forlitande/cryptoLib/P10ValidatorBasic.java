/*
 * Runs the basic checks on a parsed PKCS#10 request. It verifies the request's own signature,
 * compares the public key length with the configured key length, and maps the signature algorithm
 * OID to a name before comparing it with the configured algorithm. Each check returns its own set
 * of messages and checkRequest merges them, so an empty collection means all three checks passed.
 */
package com.weltaTro.Forlitande.cryptoLib;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.bouncycastle.jce.PKCS10CertificationRequest;

public class P10ValidatorBasic {
	
	static{

		try {
			log = Logger.getInstance(P10ValidatorBasic.class);
		} catch (Exception e) {
			System.out.println("Error while creating logger:"+e.toString());
		}
	}
	private static Logger log;
	/**
	 * checks the PKCS10 request and makes sure that the signature, keylength and signing algorithm are correct.
	 * @param request
	 * @return
	 */
	public static Collection<String> checkRequest(PKCS10CertificationRequest request){
		// A set, so identical messages from different checks appear only once.
		Set<String> toReturn = new HashSet<String>();
		AppConfiguration cfg = AppConfiguration.getInstance();
		
		log.debug("Validating signature...");
		toReturn.addAll(checkSignature(request));		
		
		log.debug("Validating keyLength...");
		toReturn.addAll(checkKeyLen(request, cfg.keyLength));
		
		log.debug("Validating signing algorithm...");
		toReturn.addAll(checkSigningAlgorithm(request, cfg.signingAlgorithm));
		return toReturn;
	}
	
	/**
	 * A false result from verify and an exception during verification are both turned into
	 * messages, so a bad signature never makes this method throw.
	 */
	private static Collection<String> checkSignature(PKCS10CertificationRequest request) {
		Set<String> toReturn = new HashSet<String>();
		// check signature
		try {
			if (!request.verify())
			{
				log.warn("Request signature failed");
				toReturn.add("Request signature failed");
			}
		} catch (Exception exc) {
			log.error("Request signature failed:\n"+exc.getMessage());
			toReturn.add("Request signature failed: " + exc.getMessage());
		}
		return toReturn;
	}
	/**
	 * Only an exact match passes: with keyLength 2048 configured, a 1024-bit key and a 4096-bit
	 * key each yield one message.
	 */
	private static Collection<String> checkKeyLen(
			PKCS10CertificationRequest request, int expectedLen) {
		Set<String> toReturn = new HashSet<String>();
		// check key pair length
		if (CryptoHelper.getPubKeyLen(request) != expectedLen)
		{
			log.warn("Public Key Lengths is "+ CryptoHelper.getPubKeyLen(request) +" and expected " + expectedLen);
			toReturn.add("Public Key Lengths is "+ CryptoHelper.getPubKeyLen(request) +" and expected " + expectedLen);
		}
		return toReturn;
	}

	private static Collection<String> checkSigningAlgorithm(
			PKCS10CertificationRequest request, String expectedAlgo) {
		Set<String> toReturn = new HashSet<String>();
		// check signature algorithm
		String signatureoid = request.getSignatureAlgorithm().getObjectId().getId();
		// The OID is replaced with the name OidFactory gives it, and that name must equal the
		// configured string exactly, including case.
		signatureoid = OidFactory.getSignatureAlgNameFromOid(signatureoid);
		if (!expectedAlgo.equals(signatureoid))
		{
			log.warn("Signature algorithm is \""+signatureoid+"\" and expected algorithm is \"" + expectedAlgo+"\".");
			toReturn.add("Signature algorithm is \""+signatureoid+"\" and expected algorithm is \"" + expectedAlgo+"\".");
		}

		return toReturn;
	}
}
