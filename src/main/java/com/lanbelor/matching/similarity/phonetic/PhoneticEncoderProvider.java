/*
 * Encodes one string or a list of strings with the phonetic algorithm selected by enum value. The
 * static block binds each algorithm to an encoder class, with SOUNDEX bound to the ASCII-filtering
 * ModifiedSoundex. Both encode methods look up that class and create an instance reflectively. A
 * null input or an unmapped algorithm gives null, while any failure creating or running the
 * encoder surfaces as EncoderException.
 */
package com.lanbelor.matching.similarity.phonetic;

import com.lanbelor.hl7v3.interfaces.configuration.PhoneticAlgorithm;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.StringEncoder;
import org.apache.commons.codec.language.Caverphone2;
import org.apache.commons.codec.language.ColognePhonetic;
import org.apache.commons.codec.language.DoubleMetaphone;
import org.apache.commons.codec.language.Metaphone;
import org.apache.commons.codec.language.Nysiis;
import org.apache.commons.codec.language.Soundex;

public class PhoneticEncoderProvider {

	public static Hashtable<PhoneticAlgorithm, Class<? extends StringEncoder>> PHONETIC_IMPLEMENTATIONS = new Hashtable<PhoneticAlgorithm, Class<? extends StringEncoder>>();

	static {
		PHONETIC_IMPLEMENTATIONS.put(PhoneticAlgorithm.CAVERPHONE, Caverphone2.class);
		PHONETIC_IMPLEMENTATIONS.put(PhoneticAlgorithm.DOUBLEMETAPHONE, DoubleMetaphone.class);
		PHONETIC_IMPLEMENTATIONS.put(PhoneticAlgorithm.KOLNERPHONETIC, ColognePhonetic.class);
		PHONETIC_IMPLEMENTATIONS.put(PhoneticAlgorithm.METAPHONE, Metaphone.class);
		PHONETIC_IMPLEMENTATIONS.put(PhoneticAlgorithm.NYSIIS, Nysiis.class);
		PHONETIC_IMPLEMENTATIONS.put(PhoneticAlgorithm.SOUNDEX, ModifiedSoundex.class);
	}

	public static String encode(String source, PhoneticAlgorithm algorithm) throws EncoderException {
		String ret = null;
		if(source != null && algorithm != null) {
			Class<? extends StringEncoder> encoderClass = PHONETIC_IMPLEMENTATIONS.get(algorithm);
			if(encoderClass != null) {
				try {
					// A new encoder per call means no state carries over between calls.
					ret = encoderClass.newInstance().encode(source);
				} catch(Exception e) {
					throw new EncoderException(e);
				}
			}
		}
		return ret;
	}

	public static List<String> encode(List<String> source, PhoneticAlgorithm algorithm) throws EncoderException {
		List<String> ret = null;
		// An empty list returns null, not an empty list, the same as a null list.
		if(source != null && source.size() > 0 && algorithm != null) {
			Class<? extends StringEncoder> encoderClass = PHONETIC_IMPLEMENTATIONS.get(algorithm);
			if(encoderClass != null) {
				try {
					// One encoder instance serves the whole list. A failure on any element throws
					// and discards the partial results.
					StringEncoder encoder = encoderClass.newInstance();
					ret = new ArrayList<String>();
					for(int i = 0; i < source.size(); i++) {
						ret.add(encoder.encode(source.get(i)));
					}
				} catch(Exception e) {
					throw new EncoderException(e);
				}
			}
		}
		return ret;
	}

	public static void main(String[] args) {
		// Prints the English-locale upper-case form and the plain Soundex code of a sample with a
		// non-ASCII letter, without the ASCII filtering that ModifiedSoundex adds.
		System.out.println("na\u00dfoo".toUpperCase(Locale.ENGLISH));

		System.out.println(new Soundex().encode("na\u00dfoo"));
	}
}
