/*
 * Checks the extensions a PKCS#10 request asks for through its extensionRequest attribute.
 * getExtensions pulls that attribute out of the request info. checkRequest then walks every
 * extension OID, names it through OidFactory, and sends KeyUsage and BasicConstraints to their own
 * checks, while any other extension becomes an error. KeyUsage must be present and must match the
 * configured bits, and parseKeyUsageValue turns a bit value into readable names for the message.
 */
package com.weltaTro.Forlitande.cryptoLib;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.Attribute;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.PKCS10CertificationRequest;

public class P10ValidatorExtensions {
	static{

		try {
			log = Logger.getInstance(P10ValidatorExtensions.class);
		} catch (Exception e) {
			System.out.println("Error while creating logger:"+e.toString());
		}
	}
	
	private static Logger log;
	
	/**
	 * checks the PKCS10 request and makes sure that the KeyUsage and BasicConstraints extensions are correct.
	 * @param request
	 * @return
	 */
	public static Collection<String> checkRequest(PKCS10CertificationRequest request){
		Set<String> toReturn = new HashSet<String>();
		
	    X509Extensions extensions = getExtensions(request);
		
		boolean kuFound = false;

		Enumeration e = extensions.oids();
		while (e.hasMoreElements())
		{
			DERObjectIdentifier oid = (DERObjectIdentifier)e.nextElement();
		    X509Extension ext = extensions.getExtension(oid);
		    String extensionName = OidFactory.getExtensionNameFromOid(oid.toString());
		    
		    log.debug("Found extension " + extensionName+" ("+oid.toString()+")");
		    
			// Dispatch is on the name string returned by OidFactory, not on the OID object itself.
			if (extensionName.equals("KeyUsage"))
			{
				kuFound = true;
				toReturn.addAll(checkKeyUsage(ext));
			}
			else if (extensionName.equals("BasicConstraints"))
			{
				toReturn.addAll(checkBasicConstraints(ext));
			} else{
				// Any extension other than the two allowed ones is an error; the critical flag
				// only adds a suffix to the message.
				String error = "Request contains extension: \""+extensionName+"\"";
				if (ext.isCritical()){
					error +=" (critical)";
				}
				log.warn(error);
				toReturn.add(error);
			}
		}
		
	    // A request with no extensionRequest attribute gets an empty extension set from
	    // getExtensions, so it ends up with only this message.
	    if (!kuFound)
	    {
	    	toReturn.add("Extension KeyUsage was not found");
		}
		return toReturn;
	}

	
    /**
     * Returns the extensions from the first attribute whose type is the PKCS#9 extensionRequest
     * OID, reading only the first value of that attribute's set. Without such an attribute it
     * returns an empty X509Extensions instead of null, so callers can iterate the result directly.
     */
    public static X509Extensions getExtensions(PKCS10CertificationRequest request)
    {
        ASN1Set attributes = request.getCertificationRequestInfo().getAttributes();

        for (int i = 0; i != attributes.size(); i++)
        {
            Attribute               attr = Attribute.getInstance(attributes.getObjectAt(i));
            
            if (attr.getAttrType().equals(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest))
            {
            	return X509Extensions.getInstance(attr.getAttrValues().getObjectAt(0));
            }
        }
        
        return new X509Extensions(new Hashtable());            
    }
	
	private static Collection<String> checkKeyUsage(X509Extension ext) {
		Set<String> toReturn = new HashSet<String>();
		
		try {
			KeyUsage ku = new KeyUsage(DERBitString.getInstance(X509Extension.convertValueToObject(ext)));
			AppConfiguration cfg = AppConfiguration.getInstance();
			
			// Requires exact equality with the configured bit value: a request carrying
			// digitalSignature and nonRepudiation fails when only nonRepudiation is configured,
			// and so does one that lacks a configured bit.
			if (ku.intValue() != cfg.getKeyUsageInt())
			{
				log.warn("KeyUsage extension value is wrong. Expected "+cfg.keyUsage+" and got "+parseKeyUsageValue(ku.intValue()));
				toReturn.add("KeyUsage extension value is wrong. Expected "+cfg.keyUsage+" and got "+parseKeyUsageValue(ku.intValue()));
			}
		} catch (Exception exc) {
			// Parse failures become messages rather than being rethrown, so one malformed
			// extension does not stop the other checks.
			log.error("Could not parse KeyUsage extension:"+exc.getMessage());
			toReturn.add("Could not parse KeyUsage extension:"+exc.getMessage());
		}
		return toReturn;
	}
	
	/**
	 * Builds a comma-separated list of usage names by testing the flags from largest to smallest
	 * and subtracting each one it finds. This works because in BouncyCastle's KeyUsage each flag
	 * is larger than the sum of all flags tested after it (decipherOnly 32768, then 128 down to
	 * 1). Example: 192 passes digitalSignature (128), leaving 64, which passes nonRepudiation,
	 * giving "digitalSignature,nonRepudiation". Zero gives an empty string.
	 */
	public static String parseKeyUsageValue(int val){
		String toReturn = "";

		// decipherOnly is the highest bit, so it has to be taken off first
		if (val>=KeyUsage.decipherOnly){
			toReturn += "decipherOnly,";
			val -=KeyUsage.decipherOnly;
		}
		if (val>=KeyUsage.digitalSignature){
			toReturn += "digitalSignature,";
			val -= KeyUsage.digitalSignature;
		}
		if (val>=KeyUsage.nonRepudiation){
			toReturn += "nonRepudiation,";
			val -=KeyUsage.nonRepudiation;
		}
		if (val>=KeyUsage.keyEncipherment){			
			toReturn += "keyEncipherment,";
			val -=KeyUsage.keyEncipherment;
		}
		if (val>=KeyUsage.dataEncipherment){
			toReturn += "dataEncipherment,";
			val -=KeyUsage.dataEncipherment;
		}
		if (val>=KeyUsage.keyAgreement){
			toReturn += "keyAgreement,";
			val -=KeyUsage.keyAgreement;
			
		}
		if (val>=KeyUsage.keyCertSign){
			toReturn += "keyCertSign,";
			val -=KeyUsage.keyCertSign;
			
		}
		if (val>=KeyUsage.cRLSign){
			toReturn += "cRLSign,";
			val -=KeyUsage.cRLSign;
		}
		if (val>=KeyUsage.encipherOnly){
			toReturn += "encipherOnly,";
			val -=KeyUsage.encipherOnly;
			
		}
		// Drops the trailing comma left by the last name appended.
		if (toReturn.endsWith(",")){
			toReturn = toReturn.substring(0,toReturn.length()-1);
		}
		return toReturn;
	}
	
	private static Collection<String> checkBasicConstraints(X509Extension ext) {
		Set<String> toReturn = new HashSet<String>();
		try {
			BasicConstraints bc = new BasicConstraints(ASN1Sequence.getInstance(X509Extension.convertValueToObject(ext)));
			
			// Only a CA flag set to true is an error; an absent CA flag passes, and the path
			// length is not examined.
			if (bc.isCA())
			{
				log.warn("Basic Constraints is wrong: \"CA\"");
				toReturn.add("Basic Constraints is wrong: \"CA\"");
			}
		} catch (Exception exc) {
			log.error("Could not parse BasicConstraints extension:"+exc.getMessage());
			toReturn.add("Could not parse BasicConstraints extension:"+exc.getMessage());
		}
		return toReturn;
	}
}
