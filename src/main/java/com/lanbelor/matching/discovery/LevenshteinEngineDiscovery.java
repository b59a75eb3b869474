/*
 * Gives the discovery lookup one fixed JNDI name; if the string changes, the engine must be bound
 * under the new name too.
 */
package com.lanbelor.matching.discovery;

import com.lanbelor.hl7v3.interfaces.matching.MatchingEngineDiscovery;

/**
 * Names the JNDI name under which the host binds this engine, the one DiscoverEngine looks up.
 */
public class LevenshteinEngineDiscovery implements MatchingEngineDiscovery {

	public String getLocalBean() {
		return "java:app/hl7v3/matching/levenshtein";
	}
}
