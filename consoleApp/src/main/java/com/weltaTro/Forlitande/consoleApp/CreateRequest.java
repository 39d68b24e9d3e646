/*
 * Interactively collects organisation details and a password, then generates a key and a PKCS#10
 * certificate request and writes the request and the password-protected private key to two new
 * files. Run needs the flag plus two paths and stops if either file already exists or both paths
 * are equal. It then prompts for the four fields, shows the settings taken from AppConfiguration,
 * and waits for return before generating. The fields companyName, companyNumber, name and password
 * are filled by getuserInfoFailed and read by generateAndSaveP10WithKey, so the prompting must
 * finish first.
 */
package com.weltaTro.Forlitande.consoleApp;

import com.weltaTro.Forlitande.cryptoLib.AppConfiguration;
import com.weltaTro.Forlitande.cryptoLib.FieldValidator;
import com.weltaTro.Forlitande.cryptoLib.Logger;
import com.weltaTro.Forlitande.cryptoLib.P10Generator;

import java.io.File;
import java.util.Scanner;

public class CreateRequest
{
	Logger log;
	String privateKeyFilename, p10FileName;
	/**
	 * An empty string marks a field as not yet accepted; each prompt loop in getuserInfoFailed
	 * repeats while its field is still empty.
	 */
	String companyName = "";
	String companyNumber = "";
	String name = "";
	String password = "";
	public void Run(String[] args) throws Exception
	{
		log = Logger.getInstance(CreateRequest.class);
		// The flag plus two paths, e.g. "-createrequest privatekey.key certrequest.txt".
		if (args.length != 3)
		{
			log.warn("Wrong number of arguments: " + args.length);
			System.out.println ("Wrong number of arguments");
			return;
		}
		privateKeyFilename = args[1];
		p10FileName = args[2];

		// Runs before any prompting so no existing file is overwritten; the private key path is
		// tested before the request path, and the first one found ends the run.
		if (fileExists())
			return;

		// Compares the two path strings exactly as they were typed on the command line.
		if (privateKeyFilename.equals(p10FileName))
		{
			log.warn("Same filename for the certificate request and private key");
			System.out.println("ERROR: You cannot have the same filename for the certificate request and private key");
			return;
		}
		if (getuserInfoFailed())
			return;

		showPreconfigInfo();

		generateAndSaveP10WithKey();
	}
	private boolean fileExists()
	{
		log.debug("Checking if private key file already exist...");
		if (new File(privateKeyFilename).exists())
		{
			log.fatal("The file \"" + privateKeyFilename + "\" already exist. Exiting...");
        	System.out.println("The file \"" + privateKeyFilename + "\" already exist. Exiting...");
			return true;
		}
		log.debug("Checking if request file already exist...");
		if (new File(p10FileName).exists())
		{
			log.fatal("The file \"" + p10FileName + "\" already exist. Exiting...");
        	System.out.println("The file \"" + p10FileName + "\" already exist. Exiting...");
			return true;
		}
		return false;
	}
	/**
	 * Prompts for each field in turn until it is accepted, then returns false, which lets Run
	 * continue.
	 */
	private boolean getuserInfoFailed()
	{
		Scanner in = new Scanner(System.in);

		log.debug("Getting organization name...");
		// A rejected value is reset to "" so the prompt repeats; an empty entry also repeats it,
		// whatever the validator says about it.
		while (companyName.equals(""))
		{
			System.out.println();
			System.out.println("Enter your organizations official name (max 64 characters):");
			companyName = in.nextLine();
			log.info ("Got \"" + companyName + "\"");
			// The validator returns null for an accepted value and an error message otherwise; it
			// is called again to log and print that message.
			if (FieldValidator.CheckOrgName(companyName) != null)
			{
				log.warn("Error: " + FieldValidator.CheckOrgName(companyName));
				System.out.println("Error: " + FieldValidator.CheckOrgName(companyName));
				companyName = "";
			}
		}

		log.debug("Getting company number...");
		while (companyNumber.equals(""))
		{
			System.out.println();
			System.out.println("Enter your organizations official registration number without dash:");
			companyNumber = in.nextLine();
			log.info ("Got \"" + companyNumber + "\"");
			if (FieldValidator.CheckOrgSerial(companyNumber) != null)
			{
				log.warn("Error: " + FieldValidator.CheckOrgSerial(companyNumber));
				System.out.println("Error: "+ FieldValidator.CheckOrgSerial(companyNumber));
				companyNumber = "";
			}
		}

		log.debug("Getting name...");
		while (name.equals(""))
		{
			System.out.println();
			System.out.println("Enter the displayed name in \"Mobilt BankID\":");
			name = in.nextLine();
			log.info ("Got \"" + name + "\"");
			if (FieldValidator.CheckDisplayName(name) != null)
			{
				log.warn("Error: " + FieldValidator.CheckDisplayName(name));
				System.out.println("Error: " + FieldValidator.CheckDisplayName(name));
				name = "";
			}
		}

		log.debug("Getting password...");
		// Both entries must match before CheckPassword is applied; if they differ or the password
		// fails the check, the field is cleared and both prompts are shown again.
		while (password.equals(""))
		{
			System.out.println();
			System.out.println("Enter the password that will protect your private key:");
			password = in.nextLine();

			System.out.println("Re-enter the password that will protect your private key:");
			String tmpPassword = in.nextLine();
			if (!password.equals(tmpPassword))
			{
				log.warn("The passwords don't match");
				System.out.println("The passwords don't match");
				password = "";
			}
			else
			{
				if (FieldValidator.CheckPassword(password) != null)
				{
					log.warn("The password don't fulfill password requirements. Error: " + FieldValidator.CheckPassword(password));
					System.out.println("The password don't fulfill password requirements");
					System.out.println("Error: " + FieldValidator.CheckPassword(password));
					password = "";
				}
			}
		}
		return false;
	}

