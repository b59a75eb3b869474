package com.lanbelor.hl7v3.ws.interfaces;

/**
 * Stand-in for the host's view of a person's telecom addresses, one getter per kind.
 */
public interface Telecom {

	String getBusinessEmail();

	String getBusinessFax();

	String getBusinessPhone();

	String getEmergencyContactPhone();

	String getFtpPage();

	String getHomeEmail();

	String getHomeFax();

	String getHomePhone();

	String getMobilePhone();

	String getPagerPhone();
}
