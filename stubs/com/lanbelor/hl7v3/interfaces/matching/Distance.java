package com.lanbelor.hl7v3.interfaces.matching;

import com.lanbelor.hl7v3.interfaces.configuration.SimilarityFunction;

/**
 * Stand-in for the host's distance detail: one attribute whose two values differ, and by how much.
 */
public class Distance {

	private String attribute;
	private String valueA;
	private String valueB;
	private Double distance;
	private SimilarityFunction similarityFunction;

	public Distance(String attribute, String valueA, String valueB, Double distance) {
		this(attribute, valueA, valueB, distance, null);
	}

	public Distance(String attribute, String valueA, String valueB, Double distance, SimilarityFunction similarityFunction) {
		this.attribute = attribute;
		this.valueA = valueA;
		this.valueB = valueB;
		this.distance = distance;
		this.similarityFunction = similarityFunction;
	}

	public String getAttribute() {
		return attribute;
	}

	public String getValueA() {
		return valueA;
	}

	public String getValueB() {
		return valueB;
	}

	public Double getDistance() {
		return distance;
	}

	public SimilarityFunction getSimilarityFunction() {
		return similarityFunction;
	}
}
