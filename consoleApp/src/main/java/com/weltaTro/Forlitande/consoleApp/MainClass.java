/*
 * Entry point that prints a banner and warns when the JVM's cryptography strength is limited or no
 * configuration file was read. It then strips empty command-line arguments and dispatches on the
 * first remaining one to CreateRequest, ValidateP10 or CreateP12. Each handler receives the whole
 * cleaned array, with the flag still at index 0, and checks the argument count itself. Exceptions
 * thrown by a handler are caught here, printed and logged as fatal, so main returns normally.
 */
package com.weltaTro.Forlitande.consoleApp;

import com.weltaTro.Forlitande.cryptoLib.AppConfiguration;
import com.weltaTro.Forlitande.cryptoLib.CryptoHelper;
import com.weltaTro.Forlitande.cryptoLib.Logger;

import java.util.ArrayList;
import java.util.Arrays;

public class MainClass
{
	/**
	 * Static so printUsage can use it; it is set at the start of main, so printUsage works only
	 * after that.
	 */
	static Logger log;
	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) throws Exception
	{
		log = Logger.getInstance(MainClass.class);
		log.debug("Starting console application with " + args.length + " arguments");
		try
		{
			System.out.println("");
			System.out.println("BankId Relying Party Certificate application");
			System.out.println("(C) 2009, 2011 BankId");
			System.out.println("Version: 1.3");
			System.out.println("");

			if (!CryptoHelper.CryptoStrengthIsUnlimited())
			{
				log.warn("The unlimited cryptography policy files is not installed.");
				log.warn("Please read SUN documentation and install.");
				System.out.println("Policy files for \"Unlimited Cryptography Strength\" is not installed.");
				System.out.println("Keys and cryptography will not be as strong as they could be.");
				System.out.println("");
			}

			AppConfiguration appConfig = AppConfiguration.getInstance();

			// A missing configuration file only produces this message; the run continues with
			// whatever AppConfiguration holds.
			if (!appConfig.initializedFromFile)
				System.out.println("Could not find configuration file " + appConfig.getConfigurationFilename());

			// Remove empty args.
			ArrayList list = new ArrayList(Arrays.asList(args));
			int i;
			// After a removal, i-- makes the next pass test the element that shifted into the
			// freed slot. For ["-createp12", "", "", "x"], removing index 1 moves the second ""
			// there, and i-- then i++ revisits index 1.
			for (i = 0; i < list.size(); i++)
			{
				if (((String)list.get(i)).equals(""))
				{
					list.remove(i);
					i--;
				}
			}
			// Copies the list back into args so the handlers' length checks count only non-empty
			// arguments.
			args = new String[list.size()];
			for (i = 0; i < list.size(); i++)
				args[i] = (String)list.get(i);

			if (args.length == 0)
			{
				printUsage();
				return;
			}

			String choice= args[0];
			// The flag is matched case-insensitively, so "-CreateRequest" also selects
			// CreateRequest.
			if (choice.toLowerCase().equals("-createrequest"))
			{
				log.debug("User choose to create a request. Starting CreateRequest class.");
				System.out.println("Your choice: Create Certificate Request");
				CreateRequest req = new CreateRequest();
				req.Run(args);
			}
			else if (choice.toLowerCase().equals("-validaterequest"))
			{
				log.debug("User choose to validate a request. Starting ValidateP10 class.");
				System.out.println("Your choice: Validate Certificate Request");
				ValidateP10 validator = new ValidateP10();
				validator.Run(args);
			}
			else if (choice.toLowerCase().equals("-createp12"))
			{
				log.debug("User choose to create a P12. Starting CreateP12 class.");
				System.out.println("Your choice: Create PKCS12 file");
				CreateP12 p12 = new CreateP12();
				p12.Run(args);
			}
			else
			{
				log.warn("User supplied an unknown argument:\"" + choice + "\".");
				System.out.println("Unknown argument: \"" + choice + "\"");
				// An unknown flag falls through to the usage text; nothing else runs.
				printUsage();
			}
		}
		catch (Exception exc)
		{
			System.out.println(exc.toString());
			log.fatal(exc.toString());
		}
	}
	private static void printUsage()
	{
		log.debug("Displaying usage");
		System.out.println("Usage:");
		System.out.println("");

		System.out.println("To create a certificate request:");
		System.out.println("ConsoleApp.jar -createrequest privatekey.key certrequest.txt");

		System.out.println("ConsoleApp.jar -validaterequest certrequest.txt");

		System.out.println("ConsoleApp.jar -createp12 privatekey.key certificate.cer output.p12");
		System.out.println("");

	}
}
