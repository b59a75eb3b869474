package com.lanbelor.hl7v3.interfaces.configuration;

/**
 * Stand-in for the host's on/off similarity feature, such as B64Encoded.
 */
public interface EnablingSimilarityFeature extends SimilarityFeature<Boolean> {
}
