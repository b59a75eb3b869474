/*
 * Pins what PhoneticEncoderProvider gives for each algorithm on one name, for its list overload
 * and for missing input, and how Normalizer folds text.
 */
package com.lanbelor.matching.similarity.phonetic;

import com.lanbelor.hl7v3.interfaces.configuration.PhoneticAlgorithm;
import com.lanbelor.matching.similarity.Normalizer;

import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class PhoneticEncoderProviderTest {

	@Test
	public void each_algorithm_gives_its_code() throws Exception {
		// Each row holds an enum constant name, turned into the algorithm by valueOf, and the code
		// expected for Rossi. A misspelt name throws instead of failing an assertion.
		String[][] codes = { { "CAVERPHONE", "RSA1111111" }, { "DOUBLEMETAPHONE", "RS" }, { "KOLNERPHONETIC", "78" },
				{ "METAPHONE", "RS" }, { "NYSIIS", "RAS" }, { "SOUNDEX", "R200" } };
		for (String[] code : codes) {
			Assert.assertEquals(code[1], PhoneticEncoderProvider.encode("Rossi", PhoneticAlgorithm.valueOf(code[0])));
		}
		// the library's Soundex rejects the umlaut; the modified one folds it first
		Assert.assertEquals("M460", PhoneticEncoderProvider.encode("Müller", PhoneticAlgorithm.SOUNDEX));
	}

	@Test
	public void list_form_and_missing_input() throws Exception {
		Assert.assertEquals(List.of("R200", "V630"), PhoneticEncoderProvider.encode(List.of("Rossi", "Verdi"), PhoneticAlgorithm.SOUNDEX));
		Assert.assertNull(PhoneticEncoderProvider.encode(List.<String>of(), PhoneticAlgorithm.SOUNDEX));
		// The cast selects the String overload; a bare null would be ambiguous with the List one.
		Assert.assertNull(PhoneticEncoderProvider.encode((String) null, PhoneticAlgorithm.SOUNDEX));
		Assert.assertNull(PhoneticEncoderProvider.encode("Rossi", null));
	}

	@Test
	public void normalization_folds_umlauts_sharp_s_and_compatibility_forms() {
		Assert.assertEquals("aeoeuess mario fi", Normalizer.normalize(" ÄÖÜß Ｍａｒｉｏ ﬁ"));
		Assert.assertEquals("aeoeuess mario fi", Normalizer.normalize2(" ÄÖÜß Ｍａｒｉｏ ﬁ"));
		// Each character is followed by a space, and é comes out as a backslash-u escape.
		Assert.assertEquals("a \\u00E9 ", Normalizer.toUnicode("aé"));
	}
}
