/*
 * Contract for comparison objects: a name, a pairwise score that may throw, optional
 * configuration, and helpers that return one minus a score.
 */
package com.lanbelor.matching.similarity;

import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFeature;

import java.math.BigDecimal;
import java.util.List;

public interface StringDistance {

	public String getName();

	public double score(String s, String t) throws Exception;

	public default void configure(List<SimilarityFeature<?>> similarityFeatures) { }

	default double distance(double score) throws Exception {
		// BigDecimal.valueOf uses the decimal form of the double, so a score of 0.9 yields exactly
		// 0.1 instead of 0.09999999999999998.
		return BigDecimal.ONE.subtract(BigDecimal.valueOf(score)).doubleValue();
	}

	default double distance(BigDecimal score) throws Exception {
		return BigDecimal.ONE.subtract(score).doubleValue();
	}
}
