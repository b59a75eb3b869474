/*
 * Replaces the inherited LEVENSHTEIN default.
 */
package com.lanbelor.hl7v3.interfaces.configuration;

/**
 * Stand-in for the host's demographic attribute: a matching attribute with its own similarity
 * function.
 */
public class DemographicAttribute extends MatchingAttribute {

	public DemographicAttribute(String attribute, double weight, SimilarityFunction similarityFunction, boolean optional) {
		super(attribute, weight, optional);
		this.similarityFunction = similarityFunction;
	}
}