	/**
	 * Shows and logs the configured values that also go into the request, then blocks on one line
	 * of input so the user can stop before key generation starts.
	 */
	void showPreconfigInfo()
	{
		AppConfiguration config = AppConfiguration.getInstance();
		System.out.println();
		System.out.println();
		System.out.println("The following information will also be used for generating the request:");
		System.out.println("The name of the bank: " + config.bankName);
		System.out.println("Country code:         " + config.country);
		System.out.println("RSA Key Length:       " + config.keyLength);
		System.out.println("Signing Algoririthm:  " + config.signingAlgorithm);
		System.out.println("KeyUsage:             " + config.keyUsage);

		log.info("The following information will also be used for generating the request:");
		log.info("The name of the bank: " + config.bankName);
		log.info("Country code:         " + config.country);
		log.info("RSA Key Length:       " + config.keyLength);
		log.info("Signing Algoririthm:  " + config.signingAlgorithm);
		log.info("KeyUsage:             " + config.keyUsage);

		System.out.println("");
		System.out.println("To continue, press return.");
		Scanner in = new Scanner(System.in);
		in.nextLine();
	}
	void generateAndSaveP10WithKey() throws Exception
	{
		AppConfiguration config = AppConfiguration.getInstance();

		P10Generator p10gen = new P10Generator();

		System.out.println("Generating key, please wait");
		log. debug("Generating key, please wait");

		// Country and bank name come from configuration; the other three values are the ones
		// accepted at the prompts.
		p10gen.Generate(config.country, config.bankName, companyName, companyNumber, name);

		System.out.print("Key generated. Writing request to file \"");
		System.out.println(p10FileName + "\"");

		log.debug("Key generated. Writing request to file \"" + p10FileName + "\"");
		// The request is written before the private key, so if this write throws, the key file is
		// never written.
		p10gen.writePkcs10BytesToFile(p10FileName);

		log.debug("Encrypting private key and writing to file \"" + privateKeyFilename + "\"");

		System.out.print("Encrypting private key and writing to file \"");
		System.out.println(privateKeyFilename +"\"");

		// The private key file is protected with the password entered and confirmed at the prompt.
		p10gen.writePrivatekeyToFile(privateKeyFilename, password);
	}
}
