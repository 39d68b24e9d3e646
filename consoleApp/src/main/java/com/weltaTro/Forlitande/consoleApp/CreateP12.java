/*
 * Builds a PKCS#12 file from a password-protected private key file and a certificate file named on
 * the command line. Run loads the key into a P12Creator. It then asks for the key password until
 * verifyPassword accepts it, imports the certificate, and exports the result to the output path.
 * The accepted password is kept in the Password field and reused for the export, so
 * getAndVerifyPassword must run before getPasswordAndSaveFile.
 */
package com.weltaTro.Forlitande.consoleApp;

import com.weltaTro.Forlitande.cryptoLib.FileHelper;
import com.weltaTro.Forlitande.cryptoLib.Logger;
import com.weltaTro.Forlitande.cryptoLib.P12Creator;

import java.io.IOException;
import java.util.Scanner;

public class CreateP12
{
	/**
	 * Set by getAndVerifyPassword and read by getPasswordAndSaveFile; stays null until a password
	 * has been accepted.
	 */
	String Password = null;
	Logger log;
	void Run(String[] args) throws Exception
	{
		log = Logger.getInstance(CreateP12.class);
		// args[0] is the mode flag that MainClass matched, so four entries means the flag plus
		// three paths, e.g. "-createp12 privatekey.key certificate.cer output.p12".
		if (args.length != 4)
		{
			log.warn("Wrong number of arguments: " + args.length);
			System.out.println ("Wrong number of arguments");
			return;
		}

        String keyFile = args[1];
        String cerFile = args[2];
        String p12File = args[3];

        log.debug("keyFile: " + keyFile);
        log.debug("cerFile: " + cerFile);
        log.debug("p12File: " + p12File);
        P12Creator p12;

        // Failure to load the key file is reported here and ends the run; exceptions from the
        // later steps propagate out of Run to the caller.
        try
        {
        	p12 = new P12Creator(keyFile);
        }
        catch (Exception exc)
        {
            log. fatal (exc.toString());
            System.out.println("Ett fel uppstod: " + exc.getMessage());
            return;
        }

        log.debug("Verifying password");
        getAndVerifyPassword(p12);

        log.debug("Reading certificate file...");
        System.out.println("Reading certificate file...");
        getCertfile(p12, cerFile);

        log.debug("Creating PKCS12 file...");
        System.out.println("Creating PKCS12 file...");
        getPasswordAndSaveFile(p12, p12File);

        log.debug("PKCS12 file successfully created!");
        System.out.println("PKCS12 file successfully created!");
    }
    private void getAndVerifyPassword(P12Creator p12)
    {
        Scanner in = new Scanner(System.in);
        log.debug ("Reading password from console...");
        // There is no retry limit: the loop ends only on a password that verifyPassword accepts,
        // or when nextLine throws because console input has ended.
        while(true)
        {
            System.out.println();
            System.out.println("Supply the password of the keyfile:");
            Password = in.nextLine();

            if (p12.verifyPassword(Password))
            {
                log.info ("Password successfully validated.");
                System.out.println("Password successfully validated.");
                break;
            }

            log.warn ("Wrong password!");
            System.out.println("Wrong password!");
        }
    }
    private void getCertfile(P12Creator p12, String cerFile) throws IOException, Exception
    {
    	log.debug("Reading cerfile from disk...");
    	// The certificate file is read twice, once as text and once as raw bytes, and both forms
    	// are handed to importCertificate.
    	String certificate = FileHelper.readFileString(cerFile);
    	byte[] certificateBytes = FileHelper.readFileBytes(cerFile);

    	log.info("Got certificate string from disk:\n" + certificate);

    	log.debug("Importing certificate to P12");
    	p12.importCertificate(certificate, certificateBytes);
    	log.debug("Done loading certificate");
    }
    private void getPasswordAndSaveFile(P12Creator p12, String p12File) throws Exception
    {
        log.info("Creating p12...");
        // The export uses the same password that unlocked the key, and the returned string is what
        // writeBinaryFile writes to the output path.
        String p12String = p12.ExportP12(Password);

        log.info("Creating p12...");
        log.debug("Writing p12 to file...");

        FileHelper.writeBinaryFile(p12File, p12String);

        log.debug("p12 written to file.");
    }
}
