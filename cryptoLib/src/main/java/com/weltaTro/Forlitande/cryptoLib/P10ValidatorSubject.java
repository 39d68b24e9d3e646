/*
 * Checks the subject DN of a PKCS#10 request and records its values. checkRequest walks each
 * attribute OID of the subject and flags any OID outside country, organization, common name,
 * serial number and name. It also flags a part that holds more than one value, and stores the
 * first value of each known part in package fields. After the loop it reports missing parts and
 * compares country and organization with the configuration. The stored fields stay empty strings
 * until checkRequest has run; P10Validator reads them back afterwards.
 */
package com.weltaTro.Forlitande.cryptoLib;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.PKCS10CertificationRequest;

public class P10ValidatorSubject {
	static{

		try {
			log = Logger.getInstance(P10ValidatorSubject.class);
		} catch (Exception e) {
			System.out.println("Error while creating logger:"+e.toString());
		}
	}

	private static Logger log;
	/**
	 * Each field is filled by checkRequest from the first value of the matching subject part and
	 * stays empty when that part is absent.
	 */
	String country = "";
	String organization = "";
	String commonName = "";
	String serialNumber = "";
	String name = "";
	
	public Collection<String> checkRequest(PKCS10CertificationRequest request) {
		Set<String> toReturn = new HashSet<String>();

		CertificationRequestInfo cri = request.getCertificationRequestInfo();
		X509Name subject = cri.getSubject();
		Vector<DERObjectIdentifier> oids = subject.getOIDs();
		boolean cExists = false, oExists = false, cnExists = false, snExists = false, nameExists=false;
		// getOIDs lists one entry per attribute, so an OID repeated in the subject is visited more
		// than once. On each visit getValues returns all of its values, and the repeated
		// multiple-values message collapses into one entry in the set.
		for (DERObjectIdentifier oid : oids) {
			if (oid.equals(X509Name.C)){
				cExists = true;
				toReturn.addAll(verifySubjectPartValue(subject.getValues(oid), "Country"));
				// The value is cast to String, and only the first of several values is kept.
				country = (String) subject.getValues(oid).get(0);
			}else if (oid.equals(X509Name.O)){				
				oExists = true;
				toReturn.addAll(verifySubjectPartValue(subject.getValues(oid), "Organization"));
				organization = (String) subject.getValues(oid).get(0);
			}
			else if (oid.equals(X509Name.CN)){				
				cnExists=true;
				toReturn.addAll(verifySubjectPartValue(subject.getValues(oid), "CommonName"));
				commonName = (String) subject.getValues(oid).get(0);
			}
			else if (oid.equals(X509Name.SERIALNUMBER)){				
				snExists = true;
				toReturn.addAll(verifySubjectPartValue(subject.getValues(oid), "SerialNumber"));
				serialNumber = (String) subject.getValues(oid).get(0);
			}
			else if (oid.equals(X509Name.NAME)){				
				nameExists=true;
				toReturn.addAll(verifySubjectPartValue(subject.getValues(oid), "Name"));
				name = (String) subject.getValues(oid).get(0);
			}
			else{
				log.warn("Unknown subject DN part: \"" + oid.toString() + "\"");
				toReturn.add("Unknown subject DN part: \"" + oid.toString() + "\"");
			}
		}

		// now checking we got everything we needed
		AppConfiguration appconfig = AppConfiguration.getInstance();

		if (!cExists) {
			log.warn("Request misses Country field in Subject DN");
			toReturn.add("Request misses Country field in Subject DN");
		}
		else {
			// Only country and organization are compared with configured values, using
			// case-sensitive equals; common name, serial number and name are checked only for
			// presence.
			if (!country.equals(appconfig.country)) {
				toReturn.add("Request has wrong value in countryName."
						+ "Expected " + appconfig.country + " and found "
						+ country);
			}
		}
		
		if (!oExists) {			
			log.warn("Request misses Organization field in Subject DN");
			toReturn.add("Request misses Organization field in Subject DN");
		}
		else {
			if (!organization.equals(appconfig.bankName)) {
				toReturn.add("Request has wrong value in organizationName."
						+ "Expected " + appconfig.bankName + " and found "
						+ organization);
			}
		}		

		if (!cnExists) {
			log.warn("Request misses CommonName field in Subject DN");
			toReturn.add("Request misses CommonName field in Subject DN");
		}
		if (!snExists) {

			log.warn("Request misses SerialNumber field in Subject DN");
			toReturn.add("Request misses SerialNumber field in Subject DN");
		}

		if (!nameExists) {
			log.warn("Request misses Name field in Subject Name");
			toReturn.add("Request misses Name field in Subject Name");
		}
		
		return toReturn;
	}

	/**
	 * Adds one message when a part holds more than one value; a part with a single value passes.
	 */
	private static Collection<String> verifySubjectPartValue(Vector values,
			String dnPartName) {
		Set<String> toReturn = new HashSet<String>();

		if (countElements(values) > 1) {
			log.warn("There are more than one value in SubjectDN for "
					+ dnPartName);
			toReturn.add("There are more than one value in SubjectDN for "
					+ dnPartName);
		}

		return toReturn;
	}

	/*
	 * Counts the elements of the vector
	 */
	protected static int countElements(Vector source) {
		// Counts by walking the enumeration, so the result is the number of entries in the vector.
		int count = 0;
		Enumeration enumer = source.elements();
		while (enumer.hasMoreElements()) {
			count++;
			enumer.nextElement();
		}
		return count;
	}

}
