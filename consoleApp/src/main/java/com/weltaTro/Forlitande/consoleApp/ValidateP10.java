/*
 * Validates a certificate request file and prints the problems found. Run needs the flag plus one
 * path and returns early if the file does not exist. Otherwise it passes the path to
 * P10Validator.ValidateFile and prints the number of messages returned, then each message. An
 * exception from the validator is reported and ends the run without being rethrown.
 */
package com.weltaTro.Forlitande.consoleApp;

import com.weltaTro.Forlitande.cryptoLib.Logger;
import com.weltaTro.Forlitande.cryptoLib.P10Validator;

import java.io.File;

class ValidateP10
{
	Logger log;

	public void Run(String[] args) throws Exception
	{
		log = Logger.getInstance(ValidateP10.class);
		// The flag plus one path, e.g. "-validaterequest certrequest.txt".
		if (args.length != 2)
		{
			log.warn("Wrong number of arguments: " + args.length);
			System.out.println ("Wrong number of arguments");
			return;
		}

		String inputfile = args[1];
		

		log.debug("Input file: \"" + inputfile + "\"");

        File fl = new File(inputfile);
        if (!fl.exists())
        {
        	log.warn("File doesn't exist: \"" + inputfile + "\". Exiting");
        	System.out.println("File doesn't exist: \"" + inputfile + "\"");
        	return;
        }
        
        P10Validator validator = new P10Validator(); 
        try
        {
        	// Each entry is one error message; an empty array prints "0 errors found." followed by
        	// "Done.".
        	String[] errors = validator.ValidateFile(inputfile);

            log.debug(errors.length + " errors found.");
            System.out.println(errors.length + " errors found.");
	        for (int i = 0; i < errors.length; i++)
	        {
	        	log.info(errors[i]);
	        	System.out.println(errors[i]);
	        }
	        System.out.println();
	        System.out.println("Done.");
	        log.debug("Done. Exiting.");
        }
        catch (Exception ex)
        {
            log.fatal("Error while validating P10: " + ex.toString());
            System.out.println("Error while validating P10: " + ex.getMessage());
            return;
        } 
	}
}
