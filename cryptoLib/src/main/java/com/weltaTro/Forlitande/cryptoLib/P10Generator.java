package com.weltaTro.Forlitande.cryptoLib;

import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Vector;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Generates an RSA key pair and a PKCS10 request signed with it. The constructor loads the public
 * fields from AppConfiguration, and callers may change them before Generate.
 */
public class P10Generator {
	// local datafields
	private static Logger log;
	private byte[] p10Bytes;
	private KeyPair pair;
	// public datafields
	public int Strength = 1024;
	public int PrimekeyCertainty = 12;
	public int keyUsage = KeyUsage.nonRepudiation;
	public SignatureAlgorithmEnum SignatureAlgorithm = SignatureAlgorithmEnum.sha1WithRSA;
	
	static {
		try {
			log = Logger.getInstance(P10Generator.class);
		} catch (Exception e) {
			System.out.println("Error while creating logger:"+e.toString());
		}
	}

	/**
	 * defines allowed signature algorithm
	 */
	public enum SignatureAlgorithmEnum {
		/**
		 * These names are passed as the request's signature algorithm and are what OidFactory
		 * returns. A new constant needs a provider algorithm of that name and an OidFactory
		 * mapping.
		 */
		sha1WithRSA, sha256WithRSA, sha512WithRSA
	}

	public P10Generator(){
		AppConfiguration config = AppConfiguration.getInstance();
		Strength = config.keyLength;
		keyUsage = config.getKeyUsageInt();
		// valueOf throws IllegalArgumentException unless signingAlgorithm is exactly one of the
		// enum names.
		SignatureAlgorithm = SignatureAlgorithmEnum.valueOf(config.signingAlgorithm);
	}
	
	/**
	 * @return The PKCS10 bytes
	 */
	public byte[] getPkcs10Bytes() {
		// Null until Generate has run.
		return this.p10Bytes;
	}

	/**
	 *  Stores the PKCS-10 certificate request bytes on disk.
	 * @param filename
	 * @throws Exception 
	 */
	public void writePkcs10BytesToFile(String filename) throws Exception {
		
		log.debug("Writing PKCS10Bytes to file \""+filename+"\"");
		// p10Bytes is only set by Generate, so this must run after it.
		P10Formatter formatter = new P10Formatter(this.p10Bytes);
		String filecontent = formatter.toString();
		
		FileWriter fw=null;
		try {
			// The PEM text is ASCII, so the FileWriter's default charset does not change the
			// bytes.
			fw = new FileWriter(filename);
			fw.write(filecontent);
			fw.flush();
		} catch (Exception ex) {
			// Any write failure is rethrown wrapped. The finally block still closes the writer and
			// logs the done message.
			throw new Exception(ex);
		}finally{
			if (fw != null){
				fw.close();
			}
			log.debug("Done saving PKCS10 bytes to file.");
		}
	}

	/**
	 * Saves the Key pair into a PEM encoded file with password protection
	 * @param privateKeyFilename Filename of the PEM file
	 * @param password Password to protect the private key
	 * @throws Exception 
	 */
	public void writePrivatekeyToFile(String privateKeyFilename, String password) throws FileNotFoundException, IOException, Exception
	{
		log.debug("Writing private key to file \""+privateKeyFilename+"\"");
		
		// pair is only set by Generate. The encrypted text is built before the file is opened, so
		// a failure here creates no file.
		String encrypted = CryptoHelper.CreateEncryptedPEM(pair, password);		
		FileWriter fw = new FileWriter(privateKeyFilename);
		try {
			fw.write(encrypted);
			fw.flush();
		} finally {
			fw.close();
		}
		
		log.debug("Done saving private key to file.");
	}

	/**
	 * @return Key pair that was used in the request
	 */
	public KeyPair getKeyPair() {
		return pair;
	}	

	/**
	 * Creates the PKCS10CertificationRequest, signs it with the given key pair.
	 * @param pair The key pair to use.
	 * @param country Country
	 * @param org Organizaion
	 * @param commonName Common name
	 * @param serial Serial number
	 * @param name Requestor name
	 * @return
	 * @throws Exception
	 */
	private PKCS10CertificationRequest generateRequest(KeyPair pair, String country, String org, String commonName, String serial, String name)throws Exception {
		PKCS10CertificationRequest toReturn = null;

		// Create SUBJECT
		log.debug("Creating the Subject");
		X500Principal mysubjectPrincipal = createSubject(country,org,commonName, serial, name);
		
		// create KeyUsage extension
		log.debug("Creating the KeyUsages extension");
		// The int is a bit mask, e.g. nonRepudiation is 64.
		KeyUsage ku = new KeyUsage(this.keyUsage);
        Vector oids =   new Vector();
        Vector values = new Vector();
        oids.add(X509Extensions.KeyUsage);
        // false marks the extension as non-critical.
        values.add(new X509Extension(false, new DEROctetString(ku)));
        X509Extensions extensions = new X509Extensions(oids, values);
        // The extensions go in the pkcs-9 extensionRequest attribute, which
        // P10ValidatorExtensions.getExtensions reads back.
        Attribute attribute = new Attribute( PKCSObjectIdentifiers.pkcs_9_at_extensionRequest,new DERSet(extensions));		
        
		log.debug("Creating the P10 request...");
        // The request carries the public key and is signed with the private key of the same pair.
        toReturn = new PKCS10CertificationRequest(this.SignatureAlgorithm.toString() , mysubjectPrincipal, pair.getPublic(), new DERSet(attribute), pair.getPrivate());
        
		return toReturn;
	}
	
