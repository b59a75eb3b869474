package com.lanbelor.hl7v3.interfaces.configuration;

/**
 * Stand-in for the host's similarity feature: one setting of an attribute's metric.
 */
public interface SimilarityFeature<T> {

	T getFeature();

	SimilarityConfigurationAttribute getAttribute();
}
