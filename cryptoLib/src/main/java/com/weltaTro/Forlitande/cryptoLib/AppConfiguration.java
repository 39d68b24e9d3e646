/*
 * Holds the bank name, country, key length, signing algorithm and key usage in one lazily created
 * instance, loaded from AppConfiguration.properties in the working directory. If the file cannot
 * be opened or read, the field defaults stay and initializedFromFile remains false. Keys missing
 * from the file keep their defaults as well. getKeyUsageInt turns the comma-separated keyUsage
 * names into a Bouncy Castle KeyUsage bit mask.
 */
package com.weltaTro.Forlitande.cryptoLib;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.bouncycastle.asn1.x509.KeyUsage;

/**
 * The bank's settings, read from the configuration file in the working directory.
 */
public class AppConfiguration {
	/**
	 * A relative name, so the file is looked up in the JVM's working directory.
	 */
	private static final String CONFIGURATION_FILENAME = "AppConfiguration.properties";
	private static Logger log = Logger.getInstance(AppConfiguration.class);
	private static AppConfiguration instance;

	public String bankName = "";
	public String country = "";
	public int keyLength = 1024;
	public String signingAlgorithm = P10Generator.SignatureAlgorithmEnum.sha1WithRSA.name();
	public String keyUsage = "nonRepudiation";
	public boolean initializedFromFile = false;

	private AppConfiguration() {
		Properties settings = new Properties();
		try {
			InputStream in = new FileInputStream(CONFIGURATION_FILENAME);
			// The inner finally closes the stream even when load fails.
			try {
				settings.load(in);
			} finally {
				in.close();
			}
		} catch (Exception exc) {
			log.warn("Could not read configuration file \"" + CONFIGURATION_FILENAME + "\": " + exc.toString());
			// Returning here skips every assignment below, so all defaults stand.
			return;
		}
		// Each default is passed as the fallback, and trim strips spaces around values, for
		// example trailing spaces after "bankName=".
		bankName = settings.getProperty("bankName", bankName).trim();
		country = settings.getProperty("country", country).trim();
		// A non-numeric keyLength throws NumberFormatException outside the catch, so the
		// constructor and getInstance fail, and instance stays null for the next call to try
		// again.
		keyLength = Integer.parseInt(settings.getProperty("keyLength", Integer.toString(keyLength)).trim());
		signingAlgorithm = settings.getProperty("signingAlgorithm", signingAlgorithm).trim();
		keyUsage = settings.getProperty("keyUsage", keyUsage).trim();
		initializedFromFile = true;
		log.info("Configuration read from \"" + CONFIGURATION_FILENAME + "\"");
	}

	/**
	 * synchronized makes concurrent first calls build just one instance.
	 */
	public static synchronized AppConfiguration getInstance() {
		if (instance == null) {
			instance = new AppConfiguration();
		}
		return instance;
	}

	public String getConfigurationFilename() {
		return CONFIGURATION_FILENAME;
	}

	/**
	 * @return The keyUsage names (comma separated) as KeyUsage bits.
	 */
	public int getKeyUsageInt() {
		String[] names = { "digitalSignature", "nonRepudiation", "keyEncipherment", "dataEncipherment",
				"keyAgreement", "keyCertSign", "cRLSign", "encipherOnly", "decipherOnly" };
		int[] bits = { KeyUsage.digitalSignature, KeyUsage.nonRepudiation, KeyUsage.keyEncipherment,
				KeyUsage.dataEncipherment, KeyUsage.keyAgreement, KeyUsage.keyCertSign, KeyUsage.cRLSign,
				KeyUsage.encipherOnly, KeyUsage.decipherOnly };
		int toReturn = 0;
		// For example, "digitalSignature, nonRepudiation" splits into two names, each trimmed and
		// matched, and both bits are ORed together. Unknown names add nothing, and an empty
		// keyUsage gives 0.
		for (String part : keyUsage.split(",")) {
			for (int i = 0; i < names.length; i++) {
				if (names[i].equals(part.trim())) {
					toReturn |= bits[i];
				}
			}
		}
		return toReturn;
	}
}
