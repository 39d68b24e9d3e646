/*
 * Builds a file URL pointing at the HelpFiles folder under the working directory and opens one of
 * its pages, at a section anchor, in the desktop's default browser.
 */
package com.weltaTro.Forlitande.guiApp.bankid.util;

import com.weltaTro.Forlitande.cryptoLib.Logger;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class HelpSection {
	private Logger log = Logger.getInstance(HelpSection.class);

	public enum Filename{
		index,
		createrequest,
		validaterequest,
		generatep12
	}
	
	public enum Section{
		TOP,
		PREREQUISITE,
		CREATEREQUEST,
		REVIEWREQUEST,
		CREATECERTIFICATE
	}
	
	private final String helpFilePath;
	
	public HelpSection(){
		// Backslashes become slashes and spaces become %20 so that a Windows path parses as a URI.
		String userDir = System.getProperty("user.dir").replace("\\", "/").replace(" ", "%20");
		this.helpFilePath = "file:" + userDir +  "/HelpFiles/";
		log.debug("helpfile: \"" + this.helpFilePath + "\".");
	}
	
	public void openHelpPage(Filename filename, Section section) throws URISyntaxException, IOException{
		Desktop desktop = Desktop.getDesktop();
		// Both enum names are lower-cased, so createrequest with REVIEWREQUEST opens
		// createrequest.html#reviewrequest.
		URI document = new URI(this.helpFilePath + filename.name().toLowerCase()+".html#"+section.name().toLowerCase());
		log.debug("Opening help file url: \"" + document.toString() + "\".");
		desktop.browse(document);
	}
}
