/*
 * Tests the singleton SimilarityFunctionProvider and the metric classes behind it. The provider
 * helper reloads the singleton with a single attribute named "attribute", with weight 10, the
 * chosen function and an optional feature, so every test starts from that one attribute. Most
 * scores are distances, 0 for equal values and above 0 otherwise; the scaled Needleman-Wunsch
 * instead returns a similarity.
 */
package com.lanbelor.matching.similarity;

import com.lanbelor.hl7v3.interfaces.configuration.CodeMappingSimilarityFeature;
import com.lanbelor.hl7v3.interfaces.configuration.DemographicAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.EnablingSimilarityFeature;
import com.lanbelor.hl7v3.interfaces.configuration.MatchingAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityConfigurationAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFeature;
import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFunction;
import com.lanbelor.hl7v3.interfaces.matching.MatchingException;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Assert;
import org.junit.Test;

public class SimilarityFunctionProviderTest {

	private static SimilarityFunctionProvider provider(SimilarityFunction function, SimilarityFeature<?> feature) {
		MatchingAttribute attribute = new DemographicAttribute("attribute", 10, function, false);
		if (feature != null) {
			attribute.setProperties(List.of(feature));
		}
		SimilarityFunctionProvider.getInstance().initAttributes(List.of(attribute));
		return SimilarityFunctionProvider.getInstance();
	}

	/**
	 * Turns on base64 decoding of the values before a PPRL function compares their bits.
	 */
	private static final EnablingSimilarityFeature BASE64 = new EnablingSimilarityFeature() {
		public Boolean getFeature() {
			return Boolean.TRUE;
		}

		public SimilarityConfigurationAttribute getAttribute() {
			return SimilarityConfigurationAttribute.B64Encoded;
		}
	};

	@Test
	public void every_function_scores_equal_values_0_and_different_ones_above_0() throws Exception {
		for (SimilarityFunction function : SimilarityFunction.values()) {
			// Each function gets inputs of the kind it reads: bit strings for PPRL, dates for the
			// DATE functions and names for the rest.
			String[] values = function.name().startsWith("PPRL") ? new String[] { "0110", "1001" }
					: function.name().endsWith("DATE") ? new String[] { "19800304", "19810715" } : new String[] { "Rossi", "Verdi" };
			SimilarityFunctionProvider provider = provider(function, null);
			Assert.assertEquals(function.name(), 0.0, provider.score(values[0], values[0], "attribute"), 1e-9);
			Assert.assertTrue(function.name(), provider.score(values[0], values[1], "attribute") > 0);
		}
	}

	@Test
	public void base64_feature_decodes_the_bit_vectors() throws Exception {
		// 11110001 against 11111111 (values are scored lowercased, as the blobs hold them)
		Assert.assertEquals(1 - 10.0 / 13, provider(SimilarityFunction.PPRL_DICE, BASE64).score("8a==", "/w==", "attribute"), 1e-6);
		// Dice shares 5 set bits out of 5 + 8, giving 1 - 2·5/13. Jaccard shares 5 of the 8 bits
		// in the union, giving 1 - 5/8.
		Assert.assertEquals(1 - 5.0 / 8, provider(SimilarityFunction.PPRL_JACCARD, BASE64).score("8a==", "/w==", "attribute"), 1e-6);
	}

	@Test
	public void code_mapping_lets_exact_match_accept_alternative_codes() throws Exception {
		CodeMappingSimilarityFeature mapping = new CodeMappingSimilarityFeature() {
			public Map<String, Set<String>> getFeature() {
				// Values on either side of a mapping count as the same code.
				return Map.of("M", Set.of("1", "Male"));
			}

			public SimilarityConfigurationAttribute getAttribute() {
				return null;
			}
		};
		SimilarityFunctionProvider provider = provider(SimilarityFunction.EXACTMATCH, mapping);
		Assert.assertEquals(0.0, provider.score("male", "m", "attribute"), 0);
		Assert.assertEquals(1.0, provider.score("m", "m", "attribute"), 0);
		// values that were not normalized
		BasicStringMetric metric = new BasicStringMetric();
		metric.configure(List.of(mapping));
		// Configured directly, the metric matches the mapping's own spelling without any
		// lower-casing.
		Assert.assertEquals(0.0, metric.score("Male", "M"), 0);
	}

	@Test
	public void an_attribute_without_metric_scores_1() throws Exception {
		// The provider only knows "attribute", so asking for name.family falls back to 1, even for
		// equal values.
		Assert.assertEquals(1.0, provider(SimilarityFunction.LEVENSHTEIN, null).score("rossi", "rossi", "name.family"), 0);
	}

	@Test(expected = MatchingException.class)
	public void a_failing_metric_arrives_as_MatchingException() throws Exception {
		// The invalid base64 makes decoding fail, and the provider rethrows the failure as
		// MatchingException.
		provider(SimilarityFunction.PPRL_DICE, BASE64).score("not base64!", "/w==", "attribute");
	}

	@Test
	public void edit_distances_give_what_their_names_promise() throws Exception {
		Assert.assertEquals(0.5, new DamerauLevenshtein().score("ab", "ba"), 1e-9);
		Assert.assertEquals(3.0 / 7, new HammingDistance().score("karolin", "kathrin"), 1e-9);
		Assert.assertEquals(0.25, new HammingDistance().score("abc", "abcd"), 1e-9);
		// Unlike the distances above, this result is a similarity, so equal strings would give 1.
		Assert.assertEquals(2.0 / 3, new ScaledNeedlemanWunsch().score("abc", "abd"), 1e-9);
	}

	@Test
	public void dice_and_ngram_count_shared_grams_wherever_they_stand() throws Exception {
		Assert.assertEquals(1.0 / 7, new DiceDistance().score("abc", "xabc"), 1e-6);
		// With grams of two, "ab" and "bc" against "xa", "ab" and "bc" share two of five grams: 1
		// - 2·2/5 = 0.2.
		Assert.assertEquals(0.2, new DiceDistance(2).score("abc", "xabc"), 1e-6);
		// nothing to count on either side
		Assert.assertEquals(0.0, new DiceDistance().score("", ""), 0);
		Assert.assertEquals(0.0, new Ngram().score("m", "m"), 0);
		// Single letters that differ share nothing and give the full 1.
		Assert.assertEquals(1.0, new Ngram().score("m", "j"), 0);
	}

	@Test
	public void dates_compare_exactly_across_offsets_and_in_detail_by_parts() throws Exception {
		// the same instant, on different days in the two offsets
		Assert.assertEquals(0.0, new DateDistance().score("198003042300+0000", "198003050100+0200"), 0);
		// The detailed mode gives a fraction: dates that differ only in the day score 1/3, not the
		// full 1.
		Assert.assertEquals(1.0 / 3, new DateDistance(false).score("19800304", "19800305"), 1e-9);
		Assert.assertEquals(1.0 / 5, new DateDistance(false).score("19800304120000", "19800304130000"), 1e-9);
	}
}
