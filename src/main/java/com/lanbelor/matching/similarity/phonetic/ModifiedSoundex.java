/*
 * Soundex encoder that first reduces input to ASCII: both encode overloads end in the standard
 * Soundex code of the toASCII result.
 */
package com.lanbelor.matching.similarity.phonetic;

import com.lanbelor.matching.similarity.Normalizer;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

import org.apache.commons.codec.language.Soundex;

public class ModifiedSoundex extends Soundex {

	private static Charset ASCII_CHARSET = Charset.forName("US-ASCII");
	private static Pattern PATTERN = Pattern.compile("[^a-zA-Z0-9]");

	@Override
	public String encode(Object str) {
		// Calls toString, so a null argument throws NullPointerException.
		return encode(str.toString());
	}

	@Override
	public String encode(String str) {
		String filtered = toASCII(str);
		return super.encode(filtered);
	}

	/**
	 * Pure-ASCII input is only trimmed and keeps its spaces and punctuation. Any other input is
	 * normalized and then loses every character outside a-z, A-Z and 0-9, spaces included. Null
	 * stays null.
	 */
	public static String toASCII(String value) {
		String ret = null;
		if(value != null) {
			if(!ASCII_CHARSET.newEncoder().canEncode(value)) {
				ret = PATTERN.matcher(Normalizer.normalize(value)).replaceAll("").trim();
			} else {
				ret = value.trim();
			}
		}
		return ret;
	}
}
