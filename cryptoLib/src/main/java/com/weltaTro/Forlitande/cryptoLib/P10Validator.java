package com.weltaTro.Forlitande.cryptoLib;

import java.io.IOException;
import java.io.StringReader;
import java.security.Security;
import java.util.HashSet;
import java.util.Set;

import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMReader;

/**
 * This class can validate the PKCS10 and list up all the errors.
 * It also provides the subject values found in the PKCS10.
 *
 */
public class P10Validator {
	// static data members
	private static Logger log;

	// data members
	private String companyName="RelyingParty";
	/**
	 * These placeholders are returned until Validate runs. After that, a field missing from the
	 * subject gives an empty string.
	 */
	private String vatNumber = "1223456";
	private String bankName = "Some bank";
	private String country = "FI";
	private String displayName = "Display name";
	
	static{

		try {
			log = Logger.getInstance(P10Validator.class);
		} catch (Exception e) {
			System.out.println("Error while creating logger:"+e.toString());
		}
	}
	
	/**
	 * Validates the file. The file must be in PEM format.
	 * 
	 * @param filename
	 *            Filename that contains a PKCS10 request
	 * @return Array of error messages.
	 * @throws Exception 
	 */
	public String[] ValidateFile(final String filename) throws Exception{
		
		log.debug("Reading file to validate: \""+filename+"\"");
		// The file is read as ISO-8859-1, and since PEM text is ASCII nothing is lost.
		String fileContent = FileHelper.readFileString(filename);
		
		return this.Validate(fileContent);
	}
	
	/**
	 * Validates the request and extracts BankID specific information from the request
	 * @param p10Content The request content. It must be in PEM format.
	 * @return Array of error messages.
	 * @throws Exception 
	 */
	public String[] Validate(final String p10Content) throws Exception{
		log.debug("Validating P10:\r"+p10Content);
		// This is a set, so a message reported twice appears once, and the order of messages is
		// not kept.
		Set<String> toReturn = new HashSet<String>();
		Security.addProvider(new BouncyCastleProvider());
		
		log.debug("Creating PKCS10Request from file...");
		// Throws when no request is found, instead of returning an error message.
		PKCS10CertificationRequest request = getRequest(p10Content);
		
		log.debug("Starting to check...");
		toReturn.addAll(P10ValidatorBasic.checkRequest(request));
		toReturn.addAll(P10ValidatorExtensions.checkRequest(request));
		P10ValidatorSubject subjValidator = new P10ValidatorSubject();
		toReturn.addAll(subjValidator.checkRequest(request));

		// The bank is the O field, the company the CN, and the VAT number the serialNumber.
		bankName = subjValidator.organization;
		companyName = subjValidator.commonName;
		vatNumber = subjValidator.serialNumber;
		country = subjValidator.country;
		displayName = subjValidator.name;
		
		String[] temp = new String[toReturn.size()];
		toReturn.toArray(temp);
		
		log.debug("Returning "+temp.length + " errors.");
		return temp;
	}
	
	/**
	 * Gets country name from the certificate request
	 * @return
	 */
	public String getCountryName(){
		return this.country;
	}
	
	/**
	 * Gets the name of the bank from the certificate request
	 * @return
	 */
	public String getBankName(){
		return this.bankName;
	}
	
	/**
	 * Gets the company name from the request
	 * @return
	 */
	public String getCompanyName(){
		return this.companyName;
	}

	/**
	 * Gets the VAT number from the request
	 * @return
	 */
	public String getVatNumber(){
		return this.vatNumber;
	}
	
	/**
	 * Gets the display name from the request
	 * @return
	 */
	public String getDisplayName(){
		return this.displayName;
	}
	
	/**
	 * Reads the first PKCS10 request from the PEM content.
	 * @param p10Content
	 */
	private PKCS10CertificationRequest getRequest(String p10Content) throws IOException {

		// Other PEM objects before the request are skipped, and only the first request is
		// returned.
		StringReader sr = new StringReader (p10Content);
		PEMReader bcpem = new PEMReader (sr);
		Object obj;
			while ((obj = bcpem.readObject()) != null)
			{
				if (obj instanceof PKCS10CertificationRequest )
				{
					log.debug("Found request!");
					return (PKCS10CertificationRequest) obj;
		        }
			}
		log.fatal("Could not find request in file:"+p10Content);
		// Reached when the content holds no request, including empty input.
		throw new UnsupportedOperationException("Could not find request");
	}
}