    private X500Principal createSubject(
    		final String country,
    		final String org,
    		final String commonName,
    		final String serial,
    		final String name) throws IOException {
        // One single-valued RDN per attribute, in the order C, O, name, CN, serialNumber.
        DEREncodableVector parts = new DEREncodableVector();
        parts.add(createSubjectPart("2.5.4.6", country)); // Country name -- MUST NOT be UTF8
        parts.add(createSubjectPart("2.5.4.10", org)); // Organization name
        parts.add(createSubjectPart("2.5.4.41", name)); // Representative's name
        parts.add(createSubjectPart("2.5.4.3", commonName)); // Company name
        parts.add(createSubjectPart("2.5.4.5", serial)); // Company registration number
        DERSequence outerSeq = new DERSequence(parts);
        return new X500Principal(outerSeq.getEncoded());
    }

    /**
     * Builds one RDN: a SET holding a SEQUENCE of the oid and its value.
     */
    private DERSet createSubjectPart(final String oidString, final String value) {
        DEREncodableVector parts = new DEREncodableVector();
        DERObjectIdentifier oid = new DERObjectIdentifier(oidString);
        parts.add(oid);
        // The single | evaluates both equals calls, and the result is the same as with ||.
        if(oidString.equals("2.5.4.6") | oidString.equals("2.5.4.5")) {
            //countryName and SerialNumber -- MUST NOT be UTF8
            DERPrintableString content = new DERPrintableString(value);
            parts.add(content);
        } else {
            DERUTF8String content = new DERUTF8String(value);
            parts.add(content);
        }
        DERSequence seq = new DERSequence(parts);
        return new DERSet(seq);
    }			
	
	/**
	 * Generates a new keypair and a certificate request and writes the request and the password protected private key to files.
	 * @param country Country to use in the P10 extension
	 * @param org Organization to use in the P10 extension
	 * @param commonName Common name to use in the P10 extension
	 * @param serial Serial number to use in the P10 extension
	 * @param name Name to use in the P10 extension
	 * @param p10FileName Certificate request filename
	 * @param privateKeyFilename Private key filename
	 * @param password Password to protect the private key
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws Exception
	 */
	public void Generate(String country, String org, String commonName, String serial, String name, String p10FileName, String privateKeyFilename, String password) throws NoSuchAlgorithmException, NoSuchProviderException, Exception
	{
		// Only identical strings are rejected, so two spellings of one path pass.
		if (privateKeyFilename.equals(p10FileName)){
			throw new Exception("Filename for Certificate Request and Private key cannot be the same");
		}
		
		this.Generate(country, org, commonName, serial, name);
		// The request is written before the key. If writing the key fails, the request file is
		// left without its key file.
		writePkcs10BytesToFile(p10FileName);
		writePrivatekeyToFile(privateKeyFilename, password);
	}
	
	/**
	 * Generates a keypair and a certificate request
	 * @param country Country to use in the P10 extension
	 * @param org Organization to use in the P10 extension
	 * @param commonName Common name to use in the P10 extension
	 * @param serial Serial number to use in the P10 extension
	 * @param name Name to use in the P10 extension
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws Exception
	 */
	public void Generate(String country, String org, String commonName, String serial, String name) throws NoSuchAlgorithmException, NoSuchProviderException, Exception
	{
		KeyPairGenerator kpGen;

		// if strength isnt supported right now and trying to use something over 2048
		if (!CryptoHelper.CryptoStrengthIsUnlimited() && this.Strength > 2048) {
			log.warn("Expected crypto strength is "+this.Strength+" but allowed is only 2048");
			this.Strength = 2048;
		}

		// addProvider does nothing when BC is already installed, so repeated calls keep a single
		// provider.
		Security.addProvider(new BouncyCastleProvider());
		
		log.debug("Getting KeyPairGenerator for RSA...");
		kpGen = KeyPairGenerator.getInstance("RSA", "BC");
		
		log.debug("Initalizing the KeyPairGenerator...");
		// Strength is the RSA modulus length in bits.
		kpGen.initialize(this.Strength, new SecureRandom());
		
		log.debug("Generating keypair...");
		// Each call replaces pair and p10Bytes. A request written earlier matches only the key
		// from its own call.
		pair = kpGen.generateKeyPair();
		
		log.debug("Generating request from key using C="+country+", O="+org+", CN="+commonName+", SERIAL="+serial+", Name="+name);
		PKCS10CertificationRequest request = generateRequest(pair, country, org, commonName, serial, name);

		log.debug("Getting the DER encoded bytes form the request...");
		p10Bytes = request.getDEREncoded();
	}
}
