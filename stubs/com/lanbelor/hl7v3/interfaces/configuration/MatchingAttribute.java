/*
 * The function is LEVENSHTEIN unless a subclass sets it; properties stay null until setProperties
 * is called.
 */
package com.lanbelor.hl7v3.interfaces.configuration;

import java.util.List;

/**
 * Stand-in for the host's matching attribute: an attribute (or identifier domain), its weight,
 * whether it is optional, and the similarity function it is scored with.
 */
public class MatchingAttribute {

	private String attribute;
	private double weight;
	private boolean optional;
	protected SimilarityFunction similarityFunction = SimilarityFunction.LEVENSHTEIN;
	private List<SimilarityFeature<?>> properties;

	public MatchingAttribute(String attribute, double weight, boolean optional) {
		this.attribute = attribute;
		this.weight = weight;
		this.optional = optional;
	}

	public String getAttribute() {
		return attribute;
	}

	public double getWeight() {
		return weight;
	}

	public boolean isOptional() {
		return optional;
	}

	public SimilarityFunction getSimilarityFunction() {
		return similarityFunction;
	}

	public List<SimilarityFeature<?>> getProperties() {
		return properties;
	}

	public void setProperties(List<SimilarityFeature<?>> properties) {
		this.properties = properties;
	}
}
