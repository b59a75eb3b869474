package com.lanbelor.hl7v3.interfaces.configuration;

import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the host's code-mapping feature: for each code, the codes that count as the same.
 */
public interface CodeMappingSimilarityFeature extends SimilarityFeature<Map<String, Set<String>>> {
}
