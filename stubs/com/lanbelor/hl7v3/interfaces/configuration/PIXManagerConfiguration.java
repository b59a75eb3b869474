/*
 * Plain bean of the settings the engine reads. Every field starts unset (null, zero or false)
 * except blocking, which starts as NONE, and the setters keep the very lists they are given.
 */
package com.lanbelor.hl7v3.interfaces.configuration;

import java.util.List;

/**
 * Stand-in for the host's configuration, as far as the matching engine reads it. The host sets it.
 */
public class PIXManagerConfiguration {

	private List<MatchingAttribute> matchingIdentifiers;
	private List<DemographicAttribute> matchingDemographics;
	private double matchingLowerThreshold;
	private double matchingUpperThreshold;
	private Blocking blocking = Blocking.NONE;
	private boolean dominantBasedMatchingEnabled;
	private List<String> identitySourceDomains;
	private boolean clustered;
	private String clusterChannelJndi;
	private String clusterCacheContainerJndi;

	public List<MatchingAttribute> getMatchingIdentifiers() { return matchingIdentifiers; }
	public void setMatchingIdentifiers(List<MatchingAttribute> matchingIdentifiers) { this.matchingIdentifiers = matchingIdentifiers; }

	public List<DemographicAttribute> getMatchingDemographics() { return matchingDemographics; }
	public void setMatchingDemographics(List<DemographicAttribute> matchingDemographics) { this.matchingDemographics = matchingDemographics; }

	public double getMatchingLowerThreshold() { return matchingLowerThreshold; }
	public void setMatchingLowerThreshold(double matchingLowerThreshold) { this.matchingLowerThreshold = matchingLowerThreshold; }

	public double getMatchingUpperThreshold() { return matchingUpperThreshold; }
	public void setMatchingUpperThreshold(double matchingUpperThreshold) { this.matchingUpperThreshold = matchingUpperThreshold; }

	public Blocking getBlocking() { return blocking; }
	public void setBlocking(Blocking blocking) { this.blocking = blocking; }

	public boolean isDominantBasedMatchingEnabled() { return dominantBasedMatchingEnabled; }
	public void setDominantBasedMatchingEnabled(boolean dominantBasedMatchingEnabled) { this.dominantBasedMatchingEnabled = dominantBasedMatchingEnabled; }

	public List<String> getIdentitySourceDomains() { return identitySourceDomains; }
	public void setIdentitySourceDomains(List<String> identitySourceDomains) { this.identitySourceDomains = identitySourceDomains; }

	public boolean isClustered() { return clustered; }
	public void setClustered(boolean clustered) { this.clustered = clustered; }

	public String getClusterChannelJndi() { return clusterChannelJndi; }
	public void setClusterChannelJndi(String clusterChannelJndi) { this.clusterChannelJndi = clusterChannelJndi; }

	public String getClusterCacheContainerJndi() { return clusterCacheContainerJndi; }
	public void setClusterCacheContainerJndi(String clusterCacheContainerJndi) { this.clusterCacheContainerJndi = clusterCacheContainerJndi; }
}
