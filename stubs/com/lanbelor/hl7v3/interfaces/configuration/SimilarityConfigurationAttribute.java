package com.lanbelor.hl7v3.interfaces.configuration;

/**
 * Stand-in for the host's similarity feature names.
 */
public enum SimilarityConfigurationAttribute {
	B64Encoded
}
