package com.weltaTro.Forlitande.cryptoLib;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads and writes files. Strings hold one character per byte (ISO-8859-1), so binary content survives them.
 */
public class FileHelper {

	public static byte[] readFileBytes(String filename) throws IOException {
		return Files.readAllBytes(Paths.get(filename));
	}

	/**
	 * ISO-8859-1 maps each byte 0-255 to one char, so writeBinaryFile gives back the same bytes.
	 */
	public static String readFileString(String filename) throws IOException {
		return new String(readFileBytes(filename), StandardCharsets.ISO_8859_1);
	}

	public static void writeBinaryFile(String filename, String content) throws IOException {
		// Characters above U+00FF can't be encoded and are written as '?'.
		Files.write(Paths.get(filename), content.getBytes(StandardCharsets.ISO_8859_1));
	}
}
