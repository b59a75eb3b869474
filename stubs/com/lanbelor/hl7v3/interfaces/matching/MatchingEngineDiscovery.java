package com.lanbelor.hl7v3.interfaces.matching;

/**
 * Stand-in for the host's service interface: a provider names the JNDI name of its engine.
 */
public interface MatchingEngineDiscovery {

	String getLocalBean();
}
